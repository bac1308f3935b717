package com.velrivex.common.bean.news;

import com.velrivex.common.bean.BaseInfo;

import java.io.Serializable;

/**
 * Java serialization of this object also writes latest_system_notice and private_message_notice,
 * so their classes must be serializable whenever those fields are non-null.
 */
public class NoticeCountData implements Serializable {


	/**
	 * unread : 0
	 * latest_system_notice : {"notice_id":"","content":"","add_time":""}
	 * quan_unread : 0
	 * show_unread : 0 --农场
	 * art_unread : 0 --原创
	 * follow_art_unread : 0 --关注
	 * cupid : 0--丘比特
	 * circle_unread : 0
	 * circle_notice_unread : 0
	 * quan_msg_unread : 0
	 * like_unread : 0
	 * reply_unread : 0
	 * visitor_unread : 0
	 * friend_action_unread : 0
	 * friend_action_msg_count : 5
	 * system_unread : 0
	 * dar_apply_unread : 0
	 * new_fans_unread : 0 --新增关注
	 */
	/**
	 * unread : 3895
	 * uid :
	 * quan_unread : 1
	 * show_unread : 58
	 * art_unread : 16
	 * follow_art_unread : 0
	 * circle_unread : 0
	 * circle_notice_unread : 0
	 * like_unread : 2
	 * reply_unread : 71
	 * visitor_unread : 0
	 * friend_action_unread : 854
	 * system_unread : 0
	 * cupid : 0
	 * pop_mission_unread : 0
	 * quan_msg_unread : 0
	 * action_status : 0
	 * latest_system_notice : {"notice_id":"","content":"","add_time":""}
	 * private_message_notice : {"is_show":0,"unread_count":0,"private_message_uri":""}
	 */

	public String uid;
	public int unread;
	public int quan_unread;
	public int show_unread;
	public int art_unread;
	public int follow_art_unread;
	public int circle_unread;
	public int circle_notice_unread;
	public int like_unread;
	public int reply_unread;
	public int visitor_unread;
	public int friend_action_unread;
	/**
	 * The only count held as a String; the example value is 5. Parse it before comparing.
	 */
	public String friend_action_msg_count;
	public int system_unread;
	public int cupid;
	public int pop_mission_unread;
	public int quan_msg_unread;
	public int action_status;
	public LatestSystemNoticeBean latest_system_notice;
	public PrivateMessage private_message_notice;
	public int new_fans_unread;
	public int dar_apply_unread;//大神认证状

	/**
	 * Checks only the total unread count. With unread 0 and reply_unread 71, this still returns
	 * true.
	 */
	public boolean isNoticeEmpty(){
		return unread == 0;
	}

	public static class PrivateMessage extends BaseInfo{


		/**
		 * is_show : 0
		 * unread_count : 0
		 * private_message_uri :
		 */

		public int is_show;
		public int unread_count;
		/**
		 * The example names this key private_message_uri, while the field is message_uri.
		 */
		public String message_uri;
	}
	
	public static class LatestHelperNoticeBean extends BaseInfo {

		/**
		 * notice_id : 
		 * content : 
		 * add_time : 
		 */

		public String notice_id;
		public String content;
		public String add_time;
	}

	public static class LatestSystemNoticeBean extends BaseInfo {

		/**
		 * notice_id :
		 * content : 
		 * add_time : 
		 */

		public String notice_id;
		public String content;
		public String add_time;
	}
}
