/*
 * Account registration screen, built the same way as the login screen. It picks a layout by
 * orientation, creates the presenter with this activity as both context and view, then looks up
 * the views and wires the listeners. The register click passes the account and password text as
 * typed straight to the presenter. The agreement flag is kept here and exposed through
 * getIsAgreeContent. Back, whether from the key or the top-left image, replaces this screen with a
 * new account login screen.
 */
package cn.mividor.gyyxsdk.view.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.mividor.gyyxsdk.presenter.account.GyAccountRegisterPresenter;
import cn.mividor.gyyxsdk.utils.RHelper;
import cn.mividor.gyyxsdk.utils.manager.GameParamManager;
import cn.mividor.gyyxsdk.view.interfaces.IAccountRegisterView;
import cn.mividor.gyyxsdk.view.widget.GyAccountEditText;
import cn.mividor.gyyxsdk.view.widget.GyCommonUserProtocolLayout;
import cn.mividor.gyyxsdk.view.widget.GyPasswordEditText;

public class GyAccountRegisterActivity extends GyBaseActivity implements IAccountRegisterView {

    ImageView mIvLeftBack;

    Button mBtnAccountRegister;

    GyAccountEditText mEtAccount;

    GyPasswordEditText mEtPassword;

    GyAccountRegisterPresenter mAccountRegisterPresenter;
    /**
     * True until the protocol layout reports an uncheck; getIsAgreeContent returns it.
     */
    boolean agreeContentIsChecked=true;

    GyCommonUserProtocolLayout mCommonUserProtocolLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (GameParamManager.isScreenOrientation()) {
            setContentView(RHelper.getLayoutResIDByName(this,"flypig_activity_account_register"));
        }else{
            setContentView(RHelper.getLayoutResIDByName(this,"flypig_activity_protrait_account_register"));
        }
        mAccountRegisterPresenter=new GyAccountRegisterPresenter(this,this);
        initView();
        initEvent();
    }
    private void initView() {
        mIvLeftBack = (ImageView) findViewById(RHelper.getIdResIDByName(this,"iv_back_for_left"));
        mEtAccount = (GyAccountEditText) findViewById(RHelper.getIdResIDByName(this,"et_account"));
        mEtAccount.setEditHint(RHelper.getStringResNameByName(this,"gy_account_login_et_hint_txt"));
        mEtPassword = (GyPasswordEditText) findViewById(RHelper.getIdResIDByName(this,"et_password"));
        mEtPassword.setEditHint(RHelper.getStringResNameByName(this,"gy_password_login_et_hint_txt"));
        mBtnAccountRegister = (Button) findViewById(RHelper.getIdResIDByName(this,"btn_account_register"));
        mCommonUserProtocolLayout = (GyCommonUserProtocolLayout) findViewById(RHelper.getIdResIDByName(this,"gy_common_user_protocol_layout"));
        setTitleBar(RHelper.getStringResNameByName(this,"gy_account_register_title_txt"));
    }

    private void initEvent() {
        mIvLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backAccountLoginView();
            }
        });
        // A toggle swaps the button between the normal and the greyed background, but clicks are
        // still delivered either way.
        mCommonUserProtocolLayout.setOnCheckedChangeListener(new GyCommonUserProtocolLayout.OnCheckedChangeListener() {
            @Override
            public void onAgreeContentChecked(boolean isChecked) {
                agreeContentIsChecked=isChecked;
                if(agreeContentIsChecked){
                    mBtnAccountRegister.setBackgroundResource(RHelper.getDrawableResIDByName(GyAccountRegisterActivity.this, "flypig_btn_area_bg"));
                }else{
                    mBtnAccountRegister.setBackgroundResource(RHelper.getDrawableResIDByName(GyAccountRegisterActivity.this, "flypig_btn_area_bg_unclick"));
                }
            }
        });
        mBtnAccountRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler does not read the agreement flag itself; the presenter can reach it
                // through getIsAgreeContent.
                mAccountRegisterPresenter.personAccountRegister(mEtAccount.getEditTextTxt(),mEtPassword.getEditTextTxt());
            }
        });
    }

    @Override
    public boolean getIsAgreeContent() {
        return agreeContentIsChecked;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back event starts account login and finishes this screen, then the default
        // handling still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            backAccountLoginView();
        }
        return super.onKeyDown(keyCode,event);
    }


}
