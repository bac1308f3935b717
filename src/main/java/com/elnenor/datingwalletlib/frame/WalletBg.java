/*
 * Styles the wallet screens for each host app. Each static method reads the shared
 * WalletConfig.walletType and applies the matching background, image, text colour or cursor
 * drawable to the view it is given. WalletConfig.setWalletType has to run first. While walletType
 * is still null, no branch of an if/else chain matches and the view keeps whatever styling it
 * already had. Methods that end in a plain else fall back to a white, light grey or grey look
 * instead. Nothing is cached, so changing the type affects only views styled afterwards.
 */
package com.elnenor.datingwalletlib.frame;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;

import java.lang.reflect.Field;

/**
 * Holds no state of its own. Every comparison is == against an enum constant, so an unset
 * walletType makes the checks fail instead of throwing.
 */
public class WalletBg {

    /**
     * Unlike every other setter here, this ignores walletType, so all apps share the same
     * shape_button_unenable background.
     */
    public static void setButtonBg(Button btn) {
        btn.setBackgroundResource(R.drawable.shape_button_unenable);
    }


    /**
     * Picks the app's selector drawable. Branches exist only for TWENTY_ONE, CAMHOMME, BEAUTY and
     * JANE; any other value, null included, leaves the button background untouched.
     */
    public static void setButtonSelectorBg(Button btn) {
        if (WalletConfig.walletType == WalletType.TWENTY_ONE) {
            btn.setBackgroundResource(R.drawable.selector_ff88a2);
        } else if (WalletConfig.walletType == WalletType.CAMHOMME) {
            btn.setBackgroundResource(R.drawable.selector_7c9bff);
        } else if (WalletConfig.walletType == WalletType.BEAUTY) {
            btn.setBackgroundResource(R.drawable.selector_e75988);
        } else if (WalletConfig.walletType == WalletType.JANE) {
            btn.setBackgroundResource(R.drawable.selector_f5808e);
        }
    }


    /**
     * TWENTY_ONE, CAMHOMME and BEAUTY use shape38_confirm variants, while JANE uses the separately
     * named shape_confirm_jane drawable.
     */
    public static void setTextViewConfirmBg(TextView textView) {
        if (WalletConfig.walletType == WalletType.TWENTY_ONE) {
            textView.setBackgroundResource(R.drawable.shape38_confirm);
        } else if (WalletConfig.walletType == WalletType.CAMHOMME) {
            textView.setBackgroundResource(R.drawable.shape38_confirm_cam);
        } else if (WalletConfig.walletType == WalletType.BEAUTY) {
            textView.setBackgroundResource(R.drawable.shape38_confirm_beauty);
        } else if (WalletConfig.walletType == WalletType.JANE) {
            textView.setBackgroundResource(R.drawable.shape_confirm_jane);
        }
    }

    /**
     * Dialog confirm texts get a different set of drawables from setTextViewConfirmBg. For JANE
     * this is color_c4878e_selector_jane rather than a shape38 variant.
     */
    public static void setDialogTextViewConfirmBg(TextView textView) {
        if (WalletConfig.walletType == WalletType.TWENTY_ONE) {
            textView.setBackgroundResource(R.drawable.shape38_selector);
        } else if (WalletConfig.walletType == WalletType.CAMHOMME) {
            textView.setBackgroundResource(R.drawable.shape38_selector_cam);
        } else if (WalletConfig.walletType == WalletType.BEAUTY) {
            textView.setBackgroundResource(R.drawable.shape38_selector_beauty);
        } else if (WalletConfig.walletType == WalletType.JANE) {
            textView.setBackgroundResource(R.drawable.color_c4878e_selector_jane);
        }
    }

    /**
     * Only JANE changes anything here. For TWENTY_ONE, CAMHOMME and BEAUTY the branches are empty,
     * so the cancel text keeps the background it already had.
     */
    public static void setDialogTextViewCancelBg(TextView textView){
        if (WalletConfig.walletType == WalletType.TWENTY_ONE) {

        } else if (WalletConfig.walletType == WalletType.CAMHOMME) {

        } else if (WalletConfig.walletType == WalletType.BEAUTY) {

        } else if (WalletConfig.walletType == WalletType.JANE) {
            textView.setBackgroundResource(R.drawable.color_4d000000_selector);
        }
    }

    /**
     * Same four-way mapping as setButtonSelectorBg, but with the dwl_*_selector drawables and
     * applied to a TextView.
     */
    public static void setTextViewRectBg(TextView textView){
        if (WalletConfig.walletType == WalletType.TWENTY_ONE) {
            textView.setBackgroundResource(R.drawable.dwl_ff88a2_selector);
        } else if (WalletConfig.walletType == WalletType.CAMHOMME) {
            textView.setBackgroundResource(R.drawable.dwl_7c9bff_selector);
        } else if (WalletConfig.walletType == WalletType.BEAUTY) {
            textView.setBackgroundResource(R.drawable.dwl_e75988_selector);
        } else if (WalletConfig.walletType == WalletType.JANE) {
            textView.setBackgroundResource(R.drawable.dwl_f5808e_selector);
        }
    }

    /**
     * Gives the EditText the app's cursor drawable by writing its resource id into TextView's
     * private mCursorDrawableRes field through reflection.
     */
    public static void setCursorBg(EditText editText) {
        // Any failure is caught and ignored, leaving the existing cursor; this covers the field
        // not existing or access being refused. The field is looked up before walletType is
        // checked, so an unset type still performs the reflection but writes nothing.
        try {
            // TextView has no public setter for the cursor drawable, so set its private field
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            // Required because the field is private. Without it f.set throws
            // IllegalAccessException, which the catch below swallows, so the cursor would silently
            // stay unchanged.
            f.setAccessible(true);
            if (WalletConfig.walletType == WalletType.TWENTY_ONE) {
                f.set(editText, R.drawable.cursor_bg);
            } else if (WalletConfig.walletType == WalletType.CAMHOMME) {
                f.set(editText, R.drawable.cursor_bg_cam);
            } else if (WalletConfig.walletType == WalletType.BEAUTY) {
                f.set(editText, R.drawable.cursor_bg_beauty);
            } else if (WalletConfig.walletType == WalletType.JANE) {
                f.set(editText, R.drawable.cursor_bg_jane);
            }
        } catch (Exception ignored) {

        }
    }


    /**
     * Four-way background mapping to the dwl_shape_*_bg drawables. An unmatched type leaves the
     * view as it is.
     */
    public static void setViewBg(View view) {
        if (WalletConfig.walletType == WalletType.TWENTY_ONE) {
            view.setBackgroundResource(R.drawable.dwl_shape_ff88a2_bg);
        } else if (WalletConfig.walletType == WalletType.CAMHOMME) {
            view.setBackgroundResource(R.drawable.dwl_shape_7c9bff_bg);
        } else if (WalletConfig.walletType == WalletType.BEAUTY) {
            view.setBackgroundResource(R.drawable.dwl_shape_e75988_bg);
        } else if (WalletConfig.walletType == WalletType.JANE) {
            view.setBackgroundResource(R.drawable.dwl_shape_f5808e_bg);
        }
    }

    /**
     * Sets the image source, not the background, of the progress ImageView to the app's
     * drawablelist_loading resource. This method does not start any animation.
     */
    public static void setAniamtionBg(ImageView mProgressImage) {
        if (WalletConfig.walletType == WalletType.TWENTY_ONE) {
            mProgressImage.setImageResource(R.drawable.drawablelist_loading);
        } else if (WalletConfig.walletType == WalletType.CAMHOMME) {
            mProgressImage.setImageResource(R.drawable.drawablelist_loading_cam);
        } else if (WalletConfig.walletType == WalletType.BEAUTY) {
            mProgressImage.setImageResource(R.drawable.drawablelist_loading_beauty);
        } else if (WalletConfig.walletType == WalletType.JANE) {
            mProgressImage.setImageResource(R.drawable.drawablelist_loading_jane);
        }
    }


    /**
     * Only BEAUTY gets wallet_loading_bg. Every other type leaves the layout's background
     * unchanged.
     */
    public static void setLoadingBgVisible(RelativeLayout relativeLayout) {
        if (WalletConfig.walletType == WalletType.BEAUTY) {
            relativeLayout.setBackgroundResource(R.drawable.wallet_loading_bg);
        }
    }

    /**
     * Behaves like setLoadingBgVisible for BEAUTY. Every other type, null included, gets the
     * bg_color_f5f5f5 colour resource, so this layout always receives a background.
     */
    public static void setLoadingBillBgVisible(RelativeLayout relativeLayout) {
        if (WalletConfig.walletType == WalletType.BEAUTY) {
            relativeLayout.setBackgroundResource(R.drawable.wallet_loading_bg);
        } else {
            relativeLayout.setBackgroundResource(R.color.bg_color_f5f5f5);
        }
    }

    /**
     * Sets the background rather than the image source of the ImageView, using the app's
     * bw_ic_complete variant.
     */
    public static void setwithDrawImage(ImageView successImage) {
        if (WalletConfig.walletType == WalletType.TWENTY_ONE) {
            successImage.setBackgroundResource(R.drawable.bw_ic_complete);
        } else if (WalletConfig.walletType == WalletType.CAMHOMME) {
            successImage.setBackgroundResource(R.drawable.bw_ic_complete_cam);
        } else if (WalletConfig.walletType == WalletType.BEAUTY) {
            successImage.setBackgroundResource(R.drawable.bw_ic_complete_beauty);
        } else if (WalletConfig.walletType == WalletType.JANE) {
            successImage.setBackgroundResource(R.drawable.bw_ic_complete_jane);
        }
    }


    /**
     * Sets the image source to the app's dwl_btn_switch_on_*_01 resource. The switch's background
     * is not touched.
     */
    public static void setPaySwitchImage(ImageView mImageSwitch) {
        if (WalletConfig.walletType == WalletType.TWENTY_ONE) {
            mImageSwitch.setImageResource(R.drawable.dwl_btn_switch_on_01);
        } else if (WalletConfig.walletType == WalletType.CAMHOMME) {
            mImageSwitch.setImageResource(R.drawable.dwl_btn_switch_on_cam_01);
        } else if (WalletConfig.walletType == WalletType.BEAUTY) {
            mImageSwitch.setImageResource(R.drawable.dwl_btn_switch_on_beauty_01);
        } else if (WalletConfig.walletType == WalletType.JANE) {
            mImageSwitch.setImageResource(R.drawable.dwl_btn_switch_on_jane_01);
        }
    }

    /**
     * Only JANE gets the wallet_bg_334 drawable. Every other type, including null, gets
     * bg_color_ffffff. The same JANE-or-white split repeats in the following four methods and in
     * setWithDrawBg, each with its own JANE drawable.
     */
    public static void setRemainBg(LinearLayout remainLlBg) {
        if (WalletConfig.walletType == WalletType.JANE) {
            remainLlBg.setBackgroundResource(R.drawable.wallet_bg_334);
        } else {
            remainLlBg.setBackgroundResource(R.color.bg_color_ffffff);
        }
    }

    /**
     * JANE shares wallet_bg_334 with setRemainBg.
     */
    public static void setRemainBudsBg(RelativeLayout budsRl) {
        if (WalletConfig.walletType == WalletType.JANE) {
            budsRl.setBackgroundResource(R.drawable.wallet_bg_334);
        } else {
            budsRl.setBackgroundResource(R.color.bg_color_ffffff);
        }
    }

    /**
     * JANE uses wallet_bg_423 here.
     */
    public static void setBudsEarningBg(LinearLayout budsEarningLl) {
        if (WalletConfig.walletType == WalletType.JANE) {
            budsEarningLl.setBackgroundResource(R.drawable.wallet_bg_423);
        } else {
            budsEarningLl.setBackgroundResource(R.color.bg_color_ffffff);
        }
    }

    /**
     * JANE uses wallet_bg_64, the same drawable as setCouponTabBgL.
     */
    public static void setBudsBillTabBg(RelativeLayout billTabRl) {
        if (WalletConfig.walletType == WalletType.JANE) {
            billTabRl.setBackgroundResource(R.drawable.wallet_bg_64);
        } else {
            billTabRl.setBackgroundResource(R.color.bg_color_ffffff);
        }
    }


    /**
     * JANE uses wallet_bg_64; all others get bg_color_ffffff.
     */
    public static void setCouponTabBgL(LinearLayout linearLayoutCoupon) {
        if (WalletConfig.walletType == WalletType.JANE) {
            linearLayoutCoupon.setBackgroundResource(R.drawable.wallet_bg_64);
        } else {
            linearLayoutCoupon.setBackgroundResource(R.color.bg_color_ffffff);
        }
    }

    /**
     * Applies ARGB colour ints directly rather than colour resources. JANE gets 0xffffffff instead
     * of its own accent value, and an unset type leaves the text colour unchanged.
     */
    public static void setSpecialTextColor(TextView tv) {
        if (WalletConfig.walletType == WalletType.TWENTY_ONE) {
            tv.setTextColor(0xffff88a2);
        } else if (WalletConfig.walletType == WalletType.CAMHOMME) {
            tv.setTextColor(0xff7c9bff);
        } else if (WalletConfig.walletType == WalletType.BEAUTY) {
            tv.setTextColor(0xffe75988);
        } else if (WalletConfig.walletType == WalletType.JANE) {
            tv.setTextColor(0xffffffff);
        }
    }

    /**
     * Two-way choice: JANE gets 0xff999999, and every other type, null included, gets 0xff666666.
     */
    public static void setBudsBillTabColor(TextView tv) {
        if (WalletConfig.walletType == WalletType.JANE) {
            tv.setTextColor(0xff999999);
        } else {
            tv.setTextColor(0xff666666);
        }
    }

    /**
     * JANE uses wallet_bg, the same drawable setWalletToolBar applies for JANE.
     */
    public static void setWithDrawBg(RelativeLayout withdrawLlBg) {
        if (WalletConfig.walletType == WalletType.JANE) {
            withdrawLlBg.setBackgroundResource(R.drawable.wallet_bg);
        } else {
            withdrawLlBg.setBackgroundResource(R.color.bg_color_ffffff);
        }
    }

    /**
     * Returns false while walletType is unset.
     */
    public static boolean isJaneApp() {
        return WalletConfig.walletType == WalletType.JANE;
    }

    /**
     * Returns false while walletType is unset.
     */
    public static boolean isBeautyCameraApp() {
        return WalletConfig.walletType == WalletType.BEAUTY;
    }


    /**
     * Sets the background of the given view to the app's wallet_home_more drawable. An unmatched
     * type leaves it unchanged.
     */
    public static void setImageViewMoreBg(View itemBillLlMore) {
        if (WalletConfig.walletType == WalletType.TWENTY_ONE) {
            itemBillLlMore.setBackgroundResource(R.drawable.wallet_home_more_21);
        } else if (WalletConfig.walletType == WalletType.CAMHOMME) {
            itemBillLlMore.setBackgroundResource(R.drawable.wallet_home_more_cam);
        } else if (WalletConfig.walletType == WalletType.BEAUTY) {
            itemBillLlMore.setBackgroundResource(R.drawable.wallet_home_more_beauty);
        } else if (WalletConfig.walletType == WalletType.JANE) {
            itemBillLlMore.setBackgroundResource(R.drawable.wallet_home_more_jane);
        }
    }

    /**
     * TWENTY_ONE, CAMHOMME and BEAUTY all get bm_icon_circle_beauty; only JANE gets
     * bm_icon_circle.
     */
    public static void setSelectImageResource(ImageView imageView){
        if(WalletConfig.walletType == WalletType.TWENTY_ONE){
            imageView.setImageResource(R.drawable.bm_icon_circle_beauty);
        }else if(WalletConfig.walletType == WalletType.CAMHOMME){
            imageView.setImageResource(R.drawable.bm_icon_circle_beauty);
        }else if(WalletConfig.walletType == WalletType.BEAUTY){
            imageView.setImageResource(R.drawable.bm_icon_circle_beauty);
        }else if(WalletConfig.walletType == WalletType.JANE){
            imageView.setImageResource(R.drawable.bm_icon_circle);
        }
    }

    /**
     * This sets the text colour, not a background. JANE gets 0x40ffffff, which has an alpha byte
     * of 0x40 instead of 0xff. Every other type, null included, gets 0xff666666.
     */
    public static void setCouponBg(TextView tvTabTitle) {
        if (WalletConfig.walletType == WalletType.JANE) {
            tvTabTitle.setTextColor(0x40ffffff);
        } else {
            tvTabTitle.setTextColor(0xff666666);
        }
    }

    /**
     * TWENTY_ONE and CAMHOMME share w_bg_coupons_g, while BEAUTY and JANE each have their own
     * drawable.
     */
    public static void setCouponLlBg(LinearLayout couponItemLl) {
        if (WalletConfig.walletType == WalletType.TWENTY_ONE) {
            couponItemLl.setBackgroundResource(R.drawable.w_bg_coupons_g);
        } else if (WalletConfig.walletType == WalletType.CAMHOMME) {
            couponItemLl.setBackgroundResource(R.drawable.w_bg_coupons_g);
        } else if (WalletConfig.walletType == WalletType.BEAUTY) {
            couponItemLl.setBackgroundResource(R.drawable.w_bg_coupons_beauty);
        } else if (WalletConfig.walletType == WalletType.JANE) {
            couponItemLl.setBackgroundResource(R.drawable.w_bg_coupons);
        }
    }

    /**
     * Counterpart of setCouponLlBg using the open drawables. TWENTY_ONE and CAMHOMME again share
     * one resource.
     */
    public static void setCouponLlOpenBg(LinearLayout couponItemLl) {
        if (WalletConfig.walletType == WalletType.TWENTY_ONE) {
            couponItemLl.setBackgroundResource(R.drawable.w_bg_coupons_gopen);
        } else if (WalletConfig.walletType == WalletType.CAMHOMME) {
            couponItemLl.setBackgroundResource(R.drawable.w_bg_coupons_gopen);
        } else if (WalletConfig.walletType == WalletType.BEAUTY) {
            couponItemLl.setBackgroundResource(R.drawable.w_bg_coupons_open_beauty);
        } else if (WalletConfig.walletType == WalletType.JANE) {
            couponItemLl.setBackgroundResource(R.drawable.w_bg_coupons_open);
        }
    }

    /**
     * Four-way mapping to the selector_coupon_convert drawables. JANE uses the variant without a
     * suffix.
     */
    public static void setCouponButtonBg(Button couponButton) {
        if (WalletConfig.walletType == WalletType.TWENTY_ONE) {
            couponButton.setBackgroundResource(R.drawable.selector_coupon_convert_21);
        } else if (WalletConfig.walletType == WalletType.CAMHOMME) {
            couponButton.setBackgroundResource(R.drawable.selector_coupon_convert_cam);
        } else if (WalletConfig.walletType == WalletType.BEAUTY) {
            couponButton.setBackgroundResource(R.drawable.selector_coupon_convert_beauty);
        } else if (WalletConfig.walletType == WalletType.JANE) {
            couponButton.setBackgroundResource(R.drawable.selector_coupon_convert);
        }
    }

    /**
     * Four-way mapping to the shape_coupon_go drawables, with the unsuffixed one for JANE.
     */
    public static void setCouponTextViewBg(TextView couponTextView) {
        if (WalletConfig.walletType == WalletType.TWENTY_ONE) {
            couponTextView.setBackgroundResource(R.drawable.shape_coupon_go_21);
        } else if (WalletConfig.walletType == WalletType.CAMHOMME) {
            couponTextView.setBackgroundResource(R.drawable.shape_coupon_go_cam);
        } else if (WalletConfig.walletType == WalletType.BEAUTY) {
            couponTextView.setBackgroundResource(R.drawable.shape_coupon_go_beauty);
        } else if (WalletConfig.walletType == WalletType.JANE) {
            couponTextView.setBackgroundResource(R.drawable.shape_coupon_go);
        }
    }

    /**
     * Same pattern as setCouponTextViewBg but with the shape_coupon_go_forbidden drawables.
     */
    public static void setCouponTextForbiddenViewBg(TextView couponTextView) {
        if (WalletConfig.walletType == WalletType.TWENTY_ONE) {
            couponTextView.setBackgroundResource(R.drawable.shape_coupon_go_forbidden_21);
        } else if (WalletConfig.walletType == WalletType.CAMHOMME) {
            couponTextView.setBackgroundResource(R.drawable.shape_coupon_go_forbidden_cam);
        } else if (WalletConfig.walletType == WalletType.BEAUTY) {
            couponTextView.setBackgroundResource(R.drawable.shape_coupon_go_forbidden_beauty);
        } else if (WalletConfig.walletType == WalletType.JANE) {
            couponTextView.setBackgroundResource(R.drawable.shape_coupon_go_forbidden);
        }
    }

    /**
     * Sets the ImageView's background, not its image source, to the app's bm_ic_credits drawable.
     */
    public static void setCredit(ImageView imageView) {

        if (WalletConfig.walletType == WalletType.TWENTY_ONE) {
            imageView.setBackgroundResource(R.drawable.bm_ic_credits);
        } else if (WalletConfig.walletType == WalletType.CAMHOMME) {
            imageView.setBackgroundResource(R.drawable.bm_ic_credits_cam);
        } else if (WalletConfig.walletType == WalletType.BEAUTY) {
            imageView.setBackgroundResource(R.drawable.bm_ic_credits_beauty);
        } else if (WalletConfig.walletType == WalletType.JANE) {
            imageView.setBackgroundResource(R.drawable.bm_ic_credits_jane);
        }
    }

    /**
     * Sets the background of the ImageView to the app's bm_nav_ic_rule drawable.
     */
    public static void setCreditRules(ImageView creditRules) {
        if (WalletConfig.walletType == WalletType.TWENTY_ONE) {
            creditRules.setBackgroundResource(R.drawable.bm_nav_ic_rule);
        } else if (WalletConfig.walletType == WalletType.CAMHOMME) {
            creditRules.setBackgroundResource(R.drawable.bm_nav_ic_rule_cam);
        } else if (WalletConfig.walletType == WalletType.BEAUTY) {
            creditRules.setBackgroundResource(R.drawable.bm_nav_ic_rule_beauty);
        } else if (WalletConfig.walletType == WalletType.JANE) {
            creditRules.setBackgroundResource(R.drawable.bm_nav_ic_rule_jane);
        }
    }

    /**
     * TWENTY_ONE, CAMHOMME and BEAUTY get a flat colour resource, while JANE gets the wallet_bg
     * drawable.
     */
    public static void setWalletToolBar(FrameLayout walletToolBar) {
        if (WalletConfig.walletType == WalletType.TWENTY_ONE) {
            walletToolBar.setBackgroundResource(R.color.bg_color_ff88a2);
        } else if (WalletConfig.walletType == WalletType.CAMHOMME) {
            walletToolBar.setBackgroundResource(R.color.bg_color_7c9bff);
        } else if (WalletConfig.walletType == WalletType.BEAUTY) {
            walletToolBar.setBackgroundResource(R.color.bg_color_e75988);
        } else if (WalletConfig.walletType == WalletType.JANE) {
            walletToolBar.setBackgroundResource(R.drawable.wallet_bg);
        }
    }

    /**
     * Same colour resources as setWalletToolBar for the first three types. JANE instead gets
     * wallet_bg_280.
     */
    public static void setWalletRemain(RelativeLayout walletRemain) {
        if (WalletConfig.walletType == WalletType.TWENTY_ONE) {
            walletRemain.setBackgroundResource(R.color.bg_color_ff88a2);
        } else if (WalletConfig.walletType == WalletType.CAMHOMME) {
            walletRemain.setBackgroundResource(R.color.bg_color_7c9bff);
        } else if (WalletConfig.walletType == WalletType.BEAUTY) {
            walletRemain.setBackgroundResource(R.color.bg_color_e75988);
        } else if (WalletConfig.walletType == WalletType.JANE) {
            walletRemain.setBackgroundResource(R.drawable.wallet_bg_280);
        }
    }
}
