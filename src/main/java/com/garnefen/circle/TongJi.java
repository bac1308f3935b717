/*
 * Static wrapper that sends analytics events to ThirdPartyStat, using a Context stored by
 * init_TongJi. Before init_TongJi, and after closeTongji, every call does nothing.
 */
package com.garnefen.circle;

import android.content.Context;

import com.velrivex.common.statistics.ThirdPartyStat;

public class TongJi {
    private static Context mcontext = null;

    public static void init_TongJi(Context context) {
        mcontext = context;
    }

    public static void closeTongji() {
        mcontext = null;
    }

    /**
     * 埋点统计使用次数
     * @param resStringId
     */
    public static void add_using_count_id(int resStringId) {
        if (null != mcontext) {
            // The event key is the text of the string resource; an empty string skips the event.
            String key = mcontext.getString(resStringId);
            if (key == null || key.equals(""))
                return;
            // Plain counts are sent with an empty label.
            ThirdPartyStat.onEvent(mcontext, key, "");
        }
    }

    public static void add_using_id_count(String key) {
        if (null != mcontext) {
            if (null == key || null == key || key.equals(""))
                return;
            ThirdPartyStat.onEvent(mcontext, key, "");
        }
    }

    /**
     * 埋点统计使用分布
     * @param key
     * @param label
     */
    public static void add_using_dt(String key, String label) {
        if (null != mcontext) {
            if (null == key || null == key || key.equals(""))
                return;
            // The label is passed through as is and may be null.
            ThirdPartyStat.onEvent(mcontext, key, label);
        }
    }

}
