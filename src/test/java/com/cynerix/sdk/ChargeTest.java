/*
 * Drives the charge screen end to end under Robolectric. Each test starts the game, creates a
 * server account with a fresh name, makes it the current account and sends a code 104 message
 * through unity to open ChargeActivity. Tests then tap channels and the pay button by label or id
 * name. They check the server's recorded orders and balances, the replies sent back, toasts and
 * which activity is on top. Static paid flags on PayTask and WXAPIFactory switch a test to the
 * paid outcome.
 */
package com.cynerix.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.cynerix.sdk.model.CachedAccount;
import com.cynerix.sdk.pager.VerticalViewPager;
import com.cynerix.sdk.ui.ChargeActivity;
import com.cynerix.sdk.ui.WxH5PayActivity;
import com.miletra.univeralsdk.AppTest;
import com.miletra.univeralsdk.MainActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import standin.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The charge screen opened from Unity code 104 and its five payments. */
public class ChargeTest extends AppTest {
    private String user;

    /**
     * The mount field carries the money string, so "6" arrives as the money extra 6.0. Waiting up
     * to 5000 ms for tv_pay ensures the top activity is the charge screen before it is cast.
     */
    private ChargeActivity openCharge(String money) throws Exception {
        startGame();
        user = uniqueName();
        device.server.create(user, "secret123");
        SDKAppService.currentAccount = new CachedAccount();
        SDKAppService.currentAccount.username = user;
        unity("{\"code\":104,\"title\":\"60元宝\",\"mount\":\"" + money + "\",\"roleID\":\"r1\",\"sid\":\"s1\","
                + "\"cpInfo\":\"cp9\",\"orderId\":\"o1\"}");
        assertTrue(device.waitFor(() -> device.find("tv_pay") != null, 5000));
        return (ChargeActivity) device.top();
    }

    private PlatformServer.Order lastOrder() {
        return device.server.orders.get(device.server.orders.size() - 1);
    }

    /**
     * The order matters: the channel is selected first, then tv_pay is pressed.
     */
    private void pay(String channel) {
        device.click(channel);
        device.click("tv_pay");
    }

    @Test
    public void chargeScreenGetsTheGamesOrderAndReportsOnResume() throws Exception {
        ChargeActivity activity = openCharge("6");
        Intent intent = activity.getIntent();
        assertEquals(6.0, intent.getDoubleExtra("money", 0), 0);
        assertEquals("r1", intent.getStringExtra("roleid"));
        assertEquals("s1", intent.getStringExtra("serverid"));
        assertEquals("60元宝", intent.getStringExtra("productname"));
        assertTrue(intent.getStringExtra("attach").contains("\"cporderid\":\"o1\""));
        assertEquals(5, ((ListView) device.find("lv_pay")).getCount());
        device.click("tv_back");
        assertTrue(activity.isDestroyed());
        reply(20);
    }

    @Test
    public void tappingAChannelTurnsThePagerAndDraggingTurnsItOn() throws Exception {
        openCharge("6");
        VerticalViewPager pager = (VerticalViewPager) device.find("dv_chargeContent");
        View slider = device.find("v_slider");
        device.click("代金券");
        device.waitQuiet(300);
        assertEquals(3 * pager.getHeight(), pager.getScrollY());
        assertEquals(3 * slider.getHeight(), ((FrameLayout.LayoutParams) slider.getLayoutParams()).topMargin);
        assertEquals("代金券", ((TextView) device.find("tv_yuan")).getText().toString());
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int y = 280; y >= 100; y -= 20) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + (300 - y), MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 100, 0));
        device.waitQuiet(300);
        assertEquals(4 * pager.getHeight(), pager.getScrollY());
        assertEquals("平台币", ((TextView) device.find("tv_yuan")).getText().toString());
    }

    @Test
    public void alipayUnpaidReportsAnError() throws Exception {
        ChargeActivity activity = openCharge("6");
        pay("支付宝");
        reply(19);
        assertEquals("zfb", lastOrder().payType);
        assertEquals("r1", lastOrder().request.getString("d"));
        assertTrue(activity.isDestroyed());
    }

    @Test
    public void alipayPaidReportsSuccess() throws Exception {
        PayTask.paid = true;
        openCharge("6");
        pay("支付宝");
        reply(18);
        assertFalse(replied(19));
    }

    @Test
    public void weChatAppPayGoesThroughWeChatAndBack() throws Exception {
        device.install("com.tencent.mm");
        ChargeActivity activity = openCharge("6");
        pay("微信支付");
        reply(19);
        assertEquals("wx", lastOrder().payType);
        assertTrue(activity.isDestroyed());
        WXAPIFactory.paid = true;
        UnityPlayer.messages.clear();
        openChargeAgainWith("6");
        pay("微信支付");
        reply(18);
    }

    @Test
    public void weChatH5PayOpensTheOrderPage() throws Exception {
        device.install("com.tencent.mm");
        ChargeActivity activity = openCharge("6");
        pay("微信H5支付");
        assertTrue(device.waitFor(() -> device.top() instanceof WxH5PayActivity, 5000));
        assertTrue(Shadows.shadowOf((WebView) device.find("wv_content"))
                .getLastLoadedUrl().endsWith("/h5pay/" + lastOrder().orderId));
        device.click("tv_back");
        assertTrue(activity.isDestroyed());
        assertTrue(device.top() instanceof MainActivity);
    }

    @Test
    public void voucherPaysWithinTheBalanceOnly() throws Exception {
        openCharge("150");
        pay("代金券");
        assertTrue(toasted("貌似游币不够！快去充值吧，骚年"));
        assertEquals(100, device.server.accounts.get(user).voucher, 0);
        device.back();
        openChargeAgainWith("60");
        pay("代金券");
        reply(18);
        assertEquals(40, device.server.accounts.get(user).voucher, 0);
    }

    @Test
    public void platformCoinPaysWithinTheBalanceOnly() throws Exception {
        openCharge("60");
        pay("平台币");
        assertTrue(toasted("平台币余额不足"));
        device.back();
        openChargeAgainWith("30");
        pay("平台币");
        reply(18);
        assertEquals(20, device.server.accounts.get(user).coin, 0);
        assertEquals("success", lastOrder().status);
    }

    @Test
    public void chargeScreenRebuiltByThePhoneStillPays() throws Exception {
        ChargeActivity first = openCharge("30");
        device.click("平台币");
        Bundle state = new Bundle();
        // onSaveInstanceState is protected, so it is called through ReflectionHelpers.
        ReflectionHelpers.callInstanceMethod(first, "onSaveInstanceState", ReflectionHelpers.ClassParameter.from(Bundle.class, state));
        first.finish();
        device.settle();
        Robolectric.buildActivity(ChargeActivity.class, first.getIntent()).setup(state);
        assertTrue(device.waitFor(() -> device.find("tv_pay") != null, 5000));
        pay("平台币");
        reply(18);
        assertEquals(20, device.server.accounts.get(user).coin, 0);
    }

    /**
     * Sends another 104 message with the given amount and order id o4, then waits for the new
     * charge screen.
     */
    private void openChargeAgainWith(String money) throws Exception {
        unity("{\"code\":104,\"title\":\"t\",\"mount\":\"" + money + "\",\"roleID\":\"r1\",\"sid\":\"s1\",\"cpInfo\":\"c\",\"orderId\":\"o4\"}");
        assertTrue(device.waitFor(() -> device.find("tv_pay") != null, 5000));
    }


    /**
     * Returns the first pager child with more than one item, which means rows besides its footer.
     * Every child is cast to ListView.
     */
    private static ListView listWithRows(ViewGroup pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((ListView) pager.getChildAt(i)).getCount() > 1) {
                return (ListView) pager.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void recordsLoadPageByPageAndSayWhenThereIsNoMore() throws Exception {
        openCharge("1");
        for (int i = 0; i < 12; i++) {
            PlatformServer.Order order = new PlatformServer.Order();
            order.orderId = "ord" + i;
            order.username = user;
            order.payType = "djq";
            order.money = i + 1;
            order.status = "success";
            order.time = "2026-12-12 10:00:" + (10 + i);
            device.server.orders.add(order);
        }
        device.click("iv_ingame");
        device.click("充值记录");
        ViewGroup pager = (ViewGroup) device.find("vp_orders");
        assertTrue(device.waitFor(() -> listWithRows(pager) != null, 5000));
        ListView list = listWithRows(pager);
        assertEquals(10 + 1, list.getCount());
        list.setSelection(list.getCount() - 1);
        device.settle();
        // The list's private scroll listener is driven by hand: the last 3 items are reported
        // visible, then the list reports idle.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        scroll.onScroll(list, list.getCount() - 3, 3, list.getCount());
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(device.waitFor(() -> list.getCount() == 12 + 1, 5000));
        View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
        assertEquals("没有更多订单了", ((TextView) footer).getText().toString());
        device.click("tv_back");
        assertTrue(device.find("tv_pay") != null);
    }

    @Test
    public void recordsOfAnEmptyAccount() throws Exception {
        openCharge("1");
        device.click("iv_ingame");
        device.click("充值记录");
        assertTrue(device.waitFor(() -> device.find("暂无充值记录") != null, 5000));
    }

    @Test
    public void customerServiceAndPayHelpPages() throws Exception {
        openCharge("1");
        device.click("iv_ingame");
        device.click("联系客服");
        assertTrue(device.waitFor(() -> device.find("客服QQ：" + PlatformServer.SERVICE_QQ) != null, 5000));
        assertTrue(device.find("客服电话：" + PlatformServer.SERVICE_TEL) != null);
        device.click("tv_back");
        device.click("iv_ingame");
        device.click("充值说明");
        assertTrue(Shadows.shadowOf((WebView) device.find("wv_content"))
                .getLastLoadedUrl().endsWith("/Appview/Agreement/payDes"));
    }
}
