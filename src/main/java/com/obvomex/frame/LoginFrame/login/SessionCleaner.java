/*
 * Ends a login session: it nulls the identity and token fields held in ApiUrls, empties the
 * request and header parameter collections when they exist, and resets the user type to 0 in
 * preferences and to STATE_IDLE in memory.
 */
package com.obvomex.frame.LoginFrame.login;

import com.obvomex.Core.ECApplication;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.util.PrefsUtil;

public class SessionCleaner {

    public static void clearSession() {
        ApiUrls.userName = null;
        ApiUrls.accessToken = null;
        ApiUrls.assistantId = null;
        ApiUrls.illnessId = null;
        ApiUrls.illnessName = null;
        if (ApiUrls.requestParams != null) {
            ApiUrls.requestParams.clear();
        }
        if (ApiUrls.headerParams != null) {
            ApiUrls.headerParams.clear();
        }
        PrefsUtil.put(ECApplication.getInstance().getApplicationContext(), "userType", 0);
        ApiUrls.currentState = ApiUrls.STATE_IDLE;
    }
}
