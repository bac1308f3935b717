package com.elnenor.socialitylib.socialcenter;

/**
 * Keys and values shared by the social module and its host app.
 */
public class SocialConstant {
    /** Map key of the page that opens the camera, and its values. */
    public static final String CAMERA_ENTRY_EXTRA = "camera_entry";
    public static final int AVATAR_ENTRY = 1;
    public static final int CHAT_ENTRY = 2;
    /** Map key of the Context the host starts its pages from. */
    public static final String PUT_CONTEXT = "context";
    /** Map key: whether the avatar list is full (6 pictures). */
    public static final String STRATEGY_STATE_EXTRA = "strategy_state";

    /** Result extras of the camera: the file and whether it is a picture or a video. */
    public static final String CAMERA_EXTRA = "camera_path";
    public static final String MEDIA_TYPE_EXTRA = "media_type";
    public static final String IMAGE_TYPE = "image";
    public static final String VIDEO_TYPE = "video";

    /** Intent extra of the link a notification opens. */
    public static final String PUT_LINK = "link";
}
