package com.obvomex.finding;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.manbu.patient.R;
import com.obvomex.finding.assistant.SwipeBackFindHospitalActivity;
import com.obvomex.finding.doctor.SwipebackAttendingActivity;
import com.obvomex.testsupport.Accounts;
import com.obvomex.testsupport.NoCrash;
import com.obvomex.testsupport.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Finding care against the stand-in server: regions, hospitals, doctors, assistants, the hotline.
 */
@RunWith(RobolectricTestRunner.class)
public class CareTest {

    @Rule
    public final NoCrash noCrash = new NoCrash();

    private static ListView filled(android.app.Activity screen, int id, final int count) throws Exception {
        final ListView list = (ListView) screen.findViewById(id);
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
        return list;
    }

    @Test
    public void aProvinceLeadsToItsHospitalsAndAHospitalToItsDoctors() throws Exception {
        Accounts.logIn("13200000001", "pass123");
        FindingRegionActivity regions = Robolectric.buildActivity(FindingRegionActivity.class).setup().get();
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
        Intent search = new Intent(RuntimeEnvironment.getApplication(), SwipebackAttendingActivity.class).putExtra("DoctorName", "李");
        SwipebackAttendingActivity doctors = Robolectric.buildActivity(SwipebackAttendingActivity.class, search).setup().get();
        assertEquals(1, filled(doctors, R.id.patient_citylistView, 1).getAdapter().getCount());
    }
}
