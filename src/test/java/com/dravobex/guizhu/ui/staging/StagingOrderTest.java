/*
 * Tests of the installment order list and the personal ID step, plus two static helpers that
 * StagingEnterpriseTest also calls. locatedAt grants permissions and feeds a GPS fix.
 * confirmFirstWaitingOrder opens the list, taps the confirm button of the one wait-confirm order
 * and returns the screen that opens. The tests check four things. Confirming must lead through
 * both ID-photo captures to the face check, passing on the card data and order number. A blank
 * expiry set to long term must still get there. The four status tabs must match the seeded orders,
 * and so must the wait-confirm badge.
 */
package com.dravobex.guizhu.ui.staging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dravobex.guizhu.AppTest;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.Screens;
import com.dravobex.guizhu.bean.StagingOcrCardBean;
import com.dravobex.guizhu.ui.global.util.LocationCache;
import com.dravobex.guizhu.ui.staging.activity.StagingFaceCheckActivity;
import com.dravobex.guizhu.ui.staging.activity.StagingOcrAuthActivity;
import com.dravobex.guizhu.ui.staging.activity.StagingOcrTakePhotoActivity;
import com.dravobex.guizhu.ui.staging.activity.StagingOrderActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.List;

@Config(qualifiers = "w360dp-h800dp-xhdpi")
public class StagingOrderTest extends AppTest {

    /** Location granted and on; the device's fix, as LocationManager gives it. */
    static void locatedAt(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        // Camera and storage permissions are granted here too, so callers that go on to take ID or
        // licence photos need no grant of their own.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both the location switch and the GPS provider are turned on before simulateLocation
        // hands the fix to LocationManager.
        Shadows.shadowOf(lm).setLocationEnabled(true);
        Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        Shadows.shadowOf(lm).simulateLocation(fix);
    }

    /** Taps 确认订单 on the first wait-confirm order; returns the screen it opens. */
    static Activity confirmFirstWaitingOrder() {
        StagingOrderActivity a = Robolectric.buildActivity(StagingOrderActivity.class).setup().get();
        // Page 1 of the pager is the wait-confirm tab, as the tab order in
        // tabsListTheOrdersOfTheirStatus shows, and the seed puts only FQ001 there.
        RecyclerView rv = Screens.page(a.findViewById(R.id.viewpager), 1).findViewById(R.id.rv_list);
        Screens.until(() -> rv.getAdapter().getItemCount() == 1);
        // The list is laid out first because RecyclerView's findViewHolderForAdapterPosition gives
        // null for a row that has no laid-out view.
        Screens.layout(rv, 3000);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_order_btn).performClick();
        // The click starts the next screen, so the helper waits until a started intent is recorded
        // before handing over to Screens.next.
        Screens.until(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
        return Screens.next(a);
    }

    /** A personal order confirmed from the list: the fix, both ID photos read by OCR, the contract, on to the face check. */
    @Test
    public void confirmingAnOrderTakesTheIdPhotosToTheFaceCheck() {
        loginAsMerchant();
        locatedAt(39.9, 116.4);
        Activity auth = confirmFirstWaitingOrder();
        assertTrue(String.valueOf(auth), auth instanceof StagingOcrAuthActivity);
        // LocationCache holds the fix as JSON. A longitude of 116.4, within 1e-6, shows that the
        // fix locatedAt fed reached the app's cache.
        assertEquals(116.4, LocationCache.INSTANCE.getLocationJson().optDouble("longitude"), 1e-6);
        // Front side first, then back. Each click opens the photo screen and Screens.takePhoto
        // completes it, so both sides are read before the fields are checked.
        for (int side : new int[]{R.id.layout_card_face, R.id.layout_card_back}) {
            auth.findViewById(side).performClick();
            Screens.takePhoto(auth, StagingOcrTakePhotoActivity.class);
        }
        JsonObject p = backend.user(PHONE).getAsJsonObject("person");
        EditText idNo = auth.findViewById(R.id.ed_ocr_id_no);
        // The ID-number field fills in only after the OCR answer, so its being non-empty is the
        // signal for the asserts below.
        Screens.until(() -> idNo.getText().length() > 0);
        assertEquals(p.get("idCardNo").getAsString(), idNo.getText().toString());
        Screens.show("staging-ocr-auth", auth);
        ((CheckBox) auth.findViewById(R.id.ck_protocol)).setChecked(true);
        auth.findViewById(R.id.tv_check).performClick();
        Activity face = Screens.next(auth);
        assertTrue(String.valueOf(face), face instanceof StagingFaceCheckActivity);
        // The card bean passed on must carry the seeded person's name and an image url under
        // /files/, which ties the uploads to what the face screen receives.
        StagingOcrCardBean card = face.getIntent().getParcelableExtra("ocrCardBean");
        assertEquals(p.get("name").getAsString(), card.getName());
        assertTrue(card.getImageUrl(), card.getImageUrl().contains("/files/"));
        assertEquals("FQ001", face.getIntent().getStringExtra("current_order_no"));
    }

    /** an ID card whose expiry OCR leaves blank, set to long-term on the form, goes on to the face check. */
    @Test
    public void longTermExpiryLetsTheIdGoToTheFaceCheck() {
        loginAsMerchant();
        locatedAt(39.9, 116.4);
        JsonObject p = backend.user(PHONE).getAsJsonObject("person");
        // Blanking the expiry before the photos makes the OCR read give the form an empty expiry.
        p.addProperty("idExpiryDate", "");
        // Unlike the first test, this one opens the ID screen directly, without going through the
        // order list.
        Activity auth = Robolectric.buildActivity(StagingOcrAuthActivity.class).setup().get();
        for (int side : new int[]{R.id.layout_card_face, R.id.layout_card_back}) {
            auth.findViewById(side).performClick();
            Screens.takePhoto(auth, StagingOcrTakePhotoActivity.class);
        }
        EditText idNo = auth.findViewById(R.id.ed_ocr_id_no);
        Screens.until(() -> idNo.getText().length() > 0);
        // The backend value is restored only after the ID number shows, so the form has already
        // been filled from the blank expiry.
        p.addProperty("idExpiryDate", "2035-01-01");
        auth.findViewById(R.id.layout_expiry_date).performClick();
        // Tapping the expiry row opens a dialog, and confirming it with tv_sure is the long-term
        // choice the test name refers to.
        Screens.dialog(R.id.tv_sure).findViewById(R.id.tv_sure).performClick();
        ((CheckBox) auth.findViewById(R.id.ck_protocol)).setChecked(true);
        auth.findViewById(R.id.tv_check).performClick();
        Activity face = Screens.next(auth);
        assertTrue(String.valueOf(face), face instanceof StagingFaceCheckActivity);
    }

    /** each status tab lists the backend's orders of that status; the wait-confirm badge shows their count. */
    @Test
    public void tabsListTheOrdersOfTheirStatus() {
        loginAsMerchant();
        StagingOrderActivity a = Robolectric.buildActivity(StagingOrderActivity.class).setup().get();
        Screens.idle(0);
        ViewPager pager = a.findViewById(R.id.viewpager);
        // The rows are, in order, the all, wait-confirm, wait-pay and repaying tabs. The all tab
        // holds the four seeded orders, and each status tab holds one.
        String[][] expected = {{"FQ001", "FQ002", "FQ003", "FQ004"}, {"FQ001"}, {"FQ002"}, {"FQ003"}};
        for (int tab = 0; tab < expected.length; tab++) {   // all, wait-confirm, wait-pay, repaying
            View page = Screens.page(pager, tab);
            RecyclerView rv = page.findViewById(R.id.rv_list);
            int want = expected[tab].length;
            // want is copied to a local because a lambda can only read effectively final locals,
            // and the loop index tab changes.
            Screens.until(() -> rv.getAdapter().getItemCount() == want);
            assertEquals("tab " + tab, expected[tab].length, rv.getAdapter().getItemCount());
            Screens.show("staging-order-" + tab, page);
            // The list is laid out before reading so that its rows have views for Screens.texts to
            // read.
            Screens.layout(rv, 9000);
            List<String> shown = Screens.texts(rv);
            for (String no : expected[tab]) assertTrue(no + " in " + shown, String.join("|", shown).contains(no));
        }
        TextView badge = a.findViewById(R.id.tv_unsure);
        // The expected badge text "1" matches the single wait-confirm order, FQ001.
        Screens.until(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
        assertTrue(backend.calls.stream().anyMatch(c -> c.get("path").getAsString().endsWith("stageOrder/confirmOrderCount")));
    }
}
