package com.obvomex.testsupport;

import android.content.Intent;
import android.widget.EditText;

import com.manbu.patient.R;
import com.obvomex.frame.LoginFrame.ManBuWelcomeStartActivity;
import com.obvomex.frame.LoginFrame.VerifyCodeResponse;
import com.obvomex.frame.UIFrame.main.MainActivity;
import com.obvomex.util.PrefsUtil;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.util.HttpUtil;
import com.obvomex.util.ResponseParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Puts an account on the stand-in server through the app's own register calls.
 */
public final class Accounts {

    private Accounts() {
    }

    public static void register(String phone, String password) throws Exception {
        StubServerProcess.ensureStarted();
        Replies replies = new Replies();
        HttpUtil.postAsync(ApiUrls.PROTOCOL + ApiUrls.PROD_HOST + "/public/api/getIdentifyingCode", "verifytoken=sealed", replies);
        VerifyCodeResponse code = ResponseParser.parseVerifyCodeResponse(replies.next());
        HttpUtil.postAsync(ApiUrls.PROTOCOL + ApiUrls.PROD_HOST + "/public/api/register", "clientID=c&random="
                + code.getRandom() + "&illnessName=" + phone + "&illnessPwd=" + password + "&identityCard=", replies);
        replies.next();
    }

    /** Registers the account and logs in on the start screen; returns the main screen's intent. */
    public static Intent logIn(String phone, String password) throws Exception {
        register(phone, password);
        PrefsUtil.put(RuntimeEnvironment.getApplication(), "naviCount", 1);
        PrefsUtil.put(RuntimeEnvironment.getApplication(), "manBuUserLoginState", false);
        ManBuWelcomeStartActivity welcome = Robolectric.buildActivity(ManBuWelcomeStartActivity.class).setup().get();
        ((EditText) welcome.findViewById(R.id.manbu_login_phoneNumber)).setText(phone);
        ((EditText) welcome.findViewById(R.id.manbu_login_password)).setText(password);
        welcome.findViewById(R.id.login).performClick();
        return Wait.started(MainActivity.class);
    }

    /** The main screen's page of the given class, or null while it isn't there. */
    public static <T> T page(MainActivity main, Class<T> type) {
        for (android.support.v4.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** Builds the main screen from its start intent and waits until its tabs are in place. */
    public static MainActivity mainScreen(Intent intent) throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.manbu_morelayout_viewstub) != null;
            }
        });
        return main;
    }
}
