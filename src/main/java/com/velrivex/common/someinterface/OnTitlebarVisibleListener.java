/*
 * Callback passing a show flag plus a second, separate boolean tag.
 */
package com.velrivex.common.someinterface;

public interface OnTitlebarVisibleListener
{
    void onTitlebarVisible(boolean show ,boolean tag);
}
