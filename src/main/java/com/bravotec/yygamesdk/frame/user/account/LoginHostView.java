/*
 * Host that lends its Context to the login presenter.
 */
package com.bravotec.yygamesdk.frame.user.account;

import android.content.Context;

public interface LoginHostView {
    Context getCxt();
}
