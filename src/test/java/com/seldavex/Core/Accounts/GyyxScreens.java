package com.seldavex.Core.Accounts;

import android.app.Activity;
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

    protected static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field).findViewById(R.id.gy_et_edittext)).setText(text);
    }
}
