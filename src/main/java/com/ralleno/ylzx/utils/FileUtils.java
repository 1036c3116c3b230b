/*
 * File helpers that the HTTP, upload and image code use. createNewFile makes sure a path exists
 * before it is written. copy moves bytes from one stream to another and leaves closing both
 * streams to the caller.
 */
package com.ralleno.ylzx.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具类
 */
public class FileUtils {

	/**
	 * 创建文件（含父目录），已存在时保留原内容
	 */
	public static File createNewFile(File file) {
		try {
			File parent = file.getParentFile();
			// getParentFile is null for a bare file name, and then no directory is made.
			if (parent != null && !parent.exists())
				parent.mkdirs();
			// An existing file is left as it is. An IOException is only printed, so the File that
			// is returned may not exist on disk.
			if (!file.exists())
				file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	public static File createNewFile(String path) {
		return createNewFile(new File(path));
	}

	/**
	 * 文件大小是否小于 kb KB
	 */
	public static boolean isFileLowThan(File file, int kb) {
		// The 1024L makes the product a long, so a large kb cannot overflow int: kb 200 compares
		// against 204800 bytes.
		return file.length() < kb * 1024L;
	}

	public static void copyFile(File src, String destPath) throws IOException {
		File dest = createNewFile(destPath);
		InputStream in = new FileInputStream(src);
		// FileOutputStream truncates dest, so the result is a full copy even when createNewFile
		// kept an older file.
		OutputStream out = new FileOutputStream(dest);
		try {
			copy(in, out);
		} finally {
			out.close();
			in.close();
		}
	}

	/**
	 * Reads in 4096-byte chunks until read returns -1, and writes only the len bytes that each
	 * read filled.
	 */
	static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}
}
