package cn.mividor.gyyxsdk.view.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.mividor.gyyxsdk.utils.HttpUtil;
import cn.mividor.gyyxsdk.utils.RHelper;
import cn.mividor.gyyxsdk.utils.UrlEnum;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The picture check before an SMS code is sent: the server's picture and its cookie; the typed
 * code answers result 11 with "cookie" and "code".
 */
public class GyPictureVerificationActivity extends GyBaseActivity {
    private String mCookie;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RHelper.getLayoutResIDByName(this, "flypig_activity_picture_verification"));
        final ImageView picture = (ImageView) findViewById(RHelper.getIdResIDByName(this, "iv_picture_code"));
        final EditText code = (EditText) findViewById(RHelper.getIdResIDByName(this, "et_picture_code"));
        HttpUtil.post(this, UrlEnum.PICTURE_CODE, new HashMap<String, String>(), new HttpUtil.Callback() {
            @Override
            public void onSuccess(JSONObject data, String reply) {
                mCookie = data.optString("cookie");
                byte[] png = Base64.decode(data.optString("image"), Base64.DEFAULT);
                picture.setImageBitmap(BitmapFactory.decodeByteArray(png, 0, png.length));
            }

            @Override
            public void onFailure(String message) {
                showToastMsg(message);
            }
        });
        findViewById(RHelper.getIdResIDByName(this, "btn_picture_confirm")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResult(11, new Intent().putExtra("cookie", mCookie)
                                .putExtra("code", code.getText().toString().trim()));
                        finish();
                    }
                });
    }
}
