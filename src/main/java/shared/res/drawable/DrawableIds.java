/*
 * Copies drawable resource ids from R under the same names; the values are ints to pass to calls
 * such as setImageResource or ContextCompat.getDrawable.
 */
package shared.res.drawable;

import cn.garmevio.interphoto2.R;

/**
 * The drawable resources its callers name, by their generated ids.
 */
public final class DrawableIds {
    public static final int ic_filter_original_sel = R.drawable.ic_filter_original_sel;
    public static final int ic_musicsuit_original_select = R.drawable.ic_musicsuit_original_select;
    /**
     * Each field must match a drawable's file name exactly, because the R.drawable fields are
     * generated from those names.
     */
    public static final int ic_musicsuit_original_select_interphoto = R.drawable.ic_musicsuit_original_select_interphoto;
    public static final int ic_musicsuit_original_unselect = R.drawable.ic_musicsuit_original_unselect;
    public static final int ic_musicsuit_original_unselect_intetphoto = R.drawable.ic_musicsuit_original_unselect_intetphoto;
    public static final int ic_musicsuit_random = R.drawable.ic_musicsuit_random;
    public static final int ic_recommend_star = R.drawable.ic_recommend_star;
}
