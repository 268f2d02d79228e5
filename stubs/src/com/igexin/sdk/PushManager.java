package com.igexin.sdk;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for the Getui push SDK's PushManager, which needs the push service's servers: it
 * hands out a client id for this install once initialised and delivers no messages.
 */
public class PushManager {

    private static final PushManager INSTANCE = new PushManager();
    private String clientId;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context) {
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    /** Null until {@link #initialize} has run, as the SDK answers before it has registered. */
    public synchronized String getClientid(Context context) {
        return clientId;
    }
}
