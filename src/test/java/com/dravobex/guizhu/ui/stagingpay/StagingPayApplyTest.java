/*
 * Follows a mall order's installment application, starting from the bridge call mallOrderStagePay.
 * It passes through a routing screen that finishes itself, then the ID-update form, the face check
 * and the emergency-contacts form. The edited address must be saved under stagePayOcr, and the
 * first stagePays entry must get faceCheckStatus 1. After submitting, that entry must have
 * stageApplyStatus 1, orderStatus 0 and both contacts with their relation codes. The last screen's
 * extras must name the stage-pay result page. pick opens a relation chooser, clicks one row and
 * confirms.
 */
package com.dravobex.guizhu.ui.stagingpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dravobex.guizhu.AppTest;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.Screens;
import com.dravobex.guizhu.ui.stagingpay.activity.ContactsInfoActivity;
import com.dravobex.guizhu.ui.stagingpay.activity.StagingPayFaceCheckActivity;
import com.dravobex.guizhu.ui.stagingpay.activity.StagingPayOcrUpdateActivity;
import com.dravobex.guizhu.ui.webview.WebJsBridge;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w360dp-h800dp-xhdpi")
public class StagingPayApplyTest extends AppTest {

    /** A mall order's installment application: ID fields confirmed, face checked, two emergency contacts, submitted. */
    @Test
    public void applicationWithContactsIsSubmitted() {
        Activity main = loginAsMerchant();
        // openFlag 5 and a wallet account id on the live wallet object are the state the trailing
        // comment describes, under which the routing leads to the ID form.
        JsonObject wallet = backend.user(PHONE).getAsJsonObject("wallet");   // the wallet is open, the ID not yet confirmed
        wallet.addProperty("openFlag", 5);
        wallet.addProperty("walletAccountId", "W1001");
        new WebJsBridge(main).mallOrderStagePay("{\"prePayNo\":\"P001\",\"orderNo\":\"T001\"}");
        Activity dispatch = Screens.next(main);
        // The routing screen only passes control on, so the test waits until it finishes and then
        // takes the screen it started.
        Screens.until(dispatch::isFinishing);
        Activity ocr = Screens.next(dispatch);
        assertTrue(String.valueOf(ocr), ocr instanceof StagingPayOcrUpdateActivity);
        // The address field is prefilled with the seeded card address. Changing it shows that the
        // form sends the field's value, not the OCR one.
        assertEquals("北京市东城区示例路1号", ((EditText) ocr.findViewById(R.id.ed_ocr_address)).getText().toString());
        ((EditText) ocr.findViewById(R.id.ed_ocr_address)).setText("北京市东城区示例路2号");
        Screens.show("staging-pay-ocr", ocr);
        ocr.findViewById(R.id.tv_check).performClick();
        Screens.until(() -> Shadows.shadowOf(ocr).peekNextStartedActivity() != null);
        // The saved cardAddress is read only once the form has started the next screen, after its
        // save call.
        assertEquals("北京市东城区示例路2号", backend.user(PHONE).getAsJsonObject("stagePayOcr").get("cardAddress").getAsString());
        Activity face = Screens.next(ocr);
        assertTrue(String.valueOf(face), face instanceof StagingPayFaceCheckActivity);
        ((CheckBox) face.findViewById(R.id.ck_face_protocol)).setChecked(true);
        face.findViewById(R.id.tv_start_recognition).performClick();
        Screens.until(() -> Shadows.shadowOf(face).peekNextStartedActivity() != null);
        assertEquals(1, backend.arr("stagePays").get(0).getAsJsonObject().get("faceCheckStatus").getAsInt());
        Activity contacts = Screens.next(face);
        assertTrue(String.valueOf(contacts), contacts instanceof ContactsInfoActivity);
        ((EditText) contacts.findViewById(R.id.ed_contacts_name1)).setText("张父");
        ((EditText) contacts.findViewById(R.id.ed_contacts_phone1)).setText("13900000001");
        ((EditText) contacts.findViewById(R.id.ed_contacts_name2)).setText("李友");
        ((EditText) contacts.findViewById(R.id.ed_contacts_phone2)).setText("13900000002");
        // The rows are picked by index from the relation list, and the two picks are later stored
        // as codes 3001 and 3009.
        pick(contacts, R.id.tv_choose_relation1, 0);   // 父母
        pick(contacts, R.id.tv_choose_relation2, 1);   // 同事
        Screens.show("staging-pay-contacts", contacts);
        contacts.findViewById(R.id.tv_next).performClick();
        // Submission counts as done once stageApplyStatus turns 1. idle(0) then lets the app
        // handle the answer before the entry is read and the next screen is taken.
        Screens.until(() -> backend.arr("stagePays").get(0).getAsJsonObject().get("stageApplyStatus").getAsInt() == 1);
        Screens.idle(0);
        JsonObject x = backend.arr("stagePays").get(0).getAsJsonObject();
        assertEquals(1, x.get("stageApplyStatus").getAsInt());
        assertEquals(0, x.get("orderStatus").getAsInt());   // 审核中
        assertEquals("张父", x.get("firstPersonName").getAsString());
        assertEquals(3001, x.get("firstPersonRelation").getAsInt());
        assertEquals("13900000002", x.get("secondPersonPhone").getAsString());
        assertEquals(3009, x.get("secondPersonRelation").getAsInt());
        Activity web = Screens.next(contacts);
        assertTrue(String.valueOf(web), web != null && String.valueOf(web.getIntent().getExtras()).contains("stage-pay/result"));
    }

    /**
     * The chooser's list is laid out first because a RecyclerView has no child views to click
     * until it is laid out. getChildAt counts only those laid-out children.
     */
    private static void pick(Activity a, int id, int row) {
        a.findViewById(id).performClick();
        Dialog d = Screens.dialog();
        RecyclerView rv = d.findViewById(R.id.rv_list);
        Screens.layout(rv, 1500);
        rv.getChildAt(row).performClick();
        d.findViewById(R.id.tv_confirm).performClick();
    }
}
