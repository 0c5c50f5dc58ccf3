package cn.mividor.gyyxsdk.presenter.account;

import android.content.Context;

import cn.mividor.gyyxsdk.view.interfaces.IAccountRegisterView;

/**
 * Account registration.
 */
public class GyAccountRegisterPresenter {
    public GyAccountRegisterPresenter(Context context, IAccountRegisterView view) {
    }

    public void personAccountRegister(String account, String password) {
    }
}
