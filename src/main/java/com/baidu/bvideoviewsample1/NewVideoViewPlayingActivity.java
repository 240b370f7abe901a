package com.baidu.bvideoviewsample1;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Window;
import android.widget.VideoView;

import java.util.ArrayList;

/**
 * Plays "url" in a VideoView that fills the screen; when a file ends, the next file of "playlist"
 * plays, and playback stops after the last.
 */
public class NewVideoViewPlayingActivity extends Activity implements
		MediaPlayer.OnCompletionListener {

	private VideoView mVideoView;
	private ArrayList<String> mPlaylist;
	private String mVideoSource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mVideoView = new VideoView(this);
		setContentView(mVideoView);
		mVideoView.setOnCompletionListener(this);

		mPlaylist = getIntent().getStringArrayListExtra("playlist");
		mVideoSource = getIntent().getStringExtra("url");
		play(mVideoSource);
	}

	private void play(String path) {
		mVideoView.setVideoPath(path);
		mVideoView.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		int next = mPlaylist.indexOf(mVideoSource) + 1;
		if (next > 0 && next < mPlaylist.size()) {
			mVideoSource = mPlaylist.get(next);
			play(mVideoSource);
		}
	}
}
