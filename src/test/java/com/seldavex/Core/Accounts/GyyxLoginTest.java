package com.seldavex.Core.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.mividor.gyyxsdk.view.activity.GyLoginMainActivity;

import com.seldavex.Host;
import com.seldavex.game.Main;
import com.seldavex.game.R;
import com.seldavex.host.GyyxServer;
import com.seldavex.host.NativeGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GyyxLoginTest {
    Main main;
    GYYXActivity gyyx;

    @Before
    public void start() {
        GyyxServer.start();
        NativeGame.clear();
        main = Robolectric.buildActivity(Main.class).setup().get();
    }

    GyLoginMainActivity openLogin(int req) {
        main.Fetch(4, req);
        gyyx = Host.next();
        return Host.next();
    }

    /** Types into a plain field or into the one inside an SDK field widget. */
    static void type(Activity screen, int field, String text) {
        View view = screen.findViewById(field);
        ((EditText) (view instanceof EditText ? view : view.findViewById(R.id.gy_et_edittext))).setText(text);
    }

    /** Logs in through the login screen and hands GYYXActivity's answer back to Main. */
    void login(String account, String password) {
        GyyxServer.createAccount(account, password);
        GyLoginMainActivity screen = openLogin(7);
        type(screen, R.id.et_account, account);
        Host.idleUntil(() -> screen.findViewById(R.id.et_password).getVisibility() == View.VISIBLE);
        type(screen, R.id.et_password, password);
        screen.findViewById(R.id.btn_phone_sms_login).performClick();
        Host.idleUntil(gyyx::isFinishing);
        Host.handBack(gyyx, main);
    }

    @Test
    public void loginAnswersTheClientIdAndTheServersToken() {
        login("player01", "secret01");
        String[] answer = NativeGame.last("OnResult").split(", ");
        assertEquals("OnResult(gyyx-client-1001", answer[0]);
        assertEquals("player01", GyyxServer.accountOf(answer[1]));
        assertEquals("7)", answer[2]);
    }

    @Test
    public void aRefusedLoginToastsAndAnswersNothing() {
        GyyxServer.createAccount("player02", "secret02");
        GyLoginMainActivity screen = openLogin(8);
        type(screen, R.id.et_account, "player02");
        type(screen, R.id.et_password, "wrong");
        screen.findViewById(R.id.btn_phone_sms_login).performClick();
        Host.idleUntil(() -> "wrong account or password".equals(ShadowToast.getTextOfLatestToast()));

        screen.findViewById(R.id.gy_cb_agree_content).performClick();
        type(screen, R.id.et_password, "secret02");
        screen.findViewById(R.id.btn_phone_sms_login).performClick();
        String remind = screen.getString(R.string.gy_remind_agree_content_toast_txt);
        Host.idleUntil(() -> remind.equals(ShadowToast.getTextOfLatestToast())
                && GyyxServer.log.contains("/api/statistics/point {type=LOGIN_UNCHECK_AGREEMENT}"));
        assertFalse(gyyx.isFinishing() || screen.isFinishing());
        assertNull(NativeGame.last("OnResult"));
    }

    @Test
    public void withoutAClientIdInitFailsAndNoLoginOpens() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.seldavex.game").applicationInfo.metaData.remove("gyyx_client_id");
        main.Fetch(4, 9);
        gyyx = Host.next();
        assertNull(Host.nextIntent());
        assertFalse(gyyx.isFinishing());
    }

    @Test
    public void theNextLoginScreenOffersTheSavedAccountAndMarksItsLoginType() {
        login("player03", "secret03");
        GyLoginMainActivity screen = openLogin(10);
        TextView account = screen.findViewById(R.id.et_account).findViewById(R.id.gy_et_edittext);
        assertEquals("player03", account.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_lasttime_login_account).getVisibility());
    }

    @Test
    public void openingTheLoginScreenAgainLogsTheUserOut() {
        login("player04", "secret04");
        NativeGame.clear();
        openLogin(11);
        assertEquals("OnLogout(0)", NativeGame.last("OnLogout"));
    }
}
