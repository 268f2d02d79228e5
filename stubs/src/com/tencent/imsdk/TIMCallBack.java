package com.tencent.imsdk;

/** Stand-in for the Tencent IM SDK: the answer of an IM call. */
public interface TIMCallBack {

    void onError(int code, String desc);

    void onSuccess();
}
