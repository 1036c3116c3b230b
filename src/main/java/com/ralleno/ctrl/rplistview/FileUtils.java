/*
 * Writes a bitmap to a file under the image base folder, creating any missing folders first and
 * choosing PNG or JPEG from the file name.
 */
package com.ralleno.ctrl.rplistview;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件缓存：保存到 RPImageUtil.BASE_IMAGE_PATH
 */
public class FileUtils {

	/**
	 * 以 fileName 保存位图，RPImageTask 之后从同一路径读取
	 */
	public static void saveBitmap(String fileName, Bitmap bitmap) {
		if (bitmap == null)
			return;
		File file = new File(RPImageUtil.BASE_IMAGE_PATH + "/" + fileName);
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(fileName.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
						: Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// Open and write failures are only printed, so the caller cannot tell whether the file
			// was saved.
			e.printStackTrace();
		}
	}
}
