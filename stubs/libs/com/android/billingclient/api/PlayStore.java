/*
 * Stand-in for the Play Store behind Play Billing 3 (a billing service, not served; not part of the
 * library): in memory, the products the host registers and the purchases owned until consumed,
 * signed with the store's own key. Its purchase screen answers unpaid (the buyer cancels) unless a
 * test's own call turned paying on.
 */
package com.android.billingclient.api;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlayStore {
    private static final Map<String, SkuDetails> sProducts = new LinkedHashMap<>();
    // Owned purchases by purchase token.
    private static final Map<String, Purchase> sOwned = new LinkedHashMap<>();
    private static final SecureRandom sRandom = new SecureRandom();
    private static KeyPair sKeys;
    private static boolean sPaying;

    private PlayStore() {
    }

    /** Puts an in-app product on sale; price is the store's formatted price. */
    public static synchronized void addProduct(String sku, String title, String price, String currencyCode, long priceMicros) {
        try {
            sProducts.put(sku, new SkuDetails(new JSONObject().put("productId", sku).put("type", BillingClient.SkuType.INAPP)
                    .put("title", title).put("price", price).put("price_currency_code", currencyCode)
                    .put("price_amount_micros", priceMicros).toString()));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Whether the purchase screen pays; off until a test turns it on. */
    public static synchronized void setPaying(boolean paying) {
        sPaying = paying;
    }

    /** Forgets the products, the purchases and paying, as a new device's store would. */
    public static synchronized void reset() {
        sProducts.clear();
        sOwned.clear();
        sPaying = false;
    }

    static synchronized List<SkuDetails> products(List<String> skus) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : skus) {
            if (sProducts.containsKey(sku)) {
                found.add(sProducts.get(sku));
            }
        }
        return found;
    }

    static synchronized List<Purchase> owned() {
        return new ArrayList<>(sOwned.values());
    }

    static synchronized int canBuy(String sku) {
        if (!sProducts.containsKey(sku)) {
            return BillingClient.BillingResponseCode.ITEM_UNAVAILABLE;
        }
        for (Purchase p : sOwned.values()) {
            if (p.getSku().equals(sku)) {
                return BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED;
            }
        }
        return BillingClient.BillingResponseCode.OK;
    }

    /** The purchase screen's answer: a new owned purchase when paying is on, else null (cancelled). */
    static synchronized Purchase pay(String packageName, String sku) {
        if (!sPaying || canBuy(sku) != BillingClient.BillingResponseCode.OK) {
            return null;
        }
        String orderId = String.format(Locale.US, "GPA.%04d-%04d-%04d-%05d", sRandom.nextInt(10000),
                sRandom.nextInt(10000), sRandom.nextInt(10000), sRandom.nextInt(100000));
        try {
            return keep(new JSONObject().put("orderId", orderId).put("packageName", packageName).put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("purchaseToken", UUID.randomUUID().toString()).put("acknowledged", false));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized boolean consume(String token) {
        return sOwned.remove(token) != null;
    }

    static synchronized boolean acknowledge(String token) {
        Purchase p = sOwned.get(token);
        try {
            return p != null && keep(new JSONObject(p.getOriginalJson()).put("acknowledged", true)) != null;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // Signs the purchase data with the store's key (SHA1withRSA, as Play signs) and keeps it owned.
    private static Purchase keep(JSONObject json) throws JSONException {
        try {
            if (sKeys == null) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                sKeys = generator.generateKeyPair();
            }
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(sKeys.getPrivate());
            String data = json.toString();
            signer.update(data.getBytes(StandardCharsets.UTF_8));
            Purchase purchase = new Purchase(data, Base64.getEncoder().encodeToString(signer.sign()));
            sOwned.put(purchase.getPurchaseToken(), purchase);
            return purchase;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
