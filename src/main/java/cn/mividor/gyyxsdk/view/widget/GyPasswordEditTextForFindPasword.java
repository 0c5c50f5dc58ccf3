/*
 * A password input for the find-password screen that inflates a landscape or portrait layout into
 * itself. Focus changes swap or tint the left icon. Taps on the right area go to an optional
 * listener that the caller registers through setRightClickListener. Unlike the plain password
 * widget, it has no built-in show or hide toggle.
 */
package cn.mividor.gyyxsdk.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.mividor.gyyxsdk.utils.RHelper;
import cn.mividor.gyyxsdk.utils.manager.GameParamManager;

public class GyPasswordEditTextForFindPasword extends RelativeLayout {

    /**
     * Because inflate is given this widget as root, it returns the widget itself, so the lookups
     * search this view's own children.
     */
    private RelativeLayout layout = null;
    ImageView mImgEditLeft;
    RelativeLayout mRlEditLeft, mRlRight;
    EditText mEtEditText;
    String noFoucusImgRes; //默认没有焦点的图标
    String onFoucusImgRes;//默认获得焦点的图标
    boolean showPassword = false;
    /**
     * Stays null until setRightClickListener is called. The right-area handler only forwards taps
     * while it is set.
     */
    private OnClickListener mRightClickListener;

    /**
     * Each constructor calls init directly instead of chaining, so init still runs once per
     * instance.
     */
    public GyPasswordEditTextForFindPasword(final Context context) {
        super(context);
        init(context);
    }

    public GyPasswordEditTextForFindPasword(final Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public GyPasswordEditTextForFindPasword(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(final Context context) {
        if (layout == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Both layouts must contain every id looked up below, or the listener setup throws on
            // a null view.
            if (GameParamManager.isScreenOrientation()) {
                layout = (RelativeLayout) inflater.inflate(RHelper.getLayoutResIDByName(context, "flypig_widget_password_edittext_findpassword"), this);

            } else {
                layout = (RelativeLayout) inflater.inflate(RHelper.getLayoutResIDByName(context, "flypig_widget_protrait_password_edittext_findpassword"), this);

            }
        }

        mImgEditLeft = (ImageView) layout.findViewById(RHelper.getIdResIDByName(context, "gy_edittext_img_left"));
        mRlEditLeft = (RelativeLayout) layout.findViewById(RHelper.getIdResIDByName(context, "gy_rl_edittext_right"));
        mEtEditText = (EditText) layout.findViewById(RHelper.getIdResIDByName(context, "gy_et_edittext"));
        mRlRight = (RelativeLayout) layout.findViewById(RHelper.getIdResIDByName(context, "gy_rl_edittext_right"));
        // On focus gain only a tint is added over whatever drawable the left icon holds at that
        // moment.
        mEtEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus swaps the drawable and drops the colour filter set on focus gain.
                if (!hasFocus) {//失去焦点
                    mImgEditLeft.setImageResource(RHelper.getDrawableResIDByName(context, "flypig_edittext_password_flag_off"));
                    mImgEditLeft.clearColorFilter();
                } else {
                    int color = getResources().getColor(RHelper.getColorResIDByName(context, "gyyx_dialog_btn_background"));
                    mImgEditLeft.setColorFilter(color);
                }
            }
        });

        mRlRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that arrive before a listener is registered, or after null was passed, are
                // dropped without effect.
                if (mRightClickListener == null) {
                    return;
                }
                mRightClickListener.onClick(v);
            }
        });
    }

    public void setEditHint(String txt) {
        mEtEditText.setHint(txt);
    }

    /**
     * 设置右侧区域的点击监听
     */
    public void setRightClickListener(OnClickListener onClickListener) {
        // Replaces any earlier listener. Passing null makes taps on the right area do nothing.
        mRightClickListener = onClickListener;
    }

    /**
     * Appending an empty string turns the Editable into a plain String holding the current text.
     */
    public String getEditTextTxt() {
        return mEtEditText.getText() + "";
    }

    /**
     * Uses GONE for both the left icon and the whole right area. The hidden right area receives no
     * taps, so a listener set through setRightClickListener is never reached while it stays
     * hidden.
     */
    public void setLeftImgAndRightTvVisibility() {
        mImgEditLeft.setVisibility(View.GONE);
        mRlRight.setVisibility(View.GONE);
    }
}
