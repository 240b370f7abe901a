/*
 * Groups plain holder classes: view holders that cache the widgets of a list row (game lists,
 * downloads, images) and data records for game entries and download state. GameDownLoadMember also
 * formats byte counts and pushes progress numbers into its widgets. GameListInfo.GameStatus names
 * the download stages that GameListMember.updateDownloadStatus switches on.
 */
package com.baidu.bvideoviewsample1.common;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.math.BigDecimal;

public class Pubclass {

	/**
	 * newgamelayout新游戏，但首页变成了广告图片。 name=游戏名字 gamelevel =游戏等级 downloadButton
	 * ==下载按钮
	 * */
	public static final class FightGameMember {
		public TextView name;
		public RatingBar levelbar;
		public RelativeLayout newgamelayout;
		public ImageView downbutton;
	}

	/**
	 * 游戏名字和等级
	 * 
	 * */
	public static final class FightGameInfo {
		public String name;
		public float level;
	}

	/***
	 * 这是最重要的类型，我的游戏和 在线游戏的内容都是用这个值 gamename = 游戏名字 filesize =游戏包大小 androidtype
	 * = 适用于那个版本的安卓 gamelanguagetype = 游戏屏幕大小，游戏画面是横行还是竖行 gamelevel =
	 * 游戏等级 quitprompt = 游戏广告 downloadbutton = 下载按钮，动态显示下载结KB/S 游戏下载状态 androidtype
	 * gametitlayout 区分在线游戏和在线游戏的游戏类型不同所以出现一个游戏类型标题，区分一下 downloadbutton
	 * 游戏下载已完成之后发现文件夹，区分我的游戏和在线游戏
	 * */
	public static final class GameListMember {
		public TextView name;
		public TextView filesize;
		public TextView androidtype;
		public TextView gamelanguagetype;
		public RatingBar levelbar;
		public LinearLayout gametitle;
		public TextView gametitletype;
		public LinearLayout mygamelayout;
		public ImageView Bitmap;
		public TextView downloadstatus;
		public LinearLayout otherhelp;
		public LinearLayout sendshortcut;
		public ImageView arrowbt;
		public ProgressBar barupzip;
		public RelativeLayout newgamelayout;
		public LinearLayout deleteitem;
		public ImageView startButton;
		public LinearLayout downloadbt;
		public int position;
		public boolean isexist;

		/**
		 * 更新下载状态
		 * 
		 * @param status
		 */
		public void updateDownloadStatus(GameListInfo.GameStatus status) {
			// A null status is mapped to NoDownLoad, because a switch on a null enum would throw
			// NullPointerException.
			if (status == null) {
				status = GameListInfo.GameStatus.NoDownLoad;
			}

			switch (status) {
			case NoDownLoad:
				
				break;

			case Downloading:
				
				break;
			case Downloaded:
				
				break;
			case Unzipping:
				
				System.out.println("000000011112322222222222333355533333333111");
				
				break;
			}

		}
	}

	/**
	 * 这个是最简单的类型，圖片的
	 * */
	public static final class ImageLoadMember {
		public ImageView Imageload;
		public int position;
	}

	/**
	 * 下载列表中一项的控件
	 * */
	public static final class GameDownLoadMember {
		/**
		 * Binary units: 1K is 1024 bytes, 1M is 1024², 1G is 1024³.
		 */
		private static final long size1G = 1073741824L;
		private static final long size1K = 1024L;
		private static final long size1M = 1048576L;
		public ImageView ctrlBtn;
		public ImageView downloadimage;
		public RelativeLayout downloaditem;
		public TextView downloadspeed;
		public ProgressBar downprogress;
		public RatingBar gamebar;
		public TextView gamesize;
		public TextView gametype;
		public TextView loadprogress;
		public TextView loadsize;
		public LinearLayout loadstatus;
		public TextView name;
		public RelativeLayout newgamelayout;
		public int position;
		public TextView status_text;

		// 把字节数转成带单位的字符串，保留一位小数
		public static String getHumanSize(long size) {
			String showSize;
			// The largest unit the size reaches is chosen, so anything under 1M is shown in K,
			// even below 1024 bytes: 512 bytes gives "0.5K".
			if (size >= size1G) {
				// The quotient is rounded half-up to one decimal; for example, 1,500,000 bytes /
				// 1,048,576 = 1.43, which is shown as "1.4M".
				BigDecimal b = new BigDecimal(size / (double) size1G);
				float fsize = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
				showSize = String.valueOf(fsize) + "G";
			} else if (size >= size1M) {
				BigDecimal b = new BigDecimal(size / (double) size1M);
				float fsize = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
				showSize = String.valueOf(fsize) + "M";
			} else {
				BigDecimal b = new BigDecimal(size / (double) size1K);
				float fsize = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
				showSize = fsize + "K";
			}
			return showSize;
		}

		// 更新下载速度、已下载大小和进度
		public void updateProcess(long dlSpeed, long dlSize, long size) {
			// The speed is printed as given, with a KB/S suffix, so callers pass it already in
			// kilobytes per second.
			downloadspeed.setText(dlSpeed + "KB/S");
			loadsize.setText(getHumanSize(dlSize) + " /");
			gamesize.setText(getHumanSize(size));
			int process;
			if (size != 0L) {
				// Multiplying by 100 before the integer division keeps the percentage; 524,288 of
				// 2,097,152 bytes gives 52,428,800 / 2,097,152 = 25.
				process = (int) (100L * dlSize / size);
			} else {
				// A total size of 0 shows 0% instead of dividing by zero.
				process = 0;
			}
			loadprogress.setText(process + "%");
			downprogress.setProgress(process);
		}

		public void updateDLStatus(int status) {
			switch (status) {
			default:
				return;
			}
		}
	}

	public static final class GameMember {
		public ImageView startButton;
		public TextView gamesize;
		public ImageView imageicon;
		public TextView mygametype;
		public TextView name;
		public RelativeLayout newgamelayout;
		public int position;
	}

	/**
	 * A game entry record: MyGameInfo stores filepath, type, id and name, while DownLoadGame uses
	 * downloadpath both as the task URL and as its adapter key.
	 */
	public static final class GameListInfo {
		public String downloadpath;
		public String filepath;
		public int id;
		public float level;
		public String name;
		public int size;
		public String type;

		public static enum GameStatus {
			NoDownLoad, Downloading, Downloaded, Unzipping
		}
	}

	/**
	 * Implements Serializable, so instances can go through Java object serialization as long as
	 * the field types stay serializable.
	 */
	public static final class GameDownLoadInfo implements Serializable {
		public long dlSize;
		public long dlSpeed;
		public int gameID;
		public String name;
		public String savePath;
		public int status;
		public long totalSize;
		public String url;
	}
}
