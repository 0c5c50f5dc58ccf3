/*
 * Stand-in for the Reyun tracking SDK's Tracking (an ad-attribution service, not served): it logs
 * each call it is given under the tag "Tracking", as "name(arg, arg, ...)".
 */
package com.reyun.tracking.sdk;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

/**
 * Each method here only writes one log line through log and sends nothing on; with no arguments
 * the line reads "exitSdk()".
 */
public final class Tracking {
    private static void log(String name, Object... args) {
        String list = Arrays.toString(args);
        Log.i("Tracking", name + "(" + list.substring(1, list.length() - 1) + ")");
    }

    public static void setDebugMode(boolean debug) {
        log("setDebugMode", debug);
    }

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        log("initWithKeyAndChannelId", appKey, channelId);
    }

    public static void setRegisterWithAccountID(String accountId) {
        log("setRegisterWithAccountID", accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        log("setLoginSuccessBusiness", accountId);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount) {
        log("setPayment", transactionId, paymentType, currencyType, currencyAmount);
    }

    public static void setOrder(String transactionId, String currencyType, float currencyAmount) {
        log("setOrder", transactionId, currencyType, currencyAmount);
    }

    public static void setEvent(String eventName) {
        log("setEvent", eventName);
    }

    public static void exitSdk() {
        log("exitSdk");
    }
}
