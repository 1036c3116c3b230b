/*
 * Loads images into ImageViews through Glide with a shared loading placeholder, and three of the
 * four loaders crop the image to a circle. Also builds full image URLs from relative paths,
 * computes sizes that keep the aspect ratio, and scales Bitmaps. A background task downloads an
 * image and copies it to a fixed file name in the download directory.
 */
package com.ralleno.ylzx.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.ralleno.ylzx.R;
import com.ralleno.ylzx.config.Constants;

import java.io.File;
import java.io.IOException;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class ImageUtils {


    /**
     * Loads a URL with no transformation. The placeholder shows until the image arrives.
     */
    public static void displayImage(Context context, String url, ImageView view) {
        Glide.with(context)
                .load(url)
                .placeholder(R.drawable.common_image_loading)
                .into(view);
    }

    /**
     * Loads a drawable resource as a Bitmap and crops it to a circle. displayImageFile does the
     * same for a local file path.
     */
    public static void displayImageDrawable(Context context, int res, ImageView view) {
        Glide.with(context)
                .load(res)
                .asBitmap()
                .placeholder(R.drawable.common_image_loading)
                .transform(new CropCircleTransformation(context))
                .into(view);
    }

    public static void displayImageFile(Context context, String path, ImageView view) {
        Glide.with(context)
                .load(new File(path))
                .asBitmap()
                .placeholder(R.drawable.common_image_loading)
                .transform(new CropCircleTransformation(context))
                .into(view);
    }

    /**
     * Circle-crops a URL image through bitmapTransform instead of asBitmap plus transform.
     */
    public static void displayImageCircle(Context context, String url, final ImageView view) {

        Glide.with(context)
                .load(url)
                .placeholder(R.drawable.common_image_loading)
                .bitmapTransform(new CropCircleTransformation(context))
                .into(view);
    }

    /**
     * Puts the relative path in place of "#", so "a/b.jpg" becomes
     * ".../staticmedia/images/a/b.jpg". A null or empty path gives "".
     */
    public static String getWholeUrl(String url) {
        String wholeUrl = "";
        if (!StringUtils.isEmpty(url)) {
            wholeUrl = "http://images.example/staticmedia/images/#".replace("#", url);
        }
        return wholeUrl;
    }

    /**
     * Same as getWholeUrl, but uses the backup host's template.
     */
    public static String getWholeBackUpUrl(String url) {
        String wholeBackUpUrl = "";
        if (!StringUtils.isEmpty(url)) {
            wholeBackUpUrl = "http://backup.example/staticmedia/images/#".replace("#", url);
        }
        return wholeBackUpUrl;
    }

    /**
     * Both axes are scaled by width / w, so the aspect ratio holds. For example, a 200x100 bitmap
     * with width 100 scales by 0.5 on each axis and comes out about 100x50.
     */
    public static Bitmap resizeImageByWidth(Bitmap bitmap, int width) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float newHeight = ((float) width * h) / w;
        float scaleWidth = (float) width / w;
        float scaleHeight = newHeight / h;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }

    /**
     * Mirror of resizeImageByWidth for a target height. A 200x100 bitmap with heigth 50 scales by
     * 0.5 and comes out about 100x50.
     */
    public static Bitmap resizeImageByHeigth(Bitmap bitmap, int heigth) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float newWidth = ((float) heigth * w) / h;
        float scaleWidth = newWidth / w;
        float scaleHeight = (float) heigth / h;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }

    /**
     * Integer math multiplies before dividing and then truncates. For w=400 and h=300 with height
     * 151, 151*400/300 gives 201.
     */
    public static int getTargetWidth(Bitmap bitmap, int height) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        return height * w / h;
    }

    public static int getTargetHeight(Bitmap bitmap, int width) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        return (width * h) / w;
    }

    /**
     * The arguments take h before w, unlike the usual width-then-height order.
     */
    public static int getTargetWidth(int height, int h, int w) {
        return height * w / h;
    }

    public static int getTargetHeight(int width, int h, int w) {
        return (width * h) / w;
    }

    /**
     * Downloads an image into Glide's cache off the main thread. On the main thread it then copies
     * the image to download1.jpg in Constants.Path.ImageDownloadDir, always under that same name.
     */
    public static class SaveImageTask extends AsyncTask<String, Void, File> {
        private final Context context;

        public SaveImageTask(Context context) {
            this.context = context;
        }

        @Override
        protected File doInBackground(String... params) {
            // Only the first URL is used, and any others are ignored.
            String imgUrl = params[0];
            File file = null;
            try {
                // get() blocks this background thread until the original-size file is cached. Any
                // failure is swallowed and leaves file null.
                file = Glide.with(context)
                        .load(imgUrl)
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .get();
            } catch (Exception e) {
            }
            return file;
        }

        @Override
        protected void onPostExecute(File result) {
            // A null result means the download failed, and then nothing is copied or logged.
            if (result != null) {
                String path = result.getPath();
                try {
                    FileUtils.copyFile(new File(path), Constants.Path.ImageDownloadDir + "download1.jpg");
                    LogUtil.i("TAG", "图片保存成功，地址" + Constants.Path.ImageDownloadDir + "download1.jpg");
                } catch (IOException e) {
                    LogUtil.i("TAG", "图片保存异常，原因" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

}
