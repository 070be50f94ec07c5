/*
 * Installs a prebuilt city SQLite database from the app assets at a fixed path under the app's
 * databases folder. createDatabase is the entry point: it asks isDatabaseReady whether the file
 * opens and holds a city table, and only if not does it recreate the file and copy the asset over
 * it. The schema comes wholly from the asset, because onCreate and onUpgrade do nothing.
 */
package com.dordarix.travel.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CityDatabaseHelper extends SQLiteOpenHelper {
	private static final int FIRST_ASSET_PART = 101;
	private static final int LAST_ASSET_PART = 103;
	private static final int DEFAULT_VERSION = 3;

	/**
	 * Absolute path tied to the app package; each step joins it with DB_FILE_NAME, so the check,
	 * the delete and the copy all target one file.
	 */
	private static String DB_DIR = "/data/data/com.dordarix.travel/databases/";
	private static String DB_FILE_NAME = "community_cities.db";
	private static String ASSET_DB_NAME = "cities.db";
	

	private SQLiteDatabase database = null;
	private final Context context;

	/**
	 * 自定义Db路径+name构造函数
	 * 
	 * @param context
	 * @param name
	 * @param factory
	 * @param version
	 */
	public CityDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, null, version);
		this.context = context;
	}

	/**
	 * 默认Db路径构造函数
	 * 
	 * @param context
	 * @param name
	 * @param version
	 */
	public CityDatabaseHelper(Context context, String name, int version) {

		this(context, name, null, version);
	}

	/**
	 * 默认DB Name及版本号构造函数
	 * 
	 * @param context
	 * @param name
	 */
	public CityDatabaseHelper(Context context, String name) {
		this(context, name, DEFAULT_VERSION);
	}

	/**
	 * 默认Db Path/Name及版本号构造函数
	 * 
	 * @param context
	 */
	public CityDatabaseHelper(Context context) {
		// The full path is passed as the name, so the helper opens the same file that
		// createDatabase fills, at version 3.
		this(context, DB_DIR + DB_FILE_NAME);
	}

	public void createDatabase() throws IOException {

		if (!isDatabaseReady()) {
			try {
				File targetDirectory = new File(DB_DIR);
				// mkdirs creates the databases folder when it does not exist yet, so the file
				// below can be created.
				if (!targetDirectory.exists()) {
					targetDirectory.mkdirs();
				}

				File f = new File(DB_DIR + DB_FILE_NAME);

				// A file without the city table is deleted, and then an empty database is created
				// and closed in its place; copyAssetDatabase then writes over that file.
				if (f.exists()) {
					f.delete();
				}
				SQLiteDatabase.openOrCreateDatabase(f, null).close();

				copyAssetDatabase();
			} catch (IOException e) {
				// Any IOException becomes an unchecked Error, so the caller gets a crash rather
				// than the declared IOException.
				throw new Error("数据库创建失败");
			}
		}
	}

	/**
	 * Opening may create an empty file when none exists; that file fails the table check, so
	 * createDatabase still replaces it. A SQLiteException leaves checkDb null, and the result is
	 * false.
	 */
	private boolean isDatabaseReady() {

		SQLiteDatabase checkDb = null;
		String dbPath = DB_DIR + DB_FILE_NAME;
		try {
			checkDb = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
		} catch (SQLiteException e) {
		}
		// the table has to be checked while the database is still open
		boolean ready = checkDb != null && tableExists("city", checkDb);
		if (checkDb != null) {
			checkDb.close();
		}
		return ready;
	}
	
	/**
	 * Counts sqlite_master rows of type table with the trimmed name. A null name, a zero count or
	 * any query exception gives false, and the cursor is closed in every case.
	 */
	public boolean tableExists(String tabName , SQLiteDatabase checkDb){
		boolean isExist = false;
	    Cursor cursor = null;
	    if(tabName == null) return isExist;
	    try {
	        String sql = "select count(*) as c from sqlite_master where type ='table' and name = ? ";
	        cursor = checkDb.rawQuery(sql, new String[] { tabName.trim() });
	        if(cursor.moveToNext()){
	           int count = cursor.getInt(0);
	           if(count>0){
	              isExist = true;
	           }
	        }   
	    } catch (Exception e) {
	    } finally {
	        if (cursor != null) cursor.close();
	    }
	    return isExist;
	}

	/**
	 * Streams the asset in 1024-byte chunks over the target file; the loop ends when read returns
	 * -1 at end of stream.
	 */
	private void copyAssetDatabase() throws IOException {
		InputStream myInput = context.getAssets().open(ASSET_DB_NAME);
		String outFileName = DB_DIR + DB_FILE_NAME;
		OutputStream myOutput = new FileOutputStream(outFileName);
		byte[] buffer = new byte[1024];
		int length;
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}
		myOutput.flush();
		myOutput.close();
		myInput.close();
	}

	@SuppressWarnings("unused")
	private void copyAssetParts() throws IOException {
		String outFileName = DB_DIR + DB_FILE_NAME;
		OutputStream myOutput = new FileOutputStream(outFileName);
		for (int i = FIRST_ASSET_PART; i <= LAST_ASSET_PART; i++) {
			InputStream myInput = context.getAssets().open(ASSET_DB_NAME + "." + i);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
			myInput.close();
		}
		myOutput.close();
	}

	@Override
	public synchronized void close() {
		if (database != null) {
			database.close();
		}
		super.close();

	}

	/**
	 * Left empty because the tables arrive with the copied asset file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {		
	}
}
