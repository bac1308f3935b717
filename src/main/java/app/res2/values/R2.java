package app.res2.values;

import cn.garmevio.interphoto2.R;

/**
 * The ids the community's ButterKnife bindings name, as constants: each value is the id of that name.
 */
public final class R2 {
    public static final class id {
        public static final int base_relative_layout = R.id.base_relative_layout;
        public static final int load_more_recycler_view = R.id.load_more_recycler_view;
        public static final int pull_refresh_layout = R.id.pull_refresh_layout;
        public static final int status_view = R.id.status_view;
    }
}
