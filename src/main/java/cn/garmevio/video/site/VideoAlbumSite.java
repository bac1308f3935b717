/*
 * Site that shows the video preview page, enters it with a crossfade and routes to FilmSite for
 * beautifying.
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
import cn.garmevio.video.clip.MediaItem;
import cn.garmevio.video.videoAlbum.VideoPreviewPage;

import java.util.HashMap;

public class VideoAlbumSite extends BaseSite
{
	public VideoAlbumSite()
	{
		super(47);
	}

	@Override
	public KeyHandlingPage createPage(Context context)
	{
		// Each page created is bound to this site instance.
		return new VideoPreviewPage(context, this);
	}



	public void openDefault(Context context)
	{
		// The default entry is the crossfade with no parameters.
		this.startFadeSwitch(context, null);
	}

	/**
	 * 渐隐渐现
	 */
	public void startFadeSwitch(Context context, HashMap<String, Object> params) {
		// Fades the outgoing page from opaque to transparent and the incoming one the reverse,
		// both at once over 350 ms. It forwards the animator's start and end to the launcher's
		// listener, so the launcher knows when the switch is done.
		SiteLauncher.switchWithAnimator(context, params, new AnimatorHolder() {
			@Override
			public void animate(View page1, View page2, AnimatorListener listener) {
				ObjectAnimator fadeOut = ObjectAnimator.ofFloat(page1, "alpha", 1f, 0f);
				ObjectAnimator fadeIn = ObjectAnimator.ofFloat(page2, "alpha", 0f, 1f);

				AnimatorSet animSet = new AnimatorSet();
				animSet.playTogether(fadeOut, fadeIn);
				animSet.setDuration(350);
				animSet.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						listener.onEnd();
					}

					@Override
					public void onAnimationStart(Animator animation)
					{
						listener.onStart();
					}
				});
				animSet.start();
			}
		});
	}


	public void onVideoBeautify(Context context, HashMap<String, Object> params)
	{
		// Passes the caller's params straight through to FilmSite.
		SiteLauncher.open(context, FilmSite.class, params, 1);
	}

	public boolean canHandle(MediaItem item)
	{
		// Returns false for every item.
		return false;
	}
}
