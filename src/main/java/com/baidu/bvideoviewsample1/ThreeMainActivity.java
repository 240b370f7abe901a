/*
 * Starts MusicUpdateActivity with a fixed folder URL as its intent data, then finishes so this
 * activity leaves no entry on the back stack.
 */
package com.baidu.bvideoviewsample1;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class ThreeMainActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String path = "http://media.example/CORAN/CORAN_ENGLISH/";
		Intent i = new Intent(ThreeMainActivity.this, MusicUpdateActivity.class);
        i.setData(Uri.parse(path));
        startActivity(i);
        finish();
	}

}
