package com.pritetra.zentanix.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tendcloud.tenddata.TCAgent;

public class DatabaseHelper extends SQLiteOpenHelper {

	private DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	public DatabaseHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}

	/**
	 * Creates no tables; the schema must come from the database file or the upgrade step.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs one step per version crossed; only the step from version 1 does work, so an upgrade
		// from 1 to 3 calls DatabaseUpgrade.upgrade once.
		for (int i = oldVersion; i < newVersion; i++) {
			switch (i) {
			case 1:
				try {
					DatabaseUpgrade.upgrade(db);
				} catch (Exception e) {
					TCAgent.onError(InitializedData.mContext, e);
					// On failure the upgrade is aborted and the helper keeps the old version, so it
					// is retried on the next open.
					throw new RuntimeException(e);
				}
			default:
				break;
			}
		}
	}
}
