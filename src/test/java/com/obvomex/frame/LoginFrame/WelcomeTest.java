package com.obvomex.frame.LoginFrame;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.manbu.patient.R;
import com.obvomex.frame.UIFrame.main.MainActivity;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.testsupport.Accounts;
import com.obvomex.testsupport.Wait;
import com.obvomex.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    private final Application app = RuntimeEnvironment.getApplication();


    @Test
    public void logsInWithPhoneAndPassword() throws Exception {
        Accounts.register("13700000001", "pass123");
        PrefsUtil.put(app, "naviCount", 1);
        ManBuWelcomeStartActivity welcome = Robolectric.buildActivity(ManBuWelcomeStartActivity.class).setup().get();
        ((EditText) welcome.findViewById(R.id.manbu_login_phoneNumber)).setText("13700000001");
        ((EditText) welcome.findViewById(R.id.manbu_login_password)).setText("pass123");
        welcome.findViewById(R.id.login).performClick();
        Intent main = Wait.started(MainActivity.class);
        assertEquals(ApiUrls.illnessId, main.getStringExtra("illnessID"));
        assertEquals(ApiUrls.STATE_DONE, ApiUrls.currentState);
        assertEquals(true, PrefsUtil.get(app, "manBuUserLoginState", false));
    }

    @Test
    public void guestEntersAsIdle() throws Exception {
        PrefsUtil.put(app, "naviCount", 1);
        ManBuWelcomeStartActivity welcome = Robolectric.buildActivity(ManBuWelcomeStartActivity.class).setup().get();
        welcome.findViewById(R.id.guestLogin).performClick();
        Wait.started(MainActivity.class);
        assertEquals(ApiUrls.STATE_IDLE, ApiUrls.currentState);
    }
}
