/*
 * Runs the login flow for one account: shows a progress dialog, posts the login form
 * asynchronously and routes the reply through one callback. A "false" reply, ApiUrls.FALSE_VALUE
 * and a null reply are reported through the local Handler with what 3, which shows a toast. A
 * parsed session with state "1" fills the static ApiUrls fields and preferences, then either
 * finishes the activity or opens MainActivity. The same Handler also receives the group-creation
 * reply with what 2. The static loginDialog is replaced on every call, and each branch of the
 * callback dismisses whichever dialog is current.
 */
package com.obvomex.frame.LoginFrame.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.obvomex.Core.ECApplication;
import com.obvomex.frame.UIFrame.main.MainActivity;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.userInfo.IllnessInfo;
import com.obvomex.util.AppInfo;
import com.obvomex.util.DialogManager;
import com.obvomex.util.HttpUtil;
import com.obvomex.util.LogUtil;
import com.obvomex.util.PrefsUtil;
import com.obvomex.util.ResponseParser;
import com.obvomex.util.ToastUtil2;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.net.URLEncoder;

public class LoginHelper {
    /**
     * Shared by every login call; a second call before the first reply replaces it, so the first
     * reply dismisses the newer dialog.
     */
    static ProgressDialog loginDialog;

    public static void login(final Activity activity, final String account) {
        loginDialog = new ProgressDialog(activity);
        loginDialog.setTitle("正在登录...");
        loginDialog.setCancelable(true);
        loginDialog.setCanceledOnTouchOutside(false);
        loginDialog.show();

        // Created without a Looper argument, so it binds to the calling thread's looper, and login
        // must be called from a thread that has one, such as the main thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // what 2 is the reply to the group-creation request below; a "result" of "1" is
                // only logged, and a parse failure is logged too.
                if (message.what == 2) {
                    try {
                        JSONObject object = new JSONObject((String) message.obj);
                        if(object.getString("result").equals("1")){
                            LogUtil.log("登录：","创建群组请求消息返回1");
                        }
                    } catch (Exception e) {
                        LogUtil.log("登录：",e.getStackTrace().toString());
                    }
                }
                // what 3 carries a ready-made message string, posted by the callback to show as a
                // toast.
                if (message.what == 3) {
                    ToastUtil2.show((String) message.obj, 0);
                }
            }
        };
        // Registers the account with Umeng analytics before the request is sent, whatever the
        // login outcome.
        MobclickAgent.onProfileSignIn(account);
        try{
            // The body joins version, clientID, illnessName and illnessToken, each value
            // form-encoded as UTF-8.
            HttpUtil.postAsync(ApiUrls.getLoginUrl(), "version=2&" +
                            "clientID=" + URLEncoder.encode(String.valueOf(ApiUrls.avatarUrl), "UTF-8") + "&"+
                            "illnessName=" + URLEncoder.encode(account.toString(), "UTF-8")+"&"+
                            "illnessToken=" + URLEncoder.encode(String.valueOf(ApiUrls.deviceToken), "UTF-8"),
                    new HttpUtil.StringCallback() {
                        @Override
                        public void onRequestComplete(String postResult) {
                            Log.i("登录结果返回", "onRequestComplete");
                            // The literal "false" is taken as a connection failure and checked
                            // before FALSE_VALUE, which is reported as a timeout.
                            if ("false".equals(postResult)) {
                                loginDialog.dismiss();
                                DialogManager.sendHandlerMessage(handler, "链接失败,请检测网络", 3);
                                return;
                            }

                            if (ApiUrls.FALSE_VALUE.equals(postResult)) {
                                loginDialog.dismiss();
                                DialogManager.sendHandlerMessage(handler, "登录超时", 3);
                            } else {
                                IllnessInfo illnessInfo = new IllnessInfo();
                                if (postResult == null) {
                                    DialogManager.sendHandlerMessage(handler, "无法连接服务器", 3);
                                } else {
                                    illnessInfo = ResponseParser.parseSession(postResult);
                                    if (illnessInfo != null) {
                                        // States "-1" and "0" take identical branches and both
                                        // report a wrong user name or password.
                                        if (illnessInfo.getLoginState().equals("-1")) {//登录异常
                                            loginDialog.dismiss();
                                            DialogManager.sendHandlerMessage(handler, "用户名或密码错误", 3);
                                        } else if (illnessInfo.getLoginState().equals("0")) {//登录异常
                                            loginDialog.dismiss();
                                            DialogManager.sendHandlerMessage(handler, "用户名或密码错误", 3);
                                        } else if (illnessInfo.getLoginState().equals("1")) {//登录成功
                                            // The API token and user account are copied into
                                            // ApiUrls, and the account is also saved as "userSig",
                                            // before the load-balance check. A failed check
                                            // therefore still leaves them set.
                                            ApiUrls.pushChannel = illnessInfo.getApiToken();
                                            ApiUrls.loginType = illnessInfo.getUserAccount();
                                            PrefsUtil.put("userSig", ApiUrls.loginType);

                                            // With no load-balance address, the saved login state
                                            // is set to false and the activity closes without
                                            // opening the main screen.
                                            if (TextUtils.isEmpty(illnessInfo.getLoadBalanceUrl())) {
                                                PrefsUtil.put(activity.getApplicationContext(), "manBuUserLoginState", false);
                                                loginDialog.dismiss();
                                                activity.finish();
                                                return;
                                            }
                                            // Later requests build on this base: PROTOCOL followed
                                            // by the host the server assigned.
                                            ApiUrls.baseUrl = ApiUrls.PROTOCOL + illnessInfo.getLoadBalanceUrl();
                                            // An empty API token only dismisses the dialog.
                                            // Nothing beyond the token, account and base URL is
                                            // stored, and no screen is opened.
                                            if (TextUtils.isEmpty(ApiUrls.pushChannel)) {
                                                loginDialog.dismiss();
                                            } else {
                                                ApiUrls.appVersion = illnessInfo.getAddUrionPreference();
                                                PrefsUtil.put(activity.getApplicationContext(), "UrionRecordPreference", ApiUrls.appVersion);
                                                PrefsUtil.put(activity.getApplicationContext(), "userPhoneNumber", account);
                                                PrefsUtil.put(activity.getApplicationContext(), "API_LoginRecieve_Token", ApiUrls.pushChannel);
                                                PrefsUtil.put(activity.getApplicationContext(), "manBuUserLoginState", true);

                                                // User title maps to a state: empty or any other
                                                // value gives STATE_IDLE, "1" gives STATE_LOADING
                                                // and "0" gives STATE_DONE.
                                                String state = illnessInfo.getUserTitle();
                                                if (TextUtils.isEmpty(state)) {
                                                    applyUserType(ApiUrls.STATE_IDLE);
                                                } else{
                                                    if(state.equals("1")){
                                                        applyUserType(ApiUrls.STATE_LOADING);
                                                    }else if(state.equals("0")){
                                                        applyUserType(ApiUrls.STATE_DONE);
                                                    }else{
                                                        applyUserType(ApiUrls.STATE_IDLE);
                                                    }
                                                }
                                                PrefsUtil.put(ECApplication.getInstance().getApplicationContext(), "naviCount", 1);

                                                PrefsUtil.put(activity.getApplicationContext(), "illnessID", illnessInfo.getUserCode());
                                                PrefsUtil.put(activity.getApplicationContext(), "userID", illnessInfo.getUserId());
                                                PrefsUtil.put("version", AppInfo.getVersionName(activity));

                                                ApiUrls.userInfoListener = illnessInfo;

                                                // Both the user code and the user id must be
                                                // non-null here, since trim is called on them. The
                                                // trimmed values become the ids that later URLs and
                                                // the intent use.
                                                ApiUrls.illnessId = illnessInfo.getUserCode().trim();//ApiUrls请求时的全局变量
                                                ApiUrls.illnessName = illnessInfo.getUserId().trim();


                                                // With no group id, a group is created for this
                                                // illness id; its reply goes to the handler as what
                                                // 2. The id is cleared here rather than waiting for
                                                // that reply.
                                                if(TextUtils.isEmpty(illnessInfo.getGroupId())){
                                                    //检查群聊ID：如果没有群聊ID 则创建群聊
                                                    RequestHelper.getWithHandler(ApiUrls.getCreateGroupUrl() + ApiUrls.illnessId, handler, 2);
                                                    ApiUrls.assistantId = "";
                                                    PrefsUtil.put(activity.getApplicationContext(), "manBuChattingGroupID","");
                                                }else{//有群聊ID
                                                    ApiUrls.assistantId = illnessInfo.getGroupId();
                                                    PrefsUtil.put("manBuChattingGroupID",ApiUrls.assistantId);
                                                }
                                                // The main screen receives the same trimmed ids that
                                                // were just stored in ApiUrls; the dialog is
                                                // dismissed only after it starts.
                                                final Intent intent = new Intent(activity, MainActivity.class);
                                                intent.putExtra("illnessID", ApiUrls.illnessId);
                                                intent.putExtra("userID", ApiUrls.illnessName);
                                                activity.startActivity(intent);
                                                loginDialog.dismiss();
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Keeps the in-memory state and the "userType" preference in step; both
                        // are written from one value.
                        private void applyUserType(int state) {
                            ApiUrls.currentState = state;
                            PrefsUtil.put(activity.getApplicationContext(), "userType", ApiUrls.currentState);
                        }
                    });
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
