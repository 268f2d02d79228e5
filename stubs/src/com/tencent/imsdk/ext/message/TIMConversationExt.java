package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMConversation;

/** Stand-in for the Tencent IM SDK's message extension: no message arrives, so none is unread. */
public class TIMConversationExt {

    public TIMConversationExt(TIMConversation conversation) {
    }

    public long getUnreadMessageNum() {
        return 0;
    }
}
