/*
 * Starts Main under Robolectric with a fixed ANDROID_ID and checks that the last recorded native
 * Init got the app's files directory path and that same id.
 */
package com.seldavex.game;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import com.seldavex.host.NativeGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    @Test
    public void startingMainInitsTheNativeGameWithFilesDirAndAndroidId() {
        // Empties the shared call log, so an Init left by an earlier test cannot pass the check
        // when Main makes none.
        NativeGame.clear();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        assertEquals("Init(" + main.getFilesDir().getPath() + ", 0123456789abcdef)", NativeGame.last("Init"));
    }
}
