/*
 * Static helpers for the login screens: they store a login result, shake a view, slide a page so
 * that a view stays above a bottom area, and check whether a feature switch is unlocked.
 */
package cn.garmevio.login2.util;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import app.util.AppUtils;
import cn.garmevio.community.CommunityManager;
import cn.garmevio.loginlibs.data.AccessToken;
import cn.garmevio.resource.SwitchRes;
import cn.garmevio.resource.SwitchResManager;
import cn.garmevio.tianutils.BackHandler;
import cn.garmevio.tianutils.ScreenUtils2;

import java.util.ArrayList;

public class LoginHelper {
    /**
     * A null token skips saving, but the community manager is notified either way.
     */
    public static void onLoginSuccess(Context ctx, AccessToken token) {
        if (token != null) {
            AppUtils.saveLoginInfo(ctx, token);
        }
        CommunityManager.getInstance().notifyLoginSuccess(ctx);
    }
    public static void shakeView(View view) {
        // Moves right by ScreenUtils2.scale(10) and back to rest over 350 ms.
        ObjectAnimator shakeAnim = ObjectAnimator.ofFloat(view, "translationX", 0, ScreenUtils2.scale(10), ScreenUtils2.scale(0), 0);
        shakeAnim.setDuration(10 * 35);
        shakeAnim.start();
    }
    public static void adjustTranslation(final View page, int viewY, BackHandler backHandler, boolean up) {
        page.animate().cancel();
        if (up) {
            // Example: translation 0, viewY 100, handler height 150 and a scaled margin of 30 give
            // an offset of -80, so the page slides up 80; any result of 0 or more leaves the page
            // where it is.
            int offset = (int) (page.getTranslationY() + viewY - (backHandler.getHeight() + ScreenUtils2.scale(30)));
            if (offset >= 0) {
                return;
            }
            page.animate().translationY(offset).setDuration(200).start();
        } else {
            page.animate().cancel();
            if (page.getTranslationY() == 0) {
                return;
            }
            page.animate().translationY(0).setDuration(200).start();
        }
    }
    /**
     * True only if an unlocked entry with the id vipcontrol exists; a null or empty list gives
     * false.
     */
    public static boolean isVipControlUnlocked() {
        ArrayList<SwitchRes> switches = SwitchResManager.getInstance().getSwitchList();
        if (switches != null) {
            for(SwitchRes tmp : switches) {
                if ("vipcontrol".equals(tmp.mId) && tmp.mUnlock) {
                    return true;
                }
            }
        }
        return false;
    }
}
