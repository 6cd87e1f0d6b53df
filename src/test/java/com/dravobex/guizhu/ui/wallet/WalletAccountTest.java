/*
 * Opens the wallet account forms for a personal and an enterprise merchant and fills them with the
 * settle-in test's helpers for photos, ID card and bank account. Each test then checks what the
 * backend's user record holds after submitting. The third test writes a refused state into that
 * record and follows it from the financial hub to the result page and on to an editable form.
 */
package com.dravobex.guizhu.ui.wallet;

import static com.dravobex.guizhu.Screens.text;
import static com.dravobex.guizhu.ui.settleIn.SettleInTest.answered;
import static com.dravobex.guizhu.ui.settleIn.SettleInTest.corporateAccount;
import static com.dravobex.guizhu.ui.settleIn.SettleInTest.idCard;
import static com.dravobex.guizhu.ui.settleIn.SettleInTest.next;
import static com.dravobex.guizhu.ui.settleIn.SettleInTest.personalCard;
import static com.dravobex.guizhu.ui.settleIn.SettleInTest.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dravobex.guizhu.AppTest;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.Screens;
import com.dravobex.guizhu.ui.financial.FinancialManagerTest;
import com.dravobex.guizhu.ui.wallet.activity.OpenAccountEnterpriseActivity;
import com.dravobex.guizhu.ui.wallet.activity.OpenAccountPersonalActivity;
import com.dravobex.guizhu.ui.wallet.activity.OpenAccountResultActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WalletAccountTest extends AppTest {

    /**
     * Logs in and drops any saved walletDetail, so the form loads the default detail. It builds
     * the form with the businessType extra and returns only after the detail request is seen and
     * no loading dialog is showing. The field helpers depend on that wait, since they would
     * otherwise act on a form still loading.
     */
    static <T extends Activity> T open(Class<T> c, int businessType) {
        loginAsMerchant();
        backend.user(PHONE).remove("walletDetail");
        T form = Robolectric.buildActivity(c, new Intent().putExtra("businessType", businessType)).setup().get();
        // The form loads the account's detail first (its loading dialog up until the answer is in).
        Screens.until(() -> backend.calls.toString().contains("walletAccountDetail") && (Screens.dialog() == null || !Screens.dialog().isShowing()));
        return form;
    }

    /** ID photos read by OCR, card checked against the chosen bank, account opened with the bank's code, SMS-verified. */
    @Test
    public void personalAccountOpensAndBindsTheCard() {
        // businessType 1 is passed for the personal form here, and 3 for the enterprise form
        // below.
        Activity form = open(OpenAccountPersonalActivity.class, 1);
        idCard(form);
        personalCard(form);
        form.findViewById(R.id.iv_protocol).performClick();
        form.findViewById(R.id.tv_next).performClick();
        // The SMS dialog appears only after the opening request, so walletDetail is read from the
        // record after waiting for it.
        Dialog code = Screens.dialog(R.id.et_v_code);
        JsonObject sent = backend.user(PHONE).getAsJsonObject("walletDetail");
        // The bank code comes from the card number that personalCard entered, not from anything
        // typed by hand.
        assertEquals("ICBC", sent.get("bankCode").getAsString());
        ((TextView) code.findViewById(R.id.et_v_code)).setText(backend.lastSmsCode(PHONE));
        code.findViewById(R.id.tv_commit).performClick();
        Activity result = next(form);
        assertTrue(String.valueOf(result), result instanceof OpenAccountResultActivity);
        Screens.show("wallet-personal-result", result);
        // After the code is confirmed, the wallet's openFlag in the record has moved to 2.
        assertEquals(2, backend.user(PHONE).getAsJsonObject("wallet").get("openFlag").getAsInt());
    }

    /** Licence read by OCR, legal person's ID, corporate account with its branch and proof → opened, result page. */
    @Test
    public void enterpriseAccountOpensWithTheCorporateAccount() {
        Activity form = open(OpenAccountEnterpriseActivity.class, 3);
        photo(form, R.id.iv_upload_busi, "licenseTakePhotoUrl", "licence");
        answered(form, R.id.ed_credit_code, "91110101MA0000000X");
        idCard(form);
        photo(form, R.id.iv_upload_open_bank_cert, "licenseTakePhotoUrl", "bank-proof");
        corporateAccount(form);
        form.findViewById(R.id.iv_protocol).performClick();
        Screens.show("wallet-enterprise", form);
        form.findViewById(R.id.tv_next).performClick();
        Activity result = next(form);
        // If the result page did not open, the latest toast becomes the assertion message.
        assertTrue(Screens.toast(), result instanceof OpenAccountResultActivity);
        JsonObject sent = backend.user(PHONE).getAsJsonObject("walletDetail");
        // This is the account number that corporateAccount typed into the form.
        assertEquals("6217001234567890", sent.get("bankNo").getAsString());
        assertTrue(sent.toString(), sent.toString().contains("北京朝阳支行") && sent.toString().contains("示例便利店有限公司"));
    }

    /** A refused opening shows its reason from the hub's wallet item; retrying reopens the form to edit. */
    @Test
    public void refusedOpeningShowsWhyAndRetries() {
        // The wallet record is changed before any screen opens, so the hub reads openFlag 4 and
        // this reason on its first load.
        JsonObject w = backend.user(PHONE).getAsJsonObject("wallet");
        w.addProperty("openFlag", 4);
        w.addProperty("reason", "身份证照片不清晰");
        Activity fin = FinancialManagerTest.openHub();
        // Taps the hub's item labelled 钱包 by its visible text.
        Screens.tap(fin.getWindow().getDecorView(), "钱包");
        Activity result = next(fin);
        assertTrue(String.valueOf(result), result instanceof OpenAccountResultActivity);
        assertEquals("身份证照片不清晰", text(result, R.id.tv_explain));
        Screens.show("wallet-refused", result);
        result.findViewById(R.id.tv_bottom_btn).performClick();
        Intent retry = Screens.nextIntent();
        assertEquals(OpenAccountPersonalActivity.class.getName(), retry.getComponent().getClassName());
        // The retry reopens the personal form with editable set to true. The false default of
        // getBooleanExtra means the extra must really be present.
        assertTrue(retry.getBooleanExtra("editable", false));
    }
}
