/*
 * Robolectric tests of the paid-trip detail screen and the cancelled-trip screen, run against an
 * in-process backend. Every test starts from the same setUp: a logged-in member whose order has
 * been driven through Accept, Arrive, Start and Finish and then settled on the backend directly,
 * so the detail screen opens on a paid trip. Tests change the order's fields on the backend before
 * opening a screen, so what the screen shows comes from that state. They check both the views and
 * what a submitted rating writes back to the order.
 */
package com.quametec.wuwu_client.activity.profie;

import static com.quametec.wuwu_client.Screens.LAT;
import static com.quametec.wuwu_client.Screens.LNG;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.Screens;
import com.quametec.wuwu_client.slide.MainNewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {
    /**
     * The member's phone number; setUp logs in with it, and the order and the settlement are made
     * under it.
     */
    private static final String TEL = "13800000080";
    private BackendServer backend;
    private String id;

    @Before
    public void setUp() throws Exception {
        backend = Screens.backend();
        Screens.setLocation(LAT, LNG);
        Screens.login(backend, TEL);
        // Screens.order returns the new order's id, which the settlement call, the screen intents
        // and the backend checks all reuse.
        id = Screens.order(backend, TEL, "1");
        Screens.drive(backend, id, "Accept", "Arrive", "Start", "Finish");
        // Settles with pay_type=1 straight on the backend, so the detail screen sees a paid trip
        // without going through the payment screen.
        backend.request("appapi.php/Customer/OrderSettlement", "pay_type=1&order_id=" + id + "&user_id=" + backend.member(TEL).user_id);
    }

    /** The trip detail as the trip list opens it for a paid trip. */
    private OrderDetailActivity detail() throws Exception {
        OrderDetailActivity detail = Screens.open(OrderDetailActivity.class,
                new Intent().putExtra("order_id", id).putExtra("driver_id", "1"));
        // The fare fills in after the screen has loaded the trip, so waiting for tvPayMoney to be
        // non-empty keeps the asserts from reading empty views.
        Screens.waitFor("the trip", () -> text(detail, R.id.tvPayMoney).length() > 0);
        return detail;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aTripNotYetRatedNeedsStarsAndThenGoesBackToTheMainScreen() throws Exception {
        OrderDetailActivity detail = detail();
        assertEquals("张师傅", text(detail, R.id.driver_name));
        assertEquals("京A10001", text(detail, R.id.car_number));
        // The settled fare is 42.0, and the points line shows the same number, 42.
        assertEquals("42.0元", text(detail, R.id.tvPayMoney));
        assertEquals("获得42个积分", text(detail, R.id.tvIntegral));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnSubmit).getVisibility());

        // Submitting with no stars must stop at a prompt toast and send nothing.
        Screens.click(detail, R.id.btnSubmit);
        assertEquals("请打分~", Screens.lastToast());
        ((RatingBar) detail.findViewById(R.id.ratingStart)).setRating(4);
        ((EditText) detail.findViewById(R.id.editContent)).setText("准时");
        Screens.click(detail, R.id.btnSubmit);
        Intent main = Screens.waitForStarted("the main screen");
        assertEquals(MainNewActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("评价成功", Screens.lastToast());
        assertTrue(detail.isFinishing());
        // The rating of 4 reaches the backend as the string "4.0", and the typed text is stored as
        // evaluate.
        assertEquals("4.0", backend.order(id).star);
        assertEquals("准时", backend.order(id).evaluate);
    }

    @Test
    public void aRatedTripIsReadOnly() throws Exception {
        // Giving the order a star and a text before the screen opens makes it load as an already
        // rated trip.
        backend.order(id).star = "3.0";
        backend.order(id).evaluate = "还行";
        OrderDetailActivity detail = detail();
        assertEquals(View.GONE, detail.findViewById(R.id.btnSubmit).getVisibility());
        RatingBar stars = (RatingBar) detail.findViewById(R.id.ratingStart);
        assertEquals(3f, stars.getRating(), 0);
        // isIndicator means the stars only show the old rating and can't be changed by touch.
        assertTrue(stars.isIndicator());
        assertEquals("还行", text(detail, R.id.editContent));
    }

    @Test
    public void aCancelledTripShowsItsDriverAndReason() throws Exception {
        String[] reasons = { "无司机接单取消", "与司机协商一致取消", "因我的原因，不用车了", "因司机原因，无法上车" };
        for (int code = 0; code < reasons.length; code++) {
            // Status 99 and each cancel_reason code from 0 to 3 are set before the screen is
            // reopened, and it must show the text at the same index in reasons.
            backend.order(id).status = 99;
            backend.order(id).cancel_reason = String.valueOf(code);
            OrderDetailCancelActivity cancelled = Screens.open(OrderDetailCancelActivity.class,
                    new Intent().putExtra("order_id", id).putExtra("driver_id", "1"));
            Screens.waitFor("the reason", () -> text(cancelled, R.id.tv_reason).length() > 0);
            assertEquals(reasons[code], text(cancelled, R.id.tv_reason));
            assertEquals("张师傅", text(cancelled, R.id.driver_name));
        }
    }
}
