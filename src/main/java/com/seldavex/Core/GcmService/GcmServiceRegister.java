/*
 * Gets a GCM registration token for a sender ID set beforehand, hands it to an optional callback,
 * subscribes it to the configured topics and records in shared preferences whether all of that
 * succeeded. The settings and callback are static and shared by every run of the service. Each run
 * ends with a local "registrationComplete" broadcast.
 */
package com.seldavex.Core.GcmService;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public class GcmServiceRegister extends IntentService {

    private static final String TAG = "GcmServiceRegister";

    /**
     * Default topic list, replaced as a whole by SetSettings.
     */
    private static String[] TOPICS = {"global"};
    private static String gcmSendID;
    private static InfoCallback m_infoCB;

    /**
     * Must be called before the service runs; the sender ID is passed to getToken, and the topics
     * are the ones subscribed.
     */
    public static void SetSettings(String id, String[] topic) {
    	gcmSendID = id;
    	TOPICS = topic;
		Log.w(TAG, "GCM SendID: " + gcmSendID);
    }
    public static void SetInfoCB(InfoCallback cb) {
    	m_infoCB = cb;
    }

        
    public interface InfoCallback {
    	void OnRecvToken(String strToken);
    }

    public GcmServiceRegister() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);
        Log.i(TAG, "onHandleIntent" + "...SendID:" + gcmSendID);
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            
            // onHandleIntent runs on the IntentService worker thread, so OnRecvToken is called on
            // that thread too, before any topic is subscribed.
            String token = instanceID.getToken(gcmSendID, "GCM", null);
            
            if(m_infoCB != null) {
            	m_infoCB.OnRecvToken(token);
            }
            
            Log.i(TAG, "GCM Registration Token received");

            sendRegistrationToServer(token);

            // Subscribe to topic channels
            subscribeTopics(token);

            // Store whether the token has been sent to the server.
            sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();

        } catch (Exception e) {
            // A failure while getting the token or subscribing ends here and stores false, so the
            // flag is true only after every topic subscription succeeded.
            Log.d(TAG, "Failed to complete token refresh", e);
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }
        // Notify listeners that registration has completed.
        Intent registrationComplete = new Intent("registrationComplete");
        // Sent after either path, so the broadcast alone does not tell success from failure; the
        // stored sentTokenToServer flag does.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    private void sendRegistrationToServer(String token) {
        // Add custom implementation, as needed.
    }

    private void subscribeTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : TOPICS) {
            // The topic path becomes e.g. "/topics/global".
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }
}
