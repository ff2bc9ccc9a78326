/*
 * Runs on the UI thread and collapses the icon to half width on the edge it last snapped to.
 */
package com.bravotec.yygamesdk.floating;

class IconCollapseRunnable implements Runnable {
    final HideTimerTask task;

    IconCollapseRunnable(HideTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.icon.onLeftEdge) {
            task.icon.collapseToLeft();
        } else {
            task.icon.collapseToRight();
        }
    }
}
