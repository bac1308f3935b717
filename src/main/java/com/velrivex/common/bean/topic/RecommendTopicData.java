/*
 * Groups topic suggestions into four lists. User topics and recommended topics are plain strings,
 * hot topics are detailed entries, and recommended tags reuse search topic data.
 */
package com.velrivex.common.bean.topic;

import com.velrivex.common.bean.search.SearchTopicData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecommendTopicData implements Serializable {

    public ArrayList<String> user_topic;
    public ArrayList<RecommendatedTopic> hot_topic;
    public ArrayList<String> recommend_topic;
    public List<SearchTopicData> recommend_tag;


    /**
     * The article count art_num is kept as a string, and is_recommend is an int flag rather than a
     * boolean.
     */
    public static class RecommendatedTopic {

        public String title;
        public String tag_id;
        public String location;
        public String art_num;
        public int is_recommend;
    }
}
