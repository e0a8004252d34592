package com.lorvemex.djs.xmpp.utils.android.net;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered listeners when ALNetworkReceiver sees the data connection change.
 */
public class ALConnectionManager {

    public enum ALConnectionType {
        WIFI, MOBILE, OTHER
    }

    /**
     * Copy-on-write, so listeners may add or remove themselves while notifyChanged is looping over
     * them.
     */
    private static final List<ALNetworkChangedListener> listeners = new CopyOnWriteArrayList<ALNetworkChangedListener>();

    public static void AddNetworkChangedListener(ALNetworkChangedListener listener) {
        // Adding the same listener twice has no effect, so it hears each change once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeNetworkChangedListener(ALNetworkChangedListener listener) {
        listeners.remove(listener);
    }

    /**
     * The new connection's type, or null when there is none.
     */
    static void notifyChanged(ALConnectionType type) {
        for (ALNetworkChangedListener listener : listeners) {
            if (type == null) {
                listener.onDataConnectionLost();
            } else {
                listener.onDataConnectionEstablished(type);
            }
        }
    }
}
