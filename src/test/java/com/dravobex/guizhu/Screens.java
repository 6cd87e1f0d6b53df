package com.dravobex.guizhu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dravobex.guizhu.ui.webview.WebJsBridge;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** What a person sees: the visible texts of a screen, and a PNG of it under target/screens. */
public final class Screens {
    private Screens() {
    }

    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** Lays the screen out, prints its texts and saves target/screens/NAME.png of its window. */
    public static List<String> show(String name, View root) {
        int w = root.getWidth() > 0 ? root.getWidth() : 1080, h = root.getHeight() > 0 ? root.getHeight() : 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        List<String> texts = texts(root);
        System.out.println("[screen] " + name + ": " + String.join(" | ", texts));
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        File f = new File("target/screens/" + name + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return texts;
    }

    public static List<String> show(String name, Activity a) {
        return show(name, a.getWindow().getDecorView());
    }

    public static List<String> show(String name, Dialog d) {
        return show(name, d.getWindow().getDecorView());
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Waits until the latest dialog shows and holds view id; returns it. */
    public static Dialog dialog(int id) {
        until(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(id) != null);
        return dialog();
    }

    /** Lets the main looper run what is due within ms of app time (network answers arrive on it too), then a frame. */
    public static void idle(long ms) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(org.robolectric.shadows.ShadowChoreographer.getFrameDelay());
    }

    /** Waits (real time) until the background work has posted its answer to the main looper. */
    public static void settle() {
        until(() -> false, 50);
    }

    /** Like settle(), but stops as soon as done holds. */
    public static void until(java.util.function.BooleanSupplier done) {
        until(done, 100);
    }

    /** Each step runs what is due, then one frame (the choreographer is paused: a frame costs 1 ms of app time). */
    private static void until(java.util.function.BooleanSupplier done, int steps) {
        for (int i = 0; i < steps && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                return;
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(org.robolectric.shadows.ShadowChoreographer.getFrameDelay());
        }
    }

    /** The Intent of the next screen the app started (from any screen), or null. */
    public static Intent nextIntent() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The next screen the app started, built and shown; null when none. */
    public static Activity next(Activity from) {
        Intent i = Shadows.shadowOf(from).getNextStartedActivity();
        if (i == null) return null;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
            return Robolectric.buildActivity(c, i).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The text of the app's last toast (its own layout), or null. */
    public static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.tv_toast_content)).getText().toString();
    }

    /** The text that a's view id shows. */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The views under v (v too) that match, in drawing order. */
    public static List<View> views(View v, Predicate<View> match) {
        List<View> out = new ArrayList<>();
        if (match.test(v)) out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(views(((ViewGroup) v).getChildAt(i), match));
        return out;
    }

    /** The view showing text, or null. */
    public static View find(View root, String text) {
        List<View> l = views(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString().trim()));
        return l.isEmpty() ? null : l.get(0);
    }

    /** Taps the view showing text (or its nearest clickable parent), as a finger on it would. */
    public static void tap(View root, String text) {
        View v = find(root, text);
        org.junit.Assert.assertNotNull(text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /** The first WebView under root, or null. */
    public static WebView webView(View root) {
        List<View> l = views(root, v -> v instanceof WebView);
        return l.isEmpty() ? null : (WebView) l.get(0);
    }

    /** The camera screen a started for its result (of class camera), its shutter pressed, its answer handed back to a;
     *  returns that answer. */
    public static Intent takePhoto(Activity a, Class<? extends Activity> camera) {
        ShadowActivity.IntentForResult req = Shadows.shadowOf(a).getNextStartedActivityForResult();
        Activity c = Robolectric.buildActivity(camera, req.intent).setup().get();
        settle();
        c.findViewById(R.id.iv_take_photo).performClick();
        until(c::isFinishing);
        Shadows.shadowOf(a).receiveResult(req.intent, Shadows.shadowOf(c).getResultCode(), Shadows.shadowOf(c).getResultIntent());
        return Shadows.shadowOf(c).getResultIntent();
    }

    /** Lays v out 1080 px wide and h high, as a screen would (a list then has its rows). */
    public static void layout(View v, int h) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, h);
    }

    /** Turns the pager to page tab, as a tap on its tab does; returns the page's view once it is made. */
    public static View page(ViewPager pager, int tab) {
        pager.setCurrentItem(tab, false);
        Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        until(() -> f.getView() != null);
        return f.getView();
    }

    /** The bridge (jsHZG) that the screen's WebView hands its page. */
    public static WebJsBridge bridge(Activity web) {
        return (WebJsBridge) Shadows.shadowOf(webView(web.getWindow().getDecorView())).getJavascriptInterface("jsHZG");
    }

    /** Taps row pos of a list, laying it out first as the screen would, and lets the app answer. */
    public static void tapRow(RecyclerView rv, int pos) {
        layout(rv, 1920);
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
        settle();
    }
}
