/*
 * Serializable holder of per-frame rendering settings whose public fields callers read and write
 * directly. The only defaults are location, which starts as FrameLocation.NORMAL, and drawFilter,
 * which starts as true.
 */
package com.elnenor.videotemplatelibs.rhythm.provider.data;

import com.elnenor.videotemplatelibs.gles.filter.common.entry.FrameBase;

import java.io.Serializable;
import java.util.List;

public class FrameInfo implements Serializable{

    private static final long serialVersionUID = 6638121691860378625L;
	public int id;
	public FrameBase frameBase;
	public float borderRatio;
	public int rotate;
	public int blendType;
	public List<Integer> filters;
	public Object data;
	public Object extraData;
	public Object ref;
    public FrameLocation location = FrameLocation.NORMAL;

    public boolean drawFilter = true;

}
