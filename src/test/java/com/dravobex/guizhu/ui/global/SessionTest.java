/*
 * Covers the session's life: SMS-code login, a rejected password, logout, being logged out from
 * elsewhere, the update dialog with its APK download, the partner page auth code, and the register
 * and forget links. Several tests call `drain` before a tap, so the next started screen they read
 * comes from that tap and not from screens queued earlier.
 */
package com.dravobex.guizhu.ui.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dravobex.guizhu.AppTest;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.Screens;
import com.dravobex.guizhu.event.TokenHolder;
import com.dravobex.guizhu.ui.global.activity.LoginActivityNew;
import com.dravobex.guizhu.ui.global.activity.MainActivity;
import com.dravobex.guizhu.ui.global.activity.SendSmsActivity;
import com.dravobex.guizhu.ui.mine.activity.SetActivity;
import com.dravobex.guizhu.ui.webview.UrlConfig;
import com.dravobex.guizhu.utils.PermissionHelper;
import com.dravobex.guizhu.utils.UserPrefs;
import com.dravobex.guizhu.widget.dialog.UpdateDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

public class SessionTest extends AppTest {

    /** The url extra of the next screen started anywhere (the webView route), or null. */
    static String nextUrl() {
        // Consumes one started intent; a test that expects a url must make sure no other intent
        // was started before it.
        Intent i = Screens.nextIntent();
        return i == null ? null : i.getStringExtra("url");
    }

    /**
     * Discards every started intent queued so far.
     */
    static void drain() {
        while (Screens.nextIntent() != null) ;
    }

    /**
     * Each character goes into the `view_code` child at the same index. A code longer than the
     * child count would make `getChildAt` return null.
     */
    static void typeCode(SendSmsActivity sms, String code) {
        ViewGroup view = sms.findViewById(R.id.view_code);
        for (int i = 0; i < code.length(); i++) ((EditText) view.getChildAt(i)).setText(code.substring(i, i + 1));
        Screens.settle();
    }

    @Test
    public void smsCodeLoginOpensTheMainScreen() {
        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        // Switches the login form to SMS-code mode; typing the phone then triggers the account
        // check.
        login.findViewById(R.id.tv_verify_code_login).performClick();
        ((EditText) login.findViewById(R.id.ed_phone)).setText(PHONE);
        Screens.settle();                                   // verifyRegister answers: the account exists
        login.findViewById(R.id.tv_login).performClick();
        Screens.settle();
        // The backend records the code it sends, so the test types the same code the app asked
        // for.
        String code = backend.lastSmsCode(PHONE);
        assertNotNull("getVerifyCode issued a code", code);
        SendSmsActivity sms = (SendSmsActivity) Screens.next(login);
        // The code screen shows the phone masked, with its middle four digits hidden.
        assertTrue(Screens.show("sms-code", sms).toString().contains("138****0000"));
        typeCode(sms, code);
        untilLoggedIn();
        // The backend's token map sends the stored token to the logged-in user's uid.
        assertEquals(backend.user(PHONE).get("uid").getAsString(), backend.tokens.get(UserPrefs.getToken()));
        assertEquals(PHONE, UserPrefs.getUserBean().getPhoneNum());
        assertTrue(Screens.next(login) instanceof MainActivity);
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStoresNoToken() {
        // The token count is taken first, so a token issued for the failed login would be seen.
        int tokens = backend.tokens.size();
        Activity next = login(PHONE, "wrong999");
        assertEquals("账号或密码错误", Screens.toast());
        assertNull(next);
        assertTrue(UserPrefs.getToken().isEmpty());
        assertEquals(tokens, backend.tokens.size());
    }

    @Test
    public void logoutEndsTheSessionOnBothSides() {
        loginAsMerchant();
        String token = UserPrefs.getToken();
        assertTrue(backend.tokens.containsKey(token));
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        Screens.settle();
        // Intents started while the settings screen loads are dropped, so `Screens.next(set)`
        // below sees the login screen that logout opens.
        drain();
        set.findViewById(R.id.btn_logout).performClick();
        Screens.settle();
        assertFalse(backend.tokens.containsKey(token));
        assertTrue(UserPrefs.getToken().isEmpty());
        assertTrue(set.isFinishing());
        assertTrue(Screens.next(set) instanceof LoginActivityNew);
    }

    @Test
    public void loginElsewhereShowsTheSingleLoginDialogAndConfirmLogsOut() {
        loginAsMerchant();
        String token = UserPrefs.getToken();
        // Moving the token from `tokens` to `kicked` makes the backend treat later requests with
        // it as coming from a session logged in elsewhere.
        backend.kicked.put(token, backend.tokens.remove(token));   // the same user logged in on another phone
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();   // asks app/user/permission
        Screens.settle();
        Dialog d = Screens.dialog();
        assertNotNull("single-login dialog", d);
        assertTrue(Screens.show("single-login", d).toString().contains("other终端上登录"));
        // The token is already cleared while the dialog is up, before the user confirms.
        assertTrue(UserPrefs.getToken().isEmpty());
        drain();
        d.findViewById(R.id.tv_sure).performClick();
        assertTrue(Screens.next(set) instanceof LoginActivityNew);
    }

    @Test
    public void mainOpenedAfterAPermissionSwitchStillShowsTheUpdateDialog() {
        // 9.9.9 is taken as newer than the app's own version, which makes the main screen offer an
        // update.
        backend.db.getAsJsonObject("version").addProperty("versionNumber", "9.9.9");
        PermissionHelper.INSTANCE.setIsChecked(true);   // as a switch leaves it
        loginAsMerchant();
        Screens.settle();
        // Without this second of clock, the dialog check could run before the update check has
        // shown anything.
        Screens.idle(1000);
        assertTrue(String.valueOf(Screens.dialog()), Screens.dialog() instanceof UpdateDialog);
    }

    @Test
    public void newerVersionShowsTheUpdateDialogAndDownloadsTheApk() throws Exception {
        backend.db.getAsJsonObject("version").addProperty("versionNumber", "9.9.9");
        // The four-byte file is what the download must write in full; both the file length and the
        // content read below are checked against 4.
        backend.files.put("guizhu_android.apk", new byte[]{1, 2, 3, 4});
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);   // a phone with storage
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = loginAsMerchant();
        Screens.settle();
        Screens.idle(1000);
        Dialog d = Screens.dialog();
        assertTrue(String.valueOf(d), d instanceof UpdateDialog);
        assertTrue(Screens.show("update", d).contains("V9.9.9"));
        // With storage reported as removed the download doesn't start, and the buttons row stays
        // visible.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);   // no storage: the button comes back
        d.findViewById(R.id.tv_update).performClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.rl_btn).getVisibility());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        d.findViewById(R.id.tv_update).performClick();
        // The loop allows at most ten settles for the download to finish and close the dialog, so
        // a stuck download fails the test instead of hanging it.
        for (int i = 0; i < 10 && d.isShowing(); i++) Screens.settle();
        // The APK is expected under the first external files directory, with the same name the
        // backend serves.
        File apk = new File(androidx.core.content.ContextCompat.getExternalFilesDirs(main, null)[0], "guizhu_android.apk");
        assertEquals(4, apk.length());
        assertFalse(d.isShowing());
        // Intents other than the install `ACTION_VIEW` are skipped; a null here means no installer
        // was started.
        Intent install = Screens.nextIntent();
        while (install != null && !Intent.ACTION_VIEW.equals(install.getAction())) install = Screens.nextIntent();
        assertNotNull("installer", install);
        assertEquals("content", install.getData().getScheme());   // the installer reads the APK through the app's FileProvider
        // Reading the content URI back through the resolver must give the same four bytes that
        // were downloaded.
        assertEquals(4, main.getContentResolver().openInputStream(install.getData()).readAllBytes().length);
    }

    @Test
    public void tokenHolderOpensThePartnerPageWithAnAuthCode() {
        Activity main = loginAsMerchant();
        Screens.settle();
        drain();
        EventBus.getDefault().post(new TokenHolder("https://partner.example/h5/page"));
        Screens.settle();
        String url = nextUrl();
        assertNotNull(url);
        // The app appends the auth code and `type=QXZT` to the posted page URL. The code starts
        // with "ac", like the backend's codes.
        assertTrue(url, url.matches("https://partner\\.example/h5/page\\?code=ac\\w+&type=QXZT"));
        // The code is cut between "code=" (five characters) and "&type". For example,
        // `...?code=acX1&type=QXZT` gives `acX1`, which the backend must map to this user's uid.
        String code = url.substring(url.indexOf("code=") + 5, url.indexOf("&type"));
        assertEquals(backend.user(PHONE).get("uid").getAsString(), backend.authCodes.get(code));
    }

    @Test
    public void registerAndForgetLinksOpenTheirPages() {
        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        String url = nextUrl();
        // The register page gets `systemSign=HZG` and a URL that carries the privacy agreement's
        // title.
        assertTrue(url, url.startsWith(UrlConfig.signupUrl + "?systemSign=HZG") && url.contains("《用户隐私协议》"));
        login.findViewById(R.id.tv_forget_password).performClick();
        url = nextUrl();
        assertTrue(url, url.startsWith(UrlConfig.forgetUrl + "?systemSign=HZG") && url.contains(UrlConfig.agreement1Url));
    }
}
