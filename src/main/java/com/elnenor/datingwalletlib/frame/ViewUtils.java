/*
 * Maps each styling name the screens use to exactly one WalletBg call, so many names share one
 * effect. Overloads pick the WalletBg call by the view's class, not by the method name. No method
 * keeps state of its own.
 */
package com.elnenor.datingwalletlib.frame;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The names the wallet's screens style their views by; each one hands the view to the WalletBg
 * helper that gives it the look of WalletConfig.walletType.
 */
public class ViewUtils {

    /** JANE draws the wallet on a dark picture, so its texts and tabs turn white. */
    public static boolean isDarkMode() {
        return WalletBg.isJaneApp();
    }

    public static boolean isDarkStyle() {
        // Gives the same answer as isDarkMode, as do isDarkTheme and isDarkSkin, so the four can
        // never disagree.
        return WalletBg.isJaneApp();
    }

    public static boolean isDarkTheme() {
        return WalletBg.isJaneApp();
    }

    public static boolean isDarkSkin() {
        return WalletBg.isJaneApp();
    }

    /** Every type but BEAUTY takes the default layouts; BEAUTY has its own. */
    public static boolean isDefaultTheme() {
        return !WalletBg.isBeautyCameraApp();
    }

    /**
     * This and the next four text methods all make the same setSpecialTextColor call, so income,
     * integration, balance and empty-balance texts look alike.
     */
    public static void setIncomeColor(TextView textView) {
        WalletBg.setSpecialTextColor(textView);
    }

    public static void styleIntegrationText(TextView textView) {
        WalletBg.setSpecialTextColor(textView);
    }

    public static void styleTextView(TextView textView) {
        WalletBg.setSpecialTextColor(textView);
    }

    public static void styleEmptyBalanceText(TextView textView) {
        WalletBg.setSpecialTextColor(textView);
    }

    public static void styleBalanceText(TextView textView) {
        WalletBg.setSpecialTextColor(textView);
    }

    public static void styleBalanceLayout(LinearLayout layout) {
        WalletBg.setRemainBg(layout);
    }

    /**
     * This, applyLoadingDrawable and the ImageView setInactiveStyle all end in the same
     * setAniamtionBg call.
     */
    public static void setupLoadingImage(ImageView imageView) {
        WalletBg.setAniamtionBg(imageView);
    }

    public static void applyLoadingDrawable(ImageView imageView) {
        WalletBg.setAniamtionBg(imageView);
    }

    /**
     * The three loading-background names and the RelativeLayout setActiveStyle all call
     * setLoadingBgVisible, so none of them differ.
     */
    public static void setupLoadingBackground(RelativeLayout layout) {
        WalletBg.setLoadingBgVisible(layout);
    }

    public static void applyLoadingBackground(RelativeLayout layout) {
        WalletBg.setLoadingBgVisible(layout);
    }

    public static void setupBackground(RelativeLayout layout) {
        WalletBg.setLoadingBgVisible(layout);
    }

    /**
     * Buttons take the selector background only through setActiveStyle and applyActiveStyle. The
     * inactive and default names share the plain background.
     */
    public static void setActiveStyle(Button button) {
        WalletBg.setButtonSelectorBg(button);
    }

    public static void setActiveStyle(RelativeLayout layout) {
        WalletBg.setLoadingBgVisible(layout);
    }

    public static void setInactiveStyle(Button button) {
        WalletBg.setButtonBg(button);
    }

    /**
     * Each EditText overload, whether inactive or default, only sets the cursor look.
     */
    public static void setInactiveStyle(EditText editText) {
        WalletBg.setCursorBg(editText);
    }

    public static void setInactiveStyle(ImageView imageView) {
        WalletBg.setAniamtionBg(imageView);
    }

    public static void applyActiveStyle(Button button) {
        WalletBg.setButtonSelectorBg(button);
    }

    public static void applyInactiveStyle(Button button) {
        WalletBg.setButtonBg(button);
    }

    public static void applyInactiveStyle(EditText editText) {
        WalletBg.setCursorBg(editText);
    }

    public static void applyDefaultStyle(Button button) {
        WalletBg.setButtonBg(button);
    }

    public static void applyDefaultStyle(EditText editText) {
        WalletBg.setCursorBg(editText);
    }

    public static void applyConfirmStyle(TextView textView) {
        WalletBg.setDialogTextViewConfirmBg(textView);
    }

    public static void applyCancelStyle(TextView textView) {
        WalletBg.setDialogTextViewCancelBg(textView);
    }

    public static void styleNextIcon(ImageView imageView) {
        WalletBg.setCreditRules(imageView);
    }

    public static void styleIntegralIcon(ImageView imageView) {
        WalletBg.setCredit(imageView);
    }

    /**
     * setCheckedIcon, setSelectedIcon and showSelectedIcon are interchangeable; all three set the
     * same selection image.
     */
    public static void setCheckedIcon(ImageView imageView) {
        WalletBg.setSelectImageResource(imageView);
    }

    public static void setSelectedIcon(ImageView imageView) {
        WalletBg.setSelectImageResource(imageView);
    }

    public static void showSelectedIcon(ImageView imageView) {
        WalletBg.setSelectImageResource(imageView);
    }

    public static void styleGoButton(TextView textView) {
        WalletBg.setCouponTextViewBg(textView);
    }

    /**
     * Coupon action texts have two looks: styleGoButton for usable coupons and this one for
     * forbidden ones.
     */
    public static void styleForbiddenButton(TextView textView) {
        WalletBg.setCouponTextForbiddenViewBg(textView);
    }

    public static void setExpandedBackground(LinearLayout layout) {
        WalletBg.setCouponLlOpenBg(layout);
    }

    public static void setCollapsedBackground(LinearLayout layout) {
        WalletBg.setCouponLlBg(layout);
    }
}
