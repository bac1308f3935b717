package wallet.resources.ids;

import cn.garmevio.interphoto2.R;

/**
 * The wallet's view ids by name: each value is the resource of that name.
 */
public final class ResourceIds {
    public static final int container_confirm = R.id.container_confirm;
    public static final int fl_total_fragment = R.id.fl_total_fragment;
    public static final int keyBoard_GridView = R.id.keyBoard_GridView;
    public static final int total_IRecyclerView = R.id.total_IRecyclerView;
}
