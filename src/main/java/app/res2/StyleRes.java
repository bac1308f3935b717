package app.res2;

import cn.garmevio.interphoto2.R;

/**
 * The dialog and pop-up window styles of the community screens: each value is the style of that name.
 */
public final class StyleRes {
    public static final int custom_alter_dialog = R.style.custom_alter_dialog;
    public static final int mydialog = R.style.mydialog;
    public static final int permissionDialog = R.style.permissionDialog;
    public static final int popAnim = R.style.popAnim;
    public static final int popwin_alpha_anim_style = R.style.popwin_alpha_anim_style;
    public static final int popwin_anim_style = R.style.popwin_anim_style;
}
