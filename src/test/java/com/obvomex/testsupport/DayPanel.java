package com.obvomex.testsupport;

import android.content.Intent;

import com.manbu.patient.R;
import com.obvomex.data.health.HealthRecord;

import com.obvomex.frame.UIFrame.main.MainActivity;
import com.obvomex.frame.UIFrame.main.PageMainShowToUserFragment;
import com.obvomex.frame.UIFrame.main.PageMoreFragment;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.util.ResponseParser;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/**
 * The day record panel of a logged-in user's main screen, and the record the server holds.
 */
public final class DayPanel {

    public final MainActivity main;

    public DayPanel(String phone) throws Exception {
        PageMoreFragment.clearInstance();
        // A loading dialog an earlier test left open belongs to a window that is gone.
        ReflectionHelpers.setStaticField(com.obvomex.util.DialogHelper.class, "currentDialog", null);
        Intent intent = Accounts.logIn(phone, "pass123");
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.weightLayout) != null;
            }
        });
        main.findViewById(R.id.main_tab_record).performClick();
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                PageMainShowToUserFragment page = Accounts.page(main, PageMainShowToUserFragment.class);
                return page != null && ReflectionHelpers.getField(page, "pageRecord") != null;
            }
        });
    }

    /** Taps a tile or row of the panel and returns the editor's intent. */
    public Intent open(int id, Class<?> editor) throws Exception {
        main.findViewById(id).performClick();
        return Wait.started(editor);
    }

    /** The day's record as the server holds it, read with the app's parser. */
    public static HealthRecord record(String date) throws Exception {
        Replies replies = new Replies();
        com.obvomex.frame.http.RequestHelper.getWithCallback(ApiUrls.getIllnessDataByDateUrl()
                + "?illnessID=" + ApiUrls.illnessId + "&date=" + date + "&version=2", replies);
        return (HealthRecord) ResponseParser.parseInfomationByDate(replies.next());
    }
}
