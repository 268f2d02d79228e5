/*
 * Abstract base for swipe-back screens. onCreate enables edge tracking mode 1 on the swipe-back
 * layout and stores that value in preferences, and onResume enables it again. Subclasses call
 * bindActionBar to find the back button, title and operate button, then call setTitleText and
 * bindClicks. The back button finishes the activity, and messageHandler shows a toast for messages
 * with what 3.
 */
package com.obvomex.frame.UIFrame;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.manbu.patient.R;
import com.obvomex.util.ToastUtil2;
import com.obvomex.views.ManBuSwipeBackActivity;
import com.obvomex.views.ManBuSwipeBackLayout;
import com.obvomex.views.PreferenceUtil;

/**
 * 侧滑基类
 * 
 */
public abstract class SwipeBackModelActivity extends ManBuSwipeBackActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener {
    public int modeTwo = 2;
    public int modeThree = 3;
    public int modeFour = 4;
    public int modeOne = 1;
    public TextView titleView;
    public ImageView backButton;
    public Button operateButton;
    private String mTrackingMode;
    private ManBuSwipeBackLayout mSwipeBackLayout;

    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what 3 is handled, and msg.obj must hold the toast text as a String; other
            // codes are ignored.
            if (msg.what == 3) {
                ToastUtil2.show((String) msg.obj, 1);
            }
        }

        ;
    };

    /**
     * 初始化设置侧滑触发边缘
     */
    private void initTracking() {
        // mTrackingMode holds the preference key read from resources, not a mode; the value 1 is
        // stored under that key.
        mTrackingMode = getString(R.string.key_tracking_mode);
        mSwipeBackLayout = getSwipeBackLayout();
        mSwipeBackLayout.setEdgeTrackingEnabled(1);
        PreferenceUtil
                .putInt(getApplicationContext(), mTrackingMode, 1);
    }

    /**
     * 绑定actionBar控件
     * 
     * @param actionBarView
     */
    public void bindActionBar(RelativeLayout actionBarView) {
        // 初始化actionBar
        backButton = (ImageView) actionBarView.findViewById(R.id.manbu_Back);
        // The action bar must contain all three ids. setTitleText and bindClicks use these fields
        // without null checks, so this must be called before them.
        titleView = (TextView) actionBarView.findViewById(R.id.manbu_TextTitle);
        operateButton = (Button) actionBarView.findViewById(R.id.manbu_operateBtn);
        backButton.setVisibility(View.VISIBLE);
    }

    /**
     * 设置actionBar的title
     * 
     * @param titleViewText
     */
    public void setTitleText(String titleViewText) {
        titleView.setText(titleViewText);
    }

    /**
     * 给actionBar绑定点击事件
     */
    public void bindClicks() {
        backButton.setOnClickListener(this);
        // This activity handles both clicks, but onClick has a case only for the back button, so
        // operate button clicks do nothing unless a subclass overrides onClick.
        operateButton.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.manbu_Back: {
            finish();
        }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTracking();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mSwipeBackLayout is set in initTracking during onCreate, so it is already assigned when
        // this runs.
        mSwipeBackLayout.setEdgeTrackingEnabled(1);
    }
}
