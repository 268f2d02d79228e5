package com.tencent.imsdk;

/** Stand-in for the Tencent IM SDK (native code and Tencent's servers): its log levels. */
public enum TIMLogLevel {
    OFF, ERROR, WARN, INFO, DEBUG
}
