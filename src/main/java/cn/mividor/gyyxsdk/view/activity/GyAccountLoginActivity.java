/*
 * Account-and-password login screen. It picks a landscape or portrait layout, builds the presenter
 * with itself as the view, then finds the widgets and wires their listeners; this order matters
 * because initEvent uses the fields that initView fills. The presenter reads the entered account
 * and password back through the getters. The activity gates the login click on the agreement
 * checkbox, opens the forgot-password and register screens, and returns to the login-mode screen
 * on back. The agreement state lives in one field, set by the protocol layout and read by both the
 * click handler and getIsAgreeContent.
 */
package cn.mividor.gyyxsdk.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mividor.gyyxsdk.model.StatisticsModel;
import cn.mividor.gyyxsdk.presenter.account.GyAccountLoginPresenter;
import cn.mividor.gyyxsdk.utils.LogUtil;
import cn.mividor.gyyxsdk.utils.RHelper;
import cn.mividor.gyyxsdk.utils.manager.GameParamManager;
import cn.mividor.gyyxsdk.view.interfaces.IAccountLoginView;
import cn.mividor.gyyxsdk.view.widget.GyAccountEditText;
import cn.mividor.gyyxsdk.view.widget.GyCommonUserProtocolLayout;
import cn.mividor.gyyxsdk.view.widget.GyPasswordEditTextForFindPasword;

public class GyAccountLoginActivity extends GyBaseActivity implements IAccountLoginView {

    GyPasswordEditTextForFindPasword mEtPassword;

    GyAccountEditText mEtAccount;

    Button mBtnAccountLogin;

    LinearLayout mLlLeftBack;

    TextView mTvRegister;

    GyAccountLoginPresenter mAccountLoginPresenter;

    GyCommonUserProtocolLayout mCommonUserProtocolLayout;

    /**
     * Starts true, so the agreement counts as accepted until the user unchecks it; the button
     * background changes only on a later toggle.
     */
    boolean mIsAgreeContentIsChecked=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.e("GyAccountLoginActivity onCreate");
        // The orientation flag picks one of two layouts, and both must hold the same view ids
        // because initView looks them up by name.
        if (GameParamManager.isScreenOrientation()) {
            setContentView(RHelper.getLayoutResIDByName(this,"flypig_activity_account_login"));
        }else{
            setContentView(RHelper.getLayoutResIDByName(this,"flypig_activity_protrait_account_login"));
        }
        // This activity is passed both as context and as the IAccountLoginView the presenter calls
        // back through.
        mAccountLoginPresenter=new GyAccountLoginPresenter(this,this);
        initView();
        initEvent();
    }
    private void initView() {
        mTvRegister = (TextView) findViewById(RHelper.getIdResIDByName(this,"tv_register"));
        mBtnAccountLogin = (Button) findViewById(RHelper.getIdResIDByName(this,"btn_account_login"));
        mEtAccount = (GyAccountEditText) findViewById(RHelper.getIdResIDByName(this,"et_account"));
        mEtAccount.setEditHint(RHelper.getStringResNameByName(this,"gy_account_phone_login_hint_txt"));
        mEtPassword = (GyPasswordEditTextForFindPasword) findViewById(RHelper.getIdResIDByName(this,"et_password"));
        mEtPassword.setEditHint(RHelper.getStringResNameByName(this,"gy_password_login_et_hint_txt"));
        mLlLeftBack = (LinearLayout) findViewById(RHelper.getIdResIDByName(this,"ll_back_for_left"));
        mCommonUserProtocolLayout = (GyCommonUserProtocolLayout) findViewById(RHelper.getIdResIDByName(this,"gy_common_user_protocol_layout"));
        setTitleBar(RHelper.getStringResNameByName(this,"gy_account_login_title_txt"));
    }

    private void initEvent() {
        mLlLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backLoginModeView();
            }
        });
        mBtnAccountLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unchecked agreement stops the login: a toast is shown and a statistics point
                // is sent in place of the login request.
                if(!getIsAgreeContent()){
                    showToastMsg(RHelper.getStringResNameByName(GyAccountLoginActivity.this,"gy_remind_agree_content_toast_txt"));
                    mAccountLoginPresenter.sendPoint(StatisticsModel.PointType.LOGIN_UNCHECK_AGREEMENT);
                    return;
                }
                mAccountLoginPresenter.personUserLogin();
            }
        });
        mEtPassword.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.e("点击了忘记密码");
                // Forgot-password opens on top of this screen, which is not finished, so backing
                // out of it returns here.
                startActivity(new Intent(GyAccountLoginActivity.this,GyFindPasswordInputPhoneActivity.class));
            }
        });

        mTvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.e("点击了注册");
                startActivity(new Intent(GyAccountLoginActivity.this,GyAccountRegisterActivity.class));
                // Unlike forgot-password, this screen is closed; the register screen's back starts
                // a new account login screen.
                finish();
            }
        });
        mCommonUserProtocolLayout.setOnCheckedChangeListener(new GyCommonUserProtocolLayout.OnCheckedChangeListener() {
            @Override
            public void onAgreeContentChecked(boolean isChecked) {
                mIsAgreeContentIsChecked=isChecked;
                // The background only signals the state; the button stays clickable, and the click
                // handler does the real check.
                if(mIsAgreeContentIsChecked){
                    mBtnAccountLogin.setBackgroundResource(RHelper.getDrawableResIDByName(GyAccountLoginActivity.this, "flypig_btn_area_bg"));
                }else{
                    mBtnAccountLogin.setBackgroundResource(RHelper.getDrawableResIDByName(GyAccountLoginActivity.this, "flypig_btn_area_bg_unclick"));
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key switches to the login-mode screen, and the event
        // still goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            backLoginModeView();
        }
        return super.onKeyDown(keyCode,event);
    }

    @Override
    public String getAccount() {
        // Both fields are trimmed, so an entry of " abc " reaches the presenter as "abc".
        return mEtAccount.getEditTextTxt().trim();
    }

    @Override
    public String getPassword() {
        return mEtPassword.getEditTextTxt().trim();
    }

    @Override
    public boolean getIsAgreeContent() {
        return mIsAgreeContentIsChecked;
    }

    @Override
    public void sendedSmsCodeSuccess(String accountOrPhone, String phoneMask) {

    }
}
