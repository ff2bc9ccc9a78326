package com.bravotec.yygamesdk.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.bravotec.yygamesdk.util.ToastUtil;

import java.util.List;

/**
 * SDK页面基类
 */
public class DBaseActivity extends FragmentActivity {
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set only here, so showMessage works only after onCreate.
        mContext = this;
    }

    public void showMessage(String msg) {
        ToastUtil.show(mContext, msg);
    }

    /**
     * The page on top sees the back key first; it keeps the key by returning true from handleBack,
     * otherwise the default handling pops it (or closes the activity).
     */
    @Override
    public void onBackPressed() {
        // The last fragment in this list is taken as the one on top.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (!fragments.isEmpty()) {
            Fragment top = fragments.get(fragments.size() - 1);
            // A top fragment that is not a BaseFragment never sees the key first.
            if (top instanceof BaseFragment && ((BaseFragment) top).handleBack()) {
                return;
            }
        }
        // Also reached when there are no fragments, which closes the activity.
        super.onBackPressed();
    }
}
