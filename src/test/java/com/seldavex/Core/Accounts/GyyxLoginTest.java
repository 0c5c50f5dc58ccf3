/*
 * Tests the GYYX login as the game sees it, through the GyyxScreens helpers. Main.Fetch opens
 * GYYXActivity and the login screen. When GYYXActivity finishes, Host.handBack returns its result
 * to Main, and NativeGame.last gives the latest call of a name as text. The tests cover the answer
 * to a good login, a refused login, a missing client id, the saved account on the next screen,
 * logout on reopening, and cancel by back.
 */
package com.seldavex.Core.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import cn.mividor.gyyxsdk.view.activity.GyLoginMainActivity;

import com.seldavex.Host;
import com.seldavex.game.R;
import com.seldavex.host.GyyxServer;
import com.seldavex.host.NativeGame;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GyyxLoginTest extends GyyxScreens {
    @Test
    public void loginAnswersTheClientIdAndTheServersTokenAndLogsNoToken() {
        // System.out is captured for the login and restored in finally even if the login throws.
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            login("player01", "secret01");
        } finally {
            System.setOut(stdout);
        }
        // The answer reads "OnResult(clientId, token, 7)". Splitting on ", " gives the prefixed
        // client id, the token, and the request number 7 that login passes to openLogin.
        String[] answer = NativeGame.last("OnResult").split(", ");
        assertEquals("OnResult(gyyx-client-1001", answer[0]);
        assertEquals("player01", GyyxServer.accountOf(answer[1]));
        assertEquals("7)", answer[2]);
        // The native stand-in prints its calls; nothing else may show the token.
        assertFalse(printed.toString().replaceAll("native: .*", "").contains(answer[1]));
        // Logcat entries must not carry the token either.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains(answer[1])));
    }

    @Test
    public void aRefusedLoginToastsAndAnswersNothing() {
        GyyxServer.createAccount("player02", "secret02");
        GyLoginMainActivity screen = openLogin(8);
        type(screen, R.id.et_account, "player02");
        type(screen, R.id.et_password, "wrong");
        screen.findViewById(R.id.btn_phone_sms_login).performClick();
        Host.idleUntil(() -> "wrong account or password".equals(ShadowToast.getTextOfLatestToast()));

        // With the box cleared, the login is refused on the device, yet the server still receives
        // a LOGIN_UNCHECK_AGREEMENT statistics point.
        screen.findViewById(R.id.gy_cb_agree_content).performClick();
        type(screen, R.id.et_password, "secret02");
        screen.findViewById(R.id.btn_phone_sms_login).performClick();
        String remind = screen.getString(R.string.gy_remind_agree_content_toast_txt);
        Host.idleUntil(() -> remind.equals(ShadowToast.getTextOfLatestToast())
                && GyyxServer.log.contains("/api/statistics/point {type=LOGIN_UNCHECK_AGREEMENT}"));
        // Neither screen closes, and no OnResult reaches the game.
        assertFalse(gyyx.isFinishing() || screen.isFinishing());
        assertNull(NativeGame.last("OnResult"));
    }

    @Test
    public void withoutAClientIdInitFailsAndNoLoginOpens() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.seldavex.game").applicationInfo.metaData.remove("gyyx_client_id");
        // Fetch(4, ...) is what openLogin uses; the request number 9 comes back in OnError.
        main.Fetch(4, 9);
        gyyx = Host.next();
        // GYYXActivity finishes without starting the login screen.
        assertNull(Host.nextIntent());
        assertTrue(gyyx.isFinishing());
        Host.handBack(gyyx, main);
        assertTrue(NativeGame.last("OnError").startsWith("OnError(9, Bundle[{message=gyyx_client_id and gyyx_app_id must be set"));
    }

    @Test
    public void theNextLoginScreenOffersTheSavedAccountAndMarksItsLoginType() {
        login("player03", "secret03");
        GyLoginMainActivity screen = openLogin(10);
        // The account field is an SDK widget; the text sits in its inner EditText.
        TextView account = screen.findViewById(R.id.et_account).findViewById(R.id.gy_et_edittext);
        assertEquals("player03", account.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_lasttime_login_account).getVisibility());
    }

    @Test
    public void openingTheLoginScreenAgainLogsTheUserOut() {
        login("player04", "secret04");
        // Earlier calls are cleared so the OnLogout seen comes from reopening the screen.
        NativeGame.clear();
        openLogin(11);
        assertEquals("OnLogout(0)", NativeGame.last("OnLogout"));
    }

    @Test
    public void backOnTheLoginScreenOrOnItsStarterAnswersOnCancel() {
        // Back on the login screen and back on GYYXActivity both answer OnCancel with their own
        // request number.
        openLogin(8801).onBackPressed();
        Host.idleUntil(gyyx::isFinishing);
        Host.handBack(gyyx, main);
        assertEquals("OnCancel(8801)", NativeGame.last("OnCancel"));

        openLogin(8802);
        gyyx.onBackPressed();
        Host.handBack(gyyx, main);
        assertEquals("OnCancel(8802)", NativeGame.last("OnCancel"));
    }
}
