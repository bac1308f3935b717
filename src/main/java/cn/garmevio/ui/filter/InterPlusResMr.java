/*
 * Builds the lists of FilterAdapter entries that the filter bar shows, reading themes and filters
 * from the resource database. GetInterplusInfo adds up to two network themes still needing
 * download as recommendations, then one grouped entry per fully downloaded local theme. It places
 * an original entry first. GetInterplus returns a fixed header followed by one group of local
 * filters, and getFilterRes looks up a single filter by id.
 */
package cn.garmevio.ui.filter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.garmevio.MaterialMgr2.MgrUtils;
import cn.garmevio.Text.Painter;
import cn.garmevio.interphoto2.R;
import cn.garmevio.resource.DownloadMgr;
import cn.garmevio.resource.FilterRes;
import cn.garmevio.resource.FilterResMgr2;
import cn.garmevio.resource.ResourceMgr;
import cn.garmevio.resource.ThemeRes;
import cn.garmevio.resource.ThemeResMgr2;
import cn.garmevio.resource.database.ResourseDatabase;

import java.util.ArrayList;

/**
 * 描述：滤镜素材库处理
 */
public class InterPlusResMr
{
    //需要下载的滤镜主题
    public static ArrayList<FilterAdapter.ItemInfo> GetInterplusInfo(Context context){
        ArrayList<FilterAdapter.ItemInfo> infos = new ArrayList<>();
        // Every database read in these methods happens inside ResourceMgr.DATABASE_THREAD_LOCK.
        synchronized (ResourceMgr.DATABASE_THREAD_LOCK) {
            ResourseDatabase datebase = ResourseDatabase.getInstance(context);
            SQLiteDatabase database = datebase.openDatabase();

            ArrayList<ThemeRes> tpArr = ThemeResMgr2.getInstance().GetAllNetworkInterplusThemeResArr(database);
            //获取后台可供下载的主题
            int netDownCount = 0;
            if (tpArr != null) {
                Outter:
                for (ThemeRes tpRes : tpArr) {
                    if (!tpRes.m_isHide) {
                        // Themes whose m_type is 4 are passed to DownloadMgr and are never added
                        // to the list.
                        if (tpRes.m_type == 4) {
                            DownloadMgr.getInstance().DownloadRes(tpRes, null);
                            continue;
                        }
                        ArrayList<FilterRes> resArr = FilterResMgr2.getInstance().GetResArr(database, tpRes.m_interPlusIDArr);
                        int netGroupDownState = MgrUtils.checkGroupDownloadState(resArr, tpRes.m_interPlusIDArr, null);
                        // A network theme becomes a recommendation only when its group state is
                        // not 203. Its entry is marked NEED_DOWNLOAD and carries only the theme's
                        // own id, thumb and subtitle.
                        if (netGroupDownState != 203) {
                            FilterAdapter.RecommendItemInfo info = new FilterAdapter.RecommendItemInfo();
                            info.m_canDrop = true;
                            info.m_style = FilterAdapter.ItemInfo.Style.NEED_DOWNLOAD;
                            int color = Painter.GetColor(tpRes.m_titleColor);
                            info.setData(new int[]{tpRes.m_id}, new Object[]{tpRes.m_thumb}, new String[]{tpRes.m_subTitle}, tpRes, color);
                            info.m_canDrop = true;
                            info.m_canDrag = false;
                            info.m_ex = tpRes;
                            infos.add(info);
                            netDownCount++;
                        }
                    }
                    // The count is checked after every theme that is not skipped, hidden or not,
                    // so the loop stops as soon as two recommendations exist.
                    if (netDownCount == 2) { //推荐最多只能有两个
                        break Outter;
                    }
                }
            }
            ArrayList<ThemeRes> localKeyRes = ThemeResMgr2.getInstance().GetLocalInterplusThemeResArr(database);
            if (localKeyRes != null) {
                for (ThemeRes tpRes : localKeyRes) {
                    if (tpRes.m_type == 4) {
                        DownloadMgr.getInstance().DownloadRes(tpRes, null);
                        continue;
                    }
                    ArrayList<FilterRes> resArr = FilterResMgr2.getInstance().GetResArr(database, tpRes.m_interPlusIDArr);
                    int localGroupDownState = MgrUtils.checkGroupDownloadState(resArr, tpRes.m_interPlusIDArr, null);
                /* 加载已经下载好 */
                    if (localGroupDownState == 203) {
                        if (resArr != null && resArr.size() > 0) {
                            FilterAdapter.ItemInfo info = new FilterAdapter.ItemInfo();
                            info.m_canDrop = true;
                            info.m_canDrag = true;
                            info.m_style = FilterAdapter.ItemInfo.Style.NORMAL;
                            int color = Painter.GetColor(tpRes.m_titleColor, 153);
                            // Slot 0 holds the theme and its filters follow, so a theme with 3
                            // filters gives arrays of length 4.
                            int[] idArr = new int[resArr.size() + 1];
                            String[] nameArr = new String[resArr.size() + 1];
                            Object[] logoArr = new Object[resArr.size() + 1];

                            idArr[0] = tpRes.m_id;
                            nameArr[0] = tpRes.m_subTitle;
                            //此处的xxx_thumb中存放的icon，
                            logoArr[0] = tpRes.m_thumb;
                            for (int i = 1; i < resArr.size() + 1; i++) {
                                FilterRes res = resArr.get(i - 1);
                                idArr[i] = res.m_id;
                                nameArr[i] = res.m_name;
                                logoArr[i] = res.m_thumb;
                            }
                            info.setData(idArr, logoArr, nameArr, tpRes, color);
                            infos.add(info);
                        }
                    }
                }
            }
        }

        // The last themed entry gets no divider line. This runs before the original entry is put
        // at the front, so with no themes nothing is changed.
        if (infos != null && infos.size() > 0) {
            FilterAdapter.ItemInfo info = infos.get(infos.size()-1);
            if (info != null) info.isDrawLine = false;
        }
        // The original (no filter) entry is inserted at index 0 and so always comes first.
        FilterAdapter.OriginalItemInfo info = new FilterAdapter.OriginalItemInfo();
        infos.add(0, info);

        return infos;
    }

    /**
     * Queries a one-element id array and returns the first match, or null when the query returns
     * null or nothing.
     */
    public static FilterRes getFilterRes(Context context,int id){
        synchronized (ResourceMgr.DATABASE_THREAD_LOCK)
        {
            ResourseDatabase datebase = ResourseDatabase.getInstance(context);
            SQLiteDatabase database = datebase.openDatabase();
            int[] ids = new int[1];
            ids[0] = id;
            ArrayList<FilterRes> ret = FilterResMgr2.getInstance().GetResArr(database,ids);
            if(ret!=null&&ret.size()>0){
                return ret.get(0);
            }
            return null;
        }
    }

    /**
     * Starts with fixed download, original and recommend entries. It adds one group entry only
     * when GetLocalResArr returns at least one filter.
     */
    public static ArrayList<FilterAdapter.ItemInfo> GetInterplus(Context context){
        ArrayList<FilterAdapter.ItemInfo> ret = new ArrayList<>();

        FilterAdapter.DownloadItemInfo info = new FilterAdapter.DownloadItemInfo();
        ret.add(info);
        FilterAdapter.OriginalItemInfo info2 = new FilterAdapter.OriginalItemInfo();
        ret.add(info2);
        FilterAdapter.RecommendItemInfo info3= new FilterAdapter.RecommendItemInfo();
        ret.add(info3);

        synchronized (ResourceMgr.DATABASE_THREAD_LOCK) {
            ResourseDatabase datebase = ResourseDatabase.getInstance(context);
            SQLiteDatabase database = datebase.openDatabase();
            FilterResMgr2 mgr = FilterResMgr2.getInstance();
            ArrayList<FilterRes> temp = mgr.GetLocalResArr(database, 1, false);
            if (temp != null && temp.size() > 0) {
                FilterAdapter.ItemInfo item = new FilterAdapter.ItemInfo();
                int size = temp.size();
                int count = size;

                count++;
                int[] ids = new int[count];
                String[] names = new String[count];
                Object[] logos = new Object[count];

                // Slot 0 is fixed as id 1, with no name and the homepage_img1 drawable.
                ids[0] = 1;
                names[0] = null;
                logos[0] = R.drawable.homepage_img1;
                int i = 0;
                // i is incremented before writing, so filter i-1 lands in slot i. Two filters a
                // and b give ids [1, a, b].
                while (i < size)
                {
                    FilterRes res = temp.get(i);
                    MgrUtils.checkDownloadState(res);
                    i++;
                    ids[i] = res.m_id;
                    names[i] = res.m_name;
                    logos[i] = res.m_thumb;
                }

                item.m_uris = ids;
                item.m_names = names;
                item.m_logos = logos;

                item.m_canDrag = true;
                item.m_canDrop = true;
                ret.add(item);
            }
        }
        return ret;
    }
}
