/*
 * A media file reference for a template's background, entrance or tail, with a blend type and a
 * border width-to-height ratio.
 */
package com.elnenor.videotemplatelibs.template.bean.info;

import java.io.Serializable;

public class SourceFile implements Serializable
{
    private static final long serialVersionUID = 9033802798050631700L;
    public String file;
    /*
     * 和SOURCE_OVER混合，参考 GPUImageBlendFilter
     */
    public int blendType;

    /**
     * 边框长宽比 如 1.33333333 表示4:3 0.5625表示9:16
     */
    public float borderRatio = 0F;
}
