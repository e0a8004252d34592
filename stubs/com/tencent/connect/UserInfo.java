package com.tencent.connect;

import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * Stand-in for the QQ user-info call, which cannot be had here: it answers the listener with an error.
 */
public class UserInfo {

    public UserInfo(Context context, Object token) {
    }

    /**
     * The QQ SDK fetches the profile and answers onComplete instead.
     */
    public void getUserInfo(IUiListener listener) {
        listener.onError(new UiError(Tencent.ERROR_UNAVAILABLE, Tencent.UNAVAILABLE, null));
    }
}
