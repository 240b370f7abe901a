/*
 * Stand-in for the folder helpers of the trinea Android common library, which no registry serves:
 * only the two members that MusicUpdateActivity calls.
 */
package cn.trinea.android.common.util;

import java.io.File;

public class FileUtils {

    public static boolean isFolderExist(String directoryPath) {
        File dire = new File(directoryPath);
        return dire.exists() && dire.isDirectory();
    }

    /**
     * Creates the folder and any missing parents; true when it is there afterwards.
     */
    public static boolean makeDirs(String folderPath) {
        File folder = new File(folderPath);
        return folder.mkdirs() || folder.isDirectory();
    }
}
