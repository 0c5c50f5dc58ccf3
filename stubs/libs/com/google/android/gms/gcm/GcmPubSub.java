/*
 * Stand-in for Google Play services' GcmPubSub (GCM, not served): subscribe checks the token and the
 * topic's form ("/topics/" and a name) as GCM does, and logs the subscription.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.regex.Pattern;

public class GcmPubSub {
    private static final Pattern TOPIC = Pattern.compile("/topics/[a-zA-Z0-9-_.~%]{1,900}");

    public static GcmPubSub getInstance(Context context) { return new GcmPubSub(); }

    public void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        if (TextUtils.isEmpty(registrationToken)) {
            throw new IllegalArgumentException("Invalid appInstanceToken: " + registrationToken);
        }
        if (topic == null || !TOPIC.matcher(topic).matches()) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
        Log.i("GcmPubSub", registrationToken + " subscribed to " + topic);
    }
}
