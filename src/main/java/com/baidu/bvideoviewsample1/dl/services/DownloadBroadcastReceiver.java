/*
 * Listens for the download manager's broadcasts, keeps a local mirror list of DownloadInfo
 * records, and hands each event to an abstract callback for a subclass. registerReceiver
 * subscribes to DownloadManager.BROADCAST_ADDR and then asks the service to start. onReceive
 * dispatches on the integer "type" extra. It first updates downloadInfoList (add on 6, drop on 1,
 * 4 and 9, status copy on 10) and then calls the matching hook, so the subclass sees the list
 * already updated.
 */
package com.baidu.bvideoviewsample1.dl.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public abstract class DownloadBroadcastReceiver extends BroadcastReceiver {

    /**
     * Entries are matched by DownloadInfo.id. The add path skips ids already present, so each id
     * appears at most once.
     */
    public List<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();

    public DownloadBroadcastReceiver() {
    }

    public void registerReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.BROADCAST_ADDR);
        // RECEIVER_NOT_EXPORTED exists from API 33 and keeps other apps from delivering to this
        // receiver. DownloadManager's own broadcasts still arrive, because they are addressed to
        // this package with setPackage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }

        // The receiver is registered first and the service started after, so broadcasts sent once
        // the service runs find the receiver already in place.
        DownloadManager.startDownloadService(context);
    }

    /**
     * Must use the same Context as registerReceiver. Android throws IllegalArgumentException if
     * the receiver is not registered there.
     */
    public void unregisterReceiver(Context context) {
        context.unregisterReceiver(this);
    }

    /**
     * Matches by id only and removes the first match. It breaks at once because going on with the
     * for-each iterator after remove would throw ConcurrentModificationException.
     */
    private void removeDownloadInfo(DownloadInfo info) {
        for (DownloadInfo v : downloadInfoList) {
            if (v.id == info.id) {
                downloadInfoList.remove(v);
                break;
            }
        }
    }

    /**
     * Copies only status. Size and speed fields on the stored entry keep their old values.
     */
    private void updateDownloadInfoStatus(DownloadInfo info) {
        for (DownloadInfo v : downloadInfoList) {
            if (v.id == info.id) {
                v.status = info.status;
                break;
            }
        }
    }

    public boolean haveDownloadInfo(int id) {

        for (DownloadInfo v : downloadInfoList) {
            if (v.id == id) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null)
            return;
        String action = intent.getAction();
        if (!action.equals(DownloadManager.BROADCAST_ADDR))
            return;
        // The extra defaults to -1 when absent, which falls to default and does nothing.
        int type = intent.getIntExtra("type", -1);
        DownloadInfo info;
        switch (type) {
            case 0:// update progress
                info = (DownloadInfo) intent.getSerializableExtra("info");
                if (info != null) {
                    updateProcess(info);
                }
                break;
            // addTask is called even for an id already held. Re-broadcasts such as
            // reBroadcastAddAllTask therefore reach the subclass again without adding a duplicate
            // list entry.
            case 6:// add task
                info = (DownloadInfo) intent.getSerializableExtra("info");
                if (info != null) {
                    if (!haveDownloadInfo(info.id)) {
                        downloadInfoList.add(info);
                    }
                    addTask(info);
                }
                break;
            case 1:// task complete
                info = (DownloadInfo) intent.getSerializableExtra("info");
                if (info != null) {
                    removeDownloadInfo(info);
                    completeTask(info);
                }
                break;
            case 4:// task removed
                info = (DownloadInfo) intent.getSerializableExtra("info");
                if (info != null) {
                    removeDownloadInfo(info);
                    delTask(info);
                }
                break;
            case 9:// task error
                info = (DownloadInfo) intent.getSerializableExtra("info");
                removeDownloadInfo(info);
                errorTask(info);
                break;
            case 10:// status changed
                info = (DownloadInfo) intent.getSerializableExtra("info");
                if (info != null) {
                    updateDownloadInfoStatus(info);
                    changeStatus(info);
                }
                break;
            // Type 11 carries no info and calls no hook; it only logs.
            case 11:// pause
                System.out.println("PUASE ALLL...............");
                break;
            default:
                break;
        }
    }

    /**
     * The abstract hooks run on the main thread, since the receiver is registered without a
     * Handler, and after the list update in onReceive.
     */
    public abstract void updateProcess(DownloadInfo info);

    public abstract void changeStatus(DownloadInfo info);

    public abstract void addTask(DownloadInfo downloadInfo);

    public abstract void completeTask(DownloadInfo downloadInfo);

    public abstract void delTask(DownloadInfo downloadInfo);

    public abstract void errorTask(DownloadInfo info);

}
