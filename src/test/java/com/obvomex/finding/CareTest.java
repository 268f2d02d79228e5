/*
 * Exercises the care-finding screens under Robolectric. The tests cover browsing from region to
 * hospital to doctor, a doctor name search, choosing an attending doctor and seeing it again after
 * a fresh login, commenting on assistants, adding a nurse number to the hotline and placing a
 * call, and the medical record with its categories. Accounts log in first and some server data is
 * seeded through StubServerProcess.admin. Each screen is then built from the intent the previous
 * one started, as Wait.started reports. Several checks read static ApiUrls fields that the app
 * fills from server replies, so tests null those fields before a relogin. That way a polled value
 * can only come from the new load.
 */
package com.obvomex.finding;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.manbu.patient.R;
import com.obvomex.CallDutyPhone.AddNewNurseActivity;
import com.obvomex.CallDutyPhone.HotLineClass;
import com.obvomex.CallDutyPhone.manager.CallDutyHelper;
import com.obvomex.finding.assistant.SwipeBackFindAssitantActivity;
import com.obvomex.finding.assistant.SwipeBackFindHospitalActivity;
import com.obvomex.finding.assistant.SwipeBackNurseActivity;
import com.obvomex.finding.assistant.SwipeBackPatientCommentActivity;
import com.obvomex.finding.assistant.SwipeBackPatientSendComment;
import com.obvomex.finding.doctor.SwipeBackDoctorDetailInfomation;
import com.obvomex.finding.doctor.SwipeBackDoctorLayoutActivity;
import com.obvomex.finding.doctor.SwipebackAttendingActivity;
import com.obvomex.frame.UIFrame.main.MainActivity;
import com.obvomex.frame.UIFrame.main.PageMoreFragment;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.medicalhistory.ManbuMedicalHistoryClassificationClass;
import com.obvomex.medicalhistory.MedicalHistoryClassificationEntity;
import com.obvomex.medicalhistory.SwipebackPatientMedicalHistory;
import com.obvomex.testsupport.StubServerProcess;
import com.obvomex.testsupport.Accounts;
import com.obvomex.testsupport.NoCrash;
import com.obvomex.testsupport.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/**
 * Finding care against the stand-in server: regions, hospitals, doctors, assistants, the hotline.
 */
@RunWith(RobolectricTestRunner.class)
public class CareTest {

    /**
     * Applied by JUnit around every test in the class.
     */
    @Rule
    public final NoCrash noCrash = new NoCrash();

    /**
     * Polls until the list with this id exists and its adapter holds exactly count rows, then
     * looks it up again to return it. The lookup sits inside the poll because the view may not
     * exist yet when polling starts. Any other count, including more rows than expected, keeps it
     * waiting.
     */
    private static ListView filled(final android.app.Activity screen, final int id, final int count) throws Exception {
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = (ListView) screen.findViewById(id);
                return list != null && list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
        return (ListView) screen.findViewById(id);
    }

    @Test
    public void aProvinceLeadsToItsHospitalsAndAHospitalToItsDoctors() throws Exception {
        Accounts.logIn("13200000001", "pass123");
        FindingRegionActivity regions = Robolectric.buildActivity(FindingRegionActivity.class).setup().get();
        // Two regions are expected. The first leads to one hospital, and clicking that hospital
        // leads to a single doctor.
        shadowOf(filled(regions, R.id.patient_citylistView, 2)).performItemClick(0);
        Intent hospitalsIntent = Wait.started(SwipeBackFindHospitalActivity.class);
        SwipeBackFindHospitalActivity hospitals = Robolectric.buildActivity(SwipeBackFindHospitalActivity.class, hospitalsIntent).setup().get();
        shadowOf(filled(hospitals, R.id.patient_citylistView, 1)).performItemClick(0);
        Intent doctorsIntent = Wait.started(SwipebackAttendingActivity.class);
        SwipebackAttendingActivity doctors = Robolectric.buildActivity(SwipebackAttendingActivity.class, doctorsIntent).setup().get();
        filled(doctors, R.id.patient_citylistView, 1);
    }

    @Test
    public void aNameSearchFindsTheDoctor() throws Exception {
        Accounts.logIn("13200000002", "pass123");
        // The DoctorName extra makes the doctor list a name search; one match is expected.
        Intent search = new Intent(RuntimeEnvironment.getApplication(), SwipebackAttendingActivity.class).putExtra("DoctorName", "李");
        SwipebackAttendingActivity doctors = Robolectric.buildActivity(SwipebackAttendingActivity.class, search).setup().get();
        assertEquals(1, filled(doctors, R.id.patient_citylistView, 1).getAdapter().getCount());
    }

    @Test
    public void theChosenDoctorStaysTheAttendingDoctorAfterARestart() throws Exception {
        Accounts.register("13200000003", "pass123");
        StubServerProcess.admin("action=profile&phone=13200000003&key=name&value=Zhang");
        PageMoreFragment.clearInstance();
        final MainActivity main = Accounts.mainScreen(Accounts.logIn("13200000003", "pass123"));
        main.findViewById(R.id.main_tab_more).performClick();
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The seeded profile name is checked through ApiUrls.userInfo once the more tab is
                // shown, which confirms the session has loaded before a doctor is chosen.
                return "Zhang".equals(ApiUrls.userInfo);
            }
        });
        // The doctor screen is opened straight from an intent carrying doctorID 901, the id later
        // expected back in ApiUrls.accessToken.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SwipeBackDoctorLayoutActivity.class)
                .putExtra("doctorID", "901").putExtra("manbu_title", "医生");
        final SwipeBackDoctorLayoutActivity doctor = Robolectric.buildActivity(SwipeBackDoctorLayoutActivity.class, intent).setup().get();
        final TextView name = (TextView) doctor.findViewById(R.id.assistantName);
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return name.getText().toString().contains("王医生");
            }
        });
        doctor.findViewById(R.id.chooseAsDoctor).performClick();
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String toast = ShadowToast.getTextOfLatestToast();
                android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                // Confirmation of the choice may come as a toast or as an alert dialog message;
                // either one containing the success text ends the wait.
                return toast != null && toast.contains("选择成功")
                        || dialog != null && String.valueOf(shadowOf(dialog).getMessage()).contains("选择成功");
            }
        });
        // Nulling accessToken before logging in again means the wait below can only pass when the
        // service tab loads id 901 into it again, which shows the choice lasted across the
        // restart.
        ApiUrls.accessToken = null;
        PageMoreFragment.clearInstance();
        final MainActivity restarted = Accounts.mainScreen(Accounts.logIn("13200000003", "pass123"));
        restarted.findViewById(R.id.main_tab_service).performClick();
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "901".equals(ApiUrls.accessToken);
            }
        });
    }

    /**
     * Types the comment, submits it, and returns once the screen finishes or any toast appears. It
     * does not tell success from failure, so callers check the comment lists afterwards.
     */
    private static void comment(SwipeBackPatientSendComment screen, String text) throws Exception {
        final SwipeBackPatientSendComment send = screen;
        ((EditText) send.findViewById(R.id.commentAssitantEditText)).setText(text);
        send.findViewById(R.id.assitantSubmit).performClick();
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return send.isFinishing() || ShadowToast.getTextOfLatestToast() != null;
            }
        });
    }

    @Test
    public void aCommentOnMyAssistantShowsInItsListAndAnotherAssistantChosenShowsItsOwn() throws Exception {
        Accounts.logIn("13200000007", "pass123");
        // Setting userName to 802 aims this first comment, made from another account, at assistant
        // 802; it is the remark expected on the other assistant's detail at the end.
        ApiUrls.userName = "802";
        comment(Robolectric.buildActivity(SwipeBackPatientSendComment.class).setup().get(), "helpful");
        Accounts.register("13200000004", "pass123");
        // The second account's care team names assistant 801, which the service tab loads into
        // ApiUrls.userName. accessToken is nulled first, so the relogin starts from no prior
        // value.
        StubServerProcess.admin("action=careTeam&phone=13200000004&doctorID=9&doctorName=Wang&assistantID=801&assistantName=Zhao");
        ApiUrls.accessToken = null;
        PageMoreFragment.clearInstance();
        MainActivity main = Accounts.mainScreen(Accounts.logIn("13200000004", "pass123"));
        main.findViewById(R.id.main_tab_service).performClick();
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "801".equals(ApiUrls.userName);
            }
        });
        main.findViewById(R.id.img_myAssistant).performClick();
        SwipeBackNurseActivity mine = Robolectric.buildActivity(SwipeBackNurseActivity.class, Wait.started(SwipeBackNurseActivity.class)).setup().get();
        mine.findViewById(R.id.assitantPublishLayout).performClick();
        comment(Robolectric.buildActivity(SwipeBackPatientSendComment.class, Wait.started(SwipeBackPatientSendComment.class)).setup().get(),
                "very kind");
        // The second account's own assistant, 801, lists only the comment just sent, so one row is
        // expected.
        mine.findViewById(R.id.assitantCommentCheckLayout).performClick();
        SwipeBackPatientCommentActivity comments = Robolectric.buildActivity(SwipeBackPatientCommentActivity.class,
                Wait.started(SwipeBackPatientCommentActivity.class)).setup().get();
        filled(comments, R.id.assitantCommentListView, 1);
        mine.findViewById(R.id.assitantFindAssitantDoctorLayout).performClick();
        SwipeBackFindAssitantActivity others = Robolectric.buildActivity(SwipeBackFindAssitantActivity.class,
                Wait.started(SwipeBackFindAssitantActivity.class)).setup().get();
        // The single assistant listed leads to a detail whose remark list must hold the comment
        // sent under userName 802. The row's view is built through the adapter to read its text.
        shadowOf(filled(others, R.id.assitantCommentListView, 1)).performItemClick(0);
        SwipeBackDoctorDetailInfomation chosen = Robolectric.buildActivity(SwipeBackDoctorDetailInfomation.class,
                Wait.started(SwipeBackDoctorDetailInfomation.class)).setup().get();
        ListView remarks = filled(chosen, android.R.id.list, 1);
        assertEquals("helpful", ((TextView) remarks.getAdapter().getView(0, null, remarks).findViewById(R.id.patient_commentContent)).getText().toString());
    }

    @Test
    public void aNurseNumberAddedWithItsCodeShowsOnTheHotlineAndACallStarts() throws Exception {
        Accounts.logIn("13200000005", "pass123");
        // illnessID comes from the static value set at login and is passed on to both the add
        // screen and the hotline.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddNewNurseActivity.class).putExtra("illnessID", ApiUrls.illnessId);
        final AddNewNurseActivity add = Robolectric.buildActivity(AddNewNurseActivity.class, intent).setup().get();
        ((EditText) add.findViewById(R.id.addNewDescEdit)).setText("night nurse");
        ((EditText) add.findViewById(R.id.addNewNumberEdit)).setText("13812345678");
        add.findViewById(R.id.getMesVerifyBtn).performClick();
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The screen keeps the code it expects in a private field once the send request
                // completes; reading it by reflection and typing it back passes the check without
                // a real message.
                return ReflectionHelpers.getField(add, "expectedVerifyCode") != null;
            }
        });
        ((EditText) add.findViewById(R.id.addNewVerifyNumberEdit)).setText((String) ReflectionHelpers.getField(add, "expectedVerifyCode"));
        add.findViewById(R.id.addNewPhoneNumberBtn).performClick();
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return add.isFinishing();
            }
        });
        // The hotline for the same illness must list the newly added number as its single row.
        Intent hotlineIntent = new Intent(RuntimeEnvironment.getApplication(), HotLineClass.class).putExtra("illnessID", ApiUrls.illnessId);
        HotLineClass hotline = Robolectric.buildActivity(HotLineClass.class, hotlineIntent).setup().get();
        filled(hotline, R.id.familyMemberView, 1);
        hotline.findViewById(R.id.callDutyPhoneBtn).performClick();
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Clicking call first fetches the hotline number; CallDutyHelper reports it once
                // it is non-empty.
                return !CallDutyHelper.getHotLineNumber().isEmpty();
            }
        });
        // Robolectric shows no permission prompt, so the grant is delivered by calling
        // onRequestPermissionsResult directly with the screen's own request code and CALL_PHONE
        // granted.
        hotline.onRequestPermissionsResult(ReflectionHelpers.<Integer>getField(hotline, "permissionRequestCode"),
                new String[]{android.Manifest.permission.CALL_PHONE}, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(hotline).getNextStartedActivity();
        // Other started intents are skipped until the ACTION_CALL one, whose tel data must be the
        // fetched hotline number.
        while (call != null && !Intent.ACTION_CALL.equals(call.getAction())) {
            call = shadowOf(hotline).getNextStartedActivity();
        }
        assertEquals("tel:4008000800", call.getDataString());
        // The fee notice shows the per-call charging text.
        assertEquals("本次收费方式:按次收费", ((TextView) hotline.findViewById(R.id.feeNoticeView)).getText().toString());
    }

    @Test
    public void theMedicalRecordAndItsCategoriesShow() throws Exception {
        Accounts.logIn("13200000006", "pass123");
        StubServerProcess.admin("action=profile&phone=13200000006&key=name&value=Li");
        SwipebackPatientMedicalHistory record = Robolectric.buildActivity(SwipebackPatientMedicalHistory.class).setup().get();
        // The record screen lists three rows, and its operate button opens the category screen.
        filled(record, R.id.medicalHistoryListView, 3);
        record.findViewById(R.id.manbu_operateBtn).performClick();
        Intent categories = Wait.started(ManbuMedicalHistoryClassificationClass.class);
        ManbuMedicalHistoryClassificationClass screen = Robolectric.buildActivity(ManbuMedicalHistoryClassificationClass.class, categories).setup().get();
        MedicalHistoryClassificationEntity basic = (MedicalHistoryClassificationEntity)
                filled(screen, R.id.medicalHistoryListView, 3).getAdapter().getItem(1);
        assertEquals("1", basic.getAnswerCount());
    }
}
