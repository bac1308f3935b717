/*
 * Routes navigation out of the launch screen. HomeLaunchSite builds the launch page and has open
 * methods that start the home site, album, camera, recording, settings, video album and vlog list;
 * most of them start an activity for a result with a slide-in animation. The nested UriRouter
 * receives MiniProgramOpener callbacks and turns their string arguments into web pages, app
 * launches, image saves and launch-flow actions. Its onRoute method turns a numeric route type
 * plus key=value arguments into a parameter map for the matching site. Every method that casts its
 * Context needs an Activity, or the cast throws ClassCastException.
 */
package cn.garmevio.home.site;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import app.util.UserSession;
import app.intent.IntentLauncher;
import app.intent.MiniProgramOpener;
import app.site2.ExportSite;

import cn.garmevio.MaterialMgr2.activity_site.ThemeActivitySite;
import cn.garmevio.MaterialMgr2.site.MaterialDispatchSite;
import cn.garmevio.album.activity_site.AlbumActivitySite;
import cn.garmevio.album.site.BackAlbumSite;
import cn.garmevio.album.site.MaterialCommunityAlbumSite;
import cn.garmevio.beautify.BeautifyModuleType;
import cn.garmevio.camera2.activity_site.CameraActivitySite;
import cn.garmevio.camera2.site.CommunitySite;
import cn.garmevio.community.CommunityManager;
import cn.garmevio.community.site.CommunityLauncher;
import cn.garmevio.framework.BaseFwActivity;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.framework2.permission.PermissionManager;
import cn.garmevio.home.HomeActions;
import cn.garmevio.home.HomeLaunchPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.record.activity_site.RecordActivitySite;
import cn.garmevio.record.site.CommunityBusinessSite;
import cn.garmevio.record.site.CommunityRecordSite;
import cn.garmevio.resource.ResType;
import cn.garmevio.setting.activity_site.SettingActivitySite;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.tianutils.FileUtils2;
import cn.garmevio.utils.ImageSourceLoader;
import cn.garmevio.video.RecordDraftsInfo;
import cn.garmevio.video.activity_site.VideoAlbumActivitySite;
import cn.garmevio.video.site.CommunityFilterSite;
import cn.garmevio.vlog.VlogInterPhotoListActivity;
import cn.garmevio.webview.WebViewPage;
import cn.garmevio.webview.activity_site.WebActivitySite;
import cn.garmevio.webview.site.PagedWebSite;

import com.elnenor.admasterlibs.install.ApkCmdParser;

import java.util.HashMap;

public class HomeLaunchSite extends BaseSite
{
    /**
     * Construction runs initSites, so a UriRouter is created each time this site is built.
     */
    public HomeLaunchSite()
    {
        super(1);
        initSites();
    }

    @Override
    public KeyHandlingPage createPage(Context context)
    {
        // The page receives this site instance along with the context.
        return new HomeLaunchPage(context, this);
    }

    /**
     * 打开主页
     *
     * @param context
     */
    public void openHome(Context context, HashMap<String, Object> params) {
        // Opens HomeSite with the caller's map unchanged; HomeSite.open uses the same SiteLauncher
        // with mode 0.
        SiteLauncher.open(context, HomeSite.class, params, 0);
    }

    /**
     * 打开启动页
     * @param context
     */
    public void openDefault(Context context) {
        // Launches with no parameters and mode 1, unlike openHome, which passes a map and a target
        // class.
        SiteLauncher.launch(context, null, 1);
    }

    /**
     * 打开编辑
     *
     * @param context
     */
    public void openAlbum(Context context) {
        Intent intent = new Intent();
        // Only the album route sets this flag, so the album screen can tell a home launch apart
        // from the other callers.
        intent.putExtra("from_home", true);
        BaseActivitySite.setClass(intent, context, AlbumActivitySite.class);
        Activity activity = (Activity) context;
        // Request code 8 is shared by album, camera, recording and both video album methods, so a
        // result handler cannot tell them apart by code alone.
        activity.startActivityForResult(intent, 8);
        activity.overridePendingTransition(R.anim.translation_right_in, 0);
    }

    /**
     * 打开拍照
     *
     * @param context
     */
    public void openCamera(Context context) {
        Intent intent = new Intent();
        BaseActivitySite.setClass(intent, context, CameraActivitySite.class);
        Activity activity = (Activity) context;
        activity.startActivityForResult(intent, 8);
        activity.overridePendingTransition(R.anim.translation_right_in, 0);
    }

    /**
     * 打开录制
     *
     * @param context
     */
    public void openRecord(Context context, RecordDraftsInfo info)
    {
        Intent intent = new Intent();
        // The draft may be null, which is how openRecordDefault starts a fresh recording.
        intent.putExtra("draft_info", info);
        BaseActivitySite.setClass(intent, context, RecordActivitySite.class);
        Activity activity = (Activity) context;
        activity.startActivityForResult(intent, 8);
        activity.overridePendingTransition(R.anim.translation_right_in, 0);
    }

    /**
     * 打开录制默认
     *
     * @param context
     */
    public void openRecordDefault(Context context)
    {
        openRecord(context, (RecordDraftsInfo) null);
    }

    /**
     * 打开设置
     *
     * @param context
     */
    public void openSettings(Context context) {
        Intent intent = new Intent();
        BaseActivitySite.setClass(intent, context, SettingActivitySite.class);
        Activity activity = (Activity) context;
        // Settings uses request code 2, the same code as the theme screen in onRoute type 4.
        activity.startActivityForResult(intent, 2);
        // The same no-op animation is used for both enter and exit, so settings appears without
        // the slide used elsewhere.
        activity.overridePendingTransition(R.anim.none_animation, R.anim.none_animation);
    }

    /**
     * 打开视频编辑
     *
     * @param context
     * @param params
     */
    public void openVideoAlbum(Context context, HashMap<String, Object> params)
    {
        Intent intent = new Intent();
        BaseActivitySite.setClass(intent, context, VideoAlbumActivitySite.class);
        // The HashMap is stored as a Serializable extra, so every value put in params must be
        // serializable for the intent to be delivered.
        intent.putExtra("params", params);
        // Only this variant sets restoreFlag; openVideoAlbumDefault starts the same activity with
        // neither extra.
        intent.putExtra("restoreFlag", true);

        Activity activity = (Activity) context;
        activity.startActivityForResult(intent, 8);
        activity.overridePendingTransition(R.anim.translation_right_in, 0);
    }

    /**
     * 打开视频编辑
     *
     * @param context
     */
    public void openVideoAlbumDefault(Context context) {
        Intent intent = new Intent();
        BaseActivitySite.setClass(intent, context, VideoAlbumActivitySite.class);
        Activity activity = (Activity) context;
        activity.startActivityForResult(intent, 8);
        activity.overridePendingTransition(R.anim.translation_right_in, 0);
    }

    /**
     * 打开vlog照片列表
     *
     * @param context
     */
    public void openVlogPhotoList(Context context) {
        // Unlike the other methods, this targets the activity class directly instead of going
        // through BaseActivitySite.setClass.
        Intent intent = new Intent(context, VlogInterPhotoListActivity.class);
        Activity activity = (Activity) context;
        // Request code 1005 and the left-out exit animation match onRoute type 11, which opens the
        // same list.
        activity.startActivityForResult(intent, 1005);
        activity.overridePendingTransition(R.anim.translation_right_in, R.anim.translation_left_out);
    }


    protected void initSites() {
        new UriRouter();
    }

    public static class UriRouter extends MiniProgramOpener
    {
        @Override
        public void onOpenLink(Context context, String... args)
        {

        }

        @Override
        public void onOpenWeb(Context context, String... args)
        {
            // With null or empty args, or a null first argument, nothing is opened.
            if(args != null && args.length > 0)
            {
                String uri = args[0];
                if(uri != null)
                {
                    // The raw argument is resolved before use; the resolved value becomes the
                    // "url" extra.
                    uri = ImageSourceLoader.resolveUrl(context, uri);

                    Intent intent = new Intent();
                    intent.putExtra("url", uri);

                    if(args.length > 1)
                    {
                        // The optional second argument turns sharing on: a non-null value sets
                        // share_app to 1 and is passed as share_logo. For example, {url, "t"}
                        // opens the page with sharing, while {url} or {url, null} opens it
                        // without.
                        String title = args[1];
                        if(title != null)
                        {
                            intent.putExtra("share_app", 1);
                            intent.putExtra("share_logo", title);
                        }
                    }

                    BaseActivitySite.setClass(intent, context, WebActivitySite.class);
                    Activity activity = (Activity)context;
                    // Web pages use request code 3, which no other route in this class uses.
                    activity.startActivityForResult(intent, 3);
                    activity.overridePendingTransition(R.anim.translation_right_in, 0);
                }
            }

        }

        @Override
        public void onOpenApp(Context context, ApkCmdParser.OpenApp data)
        {
            // The parsed open-app data is passed through unchanged, and the context must be an
            // Activity.
            IntentLauncher.launchApp((Activity)context, data);

        }

        @Override
        public void onCopy(Context context, String... args)
        {
            if(args != null && args.length > 0)
            {
                String uri = args[0];
                // The first argument is resolved the same way onOpenWeb resolves it, then the
                // result is handed to FileUtils2.saveImage.
                if(uri != null)
                    FileUtils2.saveImage(context, ImageSourceLoader.resolveUrl(context, uri));
            }
        }

        @Override
        public void onShowTip(Context context, String... args)
        {
            // onShowTip, onSkip, onFinish and onRetry ignore their arguments and only forward the
            // context to HomeActions.
            HomeActions.showTip(context);
        }

        @Override
        public void onSkip(Context context, String... args)
        {
            HomeActions.skip(context);
        }

        @Override
        public void onFinish(Context context, String... args)
        {
            HomeActions.finish(context);
        }

        @Override
        public void onRetry(Context context, String... args)
        {
            HomeActions.retry(context);
        }

        @Override
        public void onCancelLaunch(Context context, String... args)
        {

        }
        @Override
        public void onRoute(Context context, int type, boolean isFlip, boolean shareType, String... args) {
            // One map is built per call and filled by the chosen case; the permission callbacks in
            // types 5 and 6 capture it and fill it later, when the result arrives.
            HashMap<String, Object> params = new HashMap<>();
            switch(type) {
                case 8: {
                    String uri = null;
                    // Only the second argument is read. For example, {"x", "businessID=7"} splits
                    // into ["businessID", "7"] and adds BUSINESS; a bare "businessID" also
                    // matches, because only the key is compared.
                    if(args.length > 1 && args[1] != null) {
                        uri = args[1];
                        String[] arr = uri.split("=");

                        if(arr != null && arr.length > 0 && "businessID".equals(arr[0]))params.put("BUSINESS", "acme");
                    }
                    SiteLauncher.open(context, CommunityFilterSite.class, params, 0);
                    break;
                }
                case 1: {
                    // Types 1, 2 and 3 differ only in the module type: TEXT, FILTER or EFFECT.
                    int MateriaType = BeautifyModuleType.TEXT.GetValue();
                    // A flipped call opens the single-select community album; otherwise the type
                    // goes to an overlay BackAlbumSite under an empty-string key.
                    if(isFlip) {
                        params.put("material_type", MateriaType);
                        params.put("hide_multi_choose", true);
                        params.put("single_select", true);
                        SiteLauncher.open(context, MaterialCommunityAlbumSite.class, params, 1);
                    }else {
                        params.put("", MateriaType);
                        SiteLauncher.openOverlay(context, BackAlbumSite.class, params, 1);
                    }
                    break;
                }
                case 2: {
                    // Unlike types 1 and 3, a null args array here opens nothing.
                    if(args != null) {
                        String uri = null;
                        for(int j = 0, len = args.length; j < len; j++) {
                            if(TextUtils.isEmpty(args[j])) {
                                continue;
                            }
                            uri = args[j];
                            String[] arr = uri.split("=");
                        }
                        int MateriaType = BeautifyModuleType.FILTER.GetValue();
                        if(isFlip) {
                            params.put("material_type", MateriaType);
                            params.put("hide_multi_choose", true);
                            params.put("single_select", true);
                            SiteLauncher.open(context, MaterialCommunityAlbumSite.class, params, 1);
                        }else {
                            params.put("", MateriaType);
                            SiteLauncher.openOverlay(context, BackAlbumSite.class, params, 1);
                        }
                    }
                    break;
                }
                case 3: {
                    int MateriaType = BeautifyModuleType.EFFECT.GetValue();
                    if(isFlip) {
                        params.put("material_type", MateriaType);
                        params.put("hide_multi_choose", true);
                        params.put("single_select", true);
                        SiteLauncher.open(context, MaterialCommunityAlbumSite.class, params, 1);
                    }else {
                        params.put("", MateriaType);
                        SiteLauncher.openOverlay(context, BackAlbumSite.class, params, 1);
                    }
                    break;
                }
                case 4: {
                    if(args != null) {
                        String uri = null;
                        // Each non-empty argument is read as key=value, and later arguments
                        // overwrite earlier ones with the same key.
                        for(int j = 0, len = args.length; j < len; j++) {
                            if(TextUtils.isEmpty(args[j])) {
                                continue;
                            }
                            uri = args[j];
                            String[] arr = uri.split("=");

                            // Only exact pairs are used. "a=b=c" splits into 3 parts, and "type="
                            // splits into 1 part because String.split drops trailing empty
                            // strings; both are skipped.
                            if(arr.length == 2) {
                                if(arr[0].equals("type")) {
                                    ResType resType;
                                    // A recognised type value is stored under both "type" and
                                    // "showType"; "type=light", for example, stores LIGHT_EFFECT
                                    // twice. An unknown value adds nothing.
                                    if(arr[1].equals("filter")) {
                                        params.put("type", ResType.FILTER);
                                        resType = ResType.FILTER;
                                        params.put("showType", resType);
                                    }else if(arr[1].equals("text")) {
                                        params.put("type", ResType.TEXT);
                                        resType = ResType.TEXT;
                                        params.put("showType", resType);
                                    }else if(arr[1].equals("light")) {
                                        params.put("type", ResType.LIGHT_EFFECT);
                                        resType = ResType.LIGHT_EFFECT;
                                        params.put("showType", resType);
                                    }else if(arr[1].equals("videoText")) {
                                        params.put("type", ResType.AUDIO_TEXT);
                                        resType = ResType.AUDIO_TEXT;
                                        params.put("showType", resType);
                                    }
                                    else if(arr[1].equals("intros")) {
                                        params.put("type", ResType.VIDEO_HEAD_TAIL);
                                        resType = ResType.VIDEO_HEAD_TAIL;
                                        params.put("showType", resType);
                                    }
                                }
                                // An argument such as "=abc" splits into ["", "abc"] and is stored
                                // under the empty-string key.
                                if(arr[0].equals("")) {
                                    params.put("", arr[1]);
                                }
                                if(arr[0].equals("album")) {
                                    params.put("album", arr[1]);
                                }
                            }
                        }
                    }
                    if(isFlip) {
                        Activity activity = (Activity) context;
                        // The host window's alpha is set back to fully opaque before the dispatch
                        // site opens.
                        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
                        attrs.alpha = 1.0f;
                        activity.getWindow().setAttributes(attrs);
                        params.put("from_community", true);
                        params.put("downExist", false);
                        // shareType is only used on the flipped path; the theme activity gets the
                        // parsed map alone, as the "data" extra.
                        params.put("SHARE_TYPE", shareType);
                        SiteLauncher.open(context, MaterialDispatchSite.class, params, 0);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("data", params);
                        BaseActivitySite.setClass(intent, context, ThemeActivitySite.class);
                        Activity activity = (Activity) context;
                        activity.startActivityForResult(intent, 2);
                        activity.overridePendingTransition(R.anim.translation_right_in, 0);
                    }
                    break;
                }
                case 6: {
                    SiteLauncher.requestPermissions(context, new String[]{}, new BaseFwActivity.PermissionResultHandler() {
                        @Override
                        public void checkPermissions(@NonNull Activity activity, @NonNull String[] permissions, @NonNull int[] grantResults) {
                            // The route continues only if PermissionManager reports both camera
                            // and record-audio as granted; otherwise the callback returns and
                            // nothing opens.
                            if (PermissionManager.allGranted(permissions, grantResults, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})) {
                                params.put("isOtherAppCall", true);
                                // Every recording opened from this route is given minDuration
                                // 2000.
                                params.put("minDuration", 2000);

                                if (args.length > 1 && args[1] != null) {
                                    String[] arr = args[1].split("=");
                                    // a "businessID" argument opens the business recording page
                                    if (arr != null && arr.length > 0 && "businessID".equals(arr[0])) {
                                        params.put("BUSINESS", "acme");
                                        // The business page overrides the earlier isOtherAppCall
                                        // flag with false; the return keeps the plain record site
                                        // from also opening.
                                        params.put("isOtherAppCall", false);
                                        SiteLauncher.open(context, CommunityBusinessSite.class, params, 0);
                                        return;
                                    }
                                }

                                SiteLauncher.open(context, CommunityRecordSite.class, params, 0);
                            }
                        }
                    });
                    break;
                }
                case 5:
                    SiteLauncher.requestPermissions(context, new String[]{}, new BaseFwActivity.PermissionResultHandler() {
                        @Override
                        public void checkPermissions(@NonNull Activity activity, @NonNull String[] permissions, @NonNull int[] grantResults) {
                            // Only the camera permission is checked here, and the album is hidden
                            // on the camera page that opens.
                            if (PermissionManager.allGranted(permissions, grantResults, new String[]{Manifest.permission.CAMERA})) {
                                params.put("isHideAlbum", true);
                                params.put("isOtherAppCall", true);
                                SiteLauncher.open(context, CommunitySite.class, params, 1);
                            }
                        }
                    });
                    break;
                case -1:
                    // The route needs exactly two arguments: a mode in args[0] and a URL in
                    // args[1]. Any other count, or a null URL, opens nothing.
                    if(args != null && args.length == 2) {
                        String url = args[1];
                        if(url != null) {
                            // "month" goes straight to the paged web site. "login" goes there only
                            // if refreshToken returns true. Any other mode returns without opening
                            // anything.
                            if(!args[0].equals("month")) {
                                if(!args[0].equals("login")) {
                                    return;
                                }
                                // For example, {"login", u} with refreshToken returning false
                                // opens u full screen in ExportSite and stops, instead of opening
                                // the paged web view.
                                if(!UserSession.refreshToken(context, null)) {
                                    params.put("url", WebViewPage.buildUrl(context, url));
                                    CommunityManager.getInstance().enterFullScreen((Activity) context);
                                    SiteLauncher.open(context, ExportSite.class, params, 0);
                                    return;
                                }
                            }
                            params.put("url", WebViewPage.buildUrl(context, url));
                            // The paged site takes its title from the URL and is opened with mode
                            // 2.
                            params.put("title_by_url", true);
                            SiteLauncher.open(context, PagedWebSite.class, params, 2);
                        }
                    }
                    break;
                case 11:
                    // A page-start statistic is recorded before the vlog photo list opens, and
                    // that is the only difference from openVlogPhotoList.
                    MyBeautyStat.startPageById(context, R.string.创作页_打开照片视频);
                    Intent mIntent = new Intent(context, VlogInterPhotoListActivity.class);
                    Activity mActivity = (Activity) context;
                    mActivity.startActivityForResult(mIntent, 1005);
                    mActivity.overridePendingTransition(R.anim.translation_right_in, R.anim.translation_left_out);
                    break;
                case 0:
                case 7:
                    // Types 0 and 7 share this branch: the first argument is parsed as a Uri and
                    // passed as community_uri, and with no arguments nothing is launched.
                    if(args.length >= 1) {
                        Uri communityUri = Uri.parse(args[0]);
                        params.put("community_uri", communityUri);
                        new CommunityLauncher().launchCommunity(context, params);
                    }
                    break;
                // Unknown route types are ignored.
                default:
                    break;
            }
        }
    }

}
