/*
 * Each constant holds the id that the generated R class gives the drawable of the same name, so a
 * renamed or removed drawable stops this file from compiling.
 */
package vlog.base.res;

import cn.garmevio.interphoto2.R;

/**
 * The drawable resources its callers name, by their generated ids.
 */
public final class DrawableIds {
    public static final int ic_cliphelper_clip1 = R.drawable.ic_cliphelper_clip1;
    public static final int ic_cliphelper_clip2 = R.drawable.ic_cliphelper_clip2;
    public static final int ic_cliphelper_clip3 = R.drawable.ic_cliphelper_clip3;
    public static final int ic_cliphelper_clip4 = R.drawable.ic_cliphelper_clip4;
    public static final int ic_cliphelper_dot = R.drawable.ic_cliphelper_dot;
}
