package com.elnenor.gl.filter.composite;

import android.content.Context;

import androidx.collection.SimpleArrayMap;

import com.elnenor.videotemplatelibs.gles.filter.FilterFactory;
import com.elnenor.videotemplatelibs.gles.filter.GPUBlendFilterType;
import com.elnenor.videotemplatelibs.gles.filter.MaskBlendFilter;

import javax.microedition.khronos.egl.EGLConfig;

/**
 * Hands out the composite filter for a layer's blend mode. One filter per blend type is made on
 * first use (on the GL thread) and kept until release.
 */
public class CompositeFilterGroup
{
	private final Context context;
	private final SimpleArrayMap<GPUBlendFilterType, CompositeFilter> filters = new SimpleArrayMap<>();
	private int viewWidth;
	private int viewHeight;

	public CompositeFilterGroup(Context context)
	{
		this.context = context;
	}

	/** The filter for data's blend mode, set to draw data; null when data has no texture. */
	public CompositeFilter setCompositeFilterData(CompositeData data)
	{
		if(data == null || data.textureId <= 0)
		{
			return null;
		}
		GPUBlendFilterType type = GPUBlendFilterType.getType(data.blendMode);
		CompositeFilter filter = filters.get(type);
		if(filter == null)
		{
			MaskBlendFilter blendFilter = FilterFactory.createBlendFilter(context, type, data.opacity);
			blendFilter.buildProgram((EGLConfig)null);
			filter = new CompositeFilter(blendFilter);
			filter.setViewSize(viewWidth, viewHeight);
			filters.put(type, filter);
		}
		filter.setData(data);
		return filter;
	}

	public void setViewSize(int width, int height)
	{
		viewWidth = width;
		viewHeight = height;
		for(int i = 0; i < filters.size(); i++)
		{
			filters.valueAt(i).setViewSize(width, height);
		}
	}

	/** Releases the filters' programs; with clear the filters are dropped too. */
	public void release(boolean clear)
	{
		for(int i = 0; i < filters.size(); i++)
		{
			filters.valueAt(i).release();
		}
		if(clear)
		{
			filters.clear();
		}
	}
}
