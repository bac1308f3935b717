package res.circle.values;

import cn.garmevio.interphoto2.R;

/**
 * The dimensions of the circle pages by name: each value is the dimension resource of that name.
 */
public final class DimenRes {
    public static final int name_size = R.dimen.name_size;
}
