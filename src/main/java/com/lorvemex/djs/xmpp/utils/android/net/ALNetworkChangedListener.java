package com.lorvemex.djs.xmpp.utils.android.net;

/**
 * Hears the data connection come and go.
 */
public interface ALNetworkChangedListener {

    /**
     * Runs on the thread that called ALConnectionManager.notifyChanged.
     */
    void onDataConnectionEstablished(ALConnectionManager.ALConnectionType type);

    void onDataConnectionLost();
}
