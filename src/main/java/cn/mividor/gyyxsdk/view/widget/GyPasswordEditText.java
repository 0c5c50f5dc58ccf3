/*
 * A password input built as a RelativeLayout that inflates one of two layouts into itself, chosen
 * by GameParamManager.isScreenOrientation(). Focus changes on the inner EditText tint the left
 * icon. Taps on the right area toggle the text between plain and masked. The showPassword flag is
 * shared by the click handler and hidePassword, and it decides which branch the next tap takes.
 */
package cn.mividor.gyyxsdk.view.widget;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.mividor.gyyxsdk.utils.RHelper;
import cn.mividor.gyyxsdk.utils.ScreenUtil;
import cn.mividor.gyyxsdk.utils.manager.GameParamManager;

public class GyPasswordEditText extends RelativeLayout {
    /**
     * Holds the inflated root. Because inflate is given this widget as root, it returns the widget
     * itself, so the RelativeLayout cast holds and the lookups below search this view's own
     * children.
     */
    private RelativeLayout layout=null;
    private Context mContext;
    ImageView mImgEditLeft;
    ImageView mImgEditRight;
    RelativeLayout mRlEditLeft;
    EditText mEtEditText;
    String noFoucusImgRes; //默认没有焦点的图标
    String onFoucusImgRes;//默认获得焦点的图标
    /**
     * Starts false, so the first tap on the right area takes the show branch. After that each tap
     * flips it.
     */
    boolean showPassword = false;
    RelativeLayout rlRight;
    /**
     * The shorter constructors delegate here, so init runs once per instance. mContext is set
     * before init because setLeftImgHint needs it later.
     */
    public GyPasswordEditText(final Context context,AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        mContext=context;
        init(context);
    }
    public GyPasswordEditText(Context context,AttributeSet attrs){
        this(context,attrs,0);
    }
    public GyPasswordEditText(Context context){
        this(context,null);
    }
    private void init(final Context context){
        if(layout==null){
            LayoutInflater inflater=(LayoutInflater) context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Orientation picks the layout name. Both layouts must define every id looked up
            // below, otherwise findViewById yields null and the listener setup throws.
            if (GameParamManager.isScreenOrientation()) {
                layout= (RelativeLayout) inflater.inflate(RHelper.getLayoutResIDByName(context, "flypig_widget_password_edittext"), this);
            }else{
                layout= (RelativeLayout) inflater.inflate(RHelper.getLayoutResIDByName(context, "flypig_protrait_widget_password_edittext"), this);
            }
        }
        mImgEditLeft= (ImageView)layout.findViewById(RHelper.getIdResIDByName(context, "gy_edittext_img_left"));
        mImgEditRight= (ImageView)layout.findViewById(RHelper.getIdResIDByName(context, "gy_img_edittext_right"));
        mRlEditLeft= (RelativeLayout)layout.findViewById(RHelper.getIdResIDByName(context,"gy_rl_edittext_right"));
        mEtEditText= (EditText) layout.findViewById(RHelper.getIdResIDByName(context,"gy_et_edittext"));
        rlRight=(RelativeLayout) layout.findViewById(RHelper.getIdResIDByName(context,"gy_rl_edittext_right"));
         mImgEditRight.setVisibility(View.VISIBLE);
        // Tints the left icon with one colour resource while the field has focus and with another
        // once it loses focus. Only the colour filter changes; the drawable stays as it is.
        mEtEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){//失去焦点
                    int color = getResources().getColor(RHelper.getColorResIDByName(context, "gyyx_et_text_txt"));
                    mImgEditLeft.setColorFilter(color);
                }else{
                    int color = getResources().getColor(RHelper.getColorResIDByName(context,"gyyx_dialog_btn_background"));
                    mImgEditLeft.setColorFilter(color);
                }
            }
        });

        // From the shown state a tap calls hidePassword and then resets the right icon's tint.
        // From the hidden state it sets the flag, switches to HideReturnsTransformationMethod so
        // the text shows plainly, and applies the same colour as focus gain. Only the hide path
        // also swaps the right icon's drawable.
        rlRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(showPassword){//展示密码
                    hidePassword(context);//隐藏
                    int color = getResources().getColor(RHelper.getColorResIDByName(context, "gyyx_et_text_txt"));
                    mImgEditRight.setColorFilter(color);
                }else{//隐藏密码
                    showPassword = true;
                    mEtEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // Puts the cursor after the last character once the transformation changes.
                    // For text of length 5 the selection becomes 5.
                    mEtEditText.setSelection(mEtEditText.getText().length());
                    int color = getResources().getColor(RHelper.getColorResIDByName(context,"gyyx_dialog_btn_background"));
                    mImgEditRight.setColorFilter(color);
                }
            }
        });
    }
    public void setEditHint(String txt){
        mEtEditText.setHint(txt);
    }


    /**
     * Appending an empty string turns the Editable into a plain String holding the current text.
     */
    public String  getEditTextTxt(){
        return mEtEditText.getText()+"";
    }
    /**
     * Hides the left icon and sets the left padding to ScreenUtil.px2dip(mContext, 160), with top,
     * right and bottom padding set to 0.
     */
    public void  setLeftImgHint(){
        mImgEditLeft.setVisibility(View.GONE);
        mEtEditText.setPadding(ScreenUtil.px2dip(mContext,160),0,0,0);
    }

    //隐藏密码
    private void hidePassword(Context context){
        // Clears the flag first so the next tap takes the show branch. The caller sets the right
        // icon's tint after this returns.
        showPassword = false;
        mEtEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mEtEditText.setSelection(mEtEditText.getText().length());
        mImgEditRight.setImageResource(RHelper.getDrawableResIDByName(context,"flypig_password_eye_off"));
    }
}
