/*
 * Site with id 37 whose page is VideoLifecycleHelper. It leaves through animated back transitions,
 * opens DraftSiteBasic by flag, or pops up CommunitySite to share. openFilmWithFade is the common
 * exit that subclasses override to clear drafts or add params before calling super.
 */
package cn.garmevio.video.site;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.record.RecordPage;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.video.draft.site.DraftSiteBasic;
import cn.garmevio.video.film.FilmPage;
import cn.garmevio.video.guide.VideoLifecycleHelper;
import cn.garmevio.video.videoAlbum.VideoAlbumHelper;

import java.util.HashMap;

public class FilmSite extends BaseSite
{
	public FilmSite(){
		super(37);
	}

	@Override
	public KeyHandlingPage createPage(Context context)
	{
		// The page is a VideoLifecycleHelper, which openFilmPage's animation expects as the
		// outgoing view.
		return new VideoLifecycleHelper(context,this);
	}

	public void openFilmPage(Context context, HashMap<String, Object> params){
		// Targets the FilmSite in the film.site package, a different class from this one.
		SiteLauncher.backToAnimated(context, cn.garmevio.video.film.site.FilmSite.class, params,new AnimatorHolder() {
			@Override
			public void animate(View outView, View inView, AnimatorListener listener) {
				// The transition ends when the outgoing page's exit animation calls
				// onAnimationEnd.
				if(outView instanceof VideoLifecycleHelper){
					((VideoLifecycleHelper) outView).playExitAnimation(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							listener.onEnd();
						}
					});
				}

				// saveFilm runs as soon as the transition starts, while the exit animation plays.
				if(inView instanceof FilmPage){
					((FilmPage) inView).saveFilm(false,null,null);
				}
			}
		});
	}


	public void openFilmRestore(Context context,boolean isRestore){
		HashMap<String,Object> params = new HashMap<>();
		// The only param is is_restore, and the return goes through the inherited slide-back.
		params.put("is_restore",isRestore);
		openFilmWithFade(context,params);
	}

	public void openFilmDefault(Context context)
	{
		// Opens DraftSiteBasic with no params and flag 16.
		SiteLauncher.openWithFlag(context,null,DraftSiteBasic.class,null,16);
	}

	public  void openFilmWithFade(Context context,HashMap<String,Object> params){
		SiteLauncher.backAnimated(context, params,new AnimatorHolder(){
			@Override
			public void animate(View outView, View inView, final AnimatorHolder.AnimatorListener listener) {
				// Slides both views right at once: with screenWidth 1080, the outgoing view moves
				// from 0 to 1080 while the incoming view moves from -1080 to 0, each over 350 ms.
				ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(outView, View.TRANSLATION_X, 0.0f,ScreenUtils2.screenWidth);
				objectAnimator1.setDuration(350L);
				ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(inView, View.TRANSLATION_X, -ScreenUtils2.screenWidth, 0.0f);
				objectAnimator2.setDuration(350L);
				AnimatorSet animatorSets = new AnimatorSet();
				animatorSets.playTogether(objectAnimator1, objectAnimator2);
				animatorSets.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						// The launcher is told first, then immersive mode is set only when the
						// incoming view is a RecordPage.
						listener.onEnd();
						if(inView instanceof RecordPage){
							VideoAlbumHelper.setImmersive(inView.getContext());
						}

					}
				});
				animatorSets.start();
			}
		});
	}

	/**
	 * Does nothing.
	 */
	public void noopFilm(Context context){

	}

	public void openFilmWithShare(Context context,HashMap<String,Object> params){
		// Copies from_community under key_is_from_community only when present; params must be
		// non-null.
		if(this.params != null && this.params.containsKey("from_community")) {
			params.put("key_is_from_community",this.params.get("from_community"));
		}
		// The last argument is 8, unlike the 1 used by the other FilmSite routes.
		SiteLauncher.popup(context, CommunitySite.class, params, 8);
	}
}
