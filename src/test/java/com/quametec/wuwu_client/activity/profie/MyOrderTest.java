/*
 * Robolectric tests of the trip list reached from the side menu, on a main screen that setUp opens
 * for TEL. The test places orders, moves each into a different state on the backend, and then
 * opens MyOrder. It checks the three tab pages: which rows each lists, their texts and colour, and
 * which screen a row click starts. Tabs and pager are checked to follow each other in both
 * directions, and page() finds each tab's list through the fragment tag the pager assigns.
 */
package com.quametec.wuwu_client.activity.profie;

import static com.quametec.wuwu_client.Screens.LAT;
import static com.quametec.wuwu_client.Screens.LNG;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.Screens;
import com.quametec.wuwu_client.slide.MainNewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MyOrderTest {
    private static final String TEL = "13800000070";
    private BackendServer backend;
    private MainNewActivity main;

    @Before
    public void setUp() throws Exception {
        backend = Screens.backend();
        Screens.setLocation(LAT, LNG);
        main = Screens.mainScreen(backend, TEL);
    }

    private MyOrder trips() throws Exception {
        Screens.menuRow(main, R.id.rlMyOrder);
        return Screens.open(Screens.waitForStarted("my trips"));
    }

    private static ListView page(MyOrder trips, int position) {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>"; the
        // fragment must already exist, or f is null.
        Fragment f = trips.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpager + ":" + position);
        return (ListView) f.getView().findViewById(R.id.plistview);
    }

    private static String cell(ListView list, int row, int id) {
        // Builds a fresh row view from the adapter rather than reading one that is on screen.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    private static String opens(ListView list, int row) {
        // A null view is passed here, and the row position doubles as the item id.
        list.performItemClick(null, row, row);
        return Screens.waitForStarted("row " + row).getComponent().getClassName();
    }

    @Test
    public void threeTabsListTheTripsByStateAndRouteEachRow() throws Exception {
        String toPay = Screens.order(backend, TEL, "1");
        Screens.drive(backend, toPay, "Accept", "Arrive", "Start", "Finish");
        String cancelled = Screens.order(backend, TEL, "1");
        // Cancelled by calling the backend directly with the member's user_id, not through the
        // app.
        backend.request("appapi.php/Customer/CancelOrder", "order_id=" + cancelled + "&user_id=" + backend.member(TEL).user_id);
        String riding = Screens.order(backend, TEL, "1");
        Screens.drive(backend, riding, "Accept");

        MyOrder trips = trips();
        RadioGroup tabs = (RadioGroup) trips.findViewById(R.id.rd_group);
        ViewPager pager = (ViewPager) trips.findViewById(R.id.vpager);
        assertEquals("进行中订单", ((RadioButton) tabs.getChildAt(0)).getText().toString());
        assertEquals("待支付订单", ((RadioButton) tabs.getChildAt(1)).getText().toString());
        assertEquals("已完成订单", ((RadioButton) tabs.getChildAt(2)).getText().toString());

        ListView under = page(trips, 0);
        Screens.waitFor("the trips under way", () -> under.getAdapter() != null);
        // Only the accepted order counts as under way; the order awaiting payment and the
        // cancelled one appear on other tabs.
        assertEquals(1, under.getCount());
        assertEquals("已接单", cell(under, 0, R.id.tvOrderstatus));
        assertEquals("A", cell(under, 0, R.id.tvStartAddr));
        assertEquals("B", cell(under, 0, R.id.tvEndAddr));
        assertEquals("订单号：" + backend.order(riding).order_sn, cell(under, 0, R.id.tvOrderSn));
        assertEquals(CurrentOrderDetailActivity.class.getName(), opens(under, 0));

        tabs.check(R.id.rbTab3);
        // Checking the third radio button moves the pager to index 2; setCurrentItem(1) below
        // checks the reverse direction.
        assertEquals(2, pager.getCurrentItem());
        Screens.waitFor("the history", () -> page(trips, 2).getAdapter() != null);
        ListView history = page(trips, 2);
        assertEquals("已取消", cell(history, 0, R.id.tvOrderstatus));
        TextView state = (TextView) history.getAdapter().getView(0, null, history).findViewById(R.id.tvOrderstatus);
        // Cancelled rows are drawn in the dark_gray colour.
        assertEquals(trips.getResources().getColor(R.color.dark_gray), state.getCurrentTextColor());
        assertEquals(OrderDetailCancelActivity.class.getName(), opens(history, 0));

        pager.setCurrentItem(1);
        assertTrue(((RadioButton) tabs.getChildAt(1)).isChecked());
        ListView unpaid = page(trips, 1);
        Screens.waitFor("the trips to pay", () -> unpaid.getAdapter() != null);
        assertEquals("待支付", cell(unpaid, 0, R.id.tvOrderstatus));
        assertEquals(CurrentOrderDetailActivity.class.getName(), opens(unpaid, 0));

        // Once the order is marked paid by hand and the list is reopened, the order moves from the
        // unpaid tab to the history, as its second row.
        backend.order(toPay).status = 6;
        trips.finish();
        MyOrder again = trips();
        again.<RadioGroup>findViewById(R.id.rd_group).check(R.id.rbTab3);
        // Waits until the history holds both the cancelled order and the paid one.
        Screens.waitFor("the history", () -> page(again, 2).getAdapter() != null && page(again, 2).getCount() == 2);
        assertEquals("已完成", cell(page(again, 2), 1, R.id.tvOrderstatus));
        assertEquals(OrderDetailActivity.class.getName(), opens(page(again, 2), 1));
    }

    @Test
    public void anEmptyListSaysSo() throws Exception {
        trips();
        // An empty list shows two different toasts, one labelled as the code's own and one as the
        // backend's, and both must appear.
        Screens.waitFor("the code's message", () -> ShadowToast.showedToast("暂无订单哦！"));
        Screens.waitFor("the backend's message", () -> ShadowToast.showedToast("暂无订单"));
    }
}
