/*
 * Callback contract passing one boolean show-or-hide flag to the implementer.
 */
package com.velrivex.common.someinterface;

public interface OnDefaultItemIconVisibleListener
{
    void onDefaultItemIconVisible(boolean show);
}
