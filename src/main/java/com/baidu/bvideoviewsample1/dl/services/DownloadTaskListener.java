package com.baidu.bvideoviewsample1.dl.services;

/**
 * Callbacks of a DownloadTask, all on the main thread.
 */
public interface DownloadTaskListener {

    void updateProcess(DownloadTask task);

    void preDownload(DownloadTask task);

    void finishDownload(DownloadTask task);

    void errorDownload(DownloadTask task, Throwable error);
}
