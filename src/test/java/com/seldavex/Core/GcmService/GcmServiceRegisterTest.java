/*
 * Tests that the GcmServiceRegister intent service hands the game a registration token through the
 * info callback. It also checks the flag in default shared preferences that records whether the
 * token was sent. register sets the sender id and a topic and starts the service. It then waits
 * for one more registrationComplete local broadcast, counted by the receiver the test registers
 * first.
 */
package com.seldavex.Core.GcmService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.seldavex.Host;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GcmServiceRegisterTest {
    final Context app = RuntimeEnvironment.getApplication();
    /**
     * Copy-on-write and atomic types are used because the callback and the broadcast may come from
     * the service's worker thread while the test thread reads them.
     */
    final List<String> tokens = new CopyOnWriteArrayList<>();
    final AtomicInteger completed = new AtomicInteger();

    /** Starts the service as the game does and waits for its "registrationComplete". */
    boolean register(String senderId) {
        GcmServiceRegister.SetSettings(senderId, new String[] {"global"});
        GcmServiceRegister.SetInfoCB(tokens::add);
        // Counting from the value before the start lets register run twice, each call waiting for
        // its own broadcast.
        int before = completed.get();
        Robolectric.buildIntentService(GcmServiceRegister.class).create().startCommand(0, 1);
        Host.idleUntil(() -> completed.get() > before);
        return PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sentTokenToServer", false);
    }

    @Test
    public void registeringHandsTheGameATokenOnlyForASenderId() {
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) { completed.incrementAndGet(); }
        }, new IntentFilter("registrationComplete"));

        assertTrue(register("1234567890"));
        assertEquals(1, tokens.size());
        assertTrue(tokens.get(0).contains(":com.seldavex.game:1234567890:"));

        // An empty sender id still completes, but the flag is false and no token is added.
        assertFalse(register(""));
        assertEquals(1, tokens.size());
    }
}
