/*
 * Profile data for a user's page: basic details plus follow and fan counts, with code and msg from
 * the request.
 */
package com.velrivex.common.mypage;

import com.velrivex.common.serverapi.PageDataInfo;

/**
 * 个人页资料：自己或某人的基本资料和关注、粉丝数，code/msg 为请求的结果状态。
 */
public class MyInfo extends PageDataInfo.ResultMessage {
    public String user_id;
    public String nickname;
    public String avatar;
    public String signature;
    public String sex;
    public String location_name;
    public int fans_num;
    public int friend_num;
}
