/*
 * Opens the transfer-proof form for order FQ002 through WebJsBridge.stageUploadTransCer, then
 * fills in the statement number and the date. A commit without a photo must send no
 * saveOrUpdateCorporatePay call. An upload with the token removed from the fake backend must leave
 * the camera open with a failure toast. With the token back, a photo is taken and the second
 * commit is made. It must store the fields, the photo url, the account, the amount and status 1
 * under corporatePay on the second seeded order.
 */
package com.dravobex.guizhu.ui.staging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dravobex.guizhu.AppTest;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.Screens;
import com.dravobex.guizhu.ui.scan.activity.TakePhotoActivity;
import com.dravobex.guizhu.ui.staging.activity.StagingPayProveActivity;
import com.dravobex.guizhu.ui.webview.WebJsBridge;
import com.dravobex.guizhu.utils.UserPrefs;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public class StagingPayProveTest extends AppTest {

    /** The order page's stageUploadTransCer opens the proof form; the corporate-transfer proof (fields + a photo)
     *  is saved on the order. A refused upload leaves the camera open with a message and the shutter back. */
    @Test
    public void proofWithPhotoIsSavedOnTheOrder() {
        Activity main = loginAsMerchant();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The payload feeds the form. payName is what tv_pay_subject must show, and
        // payCorporateBankNum and payAmount are what the saved proof must hold.
        new WebJsBridge(main).stageUploadTransCer("{\"orderNo\":\"FQ002\",\"canEdit\":1,\"newReq\":1,\"orderType\":2,\"payAmount\":200,"
                + "\"payName\":\"示例便利店有限公司\",\"payCorporateBankNum\":\"6222021234567890123\",\"resultUrl\":\"/h5/stage/prove-result\"}");
        Screens.idle(0);
        Activity a = Screens.next(main);
        assertTrue(String.valueOf(a), a instanceof StagingPayProveActivity);
        // The test waits for the form's queryCorporatePayLast call and idles, so its answer is
        // applied before the subject text is read.
        Screens.until(() -> backend.calls.stream().anyMatch(c -> c.get("path").getAsString().endsWith("queryCorporatePayLast")));
        Screens.idle(0);
        assertEquals("示例便利店有限公司", Screens.text(a, R.id.tv_pay_subject));
        ((EditText) a.findViewById(R.id.ed_prove_code)).setText("LS20260101001");
        a.findViewById(R.id.tv_pay_date).performClick();
        ((DatePickerDialog) Screens.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        a.findViewById(R.id.tv_commit_pay_prove).performClick();   // no photo yet: refused
        Screens.idle(0);
        assertTrue(backend.calls.stream().noneMatch(c -> c.get("path").getAsString().endsWith("saveOrUpdateCorporatePay")));

        RecyclerView rv = a.findViewById(R.id.rv_upload);
        // Measuring and laying out the upload list by hand gives it a first child to click.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 400);
        rv.getChildAt(0).performClick();
        // Taking the token out of backend.tokens is what makes the upload refused. uid is kept so
        // the same pair can be put back once the refusal is seen.
        String token = UserPrefs.getToken(), uid = backend.tokens.remove(token);   // the upload is refused
        // The camera is built from the intent the form started for a result, so the camera returns
        // its photo to this form.
        Activity camera = Robolectric.buildActivity(TakePhotoActivity.class,
                Shadows.shadowOf(a).peekNextStartedActivityForResult().intent).setup().get();
        Screens.settle();
        camera.findViewById(R.id.iv_take_photo).performClick();
        Screens.until(() -> "图片上传失败，请重试".equals(Screens.toast()));
        // After the refusal the camera must still be open and its shutter clickable again, so the
        // user can retry.
        assertTrue(!camera.isFinishing() && camera.findViewById(R.id.iv_take_photo).isClickable());
        backend.tokens.put(token, uid);
        // With the token restored the capture succeeds. The licenseTakePhotoUrl it returns is
        // later compared with the saved corporatePayProve.
        String photo = Screens.takePhoto(a, TakePhotoActivity.class).getStringExtra("licenseTakePhotoUrl");
        assertTrue(photo, photo.contains("/files/"));

        a.findViewById(R.id.tv_commit_pay_prove).performClick();
        // get(1) is the second seeded order, FQ002, the order named in the payload.
        Screens.until(() -> backend.arr("stageOrders").get(1).getAsJsonObject().has("corporatePay"));
        JsonObject proof = backend.arr("stageOrders").get(1).getAsJsonObject().getAsJsonObject("corporatePay");
        assertEquals("LS20260101001", proof.get("corporateBankStatement").getAsString());
        assertEquals(photo, proof.get("corporatePayProve").getAsString());
        assertEquals("6222021234567890123", proof.get("payCorporateBankNum").getAsString());
        // The payload's 200 comes back as a double, hence the 0.001 margin.
        assertEquals(200.0, proof.get("payAmount").getAsDouble(), 0.001);
        assertEquals(1, proof.get("status").getAsInt());
        assertTrue(backend.files.size() > 0);
    }
}
