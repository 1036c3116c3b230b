/*
 * Plays one video, taken from the videoUrl extra, and closes itself when playback ends. A spinner
 * is shown until the player is prepared or reports an error, and a MediaController gives the user
 * playback controls.
 */
package com.ralleno.ylzx;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.ralleno.ylzx.utils.LogUtil;

public class PlayVideoActivity extends Activity {
	FrameLayout mVideoLayout;
	VideoView mVideoView;
	ProgressBar progress;

	String videoUrl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_play_video);

		videoUrl = getIntent().getStringExtra("videoUrl");

		mVideoLayout = (FrameLayout) findViewById(R.id.video_layout);
		mVideoView = (VideoView) findViewById(R.id.video_view);
		progress = (ProgressBar) findViewById(R.id.placeholder);

		// Values beginning with "http" (which also covers "https") are passed as a URI; anything
		// else is treated as a local file path.
		if (videoUrl.startsWith("http")) {
			Uri uri = Uri.parse(videoUrl);
			mVideoView.setVideoURI(uri);
		} else {
			mVideoView.setVideoPath(videoUrl);
		}
		mVideoView.setMediaController(new MediaController(this));
		mVideoView.requestFocus();
		mVideoView.start();
		
		mVideoView.setOnCompletionListener(new OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				LogUtil.i("TAG", "播放完成");
				// Finishing on completion returns the user to the previous screen without further
				// input.
				PlayVideoActivity.this.finish();
			}
		});
		mVideoView.setOnPreparedListener(new OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				LogUtil.i("TAG", "准备播放");
				progress.setVisibility(View.GONE);
			}
		});
		mVideoView.setOnErrorListener(new OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				LogUtil.i("TAG", "播放错误");
				progress.setVisibility(View.GONE);
				// Returning false lets VideoView apply its default error handling, which shows an
				// error dialog and then calls the completion listener, closing the activity.
				return false;
			}
		});

	}

}
