/*
 * Turns the app's asynchronous HttpUtil callbacks into blocking reads. Each onRequestComplete, on
 * whatever worker thread it runs, adds one reply to a thread-safe queue, and next() takes replies
 * in arrival order.
 */
package com.obvomex.testsupport;

import com.obvomex.util.HttpUtil;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Collects the replies that the app's HttpUtil callbacks deliver on their worker threads.
 */
public class Replies implements HttpUtil.StringCallback {

    private final LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<String>();

    @Override
    public void onRequestComplete(String result) {
        // LinkedBlockingQueue rejects null, so a null result is stored as the text "null" and
        // still counts as one reply.
        queue.add(result == null ? "null" : result);
    }

    public String next() throws InterruptedException {
        // Waits up to 20 seconds; when no reply arrives, the test fails instead of hanging.
        String reply = queue.poll(20, TimeUnit.SECONDS);
        if (reply == null) {
            throw new AssertionError("no reply");
        }
        return reply;
    }
}
