/*
 * Stand-in for the WeChat Open SDK's BaseReq (a sign-in service, not served): a request to WeChat.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
