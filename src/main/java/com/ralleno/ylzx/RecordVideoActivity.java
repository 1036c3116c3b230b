/*
 * Records camera video with camcorder audio into upload.mp4 under the upload video path,
 * previewing on the layout's surface. One button toggles the recording: with no recorder it starts
 * one; otherwise it stops, sets result 6 on success and closes. Whether mRecorder is null is the
 * only recording state. releaseRecorder resets it to null, and onPause calls it, so leaving the
 * screen drops a running recording and resets the button.
 */
package com.ralleno.ylzx;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.utils.CommonUtils;
import com.ralleno.ylzx.utils.LogUtil;

import java.io.File;

/**
 * 录制认证视频：保存为 BASE_UPLOAD_VIDEO_PATH/upload.mp4，录制完成返回 6
 */
public class RecordVideoActivity extends Activity {

	private static final String TAG = RecordVideoActivity.class.getSimpleName();

	private ImageView backB;
	private SurfaceView surfaceView;
	private Button recordB;
	/**
	 * Non-null exactly while a recording is running; the record button picks start or stop from
	 * this.
	 */
	private MediaRecorder mRecorder = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_record_video);

		backB = (ImageView) findViewById(R.id.back_btn);
		surfaceView = (SurfaceView) findViewById(R.id.record_surface);
		recordB = (Button) findViewById(R.id.record_btn);

		backB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		recordB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRecorder == null) {
					startRecord();
				} else {
					stopRecord();
				}
			}
		});
	}

	private void startRecord() {
		// The folder is made first so the output file path has an existing parent.
		File dir = new File(Constants.Path.BASE_UPLOAD_VIDEO_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		mRecorder = new MediaRecorder();
		try {
			// MediaRecorder requires this order: sources, then format, then encoders and output
			// file, then prepare and start. Calls made out of order throw IllegalStateException.
			mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mRecorder.setOutputFile(Constants.Path.BASE_UPLOAD_VIDEO_PATH + "upload.mp4");
			mRecorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
			mRecorder.prepare();
			mRecorder.start();
			recordB.setText("停止录制");
		} catch (Exception e) {
			LogUtil.e(TAG, "start failed: " + e);
			releaseRecorder();
			CommonUtils.showToast(this, "无法录制视频");
		}
	}

	private void stopRecord() {
		try {
			// stop throws a RuntimeException when no valid data was recorded, such as when
			// stopping right after starting. In that case result 6 is not set.
			mRecorder.stop();
			setResult(6);
		} catch (RuntimeException e) {
			LogUtil.e(TAG, "stop failed: " + e);
			CommonUtils.showToast(this, "录制失败");
		}
		// The recorder is released and the screen closes whether or not stop succeeded.
		releaseRecorder();
		finish();
	}

	private void releaseRecorder() {
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseRecorder();
		recordB.setText("开始录制");
	}
}
