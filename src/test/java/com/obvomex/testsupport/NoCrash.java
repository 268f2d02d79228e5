package com.obvomex.testsupport;

import org.junit.rules.ExternalResource;

/**
 * The app's CrashHandler ends the JVM on an uncaught exception; under test such an exception is
 * kept instead, and fails the test that caused it.
 */
public class NoCrash extends ExternalResource {

    private volatile Throwable crash;

    @Override
    protected void before() {
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable error) {
                error.printStackTrace();
                crash = error;
            }
        });
    }

    @Override
    protected void after() {
        if (crash != null) {
            throw new AssertionError("uncaught exception on a worker thread", crash);
        }
    }
}
