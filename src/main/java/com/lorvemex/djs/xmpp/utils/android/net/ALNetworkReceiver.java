/*
 * Reduces each connectivity broadcast to one of four outcomes: no connection, Wi-Fi, mobile, or
 * any other type. It passes the outcome straight on, so the listeners run inside onReceive on the
 * thread that delivered the broadcast.
 */
package com.lorvemex.djs.xmpp.utils.android.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Registered for ConnectivityManager.CONNECTIVITY_ACTION: hands the new state to ALConnectionManager.
 */
public class ALNetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // An active network that does not exist and one that exists but is not yet connected both
        // count as lost, and are reported as null.
        if (info == null || !info.isConnected()) {
            ALConnectionManager.notifyChanged(null);
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            ALConnectionManager.notifyChanged(ALConnectionManager.ALConnectionType.WIFI);
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            ALConnectionManager.notifyChanged(ALConnectionManager.ALConnectionType.MOBILE);
        } else {
            // Any other network type, such as Ethernet, falls through to OTHER.
            ALConnectionManager.notifyChanged(ALConnectionManager.ALConnectionType.OTHER);
        }
    }
}
