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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class SpuTest extends AppTest {

    static SpuAddActivity openNewGoodsApplication() {
        return Robolectric.buildActivity(SpuAddActivity.class, new Intent(RuntimeEnvironment.getApplication(), SpuAddActivity.class)).setup().get();
    }

    /** The urls of the screens opened since the last call. */
    static List<String> openedUrls() {
        List<String> urls = new ArrayList<>();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) urls.add(i.getStringExtra("url"));
        return urls;
    }

    @Test
    public void barcodeFoundInTheCatalogueIsAddedToMyGoods() {
        loginAsMerchant();
        SpuAddActivity a = openNewGoodsApplication();
        EditText barcode = a.findViewById(R.id.et_barcode);
        barcode.setText("6900000000011");
        barcode.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.settle();
        Dialog goods = Screens.dialog();
        assertTrue(Screens.show("spu-goods", goods).contains("矿泉水 550ml"));
        RecyclerView rows = goods.findViewById(R.id.rl_goods);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_add).performClick();
        EditText price = goods.findViewById(R.id.et_price);
        assertEquals("2.00", price.getText().toString());

        price.setText("");
        goods.findViewById(R.id.tv_commit).performClick();
        assertEquals("零售价必填", toast());

        price.setText("2.5");
        ((EditText) goods.findViewById(R.id.et_cost)).setText("1.2");
        openedUrls();
        goods.findViewById(R.id.tv_commit).performClick();
        Screens.settle();
        JsonObject onShelf = backend.user(PHONE).getAsJsonObject("shelf").getAsJsonObject("SPU1");
        assertEquals("1.2", onShelf.get("cost").getAsString());
        assertEquals("2.5", onShelf.get("guideSalePrice").getAsString());
        assertTrue(openedUrls().contains(UrlConfig.myGoodsUrl));
    }

    /** H1's photo step: the picked photo cropped, drawn on, cut out (imageSegment and its download) and uploaded (uploadGoods). */
    @Test
    public void productPhotoIsCroppedCutOutAndUploaded() throws Exception {
        loginAsMerchant();
        java.io.File src = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.jpg");
        android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888);
        bm.eraseColor(android.graphics.Color.RED);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(src)) { bm.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out); }
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SpuAddImageProcessActivity.class).putExtra("srcUri", android.net.Uri.fromFile(src))
                .putExtra("destinationUri", android.net.Uri.fromFile(new java.io.File(src.getParent(), "crop.jpg"))).putExtra("imgType", "1");
        Activity a = Robolectric.buildActivity(SpuAddImageProcessActivity.class, i).setup().get();
        Screens.show("spu-crop", a);
        Screens.settle();
        a.findViewById(R.id.tv_crop).performClick();
        Screens.until(() -> a.findViewById(R.id.fl_doodle).getVisibility() == View.VISIBLE);
        View tuya = ((android.view.ViewGroup) a.findViewById(R.id.fl_doodle)).getChildAt(0);
        for (int act : new int[]{0, 2, 1}) tuya.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, act, 10 + act * 40, 10 + act * 40, 0));   // a stroke drawn
        a.findViewById(R.id.tv_kt).performClick();
        Screens.until(() -> backend.calls.stream().anyMatch(c -> c.get("path").getAsString().endsWith("imageSegment")) && !Screens.show("spu-cut", a).contains("正在抠图中..."));
        a.findViewById(R.id.tv_commit).performClick();
        Screens.until(a::isFinishing);
        String url = shadowOf(a).getResultIntent().getStringExtra("customExtraData");
        assertTrue(url, url.contains("/files/") && backend.calls.stream().anyMatch(c -> c.get("path").getAsString().endsWith("uploadGoods")));
    }

    static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((android.widget.TextView) t.getView().findViewById(R.id.tv_toast_content)).getText().toString();
    }
}
