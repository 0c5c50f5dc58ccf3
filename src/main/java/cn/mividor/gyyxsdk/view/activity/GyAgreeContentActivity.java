/*
 * Shows a terms page in a WebView with JavaScript on. The service_terms_type extra selects the
 * privacy-protocol URL when it equals user_privacy_protocol, and the user agreement URL otherwise;
 * either one gets the configured appId appended as a query parameter. The toolbar's back image
 * closes the screen.
 */
package cn.mividor.gyyxsdk.view.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.mividor.gyyxsdk.utils.RHelper;
import cn.mividor.gyyxsdk.utils.UrlEnum;
import cn.mividor.gyyxsdk.utils.Util;
import cn.mividor.gyyxsdk.view.widget.FloatCustToolbar;

public class GyAgreeContentActivity extends GyBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RHelper.getLayoutResIDByName(this,"flypig_activity_agree_content"));
        initTitle();
        WebView mWv= (WebView) findViewById(RHelper.getIdResIDByName(this,"wv_agree_content"));
        WebSettings settings = mWv.getSettings();
        settings.setJavaScriptEnabled(true);
        // A missing extra compares unequal, so it falls through to the agreement page.
        if ("user_privacy_protocol".equals(getIntent().getStringExtra("service_terms_type"))) {
            mWv.loadUrl(UrlEnum.SDK_REGISTER_SECRET_PROTOCOL.getUrl() + "?appId=" + Util.refineConfigMsg(this).getAppId());
        } else {
            // For an appId of 123, this gives the agreement URL followed by ?appId=123.
            String url = UrlEnum.SDK_REGISTER_AGREE_CONTENT.getUrl() + "?appId=" + Util.refineConfigMsg(this).getAppId();
            mWv.loadUrl(url);
        }
    }

    private void initTitle() {
        FloatCustToolbar mUserCenterToolbar= (FloatCustToolbar) findViewById(RHelper.getIdResIDByName(this,"usercenter_toolbar"));
        mUserCenterToolbar.setTitleText(RHelper.getStringResNameByName(this,"gy_agree_float_title_text"));
        mUserCenterToolbar.setOnLeftImageClickListener(new FloatCustToolbar.OnLeftImageClickListener() {
            @Override
            public void onImageClick(View v) {
                viewFinish();
            }
        });
    }


}
