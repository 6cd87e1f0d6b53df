/*
 * Starts the face-check screen directly with the extras the ID screen would pass: the order
 * number, a check bean and a card bean. The check bean is Gson-built from a copy of the seeded
 * order with idCardCheck true and faceCheck false. The card bean uses the seeded person's name and
 * ID number. A tap on start without the protocol ticked must make no faceId call. After ticking,
 * the flow must reach balancePay and start another screen. The order must end at 31 with faceCheck
 * 1 and the ID number under ocr, and each of four endpoints must have been called.
 */
package com.dravobex.guizhu.ui.staging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dravobex.guizhu.AppTest;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.Screens;
import com.dravobex.guizhu.bean.StagingOcrCardBean;
import com.dravobex.guizhu.bean.StagingOcrCheckBean;
import com.dravobex.guizhu.ui.staging.activity.StagingFaceCheckActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public class StagingFaceCheckTest extends AppTest {

    /** After the ID photos, the face check passes and the balance pay moves the order to 31 (repaying). */
    @Test
    public void faceCheckThenBalancePayMovesTheOrderToRepaying() {
        loginAsMerchant();
        // order is the first seeded order, FQ001, and p the logged-in phone's person record. Both
        // are live backend objects, so later reads show what the app saved.
        JsonObject order = backend.arr("stageOrders").get(0).getAsJsonObject(), p = backend.user(PHONE).getAsJsonObject("person");
        // deepCopy keeps the flags set below off the backend's own order, so the faceCheck assert
        // later reflects only what the app sent.
        JsonObject check = order.deepCopy();   // as stageOcr/ocrCheck answers once the ID card is read
        check.addProperty("idCardCheck", true);
        check.addProperty("faceCheck", false);
        // Name and ID number come from p, so the stored ocr.idCardNo can be compared with the
        // seeded person. The image urls are built on backend.url().
        Intent i = new Intent()
                .putExtra("current_order_no", "FQ001")
                .putExtra("ocrCheckBean", new Gson().fromJson(check, StagingOcrCheckBean.class))
                .putExtra("ocrCardBean", new StagingOcrCardBean(p.get("name").getAsString(), "汉", "北京市东城区示例路1号", p.get("idCardNo").getAsString(),
                        "北京市公安局东城分局", "2035-01-01", "2015-01-01", "1990-01-01", "男", backend.url() + "files/a.jpg", backend.url() + "files/b.jpg"));
        StagingFaceCheckActivity a = Robolectric.buildActivity(StagingFaceCheckActivity.class, i).setup().get();
        TextView start = a.findViewById(R.id.tv_start_recognition);
        start.performClick();                       // protocol not ticked: nothing is asked
        // idle(0) runs the queued main-looper work, so any request the tap started would already
        // be recorded before the noneMatch check.
        Screens.idle(0);
        assertTrue(backend.calls.stream().noneMatch(c -> c.get("path").getAsString().endsWith("stageOcr/faceId")));
        ((CheckBox) a.findViewById(R.id.ck_face_protocol)).setChecked(true);
        start.performClick();
        Screens.until(() -> backend.calls.stream().anyMatch(c -> c.get("path").getAsString().endsWith("stageOrder/balancePay")));
        // The test waits for a started activity as well as for the balancePay call, so the asserts
        // below run only once the app has moved past the payment.
        Screens.until(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(31, order.get("squareStatus").getAsInt());
        assertEquals(1, order.get("faceCheck").getAsInt());
        assertEquals(p.get("idCardNo").getAsString(), order.getAsJsonObject("ocr").get("idCardNo").getAsString());
        for (String api : new String[]{"stageOcr/faceResult", "stageOcr/ocrProcess", "stageOrder/reportGid", "stageOrder/balancePay"})
            assertTrue(api, backend.calls.stream().anyMatch(c -> c.get("path").getAsString().endsWith(api)));
        Intent web = Screens.nextIntent();
        // The extras are checked as one string, so the result url may sit under any key.
        assertTrue(String.valueOf(web), web != null && String.valueOf(web.getExtras()).contains("h5/stage/result?orderNo=FQ001"));
    }
}
