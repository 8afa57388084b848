package com.solretix.android.offers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The offers database: its schema is OfferDao's CREATE statements.
 */
class DatabaseHelper extends SQLiteOpenHelper {

	DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(OfferDao.createAdInfoMoreSql);
		db.execSQL(OfferDao.createSignInTableSql);
		db.execSQL(OfferDao.createTableAlarmSql);
		db.execSQL(OfferDao.createTablePackageSql);
		db.execSQL(OfferDao.createAdInfoUnUploadSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}
}
