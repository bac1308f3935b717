package res.circle.values;

import cn.garmevio.interphoto2.R;

/**
 * The colours of the circle pages by name: each value is the colour resource of that name.
 */
public final class ColorRes {
    public static final int comment_replay_text = R.color.comment_replay_text;
}
