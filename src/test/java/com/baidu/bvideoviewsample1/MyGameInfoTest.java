/*
 * Tests that MyGameInfo's entries, keyed by file path with a type folder or by numeric id, survive
 * a new singleton. Each test clears the static instance by reflection, then calls getInstance
 * again so the data must come from storage.
 */
package com.baidu.bvideoviewsample1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.bvideoviewsample1.common.MyGameInfo;

import java.util.List;

import org.junit.Test;

public class MyGameInfoTest extends Host {

	@Test
	public void filesAreKeptAcrossInstances() throws Exception {
		MyGameInfo games = MyGameInfo.getInstance(app);
		assertTrue(games.addGame("/a.mp3", "/T1/"));
		// Adding the same path a second time returns false and stores nothing.
		assertFalse(games.addGame("/a.mp3", "/T1/"));
		games.addGame("/b.mp3", "/T2/");
		games.addGame("/c.mp3", "/T1/");
		assertTrue(games.removeGame("/b.mp3"));
		assertFalse(games.removeGame("/b.mp3"));

		// Nulling the static instance forces the next getInstance to build a new object from what
		// was saved.
		field(MyGameInfo.class, "instance").set(null, null);
		MyGameInfo again = MyGameInfo.getInstance(app);
		assertEquals(2, again.listGames().size());
		// Paths come back per type in insertion order: /a then /c for /T1/.
		assertEquals(List.of("/a.mp3", "/c.mp3"), again.gettypelistGames("/T1/"));
		// /T2/ gives an empty list after its only file was removed, and 135 shows it is no longer
		// among the types.
		assertEquals(List.of(), again.gettypelistGames("/T2/"));
		assertEquals(List.of("/T1/"), again.getMygametype());

		again.removeAllGame();
		// After removeAll the type lookup yields null, not an empty list.
		assertNull(again.gettypelistGames("/T1/"));
	}

	@Test
	public void idEntriesAreUniqueByIdAcrossInstances() throws Exception {
		MyGameInfo games = MyGameInfo.getInstance(app);
		assertTrue(games.addGame(5, "/x.mp3"));
		assertFalse(games.addGame(5, "/y.mp3"));
		// An id entry does not appear under a path type.
		assertEquals(List.of(), games.gettypelistGames("/T1/"));

		field(MyGameInfo.class, "instance").set(null, null);
		MyGameInfo again = MyGameInfo.getInstance(app);
		// The name stored for id 5 is checked as it reads after reload.
		assertEquals("Chh:5TV", again.listGames().get(0).name);
		assertTrue(again.removeGame(5));
		assertFalse(again.removeGame(5));
	}
}
