/*
 * Screen that upgrades a visitor account by binding a phone number, password and SMS code. Network
 * work goes to GyFloatVisitorPositivePhonePresenter, and the screen reacts to its callbacks. The
 * SMS button asks the presenter to send a code; the presenter answers by starting the countdown or
 * by opening picture verification, whose result sends the code again with the returned cookie and
 * code. The confirm button validates input, then either opens identity check directly or asks the
 * presenter for the real-name state, which comes back through showIdentityCheckActivity or
 * unOpenRealName. The identity-check result, request 100, then decides whether to submit the
 * upgrade, show a warning, or close.
 */
package cn.mividor.gyyxsdk.view.floating;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.mividor.gyyxsdk.presenter.floating.GyFloatVisitorPositivePhonePresenter;
import cn.mividor.gyyxsdk.utils.RHelper;
import cn.mividor.gyyxsdk.utils.manager.GameParamManager;
import cn.mividor.gyyxsdk.view.activity.GyBaseActivity;
import cn.mividor.gyyxsdk.view.activity.GyIdentityCheckActivity;
import cn.mividor.gyyxsdk.view.activity.GyPictureVerificationActivity;
import cn.mividor.gyyxsdk.view.interfaces.IFloatVisitorsPositivePhoneView;
import cn.mividor.gyyxsdk.view.widget.FloatCustToolbar;
import cn.mividor.gyyxsdk.view.widget.GyCommonUserProtocolLayout;
import cn.mividor.gyyxsdk.view.widget.TimeButton;

public class GyFloatVisitorsPositivePhoneActivity extends GyBaseActivity implements IFloatVisitorsPositivePhoneView {

    private GyCommonUserProtocolLayout mCommonUserProtocolLayout;//注册协议布局,默认选中
    /**
     * Starts true to match the protocol layout's default checked state; the listener keeps it in
     * sync, and it is passed to checkParameters on every confirm click.
     */
    private boolean mIsAgreeContentIsChecked = true;//默认选中隐私政策协议

    private TextView tvAccountPositive;
    private EditText etPositivePassword;
    private TimeButton btnVercode;
    private EditText etPositiveVerCode;
    private EditText etPositivePhoneNumber;
    private Button btnConfirm;
    private GyFloatVisitorPositivePhonePresenter presenter;
    /**
     * These three stay null until the presenter calls showIdentityCheckActivity, so the first
     * confirm click always goes to visitorRealNameCheck.
     */
    private String realNameCode;
    private String requestType;
    private String loginType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A true value selects the layout without the portrait suffix; both layouts are resolved
        // by name, so their view ids must match what initView looks up.
        if(GameParamManager.isScreenOrientation()){
            setContentView(RHelper.getLayoutResIDByName(this, "flypig_activity_float_visitors_positive_phone"));
        }else {
            setContentView(RHelper.getLayoutResIDByName(this, "flypig_activity_float_protrait_visitors_positive_phone"));
        }
        // The presenter is created before initEvents because the click handlers call it.
        presenter = new GyFloatVisitorPositivePhonePresenter(this, this);
        // initView must run before initEvents, which dereferences every field it assigns.
        initView();
        initTitle();
        initEvents();
    }

    private void initTitle(){
        FloatCustToolbar toolbar = (FloatCustToolbar) findViewById(RHelper.getIdResIDByName(this,
                "float_visitors_positive_toolbar"));
        toolbar.setOnLeftImageClickListener(new FloatCustToolbar.OnLeftImageClickListener() {
            @Override
            public void onImageClick(View view) {
                viewFinish();
            }
        });
        toolbar.setTitleText(RHelper.getStringResNameByName(this,"gy_visitors_positive_title_text"));
    }

    private void initView(){

        etPositivePassword=(EditText)findViewById(RHelper.getIdResIDByName(this,
                "et_positive_phone_password"));
        etPositivePhoneNumber=(EditText)findViewById(RHelper.getIdResIDByName(this,
                "et_positive_phone_number"));
        etPositiveVerCode=(EditText)findViewById(RHelper.getIdResIDByName(this,
                "et_visitors_positive_vercode"));
        btnVercode=(TimeButton) findViewById(RHelper.getIdResIDByName(this,
                "btn_visitors_positive"));
        btnConfirm=(Button)findViewById(RHelper.getIdResIDByName(this,
                "btn_positive_phone_confirm"));
        tvAccountPositive=(TextView)findViewById(RHelper.getIdResIDByName(this,
                "tv_account_positive"));

        mCommonUserProtocolLayout = (GyCommonUserProtocolLayout) findViewById(RHelper.getIdResIDByName(this,"gy_common_user_protocol_layout"));
    }
    private void initEvents(){
        btnVercode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.personSendSmsCode(etPositivePhoneNumber.getText().toString());
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(presenter.checkParameters(etPositiveVerCode.getText().toString(),
                        etPositivePassword.getText().toString(),
                        etPositivePhoneNumber.getText().toString(),
                        mIsAgreeContentIsChecked)){
                    // Once the presenter has reported realNameCode "2", confirm reopens identity
                    // check with the stored values instead of querying the real-name state again.
                    if("2".equals(realNameCode)) {
                        turnIdentityCheck(loginType, realNameCode, requestType);
                    }else{
                        presenter.visitorRealNameCheck();
                    }
                }
            }
        });
        tvAccountPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the account-based upgrade screen and closes this one.
                startActivityForResult(new Intent(GyFloatVisitorsPositivePhoneActivity.this,
                        GyFloatVisitorsPositiveAccountActivity.class),0);
                finish();
            }
        });

        mCommonUserProtocolLayout.setOnCheckedChangeListener(new GyCommonUserProtocolLayout.OnCheckedChangeListener() {
            @Override
            public void onAgreeContentChecked(boolean isChecked) {
                mIsAgreeContentIsChecked = isChecked;
                // The background only gives visual feedback; blocking submission is left to
                // checkParameters, which receives the checked flag.
                if (mIsAgreeContentIsChecked){
                    btnConfirm.setBackgroundResource(RHelper.getDrawableResIDByName(GyFloatVisitorsPositivePhoneActivity.this, "flypig_btn_area_bg"));
                }else{
                    btnConfirm.setBackgroundResource(RHelper.getDrawableResIDByName(GyFloatVisitorsPositivePhoneActivity.this, "flypig_btn_area_bg_unclick"));
                }
            }
        });
    }

    @Override
    public void sendedSmsCodeSuccess(String valicode, String phoneNum) {
        // The returned code and phone number are not used here; success only starts the resend
        // countdown.
        btnVercode.startTimer();
    }

    @Override
    public void showPictureVerificationView() {
        Intent pictureIntent=new Intent(this, GyPictureVerificationActivity.class);
        // Request code 1; its reply is recognised in onActivityResult by result code 11, not by
        // this request code.
        startActivityForResult(pictureIntent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 11 carries the cookie and code from picture verification, and the SMS
        // request is sent again for the phone number currently typed.
        if(resultCode == 11){
            String cookie=data.getStringExtra("cookie");
            String code=data.getStringExtra("code");
            presenter.personSendSmsNumber(etPositivePhoneNumber.getText().toString(),
                    cookie,code);
        }
        if(resultCode == Activity.RESULT_OK && requestCode == 100 && data != null) {
            boolean close_visitor = data.getBooleanExtra("close_realname", false);
            boolean close_success_realname=data.getBooleanExtra("success_realname",false);
            // If identity check was closed and the code is not "2", the upgrade is submitted with
            // the current field values. If the code is "2", the user is told that upgrading
            // requires real-name authentication. A successful real-name check with code "2" closes
            // this screen.
            if(close_visitor && !"2".equals(realNameCode)) {
                presenter.personVisitorsPositivePhone(etPositiveVerCode.getText().toString(),
                        etPositivePassword.getText().toString(),
                        etPositivePhoneNumber.getText().toString());
            }else if (close_visitor && "2".equals(realNameCode)){
                Toast.makeText(this, "账号升级需要实名认证", Toast.LENGTH_SHORT).show();
            }else if(close_success_realname && "2".equals(realNameCode)){
                finish();
            }
        }
    }

    @Override
    public void showIdentityCheckActivity(String loginType, String realNameCode, String requestType) {
        // Stored so later confirm clicks and onActivityResult can branch on realNameCode.
        this.loginType = loginType;
        this.realNameCode = realNameCode;
        this.requestType = requestType;
        turnIdentityCheck(loginType,realNameCode,requestType);
    }

    private void turnIdentityCheck(String loginType, String realNameCode, String requestType){
        // The typed phone, SMS code, password and upgrade flag are passed along so identity check
        // can finish the upgrade itself.
        Intent intent=new Intent(GyFloatVisitorsPositivePhoneActivity.this,GyIdentityCheckActivity.class);
        intent.putExtra("checkRealNameType",loginType);
        intent.putExtra("checkRealNameCode",realNameCode);
        intent.putExtra("requestType",requestType);
        intent.putExtra("visitor_upgrade_phone",etPositivePhoneNumber.getText().toString());
        intent.putExtra("visitor_upgrade_smscode",etPositiveVerCode.getText().toString());
        intent.putExtra("visitor_upgrade_flag","visitor_upgrade_phone_type");
        intent.putExtra("visitor_upgrade_password",etPositivePassword.getText().toString());
        // For a "pay" request the rechargeInfo bundle is forwarded from the intent that launched
        // this screen.
        if ("pay".equals(requestType)) {
            intent.putExtra("rechargeInfo", GyFloatVisitorsPositivePhoneActivity.this.getIntent().getBundleExtra("rechargeInfo"));
        }
        startActivityForResult(intent,100);
        // For codes "1" and "2" this screen stays open so its onActivityResult can handle request
        // 100; any other code closes it right after launching identity check.
        if(!"2".equals(realNameCode) && !"1".equals(realNameCode)) {
            viewFinish();
        }
    }

    /**
     * 未开启实名制，直接调用接口
     *
     */
    @Override
    public void unOpenRealName() {
        // The three fields are read at call time, so any edits made after the confirm click are
        // what get submitted.
        presenter.personVisitorsPositivePhone(etPositiveVerCode.getText().toString(),
                etPositivePassword.getText().toString(),
                etPositivePhoneNumber.getText().toString());
    }
}
