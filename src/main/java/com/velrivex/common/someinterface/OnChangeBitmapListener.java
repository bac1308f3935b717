/*
 * Callback contract that reports a change identified only by an integer type code.
 */
package com.velrivex.common.someinterface;

public interface OnChangeBitmapListener
{
    void onChange(int type);
}
