/*
 * A titled list of HotTopic entries, each with a uri, a title, an art_num kept as a String, and an
 * img_arr of HotTopicOpusInfo items.
 */
package com.velrivex.common.bean.search;

import com.velrivex.common.bean.BaseInfo;

import java.util.ArrayList;

public class HotTopicInfo extends BaseInfo {
	public String title;
	public ArrayList<HotTopic> list;

	public static class HotTopic {
		public String uri;
		public String title;
		public String art_num;
		public ArrayList<HotTopicOpusInfo> img_arr;
	}

	public static class HotTopicOpusInfo {
		public String art_id;
		public String cover_img_url;
		public int type;
	}
}
