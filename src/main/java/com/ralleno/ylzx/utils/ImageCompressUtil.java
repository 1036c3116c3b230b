/*
 * Shrinks a picture for upload in two stages: a power-of-two decode sample bounds its pixel size,
 * then JPEG quality is lowered in steps toward a byte limit. The result overwrites any file of the
 * same name in the upload directory.
 */
package com.ralleno.ylzx.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralleno.ylzx.config.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩：结果以原文件名写入 Constants.Path.ImageUploadDir
 */
public class ImageCompressUtil {

	private static final int MAX_WIDTH = 800;
	private static final int MAX_HEIGHT = 1280;

	/**
	 * 缩小并压缩 srcPath 的图片，使之尽量不大于 maxKB，返回写入的文件路径（失败时为null）
	 */
	public static String compressImageFromFile(String srcPath, int maxKB) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// With inJustDecodeBounds set, this decode only fills outWidth and outHeight and loads no
		// pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		int sampleSize = 1;
		// Doubles the sample while half the current size still reaches either limit. For a
		// 3000x4000 source, sample 2 is needed since 1500 >= 800, then 750 < 800 and 1000 < 1280
		// stop the loop, so the decode is 1500x2000.
		while (opts.outWidth / (sampleSize * 2) >= MAX_WIDTH
				|| opts.outHeight / (sampleSize * 2) >= MAX_HEIGHT) {
			sampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
		if (bitmap == null)
			return null;

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Quality drops 90, 80, and so on down to 10, and stops there even if the result is still
		// above maxKB. The KB count uses integer division, so 102399 bytes counts as 99 KB.
		while (baos.size() / 1024 > maxKB && quality > 10) {
			baos.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		// The bitmap can be freed here because the final JPEG bytes are already in baos.
		bitmap.recycle();

		// Uses only the source file's name, so sources with the same name in different folders
		// overwrite each other.
		String destPath = Constants.Path.ImageUploadDir + new File(srcPath).getName();
		try {
			FileOutputStream out = new FileOutputStream(FileUtils.createNewFile(destPath));
			try {
				baos.writeTo(out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return destPath;
	}
}
