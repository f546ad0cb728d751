/*
 * Tests which screen the launcher start leads to, depending on what the preferences hold. launch()
 * opens StartActivity with any push extras added and returns the intent of the activity it starts
 * next. Each test first sets the state through SharedPrefUtil or Screens.loggedIn.
 */
package com.quametec.wuwu_client.activity.home;

import static com.quametec.wuwu_client.Screens.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quametec.wuwu_client.Screens;
import com.quametec.wuwu_client.WuApplication;
import com.quametec.wuwu_client.activity.profie.LoginActivity;
import com.quametec.wuwu_client.base.BaseActivity;
import com.quametec.wuwu_client.service.LocationService;
import com.quametec.wuwu_client.slide.MainNewActivity;
import com.quametec.wuwu_client.util.SharedPrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Before
    public void setUp() throws Exception {
        Screens.backend();
    }

    private Intent launch(Intent extras) throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        if (extras != null) intent.putExtras(extras);
        Screens.open(StartActivity.class, intent);
        return Screens.waitForStarted("the screen after the start");
    }

    @Test
    public void firstRunOpensTheGuideAndKeepsTheRegionsForInitCity() throws Exception {
        Intent next = launch(null);
        assertEquals(WelcomActivity.class.getName(), next.getComponent().getClassName());
        // The start also asks for LocationService, which the host records but does not run.
        assertEquals(LocationService.class.getName(),
                shadowOf(app()).getNextStartedService().getComponent().getClassName());
        // LoginActivity is used only as a BaseActivity to call initCity on; a region not in its
        // list gives null.
        BaseActivity screen = Screens.open(LoginActivity.class, new Intent());
        assertEquals("52", screen.initCity("北京市东城区"));
        assertEquals("321", screen.initCity("上海市"));
        assertNull(screen.initCity("广州市"));
    }

    @Test
    public void afterTheGuideTheLoginOpens() throws Exception {
        SharedPrefUtil.setFistLogined(app(), false);
        assertEquals(LoginActivity.class.getName(), launch(null).getComponent().getClassName());
    }

    @Test
    public void aLoggedInMemberGoesToTheMainScreenWithThePushExtrasKept() throws Exception {
        // A non-empty member id leads to the main screen.
        Screens.loggedIn("100", "13800000000");
        Intent push = new Intent().putExtra("time_to_pay", 9527).putExtra("order_id", "7")
                .putExtra("content", "请支付");
        assertEquals(MainNewActivity.class.getName(), launch(push).getComponent().getClassName());
        // The push extras end up on the application object.
        assertEquals(9527, WuApplication.getInstance().getTime_to_pay());
        assertEquals("7", WuApplication.getInstance().getOrder_id());
    }

    @Test
    public void aLoggedOutMemberGoesToLogin() throws Exception {
        // An empty member id leads to login even though the logged-in flag written by loggedIn
        // stays true.
        Screens.loggedIn("", "13800000000");
        assertEquals(LoginActivity.class.getName(), launch(null).getComponent().getClassName());
        assertTrue(SharedPrefUtil.getIsLogined(app()));
    }
}
