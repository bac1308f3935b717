/*
 * Site for the video album list that builds a VideoAlbumPage and sends the user back, forward to
 * film editing, or to drafts. openVideoEdit merges this site's launch params into the outgoing
 * map, so subclasses overriding it must keep or replace that merge.
 */
package cn.garmevio.video.site;

import android.content.Context;
import android.view.View;

import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.utils.PageTransitions;
import cn.garmevio.video.draft.site.DraftSite;
import cn.garmevio.video.videoAlbum.VideoAlbumPage;

import java.util.HashMap;

public class AlbumListSite extends BaseSite
{
	public AlbumListSite()
	{
		// Default id 36; subclasses use it unless they call the int constructor.
		super(36);
	}

	public AlbumListSite(int siteID)
	{
		super(siteID);
	}

	@Override
	public KeyHandlingPage createPage(Context context)
	{
		return new VideoAlbumPage(context, this);
	}

	public void openAlbumPage(Context context, HashMap<String, Object> params){
		// Goes back with PageTransitions type 1 at the shared default duration; the transition
		// listener is passed on unchanged.
		SiteLauncher.backAnimated(context, params, new AnimatorHolder()
		{
			@Override
			public void animate(View outView, View inView, final AnimatorListener listener)
			{
				PageTransitions.playTransition(1, outView, inView,
						PageTransitions.getDuration(), listener);
			}
		});
	}

	public void openAlbumDefault(Context context)
	{
		// Null params means the previous page gets no data.
		openAlbumPage(context,null);
	}

	public void openVideoEdit(Context context, HashMap<String, Object> params){
		if(this.params != null) {
			// Merged after the caller's entries, so this site's launch params win on equal keys;
			// params must be non-null because put follows unconditionally.
			params.putAll(this.params);
		}
		// Put last, so from_album is always true even if merged params held another value.
		params.put("from_album",true);
		SiteLauncher.open(context, FilmSite.class, params, 1);
	}

	public void openVideoInfo(Context context){
		// Opens DraftSite with no params.
		SiteLauncher.open(context, DraftSite.class, null, 1);
	}

}
