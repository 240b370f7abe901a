package com.baidu.bvideoviewsample1.pub_pkg;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps Serializable objects in the app's private files, one file per key.
 */
public class Utils {

	public static synchronized boolean saveObject(Context context, String key, Object object) {
		try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(key,
				Context.MODE_PRIVATE))) {
			out.writeObject(object);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns null when nothing was saved under key or it cannot be read back.
	 */
	public static synchronized Object readObject(Context context, String key) {
		try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(key))) {
			return in.readObject();
		} catch (FileNotFoundException e) {
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
