/*
 * Runs the SDK's main login screen, where a single account field leads to phone SMS-code login,
 * account-password login or login with a stored token, and side buttons start WeChat, QQ, Weibo,
 * quick or account-screen login. onCreate picks a landscape or portrait layout, builds the
 * presenter, binds the views, wires the listeners, fills the account dropdown from the local
 * database and then asks the presenter for the register switch. The account field and the
 * presenter post messages to UpdateViewHandler, which uses the current account to choose which of
 * the code field, password field and register link are shown, and sets mIsTokenLogin. The login
 * button reads that flag and the field text to choose which presenter call to make.
 * setRegisterSwitchState can narrow the screen to account-only use or hide some of the side login
 * methods.
 */
package cn.mividor.gyyxsdk.view.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mividor.gyyxsdk.bean.UserInfo;
import cn.mividor.gyyxsdk.model.StatisticsModel;
import cn.mividor.gyyxsdk.presenter.account.GyPhoneSmsLoginPresenter;
import cn.mividor.gyyxsdk.utils.CheckParameterUtil;
import cn.mividor.gyyxsdk.utils.LOGGER;
import cn.mividor.gyyxsdk.utils.RHelper;
import cn.mividor.gyyxsdk.utils.ScreenUtil;
import cn.mividor.gyyxsdk.utils.data.db.DbHelper;
import cn.mividor.gyyxsdk.utils.manager.GameParamManager;
import cn.mividor.gyyxsdk.view.interfaces.IPhoneSmsLoginView;
import cn.mividor.gyyxsdk.view.widget.GyAccountEditText;
import cn.mividor.gyyxsdk.view.widget.GyCheckSmsCodeEditText;
import cn.mividor.gyyxsdk.view.widget.GyCommonUserProtocolLayout;
import cn.mividor.gyyxsdk.view.widget.GyPasswordEditTextForFindPasword;
import cn.mividor.platform.GyyxSDKUnify;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GyLoginMainActivity extends GyBaseActivity implements IPhoneSmsLoginView {

    // 账号编辑输入框/验证码输入框/绑定的账号展示和选择下拉框
    GyAccountEditText mEtAccount;

    GyCheckSmsCodeEditText mEtCheckCode;

    // 登录/再次确认的按钮
    Button mBtnPhoneSmsCodeLogin;

    // 返回的按钮
    ImageView mIvLeftBack;

    // 页面占位的view
    View mPlaceholderView;

    // 微信登录/QQ登录/快速游戏
    LinearLayout mLoginWechat;
    LinearLayout mLoginQQ;
    LinearLayout mQuickLogin;
    LinearLayout mLoginAccount;
    LinearLayout mLoginWeibo;

    // 一键注册按钮
    TextView mTvAccountLoginRegister;

    // 标识上次的登录方式
    ImageView mTvLastTimeLoginWeChat;
    ImageView mTvLastTimeLoginQQ;
    ImageView mTvLastTimeLoginWeiBo;
    ImageView mTvLastTimeLoginQuick;
    ImageView mTvLastTimeLoginFlypig;

    // 密码输入框
    GyPasswordEditTextForFindPasword mEtPassword;

    // 登录界面输入框和底部登录方式分割的线条
    View mLoginLine;

    // 控制切换登录方式的横向滚动条
    HorizontalScrollView horizontalScrollView;

    // 同意协议的内容
    GyCommonUserProtocolLayout mCommonUserProtocolLayout;

    /**
     * Starts true, so the login button works before the protocol layout reports anything. Only the
     * protocol checkbox listener changes it, and getIsAgreeContent exposes it to the login button
     * and the presenter.
     */
    boolean mIsAgreeContentIsChecked = true;

    GyPhoneSmsLoginPresenter mPhoneSmsLoginPresenter;

    /**
     * Set by setPhoneEditTextShowStyle: true when the presenter reports a valid token for the
     * account, false otherwise. While it is true, the login button calls tokenLogin instead of
     * password or SMS login.
     */
    public boolean mIsTokenLogin = false;

    /**
     * Last keyboard state seen by the global layout listener, so that only a change between shown
     * and hidden triggers any work.
     */
    private boolean mIsSoftKeyboardShowing = false;

    /**
     * Given to both mEtAccount and the presenter so they can post the what-codes 0 to 4 that
     * UpdateViewHandler handles. The no-argument Handler binds to the looper of the thread that
     * builds the activity.
     */
    Handler mHandler = new UpdateViewHandler();

    /**
     * Maps the keys that setRegisterSwitchState looks for in the allowed-type string to the side
     * login buttons. The account login button is not in the map, so that switch never hides it.
     */
    private Map<String, View> mLoginTypeMap = new HashMap<>();

    // 控制只支持账号登录的类型
    private boolean isOnlyAccountLogin = false;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // The orientation flag chooses between the landscape and portrait variant of the same
        // screen; both must hold every id that initView looks up.
        if (GameParamManager.isScreenOrientation()){
            setContentView(RHelper.getLayoutResIDByName(this, "flypig_activity_phone_sms_code_login"));
        }else {
            setContentView(RHelper.getLayoutResIDByName(this, "flypig_activity_protrait_phone_sms_code_login"));
        }
        // Created before getIntentData, initView and the other setup steps, because each of them
        // calls into the presenter.
        mPhoneSmsLoginPresenter = new GyPhoneSmsLoginPresenter(this, this);
        getIntentData();
        initView();
        initLoginTypeMap();
        initEvent();
        // False loads the dropdown with the phone hint; setRegisterSwitchState reloads it with
        // true and the account hint when only account login is allowed.
        initAccountListView(false);
        setSoftKeyBoardListener();
        // Called last, once the views, mLoginTypeMap and the listeners exist, because
        // setRegisterSwitchState reads all of them.
        mPhoneSmsLoginPresenter.programRegisterSwitch();
    }

    // 获取实名验证页面传递过来的参数信息
    private void getIntentData(){
        String checkRealNameCode = getIntent().getStringExtra("checkRealNameCode");
        if (!TextUtils.isEmpty(checkRealNameCode) && "2".equals(checkRealNameCode)){
        } else {
            // Account initialisation runs unless the intent carries checkRealNameCode equal to
            // "2".
            mPhoneSmsLoginPresenter.programAccountInit();
        }
    }

    private void initView() {
        mTvAccountLoginRegister = (TextView) findViewById(RHelper.getIdResIDByName(this, "tv_login_register"));
        // Hidden at start; it is shown only when the input is account-type or the switch allows
        // account login only.
        mTvAccountLoginRegister.setVisibility(View.GONE);
        mBtnPhoneSmsCodeLogin = (Button) findViewById(RHelper.getIdResIDByName(this, "btn_phone_sms_login"));
        mEtAccount = (GyAccountEditText) findViewById(RHelper.getIdResIDByName(this, "et_account"));
        mEtAccount.setEditHint(RHelper.getStringResNameByName(this, "gy_phone_login_et_hint_txt"));
        mEtAccount.setEditImeOptions(EditorInfo.IME_ACTION_DONE);
        mEtCheckCode = (GyCheckSmsCodeEditText) findViewById(RHelper.getIdResIDByName(this, "et_phone_sms_code"));
        mEtCheckCode.setEditHint(RHelper.getStringResNameByName(this, "gy_sms_code_et_hint_txt"));
        mIvLeftBack = (ImageView) findViewById(RHelper.getIdResIDByName(this, "iv_back_for_left"));
        // INVISIBLE rather than GONE, so the title bar keeps its layout while the arrow is not
        // shown.
        mIvLeftBack.setVisibility(View.INVISIBLE);
        // 协议
        mCommonUserProtocolLayout = (GyCommonUserProtocolLayout) findViewById(
                RHelper.getIdResIDByName(this, "gy_common_user_protocol_layout"));
        mQuickLogin = (LinearLayout) findViewById(RHelper.getIdResIDByName(this, "ll_quick_login"));
        mLoginWechat = (LinearLayout) findViewById(RHelper.getIdResIDByName(this, "ll_login_wechat"));
        mLoginQQ = (LinearLayout) findViewById(RHelper.getIdResIDByName(this, "ll_login_qq"));
        mLoginAccount = (LinearLayout) findViewById(RHelper.getIdResIDByName(this, "ll_login_account"));
        mLoginWeibo = (LinearLayout) findViewById(RHelper.getIdResIDByName(this, "ll_login_weibo"));
        mTvLastTimeLoginWeChat = (ImageView) findViewById(RHelper.getIdResIDByName(this, "iv_lasttime_login_wechat"));
        mTvLastTimeLoginQQ = (ImageView) findViewById(RHelper.getIdResIDByName(this, "iv_lasttime_login_qq"));
        mTvLastTimeLoginWeiBo = (ImageView) findViewById(RHelper.getIdResIDByName(this, "iv_lasttime_login_weibo"));
        mTvLastTimeLoginQuick = (ImageView) findViewById(RHelper.getIdResIDByName(this, "iv_lasttime_login_quick"));
        mTvLastTimeLoginFlypig = (ImageView) findViewById(RHelper.getIdResIDByName(this, "iv_lasttime_login_account"));
        mEtPassword = (GyPasswordEditTextForFindPasword) findViewById(RHelper.getIdResIDByName(this, "et_password"));
        mEtPassword.setEditHint(RHelper.getStringResNameByName(this,"gy_password_login_et_hint_txt"));
        mLoginLine = findViewById(RHelper.getIdResIDByName(this, "ggyx_login_line"));
        mPlaceholderView = findViewById(RHelper.getIdResIDByName(this, "gy_placeholder_view"));
        horizontalScrollView = (HorizontalScrollView) findViewById(RHelper.getIdResIDByName(this, "horizontalScrollView"));
        // 处理下拉的动画事件
        mEtAccount.setHandler(mHandler);
        // Needs the presenter to read the stored login type, so it depends on the presenter being
        // built before initView.
        setLastTimeLoginTypeState();
        setTitleBar(RHelper.getStringResNameByName(this, "gy_phone_sms_login_title_txt"));
    }

    private void initLoginTypeMap(){
        mLoginTypeMap.put("visitors",mQuickLogin);
        mLoginTypeMap.put("wechat",mLoginWechat);
        mLoginTypeMap.put("qq",mLoginQQ);
        mLoginTypeMap.put("weibo",mLoginWeibo);
    }

    private void initEvent() {
        mTvAccountLoginRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link takes the dialog button colour just before the screen closes.
                int color = getResources().getColor(
                        RHelper.getColorResIDByName(GyLoginMainActivity.this, "gyyx_dialog_btn_background"));
                mTvAccountLoginRegister.setTextColor(color);
                //跳转到账号注册页面
                startActivity(new Intent(GyLoginMainActivity.this,GyAccountRegisterActivity.class));
                // This screen is finished, so back from the register screen does not return here.
                finish();
            }
        });

        mEtCheckCode.setOnSendClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the trimmed account text. The presenter may answer with
                // showPictureVerificationView before any code is sent.
                mPhoneSmsLoginPresenter.personSendSmsCode(mEtAccount.getSpinnerText().trim());
            }
        });

        mBtnPhoneSmsCodeLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 先进行协议和政策的判断
                if (!getIsAgreeContent()) {
                    // The agreement check comes first, so an unchecked box blocks all three login
                    // paths and records LOGIN_UNCHECK_AGREEMENT.
                    showToastMsg(RHelper.getStringResNameByName(GyLoginMainActivity.this,
                            "gy_remind_agree_content_toast_txt"));
                    mPhoneSmsLoginPresenter.sendPoint(StatisticsModel.PointType.LOGIN_UNCHECK_AGREEMENT);
                    return;
                }
                // Token login is tried before the account-type check, so a saved account with a
                // valid token skips the password even when its text is account-type.
                if (mIsTokenLogin) {
                    // token登录
                    final String account = mEtAccount.getSpinnerText().trim();
                    // The token is looked up by the same trimmed account text that is sent with
                    // it.
                    mPhoneSmsLoginPresenter.tokenLogin(account, mPhoneSmsLoginPresenter.getCurrentLoginToken(account));
                } else if (mPhoneSmsLoginPresenter.isAccountLoginType(mEtAccount.getSpinnerText().trim())) {
                    // 输入的是普通账号，使用账号密码登录
                    mPhoneSmsLoginPresenter.personUserLogin();
                } else {
                    // In account-only mode, text that is not account-type but passes the phone
                    // check is stopped with a toast, and no request is made. Any other text falls
                    // through to SMS login.
                    if (isOnlyAccountLogin && CheckParameterUtil.checkPhoneNum(mEtAccount.getSpinnerText().trim())){
                        Toast.makeText(GyLoginMainActivity.this,"仅支持账号登录",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Sends the trimmed account together with the code field text.
                    mPhoneSmsLoginPresenter.personPhoneSmsLogin(mEtAccount.getSpinnerText().trim(), mEtCheckCode.getEditTextTxt());
                }
            }
        });

        mIvLeftBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backLoginModeView();
            }
        });

        mCommonUserProtocolLayout
                .setOnCheckedChangeListener(new GyCommonUserProtocolLayout.OnCheckedChangeListener() {
                    @Override
                    public void onAgreeContentChecked(boolean isChecked) {
                        // Stores the state that the login button checks; the background swap is
                        // only visual, and the button stays clickable.
                        mIsAgreeContentIsChecked = isChecked;
                        if (mIsAgreeContentIsChecked) {
                            mBtnPhoneSmsCodeLogin.setBackgroundResource(RHelper.getDrawableResIDByName
                                    (GyLoginMainActivity.this,"flypig_btn_area_bg"));
                        } else {
                            mBtnPhoneSmsCodeLogin.setBackgroundResource(RHelper.getDrawableResIDByName
                                    (GyLoginMainActivity.this,"flypig_btn_area_bg_unclick"));
                        }
                    }
                });

        // 微信登录
        mLoginWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mPhoneSmsLoginPresenter.personWeChatLogin();
            }
        });

        // QQ登录
        mLoginQQ.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mPhoneSmsLoginPresenter.personQQLogin();
            }
        });

        // 快速登录
        mQuickLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPhoneSmsLoginPresenter.personQuickLogin();
            }
        });

        // 账号登录
        mLoginAccount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The account login screen replaces this one, because finish follows.
                startActivity(new Intent(GyLoginMainActivity.this, GyAccountLoginActivity.class));
                finish();
            }
        });

        // 微博登录
        mLoginWeibo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPhoneSmsLoginPresenter.personWeiboLogin();
            }
        });
    }

    private void initAccountListView(boolean isAccountLogin) {
        // 初始化账号下拉框的弹出窗
        List<UserInfo> userInfoList = DbHelper.getInstance().getUserInfoList(GyLoginMainActivity.this);
        // The presenter turns the stored users into the strings shown in the dropdown.
        List<String> accountList = mPhoneSmsLoginPresenter.getAccountList(userInfoList);
        mEtAccount.setShowPhoneEditText(accountList,isAccountLogin ?
                RHelper.getStringResNameByName(this, "gy_account_login_et_hint_txt"):
                RHelper.getStringResNameByName(this, "gy_phone_login_et_hint_txt"));
        // The handler is set before tokenVerification, which receives the same stored user list.
        mPhoneSmsLoginPresenter.setHandler(mHandler);
        mPhoneSmsLoginPresenter.tokenVerification(userInfoList);
    }

    @Override
    public void sendedSmsCodeSuccess(String account, String phoneNumber) {
        // The resend countdown starts only after the presenter reports that the code was sent.
        mEtCheckCode.startTimer();
    }

    @Override
    public void showPictureVerificationView() {
        // Request code 1. The picture screen answers with result code 11, which onActivityResult
        // handles.
        startActivityForResult(new Intent(GyLoginMainActivity.this, GyPictureVerificationActivity.class), 1);
    }

    /** Back closes the login screen and cancels the pending login, as the recharge screen's back does. */
    @Override
    public void onBackPressed() {
        GyyxSDKUnify.getInstance().getExtendListener("login").onCancel();
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Result 11 brings back the cookie and the code typed on the picture screen; the SMS
            // request is resent for the current account with them.
            if (11 == resultCode) {
                String cookie = data.getStringExtra("cookie");
                String code = data.getStringExtra("code");// 输入的验证码
                mPhoneSmsLoginPresenter.personSendSmsNumber(mEtAccount.getSpinnerText().trim(),
                        cookie, code);
            }
            // Every result, including 11, is also passed to the presenter, so other screens'
            // results reach it too.
            mPhoneSmsLoginPresenter.programActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            // Any failure while reading the result is logged and not rethrown, so the screen stays
            // open.
            LOGGER.info(e);
        }
    }

    @Override
    public boolean getIsAgreeContent() {
        return mIsAgreeContentIsChecked;
    }

    // 根据输入的是普通账号还是手机号，切换密码框/验证码框和注册按钮的显示
    private void setPassWordOrCode(String inputAccount) {
        // Account-type input shows the password field and the register link; any other input shows
        // the SMS code field and hides the link.
        if (mPhoneSmsLoginPresenter.isAccountLoginType(inputAccount)) {
            mEtPassword.setVisibility(View.VISIBLE);
            mEtCheckCode.setVisibility(View.GONE);
            mTvAccountLoginRegister.setVisibility(View.VISIBLE);
        } else {
            mEtCheckCode.setVisibility(View.VISIBLE);
            mEtPassword.setVisibility(View.GONE);
            mTvAccountLoginRegister.setVisibility(View.GONE);
        }
    }

    // 根据账号token是否有效设置输入框的显示
    private void setPhoneEditTextShowStyle(String account, boolean isLoginEnterLocal, boolean isShowFlag) {
        // The token check is made first; the field layout then follows one of three cases: valid
        // token, local account with an invalid token, or typed text.
        boolean isTokenValid = mPhoneSmsLoginPresenter.isCurrentTokenvalid(account);
        if (isTokenValid) {
            mEtCheckCode.setVisibility(View.GONE);
            mEtPassword.setVisibility(View.GONE);
            mTvAccountLoginRegister.setVisibility(View.GONE);
            mIsTokenLogin = true;
            // isShowFlag is true only for a dropdown pick (what 1), where the placeholder makes
            // room for the list.
            if (isShowFlag)
                mPlaceholderView.setVisibility(View.VISIBLE);
        } else {
            mIsTokenLogin = false;
            // A local account picked with an invalid token gets the password field in account-only
            // mode and the code field otherwise, whatever its text looks like.
            if (isLoginEnterLocal) { // 从下拉列表选择本地账号且token无效时
                if (isOnlyAccountLogin){
                    mEtCheckCode.setVisibility(View.GONE);
                    mEtPassword.setVisibility(View.VISIBLE);
                    mTvAccountLoginRegister.setVisibility(View.VISIBLE);
                }else {
                    mEtCheckCode.setVisibility(View.VISIBLE);
                    mEtPassword.setVisibility(View.GONE);
                    mTvAccountLoginRegister.setVisibility(View.GONE);}
            } else { // 判断输入的账号是手机号还是普通账号
                setPassWordOrCode(account);
            }
            // The divider is shown and the placeholder hidden whenever the token is invalid.
            mLoginLine.setVisibility(View.VISIBLE);
            mPlaceholderView.setVisibility(View.GONE);
        }
        // The field is told the token result in every case, so its own display can follow.
        mEtAccount.setTokenValidState(isTokenValid);

    }

    private void setLastTimeLoginTypeState(){
        // Only one badge is shown; a null or unknown type shows none, since each check calls
        // equals on the literal.
        String lastTimeLoginType = mPhoneSmsLoginPresenter.getLastTimeLoginType();
        if ("wechat".equals(lastTimeLoginType)) {
            mTvLastTimeLoginWeChat.setVisibility(View.VISIBLE);
        } else if ("qq".equals(lastTimeLoginType)) {
            mTvLastTimeLoginQQ.setVisibility(View.VISIBLE);
        } else if ("weibo".equals(lastTimeLoginType)) {
            mTvLastTimeLoginWeiBo.setVisibility(View.VISIBLE);
        } else if ("visitor".equals(lastTimeLoginType)) {
            mTvLastTimeLoginQuick.setVisibility(View.VISIBLE);
        } else if ("account".equals(lastTimeLoginType)|| "phone".equals(lastTimeLoginType)) {
            // Account and phone logins share the badge on the account login button.
            mTvLastTimeLoginFlypig.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getAccount() {
        // Trimmed, so the presenter receives the same text that the login button uses.
        return mEtAccount.getSpinnerText().trim();
    }

    @Override
    public String getPassword() {
        // Trimmed, so leading or trailing spaces are not sent as part of the password.
        return mEtPassword.getEditTextTxt().trim();
    }

    private void setSoftKeyBoardListener() {
        try {
            final View decorView = getWindow().getDecorView();
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    try {
                        Rect rect = new Rect();
                        // The keyboard height is the screen height minus the visible frame height,
                        // and it counts as shown above a third of the screen. With a 1920 screen,
                        // a 1100 visible frame gives 820 > 640, so it is shown; 1800 gives 120, so
                        // it is hidden.
                        decorView.getWindowVisibleDisplayFrame(rect);
                        int screenHeight = ScreenUtil.getDeviceHeight(GyLoginMainActivity.this);
                        int keyBoardHeight = screenHeight - (rect.bottom - rect.top);
                        boolean tempShow = keyBoardHeight > (screenHeight / 3);
                        // Acts only when the state flips, because global layout fires on every
                        // layout pass.
                        if ((mIsSoftKeyboardShowing && !tempShow) || ((!mIsSoftKeyboardShowing) && tempShow)) {
                            mIsSoftKeyboardShowing = tempShow;
                            if (!mIsSoftKeyboardShowing) {
                                // When the keyboard goes away, the placeholder and the account
                                // dropdown are closed with it.
                                mPlaceholderView.setVisibility(View.GONE);
                                // 隐藏下拉弹窗
                                mEtAccount.dismiss();
                            }
                        }
                    } catch (Exception ex) {
                        LOGGER.info(ex);
                    }
                }
            });
        } catch (Exception e) {
            LOGGER.info(e);
        }
    }

    @Override
    public void setRegisterSwitchState(String allowedRegisterType) {
        // "phone" hides every side method and the register link but leaves isOnlyAccountLogin
        // false, so the SMS path stays open.
        if ("phone".equals(allowedRegisterType)){
            horizontalScrollView.setVisibility(View.GONE);
            mTvAccountLoginRegister.setVisibility(View.GONE);
        }else if ("account".equals(allowedRegisterType)){
            // The flag changes the login button's phone check and setPhoneEditTextShowStyle's
            // choice for local accounts; the dropdown is then reloaded with the account hint.
            isOnlyAccountLogin = true;
            horizontalScrollView.setVisibility(View.GONE);
            mEtCheckCode.setVisibility(View.GONE);
            mEtPassword.setVisibility(View.VISIBLE);
            mTvAccountLoginRegister.setVisibility(View.VISIBLE);
            mEtAccount.setEditHint(RHelper.getStringResNameByName(this, "gy_account_login_et_hint_txt"));
            // 初始化账号下拉框的弹出窗
            initAccountListView(true);
        }else if (TextUtils.isEmpty(allowedRegisterType)){
            // An empty string hides all four mapped side buttons; the account login button stays
            // visible.
            for (String key : mLoginTypeMap.keySet()) {
                View view = mLoginTypeMap.get(key);
                if (view != null){
                    view.setVisibility(View.GONE);
                }
            }
        }else {
            for (String key : mLoginTypeMap.keySet()) {
                // The match is a substring check, so "wechat,qq" keeps WeChat and QQ and hides the
                // visitors and Weibo buttons.
                if (!allowedRegisterType.contains(key)){
                    View view = mLoginTypeMap.get(key);
                    if (view != null){
                        view.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Handles the messages posted by mEtAccount and the presenter, and maps each what-code to a
     * field layout change.
     */
    class UpdateViewHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 0 rechecks the current field text and does nothing when it is empty.
                case 0:
                    /*
                     * 判断下拉列表选中的账号是否是token可以自动登录的账号
                     */
                    if (!TextUtils.isEmpty(mEtAccount.getSpinnerText().trim()))
                        setPhoneEditTextShowStyle(mEtAccount.getSpinnerText().trim(), false, false);
                    break;

                // Code 1 is a dropdown pick; obj must hold the picked account string.
                case 1:
                    /*
                     * 在用户点击下拉列表的时候判断一下
                     */
                    String account = (String) msg.obj;
                    setPhoneEditTextShowStyle(account, true, true);
                    break;

                // Code 2 is typed input; obj must hold the account string, and the layout follows
                // its type.
                case 2:

                    /*
                     * 在用户输入的时候判断一下
                     */
                    account = (String) msg.obj;
                    setPhoneEditTextShowStyle(account, false, false);
                    break;

                // Code 3 only swaps the password and code fields by account type, leaving
                // mIsTokenLogin and the token state unchanged.
                case 3:
                    account = (String) msg.obj;
                    setPassWordOrCode(account);
                    break;

                case 4:
                    // Code 4 hides the placeholder without touching the other fields.
                    mPlaceholderView.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
        }
    }
}
