/*
 * Serves as the album's site: it creates the album page, and when a photo is picked it turns the
 * path into payloads backed by temp copies and hands them, with the album and photo indexes, to
 * the next site. openWithImage is final and builds the same parameter map every time.
 * openWithParams, openAnimated and onChooseImages are the points subclasses override to change
 * where the selection goes or how leaving the album is handled. prepareImages is static, so it can
 * be used without a site instance.
 */
package cn.garmevio.album.site;

import android.content.Context;
import android.view.View;

import cn.garmevio.album.AlbumPage;
import cn.garmevio.album.utils.FileUtils2;
import cn.garmevio.albumCache.site.MenuSite;
import cn.garmevio.beautify.site.BeautifySite;
import cn.garmevio.camera2.save.Payload;
import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.framework.TempFileManager;
import cn.garmevio.utils.BitmapUtils2;
import cn.garmevio.utils.PageTransitions;

import java.io.File;
import java.util.HashMap;

/**
 * 相册模块入口
 *
 */
public class AlbumSite extends BaseSite {

    public AlbumSite() {
        super(25);
    }

    /**
     * 需要传递的图片，可以是多张
     */
    public static Payload[] prepareImages(Context context, String[] imgs) {

        // Stays null when imgs is null or empty, so callers get null rather than an empty array.
        Payload[] payloads = null;

        // 准备传递给编辑模块的Material参数
        if (imgs != null && imgs.length > 0) {
            payloads = new Payload[imgs.length];
            for (int i = 0; i < imgs.length; ++i) {

                Payload img = BitmapUtils2.createPayload(imgs[i]);

                // The payload's value is replaced with a fresh temp path, and the source image is
                // copied there; if the copy fails, the payload keeps the source path.
                img.value = TempFileManager.nameForActivity(context);

                // 把原图复制到临时文件
                try {
                    File file = new File((String) img.value);
                    File parent = file.getParentFile();

                    // The temp path's folder may not exist yet, and creating it first keeps the
                    // copy from failing on a missing directory.
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    if (!FileUtils2.copyFile(imgs[i], file.getAbsolutePath())) {
                        img = BitmapUtils2.createPayload(imgs[i]);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    img = BitmapUtils2.createPayload(imgs[i]);
                }

                payloads[i] = img;
            }
        }

        return payloads;
    }

    @Override
    public KeyHandlingPage createPage(Context context) {
        return new AlbumPage(context, this);
    }

    /**
     * 处理选择完照片后的调用回调，一般在子类中重写，实现特有的操作
     */
    public void onChooseImages(Context context, String[] imagePaths) {
    }

    /**
     * 打开选中的照片
     *
     * @param context     本次动作的Activity context
     * @param albumIndex  相册索引
     * @param imgPath     选中的图片路径
     * @param photoIndex  图片索引
     * @param isAlbumPath 是否本地图片
     */
    public final void openWithImage(Context context, int albumIndex, String imgPath, int photoIndex, boolean isAlbumPath) {
        HashMap<String, Object> params = new HashMap<String, Object>();

        // The single path is wrapped in an array, so "imgs" holds a one-element payload array.
        params.put("imgs", prepareImages(context, new String[]{imgPath}));
        params.put("is_local", isAlbumPath);
        params.put("from_album", true);
        params.put("album_index", albumIndex);
        params.put("photo_index", photoIndex);

        // Dispatch goes through the overridable openWithParams, so subclasses change the
        // destination without changing how the map is built.
        openWithParams(context, params);
    }

    /**
     * 选择图片后的跳转，子类可重写以跳转到不同页面
     */
    protected void openWithParams(Context context, HashMap<String, Object> params) {
        SiteLauncher.openSite(context, BeautifySite.class, params, 1);
    }

    /**
     * 带过渡动画的跳转
     */
    public void openAnimated(Context context) {
        // Goes back with a custom animator that plays transition 1 on the next and current views
        // over PageTransitions' standard duration.
        SiteLauncher.goBack(context, null, new AnimatorHolder() {
            @Override
            public void animate(View next, View cur, AnimatorListener listener) {
                PageTransitions.playTransition(1, next, cur, PageTransitions.getDuration(), listener);
            }
        });
    }

    /**
     * 跳转到相册缓存
     */
    public void openAlbumCache(Context context) {
        SiteLauncher.launchSite(context, MenuSite.class, null, 1);
    }

}
