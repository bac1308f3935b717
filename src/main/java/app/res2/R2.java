package app.res2;

import cn.garmevio.interphoto2.R;

/**
 * The ids that the ButterKnife bindings of the community screens name, as constants.
 */
public final class R2 {
    public static final class id {
        public static final int base_relativelayout = R.id.base_relativelayout;
        public static final int ctl_pull_refresh = R.id.ctl_pull_refresh;
        public static final int ctl_recy_view = R.id.ctl_recy_view;
        public static final int ctl_status_view = R.id.ctl_status_view;
    }
}
