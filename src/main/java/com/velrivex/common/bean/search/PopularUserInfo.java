package com.velrivex.common.bean.search;

import com.velrivex.common.bean.BaseInfo;

import java.util.ArrayList;

/**
 * Inside this file, UserInfo and UserIdents refer to the nested classes below, not to
 * com.velrivex.common.bean types of the same names.
 */
public class PopularUserInfo extends BaseInfo {
	public String title;
	public String topic;
	public String uri;
	public ArrayList<UserInfoSet> list;

	public static class UserInfoSet {
		public String title;
		public String view_all_uri;
		public ArrayList<UserInfoWithFollowState> user_list;
	}

	public static class UserInfoWithFollowState {
		public String follow_state;
		public FollowStateDetail follow_state_detail;
		public UserInfo user_info;
		public UiText ui;
	}

	public static class UiText {
		public String text;
	}

	public static class FollowStateDetail {
		public String state;
		/**
		 * The numeric state_seq sits beside the text state. Keep both in step when building these
		 * by hand.
		 */
		public int state_seq;
		public String state_text;
		public String destate;
		public String destate_text;
		public String explain;
	}

	/**
	 * Distinct from com.velrivex.common.bean.UserInfo. Importing both requires qualifying one of
	 * them.
	 */
	public static class UserInfo {
		public String user_id;
		public String nickname;
		public String avatar;
		public String signature;
		public String sex;
		public String location_name;
		public UserIdents user_idents;
		public int is_vip;
	}

	public static class UserIdents {
		public int kol;
		public String kol_remark;
	}
}
