package com.bravotec.yygamesdk.api.rxhttp.listener;

/**
 * Declares no methods, so any class can implement it freely.
 */
public interface Listener {
}
