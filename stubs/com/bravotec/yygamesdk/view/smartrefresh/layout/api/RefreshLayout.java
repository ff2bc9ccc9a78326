/*
 * A stand-in for the refresh-layout library's RefreshLayout, for running the SDK under
 * Robolectric: the type its listeners receive.
 */
package com.bravotec.yygamesdk.view.smartrefresh.layout.api;

/**
 * Declares none of the library interface's methods, such as finishRefresh.
 */
public interface RefreshLayout {
}
