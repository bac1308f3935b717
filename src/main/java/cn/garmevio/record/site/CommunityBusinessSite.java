/*
 * Record-site variant for recording started from the community screens. Exit is handed to the site
 * of whichever community activity hosts the page. Editing opens the film business site with two
 * extra parameters and a horizontal slide. Because exitRecord is replaced entirely, draft info is
 * not cleared here and no back transition runs. If the context is neither community activity,
 * nothing happens.
 */
package cn.garmevio.record.site;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import cn.garmevio.community.CommunityActivity;
import cn.garmevio.community.CommunityOpacityActivity;
import cn.garmevio.community.site.CommunityActivitySite;
import cn.garmevio.community.site.CommunityOpacityActivitySite;
import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.video.guide.VideoLifecycleHelper;
import cn.garmevio.video.site.FilmBusinessSite;
import cn.garmevio.video.videoAlbum.VideoAlbumHelper;

import java.util.HashMap;

public class CommunityBusinessSite extends RecordSite {

    @Override
    public void exitRecord(Context context) {
        if (context instanceof CommunityActivity) {
            CommunityActivitySite site = ((CommunityActivity) context).getActivitySite();
            if (site != null) {
                site.onExit((Activity) context);
            }
        }
        if (context instanceof CommunityOpacityActivity) {
            // The opacity activity's site is cast to its own site type but held through the shared
            // CommunityActivitySite type, so the same onExit call serves both branches.
            CommunityActivitySite site = (CommunityOpacityActivitySite) ((CommunityOpacityActivity) context).getActivitySite();
            if (site != null) {
                site.onExit((Activity) context);
            }
        }
    }

    @Override
    public void openEditAnimated(Context context, HashMap<String, Object> params) {
        // These keys are added to the caller's own map, which is then passed on to the film
        // business site.
        params.put("BUSINESS", "sony");
        params.put("from_community", true);
        SiteLauncher.openSiteWithAnimator(context, false, FilmBusinessSite.class, params, new AnimatorHolder() {
            @Override
            public void animate(final View curView, final View nextView, final AnimatorHolder.AnimatorListener listener) {
                // Over 350 ms the current view slides left by one screen width while the next view
                // slides in from the right edge, both played together.
                ObjectAnimator animator = ObjectAnimator.ofFloat(curView, View.TRANSLATION_X, 0, -ScreenUtils2.screenWidth);
                animator.setDuration(350);
                ObjectAnimator inAnimator = ObjectAnimator.ofFloat(nextView, View.TRANSLATION_X, ScreenUtils2.screenWidth, 0);
                inAnimator.setDuration(350);
                AnimatorSet set = new AnimatorSet();
                set.playTogether(animator, inAnimator);
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The launcher is told the transition has ended before immersive mode is
                        // applied to a next view that is a VideoLifecycleHelper.
                        listener.onEnd();
                        if (nextView instanceof VideoLifecycleHelper) {
                            VideoAlbumHelper.setImmersive(nextView.getContext());
                        }
                    }
                });
                set.start();
            }
        });
    }
}
