/*
 * Tests the GYYX billing wrapper against the fake GyyxServer. Setup starts the server unpaid and
 * has Main run the GYYX login so the SDK is initialised. It then builds InAppBilling_GYYX and adds
 * one sku detail. A purchase goes through buyItem, which opens GyRechargeActivity from another
 * thread. Paying picks WeChat and presses pay, and the server's paying flag decides whether the
 * order counts as paid. Answers reach the game as calls recorded by NativeGame, which the helpers
 * clear before each step. finishTransaction and queryInventory then show which paid orders stay in
 * the inventory.
 */
package com.seldavex.Core.Billing.GYYX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import cn.mividor.gyyxsdk.view.activity.GyRechargeActivity;

import com.seldavex.Host;
import com.seldavex.game.Main;
import com.seldavex.game.R;
import com.seldavex.host.GyyxServer;
import com.seldavex.host.NativeGame;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InAppBillingGYYXTest {
    /**
     * FIN_URL is the base of the recharge request's notify_url; the request log shows OrderConfirm
     * appended to it.
     */
    static final String USER = "user-7", FIN_URL = "http://127.0.0.1/game/";
    InAppBilling_GYYX billing;

    @Before
    public void startGame() {
        GyyxServer.start();
        GyyxServer.setPaying(false);
        Main game = Robolectric.buildActivity(Main.class).setup().get();
        game.Fetch(4, 1); // the game's GYYX login inits the SDK first (portrait here: the portrait pay rows)
        // The login activity is built and its own started intent taken off the queue. After that,
        // the next started activity openRecharge sees is the recharge screen.
        Host.next();
        Host.nextIntent(); // its login screen is not needed here
        // Cleared after the login so the only calls left are the new billing object's setup calls,
        // which the first test reads.
        NativeGame.clear();
        billing = new InAppBilling_GYYX(game);
        // The price 6 is expected back as "6.0" from getPrice and as "¥6.00" on the recharge
        // screen.
        billing.addSkuDetail("gems_60", "60 Gems", 6);
    }

    /** The game buys the sku (then user id, order id, confirm URL's base); the screen opens from the recharge's thread. */
    GyRechargeActivity openRecharge(String sku, String orderId) {
        NativeGame.clear();
        billing.buyItem(sku, USER, orderId, FIN_URL);
        // The screen is started off the main thread. The looper is idled in rounds until an
        // activity start is queued, and only then does Host.next build it.
        Host.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return Host.next();
    }

    /** Picks WeChat and pays; the native answer to the purchase. */
    static String pay(GyRechargeActivity screen) {
        screen.findViewById(R.id.ll_weixin).performClick();
        screen.findViewById(R.id.btn_recharge_pay).performClick();
        // The pay answer also comes back asynchronously, so the call list is read only once
        // onBuyItemResult is there.
        Host.idleUntil(() -> NativeGame.last("onBuyItemResult") != null);
        return NativeGame.last("onBuyItemResult");
    }

    void buyPaid(String sku, String orderId) {
        GyyxServer.setPaying(true);
        pay(openRecharge(sku, orderId));
        NativeGame.clear();
    }

    /** The inventory's purchases' order ids after a query. */
    List<String> query() {
        NativeGame.clear();
        billing.queryInventory(new String[] {"gems_60"});
        Host.idleUntil(() -> NativeGame.last("onQueryInventoryFinished") != null);
        assertEquals(List.of("UpdateInv()", "onQueryInventoryFinished(0, Success)"), NativeGame.calls);
        return billing.getInventory().getPurchases().stream().map(p -> p.getOrderId()).sorted().toList();
    }

    @Test
    public void newInAppBillingGYYXInitsNativeThenFinishesSetup() {
        assertEquals(List.of("init()", "onSetupFinished(0, IabHelper_GYYX setup finished)"), NativeGame.calls);
    }

    @Test
    public void anAddedSkuDetailIsQueriedBack() {
        assertEquals("60 Gems", billing.querySkuDetail("gems_60").getTitle());
        assertEquals("6.0", billing.querySkuDetail("gems_60").getPrice());
        assertNull(billing.querySkuDetail("gems_999"));
    }

    @Test
    public void theRechargeScreenNeedsAPickIsUnpaidAndAbortsOnBack() {
        GyRechargeActivity screen = openRecharge("gems_60", "order-1");
        assertEquals("60 Gems", ((TextView) screen.findViewById(R.id.tv_recharge_title)).getText().toString());
        assertEquals("¥6.00", ((TextView) screen.findViewById(R.id.tv_recharge_price)).getText().toString());
        screen.findViewById(R.id.btn_recharge_pay).performClick();
        // Pressing pay without a pick shows the choose-payment toast and sends nothing to the
        // native side.
        Host.idleUntil(() -> screen.getString(R.string.gy_recharge_choose_pay_toast_txt).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of(), NativeGame.calls);

        // With the server not paying, code 2 carries the server's "order not paid" message. The
        // screen finishes and no purchase is added.
        assertEquals("onBuyItemResult(2, Buy the item failed, Error: Bundle[{message=order not paid}], order-1, gems_60, , )", pay(screen));
        assertTrue(screen.isFinishing());
        assertEquals(0, billing.getInventory().getPurchases().size());

        // Backing out gives code 3. An sku with no detail gives code 8 without opening any screen,
        // since its calls are checked straight after buyItem with no idling.
        openRecharge("gems_60", "order-2").onBackPressed();
        assertEquals(List.of("onBuyItemResult(3, buy the item is canceled, order-2, gems_60, , )"), NativeGame.calls);

        NativeGame.clear();
        billing.buyItem("gems_999", USER, "order-3", FIN_URL);
        assertEquals(List.of("onBuyItemResult(8, Not found the sku detail : gems_999, , gems_999, , )"), NativeGame.calls);
    }

    @Test
    public void aPaidRechargeIsOwnedAndTracked() {
        GyyxServer.setPaying(true);
        assertEquals("onBuyItemResult(0, Buy the item successfully, order-4, gems_60, , )", pay(openRecharge("gems_60", "order-4")));
        // UpdateInv is recorded before the result, so the inventory is already updated when the
        // game hears of the purchase.
        assertEquals("UpdateInv()", NativeGame.calls.get(0));
        assertEquals("gems_60", billing.getInventory().findPurchase("order-4").getSku());
        assertTrue(GyyxServer.log.contains("/api/pay/recharge {count=1, gameRoleID=gameRoleID, notify_url=" + FIN_URL
                + "OrderConfirm, order_id=order-4, pay_type=weixinpay, price=6.0, title=60 Gems, user_id=" + USER + "}"));
        // Only Tracking log lines naming order-4 are compared: the order and the payment are each
        // tracked once, in CNY at 6.0.
        assertEquals(List.of("setOrder(order-4, CNY, 6.0)", "setPayment(order-4, weixinpay, CNY, 6.0)"),
                ShadowLog.getLogsForTag("Tracking").stream().map(l -> l.msg).filter(m -> m.contains("order-4")).toList());
    }

    @Test
    public void finishTransactionKeepsOrConsumesThePurchase() {
        buyPaid("gems_60", "order-5");
        // With false the answer comes at once and the purchase stays. With true, UpdateInv comes
        // first after an asynchronous step and the purchase is removed.
        billing.finishTransaction("order-5", false);
        assertEquals(List.of("onTransFinished(0, Success, order-5, gems_60)"), NativeGame.calls);

        NativeGame.clear();
        // An unknown order gives code 6 with empty order and sku fields.
        billing.finishTransaction("order-unknown", true);
        assertEquals(List.of("onTransFinished(6, The OrderID: order-unknown is not exist, , )"), NativeGame.calls);

        NativeGame.clear();
        billing.finishTransaction("order-5", true);
        Host.idleUntil(() -> NativeGame.last("onTransFinished") != null);
        assertEquals(List.of("UpdateInv()", "onTransFinished(0, Success, order-5, gems_60)"), NativeGame.calls);
        assertNull(billing.getInventory().findPurchase("order-5"));
    }

    @Test
    public void aQueryKeepsThePaidOrdersUntilTheyAreConsumed() {
        billing.addSkuDetail("gems_300", "300 Gems", 30);
        buyPaid("gems_60", "order-6");
        buyPaid("gems_300", "order-7");
        assertEquals(List.of("order-6", "order-7"), query());

        billing.finishTransaction("order-6", false);
        // Finishing without consuming leaves order-6 in what the query returns.
        assertEquals(List.of("order-6", "order-7"), query());

        for (String[] order : new String[][] {{"order-6", "gems_60"}, {"order-7", "gems_300"}}) {
            NativeGame.clear();
            billing.finishTransaction(order[0], true);
            Host.idleUntil(() -> NativeGame.last("onTransFinished") != null);
            assertEquals("onTransFinished(0, Success, " + order[0] + ", " + order[1] + ")", NativeGame.last("onTransFinished"));
            assertNull(billing.getInventory().findPurchase(order[0]));
        }
        assertEquals(List.of(), query());
    }
}
