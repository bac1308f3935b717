package wallet.resources.ids;

import cn.garmevio.interphoto2.R;

/**
 * The wallet's dimensions by name: each value is the resource of that name.
 */
public final class DimenIds {
    public static final int x24 = R.dimen.x24;
    public static final int y1 = R.dimen.y1;
}
