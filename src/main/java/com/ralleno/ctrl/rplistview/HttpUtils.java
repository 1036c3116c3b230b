/*
 * Downloads an image over HTTP, reads the whole response into memory, decodes it into a Bitmap and
 * passes it to FileUtils.saveBitmap under the URL's last path segment. Any exception is printed
 * and the method returns null, which lets RPImageTask retry with BACK_URL.
 */
package com.ralleno.ctrl.rplistview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpUtils {

	public static String BASE_URL = "http://pic.imagehost.example/staticmedia/images/";
	// 备用地址，BASE_URL 获取失败时使用
	public static String BACK_URL = "http://admin.imagehost.example/staticmedia/images/";

	public static Bitmap getHttpImageWhole(String urlStr) {
		// The saved file name is the text after the last slash, so "a/b/c.jpg" gives "c.jpg".
		String[] arrays = urlStr.split("\\/");
		String name = arrays[arrays.length - 1];
		Bitmap bmp = null;

			try {
				URL url = new URL(urlStr);
				HttpURLConnection urlConn = (HttpURLConnection) url
						.openConnection();
		        BitmapFactory.Options opts = new BitmapFactory.Options();
		        InputStream is = urlConn.getInputStream();
		        byte[] data = readStream(is);
				if(is != null)
				{
					bmp = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
					FileUtils.saveBitmap(name,bmp);
				}
				is.close();
				urlConn.disconnect();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		return bmp;
	}
	
	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, then closes the input stream
	 * itself.
	 */
	private static byte[] readStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.flush();
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}
}
