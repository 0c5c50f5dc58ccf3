package cn.mividor.gyyxsdk.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import cn.mividor.gyyxsdk.utils.RHelper;

/**
 * The tick that agrees to the user agreement and privacy policy; it starts ticked.
 */
public class GyCommonUserProtocolLayout extends LinearLayout {
    public interface OnCheckedChangeListener {
        void onAgreeContentChecked(boolean isChecked);
    }

    CheckBox mCbAgreeContent;

    public GyCommonUserProtocolLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(RHelper.getLayoutResIDByName(context, "flypig_widget_user_protocol"), this);
        mCbAgreeContent = (CheckBox) findViewById(RHelper.getIdResIDByName(context, "gy_cb_agree_content"));
    }

    public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
        mCbAgreeContent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onAgreeContentChecked(isChecked);
            }
        });
    }
}
