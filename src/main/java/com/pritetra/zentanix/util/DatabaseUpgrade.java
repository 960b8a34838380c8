package com.pritetra.zentanix.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Schema step from database version 1: the title search table gains its pinyin column, filled
 * from the titles already stored.
 */
public class DatabaseUpgrade {

	public static void upgrade(SQLiteDatabase db) {
		String table = InitializedData.TAB();
		// A fresh install gets the full table here, so the column check below finds pinyin and
		// returns.
		db.execSQL("create table if not exists " + table
				+ "(id INTEGER PRIMARY KEY AUTOINCREMENT,title varchar(255),pinyin varchar(255))");
		// Running this twice is harmless: once the column exists, nothing more happens.
		if (hasColumn(db, table, "pinyin"))
			return;
		// The column and its backfill commit together; if an exception ends the step early, the
		// table is left without the column and the next run tries again.
		db.beginTransaction();
		try {
			db.execSQL("alter table " + table + " add column pinyin varchar(255)");
			Cursor cursor = db.query(table, new String[] { "id", "title" }, null, null, null, null, null);
			try {
				while (cursor.moveToNext()) {
					ContentValues values = new ContentValues();
					values.put("pinyin", PinyinUtils.toPinyin(cursor.getString(1)));
					db.update(table, values, "id=?", new String[] { String.valueOf(cursor.getLong(0)) });
				}
			} finally {
				cursor.close();
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private static boolean hasColumn(SQLiteDatabase db, String table, String column) {
		Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		try {
			int nameIndex = cursor.getColumnIndex("name");
			while (cursor.moveToNext()) {
				if (column.equalsIgnoreCase(cursor.getString(nameIndex)))
					return true;
			}
			return false;
		} finally {
			cursor.close();
		}
	}
}
