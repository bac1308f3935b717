package com.velrivex.common.photopickerv2;

/**
 * What the picker's current selection allows, handed to each grid item as its select mode: with
 * nothing picked everything may be picked (MIXED), with photos picked only photos (IMAGE), with a
 * video picked nothing more (VIDEO), and a full selection takes no more items (FULL).
 */
public final class SelectState {
    public static final int NONE = PickMode.MIXED;
    public static final int SELECTING = PickMode.IMAGE;
    public static final int VIDEO = PickMode.VIDEO;
    public static final int FULL = 4;

    private SelectState() {
    }
}
