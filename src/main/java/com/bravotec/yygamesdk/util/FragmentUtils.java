/*
 * Replaces the fragment shown in a container, and commits even after the state has been saved.
 */
package com.bravotec.yygamesdk.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentUtils {

    /**
     * 在容器中替换显示fragment。容器中已有页面时加入回退栈，第一个页面按返回键直接关闭页面
     */
    public static void showFragment(FragmentManager fragmentManager, Fragment fragment, int containerId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction().replace(containerId, fragment);
        // Checked before the commit, so it sees the fragment currently shown, not the new one.
        if (fragmentManager.findFragmentById(containerId) != null) {
            transaction.addToBackStack(null);
        }
        // Allowing state loss means a call after onSaveInstanceState does not throw, but the
        // change may be lost on restore.
        transaction.commitAllowingStateLoss();
    }
}
