// Stand-in for the TikTok/Douyin open SDK (com.bytedance.sdk.open.aweme): only what the app calls.
package com.bytedance.sdk.open.aweme.api;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.bytedance.sdk.open.aweme.base.TikTokImageObject;
import com.bytedance.sdk.open.aweme.base.TikTokVideoObject;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;

import java.util.ArrayList;

/**
 * share() hands the media to the TikTok (or Douyin) app when it is installed; the app answers the
 * caller's entry activity with an intent that handleIntent reads back.
 */
public class TiktokOpenApi {
    public static final String TIKTOK_PACKAGE = "com.zhiliaoapp.musically";
    public static final String DOUYIN_PACKAGE = "com.ss.android.ugc.aweme";
    public static final String EXTRA_TYPE = "_aweme_open_sdk_params_type";
    public static final String EXTRA_ERROR_CODE = "_aweme_open_sdk_params_error_code";
    public static final String EXTRA_PATHS = "_aweme_open_sdk_params_paths";
    public static final String EXTRA_IS_VIDEO = "_aweme_open_sdk_params_is_video";
    public static final String EXTRA_HASHTAG = "_aweme_open_sdk_params_hashtag";
    public static final String EXTRA_CALLER = "_aweme_open_sdk_params_caller";

    private final Activity activity;
    private final String targetPackage;

    public TiktokOpenApi(Activity activity, int target) {
        this.activity = activity;
        this.targetPackage = target == 1 ? TIKTOK_PACKAGE : DOUYIN_PACKAGE;
    }

    public boolean isAppInstalled() {
        try {
            activity.getPackageManager().getPackageInfo(targetPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** False when the app is not installed or the request holds no media. */
    public boolean share(Share.Request request) {
        if (request == null || request.mMediaContent == null || request.mMediaContent.mMediaObject == null || !isAppInstalled()) {
            return false;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(targetPackage, targetPackage + ".openauthorize.AwemeAuthorizedActivity"));
        Object media = request.mMediaContent.mMediaObject;
        ArrayList<String> paths;
        if (media instanceof TikTokVideoObject) {
            paths = ((TikTokVideoObject) media).mVideoPaths;
            intent.putExtra(EXTRA_IS_VIDEO, true);
        } else if (media instanceof TikTokImageObject) {
            paths = ((TikTokImageObject) media).mImagePaths;
            intent.putExtra(EXTRA_IS_VIDEO, false);
        } else {
            return false;
        }
        if (paths == null || paths.isEmpty()) {
            return false;
        }
        intent.putStringArrayListExtra(EXTRA_PATHS, paths);
        intent.putExtra(EXTRA_HASHTAG, request.mHashTag);
        intent.putExtra(EXTRA_CALLER, request.callerLocalEntry);
        intent.putExtra(EXTRA_TYPE, Share.TYPE_SHARE);
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Reads the app's answer; false (and onErrorIntent) when the intent is not one. */
    public boolean handleIntent(Intent intent, TikTokApiEventHandler handler) {
        if (intent == null || handler == null) {
            return false;
        }
        int type = intent.getIntExtra(EXTRA_TYPE, 0);
        if (type == Share.TYPE_SHARE) {
            Share.Response resp = new Share.Response();
            resp.errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, BaseResp.ERROR_UNKNOWN);
            handler.onResp(resp);
            return true;
        }
        handler.onErrorIntent(intent);
        return false;
    }
}
