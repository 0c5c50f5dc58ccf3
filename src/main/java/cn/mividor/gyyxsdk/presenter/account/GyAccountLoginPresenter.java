package cn.mividor.gyyxsdk.presenter.account;

import android.content.Context;
import android.os.Bundle;

import cn.mividor.gyyxsdk.bean.UserInfo;
import cn.mividor.gyyxsdk.model.StatisticsModel;
import cn.mividor.gyyxsdk.utils.HttpUtil;
import cn.mividor.gyyxsdk.utils.UrlEnum;
import cn.mividor.gyyxsdk.utils.data.db.DbHelper;
import cn.mividor.gyyxsdk.utils.third.reyun.TrackingProduct;
import cn.mividor.gyyxsdk.view.interfaces.IAccountLoginView;
import cn.mividor.gyyxsdk.view.interfaces.IGyBaseView;
import cn.mividor.platform.GyyxSDKUnify;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Account and password login. The server checks the pair; its message is shown when it refuses.
 */
public class GyAccountLoginPresenter {
    protected Context mContext;
    private IAccountLoginView mView;
    /** The screen a login answers: this presenter's view, or a screen that logs in otherwise. */
    private IGyBaseView mScreen;

    public GyAccountLoginPresenter(Context context, IAccountLoginView view) {
        this(context, (IGyBaseView) view);
        mView = view;
    }

    protected GyAccountLoginPresenter(Context context, IGyBaseView screen) {
        mContext = context;
        mScreen = screen;
    }

    public void sendPoint(StatisticsModel.PointType type) {
        StatisticsModel.sendPoint(mContext, type);
    }

    public void personUserLogin() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("account", mView.getAccount());
        params.put("password", mView.getPassword());
        HttpUtil.post(mContext, UrlEnum.ACCOUNT_LOGIN, params, loginCallback("account"));
    }

    /**
     * The answer of a login request of that type: its success goes to programLoginSuccess, its
     * failure message to the screen.
     */
    protected HttpUtil.Callback loginCallback(final String loginType) {
        return new HttpUtil.Callback() {
            @Override
            public void onSuccess(JSONObject data, String reply) {
                programLoginSuccess(data, reply, loginType);
            }

            @Override
            public void onFailure(String message) {
                mScreen.showToastMsg(message);
            }
        };
    }

    /**
     * Every login's one success path: saves the user, reports the login to tracking, answers the
     * game's login listener with the token and closes the screen.
     */
    protected void programLoginSuccess(JSONObject data, String reply, String loginType) {
        UserInfo user = new UserInfo(data.optString("account"), data.optString("token"), loginType);
        DbHelper.getInstance().saveUserInfo(mContext, user);
        TrackingProduct.actionAccountJson(reply);
        Bundle bundle = new Bundle();
        bundle.putString("account", user.getAccount());
        bundle.putString("token", user.getToken());
        GyyxSDKUnify.getInstance().loginComplete(bundle);
        mScreen.viewFinish();
    }
}
