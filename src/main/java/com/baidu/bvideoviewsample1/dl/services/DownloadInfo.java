/*
 * A serializable record for one download: identity (id, url, saveDir), size and speed counters,
 * and an integer status. It can be flattened into one string of id, url, saveDir and status joined
 * by semicolons, and the static getters split such a string back. For example, id 3, url "u",
 * saveDir "d" and status 2 give "3;u;d;2".
 */
package com.baidu.bvideoviewsample1.dl.services;

import android.text.TextUtils;

import java.io.Serializable;

public class DownloadInfo implements Serializable {
    public int id;
    public String url;
    public String type;
    public String saveDir;
    public long totalSize;
    public long dlSize;
    public long dlSpeed;
    public int status;
    private final static String mSP =";";


    /**
     * Overloads rather than overrides Object.equals, so List.remove and contains ignore it. url
     * and saveDir are compared by value.
     */
    public boolean  equals(DownloadInfo info)
    {
        return (TextUtils.equals(info.url, this.url) && TextUtils.equals(info.saveDir, this.saveDir) && info.id == this.id);
    }

    public String getMixURL() {
        return genMixString(id,url,saveDir,status);
    }

    static public String genMixString(int id, String url, String savedir,int status) {
        return id + mSP + url + mSP + savedir + mSP + status;
    }

    /**
     * A url or path that contains a semicolon splits into more than four pieces, so every getter
     * falls back to its default: id -1, empty url and path, status 0. A non-numeric first or last
     * piece makes Integer.valueOf throw NumberFormatException.
     */
    public static int getID(String mixString) {
        String[] ss = mixString.split(mSP);
        if (ss.length==4) {
            return Integer.valueOf(ss[0]);
        } else {
            return -1;
        }
    }

    public static String getUrl(String mixString) {
        String[] ss = mixString.split(mSP);
        if (ss.length==4) {
            return ss[1];
        } else {
            return "";
        }
    }

    public static String getSavePath(String mixString) {
        String[] ss = mixString.split(mSP);
        if (ss.length==4) {
            return ss[2];
        } else {
            return "";
        }
    }

    public static int  getDLStatus(String mixString) {
        String[] ss = mixString.split(mSP);
        if (ss.length==4) {
            return Integer.valueOf(ss[3]);
        } else {
            return 0;
        }
    }
}
