/*
 * Singleton stack of open activities, pushed when they open and removed when they close, which
 * gives the top activity and a way to finish them all.
 */
package com.bravotec.yygamesdk.util;

import android.app.Activity;

import java.util.Stack;

/**
 * 记录打开的activity
 */
public class ActivityStackManager {
    private static final ActivityStackManager instance = new ActivityStackManager();

    private final Stack<Activity> activities = new Stack<>();

    public static ActivityStackManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.push(activity);
    }

    public void removeActivity(Activity activity) {
        // Removes the first matching entry wherever it sits, not only the top one.
        activities.remove(activity);
    }

    /**
     * 最上层的activity，没有时为null
     */
    public Activity currentActivity() {
        return activities.isEmpty() ? null : activities.peek();
    }

    public void finishAll() {
        while (!activities.isEmpty()) {
            // Pops before finishing, so the stack ends empty even if removeActivity later runs for
            // the same activity.
            activities.pop().finish();
        }
    }
}
