/*
 * A Cursor wrapper that turns the current row of the account table into an AccountInfo by reading
 * each column by name.
 */
package com.bravotec.yygamesdk.database;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.bravotec.yygamesdk.bean.AccountInfo;

public class AccountCursor extends CursorWrapper {

    public AccountCursor(Cursor cursor) {
        super(cursor);
    }

    //读出AccountInfo
    public AccountInfo readAccount() {
        // Reads whichever row the cursor is positioned on, so the caller must move it first, for
        // example with moveToNext; column indexes are looked up on every call.
        String uid = getString(getColumnIndex("uid"));
        String account = getString(getColumnIndex("account"));
        String pwd = getString(getColumnIndex("pwd"));
        String token = getString(getColumnIndex("token"));
        String loginType = getString(getColumnIndex("login_type"));
        String yyPhone = getString(getColumnIndex("yy_phone"));
        long timestamp = getLong(getColumnIndex("timestamp"));
        return new AccountInfo(uid, account, pwd, token, loginType, yyPhone, timestamp);
    }
}
