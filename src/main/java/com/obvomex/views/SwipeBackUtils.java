package com.obvomex.views;

import android.app.Activity;

/**
 * Ends an activity whose panel was swiped away, without a second closing animation.
 */
public class SwipeBackUtils {

    public static void finishActivity(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }
}
