/*
 * Stand-in for the WeChat Open SDK's BaseResp (a sign-in service, not served): WeChat's answer and
 * its error code.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
    }

    public int errCode;
}
