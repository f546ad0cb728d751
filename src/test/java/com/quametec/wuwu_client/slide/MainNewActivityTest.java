/*
 * Tests the map screen MainNewActivity against the backend server; each test logs in as TEL at a
 * set position and opens the intent the login gives back. Most tests first wait for the eight
 * driver markers of the first fix. They then check the backend requests, the map centre, the start
 * window and the intents the screen starts. The helpers only read the opened activity's views and
 * map, and the backend field holds the requests the screen made.
 */
package com.quametec.wuwu_client.slide;

import static com.quametec.wuwu_client.Screens.LAT;
import static com.quametec.wuwu_client.Screens.LNG;
import static com.quametec.wuwu_client.Screens.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.Screens;
import com.quametec.wuwu_client.activity.home.AppointTimeCarActivity;
import com.quametec.wuwu_client.activity.home.LocationNewActivity;
import com.quametec.wuwu_client.activity.home.SelecetAddrAsInputActivity;
import com.quametec.wuwu_client.activity.profie.AboutActivity;
import com.quametec.wuwu_client.activity.profie.FeedBackActivity;
import com.quametec.wuwu_client.activity.profie.MyOrder;
import com.quametec.wuwu_client.activity.profie.MyWalletActivity;
import com.quametec.wuwu_client.activity.profie.ProfileActivity;
import com.quametec.wuwu_client.activity.profie.SetActivity;
import com.quametec.wuwu_client.activity.profie.ShareActivity;
import com.quametec.wuwu_client.util.SharedPrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MainNewActivityTest {
    /**
     * The member number every test logs in with and expects back in the side panel.
     */
    private static final String TEL = "13800000010";
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = Screens.backend();
    }

    /**
     * The position is set before the login, so the screen opens with it already in place.
     */
    private MainNewActivity located(double lat, double lng) throws Exception {
        Screens.setLocation(lat, lng);
        MainNewActivity main = Screens.open(Screens.login(backend, TEL));
        return main;
    }

    /** The main screen once the drivers near the fix are on the map. */
    private MainNewActivity withDrivers() throws Exception {
        MainNewActivity main = located(LAT, LNG);
        // Eight is the marker count after the first fix at the fixed position, which the first
        // test asserts exactly.
        Screens.waitFor("the drivers", () -> markers(main) >= 8);
        return main;
    }

    private static BaiduMap map(Activity main) {
        return ((MapView) main.findViewById(R.id.mapView)).getMap();
    }

    private static int markers(Activity main) {
        int n = 0;
        for (Overlay o : map(main).getOverlays()) if (o instanceof Marker) n++;
        return n;
    }

    private static TextView startWindow(Activity main) {
        return (TextView) main.findViewById(R.id.mapView).findViewById(R.id.tvgoAddr);
    }

    /** The map's child that the framework draws last, over the others. */
    @SuppressWarnings("unchecked")
    private static View drawnOnTop(MapView map) throws Exception {
        // buildOrderedChildList is a hidden ViewGroup method, reached by reflection. It gives the
        // children in drawing order, or null when the plain child order applies, in which case the
        // last child is taken.
        java.lang.reflect.Method order = android.view.ViewGroup.class.getDeclaredMethod("buildOrderedChildList");
        order.setAccessible(true);
        java.util.List<View> views = (java.util.List<View>) order.invoke(map);
        return views == null ? map.getChildAt(map.getChildCount() - 1) : views.get(views.size() - 1);
    }

    private static String component(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void theFirstFixCentresTheMapAndShowsDriversAndTheStartWindow() throws Exception {
        MainNewActivity main = withDrivers();
        assertEquals(8, markers(main));
        // Braces are stripped before comparing, so a recorded "{city_id=52}" is matched as
        // "city_id=52".
        assertEquals("city_id=52", backend.last("Customer_CityIsOpenService").replaceAll("[{}]", ""));
        // loc_x carries the longitude and loc_y the latitude, as the request after the map pick
        // also shows, and type=1 is the car type first asked for.
        assertEquals("{loc_x=116.4005, loc_y=39.9095, type=1}", backend.last("Customer_DriverList"));
        assertEquals(LAT, map(main).getMapStatus().target.latitude, 1e-9);
        // The zoom must be exactly 16, hence the zero tolerance.
        assertEquals(16f, map(main).getMapStatus().zoom, 0);
        assertEquals("我从 北京市东城区东长安街 上车", startWindow(main).getText().toString());
        MapView mapView = (MapView) main.findViewById(R.id.mapView);
        // The loop walks up from the text to the map's direct child that holds it, the view whose
        // drawing order is checked.
        View window = startWindow(main);
        while (window.getParent() != mapView) window = (View) window.getParent();
        assertSame(window, drawnOnTop(mapView));
        // the update check on resume finds nothing: no dialog, the app stays
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(main.isFinishing());
    }

    @Test
    public void aCityNotServedGetsTheToastAndNoDrivers() throws Exception {
        // At this position the city check goes out with city_id 360 and the screen answers with
        // the not-served toast; no driver request follows and the map stays without markers.
        MainNewActivity main = located(29.6578, 91.1172);
        Screens.waitFor("the toast", () -> "所在城市暂未开通服务，敬请期待！".equals(Screens.lastToast()));
        assertEquals("{city_id=360}", backend.last("Customer_CityIsOpenService"));
        assertNull(backend.last("Customer_DriverList"));
        assertEquals(0, markers(main));
    }

    @Test
    public void beforeAFixTheCarTypeAndDestinationWait() throws Exception {
        Intent intent = Screens.login(backend, TEL);
        // The screen is only created and the looper idled once, so it holds no fix. Both the taxi
        // button and the destination box must answer with a wait toast and start no screen.
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class, intent).create().get();
        // the location SDK's first answer: no fix
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.rbTaxis).performClick();
        assertEquals("请等待获取位置信息", Screens.lastToast());
        main.findViewById(R.id.etArrive).performClick();
        assertEquals("请等待获取位置结束", Screens.lastToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void taxiAndShuttleReaskTheDriversOfTheirType() throws Exception {
        MainNewActivity main = withDrivers();
        Screens.click(main, R.id.rbTaxis);
        Screens.waitFor("taxis", () -> backend.last("Customer_DriverList").contains("type=2"));
        // Each switch ends at nine markers, against the eight after the first fix.
        Screens.waitFor("taxi markers", () -> markers(main) == 9);
        Screens.click(main, R.id.rbianche);
        Screens.waitFor("shuttles", () -> backend.last("Customer_DriverList").contains("type=1"));
        Screens.waitFor("shuttle markers", () -> markers(main) == 9);
    }

    @Test
    public void vipOpensTheBookingFromTheStart() throws Exception {
        MainNewActivity main = withDrivers();
        Screens.click(main, R.id.rbVip);
        Intent booking = Screens.waitForStarted("the booking");
        assertEquals(AppointTimeCarActivity.class.getName(), component(booking));
        // The start address, building and coordinates handed to the booking are those of the first
        // fix.
        assertEquals("北京市东城区东长安街", booking.getStringExtra("start_address"));
        assertEquals("王府井百货大楼", booking.getStringExtra("building"));
        assertEquals(LAT, booking.getDoubleExtra("my_lat", 0), 1e-9);
        assertEquals(LNG, booking.getDoubleExtra("my_lon", 0), 1e-9);
    }

    @Test
    public void theDestinationBoxOpensTheSearchWithTheStart() throws Exception {
        MainNewActivity main = withDrivers();
        Screens.click(main, R.id.etArrive);
        Intent search = Screens.waitForStarted("the search");
        assertEquals(SelecetAddrAsInputActivity.class.getName(), component(search));
        // The order type travels as the string "1", not as an int extra.
        assertEquals("1", search.getStringExtra("order_type"));
        assertEquals(LNG, search.getDoubleExtra("my_lon", 0), 1e-9);
        assertEquals(LAT, search.getDoubleExtra("my_lat", 0), 1e-9);
        assertEquals("北京市东城区东长安街", search.getStringExtra("start_address"));
        assertEquals("王府井百货大楼", search.getStringExtra("building"));
    }

    @Test
    public void aStartPickedOnTheMapMovesTheWindowAndTheLocationButtonComesBack() throws Exception {
        // The start window's parent takes the click, and the picker must receive the start
        // latitude as sLat.
        MainNewActivity main = withDrivers();
        ((View) startWindow(main).getParent()).performClick();
        Intent pickerIntent = Screens.waitForStarted("the start picker");
        assertEquals(LocationNewActivity.class.getName(), component(pickerIntent));
        assertEquals(LAT, pickerIntent.getDoubleExtra("sLat", 0), 1e-9);

        LocationNewActivity picker = Screens.open(pickerIntent);
        ListView places = (ListView) picker.findViewById(R.id.lvPoiList);
        Screens.waitFor("nearby places", () -> places.getCount() > 2);
        // Places keep the picker's order: the first row is checked by name, and the third row, at
        // position 2, is the one picked, which finishes the picker with its name in the result.
        assertEquals("天安门", ((TextView) places.getAdapter().getView(0, null, places)
                .findViewById(R.id.tvMLIPoiName)).getText().toString());
        places.performItemClick(null, 2, 2);
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("国家大剧院", result.getStringExtra("addr_name_string"));

        // The picker's result is handed straight to the main screen. The window then shows the
        // picked place's address rather than its name, the map centres on its latitude 39.9037,
        // and the drivers are asked for again at the pick.
        shadowOf(main).receiveResult(pickerIntent, Activity.RESULT_OK, result);
        double lat = result.getDoubleExtra("lat_string", 0);
        assertEquals(39.9037, lat, 1e-9);
        assertEquals("我从 北京市西城区西长安街2号 上车", startWindow(main).getText().toString());
        assertEquals(lat, map(main).getMapStatus().target.latitude, 1e-9);
        Screens.waitFor("drivers at the pick",
                () -> "{loc_x=116.3894, loc_y=39.9037, type=1}".equals(backend.last("Customer_DriverList")));

        // The location button recentres the map on the fixed position after the pick moved it.
        Screens.click(main, R.id.btnLocation);
        assertEquals(LAT, map(main).getMapStatus().target.latitude, 1e-9);
        assertEquals(LNG, map(main).getMapStatus().target.longitude, 1e-9);
    }

    @Test
    public void theSideMenuShowsTheMemberAndOpensEachScreen() throws Exception {
        MainNewActivity main = withDrivers();
        assertEquals(TEL, ((TextView) main.findViewById(R.id.tvTel)).getText().toString());
        ImageView avatar = (ImageView) main.findViewById(R.id.img_person_center_profile);
        // Without a stored image, the avatar is the default drawable resource.
        assertEquals(R.drawable.icon_default_s, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        int[] rows = { R.id.llProfile, R.id.rlMyOrder, R.id.rlFeedBack, R.id.rlWallet, R.id.rlFriend, R.id.rlSet, R.id.rlAbout };
        Class<?>[] screens = { ProfileActivity.class, MyOrder.class, FeedBackActivity.class, MyWalletActivity.class,
                ShareActivity.class, SetActivity.class, AboutActivity.class };
        // rows[i] must open screens[i], so both arrays keep the same order and length.
        for (int i = 0; i < rows.length; i++) {
            Screens.menuRow(main, rows[i]);
            assertEquals(screens[i].getName(), component(Screens.waitForStarted("row " + i)));
        }
    }

    @Test
    public void aStoredAvatarIsLoadedFromTheBackend() throws Exception {
        // The login comes before the avatar is stored. The bytes go under uploads/face.png and the
        // member's images field points there, and withDrivers then logs in again and opens the
        // screen.
        Screens.login(backend, TEL);
        backend.files.put("uploads/face.png", java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="));
        backend.member(TEL).images = "uploads/face.png";
        MainNewActivity main = withDrivers();
        ImageView avatar = (ImageView) main.findViewById(R.id.img_person_center_profile);
        // Loaded means a bitmap drawable that was not made from the default resource.
        Screens.waitFor("the avatar", () -> avatar.getDrawable() instanceof BitmapDrawable
                && shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.icon_default_s);
    }

    @Test
    public void exitFromTheMenuLogsOutAndClosesTheApp() throws Exception {
        MainNewActivity main = withDrivers();
        Screens.menuRow(main, R.id.llExit);
        // Exit leaves member_id as an empty string in the SP_NAME preferences, clears the
        // logged-in flag and finishes the screen.
        assertEquals("", main.getSharedPreferences("SP_NAME", Context.MODE_PRIVATE).getString("member_id", null));
        assertFalse(SharedPrefUtil.getIsLogined(app()));
        assertTrue(main.isFinishing());
    }

    @Test
    public void backClosesTheOpenDrawerElseAsksBeforeLeaving() throws Exception {
        MainNewActivity main = withDrivers();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        View menu = main.findViewById(R.id.menu_layout);
        Screens.click(main, R.id.btnLeft);
        Screens.frames(main);
        assertTrue(drawer.isDrawerOpen(menu));
        // With the drawer open, back only closes it and shows no dialog. The second back asks to
        // confirm leaving, and yes logs out and finishes the screen.
        main.onBackPressed();
        Screens.frames(main);
        assertFalse(drawer.isDrawerOpen(menu));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        main.onBackPressed();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.logout), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SharedPrefUtil.getIsLogined(app()));
        assertTrue(main.isFinishing());
    }
}
