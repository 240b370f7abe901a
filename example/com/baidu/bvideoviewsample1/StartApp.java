package com.baidu.bvideoviewsample1;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its host would: the launcher activity, TVMainActivity, against the stand-in
 * server. Prints what the screen shows and what the licence check stored.
 * Run: stubs/start-server.sh && mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		TVMainActivity activity = Robolectric.setupActivity(TVMainActivity.class);
		SharedPreferences prefs = activity.getSharedPreferences("ourproject", 0);
		for (int i = 0; i < 100 && !prefs.contains("settime"); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("Screen:");
		print(activity.findViewById(android.R.id.content), "  ");
		int settime = prefs.getInt("settime", 0);
		System.out.println("Licence check stored settime = " + settime
				+ (settime < 1 ? " (refused: a collection shows only \"Video playback box erro\")" : ""));
	}

	static void print(View view, String indent) {
		String id = view.getId() == View.NO_ID ? "" : " @" + view.getResources().getResourceEntryName(view.getId());
		System.out.println(indent + view.getClass().getSimpleName() + id);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
