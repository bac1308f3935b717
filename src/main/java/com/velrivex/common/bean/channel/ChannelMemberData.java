/*
 * Wraps a channel's member list as UserInfo entries.
 */
package com.velrivex.common.bean.channel;

import com.velrivex.common.bean.UserInfo;

import java.util.List;

public class ChannelMemberData {

    public List<UserInfo> list; // 频道成员
}
