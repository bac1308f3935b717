package com.velrivex.common;

import com.velrivex.common.bean.OpusListInfo;

import java.util.List;
import com.velrivex.common.bean.BaseInfo;

/**
 * One page of the recommendation flow: entries that CommonUtils.parseOpusList turns into works, and the page time.
 */
public class MeetOpusList extends BaseInfo {
    public List<OpusListInfo> list;
    public String time;
}
