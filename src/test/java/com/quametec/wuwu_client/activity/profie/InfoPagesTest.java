/*
 * Each test starts from the main screen that setUp opens for TEL. It reaches a page either through
 * a side-menu row via menuRow() or by starting the page directly, then checks its texts, toasts
 * and started intents and what the backend or the share stub recorded. page() follows an info row
 * to IntroActivity and returns what its web view loaded, so tests can compare asset URLs or inline
 * content.
 */
package com.quametec.wuwu_client.activity.profie;

import static com.quametec.wuwu_client.Screens.LAT;
import static com.quametec.wuwu_client.Screens.LNG;
import static com.quametec.wuwu_client.Screens.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.Screens;
import com.quametec.wuwu_client.help.WuwuClientHelper;
import com.quametec.wuwu_client.slide.MainNewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/** Feedback, sharing, settings, about and the pages they open, from the side menu; notices and the server text page by intent. */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {
    private static final String TEL = "13800000120";
    private BackendServer backend;
    private MainNewActivity main;

    @Before
    public void setUp() throws Exception {
        backend = Screens.backend();
        Screens.setLocation(LAT, LNG);
        // Every test except those opening a screen directly needs the side menu, so the logged-in
        // main screen is opened before each test.
        main = Screens.mainScreen(backend, TEL);
    }

    private Activity menuRow(int id) throws Exception {
        Screens.menuRow(main, id);
        // Opens whichever screen the row started, so callers get the live activity rather than
        // just its intent.
        return Screens.open(Screens.waitForStarted("the row's screen"));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the page a row leads to and returns what its web view loaded. */
    private String page(Activity from, int row, String title, String type) throws Exception {
        Screens.click(from, row);
        Intent intent = Screens.waitForStarted("the page");
        assertEquals(IntroActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getStringExtra("type"));
        IntroActivity intro = Screens.open(intent);
        assertEquals(title, text(intro, R.id.tvTitle));
        WebView web = (WebView) intro.findViewById(R.id.tvContent);
        String url = shadowOf(web).getLastLoadedUrl();
        // With no URL loaded, the page was filled with loadDataWithBaseURL, and its data is
        // returned instead.
        if (url == null) return shadowOf(web).getLastLoadDataWithBaseURL().data;
        // Opening the asset throws if the file is not packaged, so a URL to a missing page fails
        // here.
        app().getAssets().open(url.replace("file:///android_asset/", "")).close();
        return url;
    }

    @Test
    public void feedbackNeedsTextAndIsSent() throws Exception {
        Activity feedback = menuRow(R.id.rlFeedBack);
        Screens.click(feedback, R.id.btnSubmit);
        // The empty text is refused at once, so this toast needs no wait.
        assertEquals("内容不能为空", Screens.lastToast());
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("司机很准时");
        Screens.click(feedback, R.id.btnSubmit);
        Screens.waitFor("the answer", () -> "感谢您的反馈".equals(Screens.lastToast()));
        // The backend keeps what was sent; its first entry must be exactly the typed text.
        assertEquals("司机很准时", backend.feedback.get(0));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void sharingGoesToWeChatOrTheSmsApp() throws Exception {
        Activity share = menuRow(R.id.rlFriend);
        // Cleared first so that the count below covers only these two clicks, one share each.
        ShareSDK.shared.clear();
        Screens.click(share, R.id.tvFriend);
        Screens.click(share, R.id.tvFriendShare);
        assertEquals(2, ShareSDK.shared.size());
        for (Platform.ShareParams sp : ShareSDK.shared) {
            assertEquals("欢迎使用呜呜用车", sp.title);
            assertEquals("赶快邀请您的好友来下载呜呜用车APP吧！", sp.text);
            assertEquals(WuwuClientHelper.SHARE_URL, sp.url);
            assertEquals(Platform.SHARE_WEBPAGE, sp.shareType);
            assertNotNull(sp.imageData);
        }
        Screens.click(share, R.id.tvMsg);
        Intent sms = Screens.waitForStarted("the SMS app");
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS intent names no recipient and ends its body with the download link.
        assertEquals("smsto:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").endsWith("下载地址:" + WuwuClientHelper.SHARE_URL));
    }

    @Test
    public void settingsShowVersionAndGuideAndLogOut() throws Exception {
        Activity set = menuRow(R.id.rlSet);
        // The version page is inline content containing the version_info string, while the guide
        // is a packaged HTML asset.
        assertTrue(page(set, R.id.llVersionInfo, "版本兼容信息", "1").contains(set.getString(R.string.version_info)));
        assertEquals("file:///android_asset/isdn.html", page(set, R.id.llZhinan, "乘客使用指南", "2"));
        Screens.click(set, R.id.llExit);
        // Logging out leaves member_id as an empty string rather than removing it, and it closes
        // both the settings screen and the main screen.
        assertEquals("", set.getSharedPreferences("SP_NAME", Context.MODE_PRIVATE).getString("member_id", null));
        assertTrue(set.isFinishing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void aboutRowsOpenTheirPages() throws Exception {
        Activity about = menuRow(R.id.rlAbout);
        // Each About row passes its own type, "3" to "6", and loads its own packaged page.
        assertEquals("file:///android_asset/service_agreement.html", page(about, R.id.llService, "服务协议", "3"));
        assertEquals("file:///android_asset/version_intro.html", page(about, R.id.llVersion, "版本介绍", "4"));
        assertEquals("file:///android_asset/link_us.html", page(about, R.id.llContact, "联系我们", "5"));
        assertEquals("file:///android_asset/user_agreement.html", page(about, R.id.llUser, "用户协议", "6"));
    }

    @Test
    public void theServerTextPageShowsItsTypeOrTheBackendsMessage() throws Exception {
        UsDetailActivity us = Screens.open(UsDetailActivity.class,
                new Intent().putExtra("type", "1").putExtra("title", "关于我们"));
        Screens.waitFor("the text", () -> text(us, R.id.tvContent).length() > 0);
        assertEquals("关于我们", text(us, R.id.tvTitle));
        // The title extra appears in both the tvTitle and the tv_title view.
        assertEquals("关于我们", text(us, R.id.tv_title));
        assertEquals("呜呜用车是一款便捷的打车应用。", text(us, R.id.tvContent));
        // An unknown type, "9", gets the backend's message as a toast instead of text.
        Screens.open(UsDetailActivity.class, new Intent().putExtra("type", "9").putExtra("title", "?"));
        Screens.waitFor("the message", () -> "暂无该内容".equals(Screens.lastToast()));
    }

    @Test
    public void noticesListTheirTimeAndTitle() throws Exception {
        // Both notice screens go through the same checks, and each loads the same two notices.
        for (Class<? extends Activity> screen : new Class[] { NoticeActivity.class, NoticeDetailActivity.class }) {
            Activity notices = Screens.open(screen, new Intent());
            ListView list = (ListView) notices.findViewById(R.id.lvNotice);
            Screens.waitFor("the notices", () -> list.getAdapter() != null);
            assertEquals(2, list.getCount());
            android.view.View row = list.getAdapter().getView(0, null, list);
            assertEquals("周末乘车优惠", ((TextView) row.findViewById(R.id.tvContent)).getText().toString());
            String time = ((TextView) row.findViewById(R.id.tvTime)).getText().toString();
            // The time is matched by pattern: the day may be the 7th or the 8th, and the minutes
            // must be 00.
            assertTrue(time, time.matches("2015-06-0[78] \\d\\d:00"));
        }
    }
}
