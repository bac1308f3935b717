package com.elnenor.socialitylib.socialcenter;

import org.greenrobot.eventbus.EventBus;

/**
 * The link between the social module and the app that hosts it. Requests go out as
 * MessageEvents on the default EventBus, for the host to subscribe to; the avatar position
 * (code 3005) also goes to the registered page callback.
 */
public class SocialHandler {
    public static final int CODE_MATCH_AVATAR_POSITION = 3005;

    private static SocialHandler sInstance;
    private OnSocialCallback mCallback;

    public static SocialHandler getInstance() {
        if (sInstance == null) {
            synchronized (SocialHandler.class) {
                if (sInstance == null) {
                    sInstance = new SocialHandler();
                }
            }
        }
        return sInstance;
    }

    public void registerCallback(OnSocialCallback callback) {
        mCallback = callback;
    }

    public void postToSocialMessage(MessageEvent event) {
        if (event == null) {
            return;
        }
        if (event.getCode() == CODE_MATCH_AVATAR_POSITION && mCallback != null && event.getData() instanceof Integer) {
            mCallback.updateMatchAvatarPosition((Integer) event.getData());
        }
        EventBus.getDefault().post(event);
    }

    /** Called by the host when the unread message count changes. */
    public void notifyMessageCount(int count) {
        if (mCallback != null) {
            mCallback.onMessageNotify(count);
        }
    }
}
