package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's listener type (QQ sign-in cannot be had here): hears how a QQ call ended.
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
