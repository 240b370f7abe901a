/*
 * Starts MusicUpdateActivity with a fixed CORAN_GUJRATI media-folder URL as the intent data, then
 * finishes without ever showing a screen of its own.
 */
package com.baidu.bvideoviewsample1;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class FourMainActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        String dst_video = "http://media.example/CORAN/CORAN_GUJRATI/";
        
        Intent intent = new Intent(this, MusicUpdateActivity.class);  
        intent.setData(Uri.parse(dst_video));
        startActivity(intent);
        finish();
    }
}
