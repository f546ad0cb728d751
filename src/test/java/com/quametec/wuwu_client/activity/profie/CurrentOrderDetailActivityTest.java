/*
 * Robolectric tests of the current-trip screen. setUp logs TEL in. trip() then places an order of
 * a given type, moves it through the named driver steps on the backend, opens
 * CurrentOrderDetailActivity with the id under "order_id" and waits until the driver's name has
 * loaded. The tests check the driver details and call button, the hidden plate, cancelling through
 * CancleProgressingOrderActivity, the handling of failures and the pay button's answer in each
 * order state.
 */
package com.quametec.wuwu_client.activity.profie;

import static com.quametec.wuwu_client.Screens.LAT;
import static com.quametec.wuwu_client.Screens.LNG;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CurrentOrderDetailActivityTest {
    private static final String TEL = "13800000060";
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = Screens.backend();
        Screens.setLocation(LAT, LNG);
        // Logged in before every test, because trip() and the tests place their orders under TEL.
        Screens.login(backend, TEL);
    }

    /** The current trip as the waiting screen opens it once a driver has the order. */
    private CurrentOrderDetailActivity trip(String type, String... steps) throws Exception {
        String id = Screens.order(backend, TEL, type);
        Screens.drive(backend, id, steps);
        CurrentOrderDetailActivity trip = Screens.open(CurrentOrderDetailActivity.class, new Intent().putExtra("order_id", id));
        // The driver's details arrive after the screen opens, so an empty name means they have not
        // loaded yet.
        Screens.waitFor("the driver", () -> text(trip, R.id.driver_name).length() > 0);
        return trip;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theDriverIsShownAndCanBeCalled() throws Exception {
        CurrentOrderDetailActivity trip = trip("1", "Accept");
        assertEquals("张师傅", text(trip, R.id.driver_name));
        assertEquals("京A10001", text(trip, R.id.car_number));
        assertEquals(View.VISIBLE, trip.findViewById(R.id.car_number).getVisibility());
        // A delta of 0 means the rating must be exactly five stars.
        assertEquals(5f, ((RatingBar) trip.findViewById(R.id.ratingbar)).getRating(), 0);
        assertTrue(((RadioButton) trip.findViewById(R.id.rbXianjin)).isChecked());
        // The image view must hold the default icon resource, which is read back through the
        // drawable's shadow.
        assertEquals(R.drawable.icon_default_s,
                shadowOf(((ImageView) trip.findViewById(R.id.driver_img)).getDrawable()).getCreatedFromResId());
        Screens.click(trip, R.id.btn_call);
        Intent call = Screens.waitForStarted("the call");
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call intent uses ACTION_CALL with a tel: URI of the driver's number.
        assertEquals("tel:13900000001", call.getDataString());
    }

    @Test
    public void aDriverWithoutPlateHidesIt() throws Exception {
        // With entry "3" removed from the backend's drivers, the type "2" order shows a different
        // driver and the plate view is gone.
        backend.drivers.remove("3");
        CurrentOrderDetailActivity trip = trip("2", "Accept");
        assertEquals("赵师傅", text(trip, R.id.driver_name));
        assertEquals(View.GONE, trip.findViewById(R.id.car_number).getVisibility());
    }

    @Test
    public void cancellingWithAReasonClosesTheTrip() throws Exception {
        CurrentOrderDetailActivity trip = trip("1", "Accept", "Arrive");
        Screens.click(trip, R.id.btnRight);
        // Cancelling is a second screen started for a result; the test opens it from that intent
        // and later hands its result back to the trip.
        Intent asked = Screens.forResult(trip);
        CancleProgressingOrderActivity cancel = Screens.open(asked);
        RadioGroup reasons = (RadioGroup) cancel.findViewById(R.id.rg_cancle_reason);
        // Choosing the second reason, at index 1, is recorded on the backend as cancel_reason "2".
        reasons.check(reasons.getChildAt(1).getId());
        Screens.click(cancel, R.id.bt_cancle_order);
        Screens.waitFor("the cancel", () -> cancel.isFinishing());
        assertEquals("取消订单成功", Screens.lastToast());
        BackendServer.Order order = backend.order(trip.getIntent().getStringExtra("order_id"));
        assertEquals(99, order.status);
        assertEquals("2", order.cancel_reason);
        // Feeds the cancel screen's result code to the trip by hand; the trip must finish on
        // receiving it.
        shadowOf(trip).receiveResult(asked, shadowOf(cancel).getResultCode(), null);
        assertTrue(trip.isFinishing());
    }

    @Test
    public void aFailedDetailOrCancelSaysSoAndFreesTheScreen() throws Exception {
        String id = Screens.order(backend, TEL, "1");
        Screens.drive(backend, id, "Accept");
        // With the answer for "Customer_MyOrderDetail" set to null, the test expects the failure
        // toast and the latest dialog dismissed.
        backend.answers.put("Customer_MyOrderDetail", null);
        CurrentOrderDetailActivity trip = Screens.open(CurrentOrderDetailActivity.class, new Intent().putExtra("order_id", id));
        Screens.waitFor("the failure", () -> "服务器异常,请稍后再试~".equals(Screens.lastToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        backend.answers.put("Customer_CancelOrder", null);
        Screens.click(trip, R.id.btnRight);
        CancleProgressingOrderActivity cancel = Screens.open(Screens.forResult(trip));
        Screens.click(cancel, R.id.bt_cancle_order);
        Screens.waitFor("the failure", () -> "服务器异常,请稍后再试".equals(Screens.lastToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The status stays at 2, so the failed cancel changed nothing on the backend.
        assertEquals(2, backend.order(id).status);
    }

    @Test
    public void payingGoesByTheOrderState() throws Exception {
        CurrentOrderDetailActivity riding = trip("1", "Accept", "Arrive", "Start");
        Screens.click(riding, R.id.btnSubmit);
        // While the ride is under way, paying is refused with a toast.
        Screens.waitFor("the state", () -> "订单未完成不能支付".equals(Screens.lastToast()));

        String id = riding.getIntent().getStringExtra("order_id");
        Screens.drive(backend, id, "Finish");
        Screens.click(riding, R.id.btnSubmit);
        Intent pay = Screens.waitForStarted("the payment");
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(id, pay.getStringExtra("order_id"));
        // 10 km and 20 minutes at the shuttle fare: 10 + 24 + 8
        assertEquals("42.0", pay.getStringExtra("total_price"));
        assertEquals("10.0", pay.getStringExtra("kim"));
        assertEquals("42.0", pay.getStringExtra("goto_pay"));
        // No balance or coupon is used, so goto_pay equals the full total.
        assertEquals("0.0", pay.getStringExtra("balance_pay"));
        assertEquals("0.0", pay.getStringExtra("coupon_fee"));

        // With status 6 set by hand, the screen answers that the order is already paid and
        // finishes.
        backend.order(id).status = 6;
        Screens.click(riding, R.id.btnSubmit);
        Screens.waitFor("the paid state", () -> "抱歉,该订单已支付~".equals(Screens.lastToast()));
        assertTrue(riding.isFinishing());
    }
}
