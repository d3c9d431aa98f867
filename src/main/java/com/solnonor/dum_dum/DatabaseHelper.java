/*
 * Creates a separate SQLite database with a settings table of title/value pairs and a scores
 * table, then seeds two default settings. onUpgrade reruns onCreate, so every step is repeatable.
 * The tables use IF NOT EXISTS, and each default is inserted only when no row with that title
 * exists yet.
 */
package com.solnonor.dum_dum;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "dum-dum";
	
	public static final String TITLE = "title";
	public static final String VALUE = "value";
	
	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS settings (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, value TEXT);");
		db.execSQL("CREATE TABLE IF NOT EXISTS scores (_id INTEGER PRIMARY KEY AUTOINCREMENT, boardSize INTEGER, points INTEGER, playTime TEXT, hash TEXT);");
		
		boolean newGameDefaultBoardSizeExists = true;
		Cursor result = db.query("settings", new String[] { "title" }, "title = 'newGameDefaultBoardSize'", null, null, null, null);
		if (result.getCount() == 0) newGameDefaultBoardSizeExists = false;
		result.close();
		boolean newGameShowHowToPlayNextTimeExists = true;
		result = db.query("settings", new String[] { "title" }, "title = 'newGameShowHowToPlayNextTime'", null, null, null, null);
		if (result.getCount() == 0) newGameShowHowToPlayNextTimeExists = false;
		result.close();
		// One ContentValues is reused for both defaults. The second pair of put calls replaces
		// both keys, so the second insert never carries the first default's values.
		ContentValues cv = new ContentValues();
		if (!newGameDefaultBoardSizeExists) {
			// The "title" nullColumnHack only matters for an empty ContentValues, which never
			// happens here.
			cv.put("title", "newGameDefaultBoardSize"); cv.put("value", "0"); db.insert("settings", "title", cv); 
		}
		if (!newGameShowHowToPlayNextTimeExists) {
			cv.put("title", "newGameShowHowToPlayNextTime"); cv.put("value", "true"); db.insert("settings", "title", cv);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

}
