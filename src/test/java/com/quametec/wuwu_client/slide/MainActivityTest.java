/*
 * Tests the older map screen MainActivity against the backend server, with a fixed position and a
 * member logged in before each test. One test turns GPS off and follows both buttons of the dialog
 * the screen then shows. One removes the last known fix, checks that no request carries
 * Double.MIN_VALUE, and checks that a destroyed screen sends no driver request. One follows the
 * main path from the drivers on the map, through car types, booking, destination and the start
 * picker, to the back-key logout.
 */
package com.quametec.wuwu_client.slide;

import static com.quametec.wuwu_client.Screens.LAT;
import static com.quametec.wuwu_client.Screens.LNG;
import static com.quametec.wuwu_client.Screens.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.Screens;
import com.quametec.wuwu_client.activity.home.AppointTimeCarActivity;
import com.quametec.wuwu_client.activity.home.LocationNewActivity;
import com.quametec.wuwu_client.activity.home.SelecetAddrAsInputActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** The older main screen: nothing in the program opens it, so the test does, after a login. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Set afresh before each test; the tests read its request log and counts to see what the
     * screen asked for.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = Screens.backend();
        Screens.setLocation(LAT, LNG);
        Screens.login(backend, "13800000130");
    }

    /**
     * Counts only Marker overlays, so other kinds of overlay on the map do not change the number.
     */
    private static int markers(Activity main) {
        int n = 0;
        for (Overlay o : ((MapView) main.findViewById(R.id.mapView)).getMap().getOverlays()) if (o instanceof Marker) n++;
        return n;
    }

    /**
     * The start window text is looked up inside the map view, and an empty string stands for no
     * window, so callers can compare the text without a null check.
     */
    private static String window(Activity main) {
        TextView t = (TextView) main.findViewById(R.id.mapView).findViewById(R.id.tvgoAddr);
        return t == null ? "" : t.getText().toString();
    }

    @Test
    public void withGpsOffItAsksToTurnItOn() throws Exception {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // With the GPS provider off, the screen must show a dialog. Cancel must close it, and a
        // second screen is opened to try OK, which must ask for the location settings for a
        // result.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity main = Screens.open(MainActivity.class, new Intent());
        Dialog gps = ShadowDialog.getLatestDialog();
        gps.findViewById(R.id.btnCancel).performClick();
        assertFalse(gps.isShowing());
        main = Screens.open(MainActivity.class, new Intent());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, Screens.forResult(main).getAction());
    }

    @Test
    public void withoutAFixTheCarTypesAskNothingThereAndLeavingStopsLocating() throws Exception {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // A null last known GPS location leaves the screen without a fix when the car types are
        // clicked.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        MainActivity main = Screens.open(MainActivity.class, new Intent());
        Screens.click(main, R.id.rbTaxis);
        Screens.click(main, R.id.rbianche);
        Screens.frames(main);
        // No logged request may contain 4.9E-324, the text Java gives Double.MIN_VALUE; the log is
        // read while holding the backend's monitor.
        synchronized (backend) {
            assertFalse(backend.log.toString(), backend.log.toString().contains("4.9E-324"));
        }

        Screens.setLocation(LAT, LNG);
        long before = backend.count("Customer_DriverList");
        // After a fix is set, a second screen is created and destroyed at once; once the frames
        // run, the driver request count must not have grown.
        Robolectric.buildActivity(MainActivity.class, new Intent()).create().destroy();
        Screens.frames(main);
        assertEquals(before, backend.count("Customer_DriverList"));
    }

    @Test
    public void theMainPathFromTheFixToLeaving() throws Exception {
        MainActivity main = Screens.open(MainActivity.class, new Intent());
        // The logged-in number shows in the side panel, and the options menu inflates with its
        // settings item.
        assertEquals("13800000130", ((TextView) main.findViewById(R.id.tvTel)).getText().toString());
        org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(main);
        assertTrue(main.onCreateOptionsMenu(menu));
        assertNotNull(menu.findItem(R.id.action_settings));
        Screens.waitFor("the drivers", () -> markers(main) >= 3);
        assertEquals("我从 北京市东城区东长安街 上车", window(main));
        // The marker count after the first fix, kept to compare with the count after switching car
        // types.
        int shown = markers(main);

        Screens.click(main, R.id.rbTaxis);
        Screens.waitFor("taxis", () -> backend.last("Customer_DriverList").contains("type=2"));
        Screens.click(main, R.id.rbianche);
        Screens.waitFor("shuttles", () -> backend.last("Customer_DriverList").contains("type=1"));
        // the taxis and the old start marker make way for the shuttles and the new one
        Screens.frames(main);
        assertEquals(shown, markers(main));

        Screens.click(main, R.id.rbVip);
        Intent vip = Screens.waitForStarted("the booking");
        assertEquals(AppointTimeCarActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals(LAT, vip.getDoubleExtra("my_lat", 0), 1e-9);
        Screens.click(main, R.id.etArrive);
        Intent search = Screens.forResult(main);
        assertEquals(SelecetAddrAsInputActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(LNG, search.getDoubleExtra("my_lon", 0), 1e-9);

        ((android.view.View) main.findViewById(R.id.mapView).findViewById(R.id.tvgoAddr).getParent()).performClick();
        // The start window's parent takes the click. The picker is then opened by hand, its first
        // place is chosen, and its result is handed back to MainActivity. The main looper is idled
        // so the result is handled before the window text and the map centre are checked.
        Intent pickerIntent = Screens.forResult(main);
        assertEquals(LocationNewActivity.class.getName(), pickerIntent.getComponent().getClassName());
        LocationNewActivity picker = Screens.open(pickerIntent);
        android.widget.ListView places = (android.widget.ListView) picker.findViewById(R.id.lvPoiList);
        Screens.waitFor("the places", () -> places.getCount() > 0);
        places.performItemClick(null, 0, 0);
        Intent pick = shadowOf(picker).getResultIntent();
        shadowOf(main).receiveResult(pickerIntent, Activity.RESULT_OK, pick);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("我从 " + pick.getStringExtra("addr_name_string") + " 上车", window(main));
        assertEquals(pick.getDoubleExtra("lat_string", 0),
                ((MapView) main.findViewById(R.id.mapView)).getMap().getMapStatus().target.latitude, 1e-9);

        // Back shows a confirm with the logout text, and its positive button finishes the screen.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.logout), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }
}
