package com.bravotec.yygamesdk.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The title bar of the floating menu pages; the same bar as {@link CommonTitleBarBase}.
 */
public class CommonTitleBar extends CommonTitleBarBase {

    /**
     * Adds nothing; the base class reads the layout attributes.
     */
    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
