package com.velrivex.common.photopickerv2;

/** What the browser's current selection holds: nothing, still photos, or one video. */
public final class SelectMode {
    public static final int NONE = PickMode.NONE;
    public static final int PHOTO = PickMode.PHOTO;
    public static final int VIDEO = PickMode.VIDEO;

    private SelectMode() {
    }
}
