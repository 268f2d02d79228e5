/*
 * Runs as a started service that reacts only to intents with the action update_new_version_app. It
 * reads a UiFrameInfo from the "update" extra and shows a LoadingDialog with the joined
 * description lines and the version name. The isForce extra is passed through to the dialog. The
 * dialog's click listener opens the APK URL in whatever activity handles ACTION_VIEW. Binding is
 * not supported.
 */
package com.obvomex.frame.UpdateApp;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.view.View;

import com.obvomex.frame.UIFrame.UiFrameInfo;
import com.obvomex.views.LoadingDialog;

import java.util.List;

/**
 * Background service that shows update dialog when new version is available.
 */
public class UpdateService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "update_new_version_app".equals(intent.getAction())) {
            // Precondition: a matching intent must carry the "update" extra, because uiFrameInfo
            // is dereferenced just below without a null check.
            UiFrameInfo uiFrameInfo = intent.getParcelableExtra("update");
            boolean force = intent.getBooleanExtra("isForce", false);

            // build message
            String message = "" + uiFrameInfo.getVersionName();
            String description = buildDescription(uiFrameInfo);

            // show dialog
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDownloadUrl(uiFrameInfo);
                }
            };

            LoadingDialog.showIndicateDialog(getApplicationContext(), description, message, listener, force);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Appends a newline after every description line, so the lines "a" and "b" give "a\nb\n". An
     * empty list yields an empty string.
     */
    public String buildDescription(UiFrameInfo uiFrameInfo) {
        List<String> descriptions = uiFrameInfo.getDescriptions();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < descriptions.size(); i++) {
            buffer.append(descriptions.get(i) + "\n");
        }
        String descriptionStr = buffer.toString();
        return descriptionStr == null ? "" : descriptionStr;
    }

    public void openDownloadUrl(UiFrameInfo uiFrameInfo) {
        Intent down = new Intent();
        down.setAction(Intent.ACTION_VIEW);
        String apkUrl = uiFrameInfo.getApkUrl();
        if (apkUrl != null) {
            Uri uri = Uri.parse(apkUrl);
            if (uri != null) {
                // A service has no activity task of its own, so starting an activity from it
                // requires FLAG_ACTIVITY_NEW_TASK.
                down.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                down.setData(uri);
                startActivity(down);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is used only through
        // startService-style intents handled in onStartCommand.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
