/*
 * Tests UpdateManager's update check against a served APK/musicversioncode.txt. The flow runs:
 * version file, then a prompt dialog, then on the positive button a progress dialog and download.
 * A matching package is saved and opened with a view intent. A bad version file or a bad package
 * ends in the updatefail toast, and an equal version gives the noupdate toast.
 */
package com.baidu.bvideoviewsample1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UpdateManagerTest extends Host {

	/**
	 * Creates the served APK folder and writes the version text exactly as given, so tests control
	 * trailing line ends.
	 */
	static void serveVersion(String version) throws Exception {
		new File(WWW, "APK").mkdirs();
		Files.write(new File(WWW, "APK/musicversioncode.txt").toPath(), version.getBytes());
	}

	@Test
	public void newerVersionIsDownloadedAndInstalled() throws Exception {
		// 2 is newer than the version the app compares against, so the prompt is shown.
		serveVersion("2\n");
		// the package that the build makes of this app
		byte[] apk = Files.readAllBytes(new File("target/resources.ap_").toPath());
		Files.write(new File(WWW, "APK/music.apk").toPath(), apk);
		TVMainActivity activity = Robolectric.setupActivity(TVMainActivity.class);
		// The check runs in the background, so the test waits for the prompt before pressing its
		// positive button to start the download.
		runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog())
				.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		runUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);

		runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The download is saved as APK/KHOJAMUSIC.apk on external storage, and the install intent
		// points at that path.
		File saved = new File(Environment.getExternalStorageDirectory(), "APK/KHOJAMUSIC.apk");
		assertEquals(saved.getPath(), install.getData().getPath());
		assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void nonNumericOrWindowsLineEndVersionFile() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// "x" cannot be read as a number, so the check ends in the updatefail toast.
		serveVersion("x");
		new UpdateManager(activity).checkUpdateInfo();
		runUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals(app.getString(R.string.updatefail), ShadowToast.getTextOfLatestToast());

		// A trailing "\r\n" is still read as 2 and brings up the prompt.
		serveVersion("2\r\n");
		new UpdateManager(activity).checkUpdateInfo();
		runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
	}

	@Test
	public void foreignDownloadIsNotInstalled() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		serveVersion("2");
		// 5000 zero bytes are not a real package, so after download no install intent starts and
		// updatefail is shown.
		Files.write(new File(WWW, "APK/music.apk").toPath(), new byte[5000]);
		new UpdateManager(activity).checkUpdateInfo();
		runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog())
				.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		runUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals(app.getString(R.string.updatefail), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void sameVersionToastsNoUpdate() throws Exception {
		serveVersion("1");
		// With the application context and version 1, the check toasts noupdate and shows no
		// prompt.
		new UpdateManager(app).checkUpdateInfo();
		runUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals(app.getString(R.string.noupdate), ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}
}
