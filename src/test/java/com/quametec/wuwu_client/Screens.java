package com.quametec.wuwu_client;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.quametec.wuwu_client.activity.home.StartActivity;
import com.quametec.wuwu_client.service.LocationService;
import com.quametec.wuwu_client.util.SharedPrefUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * What tests and the start command share: the backend replacement, the device's location, and
 * running the main looper until the app's answers are in.
 */
public class Screens {
    /**
     * Default fix; order() sends it as loc_x=LNG and loc_y=LAT.
     */
    public static final double LAT = 39.9095, LNG = 116.4005;

    /** Starts (once) and empties the backend replacement; the app's host setting points at it. */
    public static BackendServer backend() throws Exception {
        BackendServer server = BackendServer.start();
        // Reset on every call so that state from an earlier test does not carry into this one.
        server.reset();
        return server;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Gives the device a GPS fix, as the device would. */
    public static void setLocation(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // Stamped with the current time, as a fresh fix from the device would be.
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private static boolean hasFix() {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        return lm.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null;
    }

    /** Creates an order of the member's on the backend, as the order screen would, and returns its id. */
    public static String order(BackendServer backend, String tel, String type) throws Exception {
        // Besides the member and the order type, every field is a fixed test value.
        String answer = backend.request("appapi.php/Customer/AddOrder", "user_id=" + backend.member(tel).user_id
                + "&city_id=52&start_address=A&end_address=B&car_model=1&order_type=" + type
                + "&loc_x=" + LNG + "&loc_y=" + LAT + "&extra_fee=0");
        return com.alibaba.fastjson.JSON.parseObject(answer).getString("order_id");
    }

    /** Moves an order along on the driver's side: Accept, Arrive, Start, Finish. */
    public static void drive(BackendServer backend, String orderId, String... steps) throws Exception {
        for (String step : steps) {
            // Every step sends km=10 and minutes=20, whichever step it is.
            backend.request("appapi.php/Driver/" + step, "order_id=" + orderId + "&km=10&minutes=20");
        }
    }

    /**
     * Runs the main looper, its clock going on about as fast as the real one (so that frames are
     * drawn), until the condition holds, for at most ten seconds.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The ten-second limit is on the wall clock, not the looper's clock.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Each round moves the looper 10 ms; the real 20 ms sleep lets work on other threads
            // go on between checks.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Interruption ends the wait as a test failure instead of a checked exception.
                throw new AssertionError(e);
            }
        }
        // fail throws AssertionError, which AppStart catches to tell a settled app from a new
        // screen.
        fail("timed out waiting for " + what);
    }

    /** The intent the activity last started for a result; it no longer counts as started. */
    public static Intent forResult(Activity activity) {
        // Idling first runs any handler still queued, so the activity has been started.
        shadowOf(Looper.getMainLooper()).idle();
        // If nothing was started for a result, the null record makes this throw
        // NullPointerException.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Clearing keeps waitForStarted from returning this same intent later.
        shadowOf(app()).clearNextStartedActivities();
        return asked;
    }

    /** Runs the main looper until the app starts another activity, and returns its intent. */
    public static Intent waitForStarted(String what) {
        // A one-element array, since the lambda may capture only effectively final locals;
        // getNextStartedActivity removes what it returns.
        final Intent[] started = new Intent[1];
        waitFor(what, () -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Creates, starts and resumes the activity an intent names, as the host would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        // Only an explicit intent can be opened; an action alone names no class to build.
        assertNotNull(intent.getComponent());
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible in that order.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) throws ClassNotFoundException {
        // setClass replaces any component already on the intent and returns the same intent.
        return open(intent.setClass(app(), type));
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps a view that is shown, as a finger can. */
    public static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        assertNotNull("view " + id, v);
        // isShown is false when an ancestor is hidden, for example a row of the shut side menu.
        assertTrue("view " + id + " is not shown", v.isShown());
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a second of frames be drawn, so that animations such as the drawer's slide run. */
    public static void frames(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The size comes from the last layout; createBitmap throws when a width or height is zero.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        // 60 steps of 16 ms make 960 ms, about a second at sixty frames a second.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            root.draw(canvas);
        }
    }

    /** Taps a row of the main screen's side menu, first opening the menu with its button if it is shut. */
    public static void menuRow(Activity main, int id) {
        if (!main.findViewById(id).isShown()) {
            click(main, R.id.btnLeft);
            frames(main);
        }
        click(main, id);
    }

    /**
     * Starts the program past its guide and logs the number in on the login screen it opens;
     * returns the intent the main screen is opened with.
     */
    public static Intent login(BackendServer backend, String tel) throws Exception {
        // Marks the guide as seen, so StartActivity opens the login instead of the guide.
        SharedPrefUtil.setFistLogined(app(), false);
        open(StartActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        Intent service = shadowOf(app()).getNextStartedService();
        // Unlike AppStart, this expects StartActivity to have started the service.
        Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
        Activity login = open(waitForStarted("the login screen"));
        // Without a fix no city gets kept, so the wait is skipped instead of timing out.
        if (hasFix()) waitFor("the kept location", () -> !SharedPrefUtil.getLocInfo(app()).city.isEmpty());
        ((EditText) login.findViewById(R.id.edTel)).setText(tel);
        click(login, R.id.btnCode);
        android.widget.TextView code = (android.widget.TextView) login.findViewById(R.id.btnCode);
        // The button's text takes this ending once the code request has been answered.
        waitFor("the SMS code", () -> code.getText().toString().endsWith("秒内有效"));
        ((EditText) login.findViewById(R.id.edPwd)).setText(backend.smsCodes.get(tel));
        click(login, R.id.btnLogin);
        return waitForStarted("the main screen");
    }

    /** Logs the number in and opens the main screen it leads to, once the drivers are on its map. */
    public static com.quametec.wuwu_client.slide.MainNewActivity mainScreen(BackendServer backend, String tel) throws Exception {
        com.quametec.wuwu_client.slide.MainNewActivity main = open(login(backend, tel));
        waitFor("the drivers", () -> ((com.baidu.mapapi.map.MapView) main.findViewById(R.id.mapView)).getMap().getOverlays().size() >= 8);
        return main;
    }

    /** Saves what a logged-in member has, as LoginActivity does. */
    public static void loggedIn(String memberId, String tel) {
        // commit() writes synchronously, so the next activity opened reads these values.
        app().getSharedPreferences("SP_NAME", Context.MODE_PRIVATE).edit()
                .putString("member_id", memberId).putString("tel", tel).commit();
        app().getSharedPreferences("member_id", Context.MODE_PRIVATE).edit()
                .putString("member_id", memberId).commit();
        app().getSharedPreferences("city_id", Context.MODE_PRIVATE).edit()
                .putBoolean("logined", true).commit();
        android.preference.PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putBoolean("is_first_login", false).commit();
    }
}
