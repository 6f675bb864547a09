/*
 * Sets up the notification channel for chat messages and keeps the notification, audio and
 * vibrator system services.
 */
package com.zenmelin.app.chat.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Vibrator;

public class EaseNotifier {

    public static final String CHANNEL_ID = "zenmelin_lrs_ease_im";

    private static final int DEFAULT_CODE = 520;

    private Context context;

    private final NotificationManager notificationManager;

    private final AudioManager audioManager;

    private final Vibrator vibrator;

    public EaseNotifier(Context context) {
        // Holding the application context keeps this object from keeping an Activity alive.
        this.context = context.getApplicationContext();
        this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android 8.0, so earlier versions skip channel
        // creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "消息服务", NotificationManager.IMPORTANCE_DEFAULT);
            // The pattern is in milliseconds: wait 0, vibrate 180, pause 80, vibrate 120. Android
            // ignores changes to it once a channel with this id exists.
            channel.setVibrationPattern(new long[]{0, 180, 80, 120});
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
    }

}
