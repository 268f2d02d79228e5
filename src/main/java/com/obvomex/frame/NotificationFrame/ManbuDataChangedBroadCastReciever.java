/*
 * Dispatches app-internal broadcasts by action. A photo update hands its "DataPorter" bundle to
 * the PageMoreFragment instance, when one exists, to redisplay patient info. An add-drugs
 * broadcast notifies listener, and the activity-data-change action has an empty body. action and
 * dataBundle are static and overwritten on every broadcast.
 */
package com.obvomex.frame.NotificationFrame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obvomex.frame.UIFrame.main.PageMoreFragment;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.config.ObjectCallback;

public class ManbuDataChangedBroadCastReciever extends BroadcastReceiver {

    private static String action = null;
    private static Bundle dataBundle = null;
    public ObjectCallback listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        action = intent.getAction();

        //上传标配头像后
        if (action.equals(ApiUrls.ACTION_USER_PHOTO_UPDATE)) {
            // A photo update without the bundle returns here; no other action can match once this
            // one has.
            if ((dataBundle = intent.getBundleExtra("DataPorter")) == null) {
                return;
            }
            if (PageMoreFragment.isInstanceCreated()) {
                PageMoreFragment.getInstance().showPatientInfo(dataBundle);
            }
        }

        if (action.equals(ApiUrls.ACTION_USER_ACTIVITY_DATA_CHANGE)) {
        }

        //添加用药
        if (action.equals(ApiUrls.ACTION_USER_ADD_DRUGS)) {
            // listener must be assigned before an add-drugs broadcast arrives, since it is called
            // directly.
            listener.onObjectResult(ApiUrls.ACTION_USER_ADD_DRUGS);
        }
    }
}
