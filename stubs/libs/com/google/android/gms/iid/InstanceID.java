/*
 * Stand-in for Google Play services' InstanceID (GCM, not served): the app instance gets a random id
 * once, kept in its preferences, and a token names that id, the app and the sender. An empty sender
 * id is refused with an IOException, as GCM refuses it.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
    private final Context context;

    private InstanceID(Context context) { this.context = context; }

    public static InstanceID getInstance(Context context) { return new InstanceID(context.getApplicationContext()); }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        if (TextUtils.isEmpty(authorizedEntity)) {
            throw new IOException("INVALID_SENDER");
        }
        SharedPreferences prefs = context.getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).apply();
        }
        return id + ":" + context.getPackageName() + ":" + authorizedEntity + ":" + scope;
    }
}
