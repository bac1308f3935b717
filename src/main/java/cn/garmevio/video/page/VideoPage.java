package cn.garmevio.video.page;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

/**
 * Parent of the video editor's pages: a page shown over the editor, closed by its site.
 * While backEnabled is false (e.g. during an animation or a task) the pages ignore the back key.
 */
public abstract class VideoPage extends IPage
{
	protected BaseSite site;
	protected boolean backEnabled = true;
	protected boolean mUiEnabled = true;

	public VideoPage(Context context, BaseSite site)
	{
		super(context, site);
		this.site = site;
	}

	/** Sets up the editor's action bar for this page; each page fills in its buttons. */
	public void setUpActionBar()
	{
	}

	public void setupActionBar()
	{
		setUpActionBar();
	}

	public void initActionBar()
	{
		setupActionBar();
	}
}
