/*
 * Installs the bundled region and motion SQLite files from raw resources into the app's data
 * directory and opens the region one. copyDBFile copies both files; openDatabase copies only the
 * region file and then opens it. openDatabase stores the handle in the database field, which
 * closeDatabase closes, so openDatabase must run before closeDatabase. copyOneDB does every copy
 * by streaming the raw resource into the target path in chunks.
 */
package com.syritix.coachapp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.syritix.coachapp.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DBManager {


	public static final String Motion_DB = "motion.db";
	/**
	 * Size in bytes of the chunk read from the raw resource on each pass of the copy loop.
	 */
	private final int BUFFER_SIZE = 400000;
	public static final String PACKAGE_NAME = "com.syritix.coachapp";
	/**
	 * Device path under the data directory. For example, when the data directory is /data this
	 * yields /data/data/com.syritix.coachapp.
	 */
	public static final String DB_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() + "/"
			+ PACKAGE_NAME;

	private Context context;
	public static final String DB_NAME = "region.db"; // 保存的数据库文件名
	private SQLiteDatabase database;

	public DBManager(Context context) {
		this.context = context;
	}

	public void openDatabase() {
		this.database = this.openDatabase(DB_PATH + "/" + DB_NAME);
	}

	public void copyDBFile(){
		try {
			// The region file is copied before the motion file, so an IOException on the first
			// copy skips the second.
			copyOneDB(DB_PATH + "/" + DB_NAME, R.raw.region);
			copyOneDB(DB_PATH + "/" + Motion_DB, R.raw.motion);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the copy throws, because the exception is caught before
	 * openOrCreateDatabase runs.
	 */
	private SQLiteDatabase openDatabase(String dbfile) {
		SQLiteDatabase database = null;
		Log.i("open db", "first");
		try {
			copyOneDB(dbfile, R.raw.region);
			database = SQLiteDatabase
					.openOrCreateDatabase(dbfile, null);
		} catch (FileNotFoundException e) {
			Log.e("Database", "File not found");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("Database", "IO exception");
			e.printStackTrace();
		}
		return database;
	}

	/**
	 * 判断db数据库文件是否存在,不存在就从raw资源复制创建文件.
	 */
	private void copyOneDB(String file, int id) throws IOException {

		// A file that already exists is never overwritten, so a newer raw resource does not
		// replace an installed copy.
		if (!(new File(file).exists())) {
			// Creates the package directory under the data path so the FileOutputStream can create
			// the file.
			new File(file).getParentFile().mkdirs();
			InputStream is = this.context.getResources().openRawResource(id);
			try {
				FileOutputStream fos = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[BUFFER_SIZE];
					int count = 0;
					// read returns -1 at end of stream, so the loop ends on any count that is zero
					// or less.
					while ((count = is.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
					}
				} finally {
					fos.close();
				}
			} finally {
				is.close();
			}

		}
	}

	public void closeDatabase() {
		this.database.close();
	}

}
