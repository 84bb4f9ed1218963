/*
 * Creates and versions the SQLite database "RLXS" that BookProvider reads and writes. The two
 * tables share most columns, but only bookhistory has category and time. Upgrades drop and
 * recreate both tables, so stored rows do not survive a version increase.
 */
package com.ixvirex.mjpet.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixvirex.mjpet.utils.LogUtils;

public class DataBaseHelper extends SQLiteOpenHelper {

    Context mContext;

    /**
     * bookself has no category or time column, so a query that sorts or filters on them fails
     * against this table.
     */
    public static final String CREATE_BOOKSELF_TABLE_SQL = "create table "
    + "bookself" + "(" + "id" + " integer primary key," + 
         "author" + " text," + "brief" + " text,"+ 
            "cover" + " text," + "bookid" + " integer,"+ 
               "type" + " integer," + "name" + " text,"+ 
                  "chapter" +" integer"+ ")";
    
    /**
     * time is declared timestamp, but BookUtils stores epoch milliseconds there; SQLite accepts
     * them because a declared type only sets column affinity.
     */
    public static final String CREATE_HISTORY_TABLE_SQL = "create table "
            + "bookhistory" + "(" + "id" + " integer primary key," 
             + "author" + " text," + "brief" + " text,"
              + "cover" + " text," + "bookid" + " integer,"
                 + "type" + " integer," + "name" + " text," 
                  + "category" +" text,"+ "time" +" timestamp,"
                       + "chapter" + " integer" + ")";

    private String DROPTABLE_BOOKSELF = "DROP TABLE IF EXISTS " + "bookself" + ";";
    private String DROPTABLE_HISTORY = "DROP TABLE IF EXISTS " + "bookhistory" + ";";

    public DataBaseHelper(Context context) {
        // Version 2; raising this number makes SQLiteOpenHelper call onUpgrade on devices that
        // hold an older file.
        super(context, "RLXS", null, 2);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Any SQLException is swallowed, so a failed statement leaves the database without that
        // table and with no log entry.
        try {
            db.execSQL(CREATE_BOOKSELF_TABLE_SQL);
            db.execSQL(CREATE_HISTORY_TABLE_SQL);
        } catch (SQLException e) {

        }
        
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		             
        // Returns without changes unless the version actually increased.
        if (newVersion <= oldVersion) {
            return;
        }

        try {                      	
            // Dropping both tables discards all stored rows before onCreate rebuilds the empty
            // schema; errors here are only logged.
            db.execSQL(DROPTABLE_BOOKSELF);
            db.execSQL(DROPTABLE_HISTORY);
            onCreate(db);
        } catch (Exception e) {
            LogUtils.d("txhlog",":onUpgrade err :"+e.toString());
        }

    }


}
