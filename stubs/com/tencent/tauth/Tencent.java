package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the QQ sign-in service, which cannot be had here: a sign-in is answered with an
 * error to the listener; the session is valid only once a token and an open id are set.
 */
public class Tencent {

    public static final int ERROR_UNAVAILABLE = -6;
    public static final String UNAVAILABLE = "QQ sign-in is not available";

    private String accessToken;
    private String openId;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError(ERROR_UNAVAILABLE, UNAVAILABLE, null));
        return ERROR_UNAVAILABLE;
    }

    public void logout(Context context) {
        accessToken = null;
        openId = null;
    }

    /**
     * expiresIn is ignored; the QQ SDK uses it to end the session.
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public Object getQQToken() {
        return accessToken;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
