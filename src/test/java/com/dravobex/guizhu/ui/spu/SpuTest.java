/*
 * Covers adding goods by barcode in two tests. One finds a catalogue item and puts it on the
 * merchant's shelf; the other applies for a new item with every photo slot filled through the
 * PictureSelector library and the app's image process screen. openedUrls drains started intents to
 * check which web page opened. paceTaps, slot and takePhoto handle one photo each: reset the
 * library's double-tap guard, lay out the list and tap the slot, then pick, complete, crop and
 * upload, and feed the process screen's result back to the selector. The finished application is
 * read from the backend's approvals array and then reopened to check that it is read-only.
 */
package com.dravobex.guizhu.ui.spu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dravobex.guizhu.AppTest;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.Screens;
import com.dravobex.guizhu.ui.spu.activity.SpuAddActivity;
import com.dravobex.guizhu.ui.spu.activity.SpuAddImageProcessActivity;
import com.dravobex.guizhu.ui.webview.UrlConfig;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

public class SpuTest extends AppTest {

    /** The urls of the screens opened since the last call. */
    static List<String> openedUrls() {
        List<String> urls = new ArrayList<>();
        // Drains the queue: nextIntent gives null once it is empty, so calling this first discards
        // screens opened earlier.
        for (Intent i; (i = Screens.nextIntent()) != null; ) urls.add(i.getStringExtra("url"));
        return urls;
    }

    @Test
    public void barcodeFoundInTheCatalogueIsAddedToMyGoods() {
        loginAsMerchant();
        SpuAddActivity a = Robolectric.buildActivity(SpuAddActivity.class).setup().get();
        EditText barcode = a.findViewById(R.id.et_barcode);
        barcode.setText("6900000000011");
        // The search editor action starts the lookup as the keyboard's search key would.
        barcode.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.settle();
        Dialog goods = Screens.dialog();
        assertTrue(Screens.show("spu-goods", goods).contains("矿泉水 550ml"));
        RecyclerView rows = goods.findViewById(R.id.rl_goods);
        // Laying out the dialog's list gives row 0 a view holder to tap.
        Screens.layout(rows, 1920);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_add).performClick();
        EditText price = goods.findViewById(R.id.et_price);
        // Adding the catalogue row fills the retail price from the catalogue, 2.00 here.
        assertEquals("2.00", price.getText().toString());

        price.setText("");
        goods.findViewById(R.id.tv_commit).performClick();
        assertEquals("零售价必填", Screens.toast());

        price.setText("2.5");
        ((EditText) goods.findViewById(R.id.et_cost)).setText("1.2");
        // Discards earlier intents so the check below sees only screens opened by this commit.
        openedUrls();
        goods.findViewById(R.id.tv_commit).performClick();
        Screens.settle();
        // The shelf is keyed by SPU id, and cost and guideSalePrice keep the typed strings.
        JsonObject onShelf = backend.user(PHONE).getAsJsonObject("shelf").getAsJsonObject("SPU1");
        assertEquals("1.2", onShelf.get("cost").getAsString());
        assertEquals("2.5", onShelf.get("guideSalePrice").getAsString());
        assertTrue(openedUrls().contains(UrlConfig.myGoodsUrl));
    }

    /** From the web page's applyNewCommodity, barcode typed and scanned, fields, every photo slot through PictureSelector
     *  and the process screen (the first also drawn on and cut out), submitted; the stand-in holds the approval. */
    @Test
    public void newGoodsApplicationWithAllPhotosIsSubmitted() throws Exception {
        Activity main = loginAsMerchant();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO);
        new com.dravobex.guizhu.ui.webview.WebJsBridge(main).applyNewCommodity();
        Screens.idle(10);
        SpuAddActivity a = (SpuAddActivity) Screens.next(main);
        EditText barcode = a.findViewById(R.id.et_barcode);
        barcode.setText("6900000000011");
        barcode.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.dialog(R.id.tv_close).findViewById(R.id.tv_close).performClick();     // same barcode, other packaging: go on applying
        a.findViewById(R.id.tv_scan_69).performClick();
        // The scan screen is started for a result. The barcode in SCAN_RESULT replaces the typed
        // one, as the form text checked below shows.
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).getNextStartedActivity();     // the scan screen answers as it does on a decoded barcode
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "6911111111111"));
        Screens.settle();
        int[] fields = {R.id.et_brand_name, R.id.et_spu_name, R.id.et_spu_taste, R.id.et_net_ratio, R.id.et_qua_num};
        String[] values = {"示例", "苏打水", "原味", "500", "12"};
        // values[f] goes into fields[f]. Brand, name, taste and net content join with the chosen
        // unit into the product name checked below.
        for (int f = 0; f < fields.length; f++) ((EditText) a.findViewById(fields[f])).setText(values[f]);
        // Each unit dialog takes row 0 of its rl list and is confirmed with tv_sure.
        for (int unit : new int[]{R.id.tv_product_spec, R.id.tv_ratio_unit, R.id.tv_qua_unit}) {
            a.findViewById(unit).performClick();
            Dialog d = Screens.dialog();
            Screens.tapRow(d.findViewById(R.id.rl), 0);
            d.findViewById(R.id.tv_sure).performClick();
        }
        java.io.File src = new java.io.File(a.getCacheDir(), "pick.jpg");
        // A 400x300 red JPEG in the cache dir serves as the picked image for every slot.
        android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888);
        bm.eraseColor(android.graphics.Color.RED);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(src)) { bm.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out); }
        RecyclerView slots = a.findViewById(R.id.rl_sku_add);
        assertTrue(Screens.show("spu-form", a).containsAll(java.util.Arrays.asList("示例苏打水原味500g", "6911111111111")));
        int shots = 0;
        for (int p = 0; p < slots.getAdapter().getItemCount(); p++) {
            paceTaps();
            slot(slots, p).performClick();     // a group slot opens its sub-slots, a single one the picker
            Dialog more = Screens.dialog();
            // A showing dialog appears only for a group slot; otherwise the inner loop runs once,
            // for the slot itself.
            RecyclerView subs = more != null && more.isShowing() ? more.findViewById(R.id.rl) : null;
            for (int q = 0; q < (subs == null ? 1 : subs.getAdapter().getItemCount()); q++) {
                if (subs != null) { paceTaps(); slot(subs, q).performClick(); }
                // shots++ == 0 is true only for the very first photo, so only that one is drawn on
                // and cut out.
                takePhoto(a, src, shots++ == 0);
            }
            // Closes the sub-slot dialog so the next outer slot's tap reaches the form.
            if (subs != null) more.findViewById(R.id.iv_cancel).performClick();
        }
        // Ten photos across all slots and sub-slots; the approval must carry the same number of
        // medias.
        assertEquals(10, shots);
        a.findViewById(R.id.tv_operation).performClick();
        // Submitting finishes the form once the approval has been sent.
        Screens.until(a::isFinishing);
        JsonObject ap = backend.arr("approvals").get(backend.arr("approvals").size() - 1).getAsJsonObject();
        assertEquals("6911111111111", ap.get("barcode").getAsString());
        // The expected name is rebuilt from the typed fields plus the unit the server stored.
        assertEquals("示例苏打水原味500" + ap.get("netRatioUnit").getAsString(), ap.get("prefSpuName").getAsString());
        assertEquals(10, ap.getAsJsonArray("medias").size());
        for (com.google.gson.JsonElement m : ap.getAsJsonArray("medias")) assertTrue(m.toString(), m.getAsJsonObject().get("mediaUrl").getAsString().contains("/files/"));
        // reopened from the web page, the application under review reads back and can't be edited
        new com.dravobex.guizhu.ui.webview.WebJsBridge(main).applyNewCommodity("{\"approvalCode\":\"" + ap.get("approvalCode").getAsString() + "\"}");
        Screens.idle(10);
        SpuAddActivity pending = (SpuAddActivity) Screens.next(main);
        // The pending form loads its data asynchronously, so the name is waited on first.
        Screens.until(() -> "苏打水".equals(((EditText) pending.findViewById(R.id.et_spu_name)).getText().toString()));
        // An application under review shows disabled fields and no operation button.
        assertTrue(Screens.show("spu-pending", pending).toString(), !pending.findViewById(R.id.et_spu_name).isEnabled());
        assertEquals(View.GONE, pending.findViewById(R.id.tv_operation).getVisibility());
    }

    /** PictureSelector drops a tap within 600 ms (elapsedRealtime) of its last; the paused test clock hardly moves,
     *  so the pause a person makes between two photos is given to it here instead of 600 ms of the app's 5.5 s. */
    static void paceTaps() throws Exception {
        // lastClickTime is a private static field, so it is reached by reflection, and setLong
        // takes null as its target.
        java.lang.reflect.Field last = com.luck.picture.lib.utils.DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, android.os.SystemClock.elapsedRealtime() - 600);
    }

    static View slot(RecyclerView rv, int pos) {
        rv.requestLayout();     // the whole list, as scrolled into view
        // A 6000-high layout gives rows far down the list a view holder; without one,
        // findViewHolderForAdapterPosition returns null.
        Screens.layout(rv, 6000);
        return rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.ll_photo);
    }

    /** A photo slot tapped: PictureSelector opens, the picture is picked and completed, the process screen crops
     *  (the first also draws and cuts out) and uploads, and its result returns through PictureSelector. */
    static void takePhoto(Activity a, java.io.File src, boolean cutOut) {
        Activity sel = Screens.next(a);
        Screens.settle();
        // The picked file goes straight into the selector's shared result list, as a gallery tap
        // would put it.
        com.luck.picture.lib.config.SelectorProviders.getInstance().getSelectorConfig().addSelectResult(com.luck.picture.lib.entity.LocalMedia.generateLocalMedia(sel, src.getPath()));
        // ps_complete_select is the library's id, so it is looked up by name in the app's
        // resources.
        sel.findViewById(sel.getResources().getIdentifier("ps_complete_select", "id", sel.getPackageName())).performClick();
        // Completing starts the process screen for a result, and that intent is used to build it.
        ShadowActivity.IntentForResult crop = shadowOf(sel).getNextStartedActivityForResult();
        Activity p = Robolectric.buildActivity(SpuAddImageProcessActivity.class, crop.intent).setup().get();
        Screens.show("spu-crop", p);
        Screens.settle();
        // The crop is applied first; the doodle area appears once it is done.
        p.findViewById(R.id.tv_crop).performClick();
        Screens.until(() -> p.findViewById(R.id.fl_doodle).getVisibility() == View.VISIBLE);
        if (cutOut) {
            View tuya = ((android.view.ViewGroup) p.findViewById(R.id.fl_doodle)).getChildAt(0);
            // Actions 0, 2 and 1 are down, move and up, at 10, 90 and 50 on both axes, so the
            // stroke covers some area.
            for (int act : new int[]{0, 2, 1}) tuya.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, act, 10 + act * 40, 10 + act * 40, 0));   // a stroke drawn
            p.findViewById(R.id.tv_kt).performClick();
            // Waits for the imageSegment request and for the cutting-out text to leave the screen
            // before committing.
            Screens.until(() -> backend.calls.stream().anyMatch(c -> c.get("path").getAsString().endsWith("imageSegment")) && !Screens.show("spu-cut", p).contains("正在抠图中..."));
        }
        p.findViewById(R.id.tv_commit).performClick();
        Screens.until(p::isFinishing);
        // The process screen's result code and intent become the selector's for-result answer,
        // after which the selector finishes and returns the photo to the form.
        shadowOf(sel).receiveResult(crop.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        Screens.until(sel::isFinishing);
    }
}
