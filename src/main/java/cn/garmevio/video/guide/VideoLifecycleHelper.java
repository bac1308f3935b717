package cn.garmevio.video.guide;

import android.app.Activity;
import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;

/**
 * (Minimal version written by part start: only the resume hook that every framework activity
 * calls, BaseFwActivity.onResume. Part video-edit owns this class, the film page of FilmSite, and
 * writes the page and what the hook does for it.)
 */
public abstract class VideoLifecycleHelper extends KeyHandlingPage
{
	// shared (part camera): the page type that the record sites test the next page against.
	public VideoLifecycleHelper(Context context, BaseSite site)
	{
		super(context, site);
	}

	/**
	 * Called when a framework activity resumes; no video page acts on it yet.
	 */
	public static void onActivityResume(Activity activity)
	{
	}
}
