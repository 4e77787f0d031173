/*
 * Creates and versions a local SQLite database holding two tables, t_category and t_account. Any
 * version upgrade drops both tables and rebuilds them empty, so stored rows do not survive.
 */
package com.quanotix.engine;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper{
	private static final String name="db_eims";
	/**
	 * Raising this number runs onUpgrade on devices that already have the database, which wipes
	 * both tables.
	 */
	private static final int version=4;
	public DBHelper(Context context) {
		super(context, name, null, version);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// onUpgrade calls this method after dropping both tables, so it must create the complete
		// schema by itself.
		String sql="CREATE TABLE IF NOT EXISTS t_category " +
				"(_id integer primary key autoincrement," +
				"categoryId integer," +
				"name varchar(20)," +
				"desc varchar(20)," +
				"imgUrl varchar(20)," +
				"serverTime varchar(20))";
		db.execSQL(sql);
		Log.e("DB", "创建数据库");
		String sql2="CREATE TABLE IF NOT EXISTS t_account " +
				"(_id integer primary key autoincrement," +
				"id integer," +
				"name varchar(20)," +
				"imgUrl integer)";
		db.execSQL(sql2);
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Both tables are dropped whatever oldVersion and newVersion are, with no data migration.
		db.execSQL("DROP TABLE IF EXISTS t_category");
		db.execSQL("DROP TABLE IF EXISTS t_account");
		onCreate(db);
	}
}
