/*
 * Receives an item's center Y and a start Y for parallax.
 */
package cn.garmevio.MaterialMgr2.view;

public interface OffsetChangeListener {
    void onOffsetChanged(float centerItemY, float startY);
}
