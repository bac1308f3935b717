/*
 * Site with id 49 for the video save and share page, built as VideoSaveShareView. It returns to
 * the previous screen with result codes through SiteLauncher.backWithResult: 1003 carries a tab,
 * 1004 a URI and -1 nothing. It also hands saving to the hosting community activity's site,
 * launches the community with flags set in params, and returns with a cross-fade.
 */
package cn.garmevio.video.site;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.community.CommunityActivity;
import cn.garmevio.community.CommunityOpacityActivity;
import cn.garmevio.community.site.CommunityActivitySite;
import cn.garmevio.community.site.CommunityLauncher;
import cn.garmevio.community.site.CommunityOpacityActivitySite;
import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.home.CommunityHomePage;
import cn.garmevio.video.guide.VideoSaveShareView;

import java.util.HashMap;

public class CommunitySite extends BaseSite
{

	public CommunitySite()
	{
		// Fixed site id 49.
		super(49);
	}

	@Override
	public KeyHandlingPage createPage(Context context)
	{
		return new VideoSaveShareView(context, this);
	}

	public void openTab(Context context, int tab){
		Intent intent = new Intent();
		// The receiver of result 1003 reads the tab index under open_tab_key.
		intent.putExtra("open_tab_key", tab);
		SiteLauncher.backWithResult(context, 1003, intent);
	}

	public void openUri(Context context, @Nullable Uri uri){
		if(uri != null){
			Intent intent = new Intent();
			intent.setData(uri);
			SiteLauncher.backWithResult(context, 1004, intent);
		}else{
			// A null URI still returns code 1004, but with a null intent, so the receiver must
			// handle missing data.
			SiteLauncher.backWithResult(context, 1004, null);
		}
	}

	public void saveVideo(Context context,HashMap<String,Object> params){
		// Does nothing unless the context is one of the two community activity types with a
		// non-null site.
		if(context instanceof CommunityActivity) {
			CommunityActivitySite activitySite = ((CommunityActivity) context).getSite();
			if(activitySite != null) {
				activitySite.onSaveVideo(context,params);
			}
		}
		if(context instanceof CommunityOpacityActivity) {
			// The cast throws ClassCastException if getSite returns a site of another type.
			CommunityActivitySite activitySite = (CommunityOpacityActivitySite) ((CommunityOpacityActivity) context).getSite();
			if(activitySite != null) {
				activitySite.onSaveVideo(context,params);
			}
		}
	}

	public void launchDefault(Context context)
	{
		// Returns code -1 with no intent.
		SiteLauncher.backWithResult(context,-1,null);
	}

	public  void openWithFade(@NonNull Context context, @Nullable HashMap<String, Object> params)
	{
		// Cross-fades back: the outgoing view goes from alpha 1 to 0 while the incoming view goes
		// from 0 to 1.
		SiteLauncher.backAnimated(context, params, new AnimatorHolder()
		{
			@Override
			public void animate(View outView, View inView, final AnimatorHolder.AnimatorListener listener)
			{
				ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(outView, "alpha", 1.0F, 0.0F);
				ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(inView, "alpha", 0.0F, 1.0F);
				AnimatorSet animatorSets = new AnimatorSet();
				animatorSets.playTogether(objectAnimator1, objectAnimator2);
				// Set on the AnimatorSet, so both fades last 350 ms and end together.
				animatorSets.setDuration(350L);
				animatorSets.addListener(new AnimatorListenerAdapter()
				{
					@Override
					public void onAnimationEnd(Animator paramAnonymousAnimator)
					{
						// The launcher is told the transition ended only when the animation end
						// callback fires.
						listener.onEnd();
					}

					@Override
					public void onAnimationStart(Animator paramAnonymousAnimator)
					{
						listener.onStart();
					}
				});
				animatorSets.start();
			}
		});
	}

	public void openFriendPage(Context context){
		// A fresh map holding only openFriendPage true, so nothing from this site's params is
		// passed on.
		HashMap<String,Object>params = new HashMap<>();
		params.put("openFriendPage",true);
		new CommunityLauncher().launchCommunity(context,params);

	}

	public void openShare(Context context,HashMap<String,Object> params){
		// Writes into the caller's map, which must be non-null.
		params.put("itemOpenShare",true);
		new CommunityLauncher().launchCommunity(context,params);
	}

	public void finishActivity(Context context){
		// Any context that is not an Activity is ignored.
		if(context instanceof Activity){
			((Activity)context).finish();
		}
	}

	public void openHome(Context context){
		HashMap<String,Object> params = new HashMap<>();
		// The static screenshot path is read at call time and passed as img.
		params.put("img", CommunityHomePage.sCachedScreenshotPath);
		// Fully qualified because it targets a different class also named CommunitySite, not this
		// one.
		SiteLauncher.popup(context,app.site2.CommunitySite.class,params,0);
	}
}
