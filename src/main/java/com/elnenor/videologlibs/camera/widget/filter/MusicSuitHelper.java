/*
 * Builds the item list for the music suit adapter. A fixed original-sound entry comes first, then
 * an optional more entry, then one entry per cached music resource. Each resource entry starts as
 * Normal when its download path is already available and as Need_download otherwise, and takes its
 * id, cover, name and resource from the MusicRes. The time taken is logged.
 */
package com.elnenor.videologlibs.camera.widget.filter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.elnenor.videologlibs.config.VlogConfigHolder;
import com.elnenor.videologlibs.recyclerview.AbsBaseAdapter;
import com.elnenor.videologlibs.recyclerview.musicsuit.MusicSuitAdapter;
import com.elnenor.videologlibs.resource.AbsBaseRes;
import com.elnenor.videologlibs.resource.MusicRes;
import com.elnenor.videologlibs.resource.Type;
import com.elnenor.videologlibs.resource.MusicResCache;
import com.elnenor.videologlibs.utils.ResourceUtils;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

import java.util.ArrayList;

public class MusicSuitHelper
{
    public static ArrayList<MusicSuitAdapter.ItemInfo> buildSuitList(@NonNull Context context)
    {
        ArrayList infoList = new ArrayList<>();
        long st = System.currentTimeMillis();

        //添加原声Item
        AbsBaseAdapter.AbsItemInfo info = new MusicSuitAdapter.OriginalItemInfo();
        // The original-sound entry carries its own MusicRes with id 0, so it holds a resource like
        // the other entries.
        AbsBaseRes res = new MusicRes();
        res.setId(0);
        info.setData(null, "无", res);
        infoList.add(info);

        // The more entry is left out for this one app name; for any other app it sits right after
        // the original entry.
        if(!VlogConfigHolder.getAppName().equals("interphoto_app_android")) {
            //添加更多Item
            infoList.add(new MusicSuitAdapter.MoreItemInfo());
        }
        //添加其它
        for(MusicRes res1 : MusicResCache.getInstance().loadMusicList(context, 2))
        {
            // Null entries from the cache are skipped, so the list can be shorter than the cached
            // list plus the fixed entries.
            if(res1 == null)
                continue;
            AbsBaseAdapter.AbsItemInfo item;
            // A resource counts as ready when its download path is a bundled asset or an existing
            // file. Otherwise the item starts in Need_download.
            if(!TextUtils.isEmpty(res1.getDownloadRes()) && (ResourceUtils.isAssetPath(res1.getDownloadRes()) || FileUtils2.isFileExist(res1.getDownloadRes())))
            {
                if(res1.getDownloadRes() == null)
                {
                    continue;
                }
                item = new MusicSuitAdapter.ItemInfo();
                item.setState(Type.State.Normal);
            }
            else
            {
                item = new MusicSuitAdapter.ItemInfo();
                item.setState(Type.State.Need_download);
            }
            // The item is added before its fields are set; the list holds this same object, so the
            // setters below still apply to it.
            infoList.add(item);
            item.setUri(res1.getId());
            item.setData(res1.getCover(), res1.getName(), res1);
        }

        // Logs the elapsed milliseconds for the whole build.
        Log.i("@@", String.format("GetMusicSuitInfos: %d", (System.currentTimeMillis() - st)));

        return infoList;
    }
}
