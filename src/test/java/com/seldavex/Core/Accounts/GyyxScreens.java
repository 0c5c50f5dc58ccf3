package com.seldavex.Core.Accounts;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import cn.mividor.gyyxsdk.view.activity.GyLoginMainActivity;

import com.seldavex.Host;
import com.seldavex.game.Main;
import com.seldavex.game.R;
import com.seldavex.host.GyyxServer;
import com.seldavex.host.NativeGame;

import org.junit.Before;
import org.robolectric.Robolectric;

/** What the GYYX login screens' tests share: the game started, the login screen opened, typing. */
public abstract class GyyxScreens {
    protected Main main;
    protected GYYXActivity gyyx;

    @Before
    public void start() {
        GyyxServer.start();
        GyyxServer.log.clear();
        NativeGame.clear();
        main = Robolectric.buildActivity(Main.class).setup().get();
    }

    protected GyLoginMainActivity openLogin(int req) {
        main.Fetch(4, req);
        gyyx = Host.next();
        return Host.next();
    }

    /** Types into a plain field or into the one inside an SDK field widget. */
    protected static void type(Activity screen, int field, String text) {
        View view = screen.findViewById(field);
        ((EditText) (view instanceof EditText ? view : view.findViewById(R.id.gy_et_edittext))).setText(text);
    }

    /** Logs in through the login screen and hands GYYXActivity's answer back to Main. */
    protected void login(String account, String password) {
        GyyxServer.createAccount(account, password);
        GyLoginMainActivity screen = openLogin(7);
        type(screen, R.id.et_account, account);
        Host.idleUntil(() -> screen.findViewById(R.id.et_password).getVisibility() == View.VISIBLE);
        type(screen, R.id.et_password, password);
        screen.findViewById(R.id.btn_phone_sms_login).performClick();
        Host.idleUntil(gyyx::isFinishing);
        Host.handBack(gyyx, main);
    }
}
