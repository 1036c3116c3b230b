/*
 * Sends JSON by HTTP POST and downloads files over HttpURLConnection. getHttpString and
 * getHttpStream both go through post, which reads the whole 200 response into memory, so callers
 * get a complete string or a stream over a byte array. Any other status or any exception becomes
 * "" or null instead of being thrown. downLoadApp works differently: it throws IOException on
 * failure and streams straight into a file.
 */
package com.ralleno.ylzx.utils;

import com.ralleno.ylzx.config.Constants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求工具类：以JSON为请求体POST到给定地址
 */
public class HttpUtils {

	private static final String TAG = "HttpUtils";

	/**
	 * POST json，返回响应内容；失败时返回""，不会返回null
	 */
	public static String getHttpString(String url, String json) {
		try {
			byte[] data = post(url, json);
			// The bytes are always decoded as UTF-8, whatever charset the response declares.
			return data == null ? "" : new String(data, "UTF-8");
		} catch (Exception e) {
			LogUtil.e(TAG, url + " ----> " + e);
			return "";
		}
	}

	/**
	 * 保存数据（如错误报告），同 getHttpString
	 */
	public static String saveHttpString(String url, String json) {
		return getHttpString(url, json);
	}

	/**
	 * POST json，返回响应数据流；失败时返回null
	 */
	public static InputStream getHttpStream(String url, String json) {
		try {
			byte[] data = post(url, json);
			return data == null ? null : new ByteArrayInputStream(data);
		} catch (Exception e) {
			LogUtil.e(TAG, url + " ----> " + e);
			return null;
		}
	}

	/**
	 * 下载文件到 Constants.Path.ImageDownloadDir + fileName
	 */
	public static void downLoadApp(String url, String fileName) throws IOException {
		HttpURLConnection urlConn = (HttpURLConnection) new URL(url)
				.openConnection();
		// A connection gets 5 seconds and reading gets 50 seconds before an exception ends the
		// call.
		urlConn.setConnectTimeout(5000);
		urlConn.setReadTimeout(50000);
		try {
			// getResponseCode sends the request and waits for the status. A non-200 status throws
			// before any file is created.
			if (urlConn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("download failed: " + urlConn.getResponseCode());
			// createNewFile keeps an old file, but the FileOutputStream below truncates it, so a
			// second download replaces the first.
			File file = FileUtils.createNewFile(new File(
					Constants.Path.ImageDownloadDir + fileName));
			InputStream in = urlConn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				FileUtils.copy(in, out);
			} finally {
				out.close();
				in.close();
			}
		} finally {
			urlConn.disconnect();
		}
	}

	// 返回200时的响应内容，否则null
	private static byte[] post(String url, String json) throws IOException {
		HttpURLConnection urlConn = (HttpURLConnection) new URL(url)
				.openConnection();
		try {
			// setDoOutput must be set before getOutputStream, or the body cannot be written.
			urlConn.setDoOutput(true);
			urlConn.setRequestMethod("POST");
			urlConn.setUseCaches(false);
			urlConn.setConnectTimeout(5000);
			urlConn.setReadTimeout(50000);
			urlConn.setRequestProperty("Content-Type",
					"application/json; charset=utf-8");
			OutputStream out = urlConn.getOutputStream();
			// A null json sends an empty body rather than failing.
			out.write((json == null ? "" : json).getBytes("UTF-8"));
			// The body stream is closed before getResponseCode, so the whole request is sent
			// before the status is awaited.
			out.close();
			if (urlConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtil.e(TAG, url + " ----> " + urlConn.getResponseCode());
				return null;
			}
			return readAll(urlConn.getInputStream());
		} finally {
			urlConn.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		// Buffers the entire response in memory and closes the input even when copying fails.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			FileUtils.copy(in, out);
		} finally {
			in.close();
		}
		return out.toByteArray();
	}
}
