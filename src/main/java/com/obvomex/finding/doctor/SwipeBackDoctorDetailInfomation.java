/*
 * Activity hosting two pages in a ViewPager, doctor basic info at index 0 and patient remarks at
 * index 1, with one button per page. A tap on a button moves the pager and highlights that button;
 * swiping fires onPageSelected, which does the same highlighting, so the highlighted button
 * follows the page shown. onCreate's order matters: views and the fragment list are created first,
 * listeners are set on them, the list is filled, and only then is the adapter built from it.
 */
package com.obvomex.finding.doctor;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.manbu.patient.R;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生详细信息的Activity
 */
public class SwipeBackDoctorDetailInfomation extends
		SlidingBaseFragmentActivity implements View.OnClickListener {
	private ViewPager pager;
	private FragmentPagerAdapter pagerAdapter;
	private List<Fragment> fragments;
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	private DoctorDetailBasicInfomationActivity basicInfoFragment; // 基本信息
	private DoctorDetailRemarkListActivity remarkFragment; // 病友评论

	private Button basicInfoTab; // 基本信息
	private Button remarkTab; // 病友评论

	/**
	 * Page 0 is current when the adapter is first set, so its button starts highlighted.
	 */
	private void setupPager() {
		pagerAdapter = new DoctorPagerAdapter(fragmentManager, fragments);
		pager.setAdapter(pagerAdapter);
		basicInfoTab.setTextColor(Color.WHITE);
		basicInfoTab.setBackgroundColor(Color.rgb(119, 186, 5));
	}

	// 恢复Tab标签的原始背景和颜色
	private void resetTabs() {
		basicInfoTab.setTextColor(Color.BLACK);
		basicInfoTab.setBackgroundColor(Color.WHITE);
		remarkTab.setTextColor(Color.BLACK);
		remarkTab.setBackgroundColor(Color.WHITE);
	}

	@Override
	public void setClickListeners() {
		super.setClickListeners();

		basicInfoTab.setOnClickListener(this);
		remarkTab.setOnClickListener(this);

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int tabIndex) {

				// 左滑切换
				if (tabIndex == 0) {
					// Indices match the order in which fragments were added in initFragments.
					resetTabs();
					basicInfoTab.setTextColor(Color.WHITE);
					basicInfoTab.setBackgroundColor(Color.rgb(119, 186, 5));
				}
				if (tabIndex == 1) {
					resetTabs();
					remarkTab.setTextColor(Color.WHITE);
					remarkTab.setBackgroundColor(Color.rgb(119, 186, 5));
				}
			}
		});
	}

	/**
	 * Only looks up the pager and buttons and creates the empty fragment list; it must run before
	 * setClickListeners and initFragments, which use them.
	 */
	public void applyRefreshListener() {
		pager = (ViewPager) findViewById(R.id.manbu_dataViewPage);
		fragments = new ArrayList<Fragment>();

		basicInfoTab = (Button) findViewById(R.id.patient_baiscInfo);
		remarkTab = (Button) findViewById(R.id.patient_remark);
	}

	public void initFragments() {
		fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();

		// The order of adding fixes the page indices: basic info is page 0 and remarks page 1.
		basicInfoFragment = new DoctorDetailBasicInfomationActivity();
		remarkFragment = new DoctorDetailRemarkListActivity();

		// 把fragment放到集合的具体位置
		fragments.add(basicInfoFragment);
		fragments.add(remarkFragment);
	}

	@Override
	public void onClick(View v) {

		// The base class gets the click first; only the two tab ids are handled here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.patient_baiscInfo:

			resetTabs(); // 重置为原始状态
			// The highlight is set here as well as in onPageSelected because selecting the page
			// already shown does not fire that listener.
			pager.setCurrentItem(0);
			basicInfoTab.setTextColor(Color.WHITE);
			basicInfoTab.setBackgroundColor(Color.rgb(119, 186, 5));
			break;
		case R.id.patient_remark:
			resetTabs(); // 重置为原始状态
			pager.setCurrentItem(1);
			remarkTab.setTextColor(Color.WHITE);
			remarkTab.setBackgroundColor(Color.rgb(119, 186, 5));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assitant_detailinfo_layout);
		applyRefreshListener();
		setClickListeners();
		initFragments();
		setupPager();
	}
}
