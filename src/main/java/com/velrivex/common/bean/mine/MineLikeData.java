package com.velrivex.common.bean.mine;

import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.BaseInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of the works the user liked.
 */
public class MineLikeData extends BaseInfo {
    public boolean is_love;
    public String min_time;
    public List<ArticleDetailInfo> list;
}
