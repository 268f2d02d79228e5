package com.obvomex.frame.config;

/**
 * Answer of an asynchronous step: an object, or a string such as the button a dialog was closed
 * with. Implementers override the one they wait for.
 */
public abstract class ObjectCallback {

    public void onObjectResult(Object result) {
    }

    public void onResult(String result) {
    }
}
