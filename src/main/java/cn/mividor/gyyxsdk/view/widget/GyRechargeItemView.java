/*
 * A payment-method picker offering the weixin and alipay options, with its layout chosen by screen
 * orientation. Landscape shows the choice by swapping icon backgrounds, while portrait toggles
 * check-mark visibility on tappable rows. Both paths write the last tapped option into
 * mCurrentPay, which callers read through getCurrentRechargeType.
 */
package cn.mividor.gyyxsdk.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.mividor.gyyxsdk.utils.RHelper;
import cn.mividor.gyyxsdk.utils.manager.GameParamManager;

public class GyRechargeItemView extends RelativeLayout {

    /**
     * Null until the user taps an option. After that it holds WEIXIN_PAY or ALI_PAY, whichever was
     * tapped last.
     */
    private String mCurrentPay = null;//当前选中的支付方式
    /**
     * These strings are the values getCurrentRechargeType hands back, so callers compare against
     * these constants.
     */
    public static final String WEIXIN_PAY = "weixinpay"; //微信支付
    public static final String ALI_PAY = "alipay"; //支付宝支付
    /**
     * Each instance fills only one group of these views, either the landscape icons or the
     * portrait check marks and rows. The other group stays null.
     */
    ImageView mIvWeiXinpay, mIvAlipay,mIvWeiXinSelect,mIvAlipaySelect;
    RelativeLayout rlWeiXinLayout,rlAlipayLayout;
    Context mContext;
    private RelativeLayout layout = null;

    public GyRechargeItemView(Context context) {
        super(context);
        init(context);
    }

    public GyRechargeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GyRechargeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context context) {
        // Stored before the listeners are built because the landscape handlers resolve their
        // drawables through mContext.
        mContext = context;
        if (layout == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // In landscape each payment icon is its own tap target. The tapped icon gets its
            // selected background and the other icon gets its plain one back.
            if (GameParamManager.isScreenOrientation()) {
                layout = (RelativeLayout) inflater.inflate(RHelper.getLayoutResIDByName(context, "flypig_widget_recharge_items"), this);
                mIvAlipay= (ImageView) layout.findViewById(RHelper.getIdResIDByName(context, "iv_recharge_alipay"));
                mIvWeiXinpay= (ImageView)layout.findViewById(RHelper.getIdResIDByName(context,"iv_recharge_weixin"));

                mIvAlipay.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For example, tapping alipay after weixin sets mCurrentPay to "alipay",
                        // gives the alipay icon its selected drawable and restores the weixin
                        // icon's plain one.
                        mCurrentPay=ALI_PAY;
                        mIvAlipay.setBackgroundResource(RHelper.getDrawableResIDByName(mContext,"flypig_recharge_alipay_icon_selected"));
                        mIvWeiXinpay.setBackgroundResource(RHelper.getDrawableResIDByName(mContext,"flypig_recharge_weixin_icon"));
                    }
                });
                mIvWeiXinpay.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCurrentPay=WEIXIN_PAY;
                        mIvWeiXinpay.setBackgroundResource(RHelper.getDrawableResIDByName(mContext,"flypig_recharge_weixin_icon_selected"));
                        mIvAlipay.setBackgroundResource(RHelper.getDrawableResIDByName(mContext,"flypig_recharge_alipay_icon"));
                    }
                });
            } else {
                // In portrait the whole row is the tap target. Selection shows as the tapped row's
                // check mark becoming visible while the other check mark is set to GONE.
                layout = (RelativeLayout) inflater.inflate(RHelper.getLayoutResIDByName(context, "flypig_widget_protrait_recharge_items"), this);
                mIvAlipaySelect= (ImageView) layout.findViewById(RHelper.getIdResIDByName(context, "iv_select_align"));
                mIvWeiXinSelect= (ImageView)layout.findViewById(RHelper.getIdResIDByName(context,"iv_select_weixin"));
                rlAlipayLayout= (RelativeLayout) layout.findViewById(RHelper.getIdResIDByName(context, "ll_alipay"));
                rlWeiXinLayout= (RelativeLayout)layout.findViewById(RHelper.getIdResIDByName(context,"ll_weixin"));
                rlWeiXinLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCurrentPay=WEIXIN_PAY;
                        mIvAlipaySelect.setVisibility(View.GONE);
                        mIvWeiXinSelect.setVisibility(View.VISIBLE);
                    }
                });
                rlAlipayLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCurrentPay=ALI_PAY;
                        mIvAlipaySelect.setVisibility(View.VISIBLE);
                        mIvWeiXinSelect.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * Returns null if no option has been tapped yet, because init sets no default. Callers must
     * handle that case.
     */
    public String getCurrentRechargeType(){
        return mCurrentPay;
    }

}
