/*
 * Inflates the agreement row into itself and wires the two text links. Each link opens
 * GyAgreeContentActivity with a service_terms_type naming the page to show. Changes to the tick
 * reach the screen only through setOnCheckedChangeListener.
 */
package cn.mividor.gyyxsdk.view.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import cn.mividor.gyyxsdk.utils.RHelper;
import cn.mividor.gyyxsdk.view.activity.GyAgreeContentActivity;

/**
 * The tick that agrees to the user agreement and privacy policy; it starts ticked. Each of the two
 * links opens its page.
 */
public class GyCommonUserProtocolLayout extends LinearLayout {
    public interface OnCheckedChangeListener {
        void onAgreeContentChecked(boolean isChecked);
    }

    CheckBox mCbAgreeContent;

    public GyCommonUserProtocolLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with this layout as root, so the row's views become its children and the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(RHelper.getLayoutResIDByName(context, "flypig_widget_user_protocol"), this);
        mCbAgreeContent = (CheckBox) findViewById(RHelper.getIdResIDByName(context, "gy_cb_agree_content"));
        setAgreementLink("gy_tv_user_agreement", "user_agreement");
        setAgreementLink("gy_tv_privacy_protocol", "user_privacy_protocol");
    }

    /**
     * Both links share this helper; only the view id and the terms type passed as an extra differ.
     */
    private void setAgreementLink(String id, final String serviceTermsType) {
        findViewById(RHelper.getIdResIDByName(getContext(), id)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(), GyAgreeContentActivity.class)
                        .putExtra("service_terms_type", serviceTermsType));
            }
        });
    }

    /**
     * Each call replaces the earlier listener, and only later changes are reported, so the tick's
     * starting state never reaches it.
     */
    public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
        mCbAgreeContent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A null listener throws here on the first change.
                listener.onAgreeContentChecked(isChecked);
            }
        });
    }
}
