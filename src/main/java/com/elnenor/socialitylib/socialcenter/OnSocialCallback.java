package com.elnenor.socialitylib.socialcenter;

/**
 * What the host app tells a social page.
 */
public interface OnSocialCallback {
    /** The number of unread messages changed. */
    void onMessageNotify(int count);

    /** The avatar page was left at this position. */
    void updateMatchAvatarPosition(int position);
}
