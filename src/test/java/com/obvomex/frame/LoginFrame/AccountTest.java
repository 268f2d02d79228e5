/*
 * Drives the registration and forgot-password screens through their own views, then checks that
 * each flow ends on the main screen. Both tests clear ApiUrls.PAGE_SIZE, tap the button that asks
 * for a verification code, poll until that field is filled, and type its value as the code. The
 * order matters: the field must be cleared before the request, and the wait must finish before
 * typing. Registration also copies the image code from CaptchaManager and checks the stored
 * illness ID. The reset test first registers an old password, then logs in with the new one from
 * the welcome screen.
 */
package com.obvomex.frame.LoginFrame;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.widget.CheckBox;
import android.widget.EditText;

import com.manbu.patient.R;
import com.obvomex.frame.UIFrame.main.MainActivity;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.testsupport.Accounts;
import com.obvomex.testsupport.NoCrash;
import com.obvomex.testsupport.StubServerProcess;
import com.obvomex.testsupport.Wait;
import com.obvomex.util.CaptchaManager;
import com.obvomex.util.PrefsUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Register, reset the password, and the login that follows, on the app's own screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Rule
    public final NoCrash noCrash = new NoCrash();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // Runs before each test so both flows have a server process to answer their requests.
        StubServerProcess.ensureStarted();
    }

    /**
     * The cast is unchecked, so the id must name an EditText on that screen or a
     * ClassCastException ends the test.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }


    /**
     * Treats a non-empty ApiUrls.PAGE_SIZE as the arrival of the verification code. The caller
     * must reset the field to "" first, or a value left from an earlier run ends the wait at once.
     */
    private void waitForCode() throws Exception {
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ApiUrls.PAGE_SIZE.length() > 0;
            }
        });
    }

    @Test
    public void registersAPatientAndLogsIn() throws Exception {
        // Cleared before the code is requested so waitForCode waits for this request's value.
        ApiUrls.PAGE_SIZE = "";
        SwipeBackRegisterActivity screen = Robolectric.buildActivity(SwipeBackRegisterActivity.class).setup().get();
        type(screen, R.id.user_registerInputPhoneNumber, "13600000001");
        type(screen, R.id.user_registerPassWordText, "secret9");
        type(screen, R.id.user_registerNextPassWordText, "secret9");
        // The image code is read straight from the CaptchaManager singleton instead of from the
        // picture on screen.
        type(screen, R.id.user_registerInputImageYZEditText, CaptchaManager.getInstance().getCode());
        // The code is requested only after the image code is filled in, and its reply is awaited
        // before the code field is typed.
        screen.findViewById(R.id.getYanZhengCodeButton).performClick();
        waitForCode();
        type(screen, R.id.user_registerInputYZEditText, ApiUrls.PAGE_SIZE);
        ((CheckBox) screen.findViewById(R.id.user_selectPatientCheckBox)).setChecked(true);
        type(screen, R.id.user_InputLincenceNumber, "11010119900101123X");
        screen.findViewById(R.id.manbu_registerSubmit).performClick();
        // Blocks until MainActivity has been started, so the check below runs after the submit has
        // finished.
        Wait.started(MainActivity.class);
        assertEquals(ApiUrls.illnessId, PrefsUtil.get(app, "illnessID", ""));
    }

    @Test
    public void resetPasswordThenLogsInWithTheNewOne() throws Exception {
        // Creates the account with the old password, so the reset works on a phone number that
        // already exists.
        Accounts.register("13600000002", "oldpass1");
        ApiUrls.PAGE_SIZE = "";
        SwipeBackForgetPasswordActivity screen = Robolectric.buildActivity(SwipeBackForgetPasswordActivity.class).setup().get();
        type(screen, R.id.user_registerInputPhoneNumber, "13600000002");
        type(screen, R.id.user_changePassWordText, "newpass1");
        type(screen, R.id.user_changeNextPassWordText, "newpass1");
        screen.findViewById(R.id.getYanZhengCodeButton).performClick();
        waitForCode();
        type(screen, R.id.user_registerInputYZEditText, ApiUrls.PAGE_SIZE);
        screen.findViewById(R.id.manbu_changeSubmit).performClick();
        // A final copy, which the anonymous Callable below needs in order to read the screen.
        final SwipeBackForgetPasswordActivity done = screen;
        // The reset screen finishing is taken as the sign that the new password was accepted.
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done.isFinishing();
            }
        });
        // The guide test shows that naviCount 0 opens the first-run guide, so 1 is set here before
        // the welcome screen is built.
        PrefsUtil.put(app, "naviCount", 1);
        ManBuWelcomeStartActivity welcome = Robolectric.buildActivity(ManBuWelcomeStartActivity.class).setup().get();
        type(welcome, R.id.manbu_login_phoneNumber, "13600000002");
        type(welcome, R.id.manbu_login_password, "newpass1");
        welcome.findViewById(R.id.login).performClick();
        Wait.started(MainActivity.class);
    }
}
