package com.tencent.imsdk;

/** Stand-in for the Tencent IM SDK: the kinds of conversation. */
public enum TIMConversationType {
    C2C, Group, System
}
