/*
 * Foreground section of a template: a list of layers plus a deprecated single file, with
 * hasContent deciding what MusicTemplateBean.hasFg reports.
 */
package com.elnenor.videotemplatelibs.template.bean.info;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class ForegroundInfo implements Serializable
{
    private static final long serialVersionUID = 4203494158159339509L;

    @Deprecated
    public String file;
    /**
     * @deprecated 混合模式的参数改到了各个素材
     * 和SOURCE_OVER混合   参考 GPUImageBlendFilter
     */
    @Deprecated
    public int blendType;
    public int dismissOnOrder;

    public List<Foreground> foregroundList;

    /**
     * Asset URLs count as present from their prefix alone.
     */
    private boolean fileExists(String file)
    {
        return !TextUtils.isEmpty(file)
                && ((new File(file).exists() && !new File(file).isDirectory()) || isAssetFile(file)); //file exists
    }

    private boolean isAssetFile(String file)
    {
        return !TextUtils.isEmpty(file) && file.startsWith("file:///android_asset/");
    }

    public boolean hasContent()
    {
        // Only the first list entry is checked, with the deprecated file as fallback, so a list
        // whose first file is missing counts as empty unless file exists.
        return (foregroundList != null && foregroundList.size() > 0 && fileExists(foregroundList.get(0).file)) || fileExists(file);
    }

    public boolean isDismissOnOrder()
    {
        // Any positive value counts as true.
        return dismissOnOrder > 0;
    }
}
