/*
 * Camera surface whose renderer description is taken from the shared filter parameters in
 * FilterParamsUtils. Each call to getRenderManager builds a new Renderer from those parameters.
 */
package com.elnenor.videologlibs.camera.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.garmevio.utils.FilterParamsUtils;

import com.elnenor.render.CameraSurfaceView;
import com.elnenor.render.RenderManager;
import com.elnenor.render.Renderer;

public class MyCameraRenderView extends CameraSurfaceView {
    public MyCameraRenderView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public RenderManager createRenderer(Context context) {
        throw new NullPointerException("must override this method");
    }

    @Override
    public Renderer getRenderManager() {
        // Returns null when no filter parameters are set or they carry no data; otherwise data,
        // type and extra are copied onto a new Renderer.
        FilterParamsUtils.FilterParams filterParams = FilterParamsUtils.getFilterParams();
        Renderer renderer = null;
        if (filterParams != null && filterParams.data != null) {
            renderer = new Renderer();
            renderer.data = filterParams.data;
            renderer.type = filterParams.type;
            renderer.extra = filterParams.extra;
        }
        return renderer;
    }
}
