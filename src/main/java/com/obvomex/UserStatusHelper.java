/*
 * Static helpers that react to account-state result codes in server replies and read the shared
 * login state kept in ApiUrls. handleLimitResponse and handleNotBindResponse parse a raw reply,
 * record the code in errorCode and start an in-package service whose action names the case. The
 * two dialog helpers show the matching notices. The boolean helpers compare ApiUrls.currentState
 * or test ApiUrls.illnessId, so after a "407" reply, handleNotBindResponse has cleared the id and
 * isPatientUnbound returns true.
 */
package com.obvomex;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.manbu.patient.R;
import com.obvomex.Core.ECApplication;
import com.obvomex.Core.crash.CrashHandler;
import com.obvomex.frame.LoginFrame.login.SessionCleaner;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.http.JsonResultParser;
import com.obvomex.util.DialogManager;

public class UserStatusHelper {

    /**
     * Holds the last special code seen ("408" or "407"). It is shared across all callers and never
     * reset here.
     */
    public static String errorCode = null;

    /**
     * Returns 1 to let the caller continue and 0 only when the parsed result is "408". A null
     * reply, the literal "false", or any other result all return 1.
     */
    public static int handleLimitResponse(String s) {
        int coontinueOperation = 1;
        if(s != null && !s.equals("false")) {
            JsonResultParser json = new JsonResultParser();
            String result = json.getResult(s);
            if(!TextUtils.isEmpty(result) && result.equals("408")) {
                UserStatusHelper.errorCode = result;
                Intent broadcast = new Intent();
                broadcast.setAction("user_no_limit_operation");
                // Setting the package keeps the started service intent inside this app.
                broadcast.setPackage(ECApplication.getInstance().getPackageName());
                ECApplication.getInstance().startService(broadcast);
                coontinueOperation = 0;
            }
        }
        return coontinueOperation;
    }

    /**
     * Shows a single-button notice that closes on confirm; nothing else changes.
     */
    public static void showRelationDialog(Context context) {

        System.out.print("result=" + UserStatusHelper.errorCode);
        Log.d("popRelationDialog", context.getPackageName());
        String hint = context.getString(R.string.relation_no_bind_patient);
        String title = context.getString(R.string.app_tip);
        String confirm = context.getString(R.string.sure);
        context.getString(R.string.app_cancel);
        DialogManager.showCancelableConfirmAlert(context, title, hint, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, confirm, null, null, true);
    }

    /**
     * True only when currentState equals STATE_IDLE.
     */
    public static boolean isGuest() {
        return ApiUrls.currentState == ApiUrls.STATE_IDLE;
    }

    public static void clearPatientId() {
        ApiUrls.illnessId = null;
    }

    /**
     * The confirm button clears the session and relaunches the app through CrashHandler. The
     * cancel button only closes the dialog.
     */
    public static void showGuestLoginDialog(Context context) {
        Log.d("mulUserTest", context.getPackageName());
        String hint = context.getString(R.string.guest_login_notice);
        String title = context.getString(R.string.app_tip);
        String confirm = context.getString(R.string.sure);
        String cancel = context.getString(R.string.app_cancel);
        DialogManager.showCancelableConfirmAlert(context, title, hint, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SessionCleaner.clearSession();
                CrashHandler.getInstance().relaunch();
            }
        }, confirm, cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, true);
    }

    /**
     * Acts only on a "407" result: it clears the stored patient id, records the code and starts
     * the "user_not_bind_patient" service. Any other reply is ignored.
     */
    public static void handleNotBindResponse(String s) {
        if(s != null && !s.equals("false")) {
            JsonResultParser json = new JsonResultParser();
            String result = json.getResult(s);
            if(!TextUtils.isEmpty(result) && result.equals("407")) {
                UserStatusHelper.clearPatientId();
                UserStatusHelper.errorCode = result;
                Intent broadcast = new Intent();
                broadcast.setAction("user_not_bind_patient");
                broadcast.setPackage(ECApplication.getInstance().getPackageName());
                ECApplication.getInstance().startService(broadcast);
            }
        }
    }

    /**
     * True when ApiUrls.illnessId is null or empty.
     */
    public static boolean isPatientUnbound() {
       return TextUtils.isEmpty(ApiUrls.illnessId);
    }

    /**
     * True only when currentState equals STATE_LOADING.
     */
    public static boolean isMultiUser() {
        return ApiUrls.currentState == ApiUrls.STATE_LOADING;
    }
}
