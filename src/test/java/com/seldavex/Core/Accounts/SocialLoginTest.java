/*
 * Drives the game's social login through Robolectric. Each test calls Main.Fetch with a login type
 * and a request code. The login activity Main starts, and any app that activity launches, then
 * answer; that result is handed back to Main. The test then checks the last matching call
 * NativeGame recorded. Type 2 is tested as Facebook, 1 as Google, and 3 and 0 as launching
 * nothing. NativeGame is cleared before each test, so last() sees only that test's calls.
 * SetFBAppInfo has to come before a Facebook fetch for it to succeed.
 */
package com.seldavex.Core.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.FacebookSdk;
import com.seldavex.Host;
import com.seldavex.game.Main;
import com.seldavex.host.NativeGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {
    ActivityController<Main> game;
    Main main;

    @Before
    public void start() {
        NativeGame.clear();
        game = Robolectric.buildActivity(Main.class).setup();
        main = game.get();
    }

    /**
     * Fetch on Main; the login activity it starts answers for the app that activity started in turn
     * (the Facebook app, the system's chooser) if any, and its result goes back to Main.
     */
    void fetch(int type, int req, int resultCode, Intent answer) {
        main.Fetch(type, req);
        // Host.next builds the activity Main just started, with its own intent. The nextIntent
        // call that follows then gets whatever that login activity started in turn, or null if it
        // started nothing.
        Activity login = Host.next();
        Intent started = Host.nextIntent();
        if (started != null) {
            // The fake answer is delivered only when the login activity launched something. The
            // looper is idled so its result handler runs before the result is handed back to Main.
            shadowOf(login).receiveResult(started, resultCode, answer);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Host.handBack(login, main);
    }

    @Test
    public void facebookLoginAnswersUserIdAndTokenAndResumeLogsAppEvents() {
        main.SetFBAppInfo("fb-1001", "Seldavex");
        // The request code 7 is expected back as the last argument of OnResult, next to the user
        // id and token taken from the answer's extras.
        fetch(2, 7, Activity.RESULT_OK, new Intent().putExtra("user_id", "u-42").putExtra("access_token", "fb-token"));
        assertEquals("OnResult(u-42, fb-token, 7)", NativeGame.last("OnResult"));

        // Auto logging is switched off first, so the assert after pause and resume shows that
        // resuming Main turns it back on.
        FacebookSdk.setAutoLogAppEventsEnabled(false);
        game.pause().resume();
        assertTrue(FacebookSdk.getAutoLogAppEventsEnabled());
    }

    @Test
    public void facebookWithoutAppIdFailsAndACancelledSignInCancels() {
        fetch(2, 8, Activity.RESULT_OK, null);
        assertTrue(NativeGame.last("OnError").startsWith("OnError(8, No Facebook app id"));
        main.SetFBAppInfo("fb-1001", "Seldavex");
        fetch(2, 9, Activity.RESULT_CANCELED, null);
        assertEquals("OnCancel(9)", NativeGame.last("OnCancel"));
    }

    @Test
    public void googleLoginAnswersTheChosenAccountAndItsToken() {
        fetch(1, 4, Activity.RESULT_OK, null);
        assertEquals("OnError(4, No Google account on this device)", NativeGame.last("OnError"));

        Account account = new Account("player@example.com", "com.google");
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        shadowOf(accounts).addAccount(account);
        accounts.setAuthToken(account, GoogleActivity.AUTH_SCOPE, "g-token");
        fetch(1, 5, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name));
        assertEquals("OnResult(player@example.com, g-token, 5)", NativeGame.last("OnResult"));
        fetch(1, 6, Activity.RESULT_CANCELED, null);
        assertEquals("OnCancel(6)", NativeGame.last("OnCancel"));
    }

    @Test
    public void appleAndNoneLaunchNothing() {
        main.Fetch(3, 1);
        main.Fetch(0, 2);
        assertNull(Host.nextIntent());
    }
}
