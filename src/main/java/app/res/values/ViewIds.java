package app.res.values;

import cn.garmevio.interphoto2.R;

/**
 * The id resources its callers name, by their generated ids.
 */
public final class ViewIds {
    public static final int iv_cover = R.id.iv_cover;
    public static final int sv_slidingView = R.id.sv_slidingView;
    public static final int tv_cancel = R.id.tv_cancel;
    public static final int tv_complete = R.id.tv_complete;
    public static final int tv_tip = R.id.tv_tip;
}
