/*
 * Drives the visitor-to-account upgrade screens against the local GyyxServer. Each test starts
 * with a visitor logged in through GyyxSDKUnify and the phone upgrade activity open. Helpers type
 * into fields, wait with Host.idleUntil for toasts or started activities, and read SMS and captcha
 * codes back from GyyxServer.log. assertUpgradedTo checks the server side, where the visitor's
 * token now maps to the new account, and the SDK side, where a fresh token for that account is
 * held. GyyxServer.realNamePolicy decides whether an identity check stands between confirm and the
 * upgrade.
 */
package cn.mividor.gyyxsdk.view.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.mividor.extension.util.ConfigUtils;
import cn.mividor.gyyxsdk.view.activity.GyIdentityCheckActivity;
import cn.mividor.gyyxsdk.view.activity.GyPictureVerificationActivity;
import cn.mividor.platform.GyyxSDKUnify;

import com.seldavex.Host;
import com.seldavex.game.R;
import com.seldavex.host.GyyxServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VisitorUpgradeTest {
    /**
     * Kept so tests can ask the server which account this visitor token now belongs to.
     */
    private String visitorToken;
    private GyFloatVisitorsPositivePhoneActivity screen;

    /** The SDK set up and a visitor logged in, as the quick login leaves one, on the phone upgrade screen. */
    @Before
    public void visitorOnTheUpgradeScreen() throws Exception {
        GyyxServer.start();
        ConfigUtils.refineConfigMsg(RuntimeEnvironment.getApplication());
        // Every test starts from policy "0"; the identity-check test sets "2" before confirming.
        GyyxServer.realNamePolicy = "0";
        JSONObject data = new JSONObject(GyyxServer.visitorLogin(UUID.randomUUID().toString())).getJSONObject("data");
        Bundle user = new Bundle();
        user.putString("account", data.getString("account"));
        user.putString("token", visitorToken = data.getString("token"));
        // The SDK is handed this visitor as its logged-in user before the upgrade screen is built.
        GyyxSDKUnify.getInstance().loginComplete(user);
        screen = Robolectric.buildActivity(GyFloatVisitorsPositivePhoneActivity.class).setup().get();
    }

    private static void type(Activity on, int field, String text) {
        ((EditText) on.findViewById(field)).setText(text);
    }

    private static void tapAndToast(Activity on, int button, String toast) {
        on.findViewById(button).performClick();
        // Runs pending tasks until the latest toast equals the text exactly; any other toast keeps
        // it waiting.
        Host.idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static <T extends Activity> T awaitNext() {
        // Waits until an activity start is queued, then Host.next gives back that started activity
        // as the caller's type.
        Host.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return Host.next();
    }

    /** The last code the gateway log shows for "sms PHONE" or "captcha COOKIE", or null. */
    private static String code(String sent) {
        String code = null;
        for (String line : new ArrayList<>(GyyxServer.log)) {
            // Each matching line overwrites code, so the last match wins. For example, after two
            // sends for one phone, the second code is returned. With the bare prefix "captcha",
            // the rest is "COOKIE CODE", which a caller splits to get the cookie.
            code = line.startsWith(sent + " ") ? line.substring(sent.length() + 1) : code;
        }
        return code;
    }

    private String phoneWithCode(String password) {
        // 10000000 plus under 89999999 keeps eight digits, so the number is always eleven digits
        // starting 177. For example, a random 0 gives 17710000000.
        String phone = "177" + (int) (10000000 + Math.random() * 89999999);
        type(screen, R.id.et_positive_phone_number, phone);
        View send = screen.findViewById(R.id.btn_visitors_positive);
        send.performClick();
        // The send button disables once the request has gone out, so the code is read from the log
        // only after the send has gone through.
        Host.idleUntil(() -> !send.isEnabled());
        type(screen, R.id.et_visitors_positive_vercode, code("sms " + phone));
        type(screen, R.id.et_positive_phone_password, password);
        return phone;
    }

    /** The visitor's account became the new one, and the SDK's user is that account logged in anew. */
    private void assertUpgradedTo(String account) {
        // The old visitor token now resolves to the new account, so the visitor account itself was
        // converted.
        assertEquals(account, GyyxServer.accountOf(visitorToken));
        String token = GyyxSDKUnify.getInstance().getLoginToken();
        // The SDK holds a different token for the same account, meaning it logged in again.
        assertFalse(visitorToken.equals(token));
        assertEquals(account, GyyxServer.accountOf(token));
    }

    @Test
    public void withRealNameOffThePhoneUpgradeLogsInWithThatPhone() {
        String phone = phoneWithCode("secret77");
        screen.findViewById(R.id.btn_positive_phone_confirm).performClick();
        Host.idleUntil(screen::isFinishing);
        assertUpgradedTo(phone);
    }

    @Test
    public void aRequiredIdentityCheckCarriesOutTheUpgrade() {
        // With policy "2", confirm starts the identity check instead of finishing the screen.
        GyyxServer.realNamePolicy = "2";
        String phone = phoneWithCode("secret88");
        screen.findViewById(R.id.btn_positive_phone_confirm).performClick();
        GyIdentityCheckActivity check = awaitNext();
        type(check, R.id.et_identity_name, "李明");
        type(check, R.id.et_identity_number, "110105194912310021");
        // The server refuses this number with the toast; the accepted one below differs only in
        // its last character.
        tapAndToast(check, R.id.btn_identity_confirm, "wrong name or ID number");
        type(check, R.id.et_identity_number, "11010519491231002X");
        check.findViewById(R.id.btn_identity_confirm).performClick();
        Host.idleUntil(check::isFinishing);
        // Handing the check's result back to the upgrade screen is what makes that screen finish.
        Host.handBack(check, screen);
        assertTrue(screen.isFinishing());
        assertUpgradedTo(phone);
    }

    @Test
    public void anotherCodeWaitsForTheCountdownThenForAPictureCheck() {
        String phone = phoneWithCode("secret66");
        View send = screen.findViewById(R.id.btn_visitors_positive);
        // Sixty seconds of main-looper time ends the send countdown and re-enables the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(send.isEnabled());
        send.performClick();
        // This second send opens the picture check instead of sending an SMS straight away.
        GyPictureVerificationActivity picture = awaitNext();
        Host.idleUntil(() -> ((ImageView) picture.findViewById(R.id.iv_picture_code)).getDrawable() != null);
        // The bare "captcha" prefix finds the newest captcha line; its first word is the cookie,
        // which then selects that captcha's code.
        String cookie = code("captcha").split(" ")[0];
        type(picture, R.id.et_picture_code, code("captcha " + cookie));
        picture.findViewById(R.id.btn_picture_confirm).performClick();
        Host.handBack(picture, screen);
        Host.idleUntil(() -> !send.isEnabled());
        // Exactly two SMS lines for this phone: the first send and the one after the picture
        // check.
        assertEquals(2, new ArrayList<>(GyyxServer.log).stream().filter(l -> l.startsWith("sms " + phone)).count());
    }

    @Test
    public void confirmRefusesEachBadFieldWithAToast() {
        // Each bad field is refused on the device, so the gateway log size must not change.
        int requests = GyyxServer.log.size();
        type(screen, R.id.et_positive_phone_number, "12345");
        tapAndToast(screen, R.id.btn_positive_phone_confirm, screen.getString(R.string.gy_visitor_phone_error_toast));
        type(screen, R.id.et_positive_phone_number, "17700000000");
        tapAndToast(screen, R.id.btn_positive_phone_confirm, screen.getString(R.string.gy_sms_code_et_hint_txt));
        type(screen, R.id.et_visitors_positive_vercode, "123456");
        type(screen, R.id.et_positive_phone_password, "12345");
        tapAndToast(screen, R.id.btn_positive_phone_confirm, screen.getString(R.string.gy_visitor_password_error_toast));
        type(screen, R.id.et_positive_phone_password, "123456");
        // The click clears the agreement box, so the last refusal is about the agreement and not a
        // field.
        screen.findViewById(R.id.gy_cb_agree_content).performClick();
        tapAndToast(screen, R.id.btn_positive_phone_confirm, screen.getString(R.string.gy_remind_agree_content_toast_txt));
        assertEquals(requests, GyyxServer.log.size());
    }

    @Test
    public void theAccountLinkUpgradesWithAnAccountAndRefusesATakenOne() {
        GyyxServer.createAccount("taken77", "secret00");
        screen.findViewById(R.id.tv_account_positive).performClick();
        // The account link closes the phone screen and starts the account upgrade screen.
        assertTrue(screen.isFinishing());
        GyFloatVisitorsPositiveAccountActivity upgrade = Host.next();
        View rule = upgrade.findViewById(R.id.tv_positive_account_tip);
        type(upgrade, R.id.et_positive_account, "12345678");
        type(upgrade, R.id.et_positive_account_password, "secret99");
        upgrade.findViewById(R.id.btn_positive_account_confirm).performClick();
        // The name "12345678" makes the rule tip show, without a server toast being awaited.
        assertEquals(View.VISIBLE, rule.getVisibility());
        type(upgrade, R.id.et_positive_account, "taken77");
        tapAndToast(upgrade, R.id.btn_positive_account_confirm, "account already exists: taken77");
        // The taken name passes the rule, so the tip hides and the server's refusal is toasted
        // instead.
        assertEquals(View.GONE, rule.getVisibility());
        // Built from the visitor token so the name is new for this run.
        String account = "hero" + visitorToken.substring(0, 8);
        type(upgrade, R.id.et_positive_account, account);
        upgrade.findViewById(R.id.btn_positive_account_confirm).performClick();
        Host.idleUntil(upgrade::isFinishing);
        assertUpgradedTo(account);
    }
}
