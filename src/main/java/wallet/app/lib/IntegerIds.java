package wallet.app.lib;

import cn.garmevio.interphoto2.R;

/**
 * The wallet's integers by name: each value is the resource of that name.
 */
public final class IntegerIds {
    public static final int duration_200 = R.integer.duration_200;
}
