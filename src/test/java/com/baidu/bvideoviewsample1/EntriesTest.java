/*
 * Checks the four entry activities: each one finishes at once and starts MusicUpdateActivity. The
 * opened page must then show that entry's folder, title and automatic-download flag. The device is
 * licensed and offline, so the page opens without fetching anything.
 */
package com.baidu.bvideoviewsample1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class EntriesTest extends Host {

	@Test
	public void eachEntryOpensItsCollectionAndCloses() {
		licensed();
		offline();
		Object[][] entries = {
				{ Myactivity.class, "/MyTv/CORANARABIC/", "CORAN récité en Arabe" },
				{ ThreeMainActivity.class, "/MyTv/CORANENGLISH/", "CORAN récité en Arabe, et en Anglais" },
				{ FourMainActivity.class, "/MyTv/CORANGUJRATI/", "CORAN récité en Arabe, et en Gujrati" },
				{ FiveMainActivity.class, "/MyTv/CORANURDU/", "CORAN récité en Arabe, et en Urdu" } };
		for (Object[] entry : entries) {
			@SuppressWarnings("unchecked")
			Activity start = Robolectric.setupActivity((Class<? extends Activity>) entry[0]);
			assertTrue(start.isFinishing());
			Intent next = shadowOf(start).getNextStartedActivity();
			assertEquals(MusicUpdateActivity.class.getName(), next.getComponent().getClassName());

			MusicUpdateActivity opened = Robolectric.buildActivity(MusicUpdateActivity.class, next)
					.setup().get();
			assertEquals(entry[1], opened.LOADFILE);
			assertEquals(entry[2], ((TextView) opened.findViewById(R.id.textView)).getText().toString());
			// Only Myactivity opens the page with automatic download on.
			assertEquals(entry[0] == Myactivity.class, opened.isautoload);
		}
	}
}
