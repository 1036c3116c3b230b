/*
 * Looks up one DownloadManager entry by id and returns its progress as three ints in a fixed
 * order. The query cursor is always closed in finally, so polling this method repeatedly leaves no
 * cursors open.
 */
package com.ralleno.ylzx.utils;

import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;

/**
 * DownloadManager 的下载进度查询
 */
public class DownloadManagerPro {

	public static final Uri CONTENT_URI = Uri
			.parse("content://downloads/my_downloads");

	private final DownloadManager downloadManager;

	public DownloadManagerPro(DownloadManager downloadManager) {
		this.downloadManager = downloadManager;
	}

	/**
	 * 返回 {已下载字节数, 总字节数, 状态}，查询不到时为 {-1, -1, 0}
	 */
	public int[] getBytesAndStatus(long downloadId) {
		// These defaults are returned unchanged when the query yields no row.
		int[] bytesAndStatus = new int[] { -1, -1, 0 };
		Cursor c = null;
		try {
			c = downloadManager.query(new DownloadManager.Query()
					.setFilterById(downloadId));
			// moveToFirst is false when no download has this id, and in that case the defaults
			// stay.
			if (c != null && c.moveToFirst()) {
				bytesAndStatus[0] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
				bytesAndStatus[1] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
				bytesAndStatus[2] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			}
		} finally {
			if (c != null)
				c.close();
		}
		return bytesAndStatus;
	}
}
