/*
 * Tests the booking screen that the main screen opens when rbVip is tapped after a number has
 * logged in. answer() taps a row and opens the activity that row asked a result from. The helpers
 * then hand that activity's result back with receiveResult, because separately built activities
 * don't pass results to each other here. pickDestination reuses the destination search helper, and
 * pickTime drives the wheel popup. The tests check the labels, the estimate request the backend
 * replacement recorded, and the order it stored.
 */
package com.quametec.wuwu_client.activity.home;

import static com.quametec.wuwu_client.Screens.LAT;
import static com.quametec.wuwu_client.Screens.LNG;
import static com.quametec.wuwu_client.Screens.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.Screens;
import com.quametec.wuwu_client.slide.MainNewActivity;
import com.quametec.wuwu_client.time.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AppointTimeCarActivityTest {
    private BackendServer backend;
    private AppointTimeCarActivity booking;

    @Before
    public void setUp() throws Exception {
        backend = Screens.backend();
        Screens.setLocation(LAT, LNG);
        MainNewActivity main = Screens.mainScreen(backend, "13800000050");
        Screens.click(main, R.id.rbVip);
        // The main screen only records the start of the booking, so the booking is opened from
        // that intent.
        booking = Screens.open(Screens.waitForStarted("the booking"));
    }

    private String text(int id) {
        return ((TextView) booking.findViewById(id)).getText().toString();
    }

    /** Answers a screen opened for a result the way the opened screen does. */
    private Activity answer(int row) throws Exception {
        Screens.click(booking, row);
        return Screens.open(Screens.forResult(booking));
    }

    private void pickDestination(String keyword) throws Exception {
        Activity search = answer(R.id.tv_end_address);
        // With this extra the search returns its pick as a result rather than opening the order
        // screen.
        assertEquals("noSkip", search.getIntent().getStringExtra("noSkip"));
        SelecetAddrAsInputActivityTest.search(search, keyword).performItemClick(null, 0, 0);
        shadowOf(booking).receiveResult(search.getIntent(), Activity.RESULT_OK, shadowOf(search).getResultIntent());
    }

    /** Opens the time picker, turns the wheels and confirms. */
    private void pickTime(int day, int hour, int minuteIndex) {
        View row = booking.findViewById(R.id.llTime);
        // A touch down is sent rather than a click, and the picker is then taken as the latest
        // popup window.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        PopupWindow picker = shadowOf(app()).getLatestPopupWindow();
        View wheels = picker.getContentView();
        WheelView year = (WheelView) wheels.findViewById(R.id.year);
        WheelView hours = (WheelView) wheels.findViewById(R.id.hour);
        WheelView mins = (WheelView) wheels.findViewById(R.id.mins);
        assertEquals("明天", year.getAdapter().getItem(1));
        assertEquals(24, hours.getAdapter().getItemsCount());
        assertTrue(mins.isCyclic());
        // the first proposal is the quarter at or after half an hour from now
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.MINUTE, 30);
        int m = soon.get(Calendar.MINUTE);
        // Traced: at 10:50 the time plus 30 minutes is 11:20, so "30" is expected. At 10:40 it is
        // 11:10, giving "15", and at 10:20 it is 10:50, giving "45".
        assertEquals(m <= 15 ? "15" : m <= 30 ? "30" : "45", mins.getCurrentItemValue());
        year.setCurrentItem(day);
        hours.setCurrentItem(hour);
        mins.setCurrentItem(minuteIndex);
        wheels.findViewById(R.id.btn_datetime_sure).performClick();
    }

    @Test
    public void aBookingWithDestinationClassTipAndTimeIsOrdered() throws Exception {
        assertEquals("预约VIP专车", text(R.id.tvTitle));
        pickDestination("国贸");
        assertEquals("国贸大厦", text(R.id.tv_end_address));

        Screens.click(booking, R.id.rbShangwu);
        Screens.click(booking, R.id.btnPrice);
        Screens.waitFor("the estimate", () -> text(R.id.btnPrice).endsWith("元"));
        String asked = backend.last("Customer_GetEstimatePrice");
        assertTrue(asked, asked.contains("car_model=2"));
        // kim and minute are cut out of the recorded request by regex and reused to compute the
        // expected price.
        double km = Double.parseDouble(asked.replaceAll(".*kim=([0-9.]+).*", "$1"));
        double minutes = Double.parseDouble(asked.replaceAll(".*minute=([0-9.]+).*", "$1"));
        assertEquals(5.0, km, 0.3);
        // For rbShangwu (car_model=2) the price is 15 + 3 per km + 0.5 per minute, rounded. For
        // example, 5 km and 12 minutes give 15+15+6 = 36元, after the label's padding spaces.
        assertEquals("预估车费          " + Math.round(15 + 3 * km + 0.5 * minutes) + "元", text(R.id.btnPrice));

        Activity tip = answer(R.id.llFei);
        ((ListView) tip.findViewById(R.id.listview)).performItemClick(null, 2, 2);
        // The pick at list position 2 is handed back by hand, and it is expected to read 10元 and
        // to reach the order as extra_fee 10.
        shadowOf(booking).receiveResult(tip.getIntent(), Activity.RESULT_OK, shadowOf(tip).getResultIntent());
        assertEquals("10元", text(R.id.tvxiaofei));

        Calendar in = Calendar.getInstance();
        in.add(Calendar.HOUR_OF_DAY, 1);
        // Wheel item 0 is today and item 1 is tomorrow; one hour ahead falls on tomorrow only
        // after 23:00.
        int day = in.get(Calendar.DAY_OF_YEAR) == Calendar.getInstance().get(Calendar.DAY_OF_YEAR) ? 0 : 1;
        pickTime(day, in.get(Calendar.HOUR_OF_DAY), 0);
        String shown = new SimpleDateFormat("yyyy年MM月dd日").format(in.getTime()) + " " + in.get(Calendar.HOUR_OF_DAY) + ":00";
        assertEquals(shown, text(R.id.tvTime));

        Screens.click(booking, R.id.btnSendOrder);
        Intent waiting = Screens.waitForStarted("the waiting screen");
        assertEquals(WaitActivity.class.getName(), waiting.getComponent().getClassName());
        BackendServer.Order placed = backend.order(waiting.getStringExtra("Order_id"));
        assertEquals("1", placed.is_subscribe);
        assertEquals("3", placed.order_type);
        assertEquals("2", placed.car_model);
        assertEquals(10, placed.extra_fee, 0);
        // subscribe_time is the picked moment in whole seconds, so the expected value is the
        // chosen hour with minutes, seconds and milliseconds cleared.
        in.set(Calendar.MINUTE, 0);
        in.set(Calendar.SECOND, 0);
        in.set(Calendar.MILLISECOND, 0);
        assertEquals(String.valueOf(in.getTimeInMillis() / 1000), placed.subscribe_time);
    }

    @Test
    public void sendingNeedsADestinationAndATime() throws Exception {
        Screens.click(booking, R.id.btnSendOrder);
        assertEquals("请选择您要到的地址", Screens.lastToast());
        pickDestination("国贸");
        Screens.click(booking, R.id.btnSendOrder);
        assertEquals("请选择预约时间", Screens.lastToast());
    }

    @Test
    public void aPastTimeOrOneMoreThanFiveHoursAheadIsRefused() throws Exception {
        // Today at hour 0 with minute index 0 is midnight, which lies behind the current time.
        pickTime(0, 0, 0);
        assertEquals("亲，可选时间不能小于当前时间哦", Screens.lastToast());
        // Tomorrow at the current hour is about 24 hours ahead, beyond the five-hour limit.
        pickTime(1, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), 0);
        assertEquals("亲，不能预约超过5小时后的订单哦", Screens.lastToast());
        assertEquals("", text(R.id.tvTime));
        assertFalse(booking.isFinishing());
    }
}
