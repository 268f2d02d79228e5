package com.tencent.qcloud.presentation.business;

import com.tencent.imsdk.TIMCallBack;

/** Stand-in for the IM demo's sign-in: with no IM session, log-out succeeds at once. */
public class LoginBusiness {

    public static void logout(TIMCallBack callBack) {
        callBack.onSuccess();
    }
}
