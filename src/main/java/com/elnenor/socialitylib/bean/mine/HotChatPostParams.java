package com.elnenor.socialitylib.bean.mine;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The hot chat topics to save: texts the user wrote, and the ids of topics picked from the list.
 */
public class HotChatPostParams implements Serializable {
    public ArrayList<String> private_topic_list;
    public ArrayList<Integer> common_topic_ids;
}
