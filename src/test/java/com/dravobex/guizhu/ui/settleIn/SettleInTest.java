/*
 * Walks the merchant settle-in application across its screens against the backend. The steps are
 * the hint and personal identity form, the enterprise form with licence and area, the
 * business-scope step, and the fees, contract and SMS step that submits for audit. The backend
 * user's "settle" object is the shared state: @Before removes it, and tests either build it up
 * through the forms or seed it with application(...) and open a later step directly with
 * open(...). The public helpers photo, idCard, personalCard, corporateAccount, bank and pick
 * answer the camera, OCR and list dialogs so other tests can reuse them. Afterwards the settle
 * object is read to confirm what each step saved.
 */
package com.dravobex.guizhu.ui.settleIn;

import static com.dravobex.guizhu.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.dravobex.guizhu.AppTest;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.Screens;
import com.dravobex.guizhu.ui.settleIn.activity.ApplySettleInPersonalActivity;

import android.view.View;
import android.widget.TextView;

import android.content.Intent;
import android.widget.CheckBox;

import com.dravobex.guizhu.bean.SettleMerchantInfoBean;
import com.dravobex.guizhu.ui.mine.MineTest;
import com.dravobex.guizhu.ui.settleIn.activity.ApplySettleInBusinessActivity;
import com.dravobex.guizhu.ui.settleIn.activity.ApplySettleInCounterCommitActivity;
import com.dravobex.guizhu.ui.settleIn.activity.ApplySettleInResultActivity;
import com.google.gson.JsonObject;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;

import com.dravobex.guizhu.ui.settleIn.activity.ApplySettleInEnterpriseActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


public class SettleInTest extends AppTest {

    @Before
    public void noApplicationYet() {
        // Removing settle gives each test a user with no application; a test that needs one adds
        // it back itself.
        backend.user(PHONE).remove("settle");
    }

    /** The home's 商家入驻 opens the hint screen, which asks the backend where the application stands and,
     *  confirmed, opens the personal form. */
    static Activity openForm() {
        Activity main = loginAsMerchant();
        MineTest.tapTab(main, "首页");
        Screens.tap(main.getWindow().getDecorView(), "商家入驻");
        Activity hint = Screens.next(main);
        // The hint dialog is found by its sure button. Confirming it finishes the hint screen and
        // starts the personal form.
        Dialog d = Screens.dialog(R.id.tv_sure);
        Screens.show("settle-01-hint", d);
        d.findViewById(R.id.tv_sure).performClick();
        assertTrue(hint.isFinishing());
        Activity form = Screens.next(hint);
        assertTrue(String.valueOf(form), form instanceof ApplySettleInPersonalActivity);
        // The applyGuide call is how the hint screen asks where the application stands.
        assertTrue(backend.calls.toString().contains("api/apply/applyGuide"));
        assertEquals("个人", text(form, R.id.tv_subject_name));
        return form;
    }

    /** Taps a photo field and hands back the camera screen's answer: the photo, uploaded under name (a small PNG). */
    public static void photo(Activity a, int field, String key, String name) {
        // The uploaded file is a copy of the backend's popup.png bytes under the new name, so the
        // url handed back below points at a real image.
        backend.files.put(name, backend.files.get("popup.png"));
        a.findViewById(field).performClick();
        // The field starts the camera screen for a result. Its intent is answered with RESULT_OK
        // so the form's result handling runs as if a photo was taken.
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        // key differs by field: orcTakePhotoUrl for the ID sides, licenseTakePhotoUrl for the
        // licence and bank proof. It carries the uploaded file's url under the backend's files/
        // path.
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("orcTakePhotoResult", Uri.parse("file:///p.jpg"))
                .putExtra(key, backend.url() + "files/" + name));
        // Clearing the queue keeps this photo's request from being read by the next photo(...) or
        // next(...) call.
        shadowOf(a).clearNextStartedActivities();
    }

    /** The ID card's two sides photographed and read by OCR (the holder's name filled in). */
    public static void idCard(Activity form) {
        photo(form, R.id.layout_card_face, "orcTakePhotoUrl", "id-front");
        photo(form, R.id.layout_card_back, "orcTakePhotoUrl", "id-back");
        // OCR answers after the photos arrive, so the name field is waited on instead of being
        // read at once.
        answered(form, R.id.ed_ocr_name, "张三");
    }

    public static void answered(Activity a, int id, String want) {
        // Polls until the field shows want. The assertion after it reports the field's actual text
        // if it never matched.
        Screens.until(() -> want.equals(text(a, id)));
        assertEquals(want, text(a, id));
    }

    public static Activity next(Activity a) {
        // Waits for the save's asynchronous reply to start the next screen, then returns that
        // screen.
        Screens.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        return Screens.next(a);
    }

    /** The holder's own card: its number, the bank's phone, the bank picked. */
    public static void personalCard(Activity form) {
        ((TextView) form.findViewById(R.id.ed_bank_card_no)).setText("6222021234567890123");
        ((TextView) form.findViewById(R.id.ed_phone_left_bank)).setText(PHONE);
        bank(form, "中国工商银行");
    }

    /** The firm's account: its number, the branch, the bank picked. */
    public static void corporateAccount(Activity form) {
        ((TextView) form.findViewById(R.id.ed_bank_card_no)).setText("6217001234567890");
        ((TextView) form.findViewById(R.id.ed_branch_bank)).setText("北京朝阳支行");
        bank(form, "中国建设银行");
    }

    /**
     * The open-bank field shows a list dialog holding rv_list; pick waits for the bank name to
     * load, then confirms.
     */
    public static void bank(Activity form, String name) {
        form.findViewById(R.id.tv_open_bank).performClick();
        pick(Screens.dialog(R.id.rv_list), name);
    }

    /** ID photos read by OCR, bank chosen and checked against the card, the cert saved → business step. */
    @Test
    public void personalIdentityAndCardAreSaved() {
        Activity form = openForm();
        idCard(form);
        personalCard(form);
        Screens.show("settle-03-personal-filled", form);
        form.findViewById(R.id.tv_next).performClick();
        Activity next = next(form);
        assertTrue(String.valueOf(next), next instanceof ApplySettleInBusinessActivity);
        JsonObject cert = backend.user(PHONE).getAsJsonObject("settle").getAsJsonObject("cert");
        // certificateNo comes from the OCR of the ID card, not from typed input; merchantType "2"
        // goes with the personal form opened here.
        assertEquals("110101199001011234", cert.get("certificateNo").getAsString());
        assertEquals("6222021234567890123", cert.get("bankNumber").getAsString());
        assertEquals("2", cert.get("merchantType").getAsString());
    }

    /** The cert info could not be loaded (the server failed): the card entered still goes into the saved cert. */
    @Test
    public void cardIsSavedWhenCertInfoFails() {
        // An empty string as cert, rather than an object, is what makes the cert-info load fail.
        // The same s is read back after the save, because the backend stores the new cert into it.
        JsonObject s = new JsonObject();
        s.addProperty("cert", "");
        backend.user(PHONE).add("settle", s);
        Activity form = openForm();
        idCard(form);
        personalCard(form);
        form.findViewById(R.id.tv_next).performClick();
        Activity next = next(form);
        JsonObject cert = s.getAsJsonObject("cert");
        assertEquals("6222021234567890123", cert.get("bankNumber").getAsString());
        assertTrue(String.valueOf(next), next instanceof ApplySettleInBusinessActivity);
    }

    /** Start info listing two opened businesses under audit: the guide steps load once, one prompt opens the form. */
    @Test
    public void severalOpenedBusinessesLoadTheGuideOnce() {
        JsonObject s = new JsonObject(), extra = new JsonObject();
        // Status "auditing" with busiCode A1001003, which is also added to the backend's
        // businesses list, gives start info naming an opened business under audit.
        s.addProperty("status", "auditing");
        s.addProperty("busiCode", "A1001003");
        backend.user(PHONE).add("settle", s);
        extra.addProperty("busiCode", "A1001003");
        extra.addProperty("busiName", "本地生活");
        backend.arr("businesses").add(extra);
        try {
            // Calls are cleared so the count below covers only this flow.
            backend.calls.clear();
            openForm();
            Screens.settle();
            // Exactly one applyGuide request, so the guide isn't reloaded for each business.
            assertEquals(1, backend.calls.stream().filter(c -> c.get("path").getAsString().endsWith("api/apply/applyGuide")).count());
        } finally {
            // businesses is backend-wide data rather than part of the user record, so the added
            // entry is removed even when an assertion fails.
            backend.arr("businesses").remove(extra);
        }
    }

    /** With the city picker: licence read by OCR, area picked, corporate account named after the enterprise. */
    @Test
    public void enterpriseLicenceAreaAndCorporateAccountAreSaved() {
        loginAsMerchant();
        // Opened directly with merchant type "1" and empty ids, skipping the hint screen.
        Activity form = open(ApplySettleInEnterpriseActivity.class, new SettleMerchantInfoBean("", "", "1", ""));
        idCard(form);
        photo(form, R.id.iv_upload_busi, "licenseTakePhotoUrl", "licence");
        // The licence OCR fills the register date and the account name asynchronously. That
        // account name is what the saved bankAcctName must match below.
        answered(form, R.id.tv_register_date, "2018-05-01");
        assertEquals("示例便利店有限公司", text(form, R.id.tv_account));
        photo(form, R.id.iv_upload_open_bank_cert, "licenseTakePhotoUrl", "bank-proof");
        form.findViewById(R.id.layout_license).performClick();
        pick(Screens.dialog(), "多证合一营业执照");
        form.findViewById(R.id.layout_business_area).performClick();
        Activity city = Screens.next(form);
        // Each pair is a list and the row to tap: province 0, city 0, district 1. Together they
        // give the county code 110105 and the area text asserted below.
        for (int[] l : new int[][]{{R.id.rl_pro, 0}, {R.id.rl_city, 0}, {R.id.rl_district, 1}}) {
            android.view.ViewGroup list = city.findViewById(l[0]);
            // Each list becomes visible and fills only after the previous tap, so the wait runs
            // until it has more children than the target index.
            Screens.until(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > l[1]);
            list.getChildAt(l[1]).performClick();
        }
        // The city picker finishes itself after the district pick and hands the area back to the
        // form.
        assertTrue(city.isFinishing());
        assertEquals("北京市北京市朝阳区", text(form, R.id.tv_business_area));
        corporateAccount(form);
        Screens.show("settle-03-enterprise", form);
        form.findViewById(R.id.tv_next).performClick();
        // The toast is the failure message shown if the save doesn't move on to the business step.
        assertTrue(String.valueOf(Screens.toast()), next(form) instanceof ApplySettleInBusinessActivity);
        JsonObject cert = backend.user(PHONE).getAsJsonObject("settle").getAsJsonObject("cert");
        assertEquals("示例便利店有限公司", cert.get("bankAcctName").getAsString());
        assertEquals("2018-05-01", cert.get("regDate").getAsString());
        // String.valueOf on the JsonElement yields 2 only for a number; a string value would print
        // with quotes.
        assertEquals("2", String.valueOf(cert.get("businessLicenseType")));
        assertEquals("110105", cert.get("countyCode").getAsString());
    }

    /** Ticks the rows showing these texts in a list dialog and confirms. */
    public static void pick(Dialog d, String... items) {
        // Only the first item is waited for; the others must already be present once it is.
        Screens.until(() -> Screens.find(d.getWindow().getDecorView(), items[0]) != null);
        Screens.show("dialog", d);
        // Each text is tapped in turn, so several items tick several rows, as the tags step needs.
        for (String item : items) Screens.tap(d.getWindow().getDecorView(), item);
        d.findViewById(R.id.tv_confirm).performClick();
    }

    /** The application as the backend holds it after the earlier steps (cert saved; business too when busi). */
    static JsonObject application(boolean busi) {
        // enterStep "2" means the cert step is done and "3" that the business step is too. SM1 and
        // SBM1 must match the SettleMerchantInfoBean the tests pass to open.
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
        // The returned object is the one the backend holds, so tests read later saves straight
        // from it.
        backend.user(PHONE).add("settle", s);
        return s;
    }

    static <T extends Activity> T open(Class<T> c, SettleMerchantInfoBean info) {
        // The merchant info goes in under the key SettleInHelper gives, the extra the settle-in
        // screens read.
        Intent i = new Intent().putExtra(SettleInHelper.INSTANCE.getMerchantInfoKey(), info);
        // setup() takes the activity through create, start and resume, so its loads begin; settle
        // lets them finish.
        T a = Robolectric.buildActivity(c, i).setup().get();
        Screens.settle();
        return a;
    }

    /** The business line comes preset, tags are chosen from the backend's list, the save opens the fees step. */
    @Test
    public void businessScopeAndTagsAreSaved() {
        loginAsMerchant();
        JsonObject s = application(false);
        Activity busi = open(ApplySettleInBusinessActivity.class, new SettleMerchantInfoBean("SM1", "", "2", ""));
        assertEquals("智能货柜", text(busi, R.id.tv_choose_busi));
        assertEquals("张三", text(busi, R.id.ed_name));
        busi.findViewById(R.id.ed_subject_flag).performClick();
        pick(Screens.dialog(), "饮料", "零食");
        // Tags show joined with "|", while the saved record holds their codes comma-joined as
        // T1,T2.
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
        // Saving the business moves enterStep from "2" to "3" on the backend record.
        assertEquals("3", s.get("enterStep").getAsString());
    }

    /** Fees and contracts shown, agreement required, bank account verified by SMS (wrong code refused), audit submitted. */
    @Test
    public void feesContractAndSmsVerificationSubmitForAudit() {
        loginAsMerchant();
        JsonObject s = application(true);
        // The bean carries both merchant ids and the busiCode that application(true) seeded.
        Activity commit = open(ApplySettleInCounterCommitActivity.class, new SettleMerchantInfoBean("SM1", "SBM1", "2", "A1001002"));
        java.util.List<String> texts = Screens.show("settle-05-counter", commit);
        assertTrue(texts.toString(), texts.contains("技术服务费") && texts.contains("0.6%"));
        assertEquals("已阅读并同意《智能货柜服务协议》《支付服务协议》", text(commit, R.id.tv_protocol));
        commit.findViewById(R.id.layout_merchant).performClick();
        pick(Screens.dialog(R.id.rv_list), "柜主");
        assertEquals("柜主", text(commit, R.id.tv_merchant));
        commit.findViewById(R.id.tv_commit).performClick();
        Screens.settle();
        // A commit without the box ticked is refused with the read-and-agree toast.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.read_and_agree_protocol), Screens.toast());
        ((CheckBox) commit.findViewById(R.id.ck_protocol)).setChecked(true);
        commit.findViewById(R.id.tv_commit).performClick();
        Screens.settle();
        // With the box ticked, the commit saves datum and then shows the SMS dialog for the bank
        // phone.
        assertTrue(s.has("datum"));
        Dialog verify = Screens.dialog();
        Screens.show("settle-06-sms", verify);
        String code = backend.lastSmsCode(PHONE);
        assertNotNull("code sent to the bank phone", code);
        ((TextView) verify.findViewById(R.id.et_v_code)).setText(code.equals("000000") ? "111111" : "000000");
        verify.findViewById(R.id.tv_commit).performClick();
        Screens.settle();
        assertEquals("验证码错误", Screens.toast());
        // A wrong code must leave status unset, meaning nothing was submitted for audit.
        assertTrue(!s.has("status"));
        ((TextView) verify.findViewById(R.id.et_v_code)).setText(code);
        verify.findViewById(R.id.tv_commit).performClick();
        Screens.settle();
        Activity result = Screens.next(commit);
        assertTrue(String.valueOf(result), result instanceof ApplySettleInResultActivity);
        assertTrue(Screens.show("settle-07-result", result).contains("提交成功"));
        // The right code submits: status becomes "auditing" and the cert's card number is recorded
        // as bankBound.
        assertEquals("auditing", s.get("status").getAsString());
        assertEquals("6222021234567890123", s.get("bankBound").getAsString());
    }
}
