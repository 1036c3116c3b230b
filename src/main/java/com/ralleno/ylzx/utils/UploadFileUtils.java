/*
 * Uploads one file together with a JSON params string in a single multipart/form-data POST, built
 * by hand. The body is a params part, then a file part streamed from disk, then the closing
 * boundary. A 200 response is read in full and decoded as UTF-8. Any other status or any exception
 * is logged and gives "". The connection is disconnected in every case.
 */
package com.ralleno.ylzx.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * 文件上传：multipart/form-data，字段 file 为文件，params 为JSON参数
 */
public class UploadFileUtils {

	private static final String TAG = "UploadFileUtils";
	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";

	/**
	 * 上传文件，返回响应内容；失败时返回""
	 */
	public static String upload(String filePath, String url, String params) {
		// A fresh random UUID is used as the separator, so it is very unlikely to occur inside the
		// params text or the file bytes.
		String boundary = UUID.randomUUID().toString();
		File file = new File(filePath);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(50000);
			conn.setRequestProperty("Charset", "utf-8");
			conn.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + boundary);

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// Each part is "--boundary", its headers, a blank line, then the content; the CRLF
			// after params ends that part.
			out.write((PREFIX + boundary + LINE_END
					+ "Content-Disposition: form-data; name=\"params\"" + LINE_END
					+ "Content-Type: application/json; charset=utf-8" + LINE_END
					+ LINE_END + params + LINE_END).getBytes("UTF-8"));
			// The file's bytes follow this blank line directly, and its name is sent as the
			// filename.
			out.write((PREFIX + boundary + LINE_END
					+ "Content-Disposition: form-data; name=\"file\"; filename=\""
					+ file.getName() + "\"" + LINE_END
					+ "Content-Type: application/octet-stream" + LINE_END
					+ LINE_END).getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			try {
				// copy leaves out open, so the closing boundary can still be written after the
				// file.
				FileUtils.copy(in, out);
			} finally {
				in.close();
			}
			// The CRLF ends the file content, and "--boundary--" marks the end of the whole body.
			out.write((LINE_END + PREFIX + boundary + PREFIX + LINE_END)
					.getBytes("UTF-8"));
			out.flush();
			out.close();

			// Reading the status waits for the server, after the body above has been fully written
			// and closed.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				LogUtil.e(TAG, url + " ----> " + code);
				return "";
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream response = conn.getInputStream();
			try {
				FileUtils.copy(response, body);
			} finally {
				response.close();
			}
			return body.toString("UTF-8");
		} catch (Exception e) {
			LogUtil.e(TAG, url + " ----> " + e);
			return "";
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
