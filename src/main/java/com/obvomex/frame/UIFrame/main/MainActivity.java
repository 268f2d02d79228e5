/*
 * Hosts nine fragment pages in a ViewPager and keeps them in step with a RadioGroup tab bar.
 * TAB_IDS maps each page index to its tab id, and pages 1 to 4 all share the data tab. Checking a
 * tab shows the first page with that id, and swiping checks the page's tab, so each path drives
 * the other without looping. The screen also registers a listener with TaskActions and
 * CrashHandler so that event 7 can switch to the finding page. It drops that listener in onDestroy
 * only if this instance is still the current one.
 */
package com.obvomex.frame.UIFrame.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.manbu.patient.R;
import com.obvomex.Core.ECApplication;
import com.obvomex.Core.crash.CrashHandler;
import com.obvomex.data.bodysign.DataPageRecordFragment;
import com.obvomex.data.diet.PageDataDietFragment;
import com.obvomex.data.laboratorysheet.PageDataLaboratoryFragment;
import com.obvomex.data.usedrug.PageDataUseDrugFragment;
import com.obvomex.finding.FindingDcotorFragment;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;
import com.obvomex.frame.UIFrame.AppUpdater;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.task.TaskActions;
import com.obvomex.util.AppInfo;
import com.obvomex.util.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The main screen: the task list, the data pages, the day record panel, the service tab and the
 * more tab, one page each, chosen with the tab bar.
 */
public class MainActivity extends SlidingBaseFragmentActivity {

    /**
     * Callback through which TaskActions and CrashHandler send integer events to this screen; only
     * event 7 is acted on here.
     */
    public interface MainEventListener {
        void onEvent(int what);
    }

    /**
     * Set in onCreate and cleared in onDestroy only when it still points to this instance, so a
     * newer MainActivity's value is not wiped when an older one is destroyed.
     */
    public static Context activityContext;

    /** The tab of each page: the task list, four data pages, the day record, service, more, finding. */
    private static final int[] TAB_IDS = {R.id.main_tab_index, R.id.main_tab_data, R.id.main_tab_data,
            R.id.main_tab_data, R.id.main_tab_data, R.id.main_tab_record, R.id.main_tab_service,
            R.id.main_tab_more, R.id.main_tab_finding};
    private ViewPager pager;
    private RadioGroup tabs;
    private ServiceFragment serviceFragment;
    private PageMainShowToUserFragment recordFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activityContext = this;
        ECApplication.getInstance().addActivity(this);
        TaskActions.setMainListener(eventListener);
        CrashHandler.setMainActivity(eventListener);
        initViews((RelativeLayout) findViewById(R.id.main_actionbar));

        // Kept in fields because showPage needs serviceFragment, and the record page opens on
        // today's date. The order pages are added in must match TAB_IDS and the main_page_titles
        // array, because all three are read by the same index.
        recordFragment = new PageMainShowToUserFragment();
        recordFragment.setDate(DateUtils.getCurrentDate());
        serviceFragment = new ServiceFragment();
        List<Fragment> pages = new ArrayList<Fragment>();
        pages.add(new PageIndexFragment());
        pages.add(new DataPageRecordFragment());
        pages.add(new PageDataUseDrugFragment());
        pages.add(new PageDataDietFragment());
        pages.add(new PageDataLaboratoryFragment());
        pages.add(recordFragment);
        pages.add(serviceFragment);
        pages.add(PageMoreFragment.getInstance());
        pages.add(new FindingDcotorFragment());

        pager = (ViewPager) findViewById(R.id.main_pager);
        // The limit equals the page count, so all nine fragments stay alive and showPage can call
        // into them by position at any time.
        pager.setOffscreenPageLimit(pages.size());
        pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), pages,
                Arrays.asList(getResources().getStringArray(R.array.main_page_titles))));
        tabs = (RadioGroup) findViewById(R.id.main_tabs);
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The scan stops at the first match, so tapping the data tab goes to page 1. If
                // the current page already belongs to the checked tab, nothing happens: on page 3,
                // TAB_IDS[3] is the data tab, so the view stays on page 3.
                for (int i = 0; i < TAB_IDS.length; i++) {
                    if (TAB_IDS[i] == checkedId) {
                        if (TAB_IDS[pager.getCurrentItem()] != checkedId) {
                            showPage(i);
                        }
                        return;
                    }
                }
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Sets the title and runs the page's setup first, then checks the tab. The check
                // listener then finds that the current page already matches and does not switch
                // again.
                showPage(position);
                tabs.check(TAB_IDS[position]);
            }
        });
        handleJump(getIntent());
        new AppUpdater(this, ApiUrls.baseUrl + "/public/api/checkUpdate?version=" + AppInfo.getVersionName(this)).checkUpdate();
    }

    /**
     * Moves the pager, which is a no-op when called from onPageSelected, and sets the title from
     * the adapter's page title. It then prepares the target page: page 6 gets its views made
     * ready, page 7 gets its view inflated, and page 8 is told through a broadcast limited to this
     * app's package.
     */
    private void showPage(int index) {
        pager.setCurrentItem(index);
        setTitleText(pager.getAdapter().getPageTitle(index).toString());
        if (index == 6) {
            serviceFragment.ensureViewsReady();
        } else if (index == 7) {
            PageMoreFragment.getInstance().ensureViewInflated();
        } else if (index == 8) {
            sendBroadcast(new Intent("com.manbu.patient.PageFindingDoctor").setPackage(getPackageName()));
        }
    }

    /**
     * Checking the home tab fires the tab listener, which calls showPage(0). This works in
     * onCreate only because the listeners are set before handleJump runs.
     */
    private void handleJump(Intent intent) {
        if ("pageIndexFragment".equals(intent.getStringExtra("jumpFlag"))) {
            tabs.check(TAB_IDS[0]);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls return it rather than the one that
        // created the activity.
        setIntent(intent);
        handleJump(intent);
    }

    @Override
    public void onDestroy() {
        PageMoreFragment.clearInstance();
        if (activityContext == this) {
            activityContext = null;
            TaskActions.setMainListener(null);
            CrashHandler.setMainActivity(null);
        }
        super.onDestroy();
    }

    @Override
    public void onExtraAction(String action, String data) {
        if ("RefreshTitleForDetailData".equals(action)) {
            // Lets a detail page replace the bar's title with its own text.
            setTitleText(data);
        }
    }

    /** A task's event: 7 opens the finding page, to choose a doctor. */
    private final MainEventListener eventListener = new MainEventListener() {
        @Override
        public void onEvent(int what) {
            if (what == 7) {
                // Checking the finding tab runs the tab listener, which shows page 8 and sends the
                // finding page its broadcast.
                tabs.check(TAB_IDS[8]);
            }
        }
    };
}
