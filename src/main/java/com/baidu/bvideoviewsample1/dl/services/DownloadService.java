/*
 * Passes each started command to the one DownloadManager of the application context, chosen by the
 * intent's integer type. The id extra is read once for the per-task commands and is -1 when
 * absent. The service never binds and stays sticky, so every command arrives through startService.
 */
package com.baidu.bvideoviewsample1.dl.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hands each command that DownloadManager's static helpers send on to the manager, by "type".
 */
public class DownloadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system restarts a sticky service with a null intent, and then there is nothing to
        // pass on.
        if (intent == null) {
            return START_STICKY;
        }
        DownloadManager manager = DownloadManager.getInstance(getApplicationContext());
        int id = intent.getIntExtra("id", -1);
        switch (intent.getIntExtra("type", -1)) {
            // A start while the manager already runs does not restart it. It only announces again
            // the tasks the manager holds.
            case 2:
                if (manager.isRunning()) {
                    manager.reBroadcastAddAllTask();
                } else {
                    manager.startManage();
                }
                break;
            case 6:
                // The info extra must be a serialized DownloadInfo. A missing extra reaches
                // addTask as null.
                manager.addTask((DownloadInfo) intent.getSerializableExtra("info"));
                break;
            case 3:
                manager.pauseTask(id);
                break;
            case 5:
                manager.continueTask(id);
                break;
            case 4:
                manager.removeTask(id);
                break;
            case 11:
                manager.pauseAllTask();
                break;
            case 7:
                manager.close();
                break;
            // Unknown or missing types are ignored, and the service still stays sticky.
            default:
                break;
        }
        return START_STICKY;
    }
}
