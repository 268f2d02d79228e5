package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/** Stand-in for WeChat's callback of the app's result screen. */
public interface IWXAPIEventHandler {

    void onResp(BaseResp resp);
}
