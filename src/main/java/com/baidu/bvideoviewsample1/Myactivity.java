/*
 * Requests a window without a title, then starts MusicUpdateActivity with a fixed CORAN_ARABIC
 * media-folder URL as the intent data and finishes, so it shows no content itself.
 */
package com.baidu.bvideoviewsample1;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;

public class Myactivity extends Activity{
    @Override
    public void onCreate(Bundle savedInstanceState) {   
      super.onCreate(savedInstanceState);  
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      
        String dst_video = "http://media.example/CORAN/CORAN_ARABIC/";
        
        Intent in = new Intent();  
        in.setClass(Myactivity.this, MusicUpdateActivity.class);  
        in.setData(Uri.parse(dst_video));
        startActivity(in);
        finish();
    }  
}
