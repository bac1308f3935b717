package com.elnenor.communityplayer;

import android.content.Context;
import android.graphics.Color;

import com.elnenor.communityplayer.util.SPUtils;

/**
 * Settings of the community player: the environment and folders the host gives it, the app's skin
 * colour, and the user's choices to mute videos and to play them on mobile data.
 */
public final class CommunityPlayer {

    /** Keys of the user's choices; the video list reads the mobile-data one directly. */
    public static final String KEY_AUTO_PLAY_IN_4G = "global_auto_play_in_4g";
    public static final String KEY_VIDEO_AUTO_MUTE = "global_video_auto_mute";

    private static Context appContext;
    private static int env;
    private static String rootDir;
    private static String appKey;
    private static int skinColor = Color.WHITE;

    private CommunityPlayer() {
    }

    public static void init(Context context, int environment, String root, String key) {
        appContext = context.getApplicationContext();
        env = environment;
        rootDir = root;
        appKey = key;
    }

    public static Context getContext() {
        return appContext;
    }

    public static int getEnv() {
        return env;
    }

    public static String getRootDir() {
        return rootDir;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void setAppSkinColor(int r, int g, int b) {
        skinColor = Color.rgb(r, g, b);
    }

    public static int getAppSkinColor() {
        return skinColor;
    }

    public static void setGlobalAutoPlayIn4G(Context context, boolean autoPlay) {
        SPUtils.put(context, KEY_AUTO_PLAY_IN_4G, autoPlay);
    }

    public static boolean getGlobalAutoPlayIn4G(Context context) {
        return (Boolean) SPUtils.get(context, KEY_AUTO_PLAY_IN_4G, false);
    }

    public static void setGlobalVideoAutoMute(Context context, boolean mute) {
        SPUtils.put(context, KEY_VIDEO_AUTO_MUTE, mute);
    }

    public static boolean getGlobalVideoAutoMute(Context context) {
        return (Boolean) SPUtils.get(context, KEY_VIDEO_AUTO_MUTE, false);
    }
}
