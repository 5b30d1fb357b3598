/*
 * Tests the order screen of one paid magazine issue, reusing MagazineTest's setup and helpers to
 * open 时尚周刊 and tap its paid issue. Each purchase path is tried first without payment, where it
 * must be refused. It is tried again after the test adds an smsfee row or coins in the server
 * store.
 */
package com.torvenia.android;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.torvenia.android.MagazineTest.bar;
import static com.torvenia.android.MagazineTest.shown;
import static com.torvenia.android.MagazineTest.store;
import static com.torvenia.android.MagazineTest.top;
import static com.torvenia.android.MagazineTest.uid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.telephony.SmsManager;

import com.torvenia.stub.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.time.Duration;

/** A paid issue's order screen: buying by SMS or with coins stays refused until a test pays or credits the reader. */
@RunWith(RobolectricTestRunner.class)
public class MagazineOrderTest {

    /** 时尚周刊's paid issue 2026年第13期 (mpid 71, 5 coins). */
    @Before
    public void open() throws Exception {
        // MagazineTest.start sets the static activity that its helpers use, so it is run here
        // through a throwaway instance.
        new MagazineTest().start();
        MagazineTest.magazine("时尚周刊");
        App.tap(top(), "2026年第13期");
    }

    static AlertDialog alert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message() {
        return shadowOf(alert()).getMessage().toString();
    }

    static void ok() {
        alert().getButton(BUTTON_POSITIVE).performClick();
        App.settle();
    }

    /** The app asks the fee status 13 s after sending the texts. */
    static void sendAndWait() {
        ok();
        // idleFor advances the main looper's clock by 13 seconds, firing the app's delayed fee
        // check without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        App.settle();
    }

    @Test
    public void smsPurchaseOpensTheIssueOnlyOnceTheFeeIsPaid() {
        String uid = uid();
        App.tap(top(), "短信订购");
        // The prompt lists the service number and then two texts, DY71A and DY71B, each followed
        // by # and the reader id.
        assertEquals("10661234\nDY71A#" + uid + "\nDY71B#" + uid, message());
        sendAndWait();
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("10661234", sms.getDestinationAddress());
        assertEquals("DY71B#" + uid, sms.getText());
        assertEquals("尚未收到短信扣费，订购未成功", message());
        ok();
        assertTrue(store().rows("subscription").isEmpty());

        // An smsfee row for this reader and mpid 71 is what makes the second attempt succeed and
        // add exactly one subscription.
        store().insert("smsfee", Store.of("uid", uid, "mpid", 71));
        App.tap(top(), "短信订购");
        sendAndWait();
        assertEquals("短信扣费成功，订购已生效", message());
        ok();
        assertTrue(shown(), shown().contains("新年派对穿搭"));
        assertEquals(1, store().rows("subscription", "uid", uid).size());
    }

    @Test
    public void coinPurchaseOpensTheIssueOnlyWithEnoughCoins() {
        App.tap(top(), "金币购买");
        // With 0 coins against a price of 5, the purchase is refused and the positive button
        // offers 领取工资 instead.
        assertTrue(message(), message().startsWith("金币不足：需要5金币，您有0金币。"));
        assertEquals("领取工资", alert().getButton(BUTTON_POSITIVE).getText());
        alert().dismiss();
        assertTrue(shown(), shown().contains("短信订购"));

        // With 8 coins the purchase leaves 8 - 5 = 3. Backing out twice and reopening still shows
        // the articles, so the issue stays bought.
        store().row("reader", uid()).put("coins", "8");
        App.tap(top(), "金币购买");
        assertTrue(shown(), shown().contains("新年派对穿搭"));
        assertEquals("3", store().row("reader", uid()).get("coins"));
        bar(0);
        bar(0);
        App.tap(top(), "2026年第13期");
        assertTrue(shown(), shown().contains("新年派对穿搭"));
    }

    @Test
    public void earnCoinsOpensTheWagePage() {
        App.tap(top(), "赚金币");
        assertNotNull(top().findViewById(R.id.PaychecksTopView));
    }
}
