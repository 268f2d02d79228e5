/*
 * Drives registration, login and signed requests against the stub server through the app's
 * HttpUtil, RequestHelper and ResponseParser calls, and checks the server's session rules. A wrong
 * password or a forged token is refused, a newer login makes the older token answer 403, and a
 * refused right starts the limit notice. Every request is asynchronous and hands its reply to the
 * shared Replies queue, so each request must be followed by exactly one next() to stay in step.
 * Each test registers its own phone number because one server process serves the whole test JVM.
 */
package com.obvomex.frame.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.obvomex.frame.LoginFrame.RegisterStatus;
import com.obvomex.frame.LoginFrame.VerifyCodeResponse;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.testsupport.Replies;
import com.obvomex.testsupport.StubServerProcess;
import com.obvomex.userInfo.IllnessInfo;
import com.obvomex.util.EncryptUtil;
import com.obvomex.util.HttpUtil;
import com.obvomex.util.PrefsUtil;
import com.obvomex.util.ResponseParser;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.obvomex.frame.LoginFrame.ManBuWelcomeStartActivity;
import com.obvomex.frame.UIFrame.AppVersionActivity;
import com.obvomex.testsupport.Wait;

import java.util.Collections;

import com.obvomex.UserStatusHelper;
import com.obvomex.userInfo.UserFamily.LimitService.LimitDealService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The session rules on the stand-in server, through the app's own HttpUtil, RequestHelper and
 * ResponseParser calls.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    private final Replies replies = new Replies();

    @Before
    public void startServer() throws Exception {
        // Launches the server only when nothing listens on its port yet, so later tests reuse the
        // running process and the accounts it already holds.
        StubServerProcess.ensureStarted();
    }

    private void register(String phone, String password) throws Exception {
        HttpUtil.postAsync(ApiUrls.getIdentifyingCodeUrl(), "verifytoken=sealed", replies);
        // The verify-code reply carries a random value that the register call must send back.
        VerifyCodeResponse code = ResponseParser.parseVerifyCodeResponse(replies.next());
        assertEquals("1", code.getCode());
        HttpUtil.postAsync(ApiUrls.getRegisterUrl(), "clientID=c&random=" + code.getRandom() + "&illnessName=" + phone
                + "&illnessPwd=" + password + "&identityCard=", replies);
        RegisterStatus status = ResponseParser.parseRegisterStatus(replies.next());
        assertEquals("1", status.getFinished());
    }

    private IllnessInfo login(String phone, String password) throws Exception {
        HttpUtil.getAsync(ApiUrls.getTokenUrl() + "?loginName=" + phone, replies);
        MessageEntity token = (MessageEntity) ResponseParser.parseCheckCode(replies.next());
        // The password itself is not posted. The login sends the encryption of apiKey, the
        // one-time token from the token reply and the password.
        String digest = EncryptUtil.encrypt(ApiUrls.apiKey + token.getContent() + password);
        HttpUtil.postAsync(ApiUrls.getLoginUrl(), "version=2&clientID=c&illnessName=" + phone + "&illnessToken=" + digest, replies);
        return ResponseParser.parseSession(replies.next());
    }

    private String signedGet(IllnessInfo session, String apiToken) throws Exception {
        // RequestHelper signs from these static ApiUrls fields, so the session's user id and code
        // and the chosen api token are copied there first. Here pushChannel carries the api token.
        ApiUrls.pushChannel = apiToken;
        ApiUrls.illnessName = session.getUserId();
        ApiUrls.illnessId = session.getUserCode();
        RequestHelper.getWithCallback(ApiUrls.getCreateGroupUrl() + ApiUrls.illnessId, replies);
        // Returns only the result code, such as "1" for accepted, "401" for a forged token or
        // "403" for a token replaced by a newer login.
        return new JsonResultParser().getResult(replies.next());
    }

    @Test
    public void registerThenLogInAndSign() throws Exception {
        register("13900000001", "secret1");
        IllnessInfo session = login("13900000001", "secret1");
        assertEquals("1", session.getLoginState());
        // The session points its load-balance host back at PROD_HOST, the host the stub server
        // listens on.
        assertEquals(ApiUrls.PROD_HOST, session.getLoadBalanceUrl());
        assertEquals("1", signedGet(session, session.getApiToken()));
    }

    @Test
    public void refusesWrongPasswordAndForgedToken() throws Exception {
        register("13900000002", "secret2");
        // A wrong password still yields a parsed session rather than an error, with login state
        // "-1".
        assertEquals("-1", login("13900000002", "wrong").getLoginState());
        IllnessInfo session = login("13900000002", "secret2");
        assertEquals("401", signedGet(session, "forged"));
    }

    @Test
    public void newerLoginKicksOffTheOlderToken() throws Exception {
        register("13900000003", "secret3");
        IllnessInfo first = login("13900000003", "secret3");
        // The flag is set to true before the second login so that the final check shows it ends up
        // false once the older token is refused.
        PrefsUtil.put(RuntimeEnvironment.getApplication(), "manBuUserLoginState", true);
        IllnessInfo second = login("13900000003", "secret3");
        assertNotNull(second.getApiToken());
        assertEquals("403", signedGet(first, first.getApiToken()));
        assertFalse((Boolean) PrefsUtil.get(RuntimeEnvironment.getApplication(), "manBuUserLoginState", true));
    }

    @Test
    public void kickedOffInTheBackgroundShowsTheNoticeOnReturn() throws Exception {
        register("13900000004", "secret4");
        IllnessInfo first = login("13900000004", "secret4");
        login("13900000004", "secret4");
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), android.os.Process.myPid(), null);
        // Marks the app's own process as cached so that, when the 403 arrives, the app counts as
        // being in the background.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        assertEquals("403", signedGet(first, first.getApiToken()));
        // Bringing a screen up after the refusal is what makes the app start the welcome screen
        // with isKickOff set.
        Robolectric.buildActivity(AppVersionActivity.class).setup();
        assertTrue(Wait.started(ManBuWelcomeStartActivity.class).getBooleanExtra("isKickOff", false));
    }

    @Test
    public void refusedRightShowsTheLimitNotice() {
        // handleLimitResponse returns 1 when the right is granted and 0 for "408". The "408" case
        // also starts the limit service.
        assertEquals(1, UserStatusHelper.handleLimitResponse("{\"result\":\"1\"}"));
        assertEquals(0, UserStatusHelper.handleLimitResponse("{\"result\":\"408\"}"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("user_no_limit_operation", started.getAction());
        // Robolectric only records service starts, so the service is built from the captured
        // intent and run by hand. The alert dialog it shows is then checked by title.
        Robolectric.buildService(LimitDealService.class, started).create().startCommand(0, 1);
        assertEquals("权限", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
