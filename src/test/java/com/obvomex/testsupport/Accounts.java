package com.obvomex.testsupport;

import com.obvomex.frame.LoginFrame.VerifyCodeResponse;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.util.HttpUtil;
import com.obvomex.util.ResponseParser;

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
}
