/*
 * Shows and keeps up to date a local list of mp3 files for one audio collection, picked by the URI
 * that started the activity, and downloads missing tracks in the background. When online, a worker
 * thread reads the listing page of every collection directory into allm_mapThreathe, then posts
 * message 1 so that initListData runs on the main thread. initListData builds the download queue
 * (m_lItemContext) for all directories and the playable list (m_lItemContext2) from the files on
 * disk. MyDLReceiver gets download callbacks, adds finished files to the list and retries failed
 * ones. Offline, only the files already on disk are listed.
 */
package com.baidu.bvideoviewsample1;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.FileUtils;

import com.baidu.bvideoviewsample1.apdater.Apdater;
import com.baidu.bvideoviewsample1.common.MyGameInfo;
import com.baidu.bvideoviewsample1.common.NetWorkTool;
import com.baidu.bvideoviewsample1.common.Pubclass;
import com.baidu.bvideoviewsample1.common.Publicss;
import com.baidu.bvideoviewsample1.dl.services.DownloadBroadcastReceiver;
import com.baidu.bvideoviewsample1.dl.services.DownloadInfo;
import com.baidu.bvideoviewsample1.dl.services.DownloadManager;
import com.baidu.bvideoviewsample1.pub_pkg.PubClass;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Is its own click listener for the list rows and for the two download buttons.
 */
public class MusicUpdateActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Null when onCreate stopped at the "settime" check; otherwise registered in onCreate and
	 * unregistered in onDestroy.
	 */
	private MyDLReceiver dlReceiver; // 广播接受者，用来集中获得下载服务的状态信息
	private Apdater.MyApdater2 theatreApdater2;
	private DownloadInfo info;
	private TextView downtip;
	
	private PubClass.Threathe mThreathe = new PubClass.Threathe();
	/**
	 * Remote tracks of every collection directory, used as the download queue by autoloadvideo and
	 * goloadvideo.
	 */
	private List<PubClass.ItemContext> m_lItemContext = new ArrayList<PubClass.ItemContext>();
	/**
	 * Local mp3 files of the current collection; this list backs the visible ListView, and row
	 * positions index into it.
	 */
	private List<PubClass.ItemContext> m_lItemContext2 = new ArrayList<PubClass.ItemContext>();
	private Button mautoloadvideo = null;
	private ListView m_theatreListView2 = null;
	/**
	 * Download id to the number of retries already started for it; read and written only by
	 * retryDownload.
	 */
	Map<Integer, Integer> mapErrList = new HashMap<Integer, Integer>();
	private Boolean longclick = true;// 长摁标志
	private boolean isauto = true;
	/**
	 * Raw list of absolute path strings, filled by readFile or readFilelocal and sorted with
	 * CEComplexComparator.
	 */
	ArrayList fileList = null;
	/**
	 * One shared holder of the download panel's views, filled by getItemView; the field item
	 * points to this same object.
	 */
	Pubclass.GameDownLoadMember listMember = new Pubclass.GameDownLoadMember();
	/**
	 * Remote file names of the current collection only; readFile deletes any local mp3 whose name
	 * is absent here.
	 */
	public ArrayList<String> allvideotype = new ArrayList<String>(); // 当前目录在线列表中的文件名
	/**
	 * File name to download URL, gathered for every directory in initListData.
	 */
	HashMap<String, String> m_mapThreathe = new HashMap<String, String>();
	SharedPreferences userInfo;
	/**
	 * Extra offset for row labels of files that finish downloading; completeTask raises it by one
	 * each time.
	 */
	int loadedcount = 1;
	HashMap<String, String> m_mapfavorite = new HashMap<String, String>();

	MyGameInfo mMyGameInfo;
	/**
	 * Base listing URL of the current collection; onCreate replaces it with the URI from the
	 * intent.
	 */
	String newhttpnet = "http://media.example/CORAN/CORAN_ARABIC/";
	boolean iswebload = true;
	boolean islistloaded = false; // this collection's online listing was read
	/**
	 * Directory of the current collection, relative to the public external storage directory, and
	 * also the type tag of its downloads.
	 */
	String LOADFILE = "/MyTv/CORANARABIC/";
	List<String> mymp3 = new ArrayList<String>();
	/**
	 * Set only for the first collection in onCreate; when true, initListData queues downloads
	 * without a button press.
	 */
	boolean isautoload = false;
	int initdlcount = 0;
	/**
	 * Directory to the file names read from its listing; written on the worker thread and read on
	 * the main thread after message 1.
	 */
	ConcurrentHashMap<String, List<String>> allm_mapThreathe = new ConcurrentHashMap<String, List<String>>();
	/**
	 * Parallel to mydownloadpath: entry k of one belongs with entry k of the other in
	 * LoadPicThread and initListData.
	 */
	List<String> myfiledir = new ArrayList<String>();
	List<String> mydownloadpath = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Without a positive "settime" stored in the "ourproject" preferences only a toast is
		// shown and nothing else is set up, so most fields stay null.
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.ourplayer);

		SharedPreferences userInfo = getSharedPreferences("ourproject", 0);
		int mycode = userInfo.getInt("settime", 0);
		System.out.println("MYCODE ==" + mycode);
		if (mycode < 1) {
			Toast.makeText(MusicUpdateActivity.this, "Video playback box erro", Toast.LENGTH_LONG)
					.show();
		} else {
			Uri uriPath = getIntent().getData();
			System.out.println(uriPath.toString());
			// The intent's URI picks the collection: its directory, its title and whether
			// downloads start by themselves. A URI that matches none of the branches keeps the
			// default directory and title.
			newhttpnet = uriPath.toString();
			TextView titleview = findViewById(R.id.textView);
			if (newhttpnet
					.equals("http://media.example/CORAN/CORAN_ARABIC/")) {
				LOADFILE = "/MyTv/CORANARABIC/";
				initdlcount = 0;
				titleview.setText("CORAN récité en Arabe");
				isautoload = true;
			} else if (newhttpnet
					.equals("http://media.example/CORAN/CORAN_FRENCH/")) {
				LOADFILE = "/MyTv/CORANFREN/";
				initdlcount = 200;
				titleview.setText("CORAN récité en Arabe, et Français");
			} else if (newhttpnet
					.equals("http://media.example/CORAN/CORAN_ENGLISH/")) {
				LOADFILE = "/MyTv/CORANENGLISH/";
				initdlcount = 400;
				titleview.setText("CORAN récité en Arabe, et en Anglais");
			} else if (newhttpnet
					.equals("http://media.example/CORAN/CORAN_GUJRATI/")) {
				LOADFILE = "/MyTv/CORANGUJRATI/";
				initdlcount = 600;
				titleview.setText("CORAN récité en Arabe, et en Gujrati");
			} else if (newhttpnet
					.equals("http://media.example/CORAN/CORAN_URDU/")) {
				LOADFILE = "/MyTv/CORANURDU/";
				initdlcount = 800;
				titleview.setText("CORAN récité en Arabe, et en Urdu");
			} else if (newhttpnet
					.equals("http://media.example/CORAN/DUA_ZIAARAT/")) {
				LOADFILE = "/MyTv/CORADUA/";
				initdlcount = 1000;
				titleview.setText("Les Duas et les Ziaarat indispensables");
			} else if (newhttpnet
					.equals("http://media.example/CORAN/CORAN_MALGACHE/")) {
				LOADFILE = "/MyTv/CORAMALGA/";
				initdlcount = 1200;
				titleview.setText("CORAN récité en Arabe, et Malgache");
			}
			
			myfiledir = Publicss.setLoadtype();
			mydownloadpath = Publicss.setLoadfile();
			// The download service is started and the receiver registered before initView, so
			// callbacks from downloads queued by initListData are caught.
			DownloadManager.eagleStart(); // 首先开启下载管理服务
			mMyGameInfo = MyGameInfo.getInstance(this);
			// Clears MyGameInfo's records before the local scan refills them with addGame.
			mMyGameInfo.removeAllGame();
			dlReceiver = new MyDLReceiver();

			dlReceiver.registerReceiver(this); // 注册广播监听
			// autoloadvideo and goloadvideo look up known downloads through this receiver held by
			// NewGameId.
			NewGameId.getInstance(this).m_dlReceiver = dlReceiver;
			
			// Emptied so that initListData only sees the listings fetched by the thread started in
			// initView.
			allm_mapThreathe.clear();
			initView();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// dlReceiver is set only when onCreate passed the "settime" check, so it may be null here.
		if (dlReceiver != null)
			dlReceiver.unregisterReceiver(this); // 在activity结束时，取消注册，结束往来服务的通信，释放资源
	}

	private void initView() {

		mautoloadvideo = this.findViewById(R.id.autodownload);
		Button stopdown = this.findViewById(R.id.stopautodownload);
		mautoloadvideo.setOnClickListener(this);
		stopdown.setOnClickListener(this);

		// item and listMember end up as the same object, so receiver updates reach the views bound
		// here.
		item = getItemView();
		downtip = this.findViewById(R.id.tips);

		mGameDLInfoList = new ArrayList<DownloadInfo>();

		// Online, the listings are fetched on a thread and the list is built later; offline, the
		// list is built at once from disk and nothing is deleted or downloaded.
		if (NetWorkTool.isConnectInternet(this)||NetWorkTool.isConnectwifi(this)) {

			Thread t = new LoadPicThread();
			t.start();
		} else {
			Toast.makeText(this,"no network,loading local resources", Toast.LENGTH_LONG).show();
			fileList = new ArrayList();
			readFilelocal();
			// Each path gets the label "chn: " plus its 1-based position in the sorted list, and
			// the file name as its message.
			int count = fileList.size();
			System.out.println("count == "+count);
			m_lItemContext2.clear();
			int j = 1;
			for (int k = 0; k < count; k++) {
				PubClass.ItemContext mycxt = new PubClass.ItemContext();
				mycxt.url = fileList.get(k).toString();
				mycxt.savepath = fileList.get(k).toString();
				String apkname = mycxt.savepath.substring(mycxt.savepath
						.lastIndexOf("/") + 1, mycxt.savepath.length());
				mycxt.iv_num = "chn: " + j;
				j++;

				mycxt.iv_msg = apkname;

				this.m_lItemContext2.add(mycxt);
				mMyGameInfo.addGame(fileList.get(k).toString(), LOADFILE);
			}

			theatreApdater2 = new Apdater.MyApdater2(MusicUpdateActivity.this,
					m_lItemContext2);
			m_theatreListView2 = this.findViewById(R.id.favoriteListView);
			m_theatreListView2.setAdapter(theatreApdater2);
			m_theatreListView2.setOnItemClickListener(this);
			theatreApdater2.notifyDataSetChanged();
		}

	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, then closes it; the whole body
	 * is held in memory.
	 */
	public static byte[] readStream(InputStream inputStream) throws Exception {
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		while ((len = inputStream.read(buffer)) != -1) {
			byteArrayOutputStream.write(buffer, 0, len);
		}
		inputStream.close();
		byteArrayOutputStream.close();
		return byteArrayOutputStream.toByteArray();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed, returning true, and does nothing else.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Created in initView; holds the downloads seen with status 1 through addTask or changeStatus.
	 */
	List<DownloadInfo> mGameDLInfoList; // 所有的下载文件信息都集中在这里

	// 广播接收器，用来集中获得和更新所有下载文件的状态
	public class MyDLReceiver extends DownloadBroadcastReceiver {
		// 记录正在下载的文件
		@Override
		public void addTask(DownloadInfo info) {
			System.out.println("lailailai add task addtask.......................");
			// Only a status of 1 is tracked, and the panel title is set to the last path segment
			// of saveDir.
			if (info.status == 1){
				System.out.println("MyIntents.Status.DOWNLOADING.");
				mGameDLInfoList.add(info);
				String apkname = info.saveDir.substring(
						info.saveDir.lastIndexOf("/") + 1, info.saveDir.length());
				listMember.name.setText(
						apkname);
			}
		}

		// 从集合中删除该文件的信息
		@Override
		public void delTask(DownloadInfo info) {
			// Removes the first entry with the same id; the break ends the loop right after the
			// removal, so the iteration never continues over the changed list.
			for (DownloadInfo v : mGameDLInfoList) {
				if (v.id == info.id) {
					mGameDLInfoList.remove(v);
					break;
				}
			}
		}

		// 下载完成后，加入本地列表
		@Override
		public void completeTask(DownloadInfo info) {
			delTask(info);
			PubClass.ItemContext mycxt = new PubClass.ItemContext();
			mycxt.url = info.url;
			mycxt.savepath = info.saveDir;
			String apkname = mycxt.savepath.substring(mycxt.savepath
					.lastIndexOf("/") + 1, mycxt.savepath.length());

			if (fileList != null) {
				// Label example: with 10 files listed at start and loadedcount 1, the first
				// finished download is "chn: 11" and the next "chn: 12".
				mycxt.iv_num = "chn: " + (fileList.size()+loadedcount);
			} else {
				mycxt.iv_num = "chn: ";
			}
			loadedcount++;
			mycxt.iv_msg = apkname;
			boolean isexist = false;
			for (int k = 0; k < m_lItemContext2.size(); k++) {
				if (m_lItemContext2.get(k).iv_msg.equals(apkname)) {
					isexist = true;
				}
			}
			// A name already in the list is not added twice, and downloads of other collections,
			// whose type is another directory, are not added here or to MyGameInfo.
			if (!isexist&&info.type.equals(LOADFILE)) {
				if (m_lItemContext2 != null && theatreApdater2 != null) {
					System.out.println(" info.type  = " + info.saveDir);
					m_lItemContext2.add(mycxt);
					theatreApdater2.notifyDataSetChanged();
				}
				mMyGameInfo.addGame(info.saveDir, LOADFILE);
			}
			System.out.println("ALL = "
					+ DownloadManager.getInstance(getApplication())
							.getTotalTaskCount());
			// When the manager reports no tasks left, the download panel is hidden.
			if (DownloadManager.getInstance(getApplication())
					.getTotalTaskCount() == 0) {
				listMember.downloaditem.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "downloaded finish",
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void errorTask(DownloadInfo info) {
			// The failed entry leaves the tracked list before retryDownload removes and, within
			// its limit, re-adds the task.
			for (DownloadInfo v : mGameDLInfoList) {
				if (v.id == info.id) {
					mGameDLInfoList.remove(v);
					break;
				}
			}
			retryDownload(info);
		}

		@Override
		public void changeStatus(DownloadInfo info) {
			Log.i("dl.status1", "" + info.status);
			for (DownloadInfo v : mGameDLInfoList) {
				if (v.id == info.id) {
					// The stored speed is reset to 0, and the panel below is also updated with
					// speed 0, because a status change carries no speed.
					v.status = info.status;
					v.dlSpeed = 0;
					break;
				}
			}

			// For status 1 the download is tracked if its id is not there yet, and its name
			// becomes the panel title.
			if (info.status == 1) {
				if (!MusicUpdateActivity.this.haveDownloadInfo(info.id))
					mGameDLInfoList.add(info);
				String apkname = info.saveDir.substring(
						info.saveDir.lastIndexOf("/") + 1, info.saveDir.length());
				listMember.name.setText(
						apkname);
			}
			if (item != null) {
				Log.i("dl.status2", "" + info.status);
				item.updateDLStatus(info.status);
				item.updateProcess(0, info.dlSize, info.totalSize);
			}
		}

		@Override
		public void updateProcess(DownloadInfo info) {
			// 更新下载进度记录，然后更新界面
			for (DownloadInfo v : mGameDLInfoList) {
				if (v.id == info.id) {
					v.dlSize = info.dlSize;
					v.dlSpeed = info.dlSpeed;
					v.totalSize = info.totalSize;
					break;
				}
			}
			if (item != null) {
				item.updateProcess(info.dlSpeed, info.dlSize, info.totalSize);
			}
		}
	}

	/**
	 * Linear search of mGameDLInfoList by download id.
	 */
	private boolean haveDownloadInfo(int id) {
		for (DownloadInfo v : mGameDLInfoList) {
			if (v.id == id)
				return true;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// The player gets the selected file path plus the save path of every listed row as its
		// playlist, in list order.
		String mVideoSource = m_lItemContext2.get(position).savepath;
		Intent intent = new Intent(MusicUpdateActivity.this,
				NewVideoViewPlayingActivity.class);
		Bundle b = new Bundle();
		ArrayList<String> myfileList = new ArrayList<String>();
		for (int k = 0; k < m_lItemContext2.size(); k++) {
			myfileList.add(m_lItemContext2.get(k).savepath);
		}
		b.putStringArrayList("playlist", myfileList);

		// 声音与图像
		b.putString("url", mVideoSource);
		b.putString("type", LOADFILE);
		intent.putExtras(b);
		intent.putExtra("isHW", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.autodownload:
			// The panel is shown first and hidden again at once if the manager reports no tasks.
			listMember.downloaditem.setVisibility(View.VISIBLE);
			if (DownloadManager.getInstance(getApplication())
					.getTotalTaskCount() == 0) {
				listMember.downloaditem.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "downloaded finish",
						Toast.LENGTH_LONG).show();

			}
			// With auto loading on, downloads are already queued, so only a toast is shown;
			// otherwise known tasks are resumed.
			if (!isautoload) {
				goloadvideo();
			}else {
				Toast.makeText(MusicUpdateActivity.this, "auto downloading",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.stopautodownload:
				Toast.makeText(MusicUpdateActivity.this, "Stop download",Toast.LENGTH_LONG).show();
				listMember.downloaditem.setVisibility(View.GONE);
				// Clearing isautoload means a later press of the download button resumes tasks
				// through goloadvideo.
				isautoload=false;
				DownloadManager.pauseAllTask(MusicUpdateActivity.this);
			break;
		default:
			break;
		}
	}

	private void initListData() {
		int i = 1;
		// Only m_lItemContext is cleared; allvideotype and m_mapThreathe keep what was added on an
		// earlier call.
		this.m_lItemContext.clear();

		if (iswebload) {
			// Directories are visited by index and looked up by name in myfiledir, which relies on
			// LoadPicThread storing one entry, even an empty list, per directory.
			for(int dirIndex=0;dirIndex<allm_mapThreathe.size();dirIndex++){
				List<String> datalist =allm_mapThreathe.get(myfiledir.get(dirIndex));
					System.out.println("downloadpath ==="+mydownloadpath.get(dirIndex));
					for (int k = 0; k <allm_mapThreathe.get(myfiledir.get(dirIndex)).size(); k++) {
						// Names that would resolve outside the directory, or to it, are skipped,
						// so they get no row, no URL and no place in allvideotype.
						if (!isInsideFolder(Environment.getExternalStoragePublicDirectory(myfiledir.get(dirIndex)), datalist.get(k))) {
							continue;
						}
						PubClass.ItemContext cxt = new PubClass.ItemContext();
						// The label counter i runs over accepted entries of all directories, so
						// numbers continue from one directory to the next.
						cxt.iv_num = "chn: " + i;
						i++;
						cxt.iv_favorite = false;
						cxt.iv_msg = datalist.get(k);
						cxt.type=myfiledir.get(dirIndex);
						// URL is the directory's listing URL followed by the file name; its
						// hashCode is used as the download id, so equal URLs share one id.
						cxt.url = mydownloadpath.get(
								dirIndex)+ datalist.get(k);
						cxt.id = cxt.url.hashCode();
						cxt.savepath = Environment.getExternalStoragePublicDirectory(myfiledir.get(dirIndex)).getPath() + "/"
								+ cxt.iv_msg;
						// Only names from the current collection enter allvideotype, which
						// readFile later compares with the files on disk.
						if(myfiledir.get(dirIndex).equals(LOADFILE))
						{
							System.out.println("ctx.id jinlaide ===============" + cxt.savepath);
							this.allvideotype.add(cxt.iv_msg);
						}
						this.m_lItemContext.add(cxt);
						m_mapThreathe.put(cxt.iv_msg, cxt.url);
						System.out.println("ctx.id ===============" + cxt.id);
					}
				}
			
			}else {

			for (int k = 0; k < mymp3.size(); k++) {
				if (!isInsideFolder(Environment.getExternalStoragePublicDirectory(LOADFILE), mymp3.get(k))) {
					continue;
				}
				PubClass.ItemContext cxt = new PubClass.ItemContext();
				cxt.iv_num = "chn: " + i;
				i++;
				cxt.iv_favorite = false;
				cxt.iv_msg = mymp3.get(k);
				cxt.type=LOADFILE;
				cxt.url = newhttpnet
						+ mymp3.get(k);
				cxt.id = cxt.url.hashCode();
				cxt.savepath = Environment.getExternalStoragePublicDirectory(LOADFILE).toString() + "/"
						+ cxt.iv_msg;
				this.allvideotype.add(cxt.iv_msg);
				this.m_lItemContext.add(cxt);
				m_mapThreathe.put(cxt.iv_msg, cxt.url);
			}
		}

		fileList = new ArrayList();
		// Every collection directory is created before any scan or download needs it.
		mkdirfile();
		// Without this collection's listing there is nothing to compare against, so the local
		// files are only listed, as offline.
		if (islistloaded) {
			readFile();
		} else {
			readFilelocal();
		}
		int count = fileList.size();
		System.out.println("count == "+count);
		m_lItemContext2.clear();
		int j = 1;
		for (int k = 0; k < count; k++) {
			PubClass.ItemContext mycxt = new PubClass.ItemContext();
			mycxt.url = fileList.get(k).toString();
			mycxt.savepath = fileList.get(k).toString();
			String apkname = mycxt.savepath.substring(mycxt.savepath
					.lastIndexOf("/") + 1, mycxt.savepath.length());
			mycxt.iv_num = "chn: " + j;
			j++;

			mycxt.iv_msg = apkname;

			this.m_lItemContext2.add(mycxt);
			mMyGameInfo.addGame(fileList.get(k).toString(), LOADFILE);
		}

		theatreApdater2 = new Apdater.MyApdater2(MusicUpdateActivity.this,
				m_lItemContext2);
		m_theatreListView2 = this.findViewById(R.id.favoriteListView);
		m_theatreListView2.setAdapter(theatreApdater2);
		m_theatreListView2.setOnItemClickListener(this);
		theatreApdater2.notifyDataSetChanged();
	
		 // Downloads are queued only after the local list is shown, and only for the collection
		 // that set isautoload.
		 if (isautoload) {
			
			 autoloadvideo();
			 }

	}

	/**
	 * Compares canonical paths. Example: folder /sdcard/MyTv/X with name "a.mp3" gives
	 * /sdcard/MyTv/X/a.mp3, which starts with "/sdcard/MyTv/X/", so true; "../Y.mp3" gives
	 * /sdcard/MyTv/Y.mp3, so false. An empty name resolves to the folder itself, which lacks the
	 * trailing separator, so false. Any IOException also gives false.
	 */
	private static boolean isInsideFolder(File folder, String name) {
		try {
			String base = folder.getCanonicalPath();
			String target = new File(folder, name).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private void mkdirfile() {
		// Each directory from myfiledir is made through FileUtils, then with mkdirs if it still is
		// not a directory.
		for(int i=0;i<myfiledir.size();i++){
			File folder = Environment
					.getExternalStoragePublicDirectory(myfiledir.get(i));
			System.out.println("foler === "+folder.getPath());
			if (!FileUtils.isFolderExist(folder.getPath())) {
				System.out.println("foler222222222222 === "+folder.getPath());

				FileUtils.makeDirs(folder.getPath());
			}
			if (!folder.exists() || !folder.isDirectory()) {
				System.out.println("foler22222222222211111 === "+folder.isDirectory());

				folder.mkdirs();
			}
		}
		
	}

	private void readFile() {
		File folder = Environment
				.getExternalStoragePublicDirectory(LOADFILE);
		if (!FileUtils.isFolderExist(folder.getPath())) {
			
			FileUtils.makeDirs(folder.getPath());
		}
		String pathlocal = folder.toString();
		System.out.println("pathlocal == "+pathlocal);
		// listFiles returns null when the path cannot be listed; readFile(File[]) checks for null
		// before its loop.
		File[] file = (new File(pathlocal)).listFiles();
		readFile(file);
	}

	/**
	 * Files are deleted directly; directories are emptied recursively first, since a non-empty
	 * directory cannot be deleted. A path that does not exist is left alone.
	 */
	public static void deleteFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
			file.delete();
		}
	}

	/**
	 * Lists local files only, with no comparison against a listing, so nothing is deleted here.
	 */
	private void readFilelocal() {
		File folder = Environment
				.getExternalStoragePublicDirectory(LOADFILE);
		if (!folder.exists() || !folder.isDirectory()) {
			folder.mkdirs();
		}
		String pathlocal = folder.toString();
		System.out.println("pathlocal == "+pathlocal);
		File[] file = (new File(pathlocal)).listFiles();
		readFilelocal(file);
	}

	private void readFilelocal(File[] file) {
		for (int i = 0; file!= null && i < file.length; i++) {
			// Matches names ending in "mp3", case-sensitive and with no dot required.
			// Subdirectories are searched recursively, and the list is sorted again after each
			// add.
			if (file[i].isFile() && file[i].getName().endsWith("mp3")) {
				fileList.add(file[i].toString());
				CEComplexComparator com1 = new CEComplexComparator();
				Collections.sort(fileList, com1);
			} else if (file[i].isDirectory()) {
				File newFileList[] = (new File(file[i].getAbsolutePath()))
						.listFiles();
				readFilelocal(newFileList);
			}
		}

	}

	// 删除不在在线列表中的mp3，其余加入本地列表
	private void readFile(File[] file) {
		for (int i = 0; file!= null && i < file.length; i++) {

			// Only names from the current collection (LOADFILE) are in allvideotype. Any local mp3
			// not among them is removed from MyGameInfo and deleted, so an empty listing deletes
			// every mp3 under LOADFILE; a failed one never gets here. Names are compared without
			// their directory, and the check also applies inside subfolders.
			if (file[i].isFile() && file[i].getName().endsWith("mp3")&& !allvideotype.contains(file[i].getName())) {
				System.out.println("detele ==="+file[i].toString());
				mMyGameInfo.removeGame(file[i].toString());
				deleteFile(file[i]);
			}
			// A file deleted by the check above fails this name test, so it is neither listed nor
			// treated as a directory.
			if (file[i].isFile() && file[i].getName().endsWith("mp3")&&allvideotype.contains(file[i].getName())) {
				fileList.add(file[i].toString());
				CEComplexComparator com1 = new CEComplexComparator();
				Collections.sort(fileList, com1);
			} else if (file[i].isDirectory()) {
				File newFileList[] = (new File(file[i].getAbsolutePath()))
						.listFiles();
				readFile(newFileList);
			}
		}

	}

	/**
	 * Orders strings by the class of their first character: digits first, then letters of either
	 * case, then all else; within one class it falls back to String.compareTo. Both strings must
	 * be non-empty since charAt(0) is read. Example: "9a" against "abc" gives 1 - 2 = -1. The
	 * paths sorted here all start with "/", which is class 3, so they sort by plain compareTo.
	 */
	class CEComplexComparator implements Comparator<String> {
		@Override
		public int compare(String str1, String str2) {
			char[] c = { str1.toLowerCase().charAt(0),
					str2.toLowerCase().charAt(0) };
			String ss[] = { str1.substring(0, 1), str2.substring(0, 1) };
			int type[] = { 1, 1 };
			for (int i = 0; i < 2; i++)
				if (c[i] >= '0' && c[i] <= '9')
					type[i] = 1;
				else if (c[i] >= 'a' && c[i] <= 'z')
					type[i] = 2;
				else
					type[i] = 3;

			return ((type[0] == type[1]) ? str1.compareTo(str2) : type[0]
					- type[1]);
		}
	}

	
	/**
	 * Deletes the partial file at saveDir plus ".download" and removes the task, then re-adds it
	 * unless it has already been retried 5 times. Example: the first error stores 0, raises it to
	 * 1 and re-adds; at the sixth error the stored count is 5, so the task stays removed.
	 */
	public void retryDownload(DownloadInfo downloadInfo) {
		System.out
				.println("DELETE............................DETELE....");
		File errorFile = new File(downloadInfo.saveDir + ".download");
		deleteFile(errorFile);
		System.out.println("downloadInfo.id..........."
				+ downloadInfo.id);
		DownloadManager.removeTask(this, downloadInfo.id);
		Integer errTime = mapErrList.get(downloadInfo.id);
		if (errTime == null) {

			errTime = 0;
			mapErrList.put(downloadInfo.id, errTime);
		}
		int tempD = errTime;
		if (tempD < 5) {
			tempD += 1;
			mapErrList.put(downloadInfo.id, tempD);
			DownloadManager.addTask(this, downloadInfo);
		}
	}

	public void autoloadvideo() {
		if (NetWorkTool.isConnectInternet(this)||NetWorkTool.isConnectwifi(this)) {
			 // Walks the download queue of every directory: ids the receiver does not know are
			 // added as new tasks with status 0, and known ones are resumed. Nothing is queued
			 // while NewGameId holds no receiver.
			 for (int k =0; k < m_lItemContext.size(); k++) {
			 if (NewGameId.getInstance(this).m_dlReceiver != null) {
			 if (NewGameId.getInstance(this).m_dlReceiver
			 .haveDownloadInfo(m_lItemContext.get(k).id) == false) {
			
			 DownloadInfo downloadInfo = new DownloadInfo();
			
			 downloadInfo.id = m_lItemContext.get(k).id;
			 downloadInfo.url = m_lItemContext.get(k).url;
			 downloadInfo.saveDir =m_lItemContext.get(k).savepath;
			 downloadInfo.type=m_lItemContext.get(k).type;
			 System.out.println("downloadInfo.id = " + downloadInfo.id);
			 downloadInfo.status = 0;
			 DownloadManager.addTask(this, downloadInfo);
			 } else {
			 System.out.println("exit downloadInfo.id = " + m_lItemContext.get(k).id);
			 DownloadManager.continueTask(this,
			 m_lItemContext.get(k).id);
			 }
			
			 }
			 }
		} else {

			Toast.makeText(this, "no network", Toast.LENGTH_LONG).show();

		}
		
	}

	public void goloadvideo() {
		if (NetWorkTool.isConnectInternet(this)||NetWorkTool.isConnectwifi(this)) {
			 // Unlike autoloadvideo, only downloads the receiver already knows are resumed;
			 // unknown ids get no new task.
			 for (int k =0; k < m_lItemContext.size(); k++) {
			 if (NewGameId.getInstance(this).m_dlReceiver != null) {
			 if (NewGameId.getInstance(this).m_dlReceiver
			 .haveDownloadInfo(m_lItemContext.get(k).id) == false) {
			 System.out.println("xinlellllllllllllllllllllllllllllllllllllllllaile ");
			 } else {
			 System.out.println("exit=" + k);
			 DownloadManager.continueTask(this,
			 m_lItemContext.get(k).id);
			 }
			
			 }
			 }
		} else {

			Toast.makeText(this, "no network", Toast.LENGTH_LONG).show();
		}
	}

	class LoadPicThread extends Thread {
		@Override
		public void run() {
			if (iswebload) {
				
				// One GET per listing URL. On a 200 reply the page is turned into text with
				// Html.fromHtml and split at a fixed two-character separator, and each piece
				// holding "mp3" keeps the text before its first "mp3" plus "mp3". Example:
				// "001.mp3 3.2M" splits into "001." and " 3.2M", giving "001.mp3".
				for(int k=0;k<mydownloadpath.size();k++){
					List<String> mydata = new ArrayList<String>();
					System.out.println("mydownloadpath.size()"+mydownloadpath.size());
					System.out.println("mydownloadpath.get()----"+k+"---"+mydownloadpath.get(k));
					
					HttpClient httpClient = new DefaultHttpClient();
					
					HttpGet httpGet = new HttpGet(mydownloadpath.get(k));
					try {
						HttpResponse rsp = httpClient.execute(httpGet); // 执行请求
						int code = rsp.getStatusLine().getStatusCode();
						if (code == HttpStatus.SC_OK) // 判断是否请求成功
						{
							HttpEntity entity = rsp.getEntity();
							InputStream is = entity.getContent();
							byte[] data = readStream(is);
							String html = new String(data);
							String realhtml = Html.fromHtml(html).toString();
							String[] strarray = realhtml.split("\u00a0\ufffc");
							for (int i = 0; i < strarray.length; i++) {
								if (strarray[i].contains("mp3")) {
									String newrealhtml = strarray[i];
									String[] newarry = newrealhtml.split("mp3");
									mydata.add(newarry[0] + "mp3");

								}
							}
							// islistloaded is set only when the current collection's listing
							// returns 200, which lets readFile delete local files not on it.
							if (myfiledir.get(k).equals(LOADFILE)) {
								islistloaded = true;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					httpClient.getConnectionManager().shutdown();
					// The list is stored even if the request failed or the reply was not 200, so a
					// failed directory appears with no names.
					allm_mapThreathe.put(myfiledir.get(k), mydata);
				}
				
				
			} else {

				HttpClient httpClient = new DefaultHttpClient();
				newhttpnet="http://times.example/tv_post_it.php?vdata=run_prt&decal=0";
				HttpGet httpGet = new HttpGet(newhttpnet);
				try {
					HttpResponse rsp = httpClient.execute(httpGet); // 执行请求
					int code = rsp.getStatusLine().getStatusCode();
					if (code == HttpStatus.SC_OK) // 判断是否请求成功
					{
						HttpEntity entity = rsp.getEntity();
						InputStream is = entity.getContent();
						byte[] data = readStream(is);
						String html = new String(data);
						System.out.println("html =" + html);
						String realhtml = Html.fromHtml(html).toString();
						System.out.println("realhtml =" + realhtml);
						String[] strarray = realhtml.split("\u00a0\ufffc");
						System.out.println("strarray.length = " + strarray.length);
						for (int i = 0; i < strarray.length; i++) {
							System.out.println(strarray[i]);
							String[] mystrarray=realhtml.split("\n");
							System.out.println("mystrarraylength = "+mystrarray.length);
							System.out.println(mystrarray[4]);
							String[] thstrarray=mystrarray[4].split(":");
							System.out.println("thstrarraylength = "+thstrarray.length);
							 String time1=thstrarray[1].substring(0, thstrarray[1].trim().indexOf("L")+1);
							 String time2=thstrarray[2].substring(0, thstrarray[2].trim().indexOf("Z")+1);
							 String time3=thstrarray[3].substring(0, thstrarray[3].trim().indexOf("C")+1);
							 String time4=thstrarray[4].substring(0, thstrarray[4].trim().indexOf("M")+1);
							 String time5=thstrarray[5].substring(0, thstrarray[5].trim().indexOf("w")+1);
							 System.out.println("time1 = "+time1);
							 System.out.println("time2 = "+time2);
							 System.out.println("time3 = "+time3);
							 System.out.println("time4 = "+time4);
							 System.out.println("time5 = "+time5);
						}
						for (int i = 0; i < strarray.length; i++) {
							if (strarray[i].contains("mp3")) {
								String newrealhtml = strarray[i];
								String[] newarry = newrealhtml.split("mp3");
								mymp3.add(newarry[0] + "mp3");

							}
						}
						System.out.println("SIZE = " + mymp3.size());
						islistloaded = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				httpClient.getConnectionManager().shutdown();
			}
			// Sent once whichever branch ran and whatever the result, so the list is always built
			// after the fetch.
			handler.sendEmptyMessage(1); // 执行耗时的方法之后发送消给handler
		}
	}

	/**
	 * Created with the activity on the main thread and bound to its Looper, so initListData and
	 * the view updates it makes run there.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				initListData();
				break;
			}
			super.handleMessage(msg);
		}
	};

	Pubclass.GameDownLoadMember item;

	/**
	 * Binds the panel views into the shared listMember and returns it; the progress text and
	 * downtip both use R.id.tips.
	 */
	public Pubclass.GameDownLoadMember getItemView() {
		listMember.downloaditem = findViewById(R.id.downloaditem);
		listMember.name = findViewById(R.id.download_title);
		listMember.ctrlBtn = findViewById(R.id.mygametitle_gameDown);
		listMember.loadstatus = findViewById(R.id.gametitle_Download5);
		listMember.downloadimage = findViewById(R.id.download_icon);
		listMember.newgamelayout = findViewById(R.id.other_layout);
		listMember.status_text = findViewById(R.id.status_text);
		listMember.downprogress = findViewById(R.id.download_progress);
		listMember.loadsize = findViewById(R.id.size_text);
		listMember.gamesize = findViewById(R.id.loadgamesize);
		listMember.downloadspeed = findViewById(R.id.loadgamespeed);
		listMember.loadprogress = findViewById(R.id.tips);
		listMember.gamebar = findViewById(R.id.loadgametitle_gameLevel);
		return listMember;
	}
}
