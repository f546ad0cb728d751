/*
 * Robolectric tests of the waiting screen opened after an order is placed. Each test logs TEL in,
 * places an order on the backend, starts WaitActivity with the order id and both addresses as
 * extras, and then advances the paused main looper with seconds(). The countdown, the polls and
 * the hand-off to CurrentOrderDetailActivity therefore happen only when a test lets time pass.
 */
package com.quametec.wuwu_client.activity.home;

import static com.quametec.wuwu_client.Screens.LAT;
import static com.quametec.wuwu_client.Screens.LNG;
import static com.quametec.wuwu_client.Screens.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.Screens;
import com.quametec.wuwu_client.activity.profie.CurrentOrderDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class WaitActivityTest {
    /**
     * Phone number that logs in and places every order in this class.
     */
    private static final String TEL = "13800000040";
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = Screens.backend();
        Screens.setLocation(LAT, LNG);
    }

    /** The waiting screen as the order screen opens it for an order placed on the backend. */
    private ActivityController<WaitActivity> waitingScreen() throws Exception {
        Screens.login(backend, TEL);
        String id = Screens.order(backend, TEL, "1");
        // Only built, not created, so each test picks its own lifecycle steps; orderId() reads the
        // id back from the "Order_id" extra.
        return Robolectric.buildActivity(WaitActivity.class, new Intent(app(), WaitActivity.class).putExtra("Order_id", id)
                .putExtra("start_address", "北京市东城区东长安街").putExtra("end_address", "国贸大厦"));
    }

    private WaitActivity waiting() throws Exception {
        // setup() creates, starts and resumes the screen; the 0.3 s idle lets work the screen
        // posts on opening, such as the popup, run before the test looks.
        WaitActivity wait = waitingScreen().setup().get();
        seconds(0.3);
        return wait;
    }

    private static void seconds(double s) {
        // Truncates to whole milliseconds, e.g. 0.3 gives 300 ms, and runs each main-looper task
        // that falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (s * 1000)));
    }

    private String orderId(WaitActivity wait) {
        return wait.getIntent().getStringExtra("Order_id");
    }

    @Test
    public void theCountdownAsksEveryThreeSecondsUntilADriverAccepts() throws Exception {
        WaitActivity wait = waiting();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        TextView time = (TextView) popup.getContentView().findViewById(R.id.tvTime);
        assertNotNull(popup.getContentView().findViewById(R.id.ivImg1).getAnimation());
        assertNotNull(popup.getContentView().findViewById(R.id.ivImg2).getAnimation());
        // The label carries a trailing "s"; if it reads "40s" now, it must read "37s" three
        // seconds later.
        int left = Integer.parseInt(time.getText().toString().replace("s", ""));
        long polls = backend.count("Customer_GetIsAcceptOrder");
        seconds(3);
        assertEquals((left - 3) + "s", time.getText().toString());
        // Exactly one new "Customer_GetIsAcceptOrder" request in those three seconds pins the poll
        // interval.
        Screens.waitFor("a poll", () -> backend.count("Customer_GetIsAcceptOrder") == polls + 1);

        Screens.drive(backend, orderId(wait), "Accept");
        // The acceptance is only seen on a later poll, so three more seconds must pass before the
        // trip screen starts.
        seconds(3);
        Intent trip = Screens.waitForStarted("the current trip");
        assertEquals(CurrentOrderDetailActivity.class.getName(), trip.getComponent().getClassName());
        assertEquals(orderId(wait), trip.getStringExtra("order_id"));
        assertTrue(wait.isFinishing());
    }

    @Test
    public void anAcceptanceAfterTheScreenCameBackOpensTheTrip() throws Exception {
        ActivityController<WaitActivity> screen = waitingScreen().setup();
        seconds(0.3);
        // Pausing and resuming before the acceptance checks that the resumed screen still notices
        // it.
        screen.pause().resume();
        Screens.drive(backend, orderId(screen.get()), "Accept");
        seconds(3);
        Intent trip = Screens.waitForStarted("the current trip");
        assertEquals(CurrentOrderDetailActivity.class.getName(), trip.getComponent().getClassName());
    }

    @Test
    public void leavingAtOnceNeitherCrashesNorLocates() throws Exception {
        // Destroyed straight after create; a second of idle must then neither throw nor send a
        // "Customer_DriverList" request.
        waitingScreen().create().destroy();
        seconds(1);
        assertEquals(0, backend.count("Customer_DriverList"));
    }

    @Test
    public void cancellingAsksThenCancelsOnTheBackend() throws Exception {
        WaitActivity wait = waiting();
        Screens.click(wait, R.id.btnRight);
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.btnCancelOrder).performClick();
        Screens.waitFor("the cancel", () -> "取消订单成功".equals(Screens.lastToast()));
        // 99 is the status a cancelled order holds on the backend throughout these tests.
        assertEquals(99, backend.order(orderId(wait)).status);
        assertTrue(wait.isFinishing());
    }

    @Test
    public void atZeroTheNoDriverDialogShowsAndTheOrderIsCancelled() throws Exception {
        WaitActivity wait = waiting();
        // 121 seconds runs the countdown past zero, so the screen cancels the order by itself.
        seconds(121);
        Screens.waitFor("the cancel", () -> backend.order(orderId(wait)).status == 99);
        Dialog none = null;
        // Keeps the last shown dialog that has a tvMsg view; if none does, none stays null and the
        // next line fails.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(R.id.tvMsg) != null) none = d;
        assertTrue(none.isShowing());
        assertEquals("附近暂时没有司机应答，请稍后再试",
                ((TextView) none.findViewById(R.id.tvMsg)).getText().toString());
        // The automatic cancel carries reason "0", and the screen waits for OK before finishing.
        assertEquals("0", backend.order(orderId(wait)).cancel_reason);
        assertFalse(wait.isFinishing());
        none.findViewById(R.id.btnOk).performClick();
        assertTrue(wait.isFinishing());
    }
}
