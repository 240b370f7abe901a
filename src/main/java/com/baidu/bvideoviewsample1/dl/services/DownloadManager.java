/*
 * Runs the download queue as one long-lived thread, with a one-thread executor for the tasks
 * themselves. Tasks live in mMapTasks keyed by id. run() polls about once a second, starts the
 * next waiting task when fewer than MAX_DOWNLOAD_THREAD_COUNT are downloading, and sends running
 * tasks back to waiting when the network type is not allowed. Each status change is broadcast to
 * BROADCAST_ADDR and saved through DownloadConfig. Static helpers package commands as typed
 * intents addressed to the service. startManage must run once before the queue moves; close stops
 * the loop and ends the process.
 */
package com.baidu.bvideoviewsample1.dl.services;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.baidu.bvideoviewsample1.dl.utils.StorageUtils;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager extends Thread {
    public static final String BROADCAST_ADDR = "com.baidu.bvideoviewsample1.download.broadcast.addr";
    public static final String BROADCAST_UPDATA = "com.baidu.bvideoviewsample1.download.broadcast.updata";
    public static final String SERVICE_NAME = "com.baidu.bvideoviewsample1.dl.services.DownloadService";
    public static final int NETWORK_MOBILE = 1;
    public static final int NETWORK_WIFI = 2;
    /**
     * This single slot sizes both the executor and the running-task cap checked in run(), so at
     * most one task downloads at a time.
     */
    private static final int MAX_DOWNLOAD_THREAD_COUNT = 1;
    /**
     * addTask refuses new tasks once the map holds this many, counting tasks in every status.
     */
    private static final int MAX_TASK_COUNT = 800;
    private static ExecutorService exec = Executors
            .newFixedThreadPool(MAX_DOWNLOAD_THREAD_COUNT);
    private static DownloadManager instance;
    /**
     * Set by eagleStop and cleared by eagleStart. While set, run() stops the service and exits
     * once every task in the map is paused.
     */
    private static boolean bEagleStop = false;
    private transient ConnectivityManager connectivityManager;
    private Map<Integer, DownloadTask> mMapTasks;
    private Context mContext;
    private DownloadConfig downloadConfig;
    /**
     * Bit mask of NETWORK_MOBILE and NETWORK_WIFI; -1 allows any connected network.
     */
    private int allowedNetworkTypes = -1;
    /**
     * volatile because close() clears it from another thread while run() polls it.
     */
    private volatile Boolean isRunning = false;

    /**
     * Private so that getInstance keeps one manager, holding the first Context given.
     */
    private DownloadManager(Context context) {
        mContext = context;
        downloadConfig = DownloadConfig.getInstance(context);
        mMapTasks = new ConcurrentHashMap<Integer, DownloadTask>();
    }

    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    /**
     * Thread.start may run only once per thread object, so a second call throws
     * IllegalThreadStateException. Saved unfinished tasks are queued right after the loop starts.
     */
    public void startManage() {
        isRunning = true;

        Log.i("dl.start", "");
        start();
        checkUncompleteTasks();
    }
    /**
     * Only tasks in status 1 are cancelled; waiting and paused tasks stay in the map untouched.
     */
    private synchronized void cancelAllDownloadingTask() {
        for (int k : mMapTasks.keySet()) {
            DownloadTask task = mMapTasks.get(k);
            if (task.getDLStatus() == 1) {
                task.onCancelled();
            }
        }
    }

    /**
     * Order matters. Clearing isRunning lets run() leave its loop at its next check, join waits
     * for that, running tasks are then cancelled, and finally the process is killed. Nothing after
     * this call runs in the process.
     */
    public void close() {
        Log.i("dl.close", "start");
        isRunning = false;
        try {
            join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        cancelAllDownloadingTask();

        Log.i("dl.close", "stop");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public boolean isRunning() {
        return isRunning;
    }

    private void waiting() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private int getTaskCount(int status) {
        int count = 0;
        for (int k : mMapTasks.keySet()) {
            if (mMapTasks.get(k).getDLStatus() == status) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the first waiting task in the map's key iteration order. For a ConcurrentHashMap
     * that order follows hashing, not insertion order.
     */
    private DownloadTask getNextWaitingTask() {
        for (int k : mMapTasks.keySet()) {
            DownloadTask task = mMapTasks.get(k);
            if (task.getDLStatus() == 0) {
                return task;
            }
        }

        return null;
    }

    // status 0 = waiting, 1 = downloading, 2 = paused
    private int getDownloadingTaskCount() {
        return getTaskCount(1);
    }

    public int getQueueTaskCount() {
        return getTaskCount(0);
    }

    public int getPausingTaskCount() {
        return getTaskCount(2);
    }

    public void run() {
        super.run();

        while (isRunning) {
            int downloadingCount = getDownloadingTaskCount();
            // Example: with eagleStop set and three tasks all paused, 3 == 3, so the service is
            // told to stop and the loop ends. An empty map also passes, since 0 == 0.
            if (bEagleStop && getTaskCount(2) == mMapTasks.size()) {
                Log.i("dl.stop", "");
                stopDownloadService(mContext);
                break;
            }

            // With no allowed network, each running task is cancelled and replaced by a new task
            // object for the same info, set back to waiting. It restarts from that fresh object
            // once the network is allowed again.
            if (checkIsNetworkTypeAllowed() == false) {
                if (downloadingCount > 0) {
                    for (int k : mMapTasks.keySet()) {
                        DownloadTask task = mMapTasks.get(k);
                        if (mMapTasks.get(k).getDLStatus() == 1) {
                            try {
                                task.onCancelled();
                                task = newDownloadTask(task.getDownloadInfo());
                                // ConcurrentHashMap allows put during keySet iteration. Replacing
                                // the value under an existing key does not disturb the loop.
                                mMapTasks.put(task.getDownloadInfo().id, task);
                                changeTaskStatus(task, 0);
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                waiting();
                continue;
            }

            // With one slot, any running task makes the loop sleep a second and check again.
            if (downloadingCount >= MAX_DOWNLOAD_THREAD_COUNT) {
                waiting();
                continue;
            } else {
                DownloadTask task = getNextWaitingTask();
                if (task == null) {
                    waiting();
                    continue;

                } else {
                    // Marked running before execution so the next pass counts it and does not
                    // start another. Under the lock, and only while the map still holds it, so a
                    // pause or removal in between is not undone.
                    synchronized (this) {
                        if (mMapTasks.get(task.getID()) == task) {
                            changeTaskStatus(task, 1);
                            execTask(task);
                        }
                    }

                }
            }

        }

        isRunning = false;
    }

    /**
     * Every status change runs three steps in order: set the status, broadcast type 10 to
     * receivers, then save the record through DownloadConfig.
     */
    private void changeTaskStatus(DownloadTask task, int status) {
        if (task == null)
            return;

        task.setDLStatus(status);
        sendBroadcastDownloadInfo(10,
                task.getDownloadInfo());
        downloadConfig.storeDownloadInfo(task.getDownloadInfo());
    }

    /**
     * The checks run in order and show a toast for the first that fails: SD card absent, SD card
     * not writable, then the map already holding MAX_TASK_COUNT tasks.
     */
    public void addTask(DownloadInfo info) {
        if (StorageUtils.isSDCardPresent() == false) {
            Toast.makeText(mContext, "未发现SD卡", Toast.LENGTH_LONG)
                    .show();

        } else if (StorageUtils.isSdCardWritable() == false) {
            Toast.makeText(mContext, "SD卡不能读写", Toast.LENGTH_LONG)
                    .show();

        } else if (getTotalTaskCount() >= MAX_TASK_COUNT) {
            Toast.makeText(mContext, "任务列表已满", Toast.LENGTH_LONG)
                    .show();

        } else {
            try {
                // A MalformedURLException from building the task is only printed, so a bad url
                // adds nothing and sends no broadcast.
                addTask(newDownloadTask(info));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }

    private void execTask(DownloadTask task) {
        Log.i("dl.run", task.getUrl());
        // executeOnExecutor is used where the platform offers it, placing the task on this class's
        // one-thread pool. Older versions fall back to execute.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            task.executeOnExecutor(exec);
        } else {
            task.execute();
        }
    }

    /**
     * A task arriving as downloading (1), such as one saved while running, is reset to waiting so
     * run() starts it again. put replaces any task already held under the same id.
     */
    private void addTask(DownloadTask task) {
        Log.i("dl.add", task.getUrl());
        if (task.getDLStatus() == 1) {
            task.setDLStatus(0);
        }
        mMapTasks.put(task.getID(), task);
        sendBroadcastDownloadInfo(6,
                task.getDownloadInfo());
    }

    private static void putExtraDownloadInfo(Intent intent, DownloadInfo info) {
        Bundle bd = new Bundle();
        bd.putSerializable("info", info);
        intent.putExtras(bd);
    }

    /**
     * setPackage limits delivery to receivers in this app. The type extra selects the event that
     * DownloadBroadcastReceiver.onReceive acts on.
     */
    private void sendBroadcastDownloadInfo(int type, DownloadInfo info) {
        Intent intent = new Intent(BROADCAST_ADDR);
        intent.setPackage(mContext.getPackageName());
        intent.putExtra("type", type);
        putExtraDownloadInfo(intent, info);
        mContext.sendBroadcast(intent);
    }

    /**
     * Sends an add event (6) for every task so a newly registered receiver can rebuild its list.
     * Receivers skip ids they already hold.
     */
    public void reBroadcastAddAllTask() {

        for (int k : mMapTasks.keySet()) {
            sendBroadcastDownloadInfo(6,
                    mMapTasks.get(k).getDownloadInfo());
        }
    }

    /**
     * Checks the key set, so a task in any status counts.
     */
    public synchronized boolean containTask(int gameID) {

        return mMapTasks.containsKey(gameID);
    }

    public int getTotalTaskCount() {

        return mMapTasks.size();
    }

    /**
     * Takes a snapshot of the keys at call time, in the map's iteration order. Tasks added later
     * are not included.
     */
    public int[] getTotalTaskGameID() {
        List<Integer> keys = new ArrayList<Integer>(mMapTasks.keySet());
        int[] ids = new int[keys.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = keys.get(i);
        }
        return ids;
    }

    /**
     * Re-adds every saved record through addTask, so the SD-card checks and the task limit apply
     * to restored tasks too.
     */
    public void checkUncompleteTasks() {
        List<DownloadInfo> infoList = downloadConfig.getDownloadInfoList();
        for (DownloadInfo v : infoList) {
            addTask(v);
        }
    }

    /**
     * An unknown id is ignored.
     */
    public synchronized void pauseTask(int id) {
        DownloadTask task = mMapTasks.get(id);
        if (task != null) {
            Log.i("dl.pause", task.getUrl());
            pauseTask(task);
        }
    }
    /**
     * Every task is cancelled and replaced as paused, whatever its status. pauseTask's put changes
     * the map during this keySet loop, which ConcurrentHashMap allows.
     */
    public synchronized void pauseAllTask() {
        for (int k : mMapTasks.keySet()) {
            DownloadTask task = mMapTasks.get(k);
            System.out.println("STOP ALL................");
            pauseTask(task);
        }
    }

    /**
     * Steps run in order: cancel, drop the saved record, remove from the map, then broadcast type
     * 4. The broadcast carries the removed task's info so receivers can match its id.
     */
    public synchronized void removeTask(int id) {
        DownloadTask task = mMapTasks.get(id);
        if (task != null) {
            task.onCancelled();
            downloadConfig.removeDownloadInfo(task.getDownloadInfo());
            mMapTasks.remove(task.getID());
            sendBroadcastDownloadInfo(4,
                    task.getDownloadInfo());
        }
    }

    public synchronized void continueTask(int id) {
        DownloadTask task = mMapTasks.get(id);
        if (task != null) {
            continueTask(task);
        }
    }

    /**
     * Cancels the task and builds a new task object for the same info in status 2. That object is
     * saved and broadcast before it replaces the old one in the map. run() starts only status 0,
     * so the task stays idle until continueTask sets it back to waiting.
     */
    private synchronized void pauseTask(DownloadTask task) {
        if (task != null) {
            task.onCancelled();
            try {
                task = newDownloadTask(task.getDownloadInfo());
                changeTaskStatus(task, 2);
                mMapTasks.put(task.getID(), task);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only a paused task moves back to waiting; a waiting or running task is left alone.
     */
    private synchronized void continueTask(DownloadTask task) {
        if (task.getDLStatus() == 2) {
            changeTaskStatus(task, 0);
        }
    }

    /**
     * Reached from each task's finishDownload listener. The saved record and the map entry go
     * before the type 1 broadcast.
     */
    public synchronized void completeTask(DownloadTask task) {

        downloadConfig.removeDownloadInfo(task.getDownloadInfo());
        mMapTasks.remove(task.getID());
        sendBroadcastDownloadInfo(1,
                task.getDownloadInfo());
    }

    /**
     * Each task gets its own listener. It routes progress (broadcast 0), completion (completeTask)
     * and errors (broadcast 9) back into this manager's map, storage and broadcasts.
     */
    private DownloadTask newDownloadTask(DownloadInfo info)
            throws MalformedURLException {

        DownloadTaskListener taskListener = new DownloadTaskListener() {

            public void updateProcess(DownloadTask task) {
                sendBroadcastDownloadInfo(0,
                        task.getDownloadInfo());
            }

            public void preDownload(DownloadTask task) {
            }

            public void finishDownload(DownloadTask task) {

                completeTask(task);
            }

            @Override
            public void errorDownload(DownloadTask task, Throwable error) {
                if (error != null) {
                    Toast.makeText(mContext, "Error: " + error.getMessage()+"info.saveDir:"+task.getDownloadInfo().saveDir,
                            Toast.LENGTH_LONG).show();
                }
                // The partial file is taken to be saveDir plus ".download". deleteFile removes it,
                // or the whole tree if that path is a directory.
                File errorFile =new File(task.getDownloadInfo().saveDir+".download");
                deleteFile(errorFile);
                // The failed task leaves the manager as a finished one does, so it no longer holds
                // a download slot; receivers drop it on the broadcast below.
                downloadConfig.removeDownloadInfo(task.getDownloadInfo());
                mMapTasks.remove(task.getID());

                sendBroadcastDownloadInfo(9,
                        task.getDownloadInfo());
            }
        };

        return new DownloadTask(mContext, info, taskListener);
    }

    /**
     * Static form for callers: it sends type 6 with the info to the service instead of touching
     * the map, and Java picks this form by its Context argument.
     */
    public static void addTask(Context context, DownloadInfo info) {
        Intent intent = new Intent(SERVICE_NAME);
        intent.setPackage(context.getPackageName());

        intent.putExtra("type", 6);
        putExtraDownloadInfo(intent, info);
        context.startService(intent);
    }
    /**
     * Recursive: a directory's contents go first, then the directory itself, since File.delete
     * fails on a non-empty directory. For a plain file, the delete after the branch runs again and
     * only returns false.
     */
    public static void deleteFile(File file) {
        if (file.exists()) { // 判断文件是否存在
            if (file.isFile()) { // 判断是否是文件
                file.delete(); // 删除文件
            } else if (file.isDirectory()) { // 否则如果它是一个目录
                File[] files = file.listFiles(); // 声明目录下所有的文件 files[];
                for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件
                    deleteFile(files[i]); // 把每个文件用这个方法进行迭代
                }
            }
            file.delete();
        }
    }
    /**
     * Command codes sent to the service by these helpers: startDownloadService 2, pauseTask 3,
     * removeTask 4, continueTask 5, addTask 6, stopDownloadService 7, pauseAllTask 11.
     */
    public static void pauseTask(Context context, int id) {
        Intent intent = new Intent(SERVICE_NAME);
        intent.setPackage(context.getPackageName());
        intent.putExtra("type", 3);
        intent.putExtra("id", id);
        context.startService(intent);
    }

    public static void continueTask(Context context, int id) {
        Intent intent = new Intent(SERVICE_NAME);
        intent.setPackage(context.getPackageName());
        intent.putExtra("type", 5);
        intent.putExtra("id", id);
        context.startService(intent);
    }

    public static void removeTask(Context context, int id) {
        Intent intent = new Intent(SERVICE_NAME);
        intent.setPackage(context.getPackageName());
        intent.putExtra("type", 4);
        intent.putExtra("id", id);
        context.startService(intent);
    }
    public static void pauseAllTask(Context context){
        Intent intent = new Intent(SERVICE_NAME);
        intent.setPackage(context.getPackageName());
        intent.putExtra("type", 11);
        context.startService(intent);
    }

    public static void startDownloadService(Context context) {
        Intent intent = new Intent(SERVICE_NAME);
        intent.setPackage(context.getPackageName());
        intent.putExtra("type", 2);
        context.startService(intent);
    }

    public static void stopDownloadService(Context context) {
        Intent intent = new Intent(SERVICE_NAME);
        intent.setPackage(context.getPackageName());
        intent.putExtra("type", 7);
        context.startService(intent);
    }

    public static void eagleStop() {
        bEagleStop = true;
    }

    public static void eagleStart() {
        bEagleStop = false;
    }

    /**
     * Maps platform network types to this class's flags. Any other type gives 0, so it never
     * matches a mask other than -1.
     */
    private int translateNetworkTypeToApiFlag(int networkType) {
        int result = 0;
        switch (networkType) {
            case ConnectivityManager.TYPE_MOBILE:
                result = NETWORK_MOBILE;
                break;
            case ConnectivityManager.TYPE_WIFI:
                result = NETWORK_WIFI;
                break;
        }
        return result;
    }

    /**
     * Example: with mask NETWORK_WIFI (2), mobile gives 1 & 2 = 0 and is refused, while wifi gives
     * 2 & 2 = 2 and is allowed. When a ConnectivityManager is available, no active network means
     * not allowed. Without one, the method returns true.
     */
    public boolean checkIsNetworkTypeAllowed() {
        if ( (connectivityManager == null) && (mContext != null) ) {
            connectivityManager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        if (connectivityManager != null) {
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            return netInfo != null
                    && (allowedNetworkTypes == -1 || ((translateNetworkTypeToApiFlag(netInfo
                    .getType()) & allowedNetworkTypes) != 0));
        }
        return true;
    }

    public int getAllowedNetworkTypes() {
        return allowedNetworkTypes;
    }

    /**
     * The value is not checked. run() reads it on its next pass, about once a second.
     */
    public void setAllowedNetworkTypes(int allowedNetworkTypes) {
        this.allowedNetworkTypes = allowedNetworkTypes;
    }

}
