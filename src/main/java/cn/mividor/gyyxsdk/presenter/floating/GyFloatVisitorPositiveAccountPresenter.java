package cn.mividor.gyyxsdk.presenter.floating;

import android.content.Context;

import cn.mividor.gyyxsdk.view.interfaces.IFloatVisitorsPositiveAccountView;

/**
 * Upgrades a visitor to an account with a password.
 */
public class GyFloatVisitorPositiveAccountPresenter extends GyFloatVisitorPositivePresenter {
    private IFloatVisitorsPositiveAccountView mView;

    public GyFloatVisitorPositiveAccountPresenter(Context context, IFloatVisitorsPositiveAccountView view) {
        super(context, view);
        mView = view;
    }

    /**
     * An account is 6 to 16 letters and digits with a letter (all digits is a phone number on the
     * login screen); a bad one shows the account rule's text.
     */
    public boolean checkParameters(String account, String password) {
        if (!account.matches("(?=.*[A-Za-z])[A-Za-z0-9]{6,16}")) {
            mView.showTextVisibility();
            return false;
        }
        mView.showTextGone();
        return !refusePassword(password);
    }

    public void personVisitorsPositiveAccount(String account, String password) {
        upgrade(mContext, mView, false, account, null, password);
    }

    @Override
    protected void unOpenRealName() {
        mView.unOpenRealName();
    }

    @Override
    protected void showIdentityCheckActivity(String loginType, String realNameCode, String requestType) {
        mView.showIdentityCheckActivity(loginType, realNameCode, requestType);
    }
}
