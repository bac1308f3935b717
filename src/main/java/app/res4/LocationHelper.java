package app.res4;

import cn.garmevio.interphoto2.R;

/**
 * The styleable resources its callers name, by their generated ids.
 */
public final class LocationHelper {
    public static final int[] RoundImageView = R.styleable.RoundImageView;
    public static final int RoundImageView_riv_radius = R.styleable.RoundImageView_riv_radius;
}
