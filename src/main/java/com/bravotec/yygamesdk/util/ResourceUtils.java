/*
 * Looks up resource ids by name and type within the context's own package.
 */
package com.bravotec.yygamesdk.util;

import android.content.Context;

/**
 * 按名称查找资源id
 */
public class ResourceUtils {

    public static int getViewId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // Returns 0 when no resource of that name and type exists, so callers must check before
        // use.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
