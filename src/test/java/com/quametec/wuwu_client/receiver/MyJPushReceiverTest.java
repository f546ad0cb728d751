/*
 * Robolectric tests of how the app handles an opened JPush notification, and of the time-to-pay
 * dialog. push sends the notification-opened broadcast to the app's own package, with an extra
 * JSON whose txt holds order 42, a type and the content, then idles the main looper so the
 * receiver runs before the test looks at started activities. A type "1" push starts StartActivity,
 * which hands on to the main screen and then the current trip for the same order. A type "2" push
 * starts nothing.
 */
package com.quametec.wuwu_client.receiver;

import static com.quametec.wuwu_client.Screens.LAT;
import static com.quametec.wuwu_client.Screens.LNG;
import static com.quametec.wuwu_client.Screens.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.Screens;
import com.quametec.wuwu_client.activity.home.StartActivity;
import com.quametec.wuwu_client.activity.profie.CurrentOrderDetailActivity;
import com.quametec.wuwu_client.slide.MainNewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class MyJPushReceiverTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = Screens.backend();
        Screens.setLocation(LAT, LNG);
    }

    private void push(String type) {
        // setPackage keeps the broadcast within this app.
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app().getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA,
                        "{\"txt\":{\"order_id\":\"42\",\"type\":\"" + type + "\",\"content\":\"请支付车费\"}}");
        app().sendBroadcast(opened);
        // Runs the queued main-looper work, so anything the receiver starts has been recorded by
        // the time the test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTimeToPayPushLeadsThroughTheStartToTheCurrentTrip() throws Exception {
        // A logged-in member's main screen is open before the push arrives.
        MainNewActivity before = Screens.mainScreen(backend, "13800000020");
        push("1");
        Intent start = Screens.waitForStarted("the start");
        assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
        // StartActivity receives time_to_pay as 9527 together with the order id; opening it leads
        // on to MainNewActivity.
        assertEquals(9527, start.getIntExtra("time_to_pay", 0));
        assertEquals("42", start.getStringExtra("order_id"));

        Screens.open(start);
        Intent main = Screens.waitForStarted("the main screen");
        assertEquals(MainNewActivity.class.getName(), main.getComponent().getClassName());
        // Opening the main screen with that intent starts the current trip for order 42.
        Screens.open(main);
        Intent trip = Screens.waitForStarted("the current trip");
        assertEquals(CurrentOrderDetailActivity.class.getName(), trip.getComponent().getClassName());
        assertEquals("42", trip.getStringExtra("order_id"));
    }

    @Test
    public void otherPushTypesOpenNothing() {
        push("2");
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void thePayDialogShowsTheContentAndOpensTheTrip() throws Exception {
        TimeToPayDialogActivity dialog = Screens.open(TimeToPayDialogActivity.class,
                new Intent().putExtra("content", "请支付车费").putExtra("order_id", "42"));
        assertEquals("请支付车费", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // The OK button opens the current trip for the order passed in and finishes the dialog.
        Screens.click(dialog, R.id.updatre_version_ok);
        Intent trip = shadowOf(app()).getNextStartedActivity();
        assertEquals(CurrentOrderDetailActivity.class.getName(), trip.getComponent().getClassName());
        assertEquals("42", trip.getStringExtra("order_id"));
        assertTrue(dialog.isFinishing());
    }
}
