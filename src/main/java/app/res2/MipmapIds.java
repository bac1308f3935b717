package app.res2;

import cn.garmevio.interphoto2.R;

/**
 * The launcher pictures by name: each value is the mipmap resource of that name.
 */
public final class MipmapIds {
    public static final int ic_launcher_rect = R.mipmap.ic_launcher_rect;
}
