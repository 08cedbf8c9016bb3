/*
 * Stores recorded motion frames in a single SQLite table and reads them back by session, by shot
 * within a session, or by frame. Rows are keyed by a session string, a shot number and a 1-based
 * frame number, and carry five readings: yaw, pitch, roll, ax and millis. Each public method opens
 * the database, does its work and closes it again, so calls share no state but the database file.
 * The callers' order of use is free: getReadableDatabase or getWritableDatabase reopens the helper
 * each time.
 */
package com.talvivex.qmd3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLDBMgr extends SQLiteOpenHelper
{
	private static final String DATABASE_NAME = "QMDDBv2.db";
	/**
	 * Raising this makes onUpgrade drop the shot table, which loses every stored session.
	 */
	private static final int DATABASE_VERSION = 1;
	/**
	 * Session string under which insertSampleShot stores its demonstration shots.
	 */
	public static String sampleShotName = "Sample Session";

/**
 * The name and version arguments are ignored; the helper always opens DATABASE_NAME at
 * DATABASE_VERSION.
 */
public SQLDBMgr ( Context context, String name, SQLiteDatabase.CursorFactory factory, int version )
{
	super ( context, DATABASE_NAME, factory, DATABASE_VERSION );
}

@Override
public void onCreate ( SQLiteDatabase db )
{
	// The table has no key or uniqueness rule, so inserting the same session and shot twice stores
	// each frame twice.
	db.execSQL ( "CREATE TABLE shot (sessionDate TEXT,shotNbr REAL,frameNbr REAL,yaw REAL,pitch REAL,roll REAL,ax REAL,millis REAL)" );
}

@Override
public void onUpgrade ( SQLiteDatabase db, int oldVersion, int newVersion )
{
	// No migration is done: the table is dropped and recreated empty.
	db.execSQL ( "DROP TABLE IF EXISTS shot" );
	onCreate ( db );
}

/**
 * Writes data[0..count-1] as frames 1..count of one shot; count must not exceed data.length and
 * each row needs at least five values, in the order yaw, pitch, roll, ax, millis.
 */
public void insertShot ( String sessionDate, double shotNbr, int count, double[][] data )
{
	SQLiteDatabase db = this.getWritableDatabase();
	// One transaction around all inserts lets the batch commit in a single write.
	db.beginTransaction();

	for ( int i = 0; i < count; i++ )
	{
		ContentValues values = new ContentValues();

		values.put ( "sessionDate", sessionDate );
		values.put ( "shotNbr", shotNbr );
		values.put ( "frameNbr", i+1 );
		values.put ( "yaw", data[i][0] );
		values.put ( "pitch", data[i][1] );
		values.put ( "roll", data[i][2] );
		values.put ( "ax", data[i][3] );
		values.put ( "millis", data[i][4] );
		db.insert ( "shot", null , values );
	}
	db.setTransactionSuccessful();
	db.endTransaction();
	db.close();
}

/**
 * Fills a fixed Engine.rowsInReadingsArray by Engine.colsInReadingsArray array in frame order;
 * rows past the last stored frame stay 0, and the shot must not hold more frames than the array
 * has rows.
 */
public double[][] selectShot ( String sessionDate, double shotNbr )
{
	double[][] arrayOfShot = new double [Engine.rowsInReadingsArray][Engine.colsInReadingsArray];
	SQLiteDatabase db = this.getReadableDatabase();
	// shotNbr is bound as an integer string, e.g. 3.0 becomes "3"; the REAL column affinity
	// converts it back to a number for the comparison.
	Cursor cursor = db.rawQuery ( "SELECT * FROM shot where sessionDate = ? and shotNbr = ? ORDER BY frameNbr ASC", new String[]{sessionDate, Integer.toString ( (int) shotNbr ) } );

	int i =0;
	if (cursor.moveToFirst() )
	{
		do
		{
			arrayOfShot[i][0] = cursor.getDouble ( cursor.getColumnIndex ( "yaw" ) );
			arrayOfShot[i][1] = cursor.getDouble ( cursor.getColumnIndex ( "pitch" ) );
			arrayOfShot[i][2] = cursor.getDouble ( cursor.getColumnIndex ( "roll" ) );
			arrayOfShot[i][3] = cursor.getDouble ( cursor.getColumnIndex ( "ax" ) );
			arrayOfShot[i][4] = cursor.getDouble ( cursor.getColumnIndex ( "millis" ) );
			i++;
		}
		while ( cursor.moveToNext() );
	}
	if ( ( cursor != null ) && ( !cursor.isClosed() ) )
	{
		cursor.close();
	}
	if ( db != null )
	{
		db.close();
	}
	return arrayOfShot;
}

/**
 * Returns the distinct shot numbers of a session in ascending order, e.g. stored shots 5, 1, 2
 * give [1.0, 2.0, 5.0]; an unknown session gives an empty array.
 */
public double[] selectShotNbrs ( String sessionDate )
{
	// Scratch buffer caps a session at 1000 distinct shots; only the first i entries are copied
	// out at the end.
	double[] arrayOfNbrs = new double[1000];
	for ( int i = 0; i < arrayOfNbrs.length; i++ )
	{
		arrayOfNbrs[i] = 0;
	}

	SQLiteDatabase db = this.getReadableDatabase();
	Cursor cursor = db.rawQuery ( "SELECT DISTINCT shotNbr FROM shot where sessionDate = ? ORDER BY shotNbr ASC", new String[]{sessionDate} );

	int i = 0;
	if ( cursor.moveToFirst() )
	{
		do
		{
			arrayOfNbrs[i] = cursor.getDouble ( 0 );
			i++;
		}
		while ( cursor.moveToNext() );
	}
	if ( ( cursor != null ) && ( !cursor.isClosed() ) )
	{
		cursor.close();
	}
	if ( db != null )
	{
		db.close();
	}

	double[] shortOfNbrs = new double[i];
	for ( int k = 0; k < i; k++ )
	{
		shortOfNbrs[k] = arrayOfNbrs[k];
	}
	return shortOfNbrs;
}

public int getShotCount ( String sessionDate )
{
	SQLiteDatabase db = this.getReadableDatabase();

	// Counts distinct shot numbers rather than rows, so a shot with many frames counts once.
	Cursor cursor = db.rawQuery ( "select distinct shotNbr from shot where sessionDate = ?", new String[]{sessionDate} );
	int count= cursor.getCount();
	cursor.close();
	db.close();
	return count;
}

public int getFrameCount ( String sessionDate, double shotNbr )
{
	// String.valueOf gives "3.0" for 3, which the REAL column still matches numerically.
	String shotNbrS = String.valueOf ( shotNbr );
	SQLiteDatabase db = this.getReadableDatabase();

	Cursor cursor = db.rawQuery ( "select count(*) from shot where sessionDate = ? and shotNbr = ?", new String[]{sessionDate, shotNbrS} );
	cursor.moveToFirst();
	int count= cursor.getInt ( 0 );
	cursor.close();
	db.close();
	return count;
}

public int getSessionCount()
{
	SQLiteDatabase db = this.getReadableDatabase();

	Cursor cursor = db.rawQuery ( "select distinct sessionDate from shot", null );
	int count= cursor.getCount();
	cursor.close();
	db.close();
	return count;
}

/**
 * Returns the greatest session string that starts with deviceName, or "None" if the table is empty
 * or nothing matches.
 */
public String selectMaxSessionForDevice ( String deviceName )
{
	SQLiteDatabase db = this.getReadableDatabase();
	Cursor cursor = db.rawQuery ( "select count(*) from shot", null );
	cursor.moveToFirst();
	int count= cursor.getInt ( 0 );
	cursor.close();
	if ( count ==  0 )
	{
		db.close();
		return "None";
	}
	// Ordering is by text, so "Dev 9" sorts above "Dev 10"; any % or _ inside deviceName also acts
	// as a LIKE wildcard.
	cursor = db.rawQuery ( "SELECT DISTINCT sessionDate FROM shot where sessionDate LIKE ? ORDER BY sessionDate DESC", new String []{deviceName + "%"} );
	if ( cursor.getCount() == 0 || cursor == null )
	{
		cursor.close();
		db.close();
		return "None";
	}
	cursor.moveToFirst();
	String maxSession = cursor.getString ( 0 );
	cursor.close();
	db.close();
	return maxSession;
}

/**
 * Navigates sessions by text order: M gives the greatest, X the smallest, N the next one above
 * sessionDate and P the next one below it, either letter case. Returns "None" when the table is
 * empty or no session qualifies, and "No Available Sessions" for any other mode.
 */
public String selectSession ( String sessionDate, char mode )
{
	SQLiteDatabase db = this.getReadableDatabase();
	Cursor  cursor = db.rawQuery ( "select count(*) from shot", null );
	cursor.moveToFirst();
	int count= cursor.getInt ( 0 );
	cursor.close();
	if ( count == 0 )
	{
		db.close();
		return "None";
	}
	if ( mode == 'M' || mode == 'm' )
	{
		cursor = db.rawQuery ( "SELECT DISTINCT sessionDate FROM shot ORDER BY sessionDate DESC",null );
		if ( cursor.getCount() == 0 || cursor == null )
		{
			cursor.close();
			db.close();
			return "None";
		}
		cursor.moveToFirst();
		String maxSession = cursor.getString ( 0 );
		cursor.close();
		db.close();
		return maxSession;
	}
	if ( mode == 'X' || mode == 'x' )
	{
		cursor = db.rawQuery ( "SELECT DISTINCT sessionDate FROM shot ORDER BY sessionDate ASC", null );
		if ( cursor.getCount() == 0 || cursor == null )
		{
			cursor.close();
			db.close();
			return "None";
		}
		cursor.moveToFirst();
		String minSession = cursor.getString ( 0 );
		cursor.close();
		db.close();
		return minSession;
	}
	if ( mode == 'N' || mode == 'n' )
	{
		cursor = db.rawQuery ( "SELECT DISTINCT sessionDate FROM shot where sessionDate > ? ORDER BY sessionDate ASC", new String []{sessionDate} );
		if ( cursor.getCount() == 0 || cursor == null )
		{
			cursor.close();
			db.close();
			return "None";
		}
		cursor.moveToFirst();
		String maxSession = cursor.getString ( 0 );
		cursor.close();
		db.close();
		return maxSession;
	}
	if ( mode == 'P' || mode == 'p' )
	{
		cursor = db.rawQuery ( "SELECT DISTINCT sessionDate FROM shot where sessionDate < ? ORDER BY sessionDate DESC", new String []{sessionDate} );
		if ( cursor.getCount() == 0 || cursor == null )
		{
			cursor.close();
			db.close();
			return "None";
		}
		cursor.moveToFirst();
		String maxSession = cursor.getString ( 0 );
		cursor.close();
		db.close();
		return maxSession;
	}
	return "No Available Sessions";
}

/**
 * Same navigation as selectSession but over shot numbers within one session, returning 0 when the
 * table is empty, nothing qualifies or the mode is unknown, so 0 acts as the no-shot result.
 */
public int selectShot ( String sessionDate, int shotNbr, char mode )
{
	SQLiteDatabase db = this.getReadableDatabase();
	Cursor cursor = db.rawQuery ( "select count(*) from shot", null );
	cursor.moveToFirst();
	int count= cursor.getInt ( 0 );
	cursor.close();
	if ( count ==  0 )
	{
		db.close();
		return 0;
	}

	// predA binds session and shot for the N and P comparisons; pred binds only the session for M
	// and X.
	String[] predA = new String[2];
	predA[0] = sessionDate;
	predA[1] = Integer.toString ( shotNbr );
	String[] pred = new String[1];
	pred[0] = sessionDate;
	if ( mode == 'M' || mode == 'm' )
	{
		// Every frame row is returned, but only the first, after sorting, is read, which yields
		// the extreme shot number.
		cursor = db.rawQuery ( "SELECT shotNbr FROM shot where sessionDate = ? ORDER BY shotNbr DESC",pred );
		if ( cursor.getCount() == 0 || cursor == null )
		{
			cursor.close();
			db.close();
			return 0;
		}
		cursor.moveToFirst();
		int maxshot = cursor.getInt ( 0 );
		cursor.close();
		db.close();
		return maxshot;
	}
	if ( mode == 'X' || mode == 'x' )
	{
		cursor = db.rawQuery ( "SELECT shotNbr FROM shot where sessionDate = ? ORDER BY shotNbr ASC", pred );
		if ( cursor.getCount() == 0 || cursor == null )
		{
			cursor.close();
			db.close();
			return 0;
		}
		cursor.moveToFirst();
		int minshot = cursor.getInt ( 0 );
		cursor.close();
		db.close();
		return minshot;
	}
	if ( mode == 'N' || mode == 'n' )
	{
		cursor = db.rawQuery ( "SELECT shotNbr FROM shot where sessionDate = ? and shotNbr > ? ORDER BY shotNbr ASC", predA );
		if ( cursor.getCount() == 0 || cursor == null )
		{
			cursor.close();
			db.close();
			return 0;
		}
		cursor.moveToFirst();
		int maxshot = cursor.getInt ( 0 );
		cursor.close();
		db.close();
		return maxshot;
	}
	if ( mode == 'P' || mode == 'p' )
	{
		cursor = db.rawQuery ( "SELECT shotNbr FROM shot where sessionDate = ? and shotNbr < ? ORDER BY shotNbr DESC", predA );
		if ( cursor.getCount() == 0 || cursor == null )
		{
			cursor.close();
			db.close();
			return 0;
		}
		cursor.moveToFirst();
		int maxshot = cursor.getInt ( 0 );
		cursor.close();
		db.close();
		return maxshot;
	}
	return 0;
}

/**
 * Removing the earlier sample session first keeps repeated calls from stacking duplicate frames;
 * shots 1 to 7 are then written with each array's length as its frame count.
 */
public void insertSampleShot()
{
	String sessionDate = sampleShotName;
	SQLiteDatabase db = this.getWritableDatabase();
	// rawQuery only prepares the statement, and moving the cursor is what runs the DELETE.
	Cursor cursor = db.rawQuery ( "DELETE FROM shot where sessionDate = ?", new String[]{sessionDate} );
	cursor.moveToFirst();
	cursor.close();
	db.close();

	insertShotSample ( sessionDate, 1, SampleShots.sampleShot1.length, SampleShots.sampleShot1 );
	insertShotSample ( sessionDate, 2, SampleShots.sampleShot2.length, SampleShots.sampleShot2 );
	insertShotSample ( sessionDate, 3, SampleShots.sampleShot3.length, SampleShots.sampleShot3 );
	insertShotSample ( sessionDate, 4, SampleShots.sampleShot4.length, SampleShots.sampleShot4 );
	insertShotSample ( sessionDate, 5, SampleShots.sampleShot5.length, SampleShots.sampleShot5 );
	insertShotSample ( sessionDate, 6, SampleShots.sampleShot6.length, SampleShots.sampleShot6 );
	insertShotSample ( sessionDate, 7, SampleShots.sampleShot7.length, SampleShots.sampleShot7 );
}

/**
 * Same row layout and transaction as insertShot, used for the sample data.
 */
public void insertShotSample ( String sessionDate, double shotNbr, int count, double[][] data )
{
	SQLiteDatabase db = this.getWritableDatabase();
	db.beginTransaction();
	for ( int i = 0; i < count; i++ )
	{
		ContentValues values = new ContentValues();

		values.put ( "sessionDate", sessionDate );
		values.put ( "shotNbr", shotNbr );
		values.put ( "frameNbr", i+1 );
		values.put ( "yaw", data[i][0] );
		values.put ( "pitch", data[i][1] );
		values.put ( "roll", data[i][2] );
		values.put ( "ax", data[i][3] );
		values.put ( "millis", data[i][4] );

		db.insert ( "shot", null, values );
	}
	db.setTransactionSuccessful();
	db.endTransaction();
	db.close();
}

public void deleteSession ( String sessionDate )
{
	SQLiteDatabase db = this.getWritableDatabase();
	// As in insertSampleShot, moveToFirst is what executes this DELETE.
	Cursor cursor = db.rawQuery ( "DELETE FROM shot where sessionDate = ?", new String[]{sessionDate} );
	cursor.moveToFirst();
	cursor.close();
	db.close();
}

public void deleteShot ( String sessionDate, int shotNbr )
{
	SQLiteDatabase db = this.getWritableDatabase();
	// Removes every frame of one shot; other shots of the session keep their numbers.
	Cursor cursor = db.rawQuery ( "DELETE FROM shot where sessionDate = ? and shotNbr = ?", new String[]{sessionDate, Integer.toString ( shotNbr )} );
	cursor.moveToFirst();
	cursor.close();
	db.close();
}

/**
 * Lists distinct sessions in descending text order, at most 10000; the " " padding never reaches
 * the caller because only the i filled entries are copied.
 */
public String[] selectSessionList()
{
	String[] arrayOfSessions = new String[10000];
	for ( int i = 0; i < arrayOfSessions.length; i++ )
	{
		arrayOfSessions[i] = " ";
	}

	SQLiteDatabase db = this.getReadableDatabase();
	Cursor cursor = db.rawQuery ( "SELECT DISTINCT sessionDate FROM shot ORDER BY sessionDate DESC", null );

	int i = 0;
	if ( cursor.moveToFirst() )
	{
		do
		{
			arrayOfSessions[i] = cursor.getString ( 0 );
			i++;
		}
		while ( cursor.moveToNext() );
	}
	if ( ( cursor != null ) && ( !cursor.isClosed() ) )
	{
		cursor.close();
	}
	if ( db != null )
	{
		db.close();
	}

	String[] shorterOfSessions = new String[i];
	for ( int k = 0; k < i; k++ )
	{
		shorterOfSessions[k] = arrayOfSessions[k];
	}
	return shorterOfSessions;
}

/**
 * Builds one label per session and shot pair, newest session first and highest shot first within
 * it, at most 100000 labels.
 */
public String[] selectSessionShotList()
{
	String[] arrayOfSessionShots = new String[100000];
	for ( int i = 0; i < arrayOfSessionShots.length; i++ )
	{
		arrayOfSessionShots[i] = " ";
	}

	SQLiteDatabase db = this.getReadableDatabase();
	Cursor cursor = db.rawQuery ( "SELECT DISTINCT sessionDate, shotNbr FROM shot ORDER BY sessionDate DESC, shotNbr DESC", null );

	int i = 0;
	if ( cursor.moveToFirst() )
	{
		do
		{
			// The shot number is truncated for display, e.g. 3.0 shows as "Shot 3".
			arrayOfSessionShots[i] = "Session " + cursor.getString ( 0 ) + " Shot " + ( int )cursor.getDouble ( 1 );
			i++;
		}
		while ( cursor.moveToNext() );
	}
	if ( ( cursor != null ) && ( !cursor.isClosed() ) )
	{
		cursor.close();
	}
	if ( db != null )
	{
		db.close();
	}

	String[] shorterOfSessionShots = new String[i];
	for ( int k = 0; k < i; k++ )
	{
		shorterOfSessionShots[k] = arrayOfSessionShots[k];
	}
	return shorterOfSessionShots;
}

}
