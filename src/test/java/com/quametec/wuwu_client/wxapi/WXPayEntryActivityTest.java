/*
 * Tests the screen WeChat opens with a payment's outcome. An order is paid by WeChat through
 * WXAPIFactory, whose answerPaid switch chooses a paid or a cancelled answer, and the result
 * dialog's text and OK button are checked. A third test opens the screen directly with the other
 * error codes and closes it with back.
 */
package com.quametec.wuwu_client.wxapi;

import static com.quametec.wuwu_client.Screens.LAT;
import static com.quametec.wuwu_client.Screens.LNG;
import static com.quametec.wuwu_client.Screens.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.Screens;
import com.quametec.wuwu_client.activity.profie.OrderDetailActivity;
import com.quametec.wuwu_client.activity.profie.OrderPayActivity;
import com.quametec.wuwu_client.activity.profie.OrderPayActivityTest;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = Screens.backend();
        Screens.setLocation(LAT, LNG);
    }

    /**
     * answerPaid is a static switch, so it is set back to unpaid after every test and a paid
     * answer does not carry over.
     */
    @After
    public void unpaid() {
        WXAPIFactory.answerPaid(false);
    }

    /** Pays a trip with WeChat and returns the result screen WeChat brings up. */
    private WXPayEntryActivity paidWithWeChat() throws Exception {
        // Logs in, brings an order to the pay screen through OrderPayActivityTest, picks WeChat
        // and submits, then opens the screen WeChat's answer started.
        Screens.login(backend, "13800000090");
        OrderPayActivity pay = OrderPayActivityTest.paying(backend, 0, 0, null);
        Screens.click(pay, R.id.rbWeixin);
        Screens.click(pay, R.id.btnSubmit);
        return Screens.open(Screens.waitForStarted("WeChat's answer"));
    }

    /**
     * Reads the latest dialog's result text, so it must be called after the screen shows its
     * dialog.
     */
    private static String result() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvResult)).getText().toString();
    }

    @Test
    public void unpaidSaysCancelledAndOkOnlyCloses() throws Exception {
        WXPayEntryActivity screen = paidWithWeChat();
        assertEquals("支付结果：用户取消", result());
        ShadowDialog.getLatestDialog().findViewById(R.id.btntrue).performClick();
        assertTrue(screen.isFinishing());
        // After a cancel, OK only closes the screen and no trip screen follows.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void paidSaysSuccessAndOkOpensTheTrip() throws Exception {
        WXAPIFactory.answerPaid(true);
        WXPayEntryActivity screen = paidWithWeChat();
        assertEquals("支付成功", result());
        ShadowDialog.getLatestDialog().findViewById(R.id.btntrue).performClick();
        Intent detail = shadowOf(app()).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The trip opened is the backend's first order, the one this test paid.
        assertEquals(backend.orders.keySet().iterator().next(), detail.getStringExtra("order_id"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theOtherCodesAndBack() throws Exception {
        String[] said = { "支付结果：签名错误", "支付结果：支付失败" };
        // Each code is paired with the text at the same index in said. Every round opens a fresh
        // screen, and back on its dialog must finish it.
        int[] codes = { -1, -3 };
        for (int i = 0; i < codes.length; i++) {
            WXPayEntryActivity screen = Screens.open(WXPayEntryActivity.class, new Intent()
                    .putExtra(WXAPIFactory.EXTRA_TYPE, 5).putExtra(WXAPIFactory.EXTRA_ERRCODE, codes[i]));
            assertEquals(said[i], result());
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(screen.isFinishing());
        }
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
