/*
 * Background worker that either fetches the watermark list or builds a watermarked share image for
 * a room, then reports the outcome as a MediaItem on the default EventBus. startShare and
 * startDownload pack the extras and use startForegroundService on Android O and later. onCreate
 * matches that by creating a notification channel and calling startForeground. onHandleIntent
 * routes on the onlyDownload extra, and the running flag drops a request that arrives before an
 * earlier one has reached a callback.
 */
package com.zenmelin.wanya.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zenmelin.wanya.event.MediaItem;
import com.zenmelin.wanya.util.WatermarkUtil;
import com.zenmelin.wanya.manager.ServerUrls;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ShareService extends IntentService {

    private static final String CHANNEL_DOWNLOAD = "wy_share_download";
    /**
     * Private, so only startShare sets the platform; startDownload leaves it out, and download
     * events carry a null platform.
     */
    private static final String EXTRA_PLATFORM = "platform";

    public static final String EXTRA_ROOM_NO = "roomNo";
    public static final String EXTRA_PASSWORD = "password";
    public static final String EXTRA_NICKNAME = "nickname";
    private static final String EXTRA_DRAW_NICKNAME = "drawnickname";
    public static final String EXTRA_ONLY_DOWNLOAD = "onlyDownload";
    public static final String EXTRA_GAME_NAME = "gameName";

    /**
     * Computed once when the service is constructed and passed as the path argument to both
     * WatermarkUtil calls.
     */
    private String shareJsonPath = ServerUrls.getInstance().buildWanyaUrl("share_json.txt");
    /**
     * Set before a request subscribes and cleared in every callback; while it is true, both
     * handlers return without work and without posting an event.
     */
    private boolean running;

    public ShareService() {
        super("shareService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A service started with startForegroundService has to call startForeground soon after, so
        // the channel and a blank notification are created here under the same version check the
        // start helpers use.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_DOWNLOAD, "功能服务", NotificationManager.IMPORTANCE_HIGH);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
            Notification notification = new Notification.Builder(getApplicationContext(), CHANNEL_DOWNLOAD)
                    .build();
            startForeground(1, notification);
        }
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null) {
            // Defaults to true, so an intent without this extra is treated as a download request.
            boolean onlyDownload = intent.getBooleanExtra(EXTRA_ONLY_DOWNLOAD, true);
            if (onlyDownload) {
                handleDownload(intent);
            } else {
                handleShare(intent);
            }
        }
    }

    private void handleShare(Intent intent) {
        if (!running) {
            running = true;
            final String platform = intent.getStringExtra(EXTRA_PLATFORM);
            String roomNo = intent.getStringExtra(EXTRA_ROOM_NO);
            String password = intent.getStringExtra(EXTRA_PASSWORD);
            String nickname = intent.getStringExtra(EXTRA_NICKNAME);
            String gameName = intent.getStringExtra(EXTRA_GAME_NAME);
            boolean drawNickname = intent.getBooleanExtra(EXTRA_DRAW_NICKNAME, false);
            // The success and error callbacks each post a MediaItem, with the image on success and
            // null on failure; the completion action only clears the flag.
            WatermarkUtil.createShareImage(gameName, getApplicationContext(), shareJsonPath, nickname, roomNo, password, drawNickname)
                    .subscribe(new Consumer<WatermarkUtil.WatermarkImage>() {
                        @Override
                        public void accept(@NonNull WatermarkUtil.WatermarkImage watermarkImage) throws Exception {
                            running = false;
                            // The second argument equals this path's onlyDownload value and the
                            // third is true here and false in the error callback, so subscribers
                            // can tell mode and outcome apart.
                            EventBus.getDefault().post(new MediaItem(platform, false, true, watermarkImage, false));
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            running = false;
                            EventBus.getDefault().post(new MediaItem(platform, false, false, null, false));
                        }
                    }, new Action() {
                        @Override
                        public void run() throws Exception {
                            running = false;
                        }
                    });
        }
    }

    private void handleDownload(Intent intent) {
        if (!running) {
            running = true;
            final String platform = intent.getStringExtra(EXTRA_PLATFORM);
            WatermarkUtil.getWatermarks(getApplicationContext(), shareJsonPath)
                    .subscribe(new Consumer<List<WatermarkUtil.WatermarkImage>>() {
                        @Override
                        public void accept(@NonNull List<WatermarkUtil.WatermarkImage> watermarkImages) throws Exception {
                            running = false;
                            // The fetched list itself is not posted; subscribers receive only the
                            // platform and the two flags.
                            EventBus.getDefault().post(new MediaItem(platform, true, true));
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            running = false;
                            EventBus.getDefault().post(new MediaItem(platform, true, false));
                        }
                    }, new Action() {
                        @Override
                        public void run() throws Exception {
                            running = false;
                        }
                    });
        }
    }

    public static void startShare(String gameName, Context context, String roomNo, String password, String nickname, String platform, boolean drawNickname) {
        Intent intent = new Intent(context, ShareService.class);
        // false selects handleShare; every other extra that handleShare reads is set below.
        intent.putExtra(EXTRA_ONLY_DOWNLOAD, false);
        intent.putExtra(EXTRA_ROOM_NO, roomNo);
        intent.putExtra(EXTRA_PASSWORD, password);
        intent.putExtra(EXTRA_NICKNAME, nickname);
        intent.putExtra(EXTRA_PLATFORM, platform);
        intent.putExtra(EXTRA_GAME_NAME, gameName);
        intent.putExtra(EXTRA_DRAW_NICKNAME, drawNickname);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void startDownload(Context context) {
        Intent intent = new Intent(context, ShareService.class);
        // Only the mode is set, so handleDownload runs with no platform.
        intent.putExtra(EXTRA_ONLY_DOWNLOAD, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
