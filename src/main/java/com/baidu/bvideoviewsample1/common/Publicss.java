/*
 * Holds fixed remote base URLs and matching local folder paths for seven content sets, and builds
 * two parallel lists from them on demand. setLoadfile and setLoadtype each fill a shared static
 * list in the same order, so one index picks a remote base and its local folder.
 */
package com.baidu.bvideoviewsample1.common;

import java.util.ArrayList;
import java.util.List;

public class Publicss
{

	public final static String puburlpath = "http://media.example/CORAN/CORAN_ARABIC/";// 程序默认路径

	
	 /**
	  * Each remote base ends in a slash, like the default above.
	  */
	 public final static String frenchpath="http://media.example/CORAN/CORAN_FRENCH/";
	 
	 public final static String englishpath="http://media.example/CORAN/CORAN_ENGLISH/";
	 
	 public final static String gujrapath="http://media.example/CORAN/CORAN_GUJRATI/";
	 
	 public final static String urdupath="http://media.example/CORAN/CORAN_URDU/";
	 
	 public final static String duapath="http://media.example/CORAN/DUA_ZIAARAT/";
	 public final static String malgapath="http://media.example/CORAN/CORAN_MALGACHE/";
	 
	 /**
	  * Local folder paths. Once both lists are built, each pairs by position with a remote base:
	  * localone with puburlpath at index 0, localtwo with frenchpath at index 1.
	  */
	 public final static String  localone ="/MyTv/CORANARABIC/";
	 public final static String localtwo ="/MyTv/CORANFREN/";
	 public final static String localthree ="/MyTv/CORANENGLISH/";
	 public final static String localfour ="/MyTv/CORANGUJRATI/";
	 public final static String localfive ="/MyTv/CORANURDU/";
	 public final static String localsix ="/MyTv/CORADUA/";
	 public final static String localseven ="/MyTv/CORAMALGA/";
	 /**
	  * The list is static and shared, and final fixes only the reference. Any caller holding the
	  * list returned by setLoadfile can still add or remove entries.
	  */
	 public final static List<String> loadfile=new ArrayList<String>();
	 
	 public final static List<String> loadtype=new ArrayList<String>();
	 
	 
	 
	 
	 
	 
	 /**
	  * Fills loadfile only while it is empty, so repeat calls return the same shared list without
	  * duplicates. Order matches setLoadtype: index 1 is frenchpath here and localtwo there.
	  */
	 public static List<String> setLoadfile()
	 { 
		if(loadfile.size()==0)
		{
		 loadfile.add(puburlpath);
		 loadfile.add(frenchpath);
		 loadfile.add(englishpath);
		 loadfile.add(gujrapath);
		 loadfile.add(urdupath);
		 loadfile.add(duapath);
		 loadfile.add(malgapath);
		}
		 return loadfile;
	 }
	 
	 /**
	  * Uses the same fill-once rule as setLoadfile. If a caller edits either returned list, the
	  * index pairing between the two lists no longer holds.
	  */
	 public static List<String> setLoadtype()
	 { 
		 if(loadtype.size()==0)
		 {
		 loadtype.add(localone);
		 loadtype.add(localtwo);
		 loadtype.add(localthree);
		 loadtype.add(localfour);
		 loadtype.add(localfive);
		 loadtype.add(localsix);
		 loadtype.add(localseven);
		  }
		 return loadtype;
	 }
}
