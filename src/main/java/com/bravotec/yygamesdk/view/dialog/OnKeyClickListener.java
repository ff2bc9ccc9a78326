/*
 * Key callbacks that BaseDialog calls before default handling; BaseDialog ignores the returned
 * booleans.
 */
package com.bravotec.yygamesdk.view.dialog;

import android.view.KeyEvent;

public interface OnKeyClickListener {
    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);

    boolean onKeyLongPress(int keyCode, KeyEvent event);
}
