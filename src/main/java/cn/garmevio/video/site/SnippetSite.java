/*
 * Site with id 54 that builds SnippetEditPage and returns toward a record site. Which site class
 * it returns to can be set through the record_site launch param.
 */
package cn.garmevio.video.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.record.site.RecordSite;
import cn.garmevio.video.snippet.SnippetEditPage;

import java.util.HashMap;

public class SnippetSite extends BaseSite
{
	public SnippetSite()
	{
		super(54);
	}

	@Override
	public KeyHandlingPage createPage(Context context)
	{
		return new SnippetEditPage(context, this);
	}

	public void openRecord(Context context, HashMap<String, Object> params){
		Class record;
		// The record_site value must be a Class, or the cast throws; a null value under that key
		// is used as is.
		if(this.params != null && this.params.containsKey("record_site")) {
			record = (Class) this.params.get("record_site");
		} else { // 默认情况
			// With no params or no record_site key, it falls back to RecordSite.
			record = RecordSite.class;
		}
		// Returns to the chosen record site with the caller's params and 1.
		SiteLauncher.backTo(context, record, params, 1);
	}

	public void openRecordDefault(Context context){
		// Goes back one page with null params and 1.
		SiteLauncher.back(context,null,1);
	}
}
