/*
 * Opens the local record.db SQLite database at version 1 and, on first use, creates one records
 * table holding auto-numbered ids and names of up to 200 characters.
 */
package cn.lanvelio.doctor.business.search.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RecordDbHelper extends SQLiteOpenHelper {
	private final static Integer dbVersion = 1;
	private static String dbName = "record.db";

	public RecordDbHelper(Context context) {
		super(context, dbName, null, dbVersion);
	}

	/** 数据库第一次被创建时onCreate会被调用 */
	public void onCreate(SQLiteDatabase db) {
		// With autoincrement, SQLite does not reuse the ids of deleted rows.
		db.execSQL("create table records(id integer primary key autoincrement,name varchar(200))");
	}

	/** 如果dbVersion值被改变,系统发现现有数据库版本不同,即会调用onUpgrade */
	public void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
	}
}
