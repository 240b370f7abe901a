/*
 * Deletes one file and returns File.delete's result, which is false when nothing was removed.
 */
package com.baidu.bvideoviewsample1;

import java.io.File;

public class FileAccess {

	public static boolean deleteFile(File file) {
		return file.delete();
	}
}
