/*
 * Runs one download as an AsyncTask whose main-thread callbacks pass each stage to a
 * DownloadTaskListener: preDownload first, updateProcess for each progress tick, then
 * finishDownload or errorDownload from the Throwable the background step returns. The background
 * step writes dlSize, dlSpeed and totalSize straight into the shared DownloadInfo, and the
 * listener reads them back through the task. The URL is parsed in the constructor, so a malformed
 * url fails there, before the task can run.
 */
package com.baidu.bvideoviewsample1.dl.services;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Fetches one DownloadInfo's url into saveDir + ".download", going on from a partial file that is
 * already there, and renames it to saveDir when whole. A cancelled task cannot run again.
 */
public class DownloadTask extends AsyncTask<Void, Void, Throwable> {
    private static final int BUFFER_SIZE = 8192;
    /** Progress is reported at most this often while the file is fetched. */
    private static final long UPDATE_INTERVAL_MS = 500;

    private final DownloadInfo info;
    private final DownloadTaskListener listener;
    private final URL url;
    private final File file;
    private final File tempFile;

    /**
     * Both files come from saveDir. file is the finished path and tempFile is that path with a
     * suffix, so a half-done download never sits at the finished path.
     */
    public DownloadTask(Context context, DownloadInfo info, DownloadTaskListener listener)
            throws MalformedURLException {
        this.info = info;
        this.listener = listener;
        this.url = new URL(info.url);
        this.file = new File(info.saveDir);
        this.tempFile = new File(info.saveDir + ".download");
    }

    public int getID() {
        return info.id;
    }

    public String getUrl() {
        return info.url;
    }

    public DownloadInfo getDownloadInfo() {
        return info;
    }

    public int getDLStatus() {
        return info.status;
    }

    /**
     * Writes into the shared record, so every holder of the same DownloadInfo sees the new status.
     */
    public void setDLStatus(int status) {
        info.status = status;
    }

    @Override
    protected void onPreExecute() {
        listener.preDownload(this);
    }

    @Override
    protected Throwable doInBackground(Void... params) {
        // The partial file has another name, so a file at saveDir is already whole.
        if (file.exists()) {
            return null;
        }
        // Exceptions are returned rather than thrown so that onPostExecute gets them and calls
        // errorDownload. A null result means success, including the already-whole case above.
        try {
            download();
            return null;
        } catch (Exception e) {
            return e;
        }
    }

    /**
     * Asks only for the missing bytes when a partial file exists: with 100 bytes in tempFile the
     * request carries Range bytes=100-. A 206 reply goes on from there. A 200 reply is the whole
     * file, so done drops to 0 and the stream below overwrites instead of appending. Any other
     * code disconnects and fails the task.
     */
    private void download() throws IOException {
        long done = tempFile.length();
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        if (done > 0) {
            conn.setRequestProperty("Range", "bytes=" + done + "-");
        }
        int code = conn.getResponseCode();
        if (code == HttpURLConnection.HTTP_OK) {
            done = 0; // the whole file comes again
        } else if (code != HttpURLConnection.HTTP_PARTIAL) {
            conn.disconnect();
            throw new IOException("HTTP " + code + " for " + info.url);
        }
        // The reply length counts only the bytes still to come, so the bytes already on disk are
        // added: 100 done plus a 206 body of 200 gives 300.
        info.totalSize = done + conn.getContentLengthLong();
        info.dlSize = done;
        tempFile.getParentFile().mkdirs();

        long start = SystemClock.elapsedRealtime();
        long lastUpdate = start;
        long fetched = 0;
        // The stream appends only when resuming, using the done value settled above.
        try (InputStream in = conn.getInputStream();
             OutputStream out = new FileOutputStream(tempFile, done > 0)) {
            byte[] buffer = new byte[BUFFER_SIZE];
            int n;
            // Cancellation is checked before each read, so a cancel stops the loop within one
            // buffer.
            while (!isCancelled() && (n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                fetched += n;
                info.dlSize = done + fetched;
                long now = SystemClock.elapsedRealtime();
                // Progress is published at most once per 500 ms. Speed counts only this run's
                // bytes, and at least 500 ms have passed here, so the divisor is never zero.
                if (now - lastUpdate >= UPDATE_INTERVAL_MS) {
                    lastUpdate = now;
                    info.dlSpeed = kbPerSecond(fetched, now - start);
                    publishProgress();
                }
            }
        } finally {
            conn.disconnect();
        }
        // A cancelled fetch skips the rename and leaves tempFile for a later task to resume from.
        if (isCancelled()) {
            return;
        }
        // Math.max keeps the divisor at 1 ms or more for a fetch that ends within the same
        // millisecond.
        info.dlSpeed = kbPerSecond(fetched, Math.max(1, SystemClock.elapsedRealtime() - start));
        if (!tempFile.renameTo(file)) {
            throw new IOException("cannot rename " + tempFile + " to " + file);
        }
        publishProgress();
    }

    /**
     * Integer steps: 307200 bytes in 1000 ms gives 307200000 / 1024 / 1000 = 300 KB/s.
     */
    private static long kbPerSecond(long bytes, long millis) {
        return bytes * 1000 / 1024 / millis;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        listener.updateProcess(this);
    }

    @Override
    protected void onPostExecute(Throwable error) {
        if (error == null) {
            listener.finishDownload(this);
        } else {
            listener.errorDownload(this, error);
        }
    }

    /**
     * Stops a running download; its partial file stays for a later task to go on from.
     */
    @Override
    public void onCancelled() {
        cancel(true);
    }
}
