/*
 * Robolectric test of the first-run guide: it checks that the pager holds three pages, that only
 * the last one shows the onward button, and that pressing it clears the first-login flag, starts
 * LoginActivity and finishes the guide.
 */
package com.quametec.wuwu_client.activity.home;

import static com.quametec.wuwu_client.Screens.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.Screens;
import com.quametec.wuwu_client.activity.profie.LoginActivity;
import com.quametec.wuwu_client.util.SharedPrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomActivityTest {

    @Test
    public void threePagesAndOnlyTheLastOneLeadsToLogin() throws Exception {
        WelcomActivity guide = Screens.open(WelcomActivity.class, new Intent());
        ViewPager pager = (ViewPager) guide.findViewById(R.id.dislay_photo_page_viewPage);
        assertEquals(3, pager.getAdapter().getCount());
        // the pager keeps every page, in order
        assertEquals(3, pager.getChildCount());
        // The first two pages hide the onward button; only the third, at index 2, shows it.
        assertEquals(View.GONE, pager.getChildAt(0).findViewById(R.id.to_next).getVisibility());
        assertEquals(View.GONE, pager.getChildAt(1).findViewById(R.id.to_next).getVisibility());
        View go = pager.getChildAt(2).findViewById(R.id.to_next);
        assertEquals(View.VISIBLE, go.getVisibility());
        // The flag must still be set before the click, so the assertion after the click proves
        // that the click cleared it.
        assertTrue(SharedPrefUtil.isFistLogin(app()));

        go.performClick();
        assertFalse(SharedPrefUtil.isFistLogin(app()));
        assertEquals(LoginActivity.class.getName(),
                Screens.waitForStarted("login").getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
