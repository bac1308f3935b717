package vlog.res.ids;

import cn.garmevio.interphoto2.R;

/**
 * The string resources its callers name, by their generated ids.
 */
public final class StringRes2 {
    public static final int download_failed_net_error = R.string.download_failed_net_error;
    public static final int loading_again = R.string.loading_again;
    public static final int loading_fail = R.string.loading_fail;
}
