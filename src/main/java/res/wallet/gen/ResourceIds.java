/*
 * Copies each wallet view id from R under the same name. A name with no matching id resource stops
 * the build, because R.id must declare it for the field to compile.
 */
package res.wallet.gen;

import cn.garmevio.interphoto2.R;

/**
 * The wallet's view ids by name: each value is the resource of that name.
 */
public final class ResourceIds {
    /**
     * The fields are kept in alphabetical order of name, so et_idCard comes before et_realName and
     * tv_coupon_empty before tv_idCard.
     */
    public static final int bt_submit_certification = R.id.bt_submit_certification;
    public static final int et_idCard = R.id.et_idCard;
    public static final int et_realName = R.id.et_realName;
    public static final int fl_fragment_container = R.id.fl_fragment_container;
    public static final int iv_back = R.id.iv_back;
    public static final int iv_drawablelist_coupon = R.id.iv_drawablelist_coupon;
    public static final int pb_submit_certification = R.id.pb_submit_certification;
    public static final int rl_coupon_bg = R.id.rl_coupon_bg;
    public static final int tv_coupon_empty = R.id.tv_coupon_empty;
    public static final int tv_idCard = R.id.tv_idCard;
    public static final int tv_idCard_success = R.id.tv_idCard_success;
    public static final int tv_name_success = R.id.tv_name_success;
    public static final int tv_privacy_certification = R.id.tv_privacy_certification;
    public static final int tv_realName = R.id.tv_realName;
}
