/*
 * Downloadable filter resource: it holds an array of FilterData layers, along with flags for blur,
 * vignette, watermark and face skipping, an effect object and an alpha pair. OnBuildPath sets the
 * task's URL and a hashed zip path in a per-id folder under the configured filter path.
 * OnBuildData unzips that archive into the same folder and passes the extracted subfolder to
 * FilterResLoader.parseFilter, which fills this object. OnDownloadComplete then updates
 * FilterResLoader's saved list. mAlpha is the current strength; the first setAlpha call also
 * records the default in mDefAlpha, and resetDefAlpha goes back to it.
 */
package com.elnenor.videologlibs.resource;

import android.content.Context;
import android.text.TextUtils;

import app.util.zip.ZipUtils;

import cn.garmevio.resource.DownloadTaskQueue;
import cn.garmevio.resource.ResourceManager;
import cn.garmevio.tianutils.FileUtils2;

import com.elnenor.gl.filter.data.filter.IFilterData;
import com.elnenor.gl.filter.data.specialeffects.ISpecialEffectData;
import com.elnenor.videologlibs.config.VlogConfigHolder;
import com.elnenor.videologlibs.resource.data.IFilterRes;
import com.elnenor.videologlibs.utils.ResourceUtils;

import java.io.File;
import java.util.ArrayList;

public class FilterRes extends AbsBaseRes implements IFilterRes {
    /**
     * 序列化标识
     */
    private static final long serialVersionUID = -3235489032594813537L;
    public static final String FILTER_ZIP_JSON_NAME = "filter.json";

    public String desc;
    public String m_download_url;
    public FilterData[] m_datas;
    public Object listThumb;
    public boolean isVignette;
    public boolean isBlur;
    public boolean isWatermark;
    public float tableOffset;
    public boolean isTableOffsetEnable;
    public boolean isSkipFace;
    public Object watermarkPic;
    public ISpecialEffectData mSpecialEffectData; //滤镜的特效数据

    public int filterType = 0;
    public boolean isCamera = true; //是否是拍摄的滤镜
    public int filterResType = 1;
    /**
     * Current alpha, 100 until setAlpha is called.
     */
    public int mAlpha = 100;  //滤镜alpha
    /**
     * -1 means no default has been recorded yet; setAlpha and getDefAlpha both test for it.
     */
    public int mDefAlpha = -1;   //滤镜默认的alpha

    public FilterRes() {
        super(ResType.V_Filter.getValue());
    }

    @Override
    public String GetSaveParentPath() {
        return VlogConfigHolder.getFilterPath();
    }

    @Override
    public String GetResSaveFolderPath() {
        return ResourceUtils.appendSeparator(GetSaveParentPath()) + getId();
    }

    @Override
    public void OnBuildData(DownloadTaskQueue.DownloadTask task) {
        // A missing task, a task already started, or a task with no local path leaves this
        // resource unchanged.
        if (task == null || task.isStarted || task.localPaths == null || task.localPaths.length <= 0)
            return;
        String zipFilePath = task.localPaths[0];
        // The hash is taken from the local zip path and later used to name the extracted
        // subfolder.
        String fileName = ResourceManager.getFileNameHash(zipFilePath);
        //1.先解压数据
        String saveParentPath = GetResSaveFolderPath();
        String unZipFilePath = null;
        try {
            // If unzip throws, unZipFilePath stays null and both parsing and the type
            // change below are skipped.
            ZipUtils.unzip(zipFilePath, saveParentPath, false);
            unZipFilePath = saveParentPath;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (unZipFilePath != null) {
            //2.获取解压后资源路径
            String filterResPath = unZipFilePath + File.separator + fileName.substring(0, fileName.lastIndexOf("."));
            // parseFilter fills this FilterRes in place from the extracted files.
            FilterResLoader.parseFilter(filterResPath, this);
        }
        // 下载完成后更新类型
        if (unZipFilePath != null && m_type == 4) {
            m_type = 2;
        }
    }

    @Override
    public void OnBuildPath(DownloadTaskQueue.DownloadTask task) {
        // With an empty URL the task gets neither urls nor localPaths.
        if (task == null || task.isStarted || TextUtils.isEmpty(m_download_url)) return;
        //下载路径
        String fileName = ResourceManager.getFileNameHash(m_download_url);
        String saveParentPath = GetResSaveFolderPath();
        // The folder is created first, so the zip can be written there and later unzipped in
        // place.
        FileUtils2.makeDirs(saveParentPath);
        task.localPaths = new String[]{saveParentPath + File.separator + fileName};
        task.urls = new String[]{m_download_url};
    }

    @Override
    public void OnDownloadComplete(DownloadTaskQueue.DownloadTask task, boolean success) {
        if (task.isStarted) return;
        Context context = VlogConfigHolder.getContext();
        // getFresh gives the loader's current list as a raw ArrayList; when it is null, neither
        // branch saves anything.
        ArrayList list = (ArrayList) FilterResLoader.getInstance().getFresh(context, null);
        if (success) {
            if (list != null) {
                // On success this resource is moved to the front and the list is saved.
                ResourceUtils.putResFirst(list, this);
                FilterResLoader.getInstance().saveList(context, list);
            }
        } else {
            if (list != null) {
                // On failure the resource is added at the front only if no entry has its id, so an
                // existing entry keeps its position and no duplicate is made.
                if (ResourceUtils.indexOfResById(list, getId()) < 0) {
                    list.add(0, this);
                    FilterResLoader.getInstance().saveList(context, list);
                }
            }
        }
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDownloadUrl() {
        return m_download_url;
    }

    public void setDownloadUrl(String url) {
        m_download_url = url;
    }

    /**
     * Exposes the inherited unlock string through the IFilterRes interface.
     */
    @Override
    public String getUnlockType() {
        return unlock;
    }

    public Object getListThumb() {
        return listThumb;
    }

    public void setListThumb(Object listThumb) {
        this.listThumb = listThumb;
    }

    public Object getWatermarkPic() {
        return watermarkPic;
    }

    public void setWatermarkPic(Object watermarkPic) {
        this.watermarkPic = watermarkPic;
    }

    @Override
    public int getResId() {
        return m_id;
    }

    @Override
    public IFilterData[] getFilterData() {
        return m_datas;
    }

    @Override
    public boolean getBlur() {
        return isBlur;
    }

    @Override
    public boolean hasVignette() {
        return isVignette;
    }

    @Override
    public int getAlpha() {
        return mAlpha;
    }

    @Override
    public int getTongJiId() {
        return m_tjId;
    }

    public boolean isBlur() {
        return isBlur;
    }

    @Override
    public void setBlur(boolean blur) {
        isBlur = blur;
    }

    @Override
    public void setVignette(boolean vignette) {
        isVignette = vignette;
    }

    /**
     * The first call on a fresh object also becomes the default: setAlpha(80) sets both values to
     * 80, a later setAlpha(50) leaves the default at 80, and resetDefAlpha returns to 80.
     */
    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        if (mDefAlpha == -1) {
            setDefAlpha(alpha);
        }
    }

    public void setFilterDatas(FilterData[] datas) {
        m_datas = datas;
    }

    public boolean isWatermark() {
        return isWatermark;
    }

    public void setWatermark(boolean watermark) {
        isWatermark = watermark;
    }

    @Override
    public float getTableOffset() {
        return 0;
    }

    @Override
    public boolean isTableOffsetEnable() {
        return false;
    }

    @Override
    public int getFilterType() {
        return filterType;
    }

    @Override
    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public int getFilterResType() {
        return filterResType;
    }

    public void setFilterResType(int filterResType) {
        this.filterResType = filterResType;
    }

    public boolean isCamera() {
        return isCamera;
    }

    public void setCamera(boolean camera) {
        isCamera = camera;
    }

    @Override
    public boolean isSkipFace() {
        return isSkipFace;
    }

    public void setSkipFace(boolean skipFace) {
        isSkipFace = skipFace;
    }

    @Override
    public ISpecialEffectData getSpecialEffectData() {
        return mSpecialEffectData;
    }

    @Override
    public int getDefAlpha() {
        // A negative default falls back to the current alpha, so a fresh object reports 100.
        return mDefAlpha < 0 ? mAlpha : mDefAlpha;
    }

    @Override
    public void setDefAlpha(int defAlpha) {
        mDefAlpha = defAlpha;
    }

    @Override
    public String getFilterName() {
        // Gives the name stored in the inherited m_name.
        return getName();
    }

    /**
     * Sends the default through setAlpha, so mDefAlpha itself is left as it is.
     */
    public void resetDefAlpha() {
        setAlpha(getDefAlpha());
    }

    /**
     * One filter layer: a resource object, its integer parameters and its own face-skip flag, read
     * through IFilterData.
     */
    public static class FilterData implements IFilterData, Cloneable {
        /**
         * 序列化标识
         */
        private static final long serialVersionUID = 2682424926148643904L;
        public Object m_res;
        public int[] m_params;
        public boolean m_isSkipFace;

        @Override
        public Object getRes() {
            return m_res;
        }

        public void setRes(Object res) {
            m_res = res;
        }

        @Override
        public int[] getParams() {
            return m_params;
        }

        public void setParams(int[] params) {
            m_params = params;
        }

        @Override
        public boolean isSkipFace() {
            return m_isSkipFace;
        }

        public void setIsSkipFace(boolean skipFace) {
            m_isSkipFace = skipFace;
        }

    }
}
