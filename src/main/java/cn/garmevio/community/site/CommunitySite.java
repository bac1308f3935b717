/*
 * A site, made with 0, whose page is a new CommunityEntryPage tied to it for each createPage call.
 */
package cn.garmevio.community.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;

/**
 * 主应用页面里进入社区的入口：带着作品（itemOpenShare + path/type/content）时打开社区的发布页，
 * 否则打开社区（好友页）
 */
public class CommunitySite extends BaseSite {

	public CommunitySite() {
		super(0);
	}

	@Override
	public KeyHandlingPage createPage(Context context) {
		return new CommunityEntryPage(context, this);
	}
}
