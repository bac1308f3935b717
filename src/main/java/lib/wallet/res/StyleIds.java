package lib.wallet.res;

import cn.garmevio.interphoto2.R;

/**
 * The wallet's styles by name: each value is the resource of that name.
 */
public final class StyleIds {
    public static final int Theme_AppCompat_Dialog_CustomDialog = R.style.Theme_AppCompat_Dialog_CustomDialog;
}
