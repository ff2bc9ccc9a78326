package com.bravotec.yygamesdk.adapter;

import android.content.Context;

import java.util.Arrays;

/**
 * 功能：开红包雷号（0-9）单选适配器
 **/
public class ThunderAdapter extends ThunderNumberAdapter {

    public ThunderAdapter(Context context) {
        // With hitCount 1, at most one number is picked.
        super(context, 1);
    }

    /**
     * The picked number, or "" when none is picked.
     */
    public String getSelected() {
        return getSelectedCount() == 0 ? "" : getSelectedNumbers().get(0);
    }

    /**
     * A tap picks that number in place of the one picked before.
     */
    @Override
    protected boolean pick(int position) {
        // Clearing first and always returning true means tapping the picked number keeps it picked
        // and still redraws.
        Arrays.fill(selected, false);
        selected[position] = true;
        return true;
    }
}
