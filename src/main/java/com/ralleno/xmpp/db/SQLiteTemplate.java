/*
 * Runs single inserts, updates and queries on the database that a DBManager opens, closes every
 * query cursor itself and turns rows into objects through a caller-supplied RowMapper.
 */
package com.ralleno.xmpp.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作模板。每个写操作只有一条语句，SQLite本身保证其原子性，故isTransaction无需另开事务
 */
public class SQLiteTemplate {
	private DBManager dBManager;

	private SQLiteTemplate(DBManager dBManager) {
		this.dBManager = dBManager;
	}

	public static SQLiteTemplate getInstance(DBManager dBManager, boolean isTransaction) {
		return new SQLiteTemplate(dBManager);
	}

	public long insert(String table, ContentValues values) {
		// Returns the new row id, or -1 when SQLite rejects the row.
		return dBManager.openDatabase().insert(table, null, values);
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return dBManager.openDatabase().update(table, values, whereClause, whereArgs);
	}

	public int getCount(String sql, String[] args) {
		Cursor cursor = dBManager.openDatabase().rawQuery(sql, args);
		try {
			// Reads the first column of the first row, so the sql must put the count there; a
			// query with no rows gives 0.
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	public <T> List<T> queryForList(RowMapper<T> rowMapper, String sql, String[] args) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = dBManager.openDatabase().rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				// The mapper sees the cursor already on the row, plus its 0-based index; the
				// finally block closes the cursor even if mapping throws.
				list.add(rowMapper.mapRow(cursor, cursor.getPosition()));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public interface RowMapper<T> {
		T mapRow(Cursor cursor, int index);
	}
}
