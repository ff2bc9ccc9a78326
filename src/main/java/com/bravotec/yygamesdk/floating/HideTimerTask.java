/*
 * Runs on the Timer's thread when the hide delay ends and posts the icon's collapse to the UI
 * thread.
 */
package com.bravotec.yygamesdk.floating;

import java.util.TimerTask;

class HideTimerTask extends TimerTask {
    final DraggableFloatIcon icon;

    HideTimerTask(DraggableFloatIcon icon) {
        this.icon = icon;
    }

    @Override
    public void run() {
        icon.post(new IconCollapseRunnable(this));
    }
}
