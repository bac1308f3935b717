/*
 * Re-exposes R.styleable tables for the custom controls, one group per control. Each int[] is the
 * attribute array passed to obtainStyledAttributes. The plain ints that follow it are positions
 * inside that array, used with TypedArray getters, not attribute ids themselves. Each field is
 * assigned straight from R.styleable, so the arrays are the same objects R holds, and every value
 * matches R's.
 */
package app.res2;

import cn.garmevio.interphoto2.R;

/**
 * Attribute tables of the community controls, as R.styleable gives them.
 */
public final class StyleableRes {

    /**
     * Private, so the class serves only as a holder of constants and is never instantiated.
     */
    private StyleableRes() {
    }

    /**
     * The table for ArcProgressBar; the six ints after it index into this array.
     */
    public static final int[] ArcProgressBar = R.styleable.ArcProgressBar;
    /**
     * The fields are listed in their own order; each value comes from R, so the order here doesn't
     * change any index.
     */
    public static final int ArcProgressBar_arc_textsize = R.styleable.ArcProgressBar_arc_textsize;
    public static final int ArcProgressBar_arc_textcolor = R.styleable.ArcProgressBar_arc_textcolor;
    public static final int ArcProgressBar_arc_text = R.styleable.ArcProgressBar_arc_text;
    public static final int ArcProgressBar_arc_strokeWidth = R.styleable.ArcProgressBar_arc_strokeWidth;
    public static final int ArcProgressBar_arc_radius = R.styleable.ArcProgressBar_arc_radius;
    public static final int ArcProgressBar_arc_backgroudcolor = R.styleable.ArcProgressBar_arc_backgroudcolor;
    /**
     * The CommentListView table, with its four indexes after it.
     */
    public static final int[] CommentListView = R.styleable.CommentListView;
    public static final int CommentListView_replay_textcolor = R.styleable.CommentListView_replay_textcolor;
    public static final int CommentListView_item_selector_color = R.styleable.CommentListView_item_selector_color;
    public static final int CommentListView_item_color = R.styleable.CommentListView_item_color;
    public static final int CommentListView_cmtColor = R.styleable.CommentListView_cmtColor;
    /**
     * The CustomFollowButton table; the cfg_ and cfb_ indexes below all belong to this single
     * array.
     */
    public static final int[] CustomFollowButton = R.styleable.CustomFollowButton;
    public static final int CustomFollowButton_cfg_img_visible = R.styleable.CustomFollowButton_cfg_img_visible;
    public static final int CustomFollowButton_cfg_followed_text_color = R.styleable.CustomFollowButton_cfg_followed_text_color;
    public static final int CustomFollowButton_cfb_text_size = R.styleable.CustomFollowButton_cfb_text_size;
    public static final int CustomFollowButton_cfb_text_color = R.styleable.CustomFollowButton_cfb_text_color;
    public static final int CustomFollowButton_cfb_text = R.styleable.CustomFollowButton_cfb_text;
    public static final int CustomFollowButton_cfb_img_text_interval = R.styleable.CustomFollowButton_cfb_img_text_interval;
    public static final int CustomFollowButton_cfb_img = R.styleable.CustomFollowButton_cfb_img;
    public static final int CustomFollowButton_cfb_followed_bg = R.styleable.CustomFollowButton_cfb_followed_bg;
    /**
     * The CustomImageTextGroup table, with ten indexes into it.
     */
    public static final int[] CustomImageTextGroup = R.styleable.CustomImageTextGroup;
    public static final int CustomImageTextGroup_civg_text_max_line = R.styleable.CustomImageTextGroup_civg_text_max_line;
    public static final int CustomImageTextGroup_civg_text_color = R.styleable.CustomImageTextGroup_civg_text_color;
    public static final int CustomImageTextGroup_civg_single_img_width = R.styleable.CustomImageTextGroup_civg_single_img_width;
    public static final int CustomImageTextGroup_civg_single_img_height = R.styleable.CustomImageTextGroup_civg_single_img_height;
    public static final int CustomImageTextGroup_civg_oval = R.styleable.CustomImageTextGroup_civg_oval;
    public static final int CustomImageTextGroup_civg_img_interval = R.styleable.CustomImageTextGroup_civg_img_interval;
    public static final int CustomImageTextGroup_civg_corner_radius = R.styleable.CustomImageTextGroup_civg_corner_radius;
    public static final int CustomImageTextGroup_civg_border_width = R.styleable.CustomImageTextGroup_civg_border_width;
    public static final int CustomImageTextGroup_civg_border_color = R.styleable.CustomImageTextGroup_civg_border_color;
    public static final int CustomImageTextGroup_civg_text_img_interval = R.styleable.CustomImageTextGroup_civg_text_img_interval;
    /**
     * The CustomTabLayout table; tab_Mode and tab_Gravity keep the capitalisation of their R
     * names, which callers must match.
     */
    public static final int[] CustomTabLayout = R.styleable.CustomTabLayout;
    public static final int CustomTabLayout_tab_Mode = R.styleable.CustomTabLayout_tab_Mode;
    public static final int CustomTabLayout_tab_Gravity = R.styleable.CustomTabLayout_tab_Gravity;
    public static final int CustomTabLayout_tabTextSize = R.styleable.CustomTabLayout_tabTextSize;
    public static final int CustomTabLayout_tabTextColor = R.styleable.CustomTabLayout_tabTextColor;
    public static final int CustomTabLayout_tabSelectTextColor = R.styleable.CustomTabLayout_tabSelectTextColor;
    public static final int CustomTabLayout_tabSelectTextBold = R.styleable.CustomTabLayout_tabSelectTextBold;
    public static final int CustomTabLayout_tabIndicatorWidth = R.styleable.CustomTabLayout_tabIndicatorWidth;
    public static final int CustomTabLayout_tabIndicatorHeight = R.styleable.CustomTabLayout_tabIndicatorHeight;
    public static final int CustomTabLayout_tabIndicatorColor = R.styleable.CustomTabLayout_tabIndicatorColor;
    public static final int CustomTabLayout_tabIndicatorAndTextDistance = R.styleable.CustomTabLayout_tabIndicatorAndTextDistance;
    /**
     * GradientTextView's table with its two colour indexes.
     */
    public static final int[] GradientTextView = R.styleable.GradientTextView;
    public static final int GradientTextView_textColor1 = R.styleable.GradientTextView_textColor1;
    public static final int GradientTextView_textColor2 = R.styleable.GradientTextView_textColor2;
    /**
     * REditText's table with its two colour indexes.
     */
    public static final int[] REditText = R.styleable.REditText;
    public static final int REditText_object_foreground_color = R.styleable.REditText_object_foreground_color;
    public static final int REditText_object_background_color = R.styleable.REditText_object_background_color;
    /**
     * RoundedImageView's table; the general corner_radius and the four per-corner radii are
     * separate indexes in one array.
     */
    public static final int[] RoundedImageView = R.styleable.RoundedImageView;
    public static final int RoundedImageView_round_type = R.styleable.RoundedImageView_round_type;
    public static final int RoundedImageView_rightTop_corner_radius = R.styleable.RoundedImageView_rightTop_corner_radius;
    public static final int RoundedImageView_rightBottom_corner_radius = R.styleable.RoundedImageView_rightBottom_corner_radius;
    public static final int RoundedImageView_leftTop_corner_radius = R.styleable.RoundedImageView_leftTop_corner_radius;
    public static final int RoundedImageView_leftBottom_corner_radius = R.styleable.RoundedImageView_leftBottom_corner_radius;
    public static final int RoundedImageView_corner_radius = R.styleable.RoundedImageView_corner_radius;
    public static final int RoundedImageView_border_width = R.styleable.RoundedImageView_border_width;
    public static final int RoundedImageView_border_color = R.styleable.RoundedImageView_border_color;
    /**
     * Same values as LocationHelper's RoundImageView pair, since both read
     * R.styleable.RoundImageView.
     */
    public static final int[] RoundImageView = R.styleable.RoundImageView;
    public static final int RoundImageView_riv_radius = R.styleable.RoundImageView_riv_radius;
}
