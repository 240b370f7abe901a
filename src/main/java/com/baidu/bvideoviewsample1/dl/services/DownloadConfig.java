/*
 * Persists the list of download records across runs. The constructor loads it through
 * Utils.readObject under a fixed key, and each store or successful remove writes the whole list
 * back with Utils.saveObject. getInstance returns one shared instance built from the first Context
 * passed; later contexts are ignored. DownloadManager saves every status change here and re-adds
 * the stored records at start.
 */
package com.baidu.bvideoviewsample1.dl.services;

import android.content.Context;
import android.util.Log;

import com.baidu.bvideoviewsample1.pub_pkg.Utils;

import java.util.ArrayList;
import java.util.List;

public class DownloadConfig {

    public static final int MAX_DOWNLOADINFO_COUNT = 100;
    private static DownloadConfig instance;
    public List<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
    private Context mContext;
    /**
     * The same key is used for reading, saving and as the log tag. Changing it loses access to
     * records saved under the old key.
     */
    private String saveTag = "oownloadconfig";

    public DownloadConfig(Context context) {

        mContext = context;
        readConfig();
    }

    public static DownloadConfig getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadConfig(context);
        }
        return instance;
    }

    private void readConfig() {
        // Unchecked cast: whatever object is stored under the key is taken as the list. A null
        // result is replaced with an empty list, so later methods can iterate without a null
        // check.
        downloadInfoList = (List<DownloadInfo>) Utils.readObject(mContext, saveTag);
        if (downloadInfoList == null) {
            downloadInfoList = new ArrayList<DownloadInfo>();
        }
        printList("read");
    }

    private void printList(String tag) {
        Log.i(saveTag, tag + " size = " + downloadInfoList.size());
        for (DownloadInfo v : downloadInfoList) {
            Log.i(saveTag, v.url);
        }
    }

    private void saveConfig() {
        Utils.saveObject(mContext, saveTag, downloadInfoList);
    }

    /**
     * The duplicate check uses equals(DownloadInfo), which compares url, saveDir and id. The whole
     * list is written on every call, duplicate or not.
     */
    public void storeDownloadInfo(DownloadInfo info) {
        boolean haveIndex = false;

        for (DownloadInfo v : downloadInfoList) {
            if (v.equals(info)) {
                haveIndex = true;
                break;
            }
        }
        if (haveIndex == false) {
            downloadInfoList.add(info);
        }
        saveConfig();

    }

    /**
     * Storage is written only when a match was removed. The break right after remove keeps the
     * for-each iterator from advancing over the changed list.
     */
    public void removeDownloadInfo(DownloadInfo info) {
        boolean haveIndex = false;
        for (DownloadInfo v : downloadInfoList) {
            if (v.equals(info)) {
                haveIndex = true;
                downloadInfoList.remove(v);
                break;
            }
        }
        if (haveIndex) {
            saveConfig();
        }
    }

    /**
     * Returns the first record with that id, or null when none matches.
     */
    public DownloadInfo getDownloadInfo(int id) {
        for (DownloadInfo v : downloadInfoList) {
            if (v.id == id) {
                return v;
            }
        }
        return null;
    }

    public List<DownloadInfo> getDownloadInfoList() {
        return downloadInfoList;
    }
}
