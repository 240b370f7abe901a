/*
 * Another DownloadException subtype that only forwards its detail message to the parent
 * constructor.
 */
package com.baidu.bvideoviewsample1.dl.error;

public class NoMemoryException extends DownloadException {

    private static final long serialVersionUID = 1L;

    public NoMemoryException(String detailMessage) {
        super(detailMessage);
    }

}
