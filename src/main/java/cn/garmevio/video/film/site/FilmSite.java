/*
 * Entry site of the film feature: it creates the FilmPage, leaves it with a custom back animation,
 * and opens the material manager or the film editor for a result. In startFilm, the current
 * FilmPage hides its views while the guide shows its own, and the listener given to animate is
 * signalled once the hide animation ends. startFilmDefault is startFilm with null params.
 */
package cn.garmevio.video.film.site;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;

import cn.garmevio.MaterialMgr2.site.MaterialRecordSite;
import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.video.film.FilmPage;
import cn.garmevio.video.guide.VideoLifecycleHelper;

import java.util.HashMap;

public class FilmSite extends BaseSite
{
    public FilmSite()
    {
        super(80);
    }


    @Override
    public KeyHandlingPage createPage(Context context)
    {
        return new FilmPage(context, this);
    }

    public void startFilm(final Context context, HashMap<String, Object> params)
    {
        // The animate callback receives the current page view and the guide view, and starts both
        // transitions together rather than one after the other.
        SiteLauncher.backWithAnimator(context, params, new AnimatorHolder()
        {
            @Override
            public void animate(View curPage, View guide, final AnimatorListener listener)
            {
                // The back transition finishes only when the FilmPage hide animation ends. For any
                // other current page, onEnd is never called here.
                if (curPage instanceof FilmPage)
                {
                    ((FilmPage) curPage).hideViews(null, null, new AnimatorListenerAdapter()
                    {
                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            listener.onEnd();
                        }
                    });
                }
                // This runs whether or not curPage was a FilmPage. It passes no listener, so the
                // guide's show animation has no effect on when onEnd fires.
                if (guide instanceof VideoLifecycleHelper)
                {
                    ((VideoLifecycleHelper) guide).showViews((AnimatorListenerAdapter) null);
                }
            }
        });
    }


    public void startFilmDefault(Context context)
    {
        startFilm(context, null);
    }

    public void startMaterialMgr(Context context, HashMap<String, Object> params)
    {
        SiteLauncher.openForResult(context, MaterialRecordSite.class, params, 1);
    }

    public void startFilmEdit(Context context, HashMap<String, Object> params)
    {
        SiteLauncher.openForResult(context, FilmEditSite.class, params, 4);
    }
}
