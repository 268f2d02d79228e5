/*
 * Gives subclasses a base fragment that inflates a standalone action bar view once the host
 * activity exists. It lets a subclass register a broadcast receiver whose deliveries go to
 * onActionReceived, and it can hide the soft keyboard whenever any part of a window is touched.
 * Gesture, click and list-item callbacks do nothing or return false, so a subclass overrides only
 * the ones it needs. onPause sets the public paused flag.
 */
package com.obvomex.frame.Base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.manbu.patient.R;

public abstract class MBRSBaseFragment extends Fragment implements GestureDetector.OnGestureListener, View.OnClickListener, AdapterView.OnItemClickListener {


    public MBRSBaseFragment() {

    }

    /**
     * Converts density-independent pixels to physical pixels, rounding to the nearest integer by
     * adding 0.5 before truncating: 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5.
     */
    public static int dpToPx(Context context, float dp) {
        float px = dp * (context.getResources().getDisplayMetrics().density);//(dpi/160)
        return (int) (px + 0.5f);
    }

    public boolean paused = false;
    private View actionBarView = null;
    private TextView titleView;
    private FrameLayout frameLayout = null;
    private View rootView = null;

    /**
     * The view is inflated with a null parent, so it is not added to any hierarchy here; titleView
     * is looked up inside it.
     */
    private void initActionBar(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        actionBarView = inflater.inflate(R.layout.manbu_patient_actionbar, null);
        titleView = (TextView) actionBarView.findViewById(R.id.manbu_TextTitle);
    }

    /**
     * Removes only the receiver held in the field, which is the one created by the latest
     * registerActionReceiver call.
     */
    public void unregisterActionReceiver(Context context) {
        if (context != null && receiver != null)
            context.unregisterReceiver(receiver);
    }

    /**
     * Called for every broadcast matching the registered action; empty by default, so subclasses
     * override it to react.
     */
    public void onActionReceived(Context context, Intent intent) {

    }

    private String action = null;
    private BroadcastReceiver receiver = null;
    private IntentFilter intentFilter = null;

    /**
     * Each call builds a new receiver for the single given action and replaces the stored one, so
     * earlier receivers are no longer reachable through unregisterActionReceiver.
     */
    public void registerActionReceiver(Context context, String action) {
        if (context != null && action != null) {
            this.action = action;
            intentFilter = new IntentFilter(action);
            receiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    onActionReceived(context, intent);
                }
            };
            context.registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * Installs a touch listener on the window's decor view that hides the soft keyboard on any
     * touch.
     */
    public void setupTouchToHideKeyboard(Window window, Context context) {
        ViewGroup view = (ViewGroup) window.getDecorView();
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (inputMethodManager.isActive())
                    inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                // Returning false leaves the touch unconsumed, so normal touch handling still runs
                // after the keyboard is hidden.
                return false;
            }
        });
    }

    public String label = null;
    public Bundle savedState = null;

    public void onInitView() {
        // 交由子类实现
    }

    public void sendActionBroadcast(Context context, Intent intent) {
        if (context != null&&intent!=null)
            context.sendBroadcast(intent);
    }

    public void onPostInit() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs here rather than in the constructor because the fragment needs its activity as the
        // inflation context.
        initActionBar(this.getActivity());
    }


    @Override
    public boolean onDown(MotionEvent arg0) {

        return false;
    }


    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float _velocityX,
                           float _velocityY) {

        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {

        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {

        super.onResume();

    }

    public InputMethodManager inputMethodManager = null;

    // 这里默认不用处理点击情况, 由子类自己实现.
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

}
