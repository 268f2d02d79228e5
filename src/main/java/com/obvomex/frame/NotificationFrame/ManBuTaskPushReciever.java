/*
 * Handles push broadcasts whose "action" extra is 10001. It decodes the payload into
 * PassThroughData and acts on its task type: two types refresh the home page's tasks and "logOut"
 * exits the app. The task id becomes the notification text. When that id is present, the receiver
 * refetches the task list for the current illness id when the page is alive, then broadcasts a
 * refresh. Any other action is ignored.
 */
package com.obvomex.frame.NotificationFrame;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.manbu.patient.R;
import com.obvomex.Core.ECApplication;
import com.obvomex.frame.LoginFrame.ManBuWelcomeStartActivity;
import com.obvomex.frame.UIFrame.main.MainActivity;
import com.obvomex.frame.UIFrame.main.PageIndexFragment;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.task.PassThroughData;
import com.obvomex.util.AppInfo;
import com.obvomex.util.DialogManager;
import com.obvomex.util.HttpUtil;
import com.obvomex.util.ResponseParser;
import com.obvomex.util.notification.PushNotifier;

public class ManBuTaskPushReciever extends BroadcastReceiver{
	private String payload = "";//透传消息返回

    private static  int priority = 4;
    private PassThroughData pushMessage;
    @SuppressLint("ServiceCast")
    private String content = "";

	@Override
	public void onReceive(final Context context, Intent intent) {
        Bundle taskBundle = intent.getExtras();
        // Both are reset on every broadcast so that a task id from an earlier message is never
        // shown again.
        pushMessage = new PassThroughData();
        content = "";

		switch (taskBundle.getInt("action")) {
            case 10001://透传
                if (taskBundle.getByteArray("payload") != null) {
                    // Decodes with the platform default charset, which is UTF-8 on Android.
                    payload = new String(taskBundle.getByteArray("payload"));
                     if (payload != null && !payload.equals("")){
                         // The result replaces pushMessage; a null result skips all task-type
                         // handling and leaves content empty.
                         pushMessage = pushMessage.parseEntity(payload);
                           if(pushMessage!=null){
                                if(pushMessage.getTaskType().equals("doctorDealYouRequest")){
                                    if(PageIndexFragment.hasInstance() ){
                                        PageIndexFragment.getInstance().refreshTasks();
                                    }
                                }

                                if(pushMessage.getTaskType().equals("upDateTask")){
                                    if(PageIndexFragment.hasInstance() ){
                                        PageIndexFragment.getInstance().refreshTasks();
                                    }
                                }

                                if(pushMessage.getTaskType().equals("logOut")){
                                    ECApplication.getInstance().exitApp();
                                }
                               content = pushMessage.getTaskId();
                           }
                        // This break leaves the switch, so an empty task id also skips the
                        // task-list refetch below. For example, a "logOut" message without a task
                        // id exits the app and does nothing else.
                        if(TextUtils.isEmpty(content)) break;
                         // While the app is running, a notification appears only when it is not
                         // in the foreground. Otherwise tapping it opens the welcome screen.
                         if(AppInfo.isAppRunning()) {
                             if (!AppInfo.isAppInForeground()) {
                                 Intent intent1 = new Intent(context, MainActivity.class);
                                 // The extra "jumpFlag" with value "pageIndexFragment" tells
                                 // MainActivity which page to show when the notification is
                                 // tapped.
                                 intent1.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                                 intent1.putExtra("jumpFlag", "pageIndexFragment");
                                 new PushNotifier(context).showNotification(true, intent1,
                                         "健康助手", content, R.drawable.ic_launcher);
                             }
                         }else{
                             Intent intent1 = new Intent(context, ManBuWelcomeStartActivity.class);
                             new PushNotifier(context).showNotification(true, intent1,
                                     "健康助手", content, R.drawable.ic_launcher);
                         }
                     }


                    // Reached after a notification is shown, or when the payload string is empty;
                    // it needs only non-null payload bytes.
                    if (PageIndexFragment.hasInstance()) {
                        final PageIndexFragment pageFragment = PageIndexFragment.getInstance();
                            if(pageFragment.taskList!=null){
                                // The list is cleared before the request. The reply fills
                                // taskData, not taskList, and a broadcast tells listeners to
                                // rebuild.
                                pageFragment.taskList.clear();

                                RequestHelper.getWithCallback(ApiUrls.getTaskUrl() + ApiUrls.illnessId, new HttpUtil.StringCallback() {
                                    @Override
                                    public void onRequestComplete(String result) {
                                        // A null or "false" reply returns without broadcasting, so
                                        // the cleared list stays empty until another refresh.
                                        if(null==result||result.equals("false")) return;
                                        PageIndexFragment.getInstance().taskData = ResponseParser.parseTasks(result);
                                        DialogManager.sendBroadcastAction(context, ApiUrls.ACTION_GETUI_REFRESH_TASKLIST);
                                    }
                                });
                            }
                    }
                }
                break;
		default:
			break;
		}
	}


}
