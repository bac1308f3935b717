/*
 * The viewer's blocked users, held in the imshield list; each entry has a user id, nickname, icon,
 * sex and signature, all as strings.
 */
package com.velrivex.common.bean.mine;

import com.velrivex.common.bean.BaseInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * The users the viewer blocked.
 */
public class BlockListInfo extends BaseInfo {
    public ArrayList<BlockUserInfo> imshield;

    public static class BlockUserInfo extends BaseInfo {
        public String user_id;
        public String nickname;
        public String user_icon;
        public String sex;
        public String signature;
    }
}
