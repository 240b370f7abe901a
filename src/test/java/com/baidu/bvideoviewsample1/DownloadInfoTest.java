/*
 * Checks DownloadInfo's semicolon-joined mix string and DownloadConfig's stored records. A second
 * DownloadConfig reading the same storage must see what the first one stored or removed.
 */
package com.baidu.bvideoviewsample1;

import static org.junit.Assert.assertEquals;

import com.baidu.bvideoviewsample1.dl.services.DownloadConfig;
import com.baidu.bvideoviewsample1.dl.services.DownloadInfo;

import org.junit.Test;

public class DownloadInfoTest extends Host {

	/** A new record with its own string objects, as one read from storage or an intent. */
	static DownloadInfo record(int id) {
		DownloadInfo info = new DownloadInfo();
		info.id = id;
		// new String gives each record its own string objects, so any match must go by value, not
		// identity.
		info.url = new String("http://media.example/CORAN/CORAN_URDU/a.mp3");
		info.saveDir = new String("/MyTv/CORANURDU/a.mp3");
		return info;
	}

	@Test
	public void mixStringHasFourParts() {
		String mix = DownloadInfo.genMixString(5, "u", "d", 2);
		assertEquals("5;u;d;2", mix);
		assertEquals(5, DownloadInfo.getID(mix));
		assertEquals("u", DownloadInfo.getUrl(mix));
		assertEquals("d", DownloadInfo.getSavePath(mix));
		assertEquals(2, DownloadInfo.getDLStatus(mix));

		// A semicolon inside the url makes a fifth part, and then each getter falls back to its
		// default: -1, empty, empty, 0.
		String broken = DownloadInfo.genMixString(5, "u;v", "d", 2);
		assertEquals(-1, DownloadInfo.getID(broken));
		assertEquals("", DownloadInfo.getUrl(broken));
		assertEquals("", DownloadInfo.getSavePath(broken));
		assertEquals(0, DownloadInfo.getDLStatus(broken));
	}

	@Test
	public void configStoresEachRecordOnceAndKeepsIt() {
		DownloadConfig config = DownloadConfig.getInstance(app);
		config.storeDownloadInfo(record(1));
		// Storing the same id twice keeps one record, so three stores give two records.
		config.storeDownloadInfo(record(1));
		config.storeDownloadInfo(record(2));
		assertEquals(2, config.getDownloadInfoList().size());
		assertEquals(2, new DownloadConfig(app).getDownloadInfoList().size());

		// Removal works with a separate object of equal id, and a fresh config shows the removal
		// was persisted.
		config.removeDownloadInfo(record(1));
		DownloadConfig restarted = new DownloadConfig(app);
		assertEquals(1, restarted.getDownloadInfoList().size());
		assertEquals(2, restarted.getDownloadInfo(2).id);
	}
}
