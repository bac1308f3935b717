/*
 * Callback receiving the index of a wheel's newly selected item.
 */
package com.velrivex.ctrls.pickerview.listener;

/**
 * Wheel selected listener.
 */
public interface OnWheelItemSelectedListener {

	void onItemSelected(int index);

}
