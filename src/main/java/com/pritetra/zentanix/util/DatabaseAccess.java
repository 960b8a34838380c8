/*
 * Declares table-level add, query, update, delete and save operations; Query takes its arguments
 * in the same order as SQLiteDatabase.query, with where and selection arguments passed separately.
 */
package com.pritetra.zentanix.util;

import android.content.ContentValues;
import android.database.Cursor;

public interface DatabaseAccess {
	public void Add(String tableName, ContentValues args);
	public Cursor Query(String tableName, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy);
	public void Update(String tableName, ContentValues args, String whereClause, String[] whereArgs);
	public void Delete(String tableName, String whereClause, String[] whereArgs);
	public void saveData(String tableName, ContentValues contentValues);
}
