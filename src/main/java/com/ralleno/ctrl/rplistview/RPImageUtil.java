package com.ralleno.ctrl.rplistview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * @Description: Bitmap工具类
 */
public class RPImageUtil {
	
		/**
		 * Trailing slash plus the "/" added by callers yields a double slash in file paths.
		 */
		public static final String BASE_IMAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ralleno/imageCache/images/";
		
	    /**
	     * @Description: 获取等比缩放的位图
	     */
	    public static Bitmap decodeSampleSizedBitmap(String path, int dstHeight, int dstWidth) {
	        // Decodes bounds first, then decodes again with the computed sample size to limit
	        // memory.
	        Bitmap bmp = null;
	        // getInfo never returns null, so a missing file shows up only as a null result from
	        // decodeFile.
	        BitmapFactory.Options opt = getInfo(path);
	        if(opt != null) {
	            int sampleSize = calcSampleSize(opt, dstHeight, dstWidth);
	            opt.inSampleSize = sampleSize;

	            opt.inJustDecodeBounds = false;
	            opt.inDither = false;
	            opt.inPreferredConfig = null;

	            bmp = BitmapFactory.decodeFile(path, opt);
	        }
	        return bmp;
	    }
	    
	    /**
	     * The stream is marked before getInfo reads its bounds and reset for the second decode.
	     */
	    public static Bitmap decodeSampleSizedBitmap(InputStream is, int dstHeight, int dstWidth) {
	        Bitmap bmp = null;
	        is = new BufferedInputStream(is);
	        is.mark(Integer.MAX_VALUE);
	        BitmapFactory.Options opt=getInfo(is);
	        int sampleSize = calcSampleSize(opt, dstHeight, dstWidth);
            opt.inSampleSize = sampleSize;

            opt.inJustDecodeBounds = false;
            opt.inDither = false;
            opt.inPreferredConfig = null;

            try {
                is.reset();
            } catch (IOException e) {
            	e.printStackTrace();
            }
            bmp=BitmapFactory.decodeStream(is, null, opt);
            try {
                is.close();
            } catch (IOException e) {
            	e.printStackTrace();
            }
	        return bmp;
	    }
	    /**
	     * @Description: 获取图片的宽高比
	     */
	    public static BitmapFactory.Options getInfo(String path) {
	        BitmapFactory.Options opts = new BitmapFactory.Options();
	        opts.inJustDecodeBounds = true;
	        BitmapFactory.decodeFile(path, opts);
	        return opts;
	    }
	    /**
	     * @Description: 获取图片的宽高比
	     * The stream stays open for the caller's second read; the caller closes it.
	     */
	    public static BitmapFactory.Options getInfo(InputStream is) {
	    	BitmapFactory.Options opts = new BitmapFactory.Options();
	        opts.inJustDecodeBounds = true;
	        BitmapFactory.decodeStream(is, null, opts);
	        return opts;
	    }
	    /**
	     * @Description: 根据预想的宽高缩放图片
	     */
	    private static int calcSampleSize(BitmapFactory.Options option, int dstHeight, int dstWidth) {
	        int height = option.outHeight;
	        int width = option.outWidth;
	        int inSampleSize = 1;
	        // Dividing by a zero target gives Infinity, which Math.round turns into
	        // Integer.MAX_VALUE; that ratio is not chosen when only the other side is set, and with
	        // neither side set the image keeps its size.
	        final int widthRatio = Math.round((float) width / (float) dstWidth);
	        final int heightRatio = Math.round((float) height / (float) dstHeight);

	        if(dstHeight <=0 && dstWidth >0) {
	            inSampleSize = widthRatio;
	        } else if(dstHeight > 0 && dstWidth <= 0) {
	            inSampleSize = heightRatio;
	        } else if(dstHeight > 0 && dstWidth > 0) {
	            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
	        }
	        return inSampleSize;
	    }
	    
	    /**
	     * 下载位图
	     * @param context
	     * @param imgKey
	     * @param imageView
	     * @param width
	     * @param placeHolderId
	     */
	    public static void loadBitmap(Context context,String imgKey, ImageView imageView,int width,int placeHolderId) {
	        // Skips reloading when the view already has a task for the same key.
	        if (cancelPotentialWork(imgKey, imageView)) {
	            final RPImageTask task = new RPImageTask(imageView,width);
	            final Bitmap placeHolderBitmap = 
	                    BitmapFactory.decodeResource(context.getResources(), placeHolderId);
	            final AsyncDrawable asyncDrawable =
	                    new AsyncDrawable(context.getResources(), placeHolderBitmap, task);
	            // The placeholder drawable holds the task, so a later call can find and cancel it
	            // through the view.
	            imageView.setImageDrawable(asyncDrawable);
	            task.execute(imgKey);
	        }
	    }
	    
	    /**
	     * Returns false only when the current task has the same key. A task with a different key,
	     * or one whose path is still unset, is cancelled.
	     */
	    public static boolean cancelPotentialWork(String key, ImageView imageView) {
	        final RPImageTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

	        if (bitmapWorkerTask != null) {
	            // path is set only once doInBackground starts, so a queued task always counts as
	            // different and is cancelled.
	            final String bitmapKey = bitmapWorkerTask.path;
	            // If bitmapData is not yet set or it differs from the new data
	            if (bitmapKey == null || !bitmapKey.equals(key)) {
	                // Cancel previous task
	                bitmapWorkerTask.cancel(true);
	            } else {
	                // The same work is already in progress
	                return false;
	            }
	        }
	        return true;
	    }

	    private static RPImageTask getBitmapWorkerTask(ImageView imageView) {
	        if (imageView != null) {
	            final Drawable drawable = imageView.getDrawable();
	            if (drawable instanceof AsyncDrawable) {
	                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
	                return asyncDrawable.getBitmapWorkerTask();
	            }
	        }
	        return null;
	    }
	   
}
