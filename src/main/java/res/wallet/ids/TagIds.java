package res.wallet.ids;

import cn.garmevio.interphoto2.R;

/**
 * The wallet's view ids by name: each value is the resource of that name.
 */
public final class TagIds {
    public static final int _appChannel = R.id._appChannel;
}
