/*
 * Stand-in for the WeChat SDK: the base of the requests the app hands to IWXAPI.sendReq.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
}
