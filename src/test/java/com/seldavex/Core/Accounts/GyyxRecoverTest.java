/*
 * Tests password recovery and phone binding through the SDK screens against GyyxServer. sent waits
 * for a gateway log line with a given prefix and returns the rest of the newest one, which is how
 * SMS and captcha codes are read. When a resend needs a picture check, pictureChecked answers the
 * started picture activity itself with a fresh captcha's cookie and code. Each test ends with a
 * login, and the account behind the token answered to the game proves the new password or the
 * bound phone.
 */
package com.seldavex.Core.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cn.mividor.gyyxsdk.view.activity.GyAccountLoginActivity;
import cn.mividor.gyyxsdk.view.activity.GyFindPasswordInputPhoneActivity;
import cn.mividor.gyyxsdk.view.activity.GyPictureVerificationActivity;

import com.seldavex.Host;
import com.seldavex.game.R;
import com.seldavex.host.GyyxServer;
import com.seldavex.host.NativeGame;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GyyxRecoverTest extends GyyxScreens {
    /** The account login screen, opened from the login screen, with its forgot-password area tapped. */
    private GyAccountLoginActivity openAccountLogin(int req) {
        // The account login area opens GyAccountLoginActivity; tapping its field's right-hand
        // element starts the recovery's first screen, which callers take with Host.next.
        openLogin(req).findViewById(R.id.ll_login_account).performClick();
        GyAccountLoginActivity login = Host.next();
        click(login, R.id.gy_rl_edittext_right);
        return login;
    }

    private static void click(Activity screen, int button) {
        screen.findViewById(button).performClick();
    }

    /** Types the text, presses the button and waits for the server's refusal. */
    private static void refused(Activity screen, int field, String text, int button, String message) {
        type(screen, field, text);
        click(screen, button);
        Host.idleUntil(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until the server's answer has started the next screen. */
    private static void started() {
        Host.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    /** What the server last sent aside after the prefix, as its gateway log shows it. */
    private static String sent(String prefix) {
        // Waiting first guarantees a match, so the backward loop below stops before running past
        // index zero.
        Host.idleUntil(() -> new ArrayList<>(GyyxServer.log).stream().anyMatch(line -> line.startsWith(prefix)));
        List<String> log = new ArrayList<>(GyyxServer.log);
        // Searching from the newest line means a later code, such as one from a resend, wins over
        // an earlier one.
        for (int i = log.size() - 1; ; i--) {
            if (log.get(i).startsWith(prefix)) {
                return log.get(i).substring(prefix.length());
            }
        }
    }

    /** The send tap opened the picture check, which answers with a new picture's cookie and code. */
    private static void pictureChecked(Activity screen) {
        started();
        Intent picture = Host.nextIntent();
        assertEquals(GyPictureVerificationActivity.class.getName(), picture.getComponent().getClassName());
        // A new captcha is made on the server and its code read from the log by cookie; both go
        // back as the picture activity's result.
        String cookie = GyyxServer.newCaptcha();
        shadowOf(screen).receiveResult(picture, 11,
                new Intent().putExtra("cookie", cookie).putExtra("code", sent("captcha " + cookie + " ")));
    }

    @Test
    public void theRecoveredPasswordLogsInAndTheOldOneNoLonger() {
        GyyxServer.createAccount("finder01", "old-pass");
        GyyxServer.bindPhone("13900000001", "finder01");
        GyAccountLoginActivity login = openAccountLogin(21);
        GyFindPasswordInputPhoneActivity first = Host.next();
        type(first, R.id.et_account, "finder01");
        click(first, R.id.btn_account_login);
        started();
        Activity second = Host.next();
        // The phone reaches the next screen masked, with its middle four digits starred.
        assertEquals("139****0001", second.getIntent().getStringExtra("phoneMask"));
        type(second, R.id.et_sms_code, sent("sms 13900000001 "));
        type(second, R.id.et_new_password, "new-pass");
        click(second, R.id.btn_find_password_confirm);
        Host.idleUntil(second::isFinishing);
        // Handing the code screen's result back makes the first recovery screen finish too.
        Host.handBack(second, first);
        assertTrue(first.isFinishing());

        type(login, R.id.et_account, "finder01");
        // After recovery the old password is refused.
        refused(login, R.id.et_password, "old-pass", R.id.btn_account_login, "wrong account or password");
        type(login, R.id.et_password, "new-pass");
        click(login, R.id.btn_account_login);
        Host.idleUntil(gyyx::isFinishing);
        Host.handBack(gyyx, main);
        assertEquals("finder01", GyyxServer.accountOf(NativeGame.last("OnResult").split(", ")[1]));
    }

    @Test
    public void recoveryToastsTheServersRefusalsAndAResendAsksForAPictureCheck() {
        GyyxServer.createAccount("finder02", "old-pass");
        GyyxServer.bindPhone("13900000002", "finder02");
        openAccountLogin(23);
        GyFindPasswordInputPhoneActivity first = Host.next();
        refused(first, R.id.et_account, "nobody02", R.id.btn_account_login, "no such account");
        // The bound phone is accepted in place of the account name.
        type(first, R.id.et_account, "13900000002");
        click(first, R.id.btn_account_login);
        started();
        Activity second = Host.next();
        type(second, R.id.et_new_password, "new-pass");
        refused(second, R.id.et_sms_code, "00000", R.id.btn_find_password_confirm, "wrong verification code");
        // The test closes the code screen itself, and the first screen then stays open.
        second.finish();
        Host.handBack(second, first);
        assertFalse(first.isFinishing());

        // This send needs a picture check; after it, the next screen starts with the phone as
        // phoneOrAccount.
        click(first, R.id.btn_account_login);
        pictureChecked(first);
        started();
        assertEquals("13900000002", Host.nextIntent().getStringExtra("phoneOrAccount"));
    }

    @Test
    public void aBoundPhoneBelongsToTheLoggedInAccountAndNotToAnother() {
        // The phone is already bound to another account, so binding it for binder01 must be
        // refused.
        GyyxServer.bindPhone("13700000001", "someone");
        login("binder01", "pass01");
        // showBindingPhoneView starts the binding screen, taken as the next activity.
        Robolectric.buildActivity(GyFindPasswordInputPhoneActivity.class).setup().get().showBindingPhoneView("login", "0");
        Activity binding = Host.next();
        refused(binding, R.id.et_phone, "13700000001", R.id.gy_btn_send_code, "this phone is bound to another account");
        type(binding, R.id.et_phone, "13700000002");
        View bindSend = binding.findViewById(R.id.gy_btn_send_code);
        bindSend.performClick();
        Host.idleUntil(() -> !bindSend.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60)); // the countdown ends, the code unused
        // The resend after the countdown opens the picture check; the button disabling again shows
        // the second SMS went out.
        bindSend.performClick();
        pictureChecked(binding);
        Host.idleUntil(() -> !bindSend.isEnabled());
        // sent gives the newest code, the one from the resend.
        type(binding, R.id.et_phone_sms_code, sent("sms 13700000002 "));
        click(binding, R.id.btn_phone_binding);
        Host.idleUntil(binding::isFinishing);

        Activity screen = openLogin(25);
        type(screen, R.id.et_account, "13700000002");
        View send = screen.findViewById(R.id.gy_btn_send_code);
        send.performClick();
        Host.idleUntil(() -> !send.isEnabled());
        type(screen, R.id.et_phone_sms_code, sent("sms 13700000002 "));
        click(screen, R.id.btn_phone_sms_login);
        Host.idleUntil(gyyx::isFinishing);
        Host.handBack(gyyx, main);
        // An SMS login with the newly bound phone answers binder01's token, proving the binding.
        assertEquals("binder01", GyyxServer.accountOf(NativeGame.last("OnResult").split(", ")[1]));
    }
}
