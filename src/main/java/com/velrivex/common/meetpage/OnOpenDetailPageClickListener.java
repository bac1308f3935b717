package com.velrivex.common.meetpage;

/**
 * Listener that the opus lists hand on to the detail show views (setOnOpenDetailPageListener);
 * the views keep it for opening a work's detail page.
 */
public interface OnOpenDetailPageClickListener {
}
