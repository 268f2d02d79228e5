package com.obvomex.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Idles the main looper until a condition holds, for work that the app does on its own threads.
 */
public final class Wait {

    private Wait() {
    }

    public static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(30);
        }
        throw new AssertionError("condition not reached");
    }

    /** Waits until the app starts a screen of the given class, and returns its intent. */
    public static Intent started(final Class<?> screen) throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final Intent[] found = {null};
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next;
                while (found[0] == null && (next = shadowOf(app).getNextStartedActivity()) != null) {
                    if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                        found[0] = next;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }
}
