/*
 * Wraps one topic's detail record: follow state as an int, article and choice counts as strings,
 * plus share data.
 */
package com.velrivex.common.bean.topic;

import com.velrivex.common.bean.ShareInfo;

import java.io.Serializable;

public class TopicDetail implements Serializable {

    public Detail detail;

    public static class Detail {

        /**
         * Stored as an int flag; counts such as article_num below are strings and must be parsed
         * before any arithmetic.
         */
        public int is_followed;
        public String summary;
        public String topic_id;
        public String article_num;
        public String choice_num;
        public ShareInfo share_info_web;

    }
}
