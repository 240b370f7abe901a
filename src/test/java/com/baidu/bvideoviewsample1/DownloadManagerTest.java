/*
 * Tests DownloadManager through its static helpers, whose service intents runUntil delivers. It
 * covers unfinished tasks across a restart, failed tasks leaving the queue, storage and size
 * limits on adding, network-type rules and DownLoadGame's queueing. Host's newProcess clears the
 * singletons, so a restart can be acted out within one test.
 */
package com.baidu.bvideoviewsample1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.ArrayAdapter;

import com.baidu.bvideoviewsample1.common.DownLoadGame;
import com.baidu.bvideoviewsample1.common.Pubclass;
import com.baidu.bvideoviewsample1.dl.services.DownloadConfig;
import com.baidu.bvideoviewsample1.dl.services.DownloadInfo;
import com.baidu.bvideoviewsample1.dl.services.DownloadManager;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class DownloadManagerTest extends Host {

	/**
	 * Puts the file under the English folder on both sides: the url on the server and the saveDir
	 * under external storage.
	 */
	static DownloadInfo info(int id, String name) {
		DownloadInfo info = new DownloadInfo();
		info.id = id;
		info.url = ENGLISH + name;
		info.saveDir = Environment.getExternalStoragePublicDirectory("/MyTv/CORANENGLISH/") + "/" + name;
		return info;
	}

	DownloadManager manager() {
		return DownloadManager.getInstance(app);
	}

	@Test
	public void unfinishedTasksComeBackAfterRestart() throws Exception {
		DownloadManager.startDownloadService(app);
		DownloadManager.addTask(app, info(1, "a.mp3"));
		DownloadManager.addTask(app, info(2, "b.mp3"));
		// Pausing keeps both tasks unfinished, so their records should come back after the
		// restart.
		DownloadManager.pauseAllTask(app);
		runUntil(() -> manager().getTotalTaskCount() == 2 && manager().getPausingTaskCount() == 2);

		// newProcess also empties the server folders, so the files are served only after it.
		newProcess();
		serve("CORAN/CORAN_ENGLISH", 1000, "a.mp3", "b.mp3");
		DownloadManager.startDownloadService(app);
		// The restarted manager reloads both records from storage, still paused.
		runUntil(() -> manager().getTotalTaskCount() == 2);
		assertEquals(2, manager().getPausingTaskCount());
		int[] ids = manager().getTotalTaskGameID();
		Arrays.sort(ids);
		assertArrayEquals(new int[] { 1, 2 }, ids);

		// Continuing 1 completes it and removing 2 drops it, so both leave the manager and config
		// ends empty.
		DownloadManager.continueTask(app, 1);
		DownloadManager.removeTask(app, 2);
		runUntil(() -> manager().getTotalTaskCount() == 0);
		assertEquals(1000, new File(info(1, "a.mp3").saveDir).length());
		assertTrue(DownloadConfig.getInstance(app).getDownloadInfoList().isEmpty());

		// eagleStop ends the manager's run, and the wait confirms isRunning turns false.
		DownloadManager.eagleStop();
		runUntil(() -> !manager().isRunning());
	}

	@Test
	public void failedTaskLeavesTheManagerAndTheNextOneRuns() throws Exception {
		serve("CORAN/CORAN_ENGLISH", 1000, "b.mp3");
		DownloadManager.startDownloadService(app);
		// missing.mp3 is never served, so task 1 fails, and task 2 must still run to the end.
		DownloadManager.addTask(app, info(1, "missing.mp3"));
		DownloadManager.addTask(app, info(2, "b.mp3"));
		runUntil(() -> manager().getTotalTaskCount() == 0);
		assertEquals(1000, new File(info(2, "b.mp3").saveDir).length());
		assertTrue(DownloadConfig.getInstance(app).getDownloadInfoList().isEmpty());
	}

	@Test
	public void addTaskNeedsWritableStorageAndRoom() {
		// Removed storage and read-only storage each refuse the add with their own toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		manager().addTask(info(1, "a.mp3"));
		assertEquals("未发现SD卡", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		manager().addTask(info(1, "a.mp3"));
		assertEquals("SD卡不能读写", ShadowToast.getTextOfLatestToast());
		assertEquals(0, manager().getTotalTaskCount());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 801 adds against a limit of 800: the last is refused with a toast and the count stays at
		// 800.
		for (int id = 1; id <= 801; id++) {
			manager().addTask(info(id, id + ".mp3"));
		}
		assertEquals(800, manager().getTotalTaskCount());
		assertEquals("任务列表已满", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void allowedNetworkTypes() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
				NetworkInfo.State.CONNECTED));
		// A connected mobile network is allowed by default.
		assertTrue(manager().checkIsNetworkTypeAllowed());
		// The allowed types form a bit mask: Wi-Fi alone shuts out the mobile network, and or-ing
		// in NETWORK_MOBILE lets it in again.
		manager().setAllowedNetworkTypes(DownloadManager.NETWORK_WIFI);
		assertFalse(manager().checkIsNetworkTypeAllowed());
		manager().setAllowedNetworkTypes(DownloadManager.NETWORK_WIFI | DownloadManager.NETWORK_MOBILE);
		assertTrue(manager().checkIsNetworkTypeAllowed());
		// With no active network, no type is allowed, whatever the mask.
		offline();
		assertFalse(manager().checkIsNetworkTypeAllowed());
	}

	@Test
	public void gameIsQueuedOnceAndItsAdapterRefreshedOnce() throws Exception {
		Pubclass.GameListInfo game = new Pubclass.GameListInfo();
		game.id = 9;
		game.downloadpath = ENGLISH + "g.mp3";
		game.filepath = info(9, "g.mp3").saveDir;
		// An array so that the anonymous observer can count into it.
		int[] changes = { 0 };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(app, 0);
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		DownLoadGame downLoadGame = new DownLoadGame(app);
		downLoadGame.starload(game, adapter);
		// peek leaves the intent queued, so runUntil still delivers it to the service.
		DownloadInfo sent = (DownloadInfo) shadowOf(app).peekNextStartedService()
				.getSerializableExtra("info");
		assertEquals(game.filepath, sent.saveDir);
		assertEquals(game.downloadpath, sent.url);
		runUntil(() -> manager().containTask(9));

		// A game that is already queued starts no second service command.
		downLoadGame.starload(game, adapter);
		assertNull(shadowOf(app).getNextStartedService());
		// Two refreshes for the same path change the adapter only once.
		DownLoadGame.updateDownloadAdapter(game.downloadpath);
		DownLoadGame.updateDownloadAdapter(game.downloadpath);
		assertEquals(1, changes[0]);
	}
}
