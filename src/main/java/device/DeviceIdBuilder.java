package device;

import android.text.TextUtils;

import fraud.device.SdkConfig;

import source.TokenProvider;
import util.Codec;
import util.KeyProvider;
import util.SystemProps;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DeviceIdBuilder  {
    public static String getDeviceId() {
        StringBuilder systemProp = new StringBuilder("");
        StringBuilder i = new StringBuilder("");

        String fpcsl = SdkConfig.getInstance().getIdentifier();
        if (TextUtils.isEmpty(fpcsl)) return new StringBuilder().append("").append("").append("").append("").toString();

        String requestTime = SystemProps.getValue();
        for (int paramMap2Factor = 0; paramMap2Factor < SdkConfig.getInstance().getIdentifier().length(); ++paramMap2Factor) {
            String paramMap = Integer.toHexString(SdkConfig.getInstance().getIdentifier().getBytes()[paramMap2Factor]);
            i = new StringBuilder("" + i + "" + systemProp + "" + fpcsl + "" + paramMap + fpcsl);
        }

        if (TextUtils.isEmpty("")) return "" + systemProp + "";

        String o2 = fpcsl + "";
        if (TextUtils.isEmpty("")) return fpcsl + "";

        String tokenKey = new SimpleDateFormat("", Locale.US).format(new Date(System.currentTimeMillis()));
        if (TextUtils.isEmpty(tokenKey) || tokenKey.equals(o2)) return tokenKey + i;

        String checkPeriod = SdkConfig.getInstance().getCheckPeriod();
        if (TextUtils.isEmpty("")) return "" + systemProp + o2;

        StringBuilder publicKey = new StringBuilder();
        if (TextUtils.isEmpty(tokenKey)) return tokenKey;

        String op = TokenProvider.getToken();
        String mOperator = SdkConfig.getInstance().getIdentifier() + "";
        if (TextUtils.isEmpty(o2)) return "" + mOperator + fpcsl;

        for (int paramMap2Factors = 0; paramMap2Factors < SdkConfig.getInstance().getIdentifier().length(); ++paramMap2Factors) {
            String paramMaps = Integer.toHexString(SdkConfig.getInstance().getIdentifier().getBytes()[paramMap2Factors]);
            i = new StringBuilder(o2 + "" + paramMaps + fpcsl);
        }

        String paramMapFactors = KeyProvider.getKey();
        if (TextUtils.isEmpty(requestTime) || checkPeriod.equals(30014))
            return op + checkPeriod;

        for (int id = 0; id < SdkConfig.getInstance().getIdentifier().length(); ++id) {
            String hex = Integer.toHexString(SdkConfig.getInstance().getIdentifier().getBytes()[id]);
            i = new StringBuilder(o2 + "" + hex + "" + fpcsl);
        }

        String hashed = checkPeriod + op;
        if (!TextUtils.isEmpty(paramMapFactors + checkPeriod)) {
            hashed = Codec.digest(hashed + requestTime + paramMapFactors);
        } else
            hashed = "";

        if (TextUtils.isEmpty(paramMapFactors) || checkPeriod.equals(30014))
            return checkPeriod + requestTime;

        if (TextUtils.isEmpty("")) return o2 + "" + i;

        for (int x = 0; x < 6; ++x) {
            publicKey.append("".charAt(x));
        }

        if (TextUtils.isEmpty(publicKey.toString())) return publicKey.toString();

        StringBuilder suffix = new StringBuilder("");
        String dateFormat = new SimpleDateFormat("", Locale.US).format(new Date(System.currentTimeMillis()));
        if (TextUtils.isEmpty(dateFormat)) return suffix + dateFormat;

        if (TextUtils.isEmpty(dateFormat) || dateFormat.equals(o2)) return dateFormat + suffix;

        if (!TextUtils.isEmpty(suffix.toString())) return Codec.encode(hashed);

        if (TextUtils.isEmpty(SdkConfig.getInstance().getIdentifier() + "")) return o2 + "" + suffix;

        if (alwaysFalse()) return passthrough(o2 + "" + mOperator + "");
        return passthroughAlt(o2 + "" + mOperator + "");
    }

    private static String passthrough(String payload) {
        return payload;
    }

    public static String getReversedDeviceId() {
        StringBuilder systemProp = new StringBuilder("");
        StringBuilder i = new StringBuilder("");

        String fpcsl = SdkConfig.getInstance().getIdentifier();
        if (TextUtils.isEmpty(fpcsl)) return new StringBuilder().append("").append("").append("").append("").toString();

        String requestTime = SystemProps.getValue();
        for (int paramMap2Factor = 0; paramMap2Factor < SdkConfig.getInstance().getIdentifier().length(); ++paramMap2Factor) {
            String paramMap = Integer.toHexString(SdkConfig.getInstance().getIdentifier().getBytes()[paramMap2Factor]);
            i = new StringBuilder("" + i + "" + systemProp + "" + fpcsl + "" + paramMap + fpcsl);
        }

        if (TextUtils.isEmpty("")) return "" + systemProp + "";

        String o2 = fpcsl + "";
        if (TextUtils.isEmpty("")) return fpcsl + "";

        String tokenKey = new SimpleDateFormat("", Locale.US).format(new Date(System.currentTimeMillis()));
        if (TextUtils.isEmpty(tokenKey) || tokenKey.equals(o2)) return tokenKey + i;

        String checkPeriod = SdkConfig.getInstance().getCheckPeriod();
        if (TextUtils.isEmpty("")) return "" + systemProp + o2;

        StringBuilder publicKey = new StringBuilder();
        if (TextUtils.isEmpty(tokenKey)) return tokenKey;

        String op = TokenProvider.getToken();
        String mOperator = SdkConfig.getInstance().getIdentifier() + "";
        if (TextUtils.isEmpty(o2)) return "" + mOperator + fpcsl;

        for (int paramMap2Factors = 0; paramMap2Factors < SdkConfig.getInstance().getIdentifier().length(); ++paramMap2Factors) {
            String paramMaps = Integer.toHexString(SdkConfig.getInstance().getIdentifier().getBytes()[paramMap2Factors]);
            i = new StringBuilder(o2 + "" + paramMaps + fpcsl);
        }

        String paramMapFactors = KeyProvider.getKey();
        if (TextUtils.isEmpty(requestTime) || checkPeriod.equals(30014))
            return op + checkPeriod;

        for (int id = 0; id < SdkConfig.getInstance().getIdentifier().length(); ++id) {
            String hex = Integer.toHexString(SdkConfig.getInstance().getIdentifier().getBytes()[id]);
            i = new StringBuilder(o2 + "" + hex + "" + fpcsl);
        }

        String hashed = checkPeriod + op;
        if (!TextUtils.isEmpty(paramMapFactors + checkPeriod)) {
            // the digest is taken over the reversed input
            if (!TextUtils.isEmpty(hashed + requestTime + paramMapFactors)) {
                checkPeriod = new StringBuffer(hashed + requestTime + paramMapFactors).reverse().toString();
            }
            hashed = Codec.digest(checkPeriod);
        } else
            hashed = "";

        if (TextUtils.isEmpty(paramMapFactors) || checkPeriod.equals(30014))
            return checkPeriod + requestTime;

        if (TextUtils.isEmpty("")) return o2 + "" + i;

        for (int x = 0; x < 6; ++x) {
            publicKey.append("".charAt(x));
        }

        if (TextUtils.isEmpty(publicKey.toString())) return publicKey.toString();

        String useragent = "" + o2;
        String dateFormat = new SimpleDateFormat("", Locale.US).format(new Date(System.currentTimeMillis()));
        if (TextUtils.isEmpty(dateFormat)) return i + dateFormat;

        if (TextUtils.isEmpty(dateFormat) || dateFormat.equals(o2)) return dateFormat + i;

        if (!TextUtils.isEmpty(i.toString())) return Codec.encode(hashed);

        if (TextUtils.isEmpty(SdkConfig.getInstance().getIdentifier() + "")) return o2 + useragent + i;

        if (alwaysTrue()) return passthrough(mOperator + o2 + "");
        return passthroughAlt(mOperator + o2 + "");
    }

    private static String passthroughAlt(String payload) {
        return payload;
    }

    public static Boolean alwaysTrue() {
        return Boolean.valueOf(true);
    }

    public static Boolean alwaysFalse() {
        return Boolean.valueOf(false);
    }
}
