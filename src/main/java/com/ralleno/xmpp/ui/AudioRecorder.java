/*
 * Records microphone audio into an AMR-NB file and reports through an ICallback. startRecorder
 * creates the file, starts MediaRecorder and starts a Timer that ticks every period ms. Each tick
 * reports progress, or stops the recording once maxTime is reached. stop and cancel both go
 * through release. stop then reports the path and duration, while cancel deletes the file.
 * startRecorder, stop and cancel are synchronized because the timer thread can call stop while the
 * UI thread calls them.
 */
package com.ralleno.xmpp.ui;

import android.media.MediaRecorder;

import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.utils.LogUtil;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * AMR-NB录音。录到maxTime自动结束；结束时回调onSuccess(文件路径, 秒数)，不足minTime的秒数为0；
 * 录音中每period毫秒回调onProgress(已录时长的百分比)。回调都在非UI线程
 */
public class AudioRecorder {
	private static final String TAG = AudioRecorder.class.getSimpleName();
	public String filePath;
	private ICallback callback;
	private long maxTime;
	private long minTime;
	private long period;
	private MediaRecorder mediaRecorder;
	private Timer timer;
	private long startTime;

	public AudioRecorder(ICallback callback, long maxTime, long minTime, long period) {
		this.callback = callback;
		this.maxTime = maxTime;
		this.minTime = minTime;
		this.period = period;
	}

	public synchronized void startRecorder() {
		// A non-null mediaRecorder marks a recording in progress, so a second start is ignored.
		if (mediaRecorder != null) {
			return;
		}
		File file = FileUtils.createAudioFile(Constants.Path.AmrMedia);
		if (file == null) {
			callback.onError(ICallback.ERROR, "无法创建录音文件");
			return;
		}
		filePath = file.getAbsolutePath();
		mediaRecorder = new MediaRecorder();
		try {
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mediaRecorder.setOutputFile(filePath);
			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (Exception e) {
			LogUtil.w(TAG, "" + e.getMessage());
			// Releasing and nulling here lets a later startRecorder try again from scratch.
			mediaRecorder.release();
			mediaRecorder = null;
			callback.onError(ICallback.ERROR, "");
			return;
		}
		startTime = System.currentTimeMillis();
		timer = new Timer();
		// The first tick comes one period after start. With maxTime 60000, at 15000 ms elapsed the
		// progress is 15000*100/60000 = 25.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				long time = System.currentTimeMillis() - startTime;
				if (time >= maxTime) {
					stop();
				} else {
					callback.onProgress((int) (time * 100 / maxTime));
				}
			}
		}, period, period);
	}

	/**
	 * 结束录音并回调结果；未在录音时什么也不做
	 */
	public synchronized void stop() {
		if (mediaRecorder == null) {
			return;
		}
		long time = System.currentTimeMillis() - startTime;
		release();
		// Seconds are truncated: with minTime 1000, 5800 ms reports 5 and 800 ms reports 0.
		callback.onSuccess(filePath, time < minTime ? 0 : (int) (time / 1000));
	}

	/**
	 * 放弃录音并删除文件；未在录音时什么也不做
	 */
	public synchronized void cancel() {
		if (mediaRecorder == null) {
			return;
		}
		release();
		new File(filePath).delete();
	}

	public synchronized int getAmplitude() {
		return mediaRecorder == null ? 0 : mediaRecorder.getMaxAmplitude();
	}

	public String getFilePath() {
		return filePath;
	}

	/**
	 * Callers reach this only while recording, so timer and mediaRecorder are both set. The timer
	 * is cancelled first so no further tick runs against a released recorder.
	 */
	private void release() {
		timer.cancel();
		try {
			mediaRecorder.stop();
		} catch (RuntimeException e) {
			// 录音太短时没有数据可写
			LogUtil.w(TAG, "" + e.getMessage());
		}
		mediaRecorder.release();
		mediaRecorder = null;
	}
}
