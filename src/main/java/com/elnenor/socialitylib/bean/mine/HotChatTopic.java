/*
 * Bean for one hot chat topic: its id, text and private flag.
 */
package com.elnenor.socialitylib.bean.mine;

import java.io.Serializable;

public class HotChatTopic implements Serializable {
    public String topic_id;
    public String topic_content;
    public String is_private; //"1" 用户自定义
}
