/*
 * A stand-in for the refresh-layout library's RefreshState, for running the SDK under Robolectric.
 */
package com.bravotec.yygamesdk.view.smartrefresh.layout.constant;

/**
 * Holds only three of the library's states; the pull, release and finish states are absent.
 */
public enum RefreshState {
    None,
    Refreshing,
    Loading
}
