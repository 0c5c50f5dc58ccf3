/*
 * Stand-in for the WeChat Open SDK's WXAPIFactory (a sign-in service, not served). Its IWXAPI
 * hands a sign-in request of its registered app id to the WeChat app (package com.tencent.mm, a host)
 * as an activity for result; before an app id is registered nothing is sent (false). WeChat answers with
 * "_wxapi_baseresp_errcode" (0 when the user agreed, -2 on a cancel, -4 on a refusal) and the auth
 * code in "_wxapi_sendauth_resp_token"; the real SDK delivers that answer to the app's
 * wxapi.WXEntryActivity, here it comes back to the activity that asked, which hands it to
 * handleIntent like that activity would.
 */
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public final class WXAPIFactory {
    private static final String WECHAT = "com.tencent.mm";
    private static final int REQUEST_CODE = 0x7e0;

    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            private boolean registered;

            @Override
            public boolean registerApp(String id) {
                registered = !TextUtils.isEmpty(id) && id.equals(appId);
                return registered;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!registered) {
                    return false;
                }
                SendAuth.Req auth = (SendAuth.Req) req;
                ((Activity) context).startActivityForResult(new Intent()
                        .setClassName(WECHAT, WECHAT + ".plugin.base.stub.WXEntryActivity")
                        .putExtra("appid", appId)
                        .putExtra("_wxapi_sendauth_req_scope", auth.scope)
                        .putExtra("_wxapi_sendauth_req_state", auth.state), REQUEST_CODE);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("_wxapi_baseresp_errcode")) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", 0);
                resp.code = intent.getStringExtra("_wxapi_sendauth_resp_token");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
