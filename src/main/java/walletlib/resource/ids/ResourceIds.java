/*
 * Each constant holds the id that the generated R class gives the view id of the same name, so a
 * view id dropped from the layouts breaks compilation here.
 */
package walletlib.resource.ids;

import cn.garmevio.interphoto2.R;

/**
 * The wallet's view ids by name: each value is the resource of that name.
 */
public final class ResourceIds {
    public static final int bt_password_next = R.id.bt_password_next;
    public static final int bt_password_verification = R.id.bt_password_verification;
    /**
     * Reads the same R field as container_confirm in wallet.resources.ids.ResourceIds, so both
     * hold one id.
     */
    public static final int container_confirm = R.id.container_confirm;
    public static final int et_password = R.id.et_password;
    public static final int et_verification = R.id.et_verification;
    /**
     * Reads the same R field as hall_toolbar_back in wallet.lib.core.IdRes, so both hold one id.
     */
    public static final int hall_toolbar_back = R.id.hall_toolbar_back;
    public static final int ll_alterPassWord = R.id.ll_alterPassWord;
    public static final int ll_setPassWord = R.id.ll_setPassWord;
    public static final int passWordKeyBoard = R.id.passWordKeyBoard;
    /**
     * pb_next_verification and pb_password_set are two separate views, each with its own id.
     */
    public static final int pb_next_verification = R.id.pb_next_verification;
    public static final int pb_password_set = R.id.pb_password_set;
    public static final int tv_alertPassWord = R.id.tv_alertPassWord;
    public static final int tv_des_password = R.id.tv_des_password;
    public static final int tv_get_verification = R.id.tv_get_verification;
    public static final int tv_phone = R.id.tv_phone;
    public static final int tv_verification = R.id.tv_verification;
    /**
     * Same id as wallet_tool_bar in walletlib.res.ids.ResourceIds and wallet.lib.core.IdRes, as
     * all three read one R field.
     */
    public static final int wallet_tool_bar = R.id.wallet_tool_bar;
}
