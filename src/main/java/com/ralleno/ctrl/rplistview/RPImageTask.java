/*
 * Loads one image for an ImageView in the background: it first tries the local file decoded to the
 * target width, then the primary server, then the backup server, and stores the result in the
 * shared memory cache keyed by the relative path. On the UI thread it reads that entry back, sizes
 * the view and shows the bitmap. The view is held weakly so a discarded view is not kept alive by
 * the task.
 */
package com.ralleno.ctrl.rplistview;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

public class RPImageTask extends AsyncTask<String, Void, Boolean>{

	private final WeakReference<ImageView> imgViewRef; 
	/**
	 * Set only when doInBackground starts; until then it is null, which cancelPotentialWork treats
	 * as a different key.
	 */
	public String path;
	/**
	 * Target width in pixels; 0 decodes the local file at full size and gives the view
	 * WRAP_CONTENT.
	 */
	int width;
	
	private CacheSingleton mMemoryCache ;
	
	public RPImageTask(ImageView imgView,int width) {
		
        imgViewRef= new WeakReference<ImageView>(imgView);
        this.width = width;
        this.mMemoryCache = CacheSingleton.getInstance();
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		// 以源文件为Key进行缓存
		path = params[0];
		
		String urlStr = HttpUtils.BASE_URL+ path;
		
		String[] arrays = path.split("\\/");
		String name = arrays[arrays.length - 1];
		Bitmap bmp = null;
		String filePath = RPImageUtil.BASE_IMAGE_PATH + "/" + name;
		//判读应该地址的文件时候存在
		bmp = RPImageUtil.decodeSampleSizedBitmap(filePath, 0, width);
		if (bmp == null) {
			bmp = HttpUtils.getHttpImageWhole(urlStr);
		}
		
		if (bmp == null) {
			bmp = HttpUtils.getHttpImageWhole(HttpUtils.BACK_URL+ path);
		}
		// 用原始文档进行缓存
		mMemoryCache.addBitmapToMemoryCache(path, bmp);
		return true;
	}

	@Override
	protected void onPostExecute(Boolean isSuccess) {

		Bitmap result = null;
		// The bitmap comes from the cache, not from doInBackground's result, which is always true.
		if (mMemoryCache.getBitmapFromMemCache(path) != null) {

			result = mMemoryCache.getBitmapFromMemCache(path);
		}

		if (result != null) {
			synchronized (result) {
				if (result != null && !result.isRecycled()) {
					if (imgViewRef != null) {
						ImageView mImgView = imgViewRef.get();
						if (mImgView != null) {

							if (width != 0) {							

								// Keeps the aspect ratio: a 400-wide, 300-high bitmap with width
								// 200 gives scale 0.75 and h 150.
								float scale = result.getHeight()
										/ (float) result.getWidth();

								int h = (int) (scale * width);
								RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
										width, h);
								mImgView.setLayoutParams(layoutParams);
							} else {

								RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.WRAP_CONTENT,
										RelativeLayout.LayoutParams.WRAP_CONTENT);
								mImgView.setLayoutParams(layoutParams);
							}

							mImgView.setImageBitmap(result);
							mMemoryCache.addBitmapToMemoryCache(path, result);
						}

					}

				}
			}
			super.onPostExecute(isSuccess);
		}

	}
}
