/*
 * Holds a user search result: a total and a list of DetailUserInfo entries, each with profile
 * strings, follow-state detail, idents and a Ui text.
 */
package com.velrivex.common.bean.search;

import com.velrivex.common.bean.BaseInfo;

import java.util.ArrayList;

public class SearchUserResultInfo extends BaseInfo {
	public UserData user;

	public static class UserData {
		public int total;
		public ArrayList<DetailUserInfo> data;
	}

	/**
	 * Non-static inner class: each instance needs an enclosing SearchUserResultInfo and is created
	 * as result.new DetailUserInfo(); even code in the static UserData needs such an instance to
	 * make one.
	 */
	public class DetailUserInfo {
		public String user_id;
		public String follow_state;
		public FollowStateDetail follow_state_detail;
		public String avatar;
		public String nickname;
		public String sex;
		public String signature;
		public int is_vip;
		public String level;
		public UserIdents user_idents;
		public Ui ui;
	}

	/**
	 * Same fields as PopularUserInfo.FollowStateDetail but a separate type, so values must be
	 * copied field by field between them.
	 */
	public static class FollowStateDetail {
		public String state;
		public int state_seq;
		public String state_text;
		public String destate;
		public String destate_text;
		public String explain;
	}

	/**
	 * Also non-static, so the same enclosing-instance rule applies. It is distinct from
	 * com.velrivex.common.bean.UserIdents.
	 */
	public class UserIdents {
		public int kol;
	}

	public static class Ui {
		public String text;
	}
}
