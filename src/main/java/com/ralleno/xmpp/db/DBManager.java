/*
 * Hands out one DBManager per account name, each wrapping an SQLiteOpenHelper whose first open
 * creates the message-history and notice tables; a null name maps to a single shared in-memory
 * database.
 */
package com.ralleno.xmpp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天数据库：每个聊天账号一个库（库名取自账号），库里是聊天记录表和通知表
 */
public class DBManager {
	private static final int VERSION = 1;
	/**
	 * Keyed by account name; HashMap accepts a null key, so every null lookup returns the same
	 * instance.
	 */
	private static Map<String, DBManager> dbManagers = new HashMap<String, DBManager>();
	private SQLiteOpenHelper helper;

	private DBManager(Context context, String userName) {
		// 账号为空（尚未登录）时用内存库
		helper = new SQLiteOpenHelper(context.getApplicationContext(),
				userName == null ? null : userName + ".db", null, VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// Runs only when the database has no schema yet, so while VERSION stays 1, later
				// edits to these statements never reach existing files.
				db.execSQL("CREATE TABLE im_msg_his (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " content TEXT, msg_from TEXT, msg_type INTEGER, msg_time INTEGER)");
				db.execSQL("CREATE TABLE IM_NOTICE_TABLES (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " type INTEGER, content TEXT, notice_from TEXT, notice_to TEXT,"
						+ " notice_time INTEGER, status INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public static synchronized DBManager getInstance(Context context, String userName) {
		DBManager dbManager = dbManagers.get(userName);
		if (dbManager == null) {
			// Only the first context given for a name is used; later calls reuse the stored
			// helper.
			dbManager = new DBManager(context, userName);
			dbManagers.put(userName, dbManager);
		}
		return dbManager;
	}

	public SQLiteDatabase openDatabase() {
		// The helper caches the open database, so repeated calls share one connection.
		return helper.getWritableDatabase();
	}
}
