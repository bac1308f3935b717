package app.core.res;

import cn.garmevio.interphoto2.R;

/**
 * The style and styleable resources its callers name, by their generated ids.
 */
public final class StyleIds {
    public static final int[] My_LoadingView = R.styleable.My_LoadingView;
    public static final int My_LoadingView_loading_color = R.styleable.My_LoadingView_loading_color;
    public static final int My_LoadingView_loading_stroke_width = R.styleable.My_LoadingView_loading_stroke_width;
    public static final int My_LoadingView_loading_width = R.styleable.My_LoadingView_loading_width;
}
