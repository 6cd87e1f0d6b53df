/*
 * Watches the system SMS content provider and, on each change, reads the newest message, pulls a
 * verification code out of its body and, after a short delay, passes it to the screen that owns
 * this observer. onChange stores each match in codeMap under a timestamp key, which it also keeps
 * in currentKey. fillCode reads back only the entry for that latest key. The static filled flag is
 * shared by every instance, so once one fill has run, no further fill happens until
 * setFilled(false) resets it.
 */
package com.dravobex.guizhu.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dravobex.guizhu.ui.global.activity.SendSmsActivity;
import com.dormefen.comlib.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信验证码观察者
 */
public class SmsCodeObserver extends ContentObserver {
    /**
     * Static, so every instance shares it and it keeps its value after this observer is
     * unregistered; it lets fillCode act only once.
     */
    public static boolean filled = false;          //是否已经自动回填验证码了
    private Context context;


    /**
     * Matched codes keyed by the millisecond time they were captured; cleared after a successful
     * fill.
     */
    private Map<String, String> codeMap = new HashMap<>();
    private String currentKey = "";


    public SmsCodeObserver(Context handler) {
        // With a null Handler, onChange is not tied to the main thread, which is why delivery is
        // posted to the main looper below.
        super(null);
        this.context = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse("content://sms");
            ContentResolver resolver = context.getApplicationContext().getContentResolver();
            // Sorting by date descending makes moveToFirst land on the most recent message.
            cursor = resolver.query(uri, null, null, null, "date desc");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    cursor.getString(cursor.getColumnIndex("address"));
                    String body = cursor.getString(cursor.getColumnIndex("body"));
                    if (!body.contains("") || !body.contains("示例店铺助手")) {
                        return;
                    }
                    Pattern pattern = Pattern.compile("");
                    Matcher matcher = pattern.matcher(body);
                    if (matcher.find()) {
                        // A fresh key for each match means fillCode always picks the code from the
                        // latest change seen.
                        currentKey = "" + System.currentTimeMillis();
                        String key = matcher.group();
                        codeMap.put(currentKey, key);
                    }
                    cursor.close();
                }
            }

            // Runs on the main thread 1500 ms later whether or not a code was found. The code is
            // looked up by currentKey when this runs, so a match that arrives within the delay
            // replaces the earlier one.
            new Handler(Looper.getMainLooper()).postDelayed(()->onCodeRetrieved(), 1500);
        } catch (Throwable throwable) {
            LogUtil.error("verificationCode", throwable + "");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void onCodeRetrieved() {
        fillCode();
    }

    private void fillCode() {
        if (filled) {
            return;
        }
        // Set before the empty check, so a run that finds no code still blocks later fills until
        // setFilled(false) is called.
        filled = true;
        String chose = codeMap.get(currentKey);
        if (TextUtils.isEmpty(chose)) {
            return;
        }
        codeMap.clear();
        // Only a SendSmsActivity context receives the code; for any other context the code is
        // cleared and dropped.
        if (context instanceof SendSmsActivity) {
            ((SendSmsActivity) context).setCode(chose);
        }
    }

    /**
     * An instance method that writes the static flag, so it affects every observer.
     */
    public void setFilled(boolean filled) {
        SmsCodeObserver.filled = filled;
    }
}
