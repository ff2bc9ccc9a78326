/*
 * Creates account.db at schema version 1 with a single account table for saved logins.
 */
package com.bravotec.yygamesdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AccountDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "account.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which here changes nothing.
     */
    private static final int DB_VERSION = 1;

    public AccountDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The _id column lets cursors from this table back Android's CursorAdapter classes, and
        // timestamp holds epoch milliseconds.
        db.execSQL("CREATE TABLE account(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid TEXT," +
                "account TEXT," +
                "pwd TEXT," +
                "token TEXT," +
                "login_type TEXT," +
                "yy_phone TEXT," +
                "timestamp INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
