package com.velrivex.common.bean.circle;

import com.velrivex.common.bean.BaseInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of a thread's replies.
 */
public class ThreadReplyData extends BaseInfo {
    public ArrayList<ThreadReplyInfo> post_thread_list;
}
