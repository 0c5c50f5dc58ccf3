/*
 * Stand-in for the WeChat Open SDK's SendAuth (a sign-in service, not served): the sign-in request
 * and WeChat's answer, which carries the auth code the app's server exchanges.
 */
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {
    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        public String code;
    }
}
