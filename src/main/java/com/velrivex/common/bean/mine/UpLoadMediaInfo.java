package com.velrivex.common.bean.mine;

import com.velrivex.common.bean.BaseInfo;

/**
 * A picture the user uploads for the profile: its local file, its url once uploaded and its size.
 */
public class UpLoadMediaInfo extends BaseInfo {
    public String img_url;
    public String local_img_url;
    public boolean isAvatar;
    public int publish_show;
    public int state;
    public int width;
    public int height;
}
