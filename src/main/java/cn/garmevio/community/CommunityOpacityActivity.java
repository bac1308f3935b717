/*
 * Routes a launch intent to a page of its site. The material, activity and agreement actions need
 * a non-empty "url" extra; they switch to full screen and open that URL. The function action opens
 * the camera and the photo picker action opens the album, each in video mode only when a matching
 * extra is present. Template, register and changeuser do nothing, and any other or missing action
 * exits through the site. Resume handling matches CommunityActivity, without share handling or a
 * skip flag.
 */
package cn.garmevio.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.garmevio.community.site.CommunityOpacityActivitySite;
import cn.garmevio.framework.BaseFwActivity;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.system.SettingsStorage;
import cn.garmevio.tianutils.ScreenUtils2;

import java.util.ArrayList;

public class CommunityOpacityActivity extends BaseFwActivity<CommunityOpacityActivitySite> {

    /**
     * Plays the same role as in CommunityActivity: it keeps the first onResume after intent
     * routing from exiting.
     */
    private boolean launchedFromIntent;

    private void handleActivityIntent(Intent intent) {
        // Missing extras, a missing or non-String "url", or an empty one all lead to an exit
        // through the site.
        if (intent == null || intent.getExtras() == null) {
            preloadAlbumInBackground();
            return;
        }
        Bundle params = intent.getExtras();
        if (params == null) {
            preloadAlbumInBackground();
            return;
        }
        Object obj = params.get("url");
        String url = null;
        if (obj instanceof String) {
            url = (String) obj;
        }
        if (TextUtils.isEmpty(url)) {
            preloadAlbumInBackground();
            return;
        }
        // Full screen is entered before the site opens the page, and only when a URL is present.
        CommunityManager.getInstance().enterFullScreen(this);
        site.onJoinActivity(this, url);

    }

    private void handleFunctionIntent(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            preloadAlbumInBackground();
            return;
        }
        Bundle params = intent.getExtras();
        if (params == null) {
            preloadAlbumInBackground();
            return;
        }
        // A missing or non-String extra leaves the type null, which opens the camera in photo mode
        // rather than exiting. Only the exact string "video" selects video.
        Object obj = params.get("OPEN_FUNCTION_EXTRA");
        String type = null;
        if (obj instanceof String) {
            type = (String) obj;
        }
        boolean isVideo = "video".equals(type);
        site.openCamera(this, isVideo);
    }

    private void handleUrlIntent(Intent intent) {
        // Applies the same validation as handleActivityIntent; the page opens through
        // site.openUrl.
        if (intent == null || intent.getExtras() == null) {
            preloadAlbumInBackground();
            return;
        }
        Bundle params = intent.getExtras();
        if (params == null) {
            preloadAlbumInBackground();
            return;
        }
        Object obj = params.get("url");
        String url = null;
        if (obj instanceof String) {
            url = (String) obj;
        }
        if (TextUtils.isEmpty(url)) {
            preloadAlbumInBackground();
            return;
        }
        CommunityManager.getInstance().enterFullScreen(this);
        site.openUrl(this, url);

    }

    /**
     * 打开相册
     */
    @Deprecated
    private void handlePhotoPickerIntent(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            preloadAlbumInBackground();
            return;
        }
        Bundle params = intent.getExtras();
        if (params == null) {
            preloadAlbumInBackground();
            return;
        }
        Object obj = params.get("OPEN_PHOTO_PICKER_EXTRA");
        String type = null;
        if (obj instanceof String) {
            type = (String) obj;
        }
        // Only "videoAlbum" selects the video album; anything else, including a missing extra,
        // opens the photo album.
        boolean isVideo = "videoAlbum".equals(type);
        site.openAlbum(this, isVideo);
    }

    private void handleMaterialIntent(Intent intent) {
        // Applies the same url validation; the page opens through site.onOpenMaterial.
        if (intent == null || intent.getExtras() == null) {
            preloadAlbumInBackground();
            return;
        }
        Bundle params = intent.getExtras();
        if (params == null) {
            preloadAlbumInBackground();
            return;
        }
        Object obj = params.get("url");
        String url = null;
        if (obj instanceof String) {
            url = (String) obj;
        }
        if (TextUtils.isEmpty(url)) {
            preloadAlbumInBackground();
            return;
        }
        CommunityManager.getInstance().enterFullScreen(this);
        site.onOpenMaterial(this, url);

    }

    private void preloadAlbumInBackground() {
        // Exits without a result code. Every rejected or unrouted intent ends here.
        site.onExit(this);
    }

    @Override
    protected void resumeSite(Context context, Bundle savedInstanceState, boolean firstTime) {
        if (firstTime) {
            ArrayList<BaseSite> backup = siteStack.getCurrentStack();
            if (backup == null || backup.size() <= 0) {
                Intent intent = getIntent();
                launchedFromIntent = true;
                if (intent == null) {
                    return; // 如果意图为空，直接返回
                }
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action)) {
                    // Actions are checked in order by substring, and the first match wins.
                    if (action.contains(".community.action.material")) {
                        handleMaterialIntent(intent);
                        return;
                    } else if (action.contains(".community.action.function")) {
                        handleFunctionIntent(intent);
                        return;
                    } else if (action.contains(".community.action.template")) {
                        // Template, and below it register and changeuser, return with nothing
                        // opened and no exit.
                        return;
                    } else if (action.contains(".community.action.activity")) {
                        handleActivityIntent(intent);
                        return;
                    } else if (action.contains(".community.action.agreement")) {
                        handleUrlIntent(intent);
                        return;
                    } else if (action.contains(".community.action.photopicker")) {
                        handlePhotoPickerIntent(intent);
                        return;
                    } else if (action.contains(".community.action.register")
                            || action.contains(".community.action.changeuser")) {
                        return;
                    }
                }
                // A missing or unlisted action exits at once.
                preloadAlbumInBackground();
            } else {
                // A restored stack is rebuilt instead of the intent being read again.
                siteStack.dispatchCreate(context, savedInstanceState);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Saves settings each time the activity is paused.
        SettingsStorage.getInstance().commitAll(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ArrayList<BaseSite> tmpBackup = siteStack.getCurrentStack();
        // Exits on any resume with an empty stack, except the one right after intent routing.
        if ((tmpBackup == null || tmpBackup.size() <= 0) && !launchedFromIntent) {
            preloadAlbumInBackground();
        }
        launchedFromIntent = false;
    }

    /**
     * The site the host's pages (camera, album, record) hand their results to.
     */
    public CommunityOpacityActivitySite getActivitySite() {
        return getSite();
    }

    @Override
    protected void initSite(@Nullable Bundle savedInstanceState) {
        super.initSite(savedInstanceState);
        // Creates the default site only when none was restored; screen metrics are set up on every
        // call.
        if (site == null) {
            site = new CommunityOpacityActivitySite();
        }
        ScreenUtils2.initScreen((Context) this);
    }
}
