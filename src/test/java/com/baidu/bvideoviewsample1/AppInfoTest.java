/*
 * Checks AppInfo against one installed package. It checks that the package is listed among
 * launcher apps, how its name, drawable and background are picked, and how startActivity chooses
 * an intent and reports failure. installRadio adds the package before each test, after Host has
 * set up the fresh process.
 */
package com.baidu.bvideoviewsample1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

public class AppInfoTest extends Host {
	static final String PKG = "org.example.radio";
	ShadowPackageManager pm;

	/**
	 * Installs a package labelled Radio whose single activity answers the launcher and also
	 * carries a settings action filter. One activity thus serves the default-launch,
	 * named-activity and action cases.
	 */
	@Before
	public void installRadio() {
		pm = shadowOf(app.getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = PKG;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = PKG;
		info.applicationInfo.nonLocalizedLabel = "Radio";
		pm.installPackage(info);
		ComponentName main = new ComponentName(PKG, PKG + ".Main");
		pm.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, filter);
		IntentFilter settings = new IntentFilter("android.settings.SETTINGS");
		settings.addCategory(Intent.CATEGORY_DEFAULT);
		pm.addIntentFilterForActivity(main, settings);
	}

	/**
	 * Builds a bare AppInfo. Which of the two fields is null is what the start cases vary.
	 */
	static AppInfo app(String packageName, String activityName) {
		AppInfo info = new AppInfo();
		info.packageName = packageName;
		info.activityName = activityName;
		return info;
	}

	/** A PNG of the given width. */
	File bitmap(String name, int width) throws Exception {
		// A 1-pixel-high bitmap whose width marks which file a drawable came from: 7 for the app
		// image, 9 for the background.
		File file = new File(app.getFilesDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(width, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	@Test
	public void listsLauncherAppsAndNamesThem() {
		// The package is listed only because installRadio gave it a launcher filter.
		assertTrue(AppInfo.getAllAppInfo(app).stream().anyMatch(a -> PKG.equals(a.packageName)));
		assertEquals("Radio", app(PKG, null).getAppName(app));
		AppInfo named = app(PKG, null);
		named.appName = "FM";
		assertEquals("FM", named.getAppName(app));
		// An unknown package yields an empty name, not null or an exception.
		assertEquals("", app("org.example.none", null).getAppName(app));
	}

	@Test
	public void drawableTakesIdThenBitmapThenIcon() throws Exception {
		AppInfo radio = app(PKG, null);
		// With no id or path set, the drawable is the package icon, compared by class only.
		assertEquals(app.getPackageManager().getPackageInfo(PKG, 0).applicationInfo
				.loadIcon(app.getPackageManager()).getClass(), radio.getAppDrawable(app).getClass());
		assertNull(radio.getAppDrawableBg(app));
		radio.appBmpPath = bitmap("own.png", 7).getPath();
		// A set appBmpPath takes over from the icon, and the width of 7 shows this file was
		// decoded.
		assertEquals(7, ((BitmapDrawable) radio.getAppDrawable(app)).getBitmap().getWidth());
		radio.bgBmpPath = bitmap("bg.png", 9).getPath();
		assertEquals(9, ((BitmapDrawable) radio.getAppDrawableBg(app)).getBitmap().getWidth());
		// The resource id now wins over the path set above. Comparing bitmaps shows getAppDrawable
		// returns star_on.
		radio.appBgId = android.R.drawable.star_on;
		Drawable star = app.getResources().getDrawable(android.R.drawable.star_on);
		assertEquals(((BitmapDrawable) star).getBitmap(), ((BitmapDrawable) radio.getAppDrawable(app)).getBitmap());
	}

	@Test
	public void startsByDefaultActivityNamedActivityOrAction() {
		Activity home = Robolectric.setupActivity(Activity.class);
		// With only a package, the launcher activity found through its filter is started.
		assertTrue(app(PKG, null).startActivity(home));
		assertEquals(PKG + ".Main", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(app(PKG, PKG + ".Main").startActivity(home));
		assertEquals(PKG + ".Main", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// With no package, activityName is used as an intent action.
		assertTrue(app(null, "android.settings.SETTINGS").startActivity(home));
		assertEquals("android.settings.SETTINGS", shadowOf(home).getNextStartedActivity().getAction());

		// Each failing case returns false and starts nothing, so the queue is empty afterward.
		assertFalse(app("org.example.none", null).startActivity(home));
		assertFalse(app(PKG, PKG + ".Missing").startActivity(home));
		assertFalse(app(null, null).startActivity(home));
		assertNull(shadowOf(home).getNextStartedActivity());

		// The application context can start the action too, not only an activity.
		assertTrue(app(null, "android.settings.SETTINGS").startActivity(app));
		assertEquals("android.settings.SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
		assertFalse(app(null, "org.example.NONE").startActivity(app));
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
