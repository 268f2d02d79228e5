package com.obvomex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvomex.frame.LoginFrame.ManBuWelcomeStartActivity;
import com.obvomex.testsupport.StubServerProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the program as its users would here: the stand-in server, then the launcher screen, and
 * prints the texts that the screen shows. Run only by name: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        StubServerProcess.ensureStarted();
        ManBuWelcomeStartActivity launcher = Robolectric.buildActivity(ManBuWelcomeStartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        print(launcher.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.length() > 0) {
                System.out.println(text.getText());
            } else if (text.getHint() != null) {
                System.out.println("[" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
