/*
 * Checks the main screen after a login: the two-group task list and its taps, a push that adds a
 * task, the more, service and record tabs filled from server data, paging of the week strip, log
 * out, and the update offer. Most tests log in through open. Data is seeded beforehand with admin
 * calls to the server process. Asynchronous loads are awaited with Wait.until rather than asserted
 * at once. The more tab's kept fragment is cleared before every test so no test starts with one
 * left by an earlier test.
 */
package com.obvomex.frame.UIFrame.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ViewFlipper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.manbu.patient.R;
import com.obvomex.frame.LoginFrame.ManBuWelcomeStartActivity;
import com.obvomex.frame.NotificationFrame.ManBuTaskPushReciever;
import com.obvomex.frame.UpdateApp.UpdateService;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.testsupport.Accounts;
import com.obvomex.testsupport.DayPanel;
import com.obvomex.testsupport.NoCrash;
import com.obvomex.testsupport.StubServerProcess;
import com.obvomex.testsupport.Wait;
import com.obvomex.userAddBodyInfo.CalendarAdapter;
import com.obvomex.userInfo.SwipeBackUserBasicInfoActivity;
import com.obvomex.util.DateUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/**
 * The main screen after a login: the task list, the tabs, a push refresh, the update offer and log out.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Rule
    public final NoCrash noCrash = new NoCrash();

    @Before
    public void freshMoreTab() {
        PageMoreFragment.clearInstance();
    }

    /**
     * Logs in with the fixed password pass123 and returns the built main screen. Each test passes
     * its own phone number.
     */
    private MainActivity open(String phone) throws Exception {
        Intent intent = Accounts.logIn(phone, "pass123");
        final MainActivity main = Accounts.mainScreen(intent);
        return main;
    }

    /**
     * Both conditions must hold: the adapter has two groups, and the index fragment's own taskList
     * has been filled.
     */
    private static ExpandableListView tasks(MainActivity main) throws Exception {
        final ExpandableListView list = (ExpandableListView) main.findViewById(R.id.indexTaskList);
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2
                        && !PageIndexFragment.getInstance().taskList.isEmpty();
            }
        });
        return list;
    }

    private static void waitForText(final TextView view, final String text) throws Exception {
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getText().toString().contains(text);
            }
        });
    }

    @Test
    public void tasksShowAndATapOpensItsScreen() throws Exception {
        MainActivity main = open("13500000001");
        ExpandableListView list = tasks(main);
        // The first group holds two tasks and the second holds one.
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(1));
        // The header text is joined from every TextView child, so the label and the count may sit
        // in separate views.
        ViewGroup header = (ViewGroup) list.getExpandableListAdapter().getGroupView(0, true, null, list);
        String headerText = "";
        for (int i = 0; i < header.getChildCount(); i++) {
            if (header.getChildAt(i) instanceof TextView) {
                headerText += ((TextView) header.getChildAt(i)).getText();
            }
        }
        // The count in the header must match the two children of group 0.
        assertEquals("您的待办(2)", headerText);
        // Flat position 0 is group 0's header, so position 1 is its first task. That task must
        // open the basic info screen.
        list.performItemClick(null, 1, 0);
        Wait.started(SwipeBackUserBasicInfoActivity.class);
        list.expandGroup(1);
        // With both groups expanded, the flat order is header, two tasks, header, task, so
        // position 4 is group 1's only task. It must show a dialog.
        list.performItemClick(null, 4, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pushRefreshShowsTheNewTask() throws Exception {
        MainActivity main = open("13500000002");
        final ExpandableListView list = tasks(main);
        // Adds a task on the server first, so the refresh the push triggers has something new to
        // fetch.
        StubServerProcess.admin("action=task&phone=13500000002&name=new");
        // A push with action 10001 and a byte-array JSON payload whose taskType is upDateTask is
        // handed straight to the receiver.
        Intent push = new Intent().putExtra("action", 10001)
                .putExtra("payload", "{\"taskType\":\"upDateTask\",\"showMsg\":\"\"}".getBytes());
        new ManBuTaskPushReciever().onReceive(main, push);
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The added task raises group 0 from 2 to 3 children.
                return list.getExpandableListAdapter().getChildrenCount(0) == 3;
            }
        });
    }

    @Test
    public void tabsShowTheUsersData() throws Exception {
        StubServerProcess.ensureStarted();
        Accounts.register("13500000003", "pass123");
        StubServerProcess.admin("action=profile&phone=13500000003&key=name&value=Li");
        StubServerProcess.admin("action=careTeam&phone=13500000003&doctorID=9&doctorName=Wang&assistantID=8&assistantName=Zhao");
        // The reading is dated with DateUtils.getCurrentDate, so the test does not depend on a
        // fixed day.
        StubServerProcess.admin("action=reading&phone=13500000003&date=" + DateUtils.getCurrentDate() + "&key=weight&value=61.5");
        MainActivity main = open("13500000003");
        main.findViewById(R.id.main_tab_more).performClick();
        waitForText((TextView) main.findViewById(R.id.more_user_name), "Li");
        main.findViewById(R.id.main_tab_service).performClick();
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The service tab is checked through ApiUrls: accessToken must hold doctor ID 9,
                // and userName must hold assistant ID 8.
                return "9".equals(ApiUrls.accessToken) && "8".equals(ApiUrls.userName);
            }
        });
        main.findViewById(R.id.main_tab_record).performClick();
        LinearLayout weight = (LinearLayout) main.findViewById(R.id.weightLayout);
        // The first child of weightLayout must show the seeded weight.
        waitForText((TextView) weight.getChildAt(0), "61.5");
    }

    @Test
    public void weekStripShowsAndStepsOneWeekAtATime() throws Exception {
        DayPanel panel = new DayPanel("13500000006");
        ViewFlipper strip = (ViewFlipper) panel.main.findViewById(R.id.date_select_flipper);
        assertEquals(View.VISIBLE, strip.getCurrentView().getVisibility());
        PageMainShowToUserFragment page = Accounts.page(panel.main, PageMainShowToUserFragment.class);
        // After the day is set, the calendar must select index 6, the last slot of its week.
        page.setDate("2026-11-07");
        page.initCalendar("2026-11-07");
        assertEquals(6, ((CalendarAdapter) ReflectionHelpers.getField(page, "calendarAdapter")).getSelectedIndex());
        // Each label is checked before the fling of the same pass. A +200 swipe moves one week
        // back and -200 one week forward, so the labels go back twice, forward twice and return.
        // The final 0 step only checks that the strip stays visible.
        String[] firstDays = {"11-1", "10-25", "10-18", "10-25", "11-1"};
        int[] steps = {200, 200, -200, -200, 0};
        for (int i = 0; i < firstDays.length; i++) {
            // Fetched on each pass, so an adapter that a fling installs is still the one checked.
            CalendarAdapter week = ReflectionHelpers.getField(page, "calendarAdapter");
            assertEquals(firstDays[i], week.getMonthAt(0) + "-" + week.getDayLabels()[0]);
            // handleFling is called directly with a horizontal move from x 300 to 300 plus the
            // step, keeping y fixed.
            page.handleFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 10, 0),
                    MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300 + steps[i], 10, 0), 0, 0);
            assertEquals(View.VISIBLE, strip.getCurrentView().getVisibility());
        }
    }

    @Test
    public void logOutReturnsToTheStart() throws Exception {
        MainActivity main = open("13500000004");
        main.findViewById(R.id.main_tab_more).performClick();
        main.findViewById(R.id.manbu_more_LogOutlayout).performClick();
        // Confirms the log-out prompt.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.started(ManBuWelcomeStartActivity.class);
        // Log out must reset the state to idle and clear the illness ID.
        assertEquals(ApiUrls.STATE_IDLE, ApiUrls.currentState);
        assertEquals(null, ApiUrls.illnessId);
    }

    @Test
    public void newerVersionOnOfferShowsTheUpdateDialog() throws Exception {
        // Offers version 9.9 as a forced update with a note.
        StubServerProcess.admin("action=offerVersion&version=9.9&force=1&note=faster");
        try {
            open("13500000005");
            // A one-element array lets the anonymous Callable hand the found intent back to the
            // test.
            final Intent[] service = {null};
            Wait.until(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // getNextStartedService takes one recorded start at a time, so the loop keeps
                    // polling until it meets the update action.
                    service[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
                    return service[0] != null && "update_new_version_app".equals(service[0].getAction());
                }
            });
            // The force flag set on the server must reach the service intent.
            assertTrue(service[0].getBooleanExtra("isForce", false));
            // Creating the service and sending it one start command must put the update dialog on
            // screen.
            Robolectric.buildService(UpdateService.class, service[0]).create().startCommand(0, 1);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Restores a plain version 1.0 offer even if the test fails, so later tests on the
            // same server process see no update.
            StubServerProcess.admin("action=offerVersion&version=1.0&force=0&note=");
        }
    }
}
