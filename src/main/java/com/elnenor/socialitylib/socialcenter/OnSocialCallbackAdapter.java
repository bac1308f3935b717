package com.elnenor.socialitylib.socialcenter;

/**
 * An OnSocialCallback that ignores everything; override what a page needs.
 */
public class OnSocialCallbackAdapter implements OnSocialCallback {
    @Override
    public void onMessageNotify(int count) {
    }

    @Override
    public void updateMatchAvatarPosition(int position) {
    }
}
