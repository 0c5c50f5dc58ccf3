/*
 * The listener is fetched once under "recharge" and serves all three outcomes. The intent's extras
 * carry the order: title, price, count, orderId, userId, url, and a serializable map named extra
 * that is copied into the form. Pay needs a chosen pay type and disables its button before
 * posting. Success reports to the tracker and then to the listener, failure passes on the server's
 * message, and either ending closes the screen.
 */
package cn.mividor.gyyxsdk.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.mividor.extension.common.GyyxListener;
import cn.mividor.gyyxsdk.utils.HttpUtil;
import cn.mividor.gyyxsdk.utils.RHelper;
import cn.mividor.gyyxsdk.utils.UrlEnum;
import cn.mividor.gyyxsdk.utils.third.reyun.TrackingProduct;
import cn.mividor.gyyxsdk.view.widget.GyRechargeItemView;
import cn.mividor.platform.GyyxSDKUnify;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The recharge screen GyyxSDKUnify.recharge opens: the order's title and price, WeChat or Alipay
 * to pick, and pay, which posts the order to the account server. The recharge listener hears the
 * server's answer (onComplete when paid, else onError) or onCancel on back, and the screen closes.
 */
public class GyRechargeActivity extends GyBaseActivity {

    GyRechargeItemView mRechargeItems;

    /**
     * This is read once in onCreate and used by the callbacks in pay and by onBackPressed.
     */
    GyyxListener mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RHelper.getLayoutResIDByName(this, "flypig_activity_recharge"));
        mListener = GyyxSDKUnify.getInstance().getExtendListener("recharge");
        Intent intent = getIntent();
        ((TextView) findViewById(RHelper.getIdResIDByName(this, "tv_recharge_title"))).setText(intent.getStringExtra("title"));
        ((TextView) findViewById(RHelper.getIdResIDByName(this, "tv_recharge_price"))).setText(String.format(
                RHelper.getStringResNameByName(this, "gy_recharge_price_txt"), intent.getDoubleExtra("price", 0)));
        mRechargeItems = (GyRechargeItemView) findViewById(RHelper.getIdResIDByName(this, "gy_recharge_items"));
        findViewById(RHelper.getIdResIDByName(this, "btn_recharge_pay")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String payType = mRechargeItems.getCurrentRechargeType();
                // A null pay type means nothing is picked, and the button stays enabled so the
                // user can pick one and press it again.
                if (payType == null) {
                    showToastMsg(RHelper.getStringResNameByName(GyRechargeActivity.this, "gy_recharge_choose_pay_toast_txt"));
                    return;
                }
                // One order is posted once.
                v.setEnabled(false);
                // The button is never enabled again, because both callbacks finish the screen.
                pay(payType);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void pay(final String payType) {
        Intent intent = getIntent();
        final String orderId = intent.getStringExtra("orderId");
        // The amount is price times count as a float, so a price of 6.0 with a count of 3 gives
        // 18.0. A missing count counts as 1, and the amount is used only for tracking.
        final float amount = (float) (intent.getDoubleExtra("price", 0) * intent.getIntExtra("count", 1));
        // The caller's map is copied first, so the fixed keys put below overwrite any key of the
        // same name, such as an order_id inside extra.
        Map<String, String> params = new HashMap<String, String>((Map<String, String>) intent.getSerializableExtra("extra"));
        params.put("order_id", orderId);
        params.put("user_id", intent.getStringExtra("userId"));
        params.put("title", intent.getStringExtra("title"));
        // The unit price is sent as Double text, so 6 is sent as "6.0", and count is sent on its
        // own.
        params.put("price", String.valueOf(intent.getDoubleExtra("price", 0)));
        params.put("count", String.valueOf(intent.getIntExtra("count", 1)));
        params.put("pay_type", payType);
        params.put("notify_url", intent.getStringExtra("url"));
        HttpUtil.post(this, UrlEnum.RECHARGE, params, new HttpUtil.Callback() {
            @Override
            public void onSuccess(JSONObject data, String reply) {
                // Tracking runs before the listener hears of the payment and before the screen
                // closes.
                TrackingProduct.payment(orderId, payType, amount);
                Bundle paid = new Bundle();
                paid.putString("order_id", orderId);
                paid.putString("pay_type", payType);
                // The listener's Bundle carries only the order id and the pay type, not the
                // server's data.
                mListener.onComplete(paid);
                finish();
            }

            @Override
            public void onFailure(String message) {
                Bundle error = new Bundle();
                error.putString("message", message);
                mListener.onError(error);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        mListener.onCancel();
        // The cancel is reported first, and then super closes the screen.
        super.onBackPressed();
    }
}
