package res.circle.values;

import cn.garmevio.interphoto2.R;

/**
 * The view ids of the circle pages by name: each value is the id resource of that name.
 */
public final class IdRes2 {
    public static final int circle_replay_topic_line = R.id.circle_replay_topic_line;
    public static final int circle_replay_topic_tv_content = R.id.circle_replay_topic_tv_content;
    public static final int circle_replay_topic_usercontainer = R.id.circle_replay_topic_usercontainer;
    public static final int circle_replay_topic_webview = R.id.circle_replay_topic_webview;
    public static final int commentList = R.id.commentList;
    public static final int goto_comment = R.id.goto_comment;
    public static final int thread_post_adapter_name = R.id.thread_post_adapter_name;
}
