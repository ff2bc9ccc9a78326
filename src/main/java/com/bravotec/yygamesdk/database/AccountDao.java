/*
 * Singleton access to the account table. saveAccount inserts or updates the row for a uid and
 * stamps it with the current time; deleteAccount removes rows matching a caller-supplied clause;
 * loadAccounts returns every row, newest first, for wrapping in AccountCursor. Each method opens
 * the database through the helper and stores it in the shared field.
 */
package com.bravotec.yygamesdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import java.util.Date;

public class AccountDao {

    private AccountDbHelper dbHelper;
    private SQLiteDatabase database;

    private static AccountDao instance;

    /**
     * Double-checked locking creates only one instance; the application context keeps the
     * singleton from holding an Activity.
     */
    public static AccountDao getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountDao.class) {
                if (instance == null) {
                    instance = new AccountDao(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private AccountDao(Context context) {
        dbHelper = new AccountDbHelper(context);
    }

    //保存用户信息
    public void saveAccount(@NonNull String uid, @NonNull String account, @NonNull String pwd, @NonNull String token,
                            @NonNull String loginType, @NonNull String yyPhone) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("account", account);
        values.put("pwd", pwd);
        values.put("token", token);
        // Refreshed on every save, so the most recently saved account sorts first in loadAccounts.
        values.put("timestamp", new Date().getTime());
        values.put("login_type", loginType);
        values.put("yy_phone", yyPhone);

        database = dbHelper.getWritableDatabase();
        // The schema does not make uid unique, so this lookup is what keeps one row per uid; if
        // several rows already exist, the update changes all of them.
        Cursor cursor = database.query("account",
                null,
                "uid = ?",
                new String[]{uid},
                null,
                null,
                null);
        if (cursor.getCount() > 0) {
            database.update("account", values, "uid = ?", new String[]{uid});
        } else {
            database.insert("account", null, values);
        }

        cursor.close();
    }

    //删除用户信息
    public boolean deleteAccount(String whereClause, String[] whereArgs) {
        database = dbHelper.getWritableDatabase();
        int delete = database.delete("account", whereClause, whereArgs);
        // True when at least one row was removed; a null whereClause deletes every row.
        return delete > 0;
    }


    //获取所有用户的cursor
    public Cursor loadAccounts() {
        // The caller owns the returned Cursor and must close it.
        database = dbHelper.getReadableDatabase();
        return database.query("account",
                null,
                null,
                null,
                null,
                null,
                "timestamp DESC");
    }
}
