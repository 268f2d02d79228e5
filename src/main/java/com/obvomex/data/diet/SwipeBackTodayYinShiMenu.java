/*
 * Shows one date's diet on two swipeable pages, a NutritionFragment at index 0 and a
 * RecipesFragment at index 1, switched with a day button and a week button. onCreate sets the
 * layout and then calls initViews, which reads the date extra and creates the views, fragments and
 * shared Bundle. setClickListeners then wires the buttons and pager, and applyRefreshListener
 * passes the date to both fragments and attaches the pager adapter. Button taps and page swipes
 * both restyle the buttons, so the highlighted button follows the selected page.
 */
package com.obvomex.data.diet;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.manbu.patient.R;
import com.obvomex.Core.ECApplication;
import com.obvomex.finding.doctor.DoctorPagerAdapter;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于展示每日饮食
 */
public class SwipeBackTodayYinShiMenu extends SlidingBaseFragmentActivity implements ViewPager.OnPageChangeListener{

    private ViewPager viewPager;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private FragmentPagerAdapter pagerAdapter;
    private List<Fragment> fragments;
    private NutritionFragment dayYinShiMenuFragment;
    private RecipesFragment weekYinShiMenuFragment;
    private Button dayButton,weekButton;
    /**
     * A single Bundle is given to both fragments, so both read the same date argument.
     */
    private Bundle bundle;
    /**
     * Taken from the launching intent's date extra; used in the title and passed on to both
     * fragments.
     */
    private String date;

    @Override
    public void setClickListeners() {
        super.setClickListeners();
        // The buttons and pager must already have been found by initViews, or these calls throw
        // NullPointerException.
        dayButton.setOnClickListener(this);
        weekButton.setOnClickListener(this);
        viewPager.setOnPageChangeListener(this);
    }

    /**
     * Must run after initViews, which creates the bundle, the fragment list and the pager. The
     * order in which fragments are added makes page 0 the nutrition fragment and page 1 the
     * recipes fragment, matching the indices used in onClick and onPageSelected.
     */
    public void applyRefreshListener() {
        bundle.putString("date", date);
        // Arguments are set before the fragments are handed to the pager adapter, because a
        // fragment's arguments cannot be set once it has been added and its state saved.
        dayYinShiMenuFragment.setArguments(bundle);
        weekYinShiMenuFragment.setArguments(bundle);
        fragments.add(dayYinShiMenuFragment);
        fragments.add(weekYinShiMenuFragment);
        pagerAdapter = new DoctorPagerAdapter(fragmentManager, fragments);
        viewPager.setAdapter(pagerAdapter);
    }

    public void initViews() {
        date = getIntent().getStringExtra("date");
        if(date == null || date.equals("")){
            finish();
        }
        RelativeLayout actionLayout = (RelativeLayout) findViewById(R.id.data_yinshiActionBar);
        initViews(actionLayout);
        setTitleText(date+" 饮食");
        viewPager = (ViewPager) findViewById(R.id.data_yinshiinfoclassificationViewpager);
        dayYinShiMenuFragment = new NutritionFragment();
        weekYinShiMenuFragment = new RecipesFragment();
        fragments = new ArrayList<Fragment>();
        viewPager = (ViewPager) findViewById(R.id.data_yinshiinfoclassificationViewpager);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        ECApplication.getInstance().addActivity(this);
        dayButton = (Button)findViewById(R.id.patient_baiscInfoDay);
        weekButton = (Button)findViewById(R.id.patient_baiscInfoWeek);
        bundle = new Bundle();
    }

    /**
     * 恢复按钮颜色
     */
    public void resetButtonStyles(){
        dayButton.setBackgroundColor(Color.WHITE);
        weekButton.setBackgroundColor(Color.WHITE);
        dayButton.setTextColor(Color.BLACK);
        weekButton.setTextColor(Color.BLACK);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.patient_baiscInfoDay:
                // Both buttons are reset first and then the tapped one is highlighted, so only one
                // button stays highlighted.
                resetButtonStyles();
                dayButton.setBackgroundColor(Color.rgb(0x77, 0xba, 0x05));
                dayButton.setTextColor(Color.WHITE);
                // Changing the page this way can also trigger onPageSelected, which applies the
                // same styling, so the two paths agree.
                viewPager.setCurrentItem(0);
                break;
            case R.id.patient_baiscInfoWeek:
                resetButtonStyles();
                weekButton.setBackgroundColor(Color.rgb(0x77, 0xba, 0x05));
                weekButton.setTextColor(Color.WHITE);
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView comes first so that the findViewById calls in initViews find the layout's
        // views. setClickListeners and applyRefreshListener both depend on fields that initViews
        // sets.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.data_yinshitoday_menu);
        initViews();
        setClickListeners();
        applyRefreshListener();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // Runs for swipes as well as setCurrentItem calls, keeping the button highlight in step
        // with the visible page; positions other than 0 and 1 leave the buttons unchanged.
        if(arg0 == 0){
            resetButtonStyles();
            dayButton.setBackgroundColor(Color.rgb(0x77, 0xba, 0x05));
            dayButton.setTextColor(Color.WHITE);
        }
        if(arg0 == 1){
            resetButtonStyles();
            weekButton.setBackgroundColor(Color.rgb(0x77, 0xba, 0x05));
            weekButton.setTextColor(Color.WHITE);
        }
    }


}
