/*
 * Drives the appointment screens under Robolectric against the server started by
 * StubServerProcess, which the tests seed through its admin calls with care teams, clinic settings
 * and appointment states. Each test uses its own phone number, so accounts and orders from one
 * test do not show up in another. Replies arrive asynchronously, so every check waits on a polled
 * condition through Wait.until instead of asserting straight after a click. Screens are built from
 * the intents the previous screen started, so each step gets the extras that screen sent.
 */
package com.obvomex.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.manbu.patient.R;
import com.obvomex.finding.doctor.SwipeBackDoctorLayoutActivity;
import com.obvomex.frame.UIFrame.main.MainActivity;
import com.obvomex.frame.UIFrame.main.PageMoreFragment;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.section_appoint.AppointDetail;
import com.obvomex.section_appoint.SecAppointList;
import com.obvomex.section_appoint.StartAppointActivity;
import com.obvomex.testsupport.Accounts;
import com.obvomex.testsupport.NoCrash;
import com.obvomex.testsupport.Replies;
import com.obvomex.testsupport.StubServerProcess;
import com.obvomex.testsupport.Wait;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Phone consultations and outpatient appointments against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AppointmentsTest {

    @Rule
    public final NoCrash noCrash = new NoCrash();

    private static <T extends Activity> T open(Class<T> screen) throws Exception {
        // setup() takes the screen through create, start, resume and visible, using the intent
        // Wait.started gives for that screen.
        return Robolectric.buildActivity(screen, Wait.started(screen)).setup().get();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        Wait.until(condition);
    }

    private static void waitForCount(final AdapterView<?> list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A missing adapter counts as not ready, and the count must match exactly, so a
                // list that grows past it keeps the wait going.
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
    }

    private static void waitForDialog(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the most recent alert dialog is checked; String.valueOf turns a null
                // message into text instead of throwing.
                ShadowAlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog() == null ? null
                        : shadowOf(ShadowAlertDialog.getLatestAlertDialog());
                return dialog != null && String.valueOf(dialog.getMessage()).contains(text);
            }
        });
    }

    /** Logs in with doctor 901 as the attending doctor and opens the phone consultation page. */
    private static PhoneConsultationActivity consultations(String phone) throws Exception {
        StubServerProcess.ensureStarted();
        Accounts.register(phone, "pass123");
        // Assigns doctor 901 and assistant 801 to this phone number on the server before the login
        // below.
        StubServerProcess.admin("action=careTeam&phone=" + phone + "&doctorID=901&doctorName=Wang&assistantID=801&assistantName=Zhao");
        // Resetting PageMoreFragment and the stored token makes the wait below see state from this
        // login, not from an earlier test in the same process.
        PageMoreFragment.clearInstance();
        ApiUrls.accessToken = null;
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, Accounts.logIn(phone, "pass123")).setup().get();
        main.findViewById(R.id.main_tab_service).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Clicking before the token is set and the phone-talk entry exists would miss the
                // consultation page.
                return "901".equals(ApiUrls.accessToken) && main.findViewById(R.id.img_phonetalk) != null;
            }
        });
        main.findViewById(R.id.img_phonetalk).performClick();
        return open(PhoneConsultationActivity.class);
    }

    /**
     * Builds the basic-information screen from the given intent, types the illness description and
     * submits it; the outcome appears later as a dialog.
     */
    private static PatientCompletBasicInfoActivity describe(Intent intent, String description) throws Exception {
        PatientCompletBasicInfoActivity basicInfo = Robolectric.buildActivity(PatientCompletBasicInfoActivity.class, intent).setup().get();
        ((EditText) basicInfo.findViewById(R.id.appointContent)).setText(description);
        basicInfo.findViewById(R.id.submmtConsultRequestHavePay).performClick();
        return basicInfo;
    }

    @Test
    public void aPhoneConsultationForAFreeSlotIsListedInOrdersAndHistoryAndCanBeCancelled() throws Exception {
        PhoneConsultationActivity consult = consultations("13100000001");
        consult.findViewById(R.id.appointmentWithDoctor).performClick();
        Intent orderIntent = Wait.started(SwipebackPatientPhoneOrder.class);
        final SwipebackPatientPhoneOrder order = Robolectric.buildActivity(SwipebackPatientPhoneOrder.class, orderIntent).setup().get();
        // Cast because the days are read as plain children of the view, not through an adapter.
        final ViewGroupCount days = new ViewGroupCount((android.view.ViewGroup) order.findViewById(R.id.consultListView));
        // Seven day rows must exist before the first day's slots are used.
        waitFor(days.atLeast(7));
        View firstDay = days.group.getChildAt(0);
        firstDay.findViewById(R.id.consultationTimeQuaterThree).performClick();
        // Picking quarter three alone leaves the continue button disabled; quarter one is then
        // picked on the same day before continuing.
        assertFalse(order.findViewById(R.id.commpleteYourBasicMedicalHistory).isEnabled());
        firstDay.findViewById(R.id.consultationTimeQuaterOne).performClick();
        order.findViewById(R.id.commpleteYourBasicMedicalHistory).performClick();
        describe(Wait.started(PatientCompletBasicInfoActivity.class), "头晕");
        waitForDialog("30");

        // Built with no intent, as when the page is opened afresh, so the wait below sees the
        // pending consultation load again.
        PhoneConsultationActivity reopened = Robolectric.buildActivity(PhoneConsultationActivity.class).setup().get();
        final android.view.ViewGroup pending = (android.view.ViewGroup) reopened.findViewById(R.id.phoneConsultationHistory);
        waitFor(new ViewGroupCount(pending).atLeast(1));
        assertEquals("王医生", ((TextView) reopened.findViewById(R.id.firstDoctorName)).getText().toString());
        // The operate button leads to the consultation history, which must list the one order made
        // above.
        reopened.findViewById(R.id.manbu_operateBtn).performClick();
        Intent historyIntent = Wait.started(PatientConsultationHistoryActivity.class);
        PatientConsultationHistoryActivity history = Robolectric.buildActivity(PatientConsultationHistoryActivity.class, historyIntent).setup().get();
        waitForCount((ListView) history.findViewById(R.id.phoneConsultatin), 1);

        // Cancels through the first pending row and confirms with the dialog's positive button;
        // the history is then rebuilt from the same intent to read the new state.
        pending.getChildAt(0).findViewById(R.id.textForOperate).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.started(InfoDisplayPanel.class);
        final ListView rows = (ListView) Robolectric.buildActivity(PatientConsultationHistoryActivity.class, historyIntent)
                .setup().get().findViewById(R.id.phoneConsultatin);
        waitForCount(rows, 1);
        // The row is taken from the adapter directly, so the check does not depend on the list
        // having laid out its children.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("已取消", ((TextView) row.findViewById(R.id.textForState)).getText().toString());
    }

    @Test
    public void aSlotTheDoctorDoesNotOfferIsRefusedByTheServer() throws Exception {
        consultations("13100000002");
        Bundle result = new Bundle();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Builds the order parameters by hand for a night slot with doctor 901 tomorrow and hands
        // them to the basic-information screen as the Result bundle, skipping the order screen.
        result.putString("para", new JSONObject().put("appDate", new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()))
                .put("timeQ", "night").put("doctorID", "901").put("illnessStateDesc", "").toString());
        result.putString("appointmentDealType", "createPhoneConsultation");
        describe(new Intent(RuntimeEnvironment.getApplication(), PatientCompletBasicInfoActivity.class).putExtra("Result", result), "头晕");
        waitForDialog("不接受预约");
    }

    @Test
    public void theNextHistoryPageFollowsTheFirstWithoutRepeatingIt() throws Exception {
        consultations("13100000004");
        Replies replies = new Replies();
        // Posts 14 orders for doctor 902, an am and a pm one on each of the next seven days,
        // straight through RequestHelper without any screen.
        for (String day : nextDays()) {
            for (String half : new String[]{"am", "pm"}) {
                ContentValues order = new ContentValues();
                order.put("orderType", "doctorConsult");
                order.put("para", new JSONObject().put("appDate", day).put("timeQ", half).put("doctorID", "902").toString());
                RequestHelper.postParams(ApiUrls.getCreateOrderUrl(), order, replies);
                replies.next();
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PatientConsultationHistoryActivity.class)
                .putExtra("orderType", "doctorConsult");
        PatientConsultationHistoryActivity history = Robolectric.buildActivity(PatientConsultationHistoryActivity.class, intent).setup().get();
        ListView rows = (ListView) history.findViewById(R.id.phoneConsultatin);
        // The first page holds 10 of the 14; calling the footer refresh directly must append the
        // other 4, and an exact 14 also shows the first page was not added again, which would give
        // 20.
        waitForCount(rows, 10);
        history.onFooterRefresh(null);
        waitForCount(rows, 14);
    }

    private static List<String> nextDays() {
        List<String> days = new ArrayList<String>();
        Calendar day = Calendar.getInstance();
        // One Calendar advances cumulatively, so the list runs from tomorrow to seven days ahead
        // and never includes today.
        for (int i = 0; i < 7; i++) {
            day.add(Calendar.DAY_OF_MONTH, 1);
            days.add(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()));
        }
        return days;
    }

    /** Asks for an afternoon clinic of the doctor on the coming Tuesday; returns the toast. */
    private static String bookTuesdayAfternoon(String doctorId) throws Exception {
        final StartAppointActivity start = Robolectric.buildActivity(StartAppointActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StartAppointActivity.class).putExtra("doctorid", doctorId)).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the clinic remark has loaded before a date is chosen.
                return ((TextView) start.findViewById(R.id.remark)).getText().toString().contains("可预约");
            }
        });
        Calendar tuesday = Calendar.getInstance();
        // The do-while always moves at least one day, so the date is the first Tuesday after
        // today; run on a Tuesday it lands seven days later.
        do {
            tuesday.add(Calendar.DAY_OF_MONTH, 1);
        } while (tuesday.get(Calendar.DAY_OF_WEEK) != Calendar.TUESDAY);
        ((EditText) start.findViewById(R.id.date_select)).setText(new java.text.SimpleDateFormat("yyyy-MM-dd").format(tuesday.getTime()));
        ((RadioGroup) start.findViewById(R.id.sex_radiogroup)).check(R.id.women);
        // Clearing earlier toasts lets the wait below end only on the toast this submission
        // raises.
        ShadowToast.reset();
        start.findViewById(R.id.find_comment_submit).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aDoctorsOwnClinicIsBookedAndAnotherDoctorsIsNot() throws Exception {
        Accounts.logIn("13100000006", "pass123");
        // The server gets a clinic setting for doctor 902 only; the same booking is expected to
        // succeed for 902 and to be refused with a different toast for 901.
        StubServerProcess.admin("action=clinic&doctorID=902&halfDays=2pm");
        assertEquals("预约已提交", bookTuesdayAfternoon("902"));
        assertEquals("每周二不能预约,请先选择可预约的日期!", bookTuesdayAfternoon("901"));
    }

    @Test
    public void anOutpatientAppointmentWithTwoPhotosIsListedShowsBothAndTakesAThirdOnResubmit() throws Exception {
        Accounts.logIn("13100000003", "pass123");
        Intent doctorIntent = new Intent(RuntimeEnvironment.getApplication(), SwipeBackDoctorLayoutActivity.class)
                .putExtra("doctorID", "901").putExtra("manbu_title", "医生");
        // Opening the appointment from the doctor's page makes StartAppointActivity start with the
        // extras that page sends, which open then picks up.
        Robolectric.buildActivity(SwipeBackDoctorLayoutActivity.class, doctorIntent).setup().get()
                .findViewById(R.id.patient_appointment).performClick();
        final StartAppointActivity start = open(StartAppointActivity.class);
        final TextView remark = (TextView) start.findViewById(R.id.remark);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return remark.getText().toString().contains("周一");
            }
        });
        Calendar monday = Calendar.getInstance();
        // Same do-while rule as for Tuesday: the first Monday strictly after today.
        do {
            monday.add(Calendar.DAY_OF_MONTH, 1);
        } while (monday.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY);
        start.findViewById(R.id.date_line).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        picker.updateDate(monday.get(Calendar.YEAR), monday.get(Calendar.MONTH), monday.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the picker's button posted before the form is used.
        shadowOf(Looper.getMainLooper()).idle();
        ((RadioGroup) start.findViewById(R.id.sex_radiogroup)).check(R.id.man);

        GridView grid = (GridView) start.findViewById(R.id.gridView);
        // Clicking the first grid cell starts the photo picker for a result, which is answered
        // below with two freshly written 20×20 PNG files.
        shadowOf(grid).performItemClick(0);
        ArrayList<String> photos = new ArrayList<String>();
        for (String name : new String[]{"sheet1.png", "sheet2.png"}) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            FileOutputStream out = new FileOutputStream(file);
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            photos.add(file.getPath());
        }
        Intent pickIntent = shadowOf(start).getNextStartedActivityForResult().intent;
        // The paths go back under select_result as an OK result to the request the grid click
        // started.
        shadowOf(start).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", photos));
        waitFor(uploaded(start));
        start.findViewById(R.id.find_comment_submit).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "预约已提交".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        SecAppointList list = Robolectric.buildActivity(SecAppointList.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.patient_citylistView);
        waitForCount(rows, 2);
        shadowOf(rows).performItemClick(1);
        AppointDetail detail = open(AppointDetail.class);
        GridView images = (GridView) detail.findViewById(R.id.gridView);
        waitForCount(images, 2);
        // An uploaded image is expected under a path containing /files/, and the date shown must
        // be the Monday chosen above.
        assertTrue(((String) images.getAdapter().getItem(1)).contains("/files/"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(monday.getTime()),
                ((TextView) detail.findViewById(R.id.date_select)).getText().toString());

        // Changing the appointment's state on the server makes a freshly built detail screen show
        // a third grid cell, which is then clicked to add one more photo.
        StubServerProcess.admin("action=appointmentState&phone=13100000003&value=1");
        Intent detailIntent = detail.getIntent();
        final AppointDetail sheetsWanted = Robolectric.buildActivity(AppointDetail.class, detailIntent).setup().get();
        images = (GridView) sheetsWanted.findViewById(R.id.gridView);
        waitForCount(images, 3);
        shadowOf(images).performItemClick(2);
        ArrayList<String> picked = new ArrayList<String>();
        for (int i = 0; i < 3; i++) {
            // The picker result lists the two images already shown plus the first local photo, so
            // three paths are sent back.
            picked.add(i < 2 ? (String) images.getAdapter().getItem(i) : photos.get(0));
        }
        shadowOf(sheetsWanted).receiveResult(shadowOf(sheetsWanted).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", picked));
        waitFor(uploaded(sheetsWanted));
        sheetsWanted.findViewById(R.id.find_comment_submit).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends once the detail screen finishes itself after the resubmit.
                return sheetsWanted.isFinishing();
            }
        });
        AppointDetail resubmitted = Robolectric.buildActivity(AppointDetail.class, detailIntent).setup().get();
        waitForCount((GridView) resubmitted.findViewById(R.id.gridView), 4);
        assertEquals("待确认", ((TextView) resubmitted.findViewById(R.id.appoint_state)).getText().toString());
        // A photo the server refuses still ends the wait under the cover.
        File empty = new File(RuntimeEnvironment.getApplication().getCacheDir(), "empty.png");
        // createNewFile leaves a zero-byte file, which is the photo sent here.
        empty.createNewFile();
        shadowOf((GridView) resubmitted.findViewById(R.id.gridView)).performItemClick(3);
        ArrayList<String> refused = new ArrayList<String>();
        refused.add(empty.getPath());
        shadowOf(resubmitted).receiveResult(shadowOf(resubmitted).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", refused));
        // The wait passes only if the cover is hidden after this upload as well.
        waitFor(uploaded(resubmitted));
    }

    /** The cover over a photo grid is gone once every picked photo is uploaded. */
    private static Callable<Boolean> uploaded(final Activity screen) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Checks only the cover's visibility; a screen without that view would throw here
                // instead of returning false.
                return screen.findViewById(R.id.cover_layout).getVisibility() == View.GONE;
            }
        };
    }

    /** Rows of a list drawn as plain children. */
    private static final class ViewGroupCount {
        final android.view.ViewGroup group;

        ViewGroupCount(android.view.ViewGroup group) {
            this.group = group;
        }

        Callable<Boolean> atLeast(final int count) {
            return new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Counts direct children only, and any count at or above the target ends the
                    // wait.
                    return group.getChildCount() >= count;
                }
            };
        }
    }
}
