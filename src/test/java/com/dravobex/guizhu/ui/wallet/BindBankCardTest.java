/*
 * Drives the wallet's bank-card flow end to end under Robolectric. A web page's bridge call opens
 * the card list, and from there the bind form looks up the bank from the card number and then asks
 * for an SMS code in a dialog. The test checks three outcomes: a form with no reserved phone sends
 * nothing, a wrong code stores no card, and the right code closes the form and the new card
 * appears on the list.
 */
package com.dravobex.guizhu.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dravobex.guizhu.AppTest;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.Screens;
import com.dravobex.guizhu.ui.wallet.activity.BindBankCardActivity;
import com.dravobex.guizhu.ui.wallet.activity.WalletBankCardActivity;
import com.dravobex.guizhu.ui.webview.activity.WebViewActivity;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class BindBankCardTest extends AppTest {
    /**
     * The card number is typed into the form, compared with the stored card's bankNo, and found on
     * the list by its last four digits.
     */
    static final String CARD = "6217001234567890";

    /** The wallet page's openBankList → card list → bind a card with the bank's SMS code → the card is listed. */
    @Test
    public void bindAnotherCardFromTheWalletPage() {
        loginAsMerchant();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("url", backend.url() + "h5/wallet")).setup().get();
        Screens.bridge(web).openBankList();
        Screens.settle();
        // The list is built from the intent the bridge call started. Its controller is kept so the
        // screen can be paused and resumed after binding.
        ActivityController<WalletBankCardActivity> listCtl = Robolectric.buildActivity(WalletBankCardActivity.class, Screens.nextIntent()).setup();
        WalletBankCardActivity list = listCtl.get();
        Screens.settle();
        // The merchant starts with no cards, so the list shows its empty view.
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_empty).getVisibility());

        list.findViewById(R.id.cl_add).performClick();
        BindBankCardActivity bind = (BindBankCardActivity) Screens.next(list);
        View priv = bind.findViewById(R.id.include_private);
        ((TextView) priv.findViewById(R.id.ed_bank_account)).setText(CARD);
        priv.findViewById(R.id.tv_search_deposit).performClick();
        Screens.settle();
        assertEquals("中国建设银行", ((TextView) priv.findViewById(R.id.tv_bank_deposit_right)).getText().toString());
        bind.findViewById(R.id.iv_protocol).performClick();
        bind.findViewById(R.id.tv_commit).performClick();  // no reserved phone: nothing is sent, no code dialog
        Screens.settle();
        // The recorded calls hold no bind request, so the form refused before reaching the
        // backend.
        assertTrue(!backend.calls.toString().contains("cardListBindBank"));
        assertTrue(Screens.dialog() == null || Screens.dialog().findViewById(R.id.et_v_code) == null);
        ((TextView) priv.findViewById(R.id.ed_reserved_phone)).setText(PHONE);
        bind.findViewById(R.id.tv_commit).performClick();
        Screens.settle();
        Dialog code = Screens.dialog();
        assertTrue(code.isShowing());
        Screens.show("bind-card-code", code);

        ((TextView) code.findViewById(R.id.et_v_code)).setText("000000");
        code.findViewById(R.id.tv_commit).performClick();
        Screens.settle();
        assertTrue(!bind.isFinishing());
        assertTrue(!backend.user(PHONE).has("cards"));

        ((TextView) code.findViewById(R.id.et_v_code)).setText(backend.lastSmsCode(PHONE));
        code.findViewById(R.id.tv_commit).performClick();
        Screens.settle();
        assertTrue(bind.isFinishing());
        JsonArray cards = backend.user(PHONE).getAsJsonArray("cards");
        assertEquals(CARD, cards.get(0).getAsJsonObject().get("bankNo").getAsString());
        // The request carried the bank code that the deposit-bank lookup filled in from the card
        // number.
        assertTrue(backend.calls.toString().contains("\"bankCode\":\"CCB\""));

        // Cycling the kept controller through pause and resume brings the list up to date. The
        // checks below expect the empty view gone.
        listCtl.pause().resume();
        Screens.settle();
        assertEquals(View.GONE, list.findViewById(R.id.tv_empty).getVisibility());
        String shown = String.join(" ", Screens.show("bank-cards", list));
        // The text on screen must hold the card's last four digits; on failure, that text is the
        // assertion message.
        assertTrue(shown, shown.contains("7890"));
    }
}
