/*
 * Stand-in for the Facebook SDK's FacebookSdk (a sign-in service, not rebuilt here): it keeps the
 * app id, which stays empty until one is set, the app name and the flags set on it. Auto init is on
 * until it is turned off, as the real SDK's is by default.
 */
package com.facebook;

public final class FacebookSdk {
    private static String applicationId = "";
    private static String applicationName;
    private static boolean autoInitEnabled = true;
    private static boolean advertiserIDCollectionEnabled;
    private static boolean autoLogAppEventsEnabled;

    public static String getApplicationId() { return applicationId; }

    public static void setApplicationId(String id) { applicationId = id == null ? "" : id; }

    public static String getApplicationName() { return applicationName; }

    public static void setApplicationName(String name) { applicationName = name; }

    /** The SDK counts as fully initialised once an app id is set and auto init is on. */
    public static boolean isFullyInitialized() { return autoInitEnabled && applicationId.length() > 0; }

    public static void setAutoInitEnabled(boolean flag) { autoInitEnabled = flag; }

    public static boolean getAutoInitEnabled() { return autoInitEnabled; }

    public static void setAdvertiserIDCollectionEnabled(boolean flag) { advertiserIDCollectionEnabled = flag; }

    public static boolean getAdvertiserIDCollectionEnabled() { return advertiserIDCollectionEnabled; }

    public static void setAutoLogAppEventsEnabled(boolean flag) { autoLogAppEventsEnabled = flag; }

    public static boolean getAutoLogAppEventsEnabled() { return autoLogAppEventsEnabled; }
}
