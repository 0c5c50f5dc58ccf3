/*
 * Drives the GYYX login screens end to end against GyyxServer, using the GyyxScreens setup. It
 * covers phone SMS login with a picture-checked resend, visitor quick login with saved-account
 * switching, and WeChat, QQ and Weibo sign-ins exchanged for GYYX logins. It also covers
 * server-chosen login options, registration, moving between the account screens, and the agreement
 * pages. Codes come from GyyxServer.log through codes. loggedIn closes each flow by handing
 * GYYXActivity's answer to Main and resolving the OnResult token to its account on the server.
 */
package com.seldavex.Core.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import cn.mividor.gyyxsdk.bean.UserInfo;
import cn.mividor.gyyxsdk.utils.data.db.DbHelper;
import cn.mividor.gyyxsdk.view.activity.GyAccountLoginActivity;
import cn.mividor.gyyxsdk.view.activity.GyAccountRegisterActivity;
import cn.mividor.gyyxsdk.view.activity.GyAgreeContentActivity;
import cn.mividor.gyyxsdk.view.activity.GyLoginMainActivity;
import cn.mividor.gyyxsdk.view.activity.GyPictureVerificationActivity;

import com.seldavex.Host;
import com.seldavex.game.R;
import com.seldavex.host.GyyxServer;
import com.seldavex.host.NativeGame;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The login screen's other paths, the account login and register screens and the agreement pages. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest extends GyyxScreens {
    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    private static boolean shows(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The last word of each gateway log line that starts so: the codes the server sent. */
    private static List<String> codes(String start) {
        // Works on a copy of the log; for example, "sms 13800000020 123456" yields "123456".
        return new ArrayList<>(GyyxServer.log).stream().filter(line -> line.startsWith(start))
                .map(line -> line.substring(line.lastIndexOf(' ') + 1)).collect(Collectors.toList());
    }

    /** Waits for the login's answer, hands it to Main, and gives the account of the answered token. */
    private String loggedIn() {
        Host.idleUntil(gyyx::isFinishing);
        Host.handBack(gyyx, main);
        // The token is the second ", "-separated part of the OnResult text.
        return GyyxServer.accountOf(NativeGame.last("OnResult").split(", ")[1]);
    }

    @Test
    public void aPhoneLogsInWithItsSmsCodeAndASecondCodeNeedsAPictureCheck() {
        GyLoginMainActivity screen = openLogin(20);
        View send = screen.findViewById(R.id.gy_btn_send_code);
        type(screen, R.id.et_account, "13800000020");
        send.performClick();
        Host.idleUntil(() -> !send.isEnabled());
        // The server refuses the code "1" with the toast awaited below.
        type(screen, R.id.et_phone_sms_code, "1");
        click(screen, R.id.btn_phone_sms_login);
        Host.idleUntil(() -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()));

        // The countdown ends after sixty seconds, and the next send asks for a picture check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        send.performClick();
        Host.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        GyPictureVerificationActivity picture = Host.next();
        Host.idleUntil(() -> ((ImageView) picture.findViewById(R.id.iv_picture_code)).getDrawable() != null);
        ((EditText) picture.findViewById(R.id.et_picture_code)).setText(codes("captcha ").get(0));
        click(picture, R.id.btn_picture_confirm);
        Host.handBack(picture, screen);
        // Two SMS lines mean the resend went out, and its code, the second one, is used to log in.
        Host.idleUntil(() -> codes("sms 13800000020 ").size() == 2);
        type(screen, R.id.et_phone_sms_code, codes("sms 13800000020 ").get(1));
        click(screen, R.id.btn_phone_sms_login);
        assertEquals("13800000020", loggedIn());
    }

    @Test
    public void aVisitorLoginMakesTheDevicesAccountOnceAndItsSavedTokenLogsInAgain() {
        // A fixed ANDROID_ID makes both quick logins come from one device, so both answer the same
        // visitor.
        Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, "device-30");
        click(openLogin(30), R.id.ll_quick_login);
        String visitor = loggedIn();
        assertTrue(visitor.startsWith("visitor_"));
        click(openLogin(31), R.id.ll_quick_login);
        assertEquals(visitor, loggedIn());

        // Adds a saved phone entry beside the visitor's, so the dropdown has two entries.
        DbHelper.getInstance().saveUserInfo(main, new UserInfo("13800000032", "stale-token", "phone"));
        GyLoginMainActivity screen = openLogin(32);
        for (int saved : new int[] {1, 0, 1}) {
            click(screen, R.id.gy_iv_dropdown);
            ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(saved);
            // Entry 0 shows the SMS code field and entry 1 hides it, while the password field
            // stays hidden for both. Ending on 1 makes the login use that entry's saved token,
            // which the token-login log line confirms.
            Host.idleUntil(() -> shows(screen, R.id.et_phone_sms_code) == (saved == 0) && !shows(screen, R.id.et_password));
        }
        click(screen, R.id.btn_phone_sms_login);
        assertEquals(visitor, loggedIn());
        assertTrue(GyyxServer.log.stream().anyMatch(line -> line.startsWith("/api/account/token/login")));
    }

    @Test
    public void weChatQqAndWeiboSignInsAreExchangedForGyyxLogins() {
        int[] buttons = {R.id.ll_login_wechat, R.id.ll_login_qq, R.id.ll_login_weibo};
        // For each vendor: the expected account prefix, the start extra holding the app id, and
        // the result extra carrying the sign-in code.
        String[][] vendors = {{"wechat", "appid", "_wxapi_sendauth_resp_token"},
                {"qq", "client_id", "access_token"}, {"weibo", "appKey", "access_token"}};
        for (int i = 0; i < buttons.length; i++) {
            GyLoginMainActivity screen = openLogin(40 + i);
            click(screen, buttons[i]);
            Intent signIn = Host.nextIntent();
            // The server issues a code tied to that app id and user u40; it is returned as an OK
            // result with errcode 0.
            String code = GyyxServer.vendorCode(signIn.getStringExtra(vendors[i][1]), "u40");
            shadowOf(screen).receiveResult(signIn, Activity.RESULT_OK,
                    new Intent().putExtra("_wxapi_baseresp_errcode", 0).putExtra(vendors[i][2], code));
            assertEquals(vendors[i][0] + "_u40", loggedIn());
        }
    }

    @Test
    public void theServersRegisterTypesPickTheLoginOptions() {
        try {
            // "wechat,qq" shows only those two. "" hides the social and quick logins. "phone" and
            // "account" hide the scroll view. finally restores null so later tests see the
            // default.
            GyyxServer.setRegisterTypes("wechat,qq");
            GyLoginMainActivity some = openLogin(50);
            Host.idleUntil(() -> !shows(some, R.id.ll_quick_login));
            assertEquals(List.of(true, true, false), List.of(shows(some, R.id.ll_login_wechat),
                    shows(some, R.id.ll_login_qq), shows(some, R.id.ll_login_weibo)));
            GyyxServer.setRegisterTypes("");
            GyLoginMainActivity none = openLogin(51);
            Host.idleUntil(() -> !shows(none, R.id.ll_login_wechat));
            assertEquals(List.of(false, false, true), List.of(shows(none, R.id.ll_login_weibo),
                    shows(none, R.id.ll_quick_login), shows(none, R.id.ll_login_account)));
            GyyxServer.setRegisterTypes("phone");
            GyLoginMainActivity phone = openLogin(52);
            Host.idleUntil(() -> !shows(phone, R.id.horizontalScrollView));
            GyyxServer.setRegisterTypes("account");
            GyLoginMainActivity account = openLogin(53);
            Host.idleUntil(() -> !shows(account, R.id.horizontalScrollView) && shows(account, R.id.et_password));
            type(account, R.id.et_account, "13800000053");
            click(account, R.id.btn_phone_sms_login);
            // In the account-only mode, a phone number is refused with this toast.
            assertEquals("仅支持账号登录", ShadowToast.getTextOfLatestToast());
        } finally {
            GyyxServer.setRegisterTypes(null);
        }
    }

    @Test
    public void theRegisterLinkRegistersANewAccountAndLogsItIn() {
        GyyxServer.createAccount("taken60", "secret60");
        GyLoginMainActivity screen = openLogin(60);
        type(screen, R.id.et_account, "new60");
        // The register link is awaited after typing an account.
        Host.idleUntil(() -> shows(screen, R.id.tv_login_register));
        click(screen, R.id.tv_login_register);
        GyAccountRegisterActivity register = Host.next();
        type(register, R.id.et_account, "taken60");
        type(register, R.id.et_password, "secret60");
        click(register, R.id.btn_account_register);
        Host.idleUntil(() -> "account already exists".equals(ShadowToast.getTextOfLatestToast()));
        type(register, R.id.et_account, "new60");
        click(register, R.id.btn_account_register);
        assertEquals("new60", loggedIn());
        // Registration is reported to tracking with the server's mask for the account.
        assertTrue(ShadowLog.getLogsForTag("Tracking").stream()
                .anyMatch(log -> log.msg.equals("setRegisterWithAccountID(mask-new60)")));
    }

    @Test
    public void theAccountScreenLogsInLeadsToRegisterAndBothGoBack() {
        GyyxServer.createAccount("player70", "secret70");
        click(openLogin(70), R.id.ll_login_account);
        // Back from the account screen returns to a new login main screen.
        click(Host.next(), R.id.ll_back_for_left);
        GyLoginMainActivity again = Host.next();
        click(again, R.id.ll_login_account);
        click(Host.next(), R.id.tv_register);
        GyAccountRegisterActivity register = Host.next();
        // Back from register returns to the account login screen, which then logs in.
        click(register, R.id.iv_back_for_left);
        GyAccountLoginActivity account = Host.next();
        type(account, R.id.et_account, "player70");
        type(account, R.id.et_password, "secret70");
        click(account, R.id.btn_account_login);
        assertEquals("player70", loggedIn());
    }

    @Test
    public void theAgreementLinksOpenTheServersPagesForTheApp() {
        GyLoginMainActivity screen = openLogin(80);
        click(screen, R.id.gy_tv_user_agreement);
        GyAgreeContentActivity user = Host.next();
        click(screen, R.id.gy_tv_privacy_protocol);
        GyAgreeContentActivity privacy = Host.next();
        // Both pages load from the local server with the app's id as a query parameter.
        assertEquals("http://127.0.0.1:18765/agreement/user?appId=gyyx-app-2001",
                shadowOf((WebView) user.findViewById(R.id.wv_agree_content)).getLastLoadedUrl());
        assertEquals("http://127.0.0.1:18765/agreement/privacy?appId=gyyx-app-2001",
                shadowOf((WebView) privacy.findViewById(R.id.wv_agree_content)).getLastLoadedUrl());
    }
}
