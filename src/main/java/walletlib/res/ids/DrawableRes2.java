package walletlib.res.ids;

import cn.garmevio.interphoto2.R;

/**
 * The wallet's drawables by name: each value is the resource of that name.
 */
public final class DrawableRes2 {
    public static final int w_ic_mall = R.drawable.w_ic_mall;
    public static final int w_ic_mission = R.drawable.w_ic_mission;
    public static final int w_ic_totamoney = R.drawable.w_ic_totamoney;
}
