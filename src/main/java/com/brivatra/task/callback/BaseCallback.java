/*
 * Marker interface with no methods; OnResult extends it.
 */
package com.brivatra.task.callback;

public interface BaseCallback {
}
