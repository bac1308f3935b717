/*
 * Callback for a close action that receives one untyped argument object.
 */
package com.velrivex.common.publishpage;

public interface OnCloseListener {
	public void close(Object args);
}
