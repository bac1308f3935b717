package cn.garmevio.video.guide;

import android.app.Activity;

/**
 * (Minimal version written by part start: only the resume hook that every framework activity
 * calls, BaseFwActivity.onResume. Part video-edit owns this class, the film page of FilmSite, and
 * writes the page and what the hook does for it.)
 */
public class VideoLifecycleHelper
{
	/**
	 * Called when a framework activity resumes; no video page acts on it yet.
	 */
	public static void onActivityResume(Activity activity)
	{
	}
}
