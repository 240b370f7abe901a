/*
 * Declares a DownloadException subtype that only passes a detail message to its parent.
 */
package com.baidu.bvideoviewsample1.dl.error;

public class FileAlreadyExistException extends DownloadException {
    private static final long serialVersionUID = 1L;

    public FileAlreadyExistException(String detailMessage) {
        super(detailMessage);
    }

}
