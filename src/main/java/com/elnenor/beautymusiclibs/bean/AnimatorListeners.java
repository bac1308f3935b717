/*
 * Holds an optional start and end AnimatorListenerAdapter, each null until set; the setters return
 * this so calls can be chained. The tab config is fixed to PageTypeTabConfig.DEFAULT and has only
 * a getter.
 */
package com.elnenor.beautymusiclibs.bean;

import android.animation.AnimatorListenerAdapter;

public class AnimatorListeners {

    private AnimatorListenerAdapter startListener;
    private AnimatorListenerAdapter endListener;
    private PageTypeTabConfig config = PageTypeTabConfig.DEFAULT;

    public AnimatorListenerAdapter getEndListener() {
        return endListener;
    }

    public AnimatorListeners setEndListener(AnimatorListenerAdapter endListener) {
        this.endListener = endListener;
        return this;
    }

    public AnimatorListenerAdapter getStartListener() {
        return startListener;
    }

    public AnimatorListeners setStartListener(AnimatorListenerAdapter startListener) {
        this.startListener = startListener;
        return this;
    }

    public PageTypeTabConfig getTabConfig() {
        return config;
    }

}
