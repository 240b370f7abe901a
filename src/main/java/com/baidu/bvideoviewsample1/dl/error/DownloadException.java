package com.baidu.bvideoviewsample1.dl.error;

/**
 * Base of the download errors; carries only a message.
 */
public class DownloadException extends Exception {
    private static final long serialVersionUID = 1L;

    public DownloadException(String detailMessage) {
        super(detailMessage);
    }
}
