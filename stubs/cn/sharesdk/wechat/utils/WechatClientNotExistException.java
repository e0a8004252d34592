package cn.sharesdk.wechat.utils;

/**
 * Stand-in for ShareSDK's error that no WeChat client is installed; the platform stand-ins
 * report it for every share and sign-in, as no WeChat client can be reached here.
 */
public class WechatClientNotExistException extends Exception {
}
