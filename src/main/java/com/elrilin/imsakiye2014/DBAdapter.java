/*
 * Wraps the app's SQLite file of daily prayer times per city: a nested SQLiteOpenHelper creates
 * the imsakiye table on first use, and the adapter hands out raw cursors for one day, a
 * month-style list, or one random hadith. Callers build an adapter, call open() so the shared db
 * field is set, run queries, then close the cursors and the adapter. The query methods read db
 * directly and never open it themselves, so open() must come first.
 */
package com.elrilin.imsakiye2014;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBAdapter {
	private static final String DATABASE_TABLE = "imsakiye";
	
	private static final String TAG = "DBAdapter";
	 
	private static final String DATABASE_NAME = "imsakiye_sql";
	private static final int DATABASE_VERSION = 1;

	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;

	/**
	 * Times are kept as text and reformatted by the caller. gun is matched by exact equality in
	 * gunluk_Getir, so its stored form must equal the yyyy-MM-dd strings the activities pass.
	 */
	private static final String DATABASE_CREATE = "create table imsakiye ("
			+ "im_id integer primary key autoincrement, "
			+ "il integer, "
			+ "gun TIMESTAMP not null,"
			+ "imsak text not null,"
			+ "gunes text not null,"
			+ "oglen text not null,"
			+ "ikindi text not null,"
			+ "aksam text not null,"
			+ "yatsi text not null,"
			+ "kible text not null)";


	private final Context context;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
		    // A failure here is only logged, so the helper still treats the database as created at
		    // this version.
		    db.execSQL(DATABASE_CREATE);    
            } catch (SQLiteException e) {
            	Log.d("database",e.getMessage().toString());  
            }
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS titles");
			onCreate(db);
		}
	}    
    
	public DBAdapter(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}
	   
	 
	public DBAdapter open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void delete_table(){
		// Takes its own writable handle, so it works without a prior open(). The null selection
		// removes every row.
		db = DBHelper.getWritableDatabase();
		db.delete(DATABASE_TABLE, null, null);
		
	}
	public void close() {
		DBHelper.close();
	}

	  public Cursor gunluk_Getir(String il,String gun) {
		    String sqlq="Select im_id,il,gun,imsak,gunes,oglen,ikindi,aksam,yatsi,kible from " + DATABASE_TABLE +" where il=? AND gun=?";
            Log.d("sqlq",sqlq);
		    
		    return this.db.rawQuery(sqlq, new String[] {il, gun});
		  }
	  public Cursor hadis_getir() {
		    String sqlq="SELECT HADIS,KAYNAK FROM ramazan_hadis ORDER BY RANDOM() LIMIT 1";
          Log.d("sqlq",sqlq);
		    
		    return this.db.rawQuery(sqlq, null);
	  }
	  public Cursor aylik_Getir(String il) {
		  // The label is the day number plus a three-letter Turkish month: month 07 day 05 gives
		  // '05 Tem'. It is aliased as _id so a cursor adapter can use it, and rows come sorted by
		  // gun.
		  String sqlq="Select strftime('%d',datetime(gun))||' '||  case strftime('%m', gun) when '01' then 'Oca' when '02' then 'Şub' when '03' then 'Mar' when '04' then 'Nis' when '05' then 'May' when '06' then 'Haz' when '07' then 'Tem' when '08' then 'Ağu' when '09' then 'Eyl' when '10' then 'Eki' when '11' then 'Kas' when '12' then 'Ara' else '' end   as _id,imsak,gunes,oglen,ikindi,aksam,yatsi from " + DATABASE_TABLE +" where il=? order by gun";
		    Log.d("sqlq",sqlq);
		    return this.db.rawQuery(sqlq, new String[] {il});
	  }

	}
