package com.velrivex.ctrls.pickerview.adapter;

/**
 * Maps wheel positions to display items and back. NumericWheelAdapter implements the raw type with
 * String items.
 */
public interface WheelAdapter<T> {

	int getItemCount();

	T getItem(int index);

	/**
	 * resolve the index by item.
	 */
	int indexOf(T item);

}
