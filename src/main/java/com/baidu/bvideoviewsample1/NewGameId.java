/*
 * Keeps one lazily created shared instance that holds a context, two public integer lists and a
 * download receiver. Only the first caller's context is stored, and later calls ignore their
 * argument.
 */
package com.baidu.bvideoviewsample1;

import android.content.Context;

import com.baidu.bvideoviewsample1.dl.services.DownloadBroadcastReceiver;

import java.util.ArrayList;

public class NewGameId {
	
    private static NewGameId instance = null;
    private Context m_context = null;
	public ArrayList<Integer> gameid = null;
	public ArrayList<Integer> laogameid = null;
	public DownloadBroadcastReceiver m_dlReceiver = null;
    
    
	private NewGameId(Context context){
		this.m_context = context;
	}
	
	public static NewGameId getInstance(Context context) {
        if (instance == null) {
            instance = new NewGameId(context);
        }
        return instance;
    }
	
}
