/*
 * Starts game downloads and ties each download URL to a list adapter so the list can redraw when
 * that download changes. registerDownloadAdapter fills a static URL-to-adapter map that all
 * instances share. updateDownloadAdapter notifies the mapped adapter once and drops the mapping.
 * starload registers the adapter and queues a DownloadInfo task with DownloadManager, unless a
 * task with the same id is already known.
 */
package com.baidu.bvideoviewsample1.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.BaseAdapter;

import com.baidu.bvideoviewsample1.dl.services.DownloadInfo;
import com.baidu.bvideoviewsample1.dl.services.DownloadManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 下载操作类
 * 
 */
public class DownLoadGame {
	/**
	 * Created lazily on the first registration and keyed by download URL, so it holds one adapter
	 * per URL.
	 */
	private static Map<String, BaseAdapter> stringAdapterMap;
	private SharedPreferences prefs;
	public Pubclass.GameListInfo mygamedata;
	public MyGameInfo mygameinfo;
	public Pubclass.GameListMember mygamenumber;
	/**
	 * 下载文件存放的路径
	 */
	public static final String DOWNLOAD_FOLDER_NAME = "/MyTv/";
	private static String DL_ID = "LoId";
	public Context context;

	public DownLoadGame(Context context) {
		this.context = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
	}

	/**
	 * 注册adapter，方便异步更新下载进度显示
	 * 
	 * @param urlString
	 * @param adapter
	 */
	public static void registerDownloadAdapter(String urlString,
			BaseAdapter adapter) {
		if (null == stringAdapterMap) {
			stringAdapterMap = new HashMap<String, BaseAdapter>();
		}
		// Registering a URL again replaces its earlier adapter.
		stringAdapterMap.put(urlString, adapter);
	}

	/**
	 * 通知url对应的adapter刷新，并取消其注册
	 * 
	 * @param url
	 *            下载连接地址
	 */

	public static void updateDownloadAdapter(String url) {
		
		if (null != stringAdapterMap) {
			BaseAdapter adapter = stringAdapterMap.get(url);
			if (null != adapter) {
				System.out.println("url url=  "+url);
				adapter.notifyDataSetChanged();
				// The mapping is removed after one notification, so later updates for the same URL
				// do nothing unless starload registers it again.
				stringAdapterMap.remove(url);
			}
		}

	}

	public void starload(Pubclass.GameListInfo gamedata, BaseAdapter adapter) {
		mygamedata = gamedata;
		// The duplicate check runs before registration, so a repeated request for an existing task
		// id neither re-registers an adapter nor adds a task.
		if (DownloadManager.getInstance(context).containTask(gamedata.id)) {
			return;
		}

		// The URL used as the map key is the same downloadpath given to the task, so
		// updateDownloadAdapter must be called with that exact string.
		registerDownloadAdapter(gamedata.downloadpath, adapter);
		DownloadInfo mDownload = new DownloadInfo();
		mDownload.id = gamedata.id;
		mDownload.saveDir = gamedata.filepath;
		mDownload.url = gamedata.downloadpath;
		System.out.println("downloadInfo.id  = " + mDownload.id);
		System.out.println("downloadInfo.saveDir = " + mDownload.saveDir);
		mDownload.status = 0;
		DownloadManager.addTask(context, mDownload);

	}

}
