package com.obvomex.testsupport;

import android.app.Activity;
import android.content.Intent;

import com.obvomex.frame.LoginFrame.VerifyCodeResponse;
import com.obvomex.frame.LoginFrame.login.LoginHelper;
import com.obvomex.frame.UIFrame.main.MainActivity;
import com.obvomex.frame.http.MessageEntity;
import com.obvomex.util.EncryptUtil;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.util.HttpUtil;
import com.obvomex.util.ResponseParser;

import org.robolectric.Robolectric;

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

    /** Registers the account and logs in through LoginHelper; returns the main screen's intent. */
    public static Intent logIn(String phone, String password) throws Exception {
        register(phone, password);
        Replies replies = new Replies();
        HttpUtil.getAsync(ApiUrls.PROTOCOL + ApiUrls.PROD_HOST + "/public/api/getToken?loginName=" + phone, replies);
        MessageEntity token = (MessageEntity) ResponseParser.parseCheckCode(replies.next());
        ApiUrls.deviceToken = EncryptUtil.encrypt(ApiUrls.apiKey + token.getContent() + password);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginHelper.login(activity, phone);
        return Wait.started(MainActivity.class);
    }
}
