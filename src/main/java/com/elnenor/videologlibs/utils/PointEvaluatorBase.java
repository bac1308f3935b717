/*
 * Sets up the inherited touch listener in its constructor with a press scale of 0.85 and press and
 * release durations of 80, all read from overridable getters. An override is called from this
 * constructor before the subclass's own fields are initialized.
 */
package com.elnenor.videologlibs.utils;

import cn.garmevio.utils.ScaleTouchListener;

public abstract class PointEvaluatorBase extends ScaleTouchListener {

    public PointEvaluatorBase() {
        this.setPressScale(getDefaultScale());
        this.setReleaseDuration(getDefaultWidth());
        this.setPressDuration(getDefaultHeight());
    }

    /**
     * 传给 setReleaseDuration 的默认值
     *
     * @return 默认值
     */
    public int getDefaultWidth() {
        return 80;
    }

    /**
     * 传给 setPressDuration 的默认值
     *
     * @return 默认值
     */
    public int getDefaultHeight() {
        return 80;
    }


    /**
     * 按钮按压时的缩小比例
     *
     * @return 按钮缩小比例
     */
    public float getDefaultScale() {
        return 0.85f;
    }
}
