/*
 * ImageView that shows one of seven microphone images for volume levels 0 to 6.
 */
package com.ralleno.xmpp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralleno.ylzx.R;

/**
 * 录音时显示的话筒，按音量（0–6级）换图
 */
public class RecordMicView extends ImageView {
	private static final int[] VOLUME_IMGS = { R.drawable.record_volume_0, R.drawable.record_volume_1,
			R.drawable.record_volume_2, R.drawable.record_volume_3, R.drawable.record_volume_4,
			R.drawable.record_volume_5, R.drawable.record_volume_6 };

	public RecordMicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 各级图片大小不同，按原大小居中显示
		setScaleType(ScaleType.CENTER);
		setImageResource(VOLUME_IMGS[0]);
	}

	public void setVolumeImg(int index) {
		// Out-of-range levels are clamped: -2 shows level 0 and 9 shows level 6.
		setImageResource(VOLUME_IMGS[Math.max(0, Math.min(index, VOLUME_IMGS.length - 1))]);
	}
}
