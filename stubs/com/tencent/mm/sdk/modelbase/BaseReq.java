package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's request base (WeChat pay, not available here).
 */
public abstract class BaseReq {
}
