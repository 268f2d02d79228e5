package com.tencent.qcloud.presentation.event;

import java.util.Observable;

/** Stand-in for the IM demo's new-message event: observers are kept, and no message comes. */
public class MessageEvent extends Observable {

    private static final MessageEvent INSTANCE = new MessageEvent();

    public static MessageEvent getInstance() {
        return INSTANCE;
    }
}
