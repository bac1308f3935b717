/*
 * Wraps a list of ListBean entries, each bundling a timestamp, text fields, an int action_type and
 * lists of UserInfo, TopicInfo and ArticleDetailInfo. The outer list and every inner list are null
 * until set; setters store the given list and getters return that same list, so changes made
 * through a returned list show up in this object.
 */
package com.velrivex.common.bean.news;

import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.TopicInfo;
import com.velrivex.common.bean.UserInfo;

import java.util.List;

public class DynamicBean {

	private List<ListBean> list;


	public List<ListBean> getList() {
		return list;
	}

	public void setList(List<ListBean> list) {
		this.list = list;
	}

	public static class ListBean {

		/**
		 * An int: values above 2147483647 cannot be stored, and an unset entry reads 0.
		 */
		private int timestamp;
		private String time_doc;
		private int action_type;
		private String doc;
		/**
		 * friend_info and user_info share the element type UserInfo, so the compiler cannot catch
		 * one list being passed for the other.
		 */
		private List<UserInfo> friend_info;
		private List<UserInfo> user_info;
		private List<TopicInfo> topic_info;
		private List<ArticleDetailInfo> art_info;
		private String mix_title;
		private String group_title;


		public int getAction_type() {
			return action_type;
		}

		public List<ArticleDetailInfo> getArt_info() {
			return art_info;
		}

		public String getDoc() {
			return doc;
		}

		public List<UserInfo> getFriend_info() {
			return friend_info;
		}

		public String getGroup_title() {
			return group_title;
		}

		public String getMix_title() {
			return mix_title;
		}

		public String getTime_doc() {
			return time_doc;
		}

		public int getTimestamp() {
			return timestamp;
		}

		public List<TopicInfo> getTopic_info() {
			return topic_info;
		}

		public List<UserInfo> getUser_info() {
			return user_info;
		}

		public void setAction_type(int action_type) {
			this.action_type = action_type;
		}

		public void setArt_info(List<ArticleDetailInfo> art_info) {
			this.art_info = art_info;
		}

		public void setDoc(String doc) {
			this.doc = doc;
		}

		public void setFriend_info(List<UserInfo> friend_info) {
			this.friend_info = friend_info;
		}

		/**
		 * The only setter here that returns this, so it can be chained, as in
		 * item.setGroup_title(t).getDoc(); the other setters return void.
		 */
		public ListBean setGroup_title(String group_title) {
			this.group_title = group_title;
			return this;
		}

		public void setMix_title(String mix_title) {
			this.mix_title = mix_title;
		}

		public void setTime_doc(String time_doc) {
			this.time_doc = time_doc;
		}

		public void setTimestamp(int timestamp) {
			this.timestamp = timestamp;
		}

		public void setTopic_info(List<TopicInfo> topic_info) {
			this.topic_info = topic_info;
		}

		public void setUser_info(List<UserInfo> user_info) {
			this.user_info = user_info;
		}


	}


}
