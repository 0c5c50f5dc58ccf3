/*
 * First step of password recovery: the user enters an account or phone, and Next asks the
 * presenter to send an SMS code. On success, the new-password screen opens for a result, carrying
 * the account and the masked phone. When the presenter asks for a picture check, the picture
 * verification screen opens for a result instead. Every result is passed to the presenter, and a
 * result code of 11 also sends an SMS request with the returned cookie and code.
 */
package cn.mividor.gyyxsdk.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.mividor.gyyxsdk.presenter.account.GyFindPasswordInputPhonePresenter;
import cn.mividor.gyyxsdk.utils.RHelper;
import cn.mividor.gyyxsdk.view.interfaces.IFindPasswordInputPhoneView;
import cn.mividor.gyyxsdk.view.widget.GyAccountEditText;

public class GyFindPasswordInputPhoneActivity extends GyBaseActivity implements IFindPasswordInputPhoneView{

    Button mBtnForgetPasswordNext;

    GyAccountEditText mEtAccount;

    ImageView mIvLeftBack;

    GyFindPasswordInputPhonePresenter mFindPasswordInputPhonePresenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RHelper.getLayoutResIDByName(this,"flypig_activity_find_password_input_phone"));
        mFindPasswordInputPhonePresenter=new GyFindPasswordInputPhonePresenter(this,this);
        initView();
        initEvent();
    }

    private void initView() {
        // The Next button is found under the btn_account_login id in this layout.
        mBtnForgetPasswordNext = (Button) findViewById(RHelper.getIdResIDByName(this,"btn_account_login"));
        mEtAccount = (GyAccountEditText) findViewById(RHelper.getIdResIDByName(this,"et_account"));
        mEtAccount.setEditHint(RHelper.getStringResNameByName(this,"gy_account_phone_login_et_hint_txt"));
        mIvLeftBack = (ImageView) findViewById(RHelper.getIdResIDByName(this,"iv_back_for_left"));
        setTitleBar(RHelper.getStringResNameByName(this,"gy_forget_password_title_txt"));
    }

    private void initEvent() {
        mBtnForgetPasswordNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFindPasswordInputPhonePresenter.personSendSmsCode(mEtAccount.getEditTextTxt());
            }
        });
        mIvLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void sendedSmsCodeSuccess(String account, String phoneMask) {
        Intent intent = new Intent(this,GyFindPasswordNewPasswordActivity.class);
        intent.putExtra("phoneOrAccount",account);
        intent.putExtra("phoneMask",phoneMask);
        // Request code 0 marks the new-password screen; request code 1 marks the picture check.
        startActivityForResult(intent, 0);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Back only closes this screen, returning to whatever opened it.
            finish();
        }
        return super.onKeyDown(keyCode,event);
    }

    @Override
    public void showPictureVerificationView() {
        Intent intent=new Intent(this,GyPictureVerificationActivity.class);
        startActivityForResult(intent,1);
    }

   @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter sees every result first, whatever its codes.
        mFindPasswordInputPhonePresenter.programActivityResult(requestCode,resultCode,data);
        // Result code 11 carries cookie and code extras, which go to the presenter's SMS request
        // together with the current account text.
        if(11==resultCode){
            String cookie=data.getStringExtra("cookie");
            String code=data.getStringExtra("code");
            mFindPasswordInputPhonePresenter.personSendSmsNumber(mEtAccount.getEditTextTxt(),cookie,code);
        }
    }
}
