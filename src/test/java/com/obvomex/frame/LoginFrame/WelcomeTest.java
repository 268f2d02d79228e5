/*
 * Exercises the welcome screen's entry paths: phone and password login, guest entry, the first-run
 * guide, a saved login, the kicked-off notice and the protocol link. Each test seeds preferences
 * through PrefsUtil before building ManBuWelcomeStartActivity. naviCount 0 opens the guide, and
 * the tests that want no guide set it to 1. Results are checked through the intent that
 * Wait.started returns, static ApiUrls fields, stored preferences or the latest Robolectric alert
 * dialog. The tap helper sends a touch at a chosen x inside a view, which is used to hit or miss
 * the phone field's clear icon.
 */
package com.obvomex.frame.LoginFrame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.webkit.WebView;
import android.widget.TextView;

import com.manbu.patient.R;
import com.obvomex.frame.UIFrame.main.MainActivity;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.medicalhistory.SwipeBackMedicalHistoryActivity;
import com.obvomex.testsupport.Accounts;
import com.obvomex.testsupport.NoCrash;
import com.obvomex.testsupport.Wait;
import com.obvomex.util.PrefsUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;


@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    @Rule
    public final NoCrash noCrash = new NoCrash();

    /**
     * Shared context for reading and writing preferences and for looking up string resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();


    @Test
    public void logsInWithPhoneAndPassword() throws Exception {
        // The account must exist on the server before the login below can succeed.
        Accounts.register("13700000001", "pass123");
        PrefsUtil.put(app, "naviCount", 1);
        ManBuWelcomeStartActivity welcome = Robolectric.buildActivity(ManBuWelcomeStartActivity.class).setup().get();
        EditText phone = (EditText) welcome.findViewById(R.id.manbu_login_phoneNumber);
        phone.setText("13700000001");
        // A tap just left of the clear icon keeps the number; a tap on the icon empties the field.
        tap(phone, phone.getWidth() - phone.getTotalPaddingRight() - 5);
        assertEquals("13700000001", phone.getText().toString());
        // width - 5 falls inside the right padding, where the icon sits.
        tap(phone, phone.getWidth() - 5);
        assertEquals("", phone.getText().toString());
        // Typed again because the previous tap emptied the field.
        phone.setText("13700000001");
        ((EditText) welcome.findViewById(R.id.manbu_login_password)).setText("pass123");
        welcome.findViewById(R.id.login).performClick();
        // The started intent must carry the same illness ID that login stored in ApiUrls.
        Intent main = Wait.started(MainActivity.class);
        assertEquals(ApiUrls.illnessId, main.getStringExtra("illnessID"));
        // A real login must both set the done state and persist the login flag.
        assertEquals(ApiUrls.STATE_DONE, ApiUrls.currentState);
        assertEquals(true, PrefsUtil.get(app, "manBuUserLoginState", false));
    }

    /**
     * Builds each event at window coordinates, then removes the view's window offset with
     * offsetLocation. The event reaching the view therefore holds x and half the view's height,
     * the vertical middle, in the view's own coordinates.
     */
    private static void tap(View view, int x) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // DOWN then UP, in that order, so the view receives a complete tap rather than a press
        // alone.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(0, 0, action, at[0] + x, at[1] + view.getHeight() / 2, 0);
            event.offsetLocation(-at[0], -at[1]);
            view.dispatchTouchEvent(event);
        }
    }

    @Test
    public void guestEntersAsIdle() throws Exception {
        PrefsUtil.put(app, "naviCount", 1);
        ManBuWelcomeStartActivity welcome = Robolectric.buildActivity(ManBuWelcomeStartActivity.class).setup().get();
        welcome.findViewById(R.id.guestLogin).performClick();
        // The intent the welcome screen sent is used to build a real MainActivity, whose tabs can
        // then be clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Wait.started(MainActivity.class)).setup().get();
        assertEquals(ApiUrls.STATE_IDLE, ApiUrls.currentState);
        main.findViewById(R.id.main_tab_record).performClick();
        // For a guest, the record tab must raise an alert whose message equals guest_login_notice.
        // The null check covers polls made before any dialog exists.
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null && app.getString(R.string.guest_login_notice)
                        .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            }
        });
    }

    @Test
    public void firstRunGuideClosesOnATap() throws Exception {
        // 0 makes the screen open the first-run guide during setup.
        PrefsUtil.put(app, "naviCount", 0);
        ManBuWelcomeStartActivity welcome = Robolectric.buildActivity(ManBuWelcomeStartActivity.class).setup().get();
        // navigationPopup is a private field read by reflection, so renaming it in the activity
        // breaks this test.
        final PopupWindow guide = ReflectionHelpers.getField(welcome, "navigationPopup");
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return guide.isShowing();
            }
        });
        View content = guide.getContentView();
        // The popup's content is not laid out by the test environment, so it is measured and laid
        // out at 480x800 by hand before its children are reached.
        content.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 480, 800);
        // The ViewPager is expected as the first child of the startWelcomePage group.
        ViewPager pages = (ViewPager) ((android.view.ViewGroup) content.findViewById(R.id.startWelcomePage)).getChildAt(0);
        assertEquals(4, pages.getAdapter().getCount());
        // A click on the first page must close the guide and store naviCount 1.
        pages.getChildAt(0).performClick();
        assertEquals(false, guide.isShowing());
        assertEquals(1, PrefsUtil.get(app, "naviCount", 0));
    }

    @Test
    public void savedLoginOpensTheMainScreen() throws Exception {
        // A saved login flag, token and phone number must send the screen straight to MainActivity
        // with no clicks.
        PrefsUtil.put(app, "manBuUserLoginState", true);
        PrefsUtil.put(app, "API_LoginRecieve_Token", "saved-token");
        PrefsUtil.put(app, "userPhoneNumber", "13700000009");
        Robolectric.buildActivity(ManBuWelcomeStartActivity.class).setup();
        assertEquals("13700000009", Wait.started(MainActivity.class).getStringExtra("userPhoneNumber"));
        // The saved token is expected to end up in ApiUrls.pushChannel.
        assertEquals("saved-token", ApiUrls.pushChannel);
    }

    @Test
    public void kickedOffStartShowsTheNotice() throws Exception {
        PrefsUtil.put(app, "naviCount", 1);
        Intent intent = new Intent(app, ManBuWelcomeStartActivity.class).putExtra("isKickOff", true);
        // The isKickOff extra is what makes setup raise the notice dialog.
        Robolectric.buildActivity(ManBuWelcomeStartActivity.class, intent).setup();
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        // The notice text sits in a view of the dialog found by id, not in the dialog's message,
        // so getMessage would not find it.
        TextView notice = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.verifykickoffContent);
        assertEquals(true, notice.getText().toString().contains("在其他设备上登录"));
    }

    @Test
    public void protocolLinkShowsTheShippedPage() throws Exception {
        PrefsUtil.put(app, "naviCount", 1);
        ManBuWelcomeStartActivity welcome = Robolectric.buildActivity(ManBuWelcomeStartActivity.class).setup().get();
        welcome.findViewById(R.id.protocalTextTitle).performClick();
        Intent page = Wait.started(SwipeBackMedicalHistoryActivity.class);
        SwipeBackMedicalHistoryActivity screen = Robolectric.buildActivity(SwipeBackMedicalHistoryActivity.class, page).setup().get();
        WebView web = (WebView) screen.findViewById(R.id.simple_webview);
        // The protocol page is loaded from the app's assets, not from the network.
        assertEquals("file:///android_asset/obvomex_protocal.html", shadowOf(web).getLastLoadedUrl());
        // Opening the asset proves the file ships with the app. open throws IOException when it is
        // missing, which fails the test.
        app.getAssets().open("obvomex_protocal.html").close();
    }
}
