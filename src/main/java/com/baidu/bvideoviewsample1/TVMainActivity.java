/*
 * Opens a title-less screen and, when either NetWorkTool check returns true, starts two background
 * checks through UpdateManager: one for a newer app version and one that fetches the settime
 * number. When both checks return false it writes the fixed value 2 as settime in the ourproject
 * preferences, the same fallback UpdateManager stores when its fetch fails.
 */
package com.baidu.bvideoviewsample1;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;

import com.baidu.bvideoviewsample1.common.NetWorkTool;

public class TVMainActivity extends Activity{

	TVItem item1;
	TVItem item2;
	TVItem item3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.maintvlayout);
		item1 = findViewById(R.id.TVItem1);
		
		if(NetWorkTool.isConnectInternet(this) || NetWorkTool.isConnectwifi(this))
    	{
			istestupdate();
			isourpdate();
    	}else
    	{
    		int mysettime = 2;
    		System.out.println("mysettime....................."+mysettime);
    		SharedPreferences updatetime=getSharedPreferences("ourproject", 0);
    		updatetime.edit().putInt("settime", mysettime).commit();
    	}
	}
	public void istestupdate()
	{
		// Passing true makes the manager skip the "no update" and "check failed" toasts for this
		// automatic check.
		UpdateManager mUpdateManager = new UpdateManager(this,true);
		mUpdateManager.checkUpdateInfo();
	}
	public void isourpdate()
	{
		UpdateManager mUpdateManager = new UpdateManager(this,true);
		mUpdateManager.checkourUpdateInfo();
	}

}
