package com.tencent.mm.opensdk.modelbase;

/** Stand-in for WeChat's answer to a request: its result code and its kind (5 is a payment). */
public class BaseResp {

    public static final int TYPE_PAY_BY_WX = 5;
    public int errCode;
    private final int type;

    public BaseResp(int type, int errCode) {
        this.type = type;
        this.errCode = errCode;
    }

    public int getType() {
        return type;
    }
}
