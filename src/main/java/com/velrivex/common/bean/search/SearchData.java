package com.velrivex.common.bean.search;

import com.velrivex.common.bean.BaseInfo;
import com.velrivex.common.bean.UserInfo;

import java.util.ArrayList;

public class SearchData extends BaseInfo {
	public UserData user;

	public static class UserData {
		public int total;
		/**
		 * Uses com.velrivex.common.bean.UserInfo, not the nested type in PopularUserInfo.
		 */
		public ArrayList<UserInfo> data;
	}
}
