/*
 * Drives the patient app's data screens end to end under Robolectric, against a server seeded
 * through StubServerProcess.admin: body records and their detail page, the weight chart, diet
 * entries, lab-sheet photos and results, and drug reminders. Each test uses its own phone number,
 * which keeps each test's seeded server data apart. Each test then builds activities from the
 * intents the app started, as reported by Wait.started. The app loads its data asynchronously, so
 * most checks poll with Wait.until instead of asserting at once. A few direct assertions come only
 * after such a wait or after the main looper has been idled.
 */
package com.obvomex.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.manbu.patient.R;
import com.obvomex.data.bodysign.DataPageDetailActivity;
import com.obvomex.data.diet.DietFood;
import com.obvomex.data.diet.DietItem;
import com.obvomex.data.diet.SwipeBackAddYinShiMenuActivity;
import com.obvomex.data.diet.SwipeBackTodayYinShiMenu;
import com.obvomex.data.dialysis.EchartLineDataActivity;
import com.obvomex.data.diet.PageDataDietFragment;
import com.obvomex.data.laboratorysheet.PageDataLaboratoryFragment;
import com.obvomex.data.laboratorysheet.SwipeBackGetReportActivity;
import com.obvomex.data.laboratorysheet.SwipeBackLaboratoryTableActivity;
import com.obvomex.data.usedrug.PageDataUseDrugFragment;
import com.obvomex.data.laboratorysheet.SwipeBackHuaYanHistoryActivity;
import com.obvomex.data.laboratorysheet.SwipeBackHuaYanSheetResultActivity;
import com.obvomex.data.usedrug.SwipeBackAddDrugActivity;
import com.obvomex.data.usedrug.SwipebackUseDrugActivity;
import com.obvomex.data.usedrug.UseDrugHistoryActivity;
import com.obvomex.data.usedrug.UseDrugInfo;
import com.obvomex.data.usedrug.UseDrugSettingRemindActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/**
 * The data pages against the stand-in server: records, the chart, diet, lab sheets and drugs.
 */
@RunWith(RobolectricTestRunner.class)
public class DataPagesTest {

    /**
     * JUnit applies this rule around every test method in the class; what it checks is defined in
     * NoCrash.
     */
    @Rule
    public final NoCrash noCrash = new NoCrash();

    /**
     * Builds MainActivity from the intent Accounts.logIn returns, then polls until the record list
     * view exists, so callers can look that view up without a further wait.
     * PageMoreFragment.clearInstance() runs before the build, as the other relogin paths in these
     * tests also do.
     */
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

    /**
     * Returns the root view of the given data-page fragment as MainActivity holds it; id lookups
     * for that page go through this view rather than the activity.
     */
    private static View page(MainActivity main, Class<? extends Fragment> type) {
        return Accounts.page(main, type).getView();
    }

    @Test
    public void recordsListTheSavedDaysAndOpenTheirDetail() throws Exception {
        // Two weight readings on different days plus a height profile value give the record list
        // two rows and give the diet page what it needs to show a BMI.
        Accounts.register("13300000001", "pass123");
        StubServerProcess.admin("action=reading&phone=13300000001&date=2026-12-01&key=weight&value=60.5");
        StubServerProcess.admin("action=reading&phone=13300000001&date=2026-12-02&key=weight&value=61.0");
        StubServerProcess.admin("action=profile&phone=13300000001&key=height&value=170");
        MainActivity main = login("13300000001");
        // The BMI label is a private field reached by reflection, and it is read from the diet
        // page, not from the records tab clicked below.
        final TextView bmi = ReflectionHelpers.getField(Accounts.page(main, PageDataDietFragment.class), "weightText");
        // 21.1 matches the later reading: 61.0 / (1.70 × 1.70) = 61.0 / 2.89 ≈ 21.1, whereas the
        // earlier 60.5 would give about 20.9, so this also checks that the newest weight is the
        // one used.
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "21.1".contentEquals(bmi.getText());
            }
        });
        // Switching to the data tab loads the records; the wait below needs exactly one row per
        // seeded day.
        main.findViewById(R.id.main_tab_data).performClick();
        final ListView list = (ListView) main.findViewById(R.id.mRecordRecyclerView);
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 2;
            }
        });
        // Robolectric does not lay out ListView children by itself; populateItems creates them so
        // that getChildAt(0) is a real row that can be clicked.
        shadowOf(list).populateItems();
        list.getChildAt(0).performClick();
        Intent detail = Wait.started(DataPageDetailActivity.class);
        // The first row carries the later of the two seeded dates, which shows the list is ordered
        // newest first.
        assertEquals("2026-12-02", detail.getStringExtra("date"));
        // Turning the phone keeps one detail page, not the restored one under a new one.
        DataPageDetailActivity turned = Robolectric.buildActivity(DataPageDetailActivity.class, detail).setup().recreate().get();
        // A single child under the details container after recreate shows the restored instance
        // did not add its rows a second time.
        assertEquals(1, ((android.view.ViewGroup) turned.findViewById(R.id.details)).getChildCount());
    }

    @Test
    public void chartDrawsTheRecordsFromTheServer() throws Exception {
        Accounts.register("13300000002", "pass123");
        StubServerProcess.admin("action=reading&phone=13300000002&date=2026-12-03&key=weight&value=59.0");
        StubServerProcess.admin("action=reading&phone=13300000002&date=2026-12-04&key=weight&value=59.5");
        MainActivity main = login("13300000002");
        main.findViewById(R.id.recordChartEntry).performClick();
        Intent intent = Wait.started(EchartLineDataActivity.class);
        EchartLineDataActivity chart = Robolectric.buildActivity(EchartLineDataActivity.class, intent).setup().get();
        final WebView web = (WebView) chart.findViewById(R.id.patient_medicalWebView);
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The chart page arrives through loadDataWithBaseURL, so the shadow keeps the last
                // such call; it stays null until the page has been written.
                return shadowOf(web).getLastLoadDataWithBaseURL() != null;
            }
        });
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // Cuts out the JSON literal between the page's var reply assignment and the following var
        // rows line. The offset 12 is the length of the text "var reply = " including its trailing
        // space, so the slice starts at the JSON value itself. The reply's dataList must hold one
        // entry per seeded reading, here 2.
        String reply = page.substring(page.indexOf("var reply = ") + 12, page.indexOf(";\nvar rows"));
        assertEquals(2, new org.json.JSONObject(reply).getJSONArray("dataList").length());
        // The back control must finish the chart activity.
        chart.findViewById(R.id.manbu_Back).performClick();
        assertTrue(chart.isFinishing());
    }

    @Test
    public void foodAddedShowsInTheDayMenuAndCanBeEditedAndDeleted() throws Exception {
        // DayPanel prepares the account and opens the add-food screen from its floating button,
        // returning the intent that was started.
        DayPanel panel = new DayPanel("13300000003");
        Intent add = panel.open(R.id.floatYinShiLayout, SwipeBackAddYinShiMenuActivity.class);
        addFirstDish(Robolectric.buildActivity(SwipeBackAddYinShiMenuActivity.class, add).setup().get());
        // The day menu is opened for today, the date under which the dish was just added.
        String today = DateUtils.getCurrentDate();
        Intent day = new Intent(RuntimeEnvironment.getApplication(), SwipeBackTodayYinShiMenu.class).putExtra("date", today);
        SwipeBackTodayYinShiMenu dayMenu = Robolectric.buildActivity(SwipeBackTodayYinShiMenu.class, day).setup().get();
        dayMenu.findViewById(R.id.patient_baiscInfoWeek).performClick();
        final ListView recipes = (ListView) dayMenu.findViewById(R.id.RecipetFragmentView);
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two rows are expected for the day after one dish was added; row 1 is the one
                // edited and then deleted below.
                return recipes.getAdapter() != null && recipes.getAdapter().getCount() == 2;
            }
        });
        shadowOf(recipes).performItemClick(1);
        // Clicking a row opens an edit dialog. Its quantity field is set to 100 and saved, then
        // the adapter's item is polled until it reports the new quantity.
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
        // The delete button in the row dialog opens a confirmation dialog, so the latest dialog is
        // fetched again and its positive button confirms the deletion.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.deleteDiet).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // One row left means the deleted dish is gone and the other row is kept.
                return recipes.getAdapter().getCount() == 1;
            }
        });
    }

    @Test
    public void foodsAddedWithTheDietTabsButtonShowInItsListOnComingBack() throws Exception {
        // Uses the diet tab's own add button twice and checks that the day row's calories double.
        MainActivity main = login("13300000007");
        final ListView list = (ListView) page(main, PageDataDietFragment.class).findViewById(R.id.data_yinshiRecordView);
        // Only the adapter is awaited here; the row count is checked after each add inside
        // addFoodWithTheDietTab.
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        String first = addFoodWithTheDietTab(main, list, null);
        // The second add of the same 200 g dish must show twice the first total. For example, if
        // the first call returns 300, this call waits until position 2 reads 600. Passing null on
        // the first call accepts whatever calories appear.
        addFoodWithTheDietTab(main, list, String.valueOf(2 * Integer.parseInt(first)));
    }

    /** Adds 200 g of the first dish with the diet tab's 添加, comes back, and returns the day row's calories once they are the given ones. */
    private static String addFoodWithTheDietTab(MainActivity main, final ListView list, final String calories) throws Exception {
        page(main, PageDataDietFragment.class).findViewById(R.id.manbu_operateBtn).performClick();
        Intent add = Wait.started(SwipeBackAddYinShiMenuActivity.class);
        SwipeBackAddYinShiMenuActivity menu = Robolectric.buildActivity(SwipeBackAddYinShiMenuActivity.class, add).setup().get();
        addFirstDish(menu);
        // Back on the add screen sets its result code. receiveResult hands that code to
        // MainActivity, so the diet tab gets the same onActivityResult a real return would give.
        menu.findViewById(R.id.manbu_Back).performClick();
        shadowOf(main).receiveResult(add, shadowOf(menu).getResultCode(), null);
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Three rows are expected, and position 2 is read as the row holding the day's
                // calorie total. With calories null any value passes, so the first call only
                // learns the total.
                return list.getCount() == 3 && (calories == null
                        || calories.equals(((DietItem) list.getItemAtPosition(2)).getCalories()));
            }
        });
        return ((DietItem) list.getItemAtPosition(2)).getCalories();
    }

    /** Adds 200 g of the add screen's first dish and waits for its success notice. */
    private static void addFirstDish(SwipeBackAddYinShiMenuActivity menu) throws Exception {
        final Spinner dishes = (Spinner) menu.findViewById(R.id.yinshiFoodNameSpinner);
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the dish spinner has at least one entry, so that the first dish is
                // the one selected when the form is submitted.
                return dishes.getAdapter() != null && dishes.getAdapter().getCount() > 0;
            }
        });
        ((EditText) menu.findViewById(R.id.yinshiInputCount)).setText("200");
        // Clearing earlier toasts matters because addFirstDish runs more than once in a test.
        // Without the reset, the success toast of the previous add would end the wait below before
        // this submission had finished.
        ShadowToast.reset();
        menu.findViewById(R.id.submmitYinShiMenuBtn).performClick();
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The add screen's success toast text, compared exactly.
                return "提交成功了！".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void labPhotoUploadsAndShowsInTheHistoryAndItsResult() throws Exception {
        View lab = page(login("13300000004"), PageDataLaboratoryFragment.class);
        // The chart entry only needs its indicator spinner to fill; nothing on that screen is used
        // later.
        lab.findViewById(R.id.manbu_dataTuBiaoLayout).performClick();
        SwipeBackLaboratoryTableActivity chart = Robolectric.buildActivity(SwipeBackLaboratoryTableActivity.class,
                Wait.started(SwipeBackLaboratoryTableActivity.class)).setup().get();
        final Spinner indicators = (Spinner) chart.findViewById(R.id.LaboratoryIndexSelectSpinner);
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return indicators.getAdapter() != null && indicators.getAdapter().getCount() > 0;
            }
        });
        lab.findViewById(R.id.manbu_dataCameralayout).performClick();
        Intent upload = Wait.started(SwipeBackGetReportActivity.class);
        final SwipeBackGetReportActivity report = Robolectric.buildActivity(SwipeBackGetReportActivity.class, upload).setup().get();
        final Spinner types = (Spinner) report.findViewById(R.id.manbu_huayanTypeSpinner);
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return types.getAdapter() != null && types.getAdapter().getCount() > 0;
            }
        });
        // External storage is reported as mounted, then the camera entry is picked from the
        // photo-source dialog; that entry starts the capture request handled below.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        report.findViewById(R.id.floatCameraLayout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.camera_camera).performClick();
        Intent capture = shadowOf(report).getNextStartedActivityForResult().intent;
        // Other activities may have been started for a result before the capture request, so the
        // queue is drained until the image-capture intent comes up.
        while (!android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(capture.getAction())) {
            capture = shadowOf(report).getNextStartedActivityForResult().intent;
        }
        // A small 40 by 30 bitmap under the data extra has the shape of a thumbnail returned by
        // ACTION_IMAGE_CAPTURE, and it becomes the photo submitted next.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        shadowOf(report).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        report.findViewById(R.id.manbu_dataLaboratorySheetSubmmitBtn).performClick();
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Success is shown in a custom dialog rather than a toast, so the dialog's text
                // view is read; null is allowed while no dialog or view exists yet.
                TextView text = ShadowDialog.getLatestDialog() == null ? null
                        : (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.manbu_popWindowIndicate);
                return text != null && "化验单上传成功！".contentEquals(text.getText());
            }
        });
        lab.findViewById(R.id.manbu_operateBtn).performClick();
        SwipeBackHuaYanHistoryActivity history = Robolectric.buildActivity(SwipeBackHuaYanHistoryActivity.class,
                Wait.started(SwipeBackHuaYanHistoryActivity.class)).setup().get();
        final ListView sheets = (ListView) history.findViewById(R.id.manbuHuaYanListViewModel);
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Exactly one sheet in the history is the photo just uploaded on this fresh
                // account.
                return sheets.getAdapter() != null && sheets.getAdapter().getCount() == 1;
            }
        });
        shadowOf(sheets).performItemClick(0);
        Intent result = Wait.started(SwipeBackHuaYanSheetResultActivity.class);
        SwipeBackHuaYanSheetResultActivity sheet = Robolectric.buildActivity(SwipeBackHuaYanSheetResultActivity.class, result).setup().get();
        final ImageView shown = (ImageView) sheet.findViewById(R.id.HuaYanDisplayView);
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown.getDrawable() != null;
            }
        });
        // The sheet image loads asynchronously. Clicking it opens a popup whose image view is
        // reached through the private popupWindow field, and that view is polled until it also
        // shows a drawable.
        shown.performClick();
        final ImageView zoomed = (ImageView) ((android.widget.PopupWindow) org.robolectric.util.ReflectionHelpers
                .getField(sheet, "popupWindow")).getContentView().findViewById(R.id.displayImageView);
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return zoomed.getDrawable() != null;
            }
        });
        // Seeds a lab value for the account and reopens the result screen with the same intent, so
        // the new activity loads its table with that value; two rows are expected once it has
        // loaded.
        StubServerProcess.admin("action=labResult&phone=13300000004&project=21&value=150");
        SwipeBackHuaYanSheetResultActivity rows = Robolectric.buildActivity(SwipeBackHuaYanSheetResultActivity.class, result).setup().get();
        final ListView table = (ListView) rows.findViewById(R.id.manbu_listView);
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return table.getAdapter() != null && table.getAdapter().getCount() == 2;
            }
        });
        // The upload screen opened again has no photo of its own, so submitting asks for one.
        SwipeBackGetReportActivity next = Robolectric.buildActivity(SwipeBackGetReportActivity.class, upload).setup().get();
        next.findViewById(R.id.manbu_dataLaboratorySheetSubmmitBtn).performClick();
        // Running the main looper's queued work lets the click's toast be posted before its text
        // is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("请上传图片！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drugAddedShowsWithItsReminderAndInTheHistory() throws Exception {
        // Adds a drug from the drug page, then checks it in the drug list, sets and reloads its
        // reminder, and finds one day in the drug history.
        page(login("13300000005"), PageDataUseDrugFragment.class).findViewById(R.id.addDrugButton).performClick();
        SwipeBackAddDrugActivity add = Robolectric.buildActivity(SwipeBackAddDrugActivity.class,
                Wait.started(SwipeBackAddDrugActivity.class)).setup().get();
        ((EditText) add.findViewById(R.id.addDrugNameEdit)).setText("Calcium");
        ((EditText) add.findViewById(R.id.addDrugCountEdit)).setText("2");
        add.findViewById(R.id.submmitAddDrug).performClick();
        // The drug list is opened directly rather than from the add screen; one row shows the
        // submitted drug was stored.
        final SwipebackUseDrugActivity drugs = Robolectric.buildActivity(SwipebackUseDrugActivity.class).setup().get();
        final ListView list = (ListView) drugs.findViewById(R.id.useDrugListView);
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        });
        UseDrugInfo drug = (UseDrugInfo) list.getAdapter().getItem(0);
        // The reminder screen takes the drug id from a Bundle stored under settingDrugParam, not
        // from a plain string extra.
        Bundle param = new Bundle();
        param.putString("useDrugID", drug.getUseDrugId());
        Intent remind = new Intent(RuntimeEnvironment.getApplication(), UseDrugSettingRemindActivity.class)
                .putExtra("settingDrugParam", param);
        final UseDrugSettingRemindActivity setting = Robolectric.buildActivity(UseDrugSettingRemindActivity.class, remind).setup().get();
        ((EditText) setting.findViewById(R.id.remindFrequencyDate)).setText("1");
        ((EditText) setting.findViewById(R.id.useDrugStartTime)).setText(DateUtils.getCurrentDate());
        setting.findViewById(R.id.TheCountEveryDay).performClick();
        ((EditText) setting.findViewById(R.id.TheCountEveryDay)).setText("1");
        ((EditText) setting.findViewById(R.id.firstSettingTime)).setText("8:00");
        // Back is the step that stores the reminder: the reopened screen below reads 8:00 back,
        // which only holds if it was kept.
        setting.findViewById(R.id.manbu_Back).performClick();
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return setting.isFinishing();
            }
        });
        // Opened without the drug, the reminder screen just closes.
        assertTrue(Robolectric.buildActivity(UseDrugSettingRemindActivity.class).setup().get().isFinishing());
        // The same intent on a new activity loads the stored reminder, so the first time field is
        // polled until it reads 8:00.
        UseDrugSettingRemindActivity again = Robolectric.buildActivity(UseDrugSettingRemindActivity.class, remind).setup().get();
        final EditText first = (EditText) again.findViewById(R.id.firstSettingTime);
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "8:00".contentEquals(first.getText());
            }
        });
        UseDrugHistoryActivity history = Robolectric.buildActivity(UseDrugHistoryActivity.class).setup().get();
        final ListView days = (ListView) history.findViewById(R.id.data_usedrug_listview);
        // One history row after a single drug was added and scheduled.
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return days.getAdapter() != null && days.getAdapter().getCount() == 1;
            }
        });
    }
}
