/*
 * Robolectric tests of MusicUpdateActivity, using inherited helpers to grant the licence, serve
 * remote files, create local folders, go offline and open the activity. Each test then checks the
 * visible list, toasts, files on disk or started intents. When the listing runs in the background,
 * runUntil polls the row helper until rows appear. The playback test carries the tapped row's
 * intent into NewVideoViewPlayingActivity and drives its VideoView through completion callbacks.
 */
package com.baidu.bvideoviewsample1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.baidu.bvideoviewsample1.pub_pkg.PubClass;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MusicUpdateActivityTest extends Host {

	/**
	 * Reads the displayed names by building each row afresh with getView and taking the text of
	 * the iv_msg view held in the row's PubClass.ItemMember tag.
	 */
	static List<String> rows(MusicUpdateActivity activity) {
		ListAdapter adapter = ((ListView) activity.findViewById(R.id.favoriteListView)).getAdapter();
		List<String> names = new ArrayList<String>();
		// The null check makes a list with no adapter yet read as empty, so runUntil conditions
		// stay false until the activity has attached one.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			names.add(((PubClass.ItemMember) adapter.getView(i, null, null).getTag()).iv_msg
					.getText().toString());
		}
		return names;
	}

	@Test
	public void refusedLicenceOnlyToasts() {
		MusicUpdateActivity activity = open(ENGLISH);
		assertEquals("Video playback box erro", ShadowToast.getTextOfLatestToast());
		// Both the header text and the service check show a refused licence stops setup after the
		// toast.
		assertEquals("", ((TextView) activity.findViewById(R.id.textView)).getText().toString());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void onlineListsServedFilesAndDeletesTheOthers() throws Exception {
		licensed();
		serve("CORAN/CORAN_ENGLISH", 10, "002-baqara.mp3", "001-fatiha.mp3");
		File dir = local("/MyTv/CORANENGLISH/", "001-fatiha.mp3", "099-old.mp3", "notes.txt");
		MusicUpdateActivity activity = open(ENGLISH);
		// Served 002 and 001 against local 001, 099 and notes.txt.
		runUntil(() -> !rows(activity).isEmpty());

		assertEquals("CORAN récité en Arabe, et en Anglais",
				((TextView) activity.findViewById(R.id.textView)).getText().toString());
		assertEquals(7, activity.allm_mapThreathe.size());
		// The stored served names come back sorted, 001 before 002, although they were served in
		// the reverse order.
		assertEquals(List.of("001-fatiha.mp3", "002-baqara.mp3"),
				activity.allm_mapThreathe.get("/MyTv/CORANENGLISH/"));
		// The local mp3 missing from the served listing is deleted, while the non-mp3 file is left
		// in place.
		assertFalse(new File(dir, "099-old.mp3").exists());
		assertTrue(new File(dir, "notes.txt").exists());
		// Only 001 is listed: it is the one file both served and present locally, so 002 is not
		// shown until it exists on disk.
		assertEquals(List.of("001-fatiha.mp3"), rows(activity));
	}

	@Test
	public void failedListingKeepsLocalFiles() throws Exception {
		licensed();
		File dir = local("/MyTv/CORANENGLISH/", "001-fatiha.mp3");
		MusicUpdateActivity activity = open(ENGLISH);
		// Nothing is served for this folder, so the listing fails, yet the local file survives and
		// is still shown.
		runUntil(() -> !rows(activity).isEmpty());
		assertTrue(new File(dir, "001-fatiha.mp3").exists());
		assertEquals(List.of("001-fatiha.mp3"), rows(activity));
	}

	@Test
	public void offlineListsLocalFiles() throws Exception {
		licensed();
		offline();
		local("/MyTv/CORANENGLISH/", "b.mp3", "a.mp3", "notes.txt");
		MusicUpdateActivity activity = open(ENGLISH);
		assertEquals("no network,loading local resources", ShadowToast.getTextOfLatestToast());
		// Offline, no runUntil is needed: rows are filled at once, sorted with a.mp3 before b.mp3,
		// and notes.txt is left out.
		assertEquals(List.of("a.mp3", "b.mp3"), rows(activity));
	}

	@Test
	public void tappedRowPlaysThenTheNext() throws Exception {
		licensed();
		offline();
		File dir = local("/MyTv/CORANENGLISH/", "1.mp3", "2.mp3", "3.mp3");
		MusicUpdateActivity activity = open(ENGLISH);
		// Position 1 is the second row, 2.mp3, in the sorted list.
		shadowOf((ListView) activity.findViewById(R.id.favoriteListView)).performItemClick(1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		NewVideoViewPlayingActivity player = Robolectric
				.buildActivity(NewVideoViewPlayingActivity.class, intent).setup().get();
		// The VideoView is taken as the first child of the player's content view.
		VideoView video = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content))
				.getChildAt(0);
		assertEquals(new File(dir, "2.mp3").getPath(), shadowOf(video).getVideoPath());
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		// Each completion moves to the next file in the folder, here 2.mp3 to 3.mp3.
		assertEquals(new File(dir, "3.mp3").getPath(), shadowOf(video).getVideoPath());
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		// After the last file, completion leaves the path on 3.mp3 rather than wrapping to 1.mp3.
		assertEquals(new File(dir, "3.mp3").getPath(), shadowOf(video).getVideoPath());
	}
}
