/*
 * A horizontal title bar built in code. The back image is added before the title, so it sits on
 * the left, and the screen hooks a click handler onto that image.
 */
package cn.mividor.gyyxsdk.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mividor.gyyxsdk.utils.RHelper;

/**
 * The floating screens' title bar: a back image on the left and the title.
 */
public class FloatCustToolbar extends LinearLayout {
    public interface OnLeftImageClickListener {
        void onImageClick(View v);
    }

    ImageView mIvLeft;
    TextView mTvTitle;

    public FloatCustToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        mIvLeft = new ImageView(context);
        mIvLeft.setImageResource(RHelper.getDrawableResIDByName(context, "flypig_title_back"));
        mTvTitle = new TextView(context);
        addView(mIvLeft);
        addView(mTvTitle);
    }

    public void setTitleText(String title) {
        mTvTitle.setText(title);
    }

    /**
     * Replaces any earlier handler. The listener receives the image view that was clicked, and it
     * must not be null or the click throws.
     */
    public void setOnLeftImageClickListener(final OnLeftImageClickListener listener) {
        mIvLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onImageClick(v);
            }
        });
    }
}
