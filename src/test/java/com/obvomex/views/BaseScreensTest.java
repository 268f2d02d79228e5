/*
 * Exercises custom views and base screens under Robolectric: the number keypad typing into a set
 * of text views, a screen's failed load with its retry button, the slide switch opening on a tap,
 * and two swipe-back screens building their swipe layout. The views are placed in a bare Activity
 * so that they are attached and laid out as they would be in a screen.
 */
package com.obvomex.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.manbu.patient.R;
import com.obvomex.frame.LoginFrame.Manbu_LicenceNumberActivity;
import com.obvomex.frame.LoginFrame.SwipeBackForgetPasswordActivity;
import com.obvomex.frame.UIFrame.SlideSwitch;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.medicalhistory.ManbuMedicalHistoryClassificationClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

    @Test
    public void keypadTypesIntoTheFocusedField() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KanXueCustomKBDView keypad = new KanXueCustomKBDView(activity);
        KanXueKeyBoardTextView first = new KanXueKeyBoardTextView(activity);
        KanXueKeyBoardTextView second = new KanXueKeyBoardTextView(activity);
        LinearLayout root = new LinearLayout(activity);
        root.addView(first);
        root.addView(second);
        root.addView(keypad);
        activity.setContentView(root);
        // The keypad receives both fields in order, and the keys first go into the first field.
        keypad.setTextViews(new KanXueKeyBoardTextView[]{first, second});
        keypad.findViewById(R.id.bt_1).performClick();
        keypad.findViewById(R.id.bt_15).performClick();
        keypad.findViewById(R.id.bt_6).performClick();
        // The three keys clicked by id must leave exactly 1.5 in the first field.
        assertEquals("1.5", first.getText().toString());
        // After bt_12 the keys go to the second field: bt_2 and then bt_3 give 23, and bt_4
        // shortens it to 2, while the first field keeps 1.5.
        keypad.findViewById(R.id.bt_12).performClick();
        keypad.findViewById(R.id.bt_2).performClick();
        keypad.findViewById(R.id.bt_3).performClick();
        assertEquals("23", second.getText().toString());
        keypad.findViewById(R.id.bt_4).performClick();
        assertEquals("2", second.getText().toString());
        assertEquals("1.5", first.getText().toString());
    }

    @Test
    public void failedLoadOffersRetry() throws Exception {
        // Points the base URL at port 1 on localhost, where no server is expected, so the screen's
        // load fails.
        ApiUrls.baseUrl = "https://localhost:1";
        ManbuMedicalHistoryClassificationClass screen =
                Robolectric.buildActivity(ManbuMedicalHistoryClassificationClass.class).setup().get();
        Button retry = (Button) screen.findViewById(R.id.manbu_RefreshBtn);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.manbu_LoadingBaseLayout).getVisibility());
        // Polls for at most 200 rounds of 50 ms, about 10 seconds, idling the main looper each
        // round so that the failure callback can run, until the button reads 重试.
        for (int i = 0; i < 200 && !"重试".contentEquals(retry.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("重试", retry.getText().toString());
        // After the failure the progress bar is hidden, and clicking retry has to show it again as
        // a new load starts.
        assertEquals(View.GONE, screen.findViewById(R.id.manbu_ProgressBar).getVisibility());
        retry.performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.manbu_ProgressBar).getVisibility());
    }

    @Test
    public void slideSwitchOpensOnATap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SlideSwitch slide = new SlideSwitch(activity);
        final boolean[] opened = {false};
        slide.setSlideListener(new SlideSwitch.OnSlideListener() {
            @Override
            public void onOpened() {
                opened[0] = true;
            }

            @Override
            public void onClosed() {
            }
        });
        // A fixed 200x80 size gives the switch bounds that the tap at (10, 10) falls inside.
        activity.setContentView(slide, new android.view.ViewGroup.LayoutParams(200, 80));
        shadowOf(Looper.getMainLooper()).idle();
        long now = SystemClock.uptimeMillis();
        // A tap is a down and an up at the same point with no move between them.
        slide.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        // Idling for a second lets any delayed or animated open finish before onOpened is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(opened[0]);
    }

    @Test
    public void eachBaseScreenStarts() {
        // setup runs the lifecycle, and a non-null swipe-back layout shows that each screen set it
        // up during creation.
        assertNotNull(Robolectric.buildActivity(Manbu_LicenceNumberActivity.class).setup().get()
                .getSwipeBackLayout());
        assertNotNull(Robolectric.buildActivity(SwipeBackForgetPasswordActivity.class).setup().get()
                .getSwipeBackLayout());
    }
}
