package com.obvomex.frame.config;

/**
 * Hands a string result back to the screen that asked for it.
 */
public interface StringCallback {

    void onResult(String result);
}
