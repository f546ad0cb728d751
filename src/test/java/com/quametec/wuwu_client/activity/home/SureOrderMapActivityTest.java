/*
 * Tests the order screen that the destination search opens for a picked place. ordering() goes
 * from login through the search to this screen. It then waits until the estimate request was made
 * and the price label shows a whole number. text() reads labels found under the map view, and
 * param() pulls a number out of a recorded request. The tests cover the estimate formula, the tip,
 * the order the backend replacement stored, taxis with a coupon, and two refusals.
 */
package com.quametec.wuwu_client.activity.home;

import static com.quametec.wuwu_client.Screens.LAT;
import static com.quametec.wuwu_client.Screens.LNG;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapView;
import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SureOrderMapActivityTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = Screens.backend();
        Screens.setLocation(LAT, LNG);
    }

    /** The order screen as the destination search opens it for the keyword's first place. */
    private SureOrderMapActivity ordering(int carType, String keyword) throws Exception {
        Activity search = Screens.open(SelecetAddrAsInputActivityTest.fromTheMainScreen(backend, carType));
        SelecetAddrAsInputActivityTest.search(search, keyword).performItemClick(null, 0, 0);
        SureOrderMapActivity order = Screens.open(Screens.waitForStarted("the order"));
        // The label must match 约, digits, 元; any other text keeps the wait going.
        Screens.waitFor("the estimate", () -> backend.last("Customer_GetEstimatePrice") != null
                && text(order, R.id.tvPrice).matches("约\\d+元"));
        return order;
    }

    private static String text(Activity order, int id) {
        View v = order.findViewById(R.id.mapView).findViewById(id);
        // A label not found under the map view reads as empty text, so waits keep polling instead
        // of throwing.
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    private static double param(String request, String name) {
        Matcher m = Pattern.compile(name + "=([0-9.]+)").matcher(request);
        // The first match of name= followed by digits and dots is taken.
        m.find();
        return Double.parseDouble(m.group(1));
    }

    @Test
    public void beforeAFixBookingWaitsAndLeavingStopsLocating() throws Exception {
        Activity search = Screens.open(SelecetAddrAsInputActivityTest.fromTheMainScreen(backend, R.id.rbianche));
        SelecetAddrAsInputActivityTest.search(search, "国贸").performItemClick(null, 0, 0);
        // Only create() runs, so the screen is never started or resumed, and the tap finds no
        // position yet.
        ActivityController<SureOrderMapActivity> order = Robolectric.buildActivity(SureOrderMapActivity.class,
                Screens.waitForStarted("the order")).create();
        long asked = backend.count("Customer_DriverList");
        order.get().findViewById(R.id.btnAppoint).performClick();
        assertEquals("请等待获取位置信息", Screens.lastToast());
        // Destroying the screen must leave the driver-list count as it was before the tap.
        order.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asked, backend.count("Customer_DriverList"));
    }

    @Test
    public void theRouteGivesTheEstimateAndTheOrderGoesToWaiting() throws Exception {
        SureOrderMapActivity order = ordering(R.id.rbianche, "国贸");
        assertEquals("呼叫便车", ((TextView) order.findViewById(R.id.tvTitle)).getText().toString());
        String asked = backend.last("Customer_GetEstimatePrice");
        double km = param(asked, "kim"), minutes = param(asked, "minute");
        assertEquals(5.0, km, 0.3);
        // Minutes follow from the distance at 30 km/h. For example, 5 km is 5000 m at 8.33 m/s,
        // which is 600 s or 10 minutes, allowed to be off by one.
        assertEquals(Math.floor(km * 1000 / (30000 / 3600.0) / 60), minutes, 1);
        // For rbianche the price is 10 + 2.4 per km + 0.4 per minute, rounded. For example, 5 km
        // and 10 minutes give 10+12+4 = 26, shown as 约26元.
        assertEquals("约" + Math.round(10 + 2.4 * km + 0.4 * minutes) + "元", text(order, R.id.tvPrice));
        assertEquals("券已抵扣起步价0元", text(order, R.id.tv_coupont));
        assertEquals("到国贸大厦", text(order, R.id.tvArrivepop));
        assertEquals("从北京市东城区东长安街", text(order, R.id.tvgoAddr));
        // the fix's call marker and the two shuttle drivers near it
        Screens.waitFor("the drivers", () -> ((MapView) order.findViewById(R.id.mapView)).getMap().getOverlays().size() == 3);
        // Drivers are asked for at the fix's coordinates with type 1, the same value as this car
        // type's order_type.
        assertEquals("{loc_x=116.4005, loc_y=39.9095, type=1}", backend.last("Customer_DriverList"));

        order.findViewById(R.id.mapView).findViewById(R.id.tvTip).performClick();
        Intent tip = Screens.forResult(order);
        TipDialog dialog = Screens.open(tip);
        ListView amounts = (ListView) dialog.findViewById(R.id.listview);
        // The pick at position 1 is handed back by hand; it shows as 5元 and reaches the order as
        // extra_fee 5.
        amounts.performItemClick(null, 1, 1);
        shadowOf(order).receiveResult(tip, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
        assertEquals("5元", text(order, R.id.tvTip));

        Screens.click(order, R.id.btnOrder);
        Intent waiting = Screens.waitForStarted("the waiting screen");
        assertEquals(WaitActivity.class.getName(), waiting.getComponent().getClassName());
        String id = waiting.getStringExtra("Order_id");
        BackendServer.Order placed = backend.order(id);
        assertEquals(5.0, placed.extra_fee, 0);
        assertEquals("北京市东城区东长安街", placed.start_address);
        assertEquals("北京市朝阳区建国门外大街1号", placed.end_address);
        assertEquals("1", placed.order_type);
    }

    @Test
    public void taxisHaveNoTipAndTheMembersCouponShows() throws Exception {
        Screens.login(backend, "13800000030");
        JSONObject coupon = new JSONObject();
        coupon.put("price", "10");
        // The coupon ends a day (86,400,000 ms) from now.
        coupon.put("end_time", System.currentTimeMillis() + 86400000L);
        backend.member("13800000030").coupons.add(coupon);
        SureOrderMapActivity order = ordering(R.id.rbTaxis, "国贸");
        assertEquals("呼叫出租车", ((TextView) order.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(View.GONE, order.findViewById(R.id.mapView).findViewById(R.id.llTip).getVisibility());
        assertEquals("券已抵扣起步价10元", text(order, R.id.tv_coupont));
    }

    @Test
    public void aStartEqualToTheDestinationIsRefused() throws Exception {
        SureOrderMapActivity order = ordering(R.id.rbianche, "天安门");
        // 天安门's address is where the fix is
        Screens.click(order, R.id.btnOrder);
        assertEquals("起点和终点位置一样,不能下单", Screens.lastToast());
        // No recorded AddOrder shows that the refused order never reached the backend.
        assertEquals(null, backend.last("Customer_AddOrder"));
    }
}
