/*
 * Decodes a Base64 string that carries a 14-character name field, a duration field and audio data,
 * writes the bytes to an .amr file and returns its path; it also deletes files or whole directory
 * trees. Both save methods parse the same layout and store the duration in one shared static
 * field, so that field holds the value from the latest call.
 */
package com.ralleno.xmpp.utils;

import android.util.Base64;

import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtils {
	/**
	 * Written by both save methods, so it holds only the latest call's duration text.
	 */
	public static String durationtime = null;

	// Create AmrFile to SD the FormUser function...
	public static String saveAmrFrom(String UndecodedAmr) {
		String filePath = null;
		// Characters 6 to 19 form the name, and getName keeps only the part after the last
		// separator. If the input is shorter than 20 characters or has no "I", a substring call
		// throws before the try block is reached.
		String datetime = new File(UndecodedAmr.substring(6, 20)).getName();
		durationtime = UndecodedAmr.substring(20,
				UndecodedAmr.indexOf("I"));
		// The decoded part starts at the first "I" and keeps it; with "I" at index 25,
		// durationtime is characters 20 to 24.
		String subamr = UndecodedAmr.substring(UndecodedAmr.indexOf("I"),
				UndecodedAmr.length());
		// Base64.decode throws IllegalArgumentException on malformed input, and this call is
		// outside the try, so that error reaches the caller.
		byte[] bytes = Base64.decode(subamr, Base64.DEFAULT);

		try{
			filePath = Constants.Path.SD_PATH + "/" + datetime + "from.amr";
			File f = new File(filePath);
			if (f.exists()) {
				f.delete();
			}
			f.createNewFile();
            FileOutputStream out = new FileOutputStream(f);
			out.write(bytes, 0, bytes.length);
			out.close();
			// An empty decode leaves a zero-length file, which is removed here, but its path is
			// still returned.
			if (f.length() == 0) {
				f.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtil.d("FileLoad", filePath);
		return filePath;
	}

	// Create AmrFile to SD the MeUser function...
	public static String saveAmrTo(String UndecodedAmr) {
		String filePath = null;
		String datetime = new File(UndecodedAmr.substring(6, 20)).getName();
		durationtime = UndecodedAmr.substring(20,
				UndecodedAmr.indexOf("I"));
		String subamr = UndecodedAmr.substring(UndecodedAmr.indexOf("I"),
				UndecodedAmr.length());
		byte[] bytes = Base64.decode(subamr, Base64.DEFAULT);
		try {
			File root = new File(Constants.Path.AmrMedia);
			if (!root.exists()) {
				root.mkdirs();
			}
			// The name is appended to AmrMedia directly, with no "/" between them, unlike
			// saveAmrFrom.
			filePath = Constants.Path.AmrMedia +datetime+ "from.amr";
			File f = new File(filePath);
			if (f.exists()) {
				f.delete();
			}
			f.createNewFile();
            FileOutputStream out = new FileOutputStream(f);
			out.write(bytes, 0, bytes.length);
			out.close();
			if (f.length() == 0) {
				f.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtil.d("FileLoad", filePath);
		return filePath;
	}

	public static void deleteFile(File file) {
		if (file.exists()) {// 文件是否存在
			if (file.isFile()) {// 判断是否是文件
				file.delete();// 删除文件
			} else if (file.isDirectory()) {// 否则如果它是一个目录
				File[] files = file.listFiles();// 声明目录下所有的文件 files[];
				// Children are deleted first because File.delete fails on a non-empty directory;
				// the directory itself is removed after the loop.
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]); // 把每个文件 用这个方法进行迭代
				}
			}
			file.delete();
		}
	}

}
