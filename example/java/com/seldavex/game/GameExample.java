package com.seldavex.game;

import android.provider.Settings;

import com.seldavex.host.NativeGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part: starts the program under Robolectric and plays the native game's part once. Each
 * native call is printed as it comes.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    @Test
    public void play() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        System.out.println("native calls: " + NativeGame.calls);
    }
}
