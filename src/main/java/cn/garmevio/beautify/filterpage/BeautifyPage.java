package cn.garmevio.beautify.filterpage;

import android.content.Context;

import cn.garmevio.beautify.MasterFilterIntroPage;
import cn.garmevio.beautify.site.AlbumSite;
import cn.garmevio.framework.BaseSite;

import java.util.HashMap;

/**
 * The filter master's intro shown over the filter pages (the photo filter page, the video clip's
 * filter bar): MasterFilterIntroPage's page, whose leaving reports the filter ("id", "filter_id")
 * and whether it is still locked ("lock") to its AlbumSite's onResult.
 */
public class BeautifyPage extends MasterFilterIntroPage
{
	private final AlbumSite albumSite;

	public BeautifyPage(Context context, BaseSite site)
	{
		super(context, site);
		albumSite = (AlbumSite) site;
	}

	@Override
	public void onBack()
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", filter_id);
		params.put("filter_id", filter_id);
		params.put("lock", m_lock);
		albumSite.onResult(params, getContext());
	}

	/**
	 * Leaves the intro as back does.
	 */
	public void dismiss()
	{
		onBack();
	}
}
