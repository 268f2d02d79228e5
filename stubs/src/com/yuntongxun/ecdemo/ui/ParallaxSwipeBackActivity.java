package com.yuntongxun.ecdemo.ui;

import android.support.v4.app.FragmentActivity;

/**
 * Stand-in for the IM demo app's swipe-back base activity, which is not published: a plain
 * support FragmentActivity that the app's base activity extends.
 */
public class ParallaxSwipeBackActivity extends FragmentActivity {
}
