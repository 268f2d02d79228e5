/*
 * Opens each reading editor from the day record panel of a freshly logged-in account, types into
 * its fields and checks what the stub server then holds for today. DayPanel logs in with a phone
 * number unique to the test and reaches the record tab, and its open() returns the intent the
 * panel fired. Robolectric does not launch that activity itself, so each test builds it from the
 * intent. Saving means pressing bt_16, waiting until the editor finishes and reading today's
 * record back with the app's parser. Refusals are checked instead through a toast, a dialog or a
 * started limit service while the editor stays open.
 */
package com.obvomex.userAddBodyInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.manbu.patient.R;
import com.obvomex.data.health.HealthRecord;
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

import java.util.concurrent.Callable;

/**
 * Each reading editor, opened from the day record panel, saves to the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingEditorsTest {

    /**
     * Worker threads of the app's HTTP calls can throw. This rule records such an uncaught
     * exception and fails the test afterwards, instead of letting it end the JVM.
     */
    @Rule
    public final NoCrash noCrash = new NoCrash();

    private static <T extends Activity> T open(DayPanel panel, int tile, Class<T> editor) throws Exception {
        Intent intent = panel.open(tile, editor);
        // Building the editor from the captured intent keeps every extra the panel put in it, such
        // as the day's existing values.
        return Robolectric.buildActivity(editor, intent).setup().get();
    }

    private static void type(Activity editor, int id, String text) {
        ((EditText) editor.findViewById(id)).setText(text);
    }

    private static HealthRecord saved(final Activity editor) throws Exception {
        // bt_16 is the save key shared by the keypad editors. The remark editor uses its own
        // submit button instead.
        editor.findViewById(R.id.bt_16).performClick();
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // An editor finishes only after its save completes, so finishing is what marks the
                // write as done before the server is read.
                return editor.isFinishing();
            }
        });
        // Reads today's record, the same date the editors save under, so a test that runs across
        // midnight would look at the wrong day.
        return DayPanel.record(DateUtils.getCurrentDate());
    }

    @Test
    public void weightSavesAndRefusesANonNumber() throws Exception {
        DayPanel panel = new DayPanel("13400000001");
        FloatWeightActivity editor = open(panel, R.id.weightLayout, FloatWeightActivity.class);
        // "6a" is rejected just as RegexUtils.matches2 rejects it, and the editor answers with a
        // toast instead of saving.
        type(editor, R.id.textKeyBoardWeight, "6a");
        editor.findViewById(R.id.bt_16).performClick();
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The toast text is compared exactly as the editor shows it. Both null checks are
                // needed because no toast may have appeared yet.
                return ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("不是合法的数字");
            }
        });
        type(editor, R.id.textKeyBoardWeight, "61.5");
        assertEquals("61.5", saved(editor).getWeight());
    }

    @Test
    public void weightOutOfRangeAsksFirst() throws Exception {
        DayPanel panel = new DayPanel("13400000002");
        final FloatWeightActivity editor = open(panel, R.id.weightLayout, FloatWeightActivity.class);
        // A weight of 200 is outside the accepted range, so the editor asks for confirmation in a
        // dialog and does not finish.
        type(editor, R.id.textKeyBoardWeight, "200");
        editor.findViewById(R.id.bt_16).performClick();
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertTrue(!editor.isFinishing());
    }

    @Test
    public void aCoatWeightAloneAsksBeforeClosingAndUnderOneKiloSavesAgainAfterReopening() throws Exception {
        DayPanel panel = new DayPanel("13400000009");
        FloatWeightActivity editor = open(panel, R.id.weightLayout, FloatWeightActivity.class);
        // Only the coat weight is filled in, so tapping the transparent area outside the editor
        // asks first instead of closing.
        type(editor, R.id.textKeyBoardCoatWeight, "0.5");
        editor.findViewById(R.id.transparent_part).performClick();
        assertTrue(!editor.isFinishing() && ShadowDialog.getLatestDialog().isShowing());
        type(editor, R.id.textKeyBoardWeight, "61.5");
        saved(editor);
        // Reopening shows that a second save on the same day works, and the record then holds 62.5
        // in place of 61.5.
        editor = open(panel, R.id.weightLayout, FloatWeightActivity.class);
        type(editor, R.id.textKeyBoardWeight, "62.5");
        assertEquals("62.5", saved(editor).getWeight());
    }

    @Test
    public void pulseSaves() throws Exception {
        DayPanel panel = new DayPanel("13400000003");
        FloatPulseActivity editor = open(panel, R.id.pulseLayout, FloatPulseActivity.class);
        type(editor, R.id.textKeyBoardPulse, "72");
        assertEquals("72", saved(editor).getPulse());
    }

    @Test
    public void sugarSaves() throws Exception {
        DayPanel panel = new DayPanel("13400000004");
        FloatAddSugarActivity editor = open(panel, R.id.sugarLayout, FloatAddSugarActivity.class);
        // The typed value stays in the field while the close dialog is open, so the save below
        // still stores 5.6.
        type(editor, R.id.textKeyBoardSugar, "5.6");
        // Closing with the typed value unsaved asks first.
        editor.findViewById(R.id.transparent_part).performClick();
        assertTrue(!editor.isFinishing() && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("5.6", saved(editor).getBloodSugar());
    }

    @Test
    public void waterAndUrineSaveTheDayTotal() throws Exception {
        DayPanel panel = new DayPanel("13400000005");
        FloatAddWaterAmountActivity water = open(panel, R.id.waterLayout, FloatAddWaterAmountActivity.class);
        type(water, R.id.textKeyBoardAllHourWater, "1200");
        assertEquals("1200", saved(water).getWaterIntake());
        FloatAddUrionActivity urine = open(panel, R.id.urionLayout, FloatAddUrionActivity.class);
        type(urine, R.id.textKeyBoardAllHourUrion, "800");
        assertEquals("800", saved(urine).getUrine());
        // Reopens the urine editor with 800 as the day total already recorded. Adding 200 in
        // record-by-times mode must then store 800 + 200 = 1000.
        Intent intent = panel.open(R.id.urionLayout, FloatAddUrionActivity.class)
                .putExtra("allUrionValue", 800f);
        FloatAddUrionActivity byTimes = Robolectric.buildActivity(FloatAddUrionActivity.class, intent).setup().get();
        byTimes.findViewById(R.id.recordByTimes).performClick();
        type(byTimes, R.id.textKeyBoardAddUrionCount, "200");
        assertEquals(1000f, Float.parseFloat(saved(byTimes).getUrine()), 0.01f);
        // Expects the shared ApiUrls.appVersion to be "2" after these saves.
        assertEquals("2", com.obvomex.frame.config.ApiUrls.appVersion);
    }

    @Test
    public void bloodPressureSavesAndDeletes() throws Exception {
        DayPanel panel = new DayPanel("13400000006");
        FloatAddFloodPressActivity editor = open(panel, R.id.pressLayout, FloatAddFloodPressActivity.class);
        // A blood pressure entry needs systolic, diastolic and a time, here 120 over 80 at 8:30.
        // The server keeps it as the first of the day's pressure records.
        type(editor, R.id.textKeyBoardFloodPressSP, "120");
        type(editor, R.id.textKeyBoardBloodFressDP, "80");
        type(editor, R.id.textKeyBoardTimeH, "8");
        type(editor, R.id.textKeyBoardTimeM, "30");
        HealthRecord record = saved(editor);
        assertEquals("120", record.getPressureRecords().get(0).getSystolic());
        FloatAddFloodPressActivity again = open(panel, R.id.pressLayout, FloatAddFloodPressActivity.class);
        // bt_13 deletes the entry shown. The alert's positive button confirms, after which the
        // editor finishes and the day has no pressure records left.
        again.findViewById(R.id.bt_13).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        final FloatAddFloodPressActivity closing = again;
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return closing.isFinishing();
            }
        });
        assertEquals(0, DayPanel.record(DateUtils.getCurrentDate()).getPressureRecords().size());
    }

    @Test
    public void remarkSaves() throws Exception {
        DayPanel panel = new DayPanel("13400000007");
        final FloatPageAddRemarkActivity editor = open(panel, R.id.floatRemarkLayout, FloatPageAddRemarkActivity.class);
        type(editor, R.id.remarkEditTEXT, "slept well");
        // The remark editor has its own submit button rather than bt_16, so it is saved without
        // the saved() helper.
        editor.findViewById(R.id.submmit_float_remark).performClick();
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return editor.isFinishing();
            }
        });
        assertEquals("slept well", DayPanel.record(DateUtils.getCurrentDate()).getSymptom());
    }

    @Test
    public void dialysisExchangeSavesAndDeletes() throws Exception {
        StubServerProcess.ensureStarted();
        // The account must exist before the admin calls can set its thresholds. DayPanel registers
        // the same number again when it logs in, and that reply is read but not checked.
        Accounts.register("13400000008", "pass123");
        // Sets injection and drainage limits on the server before login. The 2100 drainage typed
        // below is above the 2000 limit, while the 2000 injection stays within 3000.
        StubServerProcess.admin("action=threshold&phone=13400000008&key=injection&min=0&max=3000");
        StubServerProcess.admin("action=threshold&phone=13400000008&key=drainage&min=0&max=2000");
        DayPanel panel = new DayPanel("13400000008");
        Intent intent = panel.open(R.id.floatPageAddRecordNow, FloatAddDialysisActivity.class);
        FloatAddDialysisActivity editor = Robolectric.buildActivity(FloatAddDialysisActivity.class, intent).setup().get();
        type(editor, R.id.textKeyBoardTimeH, "8");
        type(editor, R.id.textKeyBoardTimeM, "30");
        type(editor, R.id.textKeyBoardChroma, "1.5");
        type(editor, R.id.textKeyBoardInjection, "2000");
        type(editor, R.id.textKeyBoardDrainage, "2100");
        editor.findViewById(R.id.bt_16).performClick();
        // The drainage is above the patient's threshold: the editor warns, and saves once the user confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The save is awaited by polling the server record until a dialysis exchange appears, not
        // by waiting for the editor to finish.
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return !DayPanel.record(DateUtils.getCurrentDate()).getDialysisRecords().isEmpty();
            }
        });
        HealthRecord record = DayPanel.record(DateUtils.getCurrentDate());
        assertEquals("2000", record.getDialysisRecords().get(0).getInjection());
        // Reopens the saved exchange for editing by copying the first intent and adding the record
        // and list position 0.
        Intent edit = new Intent(intent).putExtra("pageDataRecordEntity", record).putExtra("currentListSelectPos", 0);
        // A delete the user cancels saves nothing: leaving an unsaved edit afterwards reports no save.
        FloatAddDialysisActivity kept = Robolectric.buildActivity(FloatAddDialysisActivity.class, edit).setup().get();
        kept.findViewById(R.id.bt_13).performClick();
        // This dialog is the app's own layout, so its buttons are found by id on the dialog rather
        // than through the alert button constants.
        ShadowDialog.getLatestDialog().findViewById(R.id.Cancel).performClick();
        type(kept, R.id.textKeyBoardInjection, "1900");
        kept.findViewById(R.id.manbu_operateBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.Cancel).performClick();
        // Both dialogs were cancelled, so nothing was saved and the editor must report
        // RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(kept).getResultCode());
        final FloatAddDialysisActivity again = Robolectric.buildActivity(FloatAddDialysisActivity.class, edit).setup().get();
        again.findViewById(R.id.bt_13).performClick();
        // Confirming with Sure deletes the exchange on the server. The wait polls until the day's
        // dialysis list is empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.Sure).performClick();
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return DayPanel.record(DateUtils.getCurrentDate()).getDialysisRecords().isEmpty();
            }
        });
    }

    @Test
    public void aFamilyMemberWithoutTheRightGetsTheLimitNotice() throws Exception {
        StubServerProcess.ensureStarted();
        Accounts.register("13400000021", "pass123");
        Accounts.register("13400000022", "pass123");
        // Makes 13400000022 a family member of 13400000021 with isDeal=0. The urine save by 22
        // below is then expected to start the limit service.
        StubServerProcess.admin("action=familyMember&phone=13400000021&member=13400000022&isDeal=0");
        DayPanel panel = new DayPanel("13400000022");
        final FloatAddUrionActivity urine = open(panel, R.id.urionLayout, FloatAddUrionActivity.class);
        type(urine, R.id.textKeyBoardAllHourUrion, "800");
        urine.findViewById(R.id.bt_16).performClick();
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the intent queued, so the check can run again on every poll without
                // losing the service start it is waiting for.
                Intent notice = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
                return notice != null && "user_no_limit_operation".equals(notice.getAction());
            }
        });
        // The refused save leaves the editor open, so the typed value is not lost.
        assertTrue(!urine.isFinishing());
    }
}
