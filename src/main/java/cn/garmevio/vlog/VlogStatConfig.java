/*
 * Routes the video-log library's page, click and save statistics to MyBeautyStat. Library page and
 * click ids are looked up in two SparseIntArray tables, filled in the constructor, that map each
 * id to an app string resource id. Ids with no entry are dropped silently. Saved video edits are
 * forwarded when non-null, while shooting and shoot-save events are ignored.
 */
package cn.garmevio.vlog;

import android.content.Context;
import android.util.SparseIntArray;

import cn.garmevio.interphoto2.R;
import cn.garmevio.statistics.MyBeautyStat;

import com.elnenor.videologlibs.config.IVlogStatClickTj;
import com.elnenor.videologlibs.config.IVlogStatEventTj;
import com.elnenor.videologlibs.config.IVlogStatPageTJ;

public class VlogStatConfig implements IVlogStatClickTj, IVlogStatEventTj, IVlogStatPageTJ {

    /**
     * Maps page id to string resource. onPageStart and onPageEnd share this table, so a page is
     * tracked at both ends or at neither.
     */
    private SparseIntArray mAppPageResIds = new SparseIntArray();
    /**
     * Maps click id to string resource. Only the seven ids put in the constructor are reported.
     */
    private SparseIntArray mAppClickResId = new SparseIntArray();

    public VlogStatConfig() {
        mAppPageResIds.put(2, R.string.视频相册主页);
        mAppPageResIds.put(1, R.string.视频列表主页);
        mAppPageResIds.put(3, R.string.编辑视频主页);

        mAppClickResId.put(81, R.string.视频列表主页_返回首页);
        mAppClickResId.put(83, R.string.视频列表主页_点击拍同款);
        mAppClickResId.put(84, R.string.视频列表主页_点击导入icon);
        mAppClickResId.put(90, R.string.视频相册主页_下一步);
        mAppClickResId.put(91, R.string.编辑视频主页_返回);
        mAppClickResId.put(96, R.string.编辑视频主页_选中套装素材);
        mAppClickResId.put(105, R.string.编辑视频主页_点击保存视频);

    }

    @Override
    public void onPageStart(Context context, int appPageId) {
        // -1 is the fallback for an unmapped id. For example, page id 2 yields the 视频相册主页 resource
        // and is sent, while page id 4 yields -1 and nothing is sent.
        int id = mAppPageResIds.get(appPageId, -1);
        if (id != -1) {
            MyBeautyStat.startPageById(context, id);
        }
    }

    @Override
    public void onPageEnd(Context context, int appPageId) {
        int id = mAppPageResIds.get(appPageId, -1);
        if (id != -1) {
            MyBeautyStat.endPageById(context, id);
        }
    }

    @Override
    public void onClick(Context context, int appClickId) {
        int id = mAppClickResId.get(appClickId, -1);
        if (id != -1) {
            MyBeautyStat.onEventById(context, id);
        }
    }

    @Override
    public void onVideoShooting(Context context, VlogVideoShooting vlogVideoShooting) {

    }

    @Override
    public void onSaveVideoEditEvent(Context context, VlogSaveVideoEdit vlogVideoEdit) {
        // A null event is skipped instead of being passed to statPhotoVideo.
        if (vlogVideoEdit != null) {
            MyBeautyStat.statPhotoVideo(context, vlogVideoEdit);
        }
    }

    @Override
    public void onSaveVideoShootEvent(Context context, VlogSaveVideoShoot vlogSaveVideoShoot) {

    }
}
