/*
 * Topic search record; tag_id is a String but topic_id an int, and isCustomTag defaults to false.
 */
package com.velrivex.common.bean.search;

import com.velrivex.common.bean.BaseInfo;

public class SearchTopicData extends BaseInfo {
	public String tag_id;
	public String cate;
	public String title;
	public int is_hot;
	public int topic_type;
	public String art_num;
	public String add_time;
	public int topic_id;

	public boolean isCustomTag;
}
