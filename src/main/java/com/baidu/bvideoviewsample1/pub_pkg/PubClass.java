package com.baidu.bvideoviewsample1.pub_pkg;

import android.widget.TextView;

public class PubClass {

	public static final class Threathe {
	}

	/**
	 * One row of a collection: id is the url's hashCode, iv_msg the file name.
	 */
	public static final class ItemContext {
		public int id;
		public String url;
		public String savepath;
		public String type;
		public String iv_num;
		public String iv_msg;
		public boolean iv_favorite;
	}

	public static final class ItemMember {
		public TextView iv_num;
		public TextView iv_msg;
	}
}
