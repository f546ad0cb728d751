/*
 * Checks that the location service started by the launcher screen stores the fix as an address, a
 * city and coordinates, and that the login screen that follows stores the city id. The backend and
 * the fixed position are set first. The service is then built from the intent the start screen
 * asked for, and the test waits for the stored address before it reads the rest.
 */
package com.quametec.wuwu_client.service;

import static com.quametec.wuwu_client.Screens.LAT;
import static com.quametec.wuwu_client.Screens.LNG;
import static com.quametec.wuwu_client.Screens.app;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quametec.wuwu_client.Screens;
import com.quametec.wuwu_client.activity.home.StartActivity;
import com.quametec.wuwu_client.activity.profie.LoginActivity;
import com.quametec.wuwu_client.bean.LocInfo;
import com.quametec.wuwu_client.util.SharedPrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    @Test
    public void theStartedServiceKeepsTheFixAndTheLoginTakesItsCity() throws Exception {
        Screens.backend();
        Screens.setLocation(LAT, LNG);
        SharedPrefUtil.setFistLogined(app(), false);
        Screens.open(StartActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // Robolectric only records a started service, so the test takes that intent and runs the
        // service itself with it.
        Intent started = shadowOf(app()).getNextStartedService();
        Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
        Screens.waitFor("the kept location", () -> !SharedPrefUtil.getLocInfo(app()).addr.isEmpty());
        LocInfo info = SharedPrefUtil.getLocInfo(app());
        assertEquals("北京市东城区东长安街", info.addr);
        assertEquals("北京市", info.city);
        // The stored coordinates are strings, so they are parsed and matched to within 1e-4.
        assertEquals(LAT, Double.parseDouble(info.lat), 1e-4);
        assertEquals(LNG, Double.parseDouble(info.lon), 1e-4);

        Intent login = Screens.waitForStarted("the login screen");
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        Screens.open(login);
        assertEquals("52", SharedPrefUtil.getCityId(app()));
    }
}
