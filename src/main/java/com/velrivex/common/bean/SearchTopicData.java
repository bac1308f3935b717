/*
 * Holds one topic's fields as public values, with counts and times kept as strings.
 */
package com.velrivex.common.bean;

public class SearchTopicData {
	public int topic_id;
	public boolean isCustomTag;//自定义心标签
	public String tag_id;
	public String title;//话题名称
	public String add_time;//话题创建时间
	public String art_num;// 帖子数量
}
