/*
 * Posts a notification whose tap opens the given intent's activity. Each call gets a new id, so
 * notifications stack instead of replacing one another.
 */
package com.obvomex.util.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Posts a notification that opens the given screen when tapped.
 */
public class PushNotifier {

    private static final String CHANNEL = "manbu_push";
    /**
     * A static counter shared by every instance, so ids stay unique within the process.
     */
    private static int nextId = 1;
    private final Context context;

    public PushNotifier(Context context) {
        this.context = context;
    }

    public void showNotification(boolean autoCancel, Intent intent, String title, String text, int iconRes) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // From API 26 a notification needs a channel. Creating one with an existing id does
            // not duplicate it, but it does rename it to this title.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, title, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        // The id is also the request code, so FLAG_UPDATE_CURRENT does not overwrite an earlier
        // notification's pending intent when the intents compare equal.
        PendingIntent pending = PendingIntent.getActivity(context, nextId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(iconRes).setContentTitle(title).setContentText(text)
                .setAutoCancel(autoCancel).setContentIntent(pending);
        // Posts under the current id and then advances it, so the first id is 1.
        manager.notify(nextId++, builder.build());
    }
}
