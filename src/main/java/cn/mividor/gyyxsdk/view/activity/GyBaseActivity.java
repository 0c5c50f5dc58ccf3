/*
 * Common base for the SDK screens. onCreate makes each one a full-screen, title-less, immersive
 * window, and the helpers give subclasses one shared way to set titles, show toasts, finish, and
 * move between the login-flow screens. Each navigation helper starts the target screen and then
 * finishes the current one, so the back stack does not grow as the user moves back and forth.
 * onDestroy asks UIThreadUtil to hide any dialog shown for this activity.
 */
package cn.mividor.gyyxsdk.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.mividor.gyyxsdk.utils.LogUtil;
import cn.mividor.gyyxsdk.utils.RHelper;
import cn.mividor.gyyxsdk.utils.UIThreadUtil;
import cn.mividor.gyyxsdk.view.widget.FloatCustToolbar;

public class GyBaseActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which subclasses call only after
        // this super.onCreate returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        hideBottomUIMenu();
    }
    /**
     * Needs a TextView with id tv_title_txt in the subclass layout, so it must be called after
     * setContentView.
     */
    protected void setTitleBar(String title){
        ((TextView)findViewById(RHelper.getIdResIDByName(this,"tv_title_txt"))).setText(title);
    }

    /** A floating screen's title bar: its back image goes back, as the back key does. */
    protected void setFloatToolbar(String toolbarId, String titleName) {
        FloatCustToolbar toolbar = (FloatCustToolbar) findViewById(RHelper.getIdResIDByName(this, toolbarId));
        toolbar.setOnLeftImageClickListener(new FloatCustToolbar.OnLeftImageClickListener() {
            @Override
            public void onImageClick(View view) {
                onBackPressed();
            }
        });
        toolbar.setTitleText(RHelper.getStringResNameByName(this, titleName));
    }

    public void showToastMsg(String msg) {
        UIThreadUtil.showToast(this, msg);
    }

    public void viewFinish() {
        finish();
    }
    /**
     * Only records the result; finishing is left to the caller.
     */
    public void setFinishResultCodeAndIntent( int resultCode,Intent intent) {
        setResult(resultCode,intent);
    }

    public void showBindingPhoneView(String bindingPhoneTypeFlag,String realNameTurnFlag) {
        LogUtil.e("跳转到绑定手机号页面");
        // Both flags are sent as string extras to the phone binding screen, which replaces this
        // one.
        Intent intent=new Intent(this,GyPhoneBindingInputPhoneActivity.class);
        intent.putExtra("binding_phone_type_flag",bindingPhoneTypeFlag);
        intent.putExtra("real_name_turn_flag",realNameTurnFlag);
        startActivity(intent);
        finish();
    }

    public void backLoginModeView() {
        LogUtil.e("跳转回到登录方式首页");
        startActivity(new Intent(this,GyLoginMainActivity.class));
        finish();
    }
    public void backAccountLoginView() {
        LogUtil.e("跳转回到登录方式首页");
        startActivity(new Intent(this,GyAccountLoginActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, so a dialog tied to this activity is dismissed when the activity
        // goes.
        UIThreadUtil.hideDialog(this);
    }

    public void hideBottomUIMenu() {
        // The immersive flags need KitKat.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            View decorView = getWindow().getDecorView();
            // IMMERSIVE_STICKY lets a swipe show the bars for a short time before they hide again,
            // and the LAYOUT flags keep the content laid out as if the bars were hidden.
            int uiOptions =        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    |View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    |View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        }
    }

}
