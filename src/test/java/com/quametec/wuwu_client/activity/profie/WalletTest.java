/*
 * Robolectric tests of the wallet's rows and the screens behind them: balance and recharge, points
 * exchange and coupons. setUp logs in through the main screen and opens the wallet from its menu;
 * the row helper clicks a view, checks which activity was started and opens it, so a test can
 * chain from the wallet down to recharge. Tests set the member's money, points and coupons on the
 * backend first, and replace single backend answers to make a call refuse or fail. No payment is
 * completed here: Alipay answers unpaid and WeChat only hands over to its result screen.
 */
package com.quametec.wuwu_client.activity.profie;

import static com.quametec.wuwu_client.Screens.LAT;
import static com.quametec.wuwu_client.Screens.LNG;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.Screens;
import com.quametec.wuwu_client.slide.MainNewActivity;
import com.quametec.wuwu_client.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import backend.BackendServer;

/** The wallet and the screens its rows open, reached from the side menu. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    private static final String TEL = "13800000100";
    private BackendServer backend;
    private MyWalletActivity wallet;

    @Before
    public void setUp() throws Exception {
        backend = Screens.backend();
        Screens.setLocation(LAT, LNG);
        MainNewActivity main = Screens.mainScreen(backend, TEL);
        Screens.menuRow(main, R.id.rlWallet);
        wallet = Screens.open(Screens.waitForStarted("the wallet"));
    }

    /**
     * Returns the opened activity, so calls can be nested to go two screens deep.
     */
    private <T extends Activity> T row(Activity from, int id, Class<T> expected) throws Exception {
        Screens.click(from, id);
        Intent next = Screens.waitForStarted("the row's screen");
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Screens.open(next);
    }

    /** The user's pull from the end of the list: to its last row, then a drag upwards. */
    private static void pullUp(View pull, ListView list) {
        // Scrolls half the list's height at a time until the last row is visible; the cap of 50
        // steps ends the loop if the end never shows.
        for (int i = 0; i < 50 && list.getLastVisiblePosition() != list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight() / 2);
        }
        // Touches mid-width 10 pixels above the bottom edge, moves up 15 pixels every 10 ms for 30
        // steps, 450 pixels in all, and lifts there at 400 ms.
        float x = pull.getWidth() / 2f, y = pull.getHeight() - 10;
        long t = android.os.SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 30; i++) {
            pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x, y - i * 15, 0));
        }
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 400, android.view.MotionEvent.ACTION_UP, x, y - 450, 0));
    }

    private static android.widget.ListAdapter rows(ListView list) {
        // The list's adapter is a HeaderViewListAdapter around the rows; counting the wrapped
        // adapter leaves out header and footer views.
        return ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theWalletRowsOpenTheirScreensAndBackCloses() throws Exception {
        row(wallet, R.id.llMoney, MoneyActivity.class);
        row(wallet, R.id.llIntegral, IntegralChangeActivity.class);
        row(wallet, R.id.llCoupon, CouponsActivity.class);
        // btnLeft closes the wallet.
        Screens.click(wallet, R.id.btnLeft);
        assertTrue(wallet.isFinishing());
    }

    @Test
    public void theBalanceShowsAndItsRowOpensRecharge() throws Exception {
        backend.member(TEL).money = 58;
        MoneyActivity money = row(wallet, R.id.llMoney, MoneyActivity.class);
        // A balance of 58 shows as ¥58.0 once loaded.
        Screens.waitFor("the balance", () -> text(money, R.id.tvMoney).equals("¥58.0"));
        row(money, R.id.llMoney, ChargeMoneyActivity.class);
    }

    @Test
    public void rechargeTakesAPresetOrACustomAmountOfAtLeast100() throws Exception {
        ChargeMoneyActivity charge = row(row(wallet, R.id.llMoney, MoneyActivity.class), R.id.llMoney, ChargeMoneyActivity.class);
        assertEquals(TEL, text(charge, R.id.tvAccount));
        EditText custom = (EditText) charge.findViewById(R.id.etCustom);
        // The custom amount field stays hidden until rb5 is checked.
        assertEquals(View.GONE, custom.getVisibility());
        Screens.click(charge, R.id.rb5);
        assertEquals(View.VISIBLE, custom.getVisibility());
        custom.setText("50");
        // 50 is below the minimum of 100, so only the toast shows and nothing is sent.
        Screens.click(charge, R.id.charge_sure);
        assertEquals("亲，最低充值100元", Screens.lastToast());

        Screens.click(charge, R.id.rb2);
        // rb2 sends money=300 with pay_type=1; Alipay answers unpaid, so the balance stays 0.
        Screens.click(charge, R.id.charge_sure);
        Screens.waitFor("Alipay's answer", () -> "支付失败".equals(Screens.lastToast()));
        assertEquals("{money=300, pay_type=1, user_id=" + backend.member(TEL).user_id + ", user_type=1}", backend.last("Pay_recharge"));
        assertEquals(0, backend.member(TEL).money, 0);

        Screens.click(charge, R.id.radiobutton7);
        Screens.click(charge, R.id.charge_sure);
        assertEquals(WXPayEntryActivity.class.getName(), Screens.waitForStarted("WeChat").getComponent().getClassName());
        // radiobutton7 switches to WeChat, which recharge sends as pay_type=2, while trip
        // settlement sends WeChat as 3.
        assertTrue(backend.last("Pay_recharge").contains("pay_type=2"));
    }

    @Test
    public void pointsUnder1000CannotBeExchanged() throws Exception {
        backend.member(TEL).points = 500;
        IntegralChangeActivity points = row(wallet, R.id.llIntegral, IntegralChangeActivity.class);
        // 500 points is under the 1000 needed, so tapping the exchange row gives only the
        // shortfall toast.
        Screens.waitFor("the points", () -> text(points, R.id.tvPoint).equals("积分   500"));
        assertEquals("需要1000积分", text(points, R.id.tvIntegerTxt));
        Screens.click(points, R.id.llInteger);
        assertEquals("您积分不足", Screens.lastToast());
    }

    @Test
    public void a1000PointExchangeIsConfirmedAndLeavesTheRest() throws Exception {
        backend.member(TEL).points = 1200;
        IntegralChangeActivity points = row(wallet, R.id.llIntegral, IntegralChangeActivity.class);
        // With 1200 points the exchange is offered, but it must be confirmed in a dialog first.
        Screens.waitFor("the points", () -> text(points, R.id.tvPoint).equals("积分   1200"));
        assertEquals("已够1000积分", text(points, R.id.tvIntegerTxt));
        Screens.click(points, R.id.tvChange);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("您确定要兑换吗？", ((TextView) confirm.findViewById(R.id.tvMsg)).getText().toString());
        confirm.findViewById(R.id.btnOk).performClick();
        Screens.waitFor("the exchange", () -> "兑换成功".equals(Screens.lastToast()));
        // After confirming, 1200 - 1000 leaves 200 points on screen and on the backend, and the
        // member has one coupon.
        assertEquals("积分   200", text(points, R.id.tvPoint));
        assertEquals(200, backend.member(TEL).points);
        assertEquals(1, backend.member(TEL).coupons.size());
    }

    @Test
    public void anEmptyReloadKeepsTheBalanceAndAFailedExchangeSaysSo() throws Exception {
        backend.member(TEL).points = 1200;
        Screens.click(wallet, R.id.llIntegral);
        // Built through an ActivityController instead of Screens.open, so the test can pause and
        // resume the screen.
        ActivityController<IntegralChangeActivity> screen = Robolectric.buildActivity(IntegralChangeActivity.class,
                Screens.waitForStarted("the points")).setup();
        IntegralChangeActivity points = screen.get();
        Screens.waitFor("the points", () -> text(points, R.id.tvPoint).equals("积分   1200"));
        // The reload on resume gets an empty points value; the screen must go on showing 1200 once
        // its dialog closes.
        backend.answers.put("Customer_GetUserMoney", "{\"status\":\"1\",\"msg\":\"\",\"points\":\"\"}");
        screen.pause().resume();
        Screens.waitFor("the reload", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("积分   1200", text(points, R.id.tvPoint));
        Screens.click(points, R.id.tvChange);
        // The exchange call is made to fail after the confirm dialog opens and before OK; the
        // failure toast shows, the loading dialog closes and no points are taken.
        backend.answers.put("Customer_IntegralExchange", null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        Screens.waitFor("the failure", () -> "服务器异常,请稍后再试".equals(Screens.lastToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1200, backend.member(TEL).points);
    }

    @Test
    public void aRefusedOrFailedRechargeSaysSoAndStartsNoPayment() throws Exception {
        ChargeMoneyActivity charge = row(row(wallet, R.id.llMoney, MoneyActivity.class), R.id.llMoney, ChargeMoneyActivity.class);
        Screens.click(charge, R.id.rb2);
        // A status "0" answer shows its msg as the toast; a null answer then gives the
        // server-error toast, and neither leaves a dialog open or changes the balance.
        backend.answers.put("Pay_recharge", "{\"status\":\"0\",\"msg\":\"充值暂停\"}");
        Screens.click(charge, R.id.charge_sure);
        Screens.waitFor("the refusal", () -> "充值暂停".equals(Screens.lastToast()));
        backend.answers.put("Pay_recharge", null);
        Screens.click(charge, R.id.charge_sure);
        Screens.waitFor("the failure", () -> "服务器异常,请稍后再试".equals(Screens.lastToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, backend.member(TEL).money, 0);
    }

    @Test
    public void couponsListAPageOf20AndPullingFromTheEndLoadsTheNext() throws Exception {
        backend.member(TEL).points = 21000;
        // 21000 points make 21 exchanges of 1000, each giving one coupon, one more than a page of
        // 20.
        for (int i = 0; i < 21; i++) {
            backend.request("appapi.php/Customer/IntegralExchange", "user_id=" + backend.member(TEL).user_id + "&points=1000");
        }
        CouponsActivity coupons = row(wallet, R.id.llCoupon, CouponsActivity.class);
        PullToRefreshListView pull = (PullToRefreshListView) coupons.findViewById(R.id.plistview);
        ListView list = pull.getRefreshableView();
        Screens.waitFor("the first page", () -> rows(list).getCount() > 0);
        assertEquals(20, rows(list).getCount());
        View first = rows(list).getView(0, null, list);
        assertEquals("10元", ((TextView) first.findViewById(R.id.tvMoney)).getText().toString());
        SimpleDateFormat day = new SimpleDateFormat("yyyy.MM.dd");
        // The first coupon's period runs from today to 30 days on, formatted yyyy.MM.dd and joined
        // by a full-width dash.
        assertEquals(day.format(new Date()) + "－" + day.format(new Date(System.currentTimeMillis() + 30 * 86400000L)),
                ((TextView) first.findViewById(R.id.tvTime)).getText().toString());

        pullUp(pull, list);
        // The pull must load page 2, which adds the 21st coupon.
        Screens.waitFor("the next page", () -> rows(list).getCount() == 21);
        assertTrue(backend.last("Customer_CouponList").contains("page=2"));
    }

    @Test
    public void exchangingACardNeedsCodeAndPasswordAndWorksOnce() throws Exception {
        CouponsActivity coupons = row(wallet, R.id.llCoupon, CouponsActivity.class);
        EditText code = (EditText) coupons.findViewById(R.id.etCouponSn);
        EditText pwd = (EditText) coupons.findViewById(R.id.etPwd);
        // An empty code, then an empty password, are each turned down with a toast before any
        // request is made.
        Screens.click(coupons, R.id.tvExchange);
        assertEquals("优惠券兑换码不能为空", Screens.lastToast());
        code.setText("WW0001");
        Screens.click(coupons, R.id.tvExchange);
        assertEquals("优惠券兑换码密码不能为空", Screens.lastToast());
        pwd.setText("000000");
        // Password 000000 is refused by the backend; 111111 then exchanges the code for a 10
        // coupon and closes the screen.
        Screens.click(coupons, R.id.tvExchange);
        Screens.waitFor("the refusal", () -> "兑换码或密码错误".equals(Screens.lastToast()));
        pwd.setText("111111");
        Screens.click(coupons, R.id.tvExchange);
        Screens.waitFor("the coupon", () -> "兑换成功".equals(Screens.lastToast()));
        assertTrue(coupons.isFinishing());
        assertEquals("10", backend.member(TEL).coupons.get(0).getString("price"));

        // The same code and password a second time are refused as already exchanged.
        CouponsActivity again = row(wallet, R.id.llCoupon, CouponsActivity.class);
        ((EditText) again.findViewById(R.id.etCouponSn)).setText("WW0001");
        ((EditText) again.findViewById(R.id.etPwd)).setText("111111");
        Screens.click(again, R.id.tvExchange);
        Screens.waitFor("the refusal", () -> "该优惠券已被兑换".equals(Screens.lastToast()));

        // btnUse opens IntroActivity with type "7".
        Screens.click(again, R.id.btnUse);
        Intent rules = Screens.waitForStarted("the rules");
        assertEquals(IntroActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals("7", rules.getStringExtra("type"));
    }
}
