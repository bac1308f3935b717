/*
 * Public-field record for one user entry in a list: profile strings, follow_state, a UserIdents
 * object, SDK_AP and an int is_vip.
 */
package com.velrivex.common.bean.mine;

import com.velrivex.common.bean.UserIdents;

public class FollowListInfo {
	public String user_id;
	public String nickname;
	public String avatar;
	public String sex;
	public String signature;
	public String user_level;
	public String follow_state;
	public UserIdents user_idents;
	public String SDK_AP;
	public int is_vip;
}
