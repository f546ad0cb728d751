/*
 * Tests HomeActivity as a fragment that host() puts into a plain FragmentActivity. The transaction
 * is run at once so that getView() is ready. The backend replacement's request counts show whether
 * the fragment asked for nearby drivers.
 */
package com.quametec.wuwu_client.activity.home;

import static com.quametec.wuwu_client.Screens.LAT;
import static com.quametec.wuwu_client.Screens.LNG;
import static com.quametec.wuwu_client.Screens.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

/** The older map fragment: nothing in the program hosts it, so the test does. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = Screens.backend();
    }

    private static ActivityController<FragmentActivity> host(HomeActivity home) {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // executePendingTransactions makes the add take effect now; otherwise the fragment's view
        // could still be null when the test reads it.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commit();
        host.get().getSupportFragmentManager().executePendingTransactions();
        return host;
    }

    @Test
    public void withoutAFixNoDriversAreAskedAndBookingWaits() throws Exception {
        HomeActivity home = new HomeActivity();
        host(home);
        // the location SDK's answer: no fix
        shadowOf(Looper.getMainLooper()).idle();
        // No fix was given in this test, and setUp emptied the backend, so zero driver-list calls
        // are expected.
        assertEquals(0, backend.count("Customer_DriverList"));
        home.getView().findViewById(R.id.btnAppoint).performClick();
        assertEquals("请等待获取位置信息", Screens.lastToast());
        home.getView().findViewById(R.id.rbVip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void vipOpensOneBookingAndLeavingStopsLocating() throws Exception {
        Screens.setLocation(LAT, LNG);
        HomeActivity home = new HomeActivity();
        host(home);
        // With a fix, exactly one driver-list request is awaited.
        Screens.waitFor("the drivers", () -> backend.count("Customer_DriverList") == 1);
        home.getView().findViewById(R.id.rbVip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppointTimeCarActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        // One tap records one started activity; a second read finds none left.
        assertNull(shadowOf(app()).getNextStartedActivity());

        // A second fragment is hosted and torn down at once. The count staying at 1 shows that no
        // extra driver request reached the backend.
        host(new HomeActivity()).pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, backend.count("Customer_DriverList"));
    }
}
