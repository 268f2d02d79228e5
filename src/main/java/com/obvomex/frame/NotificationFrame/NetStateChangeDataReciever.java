/*
 * On each broadcast it checks connectivity through HttpUtil; when connected it rebroadcasts the
 * "netWorkIsAvaliable" action through DialogManager, and when disconnected it does nothing. The
 * two listeners are static, so a value set through either setter is shared by every instance.
 */
package com.obvomex.frame.NotificationFrame;

import com.obvomex.util.HttpUtil;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvomex.frame.config.ObjectCallback;
import com.obvomex.util.DialogManager;

public class NetStateChangeDataReciever extends BroadcastReceiver {

    private static ObjectCallback stateListener = null;
    private static ObjectCallback dataListener = null;

    public static void setStateListener(ObjectCallback stateListener) {
        NetStateChangeDataReciever.stateListener = stateListener;
    }

    public static void setDataListener(ObjectCallback dataListener) {
        NetStateChangeDataReciever.dataListener = dataListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (HttpUtil.isNetworkConnected(context)) {
            DialogManager.sendBroadcastAction(context, "netWorkIsAvaliable");
        }
    }
}
