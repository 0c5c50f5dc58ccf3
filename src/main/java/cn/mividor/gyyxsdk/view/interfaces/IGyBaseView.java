package cn.mividor.gyyxsdk.view.interfaces;

/**
 * What every SDK screen does for its presenter; GyBaseActivity carries it out.
 */
public interface IGyBaseView {
    void showToastMsg(String msg);

    void viewFinish();
}
