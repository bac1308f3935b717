/*
 * Each constant holds the id that the generated R class gives the view id of the same name, so
 * removing that id from the layouts breaks compilation here.
 */
package vlog.base.res;

import cn.garmevio.interphoto2.R;

/**
 * The id resources its callers name, by their generated ids.
 */
public final class ClipHelperViewIds {
    public static final int ll_cliphelper_order = R.id.ll_cliphelper_order;
    public static final int ll_cliphelper_order_clip = R.id.ll_cliphelper_order_clip;
    public static final int ll_cliphelper_random = R.id.ll_cliphelper_random;
    public static final int ll_cliphelper_random_clip = R.id.ll_cliphelper_random_clip;
    public static final int tv_cliphelper_comfir = R.id.tv_cliphelper_comfir;
}
