/*
 * Holds the saved game entries (path, type, id, name) in memory and mirrors them in a private
 * SharedPreferences file, as a lazily created singleton. The constructor loads the list once.
 * Every add or remove that changes the list rewrites all entries through saveMyGames. Duplicates
 * are detected by id or by file path, depending on the overload. The type list is rebuilt from the
 * entries each time it is requested.
 */
package com.baidu.bvideoviewsample1.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 对我的游戏信息进行保存，包括我的游戏视频的地址，类型等；
 * 使用sharedPreferences保存
 * 该类使用单例模式
 * 
 */

public class MyGameInfo {
	private static MyGameInfo instance;
	private static String key = "mygamelist";
	Context mContext;
	SharedPreferences sharedPreferences;
	SharedPreferences.Editor editor;
	ArrayList<Pubclass.GameListInfo> myGames;
	public ArrayList<String> allgametype;

	// 单例模式实现
	private MyGameInfo(Context context) {
		mContext = context;
		sharedPreferences = context.getSharedPreferences(key,
				Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		myGames = new ArrayList<Pubclass.GameListInfo>();

		// 将之前保存在sharedPreferences的数据读出来
		readMyGames();
	}

	public static MyGameInfo getInstance(Context context) {
		if (instance == null) {
			// Only the first call builds the instance; the Context given by later calls is
			// ignored.
			instance = new MyGameInfo(context);
		}
		return instance;
	}

	// 对外接口
	// 列出所有游戏条目信息
	public ArrayList<Pubclass.GameListInfo> listGames() {
		// Returns the live list, so changes made by the caller alter the state here but are not
		// stored until the next save.
		return myGames;
	}

	// 列出GameListInfo里的某一项type的视频地址
	public ArrayList<String> gettypelistGames(String type) {
		ArrayList<String> list = new ArrayList<String>();
		// An empty store yields null, while a non-empty store with no matching type yields an
		// empty list; callers must handle both.
		if (myGames.isEmpty())
			list = null;
		else {
			for (Pubclass.GameListInfo gamelist : myGames) {
				if (TextUtils.equals(gamelist.type, type))
					list.add(gamelist.filepath);
			}
		}
		return list;
	}

	// 列出我收藏游戏视频的种类
	public ArrayList<String> getMygametype() {
		updateMyType();
		return allgametype;
	}

	// 更新我的分类
	private void updateMyType() {
		if (allgametype == null)
			allgametype = new ArrayList<String>();

		// Rebuilt from scratch on each call, in order of first appearance with duplicates dropped;
		// types A, B, A give [A, B].
		allgametype.clear();
		for (Pubclass.GameListInfo gamelist : myGames) {
			if (!allgametype.contains(gamelist.type))
				allgametype.add(gamelist.type);
		}

	}

	// 增加游戏
	public boolean addGame(int Position, String savePath) {
		boolean addflag = true;
		// This overload rejects duplicates by id and names the entry from the id, so 5 becomes
		// "Chh:5TV"; the type is left null.
		if (isHaveGame(Position))
			addflag = false;
		else {
			Pubclass.GameListInfo g = new Pubclass.GameListInfo();
			g.filepath = savePath;
			g.id = Position;
			g.name = "Chh:" + Position + "TV";
			myGames.add(g);

			saveMyGames();
		}
		return addflag;
	}

	// 增加游戏
	public boolean addGame(String savePath,String typestr) {
		boolean addflag = true;
		// Duplicates are checked by path here; the new entry keeps the default id 0 and a null
		// name.
		if (isHaveGame(savePath))
			addflag = false;
		else {
			Pubclass.GameListInfo g = new Pubclass.GameListInfo();
			g.filepath = savePath;
			g.type=typestr;
			myGames.add(g);

			saveMyGames();
		}
		return addflag;
	}

	// 向MyGame中添加游戏
	public boolean addGame(Pubclass.GameListInfo game) {
		boolean addflag = true;
		// Only the id is compared, so two entries with different paths but the same id count as
		// one game.
		if (!isHaveGame(game)) {
			myGames.add(game);

			saveMyGames();
			addflag = true;
		} else
			addflag = false;

		return addflag;
	}

	// 根据savapaths移除某个游戏
	public boolean removeGame(String savePath) {
		boolean addflag = false;
		if (myGames.isEmpty())
			return addflag;
		Iterator<Pubclass.GameListInfo> iterator = myGames.iterator();
		while (iterator.hasNext()) {
			Pubclass.GameListInfo g = iterator.next();
			// The loop breaks right after myGames.remove, so the iterator never advances over the
			// changed list; only the first matching path is removed.
			if (g.filepath.equals(savePath)) {
				myGames.remove(g);
				addflag = true;

				saveMyGames();
				break;
			}
		}
		return addflag;
	}

	// 移除游戏
	public boolean removeGame(int id) {
		boolean addflag = false;
		for (Pubclass.GameListInfo game : myGames) {
			if (game.id == id) {
				// As with the path overload, the loop stops after removing the first entry with
				// this id.
				myGames.remove(game);
				addflag = true;

				saveMyGames();
				break;
			}
		}
		return addflag;
	}

	// 移除所有游戏
	public void removeAllGame() {
		myGames.clear();
		// This stores a gameCount of 0; the old indexed keys stay in the file, but readMyGames
		// never reads past the count.
		saveMyGames();
	}

	// 判断是否存在
	public boolean isHaveGame(Pubclass.GameListInfo game) {
		if (myGames.isEmpty())
			return false;

		// The empty check only returns early; the result is the same as isHaveGame(game.id).
		return isHaveGame(game.id);
	}

	public boolean isHaveGame(int id) {
		boolean back = false;
		for (Pubclass.GameListInfo game : myGames) {
			if (game.id == id) {
				back = true;
				break;
			}
		}
		return back;
	}

	public boolean isHaveGame(String savePath) {
		boolean back = false;
		for (Pubclass.GameListInfo game : myGames) {
			if (game.filepath.equals(savePath)) {
				System.out.println("have    " + savePath);
				back = true;
				break;

			}
		}
		return back;
	}

	public Pubclass.GameListInfo GetHaveGame(Pubclass.GameListInfo game) {
		if (myGames.isEmpty())
			return null;
		Pubclass.GameListInfo backgame = null;
		for (Pubclass.GameListInfo games : myGames) {
			if (games.id == game.id) {
				// Returns the stored object with the same id, not the argument, so callers can
				// edit the kept entry.
				backgame = games;
				break;
			}
		}
		return backgame;
	}

	// 私有接口
	private void readMyGames() {
		// Entries are stored as gamePath0 to gamePath(n-1), and likewise gameType, gameId and
		// gameName, with gameCount as n. The other fields start at their defaults.
		int count = sharedPreferences.getInt("gameCount", 0);
		System.out.println("gameCount----->" + count);
		for (int i = 0; i < count; i++) {
			// Missing keys fall back to "" for path and type, 0 for the id and null for the name.
			String url = sharedPreferences.getString("gamePath" + i, "");
			String type = sharedPreferences.getString("gameType" + i, "");

			System.out.println("gamePath----->" + url);
			Pubclass.GameListInfo gameinfo = new Pubclass.GameListInfo();
			gameinfo.filepath = url;
			gameinfo.type = type;
			gameinfo.id = sharedPreferences.getInt("gameId" + i, 0);
			gameinfo.name = sharedPreferences.getString("gameName" + i, null);
			myGames.add(gameinfo);
		}
	}

	private void saveMyGames() {
		int count = myGames.size();
		System.out.println("gameCount----->" + count);
		editor.putInt("gameCount", count);

		// Each save rewrites indexes 0 to count-1, so after a shrink the keys above the new count
		// are left behind unread.
		for (int i = 0; i < count; i++) {
			editor.putString("gameType" + i, myGames.get(i).type);
			editor.putString("gamePath" + i, myGames.get(i).filepath);
			editor.putInt("gameId" + i, myGames.get(i).id);
			editor.putString("gameName" + i, myGames.get(i).name);
		}
		// commit writes synchronously on the calling thread before returning.
		editor.commit();
	}

	// 测试接口
	public static void test(Context c) {
		MyGameInfo myGameInfo = MyGameInfo.getInstance(c);
		ArrayList<Pubclass.GameListInfo> mList = myGameInfo.listGames();
		// Seeds 20 entries, ids 0 to 19 with paths /c/d/e/0 to /c/d/e/19, only when the store is
		// empty; otherwise it logs each entry's id and path.
		if (mList.size() == 0) {
			for (int i = 0; i < 20; i++) {
				Pubclass.GameListInfo g = new Pubclass.GameListInfo();
				g.id = i;
				g.filepath = "/c/d/e/" + i;
				myGameInfo.addGame(g);
			}
		} else {
			for (Pubclass.GameListInfo g : mList) {
				String str = "id = " + g.id;
				str += "  path = " + g.filepath;
				Log.i("test", str);
			}
		}
	}
}
