/*
 * Turns the save-video page's actions into framework navigation: going back, returning to home or
 * community, or popping up the community or login page. Saving is the same as going back with the
 * given params, which plays a 350 ms cross-fade between the two views.
 */
package cn.garmevio.video.site;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import cn.garmevio.community.site.CommunitySite;
import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.framework.MyFramework;
import cn.garmevio.home.HomePage;
import cn.garmevio.home.site.HomePageSite;
import cn.garmevio.login.site.LoginPageSite7;
import cn.garmevio.video.page.SaveVideoPage;

import java.util.HashMap;

public class SaveVideoSite extends BaseSite {

    public SaveVideoSite() {
        super(49);
    }

    @Override
    public IPage createPage(Context context) {
        return new SaveVideoPage(context, this);
    }

    public void onSave(Context context, java.util.HashMap<String, Object> params) {
        // Save adds no step of its own; the params reach the previous site through onBack.
        onBack(context, params);
    }

    public void onCommunityFriendPage(Context context) {
        java.util.HashMap<String, Object> params = new java.util.HashMap<>();
        // The community site receives only this flag.
        params.put("openFriendPage", true);
        MyFramework.SITE_Popup(context, CommunitySite.class, params, 1);
    }

    public void onBack(Context context, java.util.HashMap<String, Object> params) {

        // Passes an AnimatorHolder instead of a numeric code, so the framework calls animate with
        // the outgoing and incoming views.
        MyFramework.SITE_Back(context, params, new AnimatorHolder() {
            @Override
            public void animate(View fromView, View toView, AnimatorListener animatorListener) {
                // The outgoing view fades from 1 to 0 while the incoming one fades from 0 to 1.
                // Both are in one AnimatorSet, so they run together for 350 ms.
                ObjectAnimator fromUIAlpha = ObjectAnimator.ofFloat(fromView, "alpha", 1.0f, 0);
                ObjectAnimator toUIAlpha = ObjectAnimator.ofFloat(toView, "alpha", 0, 1);
                AnimatorSet mUIAnimSet = new AnimatorSet();
                mUIAnimSet.playTogether(fromUIAlpha, toUIAlpha);
                mUIAnimSet.setDuration(350);
                // Relays the set's start and end to the framework's listener, so those callbacks
                // follow the real animation timing.
                mUIAnimSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animatorListener.onEnd();
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        animatorListener.onStart();
                    }
                });
                mUIAnimSet.start();
            }
        });
    }

    public void onHome(Context context) {
        MyFramework.SITE_BackTo(context, HomePageSite.class, null, 8);
    }


    public void shareToPublic(Context context, HashMap<String, Object> params) {

        // Writes into the caller's map, so the caller sees the added key too; params must not be
        // null.
        params.put("itemOpenShare", true);
        MyFramework.SITE_Popup(context, CommunitySite.class, params, 0);
    }

    /**
     * Passes HomePage.screenshotPath to the login page under "img".
     */
    public void onLogin(Context context) {
        // 登录
        java.util.HashMap<String, Object> params = new java.util.HashMap<>();
        // The value is read from HomePage's static field at the moment of the call.
        params.put("img", HomePage.screenshotPath);
        MyFramework.SITE_Popup(context, LoginPageSite7.class, params, 0);
    }

    public void backToCommunity(Context context, java.util.HashMap<String, Object> params) {
        // Uses the same code 8 as onHome, but passes params to the community site.
        MyFramework.SITE_BackTo(context, CommunitySite.class, params, 8);
    }
}
