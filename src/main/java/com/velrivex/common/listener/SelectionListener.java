/*
 * Reports the selection of a position, or a reset that carries no position.
 */
package com.velrivex.common.listener;

public interface SelectionListener {
    void onReset();
    void onSelect(int position);
}
