/*
 * A started service that waits, then launches the launch intent of a package named in its start
 * intent and stops itself. The "Delayed" extra sets the wait in milliseconds (default 2000), and
 * "PackageName" names the package.
 */
package com.zenmelin.wanya.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

public class killSelfService extends Service {

    private String packageName;
    private static long delayMillis = 2000;
    private Handler handler = new Handler();

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent, as on a restart by the system, stops the service at once with no
        // relaunch.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        delayMillis = intent.getLongExtra("Delayed", 2000);
        packageName = intent.getStringExtra("PackageName");
        final String launchPackage = packageName;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = getPackageManager().getLaunchIntentForPackage(launchPackage);
                startActivity(intent);
                stopSelf();
            }
        }, delayMillis);

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
