/*
 * Tests the destination search screen. fromTheMainScreen logs a number in, picks a car type and
 * taps the arrival field, then returns the intent the main screen starts. search() types a keyword
 * and waits until the list has rows or a toast appears. Both helpers are reused by the booking and
 * order screen tests. The tests check the place rows, the extras passed to the order screen, the
 * no-match toast, and the result returned when noSkip is set.
 */
package com.quametec.wuwu_client.activity.home;

import static com.quametec.wuwu_client.Screens.LAT;
import static com.quametec.wuwu_client.Screens.LNG;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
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
public class SelecetAddrAsInputActivityTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = Screens.backend();
        Screens.setLocation(LAT, LNG);
    }

    /** The destination search as the main screen opens it once the start is known. */
    static Intent fromTheMainScreen(BackendServer backend, int carType) throws Exception {
        MainNewActivity main = Screens.mainScreen(backend, "13800000030");
        // carType is a radio button id on the main screen; for rbianche the order screen later
        // gets order_type "1".
        Screens.click(main, carType);
        Screens.click(main, R.id.etArrive);
        return Screens.waitForStarted("the destination search");
    }

    static ListView search(Activity screen, String keyword) {
        // Cleared so that a toast left from an earlier search can't end the wait at once.
        org.robolectric.shadows.ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.etSearch)).setText(keyword);
        ListView list = (ListView) screen.findViewById(R.id.lvAddress);
        // An empty keyword is not waited for; the list is expected to be empty straight away.
        if (!keyword.isEmpty()) Screens.waitFor("the search", () -> list.getCount() > 0 || Screens.lastToast() != null);
        return list;
    }

    @Test
    public void typingSearchesTheKeptCityAndAPickOpensTheOrder() throws Exception {
        SelecetAddrAsInputActivity screen = Screens.open(fromTheMainScreen(backend, R.id.rbianche));
        ListView list = search(screen, "国贸");
        assertEquals(1, list.getCount());
        // The row view is built from the adapter so that its two text fields can be read.
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("国贸大厦", ((TextView) row.findViewById(R.id.tv_addr_name)).getText().toString());
        assertEquals("北京市朝阳区建国门外大街1号", ((TextView) row.findViewById(R.id.tv_addr_addr)).getText().toString());

        list.performItemClick(null, 0, 0);
        Intent order = Screens.waitForStarted("the order");
        assertEquals(SureOrderMapActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("国贸大厦", order.getStringExtra("addr_name_string"));
        assertEquals("北京市朝阳区建国门外大街1号", order.getStringExtra("addr_location_string"));
        assertEquals("北京市", order.getStringExtra("city_string"));
        assertEquals(39.9087, order.getDoubleExtra("lat_string", 0), 1e-9);
        assertEquals("1", order.getStringExtra("order_type"));
        // my_lat is the device fix set in setUp, while lat_string is the picked place's latitude.
        assertEquals(LAT, order.getDoubleExtra("my_lat", 0), 1e-9);
        assertEquals("北京市东城区东长安街", order.getStringExtra("start_address"));
        assertEquals("王府井百货大楼", order.getStringExtra("building"));
        // The search finishes itself once it has started the order screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void noMatchSaysSoAndClearingEmptiesTheList() throws Exception {
        // login waits until the kept location has a city, which the search uses; the screen is
        // then opened from a bare intent.
        Screens.login(backend, "13800000030");
        SelecetAddrAsInputActivity screen = Screens.open(SelecetAddrAsInputActivity.class, new Intent());
        ListView list = search(screen, "无此地点");
        assertEquals("抱歉,无匹配数据", Screens.lastToast());
        assertEquals(0, list.getCount());
        // A new keyword after a failed search fills the list again, with two places for this one.
        assertEquals(2, search(screen, "公园").getCount());
        assertEquals(0, search(screen, "").getCount());
    }

    @Test
    public void withNoSkipThePickIsReturned() throws Exception {
        Screens.login(backend, "13800000030");
        SelecetAddrAsInputActivity screen = Screens.open(SelecetAddrAsInputActivity.class,
                new Intent().putExtra("noSkip", "noSkip"));
        search(screen, "雍和宫").performItemClick(null, 0, 0);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent pick = shadowOf(screen).getResultIntent();
        assertEquals("雍和宫", pick.getStringExtra("addr_name_string"));
        assertEquals(116.4170, pick.getDoubleExtra("lon_string", 0), 1e-9);
    }
}
