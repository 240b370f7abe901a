/*
 * Checks the integer TVMainActivity saves under "settime" in the "ourproject" preferences, online
 * and offline.
 */
package com.baidu.bvideoviewsample1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TVMainActivityTest extends Host {

	@Test
	public void onlineStoresTheServersRefusal() throws Exception {
		TVMainActivity activity = Robolectric.setupActivity(TVMainActivity.class);
		assertTrue(activity.findViewById(R.id.TVItem1) instanceof TVItem);
		SharedPreferences prefs = app.getSharedPreferences("ourproject", 0);
		// Online, the value is written later, so the test polls until the key exists.
		runUntil(() -> prefs.contains("settime"));
		assertEquals(0, prefs.getInt("settime", -1));
	}

	@Test
	public void offlineStoresTwo() {
		offline();
		Robolectric.setupActivity(TVMainActivity.class);
		// Offline the value is already there when setup returns, with no wait.
		assertEquals(2, app.getSharedPreferences("ourproject", 0).getInt("settime", -1));
	}
}
