package lib.wallet.res;

import cn.garmevio.interphoto2.R;

/**
 * The wallet's styleable attributes by name: each value is the resource of that name.
 */
public final class StyleableIds {
    public static final int[] AlphaImageView = R.styleable.AlphaImageView;
    public static final int AlphaImageView_disableAlpha = R.styleable.AlphaImageView_disableAlpha;
    public static final int AlphaImageView_isUseEnable = R.styleable.AlphaImageView_isUseEnable;
    public static final int AlphaImageView_touchAlpha = R.styleable.AlphaImageView_touchAlpha;
}
