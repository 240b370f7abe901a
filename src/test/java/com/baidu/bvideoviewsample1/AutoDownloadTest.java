/*
 * Drives MusicUpdateActivity's automatic download end to end against files put on the server. The
 * tests cover a full run from the Arabic page, a stop and resume, and retries of a file that never
 * arrives. Each test licenses the device first and uses runUntil to pump the main looper and the
 * service intents.
 */
package com.baidu.bvideoviewsample1;

import static com.baidu.bvideoviewsample1.MusicUpdateActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.baidu.bvideoviewsample1.dl.services.DownloadInfo;
import com.baidu.bvideoviewsample1.dl.services.DownloadManager;

import java.io.File;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AutoDownloadTest extends Host {
	/**
	 * 300 × 1024 = 307200 bytes, which the page shows as 300.0K.
	 */
	static final int SIZE = 300 * 1024;

	static String text(MusicUpdateActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void arabicFetchesEveryListedFile() throws Exception {
		licensed();
		serve("CORAN/CORAN_ARABIC", SIZE, "001-a.mp3", "002-b.mp3");
		// English files are served as well, and they are expected on disk after the run, though
		// only Arabic rows are listed.
		serve("CORAN/CORAN_ENGLISH", SIZE, "003-c.mp3");
		MusicUpdateActivity activity = open(ARABIC);
		runUntil(() -> ShadowToast.showedToast("downloaded finish"));

		for (String name : List.of("001-a.mp3", "002-b.mp3")) {
			assertEquals(SIZE, new File(local("/MyTv/CORANARABIC/"), name).length());
		}
		assertEquals(SIZE, new File(local("/MyTv/CORANENGLISH/"), "003-c.mp3").length());
		// Compared as sets, so the order of the rows does not matter.
		assertEquals(Set.of("001-a.mp3", "002-b.mp3"), Set.copyOf(rows(activity)));
		assertEquals(View.GONE, activity.findViewById(R.id.downloaditem).getVisibility());
		assertTrue(text(activity, R.id.download_title).endsWith(".mp3"));
		assertEquals("300.0K", text(activity, R.id.loadgamesize));
		assertEquals("100%", text(activity, R.id.tips));
		assertTrue(text(activity, R.id.loadgamespeed).endsWith("KB/S"));
	}

	@Test
	public void stopPausesAndDownloadResumes() throws Exception {
		licensed();
		serve("CORAN/CORAN_ARABIC", SIZE, "001-a.mp3", "002-b.mp3");
		MusicUpdateActivity activity = open(ARABIC);
		DownloadManager manager = DownloadManager.getInstance(app);
		// Waits until the manager holds tasks, so the clicks act on a queue that exists.
		runUntil(() -> manager.getTotalTaskCount() > 0);
		activity.findViewById(R.id.autodownload).performClick();
		assertEquals("auto downloading", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.stopautodownload).performClick();
		assertEquals("Stop download", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, activity.findViewById(R.id.downloaditem).getVisibility());
		// Stopping pauses the tasks rather than removing them, so the paused and total counts end
		// equal.
		runUntil(() -> manager.getPausingTaskCount() == manager.getTotalTaskCount());

		activity.findViewById(R.id.autodownload).performClick();
		runUntil(() -> ShadowToast.showedToast("downloaded finish"));
		// The second file at full size shows the resumed run finished the queue.
		assertEquals(SIZE, new File(local("/MyTv/CORANARABIC/"), "002-b.mp3").length());
	}

	@Test
	public void failingFileIsRetriedFiveTimes() throws Exception {
		licensed();
		// Nothing is served, so the added file fails on every attempt.
		MusicUpdateActivity activity = open(ENGLISH);
		DownloadManager manager = DownloadManager.getInstance(app);
		runUntil(manager::isRunning);
		DownloadInfo info = new DownloadInfo();
		info.id = 7;
		info.url = ENGLISH + "missing.mp3";
		info.saveDir = local("/MyTv/CORANENGLISH/") + "/missing.mp3";
		info.type = "/MyTv/CORANENGLISH/";
		DownloadManager.addTask(activity, info);

		// The error count for id 7 reaches 5 and the task has left the manager.
		runUntil(() -> Integer.valueOf(5).equals(activity.mapErrList.get(7))
				&& !manager.containTask(7));
		// Waits past any delayed retry, then runs the queues once more to show the task is not
		// added back and no file appears.
		Thread.sleep(1500);
		runUntil(() -> true);
		assertFalse(manager.containTask(7));
		assertFalse(new File(info.saveDir).exists());
	}
}
