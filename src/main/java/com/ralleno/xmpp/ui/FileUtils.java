/*
 * Helpers for app file storage: createAudioFile makes a new, uniquely named empty file in a
 * directory, writeFile replaces a named file with a byte array, and getBytesFromFile reads a whole
 * file into memory. Missing directories are created on demand, and I/O failures are logged rather
 * than thrown, so callers see a null result or no file.
 */
package com.ralleno.xmpp.ui;

import android.annotation.SuppressLint;

import com.ralleno.ylzx.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    private static final String TAG = FileUtils.class.getSimpleName();

    public static File createAudioFile(String name) {
        File tempFile = null;
        File audioDir = new File(name);
        if (!audioDir.exists()) {
            audioDir.mkdirs();
        }
        try {
            // createTempFile adds a random part after the timestamp prefix; the empty suffix means
            // no extension instead of ".tmp". On failure the method returns null.
            tempFile = File.createTempFile("record_"+System.currentTimeMillis(), "",
            		audioDir);
        } catch (IOException e) {
            LogUtil.w(TAG, e.getMessage());
            e.printStackTrace();
        }

        return tempFile;
    }

    public static void writeFile(String folder, String name, byte[] datas) {
        // Null or empty data returns at once, so any existing file with that name is kept.
        if (datas == null || datas.length <= 0) {
            return;
        }
        File folders = new File(folder);
        if (!folders.exists()) {
            folders.mkdirs();
        }
        File file = new File(folder, name);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(datas);
            out.flush();
        } catch (FileNotFoundException e) {
            LogUtil.w(TAG, e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            LogUtil.w(TAG, e.getMessage());
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @SuppressLint("NewApi")
	public static byte[] getBytesFromFile(String filePath) {
    	File file=new File(filePath);
    	if (!file.exists()) {
			return null;
		}
    	String absolutePath=file.getAbsolutePath();
    	double fileLength=file.length();
    	LogUtil.i("Tag", absolutePath+"------"+fileLength);
        ByteArrayOutputStream out = null;
        byte[] recordData=null;
        FileInputStream inStream = null;
        try {
			inStream = new FileInputStream(filePath);
			// available() only sets the starting capacity; the buffer grows as the loop writes.
			out = new ByteArrayOutputStream(inStream.available());
			byte[] b = new byte[1024];
			int n = 0;
			// Reads in 1024-byte chunks until read returns -1; a 2500-byte file is copied as 1024,
			// 1024 and 452 bytes.
			while ((n = inStream.read(b)) != -1) {
				out.write(b, 0, n);
				out.flush();
			}
		} catch (IOException e) {
			// a failed read still returns whatever was read so far
		} finally {
         try {
				if (inStream != null) {
					inStream.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// out stays null only when the stream could not be opened. Closing a ByteArrayOutputStream
		// has no effect, so toByteArray still returns the data after close.
		if (out != null) {
			recordData = out.toByteArray();
		}
		return recordData;
	}
}
