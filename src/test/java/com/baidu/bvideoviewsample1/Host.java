package com.baidu.bvideoviewsample1;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.baidu.bvideoviewsample1.common.MyGameInfo;
import com.baidu.bvideoviewsample1.dl.services.DownloadConfig;
import com.baidu.bvideoviewsample1.dl.services.DownloadManager;
import com.baidu.bvideoviewsample1.dl.services.DownloadService;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Does the host's part for the tests: a new process for each test, mounted storage, the started
 * service intents handed to the download service, and files put on the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.PublicDirectory.class)
public abstract class Host {
	static final File WWW = new File(System.getProperty("stub.www"));
	static final String ARABIC = "http://media.example/CORAN/CORAN_ARABIC/";
	static final String ENGLISH = "http://media.example/CORAN/CORAN_ENGLISH/";
	Application app;

	@Before
	public void newProcess() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Object old = field(DownloadManager.class, "instance").get(null);
		if (old != null) {
			field(DownloadManager.class, "isRunning").set(old, false);
		}
		for (Class<?> c : new Class<?>[] { DownloadManager.class, DownloadConfig.class,
				MyGameInfo.class, NewGameId.class }) {
			field(c, "instance").set(null, null);
		}
		DownloadManager.eagleStart();
		MusicUpdateActivity.deleteFile(new File(WWW, "CORAN"));
		MusicUpdateActivity.deleteFile(new File(WWW, "APK"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Android puts a public directory under external storage even when its name starts with "/",
	 * as the app's folder names do; Robolectric's resolves such a name from the machine's root.
	 */
	@Implements(Environment.class)
	public static class PublicDirectory extends ShadowEnvironment {
		@Implementation
		protected static File getExternalStoragePublicDirectory(String type) {
			return new File(getExternalStorageDirectory(), type);
		}
	}

	static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** Puts each named file in the server's folder, with size bytes. */
	static void serve(String folder, int size, String... names) throws Exception {
		File dir = new File(WWW, folder);
		dir.mkdirs();
		for (String name : names) {
			Files.write(new File(dir, name).toPath(), new byte[size]);
		}
	}

	static File local(String folder, String... names) throws Exception {
		File dir = Environment.getExternalStoragePublicDirectory(folder);
		dir.mkdirs();
		for (String name : names) {
			Files.write(new File(dir, name).toPath(), new byte[] { 1 });
		}
		return dir;
	}

	void offline() {
		shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
	}

	/** As on a device where the licence check passed. */
	void licensed() {
		app.getSharedPreferences("ourproject", 0).edit().putInt("settime", 1).commit();
	}

	MusicUpdateActivity open(String url) {
		Intent intent = new Intent(app, MusicUpdateActivity.class).setData(Uri.parse(url));
		return Robolectric.buildActivity(MusicUpdateActivity.class, intent).setup().get();
	}

	/** Runs the main looper and the started service until done, for at most 30 seconds. */
	void runUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent;
			while ((intent = shadowOf(app).getNextStartedService()) != null) {
				Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 0);
				shadowOf(Looper.getMainLooper()).idle();
			}
			if (done.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
