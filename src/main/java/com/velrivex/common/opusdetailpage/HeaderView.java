/*
 * Builds, in code, the header of a work's detail list, fills it from an ArticleDetailData and
 * forwards every tap to an ArticleCommentView. setData fills the whole header, while setLikeData
 * and setCmtData refresh only the like bar or the comment block. All three replace the stored
 * data, which the click handlers read later. Every handler does nothing until a listener is set,
 * and those that read the work also wait until the data holds an article. Comment rows are rebuilt
 * on each comment update and never reused.
 */
package com.velrivex.common.opusdetailpage;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.interphoto2.R;

import com.velrivex.common.bean.ArticleCmtInfo;
import com.velrivex.common.bean.ArticleDetailData;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.opusdetailpage.listener.ArticleCommentView;
import com.velrivex.ctrls.CustomFollowButton;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.image.ImageRequestBuilder;

import java.util.List;

/**
 * Header of a work's detail list: the author with the follow button, the cover, the text, the like
 * bar and the latest comments. Taps go to the page through ArticleCommentView.
 */
public class HeaderView extends LinearLayout {

    /**
     * At most this many comments are listed here; the rest open in the comment list.
     */
    private static final int MAX_COMMENTS = 3;

    private final ImageView avatarView;
    private final TextView nicknameText;
    private final CustomFollowButton followButton;
    private final ImageView coverView;
    private final TextView contentText;
    private final ImageView likeIcon;
    private final TextView likeCountText;
    private final TextView cmtCountText;
    private final TextView addCmtText;
    /**
     * Holds one TextView per shown comment; setCmtData empties it and adds up to MAX_COMMENTS new
     * rows each time.
     */
    private final LinearLayout cmtLayout;
    private final TextView moreCmtText;

    private ArticleCommentView listener;
    /**
     * Last data passed to any setter, possibly null or without an article; every read of it first
     * goes through isDataReady.
     */
    private ArticleDetailData data;
    private int pageID;

    /**
     * Views are added in the order they appear from top to bottom: author row, cover, text, like
     * row, comment rows, then the link to all comments.
     */
    public HeaderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int pad = CommonUtils.scaleByDensity(16);

        LinearLayout authorRow = new LinearLayout(context);
        authorRow.setOrientation(HORIZONTAL);
        authorRow.setGravity(Gravity.CENTER_VERTICAL);
        authorRow.setPadding(pad, pad, pad, pad);
        avatarView = new ImageView(context);
        authorRow.addView(avatarView, new LayoutParams(CommonUtils.scaleByDensity(40), CommonUtils.scaleByDensity(40)));
        nicknameText = new TextView(context);
        nicknameText.setPadding(pad, 0, pad, 0);
        authorRow.addView(nicknameText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        followButton = new CustomFollowButton(context);
        // Stays hidden until setData sees a follow_state of "none".
        followButton.setVisibility(GONE);
        authorRow.addView(followButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(authorRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        coverView = new ImageView(context);
        // With a wrap_content height, adjustViewBounds lets the cover's height follow the loaded
        // image's aspect ratio.
        coverView.setAdjustViewBounds(true);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        contentText = new TextView(context);
        contentText.setPadding(pad, pad, pad, 0);
        addView(contentText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout likeRow = new LinearLayout(context);
        likeRow.setOrientation(HORIZONTAL);
        likeRow.setGravity(Gravity.CENTER_VERTICAL);
        likeRow.setPadding(pad, pad, pad, pad);
        likeIcon = new ImageView(context);
        likeRow.addView(likeIcon, new LayoutParams(CommonUtils.scaleByDensity(24), CommonUtils.scaleByDensity(24)));
        likeCountText = new TextView(context);
        likeCountText.setPadding(CommonUtils.scaleByDensity(6), 0, pad, 0);
        likeRow.addView(likeCountText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        cmtCountText = new TextView(context);
        likeRow.addView(cmtCountText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addCmtText = new TextView(context);
        addCmtText.setText(R.string.opus_detail_add_comment);
        likeRow.addView(addCmtText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(likeRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        cmtLayout = new LinearLayout(context);
        cmtLayout.setOrientation(VERTICAL);
        cmtLayout.setPadding(pad, 0, pad, 0);
        addView(cmtLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        moreCmtText = new TextView(context);
        moreCmtText.setPadding(pad, pad / 2, pad, pad);
        // Hidden until setCmtData finds more comments than it lists.
        moreCmtText.setVisibility(GONE);
        addView(moreCmtText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Wired last, after every final view field is assigned, because the handlers reference
        // them.
        initListeners(context);
    }

    private void initListeners(Context context) {
        // Plays the button's follow animation and hands the author's user_id to
        // listener.showToast; with no listener or no article the tap does nothing.
        followButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && isDataReady()) {
                    followButton.playFollowAnimation();
                    listener.showToast(data.article.user_id);
                }
            }
        });
        // The like button likes an unliked work and takes the like back from a liked one.
        OnClickListener likeClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && isDataReady()) {
                    // Passes the opposite of the current like state; the like bar itself changes
                    // only when the page later calls setLikeData or refreshLikeBar.
                    listener.setCommentEnabled(!isLiked());
                }
            }
        };
        likeIcon.setOnClickListener(likeClick);
        likeCountText.setOnClickListener(likeClick);
        // Unlike the like and follow taps, the comment taps below need only a listener, not data.
        cmtCountText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.showCommentInput();
                }
            }
        });
        moreCmtText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.hideCommentInput();
                }
            }
        });
        addCmtText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.scrollToTop();
                }
            }
        });
        // A double tap on the cover plays the like animation; the page sends the like.
        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on the down event makes the cover's touch listener claim the
                // gesture; otherwise the cover would not receive the later events and onDoubleTap
                // would never fire.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null && isDataReady()) {
                    // Scales the like icon from 1 to 1.4 and back on both axes over 300 ms; the
                    // set is given to listener.startAnimation before it is started here.
                    AnimatorSet animator = new AnimatorSet();
                    animator.playTogether(ObjectAnimator.ofFloat(likeIcon, "scaleX", 1f, 1.4f, 1f),
                            ObjectAnimator.ofFloat(likeIcon, "scaleY", 1f, 1.4f, 1f));
                    animator.setDuration(300);
                    listener.startAnimation(animator);
                    animator.start();
                }
                // The double tap counts as consumed even when no listener or data lets the
                // animation play.
                return true;
            }
        });
        coverView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the cover gets this detector; taps elsewhere in the header use the click
                // listeners above.
                return detector.onTouchEvent(event);
            }
        });
    }

    public void setOnOpusDetailHeaderListener(ArticleCommentView listener) {
        this.listener = listener;
    }

    public void setPageID(int pageID) {
        this.pageID = pageID;
    }

    public CustomFollowButton getCustomFollowButton() {
        return followButton;
    }

    /**
     * The data is stored even when it has no article, so later taps see it; in that case the views
     * keep what an earlier call drew.
     */
    public void setData(ArticleDetailData data) {
        this.data = data;
        if (!isDataReady()) {
            return;
        }
        ArticleDetailInfo article = data.article;
        if (article.user_info != null) {
            nicknameText.setText(article.user_info.nickname);
            // Images load only for non-empty URLs, so an empty avatar or cover URL leaves whatever
            // the view showed before.
            if (!TextUtils.isEmpty(article.user_info.avatar)) {
                ImageRequestBuilder.with(getContext()).load2(article.user_info.avatar).circleCrop().into(avatarView);
            }
        }
        // The follow button shows only while the viewer does not follow the author.
        if ("none".equals(article.follow_state)) {
            followButton.setFollowState(1);
            followButton.setVisibility(VISIBLE);
        } else {
            followButton.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(article.cover_img_url)) {
            ImageRequestBuilder.with(getContext()).load2(article.cover_img_url).into(coverView);
        }
        contentText.setText(article.content);
        // Empty content hides the text view so it leaves no padded gap.
        contentText.setVisibility(TextUtils.isEmpty(article.content) ? GONE : VISIBLE);
        setLikeData(data);
        setCmtData(data);
    }

    /**
     * Replaces the stored data too, so a later like tap reads the like state from this object.
     */
    public void setLikeData(ArticleDetailData data) {
        this.data = data;
        refreshLikeBar();
    }

    /**
     * Draws the like icon and count from the data last set.
     */
    public void refreshLikeBar() {
        if (!isDataReady()) {
            return;
        }
        // The icon follows actions.is_like: 1 means liked, any other value or missing actions
        // means unliked.
        likeIcon.setImageResource(isLiked() ? R.drawable.zan_anim_22 : R.drawable.opus_detail_unliked);
        ArticleDetailInfo.StatsBean stats = data.article.stats;
        // A missing stats object or like_count shows "0".
        likeCountText.setText(stats != null && stats.like_count != null ? stats.like_count : "0");
    }

    public void setCmtData(ArticleDetailData data) {
        this.data = data;
        if (!isDataReady()) {
            return;
        }
        // The count shown comes from stats.cmt_count, not from the length of cmt_list, and is 0
        // when stats is missing.
        int cmtCount = data.article.stats != null ? data.article.stats.cmt_count : 0;
        cmtCountText.setText(String.valueOf(cmtCount));
        cmtLayout.removeAllViews();
        List<ArticleCmtInfo> list = data.cmt_list;
        // For example a cmt_count of 5 with 4 comments in the list shows 3 rows and the link to
        // all 5; a cmt_count of 2 with 2 listed shows both rows and hides the link. A null list
        // shows no rows.
        int shown = list == null ? 0 : Math.min(MAX_COMMENTS, list.size());
        for (int i = 0; i < shown; i++) {
            cmtLayout.addView(buildCommentRow(list.get(i), i));
        }
        moreCmtText.setText(getResources().getString(R.string.opus_detail_all_comments, cmtCount));
        moreCmtText.setVisibility(cmtCount > shown ? VISIBLE : GONE);
    }

    private View buildCommentRow(final ArticleCmtInfo info, final int position) {
        final TextView row = new TextView(getContext());
        row.setPadding(0, CommonUtils.scaleByDensity(4), 0, CommonUtils.scaleByDensity(4));
        // A null nickname becomes an empty name rather than the text "null" in the formatted row.
        String name = info.nickname != null ? info.nickname : "";
        // A reply names the comment it answers only when that comment has a non-empty nickname;
        // otherwise it is shown as a plain comment.
        if (info.to_cmt_info != null && !TextUtils.isEmpty(info.to_cmt_info.nickname)) {
            row.setText(getResources().getString(R.string.opus_detail_reply_comment, name, info.to_cmt_info.nickname, info.content));
        } else {
            row.setText(getResources().getString(R.string.opus_detail_comment, name, info.content));
        }
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped row and its index in cmt_list are passed along with the comment.
                if (listener != null) {
                    listener.showReplyMenu(row, info, position);
                }
            }
        });
        row.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.showCommentMenu(row, info, position);
                }
                // Returning true consumes the long press, so the click handler does not also run
                // when the finger lifts.
                return true;
            }
        });
        return row;
    }

    private boolean isDataReady() {
        return data != null && data.article != null;
    }

    /**
     * Reads data.article without checks, so callers test isDataReady first.
     */
    private boolean isLiked() {
        return data.article.actions != null && data.article.actions.is_like == 1;
    }
}
