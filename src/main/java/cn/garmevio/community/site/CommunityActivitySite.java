/*
 * Acts as the site behind CommunityActivity, turning community page requests into framework calls:
 * finishing with a result, handing chosen or saved media back, opening album, camera and recorder
 * sites, and routing URLs. Chosen media leave through onBack as an Intent with PUT_PATH and
 * PUT_PUBLISH_TYPE (1 for images, 2 for video), finishing with RESULT_OK. Camera and recorder
 * sites open only from the permission callback once CAMERA is granted.
 */
package cn.garmevio.community.site;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import cn.garmevio.camera2.site.CommunitySite;
import cn.garmevio.community.CommunityActivity;
import cn.garmevio.community.CommunityManager;
import cn.garmevio.framework.BaseFwActivity;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.framework2.permission.PermissionManager;
import cn.garmevio.home.site.HomeLaunchSite.UriRouter;
import cn.garmevio.record.site.CommunityRecordSite;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.utils.BitmapUtils2;
import cn.garmevio.video.site.CommunityAlbumSite;

import app.intent.ClickRouter;

import java.util.HashMap;

public class CommunityActivitySite extends BaseActivitySite {

    /**
     * Shared with the subclass, so every URL or activity id this site routes goes through the same
     * router.
     */
    protected UriRouter cmdProc = new UriRouter();

    @Override
    public Class<? extends Activity> getActivityClass() {
        return CommunityActivity.class;
    }

    /**
     * Finishes with the given code and an empty Intent, while the one-argument overload sends
     * RESULT_CANCELED with no Intent.
     */
    public void onExit(Activity context, int ret) {
        SiteLauncher.finishWithResult(context, ret, new Intent());
    }

    public void onExit(Activity context) {
        SiteLauncher.finishWithResult(context, Activity.RESULT_CANCELED, null);
    }

    public void onBack(Activity activity, Intent intent) {
        SiteLauncher.finishWithResult(activity, Activity.RESULT_OK, intent);
    }

    /**
     * Entry for picked images; it skips the processing step that onSaveImg can trigger.
     */
    public void onChooseImgs(Context context, HashMap<String, Object> param) {
        onChooseImgs(context,false,param);
    }

    /**
     * Without "imgPath" the Intent goes back with no extras, still as RESULT_OK. context must be
     * an Activity, since it is cast for onBack.
     */
    private void onChooseImgs(Context context,boolean needProcess, HashMap<String, Object> param) {
        Intent intent = new Intent();
        if (param.containsKey("imgPath")) {
            String[] pathArray = (String[]) param.get("imgPath");
            for (int i = 0; i < pathArray.length; i++) {
                // The test only looks for a dot anywhere in the path. For example, "/data/x/photo"
                // is replaced in the array by a cache copy, while "/data/x/photo.jpg" is kept as
                // is.
                if (!pathArray[i].contains(".")) {
                    pathArray[i] = CommunityManager.getInstance().copyImageToCache(context, pathArray[i]);
                }
                // Checked once per path; when true, the image is decoded, processed and written
                // back over the same path at quality 100.
                if(needProcess && SettingManager.getAccount(context).shouldProcessSavedImage()){
                    Bitmap bmp = BitmapUtils2.decodeFile(pathArray[i],null);
                    BitmapUtils2.processBitmap(bmp);
                    BitmapUtils2.saveBitmap(context,bmp,pathArray[i],100);
                }
            }
            intent.putExtra("PUT_PATH", pathArray);
            intent.putExtra("PUT_PUBLISH_TYPE", 1);
        }
        onBack((Activity) context, intent);
    }

    /**
     * Wraps the single "videoPath" value, via toString, in a one-element PUT_PATH array with
     * publish type 2; without that key the Intent has no extras.
     */
    public void onChooseVideo(Context context, HashMap<String, Object> param) {
        Intent intent = new Intent();
        if (param.containsKey("videoPath")) {
            String path = param.get("videoPath").toString();
            intent.putExtra("PUT_PATH", new String[]{path});
            intent.putExtra("PUT_PUBLISH_TYPE", 2);
        }

        onBack((Activity) context, intent);

    }

    /**
     * Videos go to the video package's CommunityAlbumSite with single-video and hidden drafts;
     * images go to the album package's site with up to 9 selections.
     */
    @Deprecated
    public void openAlbum(Context context, boolean video) {
        Class toClass;
        HashMap<String, Object> param;
        if (video) {
            toClass = CommunityAlbumSite.class;
            param = new HashMap<>();
            param.put("singleVideo", true);
            param.put("from_community", true);
            param.put("hide_draft", true);

        } else {
            toClass = cn.garmevio.album.site.CommunityAlbumSite.class;
            param = new HashMap<>();
            param.put("from_community", true);
            param.put("max_select_num", 9);
        }

        SiteLauncher.openSite(context, toClass, param, 2);

    }

    /**
     * Both branches ask for CAMERA first, and a refusal opens nothing. The video branch opens
     * CommunityRecordSite with minDuration 2000. The still branch opens CommunitySite with the
     * album hidden.
     */
    public void openCamera(final Context context, boolean video) {
        // Final so the permission callbacks can fill it after the request has returned.
        final HashMap<String, Object> param = new HashMap<>();

        if (video) {
            SiteLauncher.requestPermissions(context, new String[]{Manifest.permission.CAMERA}, new BaseFwActivity.PermissionResultHandler(true) {
                @Override
                public void checkPermissions(@NonNull Activity activity, @NonNull String[] permissions, @NonNull int[] grantResults) {
                    if (PermissionManager.allGranted(permissions, grantResults, new String[]{Manifest.permission.CAMERA})) {
                        param.put("isOtherAppCall", true);
                        param.put("minDuration", 2000);
                        SiteLauncher.openSite(context, CommunityRecordSite.class, param, 0);
                    }
                }
            });
        } else {
            SiteLauncher.requestPermissions(context, new String[]{Manifest.permission.CAMERA}, new BaseFwActivity.PermissionResultHandler(true) {
                @Override
                public void checkPermissions(@NonNull Activity activity, @NonNull String[] permissions, @NonNull int[] grantResults) {
                    if (PermissionManager.allGranted(permissions, grantResults, new String[]{Manifest.permission.CAMERA})) {
                        param.put("isHideAlbum", true);
                        param.put("isOtherAppCall", true);
                        SiteLauncher.openSite(context, CommunitySite.class, param, 1);
                    }
                }
            });
        }
    }

    public void openUrl(Context context, String url) {
        ClickRouter.open(context, url, cmdProc);
    }

    /**
     * A saved video is returned to the caller exactly as a chosen one is.
     */
    public void onSaveVideo(Context context, HashMap<String, Object> param) {
        onChooseVideo(context, param);
    }

    /**
     * Unlike onChooseImgs, passes needProcess true, so the account setting can make each image be
     * reprocessed before it is returned.
     */
    public void onSaveImg(Context context, HashMap<String, Object> param) {
        onChooseImgs(context,true, param);
    }

    /**
     * Routes an activity id tagged with the "community" source through the shared router.
     */
    public void onJoinActivity(Context context, String id) {
        ClickRouter.openWithSource(context, id, cmdProc, "community");
    }
}
