/*
 * Shows the app's version name and build number under the shared sliding action bar. onCreate sets
 * the layout, then applyRefreshListener binds the action bar and the text views, and only after
 * that does showVersionInfo fill them.
 */
package com.obvomex.frame.UIFrame;

import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.manbu.patient.R;
import com.obvomex.Core.ECApplication;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;
import com.obvomex.util.AppInfo;

/**
 * 用于展示App版本信息的Activity
 * 
 */
public class AppVersionActivity extends SlidingBaseFragmentActivity  {
	private TextView versionText;// 版本号
	private TextView buildText;// build号
    private Context context = null;
    /**
     * 初始化监听
     */
    @Override
    public void setClickListeners() {
        super.setClickListeners();
    }

    public void applyRefreshListener() {
        RelativeLayout actionLayout = (RelativeLayout) findViewById(R.id.appVersionActionBar);
        initViews(actionLayout);
        setTitleText("版本信息");
		versionText = (TextView) findViewById(R.id.versionContent);
		buildText = (TextView) findViewById(R.id.versionBuildContent);
        this.context = this;
    }
    
	public void showVersionInfo() {
		versionText.setText(AppInfo.getVersionName(this));
		// The cast requires the application class to be ECApplication; otherwise a
		// ClassCastException is thrown.
		ECApplication application=(ECApplication)this.getApplicationContext();
		buildText.setText(AppInfo.getBuildNumber(application));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because the next call looks up views inside it.
        setContentView(R.layout.app_version_layout);
        applyRefreshListener();
        setClickListeners();
        showVersionInfo();
    }
}
