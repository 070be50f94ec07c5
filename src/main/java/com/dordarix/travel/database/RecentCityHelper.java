/*
 * Keeps a small city database holding a recentcity table of names and integer dates, reached
 * through one shared, lazily created helper.
 */
package com.dordarix.travel.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RecentCityHelper extends SQLiteOpenHelper {
	private final static int DB_VERSION = 1;
	private final static String DB_NAME = "city";

	private static RecentCityHelper instance = null;

	public RecentCityHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// id autoincrements; SQLite does not enforce the 40-character size on name.
		String sql = "CREATE TABLE IF NOT EXISTS recentcity (" + "id integer primary key autoincrement," + " name varchar(40)," + " date INTEGER" + ")";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * 取得单例对象方法
	 * 
	 * @param context
	 * @return
	 */
	public synchronized static RecentCityHelper getInstance(Context context) {
		// The context from the first call is kept, and later ones are ignored; synchronized stops
		// two threads from each building a helper.
		if (instance == null) {
			instance = new RecentCityHelper(context);
		}
		return instance;
	}
}
