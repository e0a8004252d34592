/*
 * Callback pair that converts a raw response payload into a parsed result object.
 */
package com.lorvemex.djs.actionParser;

/**
 * 此接口负责请求成功失败后的回调
 *
 */
public interface IParseResult {

    public Object onSuccess(Object jobject);

    public Object onFail(Object jobject);
}
