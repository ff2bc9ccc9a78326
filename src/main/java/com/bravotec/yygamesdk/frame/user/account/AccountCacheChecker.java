/*
 * Reports whether the local account database holds no saved accounts, by counting the rows of the
 * loadAccounts cursor and closing it before returning.
 */
package com.bravotec.yygamesdk.frame.user.account;

import android.content.Context;
import android.database.Cursor;

import com.bravotec.yygamesdk.database.AccountDao;

public class AccountCacheChecker {
    public boolean isNoCachedAccount(Context context) {
        Cursor cursor = AccountDao.getInstance(context).loadAccounts();
        int count = cursor.getCount();
        cursor.close();

        if (count > 0) {
            return false;
        } else {
            return true;
        }
    }
}
