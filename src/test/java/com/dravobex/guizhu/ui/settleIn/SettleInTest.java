package com.dravobex.guizhu.ui.settleIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.dravobex.guizhu.AppTest;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.Screens;
import com.dravobex.guizhu.ui.settleIn.activity.ApplySettleInHintActivity;
import com.dravobex.guizhu.ui.settleIn.activity.ApplySettleInPersonalActivity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.content.Intent;
import android.widget.CheckBox;

import com.dravobex.guizhu.bean.SettleMerchantInfoBean;
import com.dravobex.guizhu.ui.settleIn.activity.ApplySettleInBusinessActivity;
import com.dravobex.guizhu.ui.settleIn.activity.ApplySettleInCounterCommitActivity;
import com.dravobex.guizhu.ui.settleIn.activity.ApplySettleInResultActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


public class SettleInTest extends AppTest {

    @Before
    public void noApplicationYet() {
        backend.user(PHONE).remove("settle");
    }

    /** D1: the hint screen asks the backend where the application stands and, confirmed, opens the form. */
    static Activity openForm() {
        loginAsMerchant();
        Activity hint = Robolectric.buildActivity(ApplySettleInHintActivity.class).setup().get();
        Screens.settle();
        Dialog d = Screens.dialog();
        assertNotNull("guide dialog", d);
        Screens.show("settle-01-hint", d);
        d.findViewById(R.id.tv_sure).performClick();
        assertTrue(hint.isFinishing());
        return Screens.next(hint);
    }

    @Test
    public void startSettleInOpensThePersonalForm() {
        Activity form = openForm();
        assertTrue(String.valueOf(form), form instanceof ApplySettleInPersonalActivity);
        Screens.settle();
        Screens.show("settle-02-personal", form);
        assertTrue(backend.calls.toString().contains("api/apply/applyGuide"));
    }

    /** The text of the app's last toast (its own layout). */
    static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.tv_toast_content)).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Ticks the rows showing these texts in a list dialog and confirms. */
    static void pick(Dialog d, String... items) {
        Screens.show("dialog", d);
        for (String item : items) {
            View v = find(d.getWindow().getDecorView(), item);
            assertNotNull(item, v);
            while (!v.hasOnClickListeners()) v = (View) v.getParent();
            v.performClick();
        }
        d.findViewById(R.id.tv_confirm).performClick();
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** The application as the backend holds it after the earlier steps (cert saved; business too when busi). */
    static JsonObject application(boolean busi) {
        JsonObject cert = new JsonObject(), s = new JsonObject();
        cert.addProperty("merchantType", "2");
        cert.addProperty("certificateNo", "110101199001011234");
        cert.addProperty("bankNumber", "6222021234567890123");
        cert.addProperty("bankPhone", PHONE);
        s.addProperty("merchantId", "SM1");
        s.addProperty("merchantType", "2");
        s.addProperty("enterStep", busi ? "3" : "2");
        s.add("cert", cert);
        if (busi) {
            JsonObject b = new JsonObject();
            b.addProperty("busiCode", "A1001002");
            s.add("busi", b);
            s.addProperty("busiCode", "A1001002");
            s.addProperty("busiMerchantId", "SBM1");
        }
        backend.user(PHONE).add("settle", s);
        return s;
    }

    static <T extends Activity> T open(Class<T> c, SettleMerchantInfoBean info) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c).putExtra(SettleInHelper.INSTANCE.getMerchantInfoKey(), info);
        T a = Robolectric.buildActivity(c, i).setup().get();
        Screens.settle();
        return a;
    }

    /** D4: the business line comes preset, tags are chosen from the backend's list, the save opens the fees step. */
    @Test
    public void businessScopeAndTagsAreSaved() {
        loginAsMerchant();
        JsonObject s = application(false);
        Activity busi = open(ApplySettleInBusinessActivity.class, new SettleMerchantInfoBean("SM1", "", "2", ""));
        assertEquals("智能货柜", text(busi, R.id.tv_choose_busi));
        assertEquals("张三", text(busi, R.id.ed_name));
        busi.findViewById(R.id.ed_subject_flag).performClick();
        pick(Screens.dialog(), "饮料", "零食");
        assertEquals("饮料|零食", text(busi, R.id.ed_subject_flag));
        Screens.show("settle-04-business", busi);
        busi.findViewById(R.id.tv_next).performClick();
        Screens.settle();
        Activity next = Screens.next(busi);
        assertTrue(String.valueOf(next), next instanceof ApplySettleInCounterCommitActivity);
        JsonObject saved = s.getAsJsonObject("busi");
        assertEquals("A1001002", saved.get("busiCode").getAsString());
        assertEquals("T1,T2", saved.get("labels").getAsString());
        assertEquals("SM1", saved.get("merchantId").getAsString());
        assertEquals("3", s.get("enterStep").getAsString());
    }

    /** D5: fees and contracts shown, agreement required, bank account verified by SMS (wrong code refused), audit submitted. */
    @Test
    public void feesContractAndSmsVerificationSubmitForAudit() {
        loginAsMerchant();
        JsonObject s = application(true);
        Activity commit = open(ApplySettleInCounterCommitActivity.class, new SettleMerchantInfoBean("SM1", "SBM1", "2", "A1001002"));
        java.util.List<String> texts = Screens.show("settle-05-counter", commit);
        assertTrue(texts.toString(), texts.contains("技术服务费") && texts.contains("0.6%"));
        assertEquals("已阅读并同意《商家入驻协议》《支付服务协议》", text(commit, R.id.tv_protocol));
        commit.findViewById(R.id.tv_commit).performClick();
        Screens.settle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.read_and_agree_protocol), toast());
        ((CheckBox) commit.findViewById(R.id.ck_protocol)).setChecked(true);
        commit.findViewById(R.id.tv_commit).performClick();
        Screens.settle();
        assertTrue(s.has("datum"));
        Dialog verify = Screens.dialog();
        Screens.show("settle-06-sms", verify);
        String code = backend.lastSmsCode(PHONE);
        assertNotNull("code sent to the bank phone", code);
        ((TextView) verify.findViewById(R.id.et_v_code)).setText(code.equals("000000") ? "111111" : "000000");
        verify.findViewById(R.id.tv_commit).performClick();
        Screens.settle();
        assertEquals("验证码错误", toast());
        assertTrue(!s.has("status"));
        ((TextView) verify.findViewById(R.id.et_v_code)).setText(code);
        verify.findViewById(R.id.tv_commit).performClick();
        Screens.settle();
        Activity result = Screens.next(commit);
        assertTrue(String.valueOf(result), result instanceof ApplySettleInResultActivity);
        assertTrue(Screens.show("settle-07-result", result).contains("提交成功"));
        assertEquals("auditing", s.get("status").getAsString());
        assertEquals("6222021234567890123", s.get("bankBound").getAsString());
    }
}
