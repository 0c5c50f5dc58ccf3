/*
 * Posts an empty form to PICTURE_CODE as the screen opens. The reply's cookie is kept in mCookie,
 * and its Base64 image is shown as the picture. Confirm answers result 11 with that cookie and the
 * trimmed code typed, and the back arrow closes the screen without that answer.
 */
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
 * The picture check before an SMS code is sent: shows the server's captcha and answers result 11
 * with the captcha's cookie and the code typed.
 */
public class GyPictureVerificationActivity extends GyBaseActivity {
    ImageView mIvPicture;

    EditText mEtCode;

    /**
     * This is set only when the captcha reply arrives, so confirming before then sends a null
     * cookie.
     */
    String mCookie;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RHelper.getLayoutResIDByName(this, "flypig_activity_picture_verification"));
        setTitleBar(RHelper.getStringResNameByName(this, "gy_picture_verification_title_txt"));
        mIvPicture = (ImageView) findViewById(RHelper.getIdResIDByName(this, "iv_picture_code"));
        mEtCode = (EditText) findViewById(RHelper.getIdResIDByName(this, "et_picture_code"));
        findViewById(RHelper.getIdResIDByName(this, "iv_back_for_left")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result 11 is set on this path, so the caller does not ask again for the code.
                viewFinish();
            }
        });
        findViewById(RHelper.getIdResIDByName(this, "btn_picture_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("cookie", mCookie);
                data.putExtra("code", mEtCode.getText().toString().trim());
                // 11 is the result code the SMS screens check in onActivityResult, such as the
                // phone binding screen, before they ask for the code again with these extras.
                setFinishResultCodeAndIntent(11, data);
                viewFinish();
            }
        });
        // The callbacks run on the main thread, so the image view can be set straight from
        // onSuccess.
        HttpUtil.post(this, UrlEnum.PICTURE_CODE, new HashMap<String, String>(), new HttpUtil.Callback() {
            @Override
            public void onSuccess(JSONObject data, String reply) {
                mCookie = data.optString("cookie");
                // If the decoded bytes are not a picture, decodeByteArray returns null and
                // setImageBitmap leaves the view empty.
                byte[] png = Base64.decode(data.optString("image"), Base64.DEFAULT);
                mIvPicture.setImageBitmap(BitmapFactory.decodeByteArray(png, 0, png.length));
            }

            @Override
            public void onFailure(String message) {
                showToastMsg(message);
            }
        });
    }
}
