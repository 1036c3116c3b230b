/*
 * Binds a TextView to an AMR file so that clicks play, pause or restart it, first stopping every
 * other player in GlobalData's shared list. The two-argument constructor owns a MediaPlayer and
 * toggles playback through isPlaying. The handler constructor owns none; its click posts a new
 * two-argument instance for the same view to the given Handler, and that instance replaces the
 * view's click listener with its own.
 */
package com.ralleno.xmpp.utils;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ralleno.ylzx.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class MediaPlayerTalk implements MediaPlayer.OnCompletionListener {
	private String AmrPath = null;
	private boolean isPlaying = false;
	private MediaPlayer mMediaPlayer;
	private TextView myview;
	private Handler mhandler;
	FileInputStream fis;
	File file;
	public boolean flagPlaying = false;

	public MediaPlayerTalk(TextView myview, String AmrPath) {
		super();
		this.myview = myview;
		this.setAmrPath(AmrPath);
		// 初始化Mediaplayer
		initMediaplayer();

		mMediaPlayer.setOnCompletionListener(this);
		this.myview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				for (MediaPlayerTalk mediaPlayerTalk : GlobalData.mMediaPlayerTalkList) {
					if (!MediaPlayerTalk.this.equals(mediaPlayerTalk)
							&& MediaPlayerTalk.this != mediaPlayerTalk
							&& mediaPlayerTalk != null) {
						mediaPlayerTalk.stopMusic();

					}

				}
				// isPlaying alternates per click: the first click plays from the start, the second
				// pauses or resumes through pauseMusic and clears the flag, so the third calls
				// playMusic again, which resets and starts over.
				if (!isPlaying) {
					playMusic();
					isPlaying = true;
				} else {
					pauseMusic();
					isPlaying = false;
				}

			}
		});
	}

	/**
	 * No MediaPlayer is created here, and playMusic and pauseMusic dereference mMediaPlayer
	 * without a null check, so they need an instance from the other constructor.
	 */
	public MediaPlayerTalk(TextView myview, String AmrPath, Handler handler) {
		super();
		this.myview = myview;
		this.setAmrPath(AmrPath);
		mhandler = handler;
		this.myview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Message msg = mhandler.obtainMessage();
				msg.obj = new MediaPlayerTalk(MediaPlayerTalk.this.myview, getAmrPath());
				msg.sendToTarget();
			}
		});
	}

	public String getAmrPath() {
		return AmrPath;
	}

	public void setAmrPath(String amrPath) {
		AmrPath = amrPath;
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
		// Clearing isPlaying when playback ends makes the next click replay from the start.
		stopMusic();

	}

	private void initMediaplayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mMediaPlayer = new MediaPlayer();
	}

	public void pauseMusic() {
		if (mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		} else {
			mMediaPlayer.start();
		}

	}

	public void stopMusic() {
		// 被停下后再点要重新播放，而不是对已停止的播放器start()
		isPlaying = false;
		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
		}
	}

	public void destoryMusic() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	public void playMusic() {
		LogUtil.d("playMusic_ArmPath", getAmrPath());
		try {
			// reset returns the player to the idle state, the only state in which setDataSource is
			// allowed. A missing file raises FileNotFoundException, an IOException, so it is only
			// logged and nothing plays.
			mMediaPlayer.reset();
			file = new File(getAmrPath());
			fis = new FileInputStream(file);
			mMediaPlayer.setDataSource(fis.getFD());
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			mMediaPlayer.setLooping(false);
			flagPlaying = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
