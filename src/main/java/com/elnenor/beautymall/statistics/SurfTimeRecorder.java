/*
 * Keeps, per topic id, the time a topic page was last left, so the browsing report can include it.
 */
package com.elnenor.beautymall.statistics;

import java.util.HashMap;
import java.util.Map;

/**
 * 专题页最近一次离开的时间（按专题 id），浏览统计上报时带上
 */
public class SurfTimeRecorder {

    private static final SurfTimeRecorder INSTANCE = new SurfTimeRecorder();

    /**
     * Only touched inside the synchronized methods, which makes record and getLeaveTime safe to
     * call from different threads.
     */
    private final Map<Long, Long> leaveTimes = new HashMap<>();

    public static SurfTimeRecorder getInstance() {
        return INSTANCE;
    }

    private SurfTimeRecorder() {
    }

    /** 记下离开专题的时间 */
    public synchronized void record(long topicId, long time) {
        // Overwrites any earlier time for the same topic.
        leaveTimes.put(topicId, time);
    }

    /** 上次离开专题的时间，没有离开过时为 0 */
    public synchronized long getLeaveTime(long topicId) {
        Long time = leaveTimes.get(topicId);
        // A topic that was never recorded gives 0.
        return time == null ? 0 : time;
    }
}
