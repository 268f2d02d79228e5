package com.obvomex.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.manbu.patient.R;
import com.obvomex.data.bodysign.DataPageDetailActivity;
import com.obvomex.data.diet.DietFood;
import com.obvomex.data.diet.SwipeBackAddYinShiMenuActivity;
import com.obvomex.data.diet.SwipeBackTodayYinShiMenu;
import com.obvomex.data.dialysis.EchartLineDataActivity;
import com.obvomex.frame.UIFrame.main.MainActivity;
import com.obvomex.frame.UIFrame.main.PageMoreFragment;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.testsupport.Accounts;
import com.obvomex.testsupport.DayPanel;
import com.obvomex.testsupport.NoCrash;
import com.obvomex.testsupport.StubServerProcess;
import com.obvomex.testsupport.Wait;
import com.obvomex.util.DateUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The data pages against the stand-in server: records, the chart, diet, lab sheets and drugs.
 */
@RunWith(RobolectricTestRunner.class)
public class DataPagesTest {

    @Rule
    public final NoCrash noCrash = new NoCrash();

    private MainActivity login(String phone) throws Exception {
        PageMoreFragment.clearInstance();
        Intent intent = Accounts.logIn(phone, "pass123");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.mRecordRecyclerView) != null;
            }
        });
        return main;
    }

    @Test
    public void recordsListTheSavedDaysAndOpenTheirDetail() throws Exception {
        Accounts.register("13300000001", "pass123");
        StubServerProcess.admin("action=reading&phone=13300000001&date=2026-12-01&key=weight&value=60.5");
        StubServerProcess.admin("action=reading&phone=13300000001&date=2026-12-02&key=weight&value=61.0");
        MainActivity main = login("13300000001");
        main.findViewById(R.id.main_tab_data).performClick();
        final ListView list = (ListView) main.findViewById(R.id.mRecordRecyclerView);
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 2;
            }
        });
        shadowOf(list).populateItems();
        list.getChildAt(0).performClick();
        Intent detail = Wait.started(DataPageDetailActivity.class);
        assertEquals("2026-12-02", detail.getStringExtra("date"));
        Robolectric.buildActivity(DataPageDetailActivity.class, detail).setup();
    }

    @Test
    public void chartDrawsTheRecordsFromTheServer() throws Exception {
        Accounts.register("13300000002", "pass123");
        StubServerProcess.admin("action=reading&phone=13300000002&date=2026-12-03&key=weight&value=59.0");
        login("13300000002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EchartLineDataActivity.class)
                .putExtra("webAPI", RequestHelper.buildUrl(null, ApiUrls.getIllnessDataInfoUrl() + "?beginI=1&count=10"))
                .putExtra("echartFileName", "echart_line.html");
        EchartLineDataActivity chart = Robolectric.buildActivity(EchartLineDataActivity.class, intent).setup().get();
        final WebView web = (WebView) chart.findViewById(R.id.patient_medicalWebView);
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(web).getLastLoadDataWithBaseURL() != null;
            }
        });
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("2026-12-03"));
        chart.findViewById(R.id.manbu_Back).performClick();
        assertTrue(chart.isFinishing());
    }

    @Test
    public void foodAddedShowsInTheDayMenuAndCanBeEditedAndDeleted() throws Exception {
        DayPanel panel = new DayPanel("13300000003");
        Intent add = panel.open(R.id.floatYinShiLayout, SwipeBackAddYinShiMenuActivity.class);
        final SwipeBackAddYinShiMenuActivity menu = Robolectric.buildActivity(SwipeBackAddYinShiMenuActivity.class, add).setup().get();
        final Spinner dishes = (Spinner) menu.findViewById(R.id.yinshiFoodNameSpinner);
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dishes.getAdapter() != null && dishes.getAdapter().getCount() > 0;
            }
        });
        ((EditText) menu.findViewById(R.id.yinshiInputCount)).setText("200");
        menu.findViewById(R.id.submmitYinShiMenuBtn).performClick();
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "提交成功了！".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        String today = DateUtils.getCurrentDate();
        Intent day = new Intent(RuntimeEnvironment.getApplication(), SwipeBackTodayYinShiMenu.class).putExtra("date", today);
        SwipeBackTodayYinShiMenu dayMenu = Robolectric.buildActivity(SwipeBackTodayYinShiMenu.class, day).setup().get();
        dayMenu.findViewById(R.id.patient_baiscInfoWeek).performClick();
        final ListView recipes = (ListView) dayMenu.findViewById(R.id.RecipetFragmentView);
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return recipes.getAdapter() != null && recipes.getAdapter().getCount() == 2;
            }
        });
        shadowOf(recipes).performItemClick(1);
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) edit.findViewById(R.id.dietCount)).setText("100");
        edit.findViewById(R.id.modifyDiet).performClick();
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                DietFood food = (DietFood) recipes.getAdapter().getItem(1);
                return "100".equals(food.getQuality());
            }
        });
        shadowOf(recipes).performItemClick(1);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.deleteDiet).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return recipes.getAdapter().getCount() == 1;
            }
        });
    }
}
