package com.seldavex.game;

import android.app.Activity;
import android.provider.Settings;
import android.widget.EditText;

import com.android.billingclient.api.PlayStore;
import com.seldavex.Core.Billing.System.InAppBilling;
import com.seldavex.Core.GcmService.ClientNotify;
import com.seldavex.Core.GcmService.GcmServiceRegister;
import com.seldavex.Host;
import com.seldavex.host.GyyxServer;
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

        // GYYX login: the player types an account and its password on the SDK's login screen.
        GyyxServer.start();
        GyyxServer.createAccount("player01", "secret01");
        main.Fetch(4, 1);
        Activity gyyx = Host.next();
        Activity login = Host.next();
        ((EditText) login.findViewById(R.id.et_account).findViewById(R.id.gy_et_edittext)).setText("player01");
        ((EditText) login.findViewById(R.id.et_password).findViewById(R.id.gy_et_edittext)).setText("secret01");
        login.findViewById(R.id.btn_phone_sms_login).performClick();
        Host.idleUntil(gyyx::isFinishing);
        Host.handBack(gyyx, main);

        // Play billing: the store sells one product; the player cancels the purchase screen.
        PlayStore.addProduct("gems_100", "100 Gems", "$0.99", "USD", 990000);
        InAppBilling billing = new InAppBilling(main);
        Host.idleUntil(() -> NativeGame.last("onSetupFinished") != null);
        billing.queryInventory(new String[] {"gems_100"});
        Host.idleUntil(() -> NativeGame.last("onQueryInventoryFinished") != null);
        billing.buyItem("gems_100");
        Host.idleUntil(() -> NativeGame.last("onBuyItemResult") != null);

        // Notifications and push registration.
        new ClientNotify(main).SetAlarm();
        GcmServiceRegister.SetSettings("1234567890", new String[] {"global"});
        GcmServiceRegister.SetInfoCB(token -> System.out.println("push token: " + token));
        Robolectric.buildIntentService(GcmServiceRegister.class).create().startCommand(0, 1);

        System.out.println("native calls: " + NativeGame.calls);
    }
}
