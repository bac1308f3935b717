package cn.garmevio.login2.util;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.TextView;

import cn.garmevio.tianutils.KeyboardHelper;

/**
 * Moves of the login pages: shake a warning, keep the input above the keyboard.
 */
public class ViewShaker {
    /** Margin kept between the anchor and the keyboard, in dp. */
    private static final int GAP_DP = 16;

    /** A short sideways shake (a warning that needs the user's eye). */
    public static void shake(TextView view) {
        float d = view.getResources().getDisplayMetrics().density;
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationX", 0, 10 * d, -10 * d, 10 * d, 0);
        anim.setDuration(350);
        anim.start();
    }

    /**
     * Keyboard shown (up): moves the page up so that the anchor's bottom stays GAP_DP above the
     * keyboard (never down). Keyboard hidden: moves the page back.
     */
    public static void adjust(View page, View anchor, KeyboardHelper helper, boolean up) {
        page.animate().cancel();
        if (up && anchor != null && helper != null) {
            int[] loc = new int[2];
            anchor.getLocationInWindow(loc);
            int anchorBottom = loc[1] + anchor.getHeight() - (int) page.getTranslationY();
            int visibleBottom = page.getRootView().getHeight() - helper.getKeyboardHeight();
            int gap = (int) (GAP_DP * page.getResources().getDisplayMetrics().density);
            int offset = visibleBottom - gap - anchorBottom;
            if (offset < 0) {
                page.animate().translationY(offset).setDuration(200).start();
            } else if (page.getTranslationY() != 0) {
                page.animate().translationY(0).setDuration(200).start();
            }
        } else if (page.getTranslationY() != 0) {
            page.animate().translationY(0).setDuration(200).start();
        }
    }

    /** Whether a member's VIP state is checked with the service at sign-in (the "vipcontrol" switch). */
    public static boolean needVerifyMember() {
        return LoginHelper.isVipControlUnlocked();
    }
}
