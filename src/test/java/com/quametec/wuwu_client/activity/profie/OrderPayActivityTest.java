/*
 * Robolectric tests of the payment screen for a finished trip, reached the way the current-trip
 * screen opens it. The static paying helper puts the member's balance, the order's extra fee and
 * an optional coupon on the backend, then toPay drives the order to Finish, presses submit on the
 * current trip and returns the payment intent that screen starts. Tests then pick a payment method
 * and check the fare breakdown, the settlement request the backend recorded, the order status and
 * the screen opened next. Alipay's outcome comes from PayTask.answerPaid, which the @After method
 * resets to unpaid.
 */
package com.quametec.wuwu_client.activity.profie;

import static com.quametec.wuwu_client.Screens.LAT;
import static com.quametec.wuwu_client.Screens.LNG;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.Screens;
import com.quametec.wuwu_client.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class OrderPayActivityTest {
    static final String TEL = "13800000090";
    private BackendServer backend;
    private String id;

    @Before
    public void setUp() throws Exception {
        backend = Screens.backend();
        Screens.setLocation(LAT, LNG);
        Screens.login(backend, TEL);
    }

    /**
     * Runs after each test: answerPaid is set on the class, and a paid answer left over would
     * spoil the Alipay test, whose first payment must be refused.
     */
    @After
    public void unpaid() {
        PayTask.answerPaid(false);
    }

    /** A finished trip's payment screen, opened as the current trip opens it. */
    public static OrderPayActivity paying(BackendServer backend, double balance, double tip, String coupon) throws Exception {
        // Balance, tip and coupon go onto the backend before the screen opens, so the fare the
        // screen loads already includes them.
        String id = Screens.order(backend, TEL, "1");
        BackendServer.Member member = backend.member(TEL);
        member.money = balance;
        backend.order(id).extra_fee = tip;
        if (coupon != null) {
            JSONObject c = new JSONObject();
            c.put("price", coupon);
            // The coupon stays valid for one more day: 86400000 ms is 24 hours from now.
            c.put("end_time", System.currentTimeMillis() + 86400000L);
            member.coupons.add(c);
        }
        OrderPayActivity pay = Screens.open(toPay(backend, id));
        // tvTotal fills in once the fare has loaded; waiting on it keeps the asserts from reading
        // an empty screen.
        Screens.waitFor("the fare", () -> text(pay, R.id.tvTotal).length() > 0);
        return pay;
    }

    /** Drives the order to its end and returns the intent its current trip opens the payment with. */
    private static Intent toPay(BackendServer backend, String id) throws Exception {
        Screens.drive(backend, id, "Accept", "Arrive", "Start", "Finish");
        CurrentOrderDetailActivity trip = Screens.open(CurrentOrderDetailActivity.class, new Intent().putExtra("order_id", id));
        // Submit is pressed only after the driver name shows, that is once the trip has loaded.
        Screens.waitFor("the driver", () -> text(trip, R.id.driver_name).length() > 0);
        Screens.click(trip, R.id.btnSubmit);
        return Screens.waitForStarted("the payment");
    }

    private OrderPayActivity paying(double balance, double tip, String coupon) throws Exception {
        OrderPayActivity pay = paying(backend, balance, tip, coupon);
        // Keeps the order id from the payment intent so opened() and the backend checks can find
        // this order.
        id = pay.getIntent().getStringExtra("order_id");
        return pay;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private String opened() {
        // The next screen must be for the same order; its class name is returned for the test to
        // check.
        Intent next = Screens.waitForStarted("the next screen");
        assertEquals(id, next.getStringExtra("order_id"));
        return next.getComponent().getClassName();
    }

    @Test
    public void aFailedDetailSaysSoAndFreesTheScreen() throws Exception {
        // The payment intent is built before the detail answer is broken, so only the payment
        // screen's own load fails.
        Intent pay = toPay(backend, Screens.order(backend, TEL, "1"));
        // A null answer for the order-detail call makes it fail; the test expects the server-error
        // toast and the loading dialog to be closed.
        backend.answers.put("Customer_MyOrderDetail", null);
        Screens.open(pay);
        Screens.waitFor("the failure", () -> "服务器异常,请稍后再试".equals(Screens.lastToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theFareItsPartsAndTheSummaryShow() throws Exception {
        OrderPayActivity pay = paying(20, 5, "10");
        // Worked fare: 42.0 for the trip plus the 5.0 tip gives 47.0; less the 20.0 balance and
        // the 10.0 coupon, 17.0 is left to pay.
        assertEquals("47.0元", text(pay, R.id.tvTotal));
        assertEquals("10.0公里", text(pay, R.id.tvKim));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.ll_add_price).getVisibility());
        assertEquals("5.0元", text(pay, R.id.tvAddPrice));
        assertEquals("17.0元", text(pay, R.id.tvExtraManay));
        // The summary is the latest dialog shown; its three lines split the 47.0 into 20.0
        // balance, 17.0 remaining and 10.0 coupon.
        Dialog summary = ShadowDialog.getLatestDialog();
        assertEquals("20.0元", ((TextView) summary.findViewById(R.id.tv_payed)).getText().toString());
        assertEquals("17.0元", ((TextView) summary.findViewById(R.id.tvPayMoney)).getText().toString());
        assertEquals("10.0元", ((TextView) summary.findViewById(R.id.tv_coupon_fee)).getText().toString());
    }

    @Test
    public void aBalanceThatCoversTheFareLocksTheMethodsAndPays() throws Exception {
        // A balance of 100 covers the 42.0 fare, so the other payment methods are made unclickable
        // and no tip row shows.
        OrderPayActivity pay = paying(100, 0, null);
        assertEquals(View.GONE, pay.findViewById(R.id.ll_add_price).getVisibility());
        assertFalse(pay.findViewById(R.id.rbPay).isClickable());
        Screens.click(pay, R.id.btnSubmit);
        assertEquals(OrderDetailActivity.class.getName(), opened());
        assertEquals("使用余额支付成功", Screens.lastToast());
        // After paying, status is 6, the balance is 100 - 42 = 58.0, and 42 points are earned, as
        // many as the fare.
        assertEquals(6, backend.order(id).status);
        assertEquals(58.0, backend.member(TEL).money, 0.001);
        assertEquals(42, backend.member(TEL).points);
    }

    @Test
    public void cashSettlesTheTrip() throws Exception {
        // With no balance, cash is picked; settling by cash also takes the order to status 6.
        OrderPayActivity pay = paying(0, 0, null);
        Screens.click(pay, R.id.rbXianjin);
        Screens.click(pay, R.id.btnSubmit);
        assertEquals(OrderDetailActivity.class.getName(), opened());
        assertEquals(6, backend.order(id).status);
    }

    @Test
    public void alipayUnpaidFailsAndPaidOpensTheDetail() throws Exception {
        OrderPayActivity pay = paying(0, 0, null);
        // Alipay is the method checked by default.
        assertTrue(((RadioButton) pay.findViewById(R.id.rbPay)).isChecked());
        Screens.click(pay, R.id.btnSubmit);
        Screens.waitFor("Alipay's answer", () -> "支付失败".equals(Screens.lastToast()));
        // The settlement is sent with pay_type=2 for Alipay, yet the unpaid answer leaves status
        // at 5.
        assertEquals("{order_id=" + id + ", pay_type=2, user_id=" + backend.member(TEL).user_id + "}",
                backend.last("Customer_OrderSettlement"));
        assertEquals(5, backend.order(id).status);

        // The same screen can try again; with a paid answer it shows success and opens the trip
        // detail.
        PayTask.answerPaid(true);
        Screens.click(pay, R.id.btnSubmit);
        Screens.waitFor("Alipay's answer", () -> "支付成功".equals(Screens.lastToast()));
        assertEquals(OrderDetailActivity.class.getName(), opened());
    }

    @Test
    public void weChatBringsUpTheResultScreen() throws Exception {
        OrderPayActivity pay = paying(0, 0, null);
        Screens.click(pay, R.id.rbWeixin);
        Screens.click(pay, R.id.btnSubmit);
        Intent result = Screens.waitForStarted("WeChat's answer");
        assertEquals(WXPayEntryActivity.class.getName(), result.getComponent().getClassName());
        // WeChat settles with pay_type=3 and hands over to WXPayEntryActivity instead of the
        // detail screen.
        assertEquals("{order_id=" + id + ", pay_type=3, user_id=" + backend.member(TEL).user_id + "}",
                backend.last("Customer_OrderSettlement"));
    }
}
