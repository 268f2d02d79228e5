package com.obvomex.frame.UIFrame.main;

import android.content.Intent;

import com.manbu.patient.R;
import com.obvomex.testsupport.Accounts;
import com.obvomex.testsupport.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void probe() throws Exception {
        Intent intent = Accounts.logIn("13500000001", "pass123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        int[] tabs = {R.id.main_tab_data, R.id.main_tab_record, R.id.main_tab_service, R.id.main_tab_more, R.id.main_tab_finding, R.id.main_tab_index};
        for (int t : tabs) {
            main.findViewById(t).performClick();
            Wait.until(new java.util.concurrent.Callable<Boolean>() { public Boolean call() { return true; } });
        }
    }
}
