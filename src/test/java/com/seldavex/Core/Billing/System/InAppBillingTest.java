/*
 * Tests the Play billing wrapper InAppBilling against a fake PlayStore that setup resets and
 * stocks with two products. Each test builds Main and a new InAppBilling; its constructor records
 * init(), and onSetupFinished arrives later. The await helper idles the main looper until a named
 * native call arrives, returns every call so far and clears the list. Each assertion therefore
 * sees a single step's calls. buyPaid turns paying on, buys, and returns the first purchase in the
 * inventory.
 */
package com.seldavex.Core.Billing.System;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.android.billingclient.api.PlayStore;
import com.seldavex.Core.Billing.Common.IabPurchase;
import com.seldavex.Core.Billing.Common.IabSkuDetails;
import com.seldavex.Host;
import com.seldavex.game.Main;
import com.seldavex.host.NativeGame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InAppBillingTest {
    static final String[] SKUS = {"gems_100", "gold_10"};
    Activity game;
    InAppBilling billing;

    @Before
    public void startGame() {
        PlayStore.reset();
        // gems_100 is listed with a dollar price string but EUR as its currency; the query test
        // expects its price back as €0.99.
        PlayStore.addProduct("gems_100", "100 Gems", "$0.99", "EUR", 990000);
        PlayStore.addProduct("gold_10", "10 Gold", "$4.99", "USD", 4990000);
        game = Robolectric.buildActivity(Main.class).setup().get();
        NativeGame.clear();
        billing = new InAppBilling(game);
    }

    /** The native calls until the named one has come, which are then cleared. */
    static List<String> await(String name) {
        Host.idleUntil(() -> NativeGame.last(name) != null);
        List<String> calls = new ArrayList<>(NativeGame.calls);
        NativeGame.clear();
        return calls;
    }

    void setUpAndQuery() {
        await("onSetupFinished");
        billing.queryInventory(SKUS);
        await("onQueryInventoryFinished");
    }

    IabPurchase buyPaid(String sku) {
        PlayStore.setPaying(true);
        billing.buyItem(sku);
        await("onBuyItemResult");
        // No unconsumed purchase is left in the inventory when this runs, so get(0) is the
        // purchase just made.
        return billing.getInventory().getPurchases().get(0);
    }

    @Test
    public void newInAppBillingInitsNativeThenFinishesSetup() {
        // Right after the constructor only init() is recorded; onSetupFinished is still waiting on
        // the main looper.
        assertEquals(List.of("init()"), NativeGame.calls);
        assertEquals(List.of("init()", "onSetupFinished(0, IabHelper setup finished)"), await("onSetupFinished"));
    }

    @Test
    public void queryInventoryBeforeSetupHasEndedAnswersNotSetup() throws InterruptedException {
        billing.queryInventory(SKUS);
        // Setup's answer waits on the main looper until the query's answer is queued behind it.
        while (!billing.mIabHelper.mhandler.hasMessages(0)) {
            Thread.sleep(10);
        }
        assertEquals("onQueryInventoryFinished(9, Not Setup)", await("onQueryInventoryFinished").get(2));
    }

    @Test
    public void queryInventoryGivesOwnedPurchasesAndProductDetails() {
        await("onSetupFinished");
        billing.queryInventory(SKUS);
        assertEquals(List.of("UpdateInv()", "onQueryInventoryFinished(0, Success)"), await("onQueryInventoryFinished"));
        IabSkuDetails gems = billing.querySkuDetail("gems_100");
        assertEquals(List.of("100 Gems", "€0.99", "EUR"), List.of(gems.getTitle(), gems.getPrice(), gems.getCurrency()));
        assertNull(billing.querySkuDetail("gems_999"));

        String orderId = buyPaid("gold_10").getOrderId();
        // The new object's own query must find the bought gold_10 from the store, since its
        // inventory starts apart from the old object's.
        billing = new InAppBilling(game); // the game starts again
        setUpAndQuery();
        assertEquals("gold_10", billing.getInventory().findPurchase(orderId).getSku());
    }

    @Test
    public void buyItemIsUnpaidUntilPayingIsOnThenOwned() {
        setUpAndQuery();
        billing.buyItem("gold_10");
        // With paying off, one buy brings two answers: code 2 for null data, then code 3 for user
        // abort.
        assertEquals(List.of("onBuyItemResult(2, buy failed- null data, , gold_10, , )", "onBuyItemResult(3, User abort, , gold_10, , )"),
                await("onBuyItemResult"));
        assertEquals(0, billing.getInventory().getPurchases().size());

        PlayStore.setPaying(true);
        billing.buyItem("gold_10");
        List<String> calls = await("onBuyItemResult");
        IabPurchase bought = billing.getInventory().getPurchases().get(0);
        assertEquals(List.of("UpdateInv()", "onBuyItemResult(0, Success, " + bought.getOrderId() + ", gold_10, "
                + bought.getPurchaseData() + ", " + bought.getSignature() + ")"), calls);
        assertEquals("gold_10", bought.getSku());

        billing.buyItem("gold_10");
        // A second buy of an owned, unconsumed item answers code 10007 right away, with no await.
        assertEquals(List.of("onBuyItemResult(10007, Item Already Owned, , gold_10, , )"), NativeGame.calls);
    }

    @Test
    public void finishTransactionConsumesOrKeepsThePurchase() {
        setUpAndQuery();
        String orderId = buyPaid("gold_10").getOrderId();
        // false keeps the purchase in the inventory; true consumes it, records UpdateInv and
        // removes it.
        billing.finishTransaction(orderId, false);
        assertEquals(List.of("onTransFinished(0, Success, " + orderId + ", gold_10)"), await("onTransFinished"));
        assertNotNull(billing.getInventory().findPurchase(orderId));

        billing.finishTransaction(orderId, true);
        assertEquals(List.of("UpdateInv()", "onTransFinished(0, Success, " + orderId + ", gold_10)"), await("onTransFinished"));
        assertNull(billing.getInventory().findPurchase(orderId));
        assertEquals("gold_10", buyPaid("gold_10").getSku()); // consumed in the store: it sells again

        // An unknown order id answers code 6 with empty order and sku fields.
        billing.finishTransaction("GPA.unknown", true);
        assertEquals(List.of("onTransFinished(6, The OrderID: GPA.unknown is not exist, , )"), await("onTransFinished"));
    }
}
