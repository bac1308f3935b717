/*
 * Renders the replies of a discussion thread as list rows, each row a ThreadPostItem view tree
 * built in code rather than from a layout file. The host hands the adapter a reply list and two
 * listener interfaces. getView recycles rows and calls setData to bind a ThreadReplyInfo into the
 * row's views. Like taps update the row at once, then send an increment or decrement request on a
 * background thread and post the result back through the adapter's Handler. A per-row bindSeq
 * counter lets late avatar loads and like results tell whether the row still shows the reply they
 * started for.
 */
package com.velrivex.common.threaddetail.threadreply;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velrivex.common.network.LikeApi;
import com.velrivex.common.bean.ArticleCmtInfo;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.UserInfo;
import com.velrivex.common.bean.circle.ThreadReplyInfo;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.minepage.ta.TaZoneActivity;
import com.velrivex.common.emoji.SmileyParser;
import com.velrivex.common.friendpage.BitmapUtil;
import com.velrivex.ctrls.CommentListView;
import com.velrivex.utils.BitmapUtils;
import com.velrivex.utils.ToastUtils;
import com.velrivex.utils.ViewUtils;
import com.velrivex.utils.image.ImageRequest;
import com.velrivex.utils.image.ResourceCallback;
import com.garnefen.circle.LoginChecker;
import com.garnefen.circle.UserUtils;

import res.circle.values.ColorRes;
import res.circle.values.DimenRes;
import res.circle.values.DrawableIds;
import res.circle.values.EventType;
import res.circle.values.IdRes2;
import res.circle.values.LayoutIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ThreadPostAdapter extends BaseAdapter {

    /**
     * Created in the constructor, so it posts to the looper of the thread that built the adapter;
     * like results are delivered there.
     */
    private Handler handler = null;
    /**
     * Held by reference, not copied, so changes the host makes to this list show after
     * notifyDataSetChanged.
     */
    private List<ThreadReplyInfo> replyList;
    private Context context;
    private ContentLongClickListener contentLongClickListener;
    private ReplyClickListener replyClickListener;
    private CommentListView commentListView;
    private ProgressDialog progressDialog;

    public ThreadPostAdapter(Context context, List<ThreadReplyInfo> replyList) {
        this.context = context;
        this.replyList = replyList;
        this.handler = new Handler();

        progressDialog = new ProgressDialog(context);
        progressDialog.setIcon(DrawableIds.progressbar_anim_dark);
        progressDialog.setCancelable(true);
        progressDialog.setMessage("请稍后.....");
    }

    /**
     * Drops both host listeners so rows stop calling back into the host. Rows read
     * replyClickListener from this field at click time, so they stop at once. A row's
     * contentLongClickListener is its own copy, so rows already bound keep theirs until getView
     * binds them again.
     */
    public void clear() {
        contentLongClickListener = null;
        replyClickListener = null;
        if (commentListView != null)
            commentListView.clear();
    }

    public void setContentLongClickListener(ContentLongClickListener contentLongClickListener) {
        this.contentLongClickListener = contentLongClickListener;
    }

    public void setReplyClickListener(ReplyClickListener replyClickListener) {
        this.replyClickListener = replyClickListener;
    }

    @Override
    public int getCount() {
        return replyList != null ? replyList.size() : 0;
    }

    @Override
    public Object getItem(int arg0) {
        return replyList != null ? replyList.get(arg0) : null;
    }

    @Override
    public long getItemId(int arg0) {
        // The position doubles as the id, so ids are stable only while the list order does not
        // change.
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a ThreadPostItem can be reused. Any other recycled view is replaced by a freshly
        // built row.
        if (convertView == null || !(convertView instanceof ThreadPostItem)) {
            convertView = new ThreadPostItem(context);
        }
        ThreadReplyInfo itemInfo = replyList.get(position);

        final ThreadPostItem topicItem = (ThreadPostItem) convertView;
        topicItem.setData(itemInfo, position);
        // The listener is only pushed when set, so a recycled row keeps whatever listener it had
        // before.
        if (contentLongClickListener != null) {
            topicItem.setOnContentLongClickListener(contentLongClickListener);
        }
        return convertView;
    }

    /**
     * One list row, built in code: avatar, name, sex icon, time, comment and like buttons, then
     * text, images, a divider and a block of inline comments. Besides the views, it holds the
     * bound reply, the like count shown, whether the reply is liked, and whether a like request is
     * in flight.
     */
    public class ThreadPostItem extends LinearLayout {

        public MultiImageView imagesView;
        private CommentListView commentList;
        private ImageView likeButton, commentButton;
        public ImageView avatarView, sexView;
        public TextView nameView, timeView, contentView;
        private TextView gotoCommentView;
        TextView likeCountView;
        private View lineView;
        private ThreadReplyInfo replyInfo;
        private ContentLongClickListener contentLongClickListener;
        private LinearLayout commentContainer;
        /**
         * The count on screen. It can run one ahead of or behind replyInfo.like_count while a
         * request is in flight.
         */
        private int likeCount;
        boolean liked = false;
        /**
         * True from a like tap until its result arrives, or until setData binds another reply.
         * While true, the click handler ignores further like taps.
         */
        boolean pendingLike;
        /**
         * Raised on every new binding. Async work captures it at start and acts on the views only
         * if it still matches, so a recycled row is never painted with another reply's avatar or
         * like result.
         */
        private int bindSeq;
        private ImageView kolIcon;

        public ThreadPostItem(Context context) {
            super(context);
            // clickListener is a field initializer, so it has already run by this point, after
            // super() and before initViews. That is why it is non-null when initViews attaches it
            // to the buttons.
            initViews(context);
        }

        // The divider is shown only when the reply has comments
        private void updateLineVisibility(int mDataB, int commentCount) {
            if (commentCount > 0) {
                lineView.setVisibility(View.VISIBLE);
            } else {
                lineView.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Called only for the reply still bound. On success it writes the new state into the
         * model, so a later rebind of the same reply shows it. Example: count 5 and not liked; the
         * tap shows 6, then success stores is_like 1 and like_count "6". On failure,
         * updateLikeState(!flag) reverts the early update, e.g. 6 back to 5, and restores the
         * icon.
         */
        private void onLikeResult(int code, String msg, boolean flag) {
            pendingLike = false;
            if (code == 0) {
                if (flag) {
                    replyInfo.actions.is_like = 1;
                } else {
                    replyInfo.actions.is_like = 0;
                }
                replyInfo.like_count = String.valueOf(likeCount);
                // liked changes only here, after the server answers. Between the tap and the
                // answer, further taps on the button are ignored.
                this.liked = flag;
            } else {
                ToastUtils.show(getContext(), msg, 0, 0);
                updateLikeState(!flag);
            }
        }

        /**
         * Builds the whole row once per view. setData later only fills it. The RelativeLayout
         * stacks user block, text, images, divider and comments with BELOW rules, and those rules
         * need the ids set on each anchor view.
         */
        private void initViews(final Context context) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            RelativeLayout itemContainer = new RelativeLayout(context);
            itemContainer.setBackgroundColor(Color.WHITE);
            addView(itemContainer, lp);
            // A long press anywhere on the row reports the bound reply to the listener. The fourth
            // argument is true when the reply's author id differs from the current user's id.
            // Returning false leaves the press unconsumed.
            itemContainer.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // Nothing is reported before the first setData, since replyInfo is still null.
                    if (replyInfo == null) {
                        return false;
                    }
                    if (contentLongClickListener != null) {
                        contentLongClickListener.onContentLongClick(replyInfo.thread_id, replyInfo.content_text, replyInfo.actions.can_del == 1, !(replyInfo.user_info.user_id.equals(UserUtils.getUserId(getContext()))));
                    }
                    return false;
                }
            });

            RelativeLayout.LayoutParams userWarpLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            userWarpLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            RelativeLayout userContainer = new RelativeLayout(context);
            userContainer.setId(IdRes2.circle_replay_topic_usercontainer);
            int left = ViewUtils.dp(28);
            int top = ViewUtils.dp(50);
            int right = ViewUtils.dp(20);
            int bottom = ViewUtils.dp(20);
            userContainer.setPadding(left, top, right, bottom);//28 50 20 20
            itemContainer.addView(userContainer, userWarpLp);

            RelativeLayout.LayoutParams userInfoLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            LinearLayout userInfoContainer = new LinearLayout(context);
            userInfoContainer.setOrientation(LinearLayout.HORIZONTAL);
            userContainer.addView(userInfoContainer, userInfoLp);

            LinearLayout.LayoutParams avatarIconparams = new LinearLayout.LayoutParams(ViewUtils.dp(70), ViewUtils.dp(70));
            FrameLayout avatarIconContainer = new FrameLayout(context);
            userInfoContainer.addView(avatarIconContainer, avatarIconparams);

            FrameLayout.LayoutParams avatarParams = new FrameLayout.LayoutParams(ViewUtils.dp(68), ViewUtils.dp(68));
            avatarView = new ImageView(context);
            avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            avatarIconContainer.addView(avatarView, avatarParams);
            avatarView.setOnClickListener(clickListener);

            FrameLayout.LayoutParams kolIconParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            kolIconParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;

            // The badge sits over the avatar's bottom-right corner. setData shows or hides it per
            // reply.
            kolIcon = new ImageView(context);
            kolIcon.setImageResource(DrawableIds.master_round_icon);

            avatarIconContainer.addView(kolIcon, kolIconParams);


            LinearLayout.LayoutParams userInfoContentParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            userInfoContentParams.gravity = Gravity.CENTER_VERTICAL;
            RelativeLayout contentContainer = new RelativeLayout(context);
            contentContainer.setPadding(ViewUtils.dp(18), 0, 0, 0);
            userInfoContainer.addView(contentContainer, userInfoContentParams);

            RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            nameView = new TextView(context);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getResources().getDimension(DimenRes.name_size));
            nameView.setSingleLine(true);
            nameView.setEllipsize(TextUtils.TruncateAt.END);
            nameView.setMaxWidth(ViewUtils.dp(350));
            nameView.setTextColor(Color.BLACK);
            nameView.getPaint().setFakeBoldText(true);
            nameView.setId(IdRes2.thread_post_adapter_name);
            contentContainer.addView(nameView, nameParams);

            nameParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            nameParams.leftMargin = ViewUtils.dp(6);
            nameParams.topMargin = ViewUtils.dp(5);
            nameParams.addRule(RelativeLayout.RIGHT_OF, nameView.getId());
            sexView = new ImageView(context);
            contentContainer.addView(sexView, nameParams);

            nameParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            nameParams.addRule(RelativeLayout.BELOW, nameView.getId());
            nameParams.topMargin = ViewUtils.dp(6);
            timeView = new TextView(context);
            timeView.setTextColor(0xFF898989);
            timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            contentContainer.addView(timeView, nameParams);

            // Holds the comment button, the like button and the count, pinned to the right of the
            // name block.
            RelativeLayout.LayoutParams likeBtnParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            likeBtnParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            likeBtnParam.addRule(RelativeLayout.CENTER_VERTICAL);
            LinearLayout likeBtnsContainer = new LinearLayout(context);
            likeBtnsContainer.setOrientation(LinearLayout.HORIZONTAL);
            likeBtnsContainer.setGravity(Gravity.CENTER_VERTICAL);
            contentContainer.addView(likeBtnsContainer, likeBtnParam);

            LinearLayout.LayoutParams commentButtonParam = new LinearLayout.LayoutParams(ViewUtils.dp(40), ViewUtils.dp(40));
            commentButtonParam.rightMargin = ViewUtils.dp(54);
            commentButton = new ImageView(context);
            commentButton.setImageResource(DrawableIds.all_comment_icon_selector);
            commentButton.setOnClickListener(clickListener);
            likeBtnsContainer.addView(commentButton, commentButtonParam);

            LinearLayout.LayoutParams likeBtnParams = new LinearLayout.LayoutParams(ViewUtils.dp(40), ViewUtils.dp(40));
            likeBtnParams.rightMargin = ViewUtils.dp(6);
            likeButton = new ImageView(context);
            likeButton.setImageResource(DrawableIds.zan_mini_dark_selector);
            likeButton.setOnClickListener(clickListener);
            likeBtnsContainer.addView(likeButton, likeBtnParams);

            LinearLayout.LayoutParams likecountParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            likeCountView = new TextView(context);
            likeCountView.setTextColor(0xFF666666);
            likeCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            likeBtnsContainer.addView(likeCountView, likecountParam);


            /**
             *    内容
             */
            RelativeLayout.LayoutParams contentLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The left margin lines the text up with the name column rather than the avatar.
            contentLp.setMargins(ViewUtils.dp(115), 0, ViewUtils.dp(30), ViewUtils.dp(0));
            contentLp.addRule(RelativeLayout.BELOW, userContainer.getId());
            contentLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            contentView = new TextView(context);
            contentView.setTextColor(0xFF515151);
            contentView.setId(IdRes2.circle_replay_topic_tv_content);
            contentView.setLineSpacing(ViewUtils.dp(10), 1.0f);
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            itemContainer.addView(contentView, contentLp);
            /***********图片容器***********/
            RelativeLayout.LayoutParams imagesLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            imagesLp.addRule(RelativeLayout.BELOW, contentView.getId());
            imagesLp.setMargins(ViewUtils.dp(116), ViewUtils.dp(22), ViewUtils.dp(20), 6);
            imagesView = new MultiImageView(getContext());
            imagesView.setId(IdRes2.circle_replay_topic_webview);
            itemContainer.addView(imagesView, imagesLp);

            RelativeLayout.LayoutParams lineLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ViewUtils.dp(1));
            lineLp.leftMargin = ViewUtils.dp(115);
            lineLp.rightMargin = ViewUtils.dp(28);
            lineLp.topMargin = ViewUtils.dp(34);
            lineLp.bottomMargin = ViewUtils.dp(22);
            lineLp.addRule(RelativeLayout.BELOW, imagesView.getId());
            lineView = new View(context);
            lineView.setId(IdRes2.circle_replay_topic_line);
            lineView.setBackgroundColor(0xFFEFEFEF);
            // Starts hidden; updateLineVisibility decides per reply. INVISIBLE keeps its margins,
            // so the comment block below keeps its spacing.
            lineView.setVisibility(View.INVISIBLE);
            itemContainer.addView(lineView, lineLp);
            /***********评论布局***********/

            RelativeLayout.LayoutParams commetnContParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            commetnContParams.addRule(RelativeLayout.BELOW, lineView.getId());
            commetnContParams.leftMargin = ViewUtils.dpToPx(95);
            // Inflated with no parent, so the layout's own root params are dropped and
            // commetnContParams decides its placement.
            commentContainer = (LinearLayout) LayoutInflater.from(context).inflate(LayoutIds.thread_main_detailinfo_comment_layout, null);
            itemContainer.addView(commentContainer, commetnContParams);

            gotoCommentView = (TextView) commentContainer.findViewById(IdRes2.goto_comment);
            commentList = (CommentListView) commentContainer.findViewById(IdRes2.commentList);

            commentList.setReplyTextColor(context.getResources().getColor(ColorRes.comment_replay_text));
            // Tapping an inline comment first requires login, then opens the thread through
            // onCommentClick.
            commentList.setOnItemClickListener(new CommentListView.OnItemClickListener() {
                @Override
                public void onItemClick(ArticleCmtInfo info) {
                    if (LoginChecker.checkLogin(getContext(), EventType.圈子首页_圈子主页_帖子主页_单层楼_点评论)) {
                        ThreadPostItem.this.onCommentClick(info);
                    }

                }
            });
            gotoCommentView.setOnClickListener(clickListener);
        }

        /**
         * Clears the old picture and shows the placeholder background first, so a recycled row
         * never flashes the previous user's avatar. The request bypasses the cache and asks for
         * 200x200. The result is rounded and applied only if bindSeq is unchanged. If setData ran
         * in between, the bitmap is dropped.
         */
        private void loadAvatar(final ImageView view, String iconUrl) {
            final int seq = bindSeq;
            view.setImageBitmap(null);
            view.setBackgroundResource(DrawableIds.notice_user_img_bg);
            if (!TextUtils.isEmpty(iconUrl)) {
                ImageRequest req = ImageRequest.with(getContext());
                req.load(iconUrl);
                req.skipCache();
                req.size(200, 200);
                req.into(new ResourceCallback<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap) {
                        if (bitmap != null && seq == bindSeq) {
                            Bitmap rounded = BitmapUtil.toRoundBitmap(bitmap);
                            view.setImageBitmap(rounded);
                        }
                    }
                });
            } else {
                view.setBackgroundResource(DrawableIds.notice_user_img_bg);
            }

        }

        /**
         * Builds a ThreadReplyInfo from the comment, but only the thread id goes on, in a map to
         * ActivityLoader with the given screen key. A null comment does nothing.
         */
        private void onCommentClick(ArticleCmtInfo ami) {
            if (ami != null) {
                ThreadReplyInfo _info = new ThreadReplyInfo();
                _info.thread_id = this.replyInfo.thread_id;
                _info.post_id = ami.art_id;
                _info.quan_id = "0";
                if (_info.user_info == null) {
                    _info.user_info = new UserInfo();
                }
                _info.user_info.user_id = ami.user_id;
                _info.user_info.nickname = ami.nickname;

                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("thread_id", _info.thread_id);
                ActivityLoader.startActivity(getContext(), "1280113", map);
            }

        }

        private void openUserZone(UserInfo userInfo) {
            ViewUtils.hideKeyboard(getContext());
            TaZoneActivity.start(getContext(), userInfo);
        }

        /**
         * One listener serves the comment button, the "view all comments" text, the avatar and the
         * like button, told apart by view identity.
         */
        private OnClickListener clickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both the comment button and the "view all" text require login and then hand the
                // whole bound reply to the adapter's replyClickListener.
                if (v == gotoCommentView || v == commentButton) {//跳转到评论
                    ViewUtils.hideKeyboard(getContext());
                    if (LoginChecker.checkLogin(getContext(), EventType.圈子首页_圈子主页_帖子主页_单层楼_点评论)) {
                        if (replyClickListener != null && replyInfo != null) {
                            replyClickListener.onReplyClick(replyInfo);
                        }
                    }
                } else if (v == avatarView) {//用户头像点击事件
                    if (replyInfo != null) {
                        openUserZone(replyInfo.user_info);
                    }
                }
                else if (v==likeButton)
                {
                    // Drops taps while a request is in flight, so one reply never has an increment
                    // and a decrement racing each other.
                    if (pendingLike) {
                        return;
                    }
                    // liked is the confirmed state, not the icon. A tap on a liked reply sends a
                    // decrement, otherwise an increment. Both require login first.
                    if (liked) {
                        if (LoginChecker.checkLogin(getContext(), EventType.圈子首页_圈子主页_帖子主页_单层楼_点赞)) {
                            // Order matters here: the count is updated before cancelLike captures
                            // likeCount. The captured value is the new count, which
                            // deliverLikeResult stores if the row has been rebound.
                            pendingLike = true;
                            updateLikeState(false);
                            cancelLike(replyInfo.thread_id);
                            // Scales 1.0 to 1.2 around the center for 300 ms, then once in
                            // reverse, so the button pops and returns to size over 600 ms.
                            ScaleAnimation animation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);// 创建缩放动画对象
                            animation.setDuration(300);
                            animation.setRepeatCount(1);
                            animation.setRepeatMode(Animation.REVERSE);
                            animation.setInterpolator(new LinearInterpolator());
                            likeButton.startAnimation(animation);
                        }

                    } else {
                        if (LoginChecker.checkLogin(getContext(), EventType.圈子首页_圈子主页_帖子主页_单层楼_点赞)) {
                            pendingLike = true;
                            updateLikeState(true);
                            like(replyInfo.thread_id);
                            ScaleAnimation animation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);// 创建缩放动画对象
                            animation.setDuration(300);
                            animation.setRepeatCount(1);
                            animation.setRepeatMode(Animation.REVERSE);
                            animation.setInterpolator(new LinearInterpolator());
                            likeButton.startAnimation(animation);
                        }
                    }
                }
            }
        };

        /**
         * Routes a like result by binding. If the row still shows the reply, onLikeResult updates
         * the views. If it was rebound, a success is written straight into the captured model, so
         * the reply shows right when scrolled back. A failure is dropped, since only the views
         * were changed early and they now show another reply.
         */
        private void deliverLikeResult(int seq, ThreadReplyInfo info, int count, int code, String msg, boolean flag) {
            if (seq == bindSeq) {
                onLikeResult(code, msg, flag);
            } else if (code == 0) {
                info.actions.is_like = flag ? 1 : 0;
                info.like_count = String.valueOf(count);
            }
        }

        /**
         * Captures the binding, the reply and the updated count on the main thread before
         * starting. The network call runs on a new thread, and its result is handed back through
         * the adapter's handler so views are only touched on the main thread.
         */
        private void cancelLike(final String threadId) {
            final int seq = bindSeq;
            final ThreadReplyInfo info = replyInfo;
            final int count = likeCount;
            (new Thread(new Runnable() {
                public void run() {
                    JSONObject data = new JSONObject();
                    try {
                        data.put("thread_id", threadId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    final BaseModel model = LikeApi.decrementThreadLike(getContext(), data);

                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            // A missing model, data or status counts as failure with code -1 and a
                            // fixed message. Only code 0 counts as success.
                            if (model != null && model.getData() != null && model.getData().getStatus() != null) {
                                deliverLikeResult(seq, info, count, model.getData().getStatus().getCode(), model.getData().getStatus().getMsg(), false);
                            } else {
                                deliverLikeResult(seq, info, count, -1, "取消点赞失败", false);
                            }
                                }
                    });
                }
            })).start();
        }

        /**
         * Mirrors cancelLike with the increment call and flag true, capturing the already
         * increased count.
         */
        private void like(final String threadId) {
            final int seq = bindSeq;
            final ThreadReplyInfo info = replyInfo;
            final int count = likeCount;
            (new Thread(new Runnable() {
                public void run() {
                    JSONObject data = new JSONObject();
                    try {
                        data.put("thread_id", threadId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    final BaseModel model = LikeApi.incrementThreadLike(getContext(), data);

                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (model != null && model.getData() != null && model.getData().getStatus() != null) {
                                deliverLikeResult(seq, info, count, model.getData().getStatus().getCode(), model.getData().getStatus().getMsg(), true);
                            } else {
                                deliverLikeResult(seq, info, count, -1, "点赞失败", true);
                            }
                                }
                    });
                }
            })).start();
        }

        /**
         * Moves the shown count by one and swaps the icon. It never touches the model or liked;
         * those change only in onLikeResult. Example: from 1, false gives 0, which hides the count
         * and sets its text to "0". From 0, true gives 1, shown.
         */
        public void updateLikeState(boolean flag) {
            if (flag) {
                likeCount += 1;
                likeCountView.setText("" + likeCount);
                likeCountView.setVisibility(View.VISIBLE);
                likeButton.setImageResource(DrawableIds.zan_mini_icon);
            } else {
                --likeCount;
                if (likeCount > 0) {
                    likeCountView.setText("" + likeCount);
                    likeCountView.setVisibility(View.VISIBLE);
                } else {
                    likeCountView.setText("" + 0);
                    likeCountView.setVisibility(View.INVISIBLE);
                }
                likeButton.setImageResource(DrawableIds.zan_mini_dark_selector);
            }
        }

        /**
         * Binding the same reply object again returns early. That keeps a pending like, its count
         * and its animation intact when getView rebinds a row that still shows the same reply. A
         * null reply also leaves the row as it was.
         */
        public void setData(ThreadReplyInfo replyInfo, int position) {
            if (replyInfo == null || this.replyInfo == replyInfo) {
                Log.i("xyztag", "info == listInfo return");
                return;
            }

            this.replyInfo = replyInfo;
            // Bumping the sequence first makes any avatar load or like result still pending for
            // the previous reply stale before new work starts.
            bindSeq++;
            // The new reply starts with no request in flight. A result for the old one goes
            // through the stale branch of deliverLikeResult.
            pendingLike = false;
            loadAvatar(avatarView, replyInfo.user_info.avatar);
            nameView.setText(replyInfo.user_info.nickname);
            contentView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(replyInfo.content_text) && !TextUtils.isEmpty(replyInfo.content_text.trim())) {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(new SmileyParser(ThreadPostAdapter.this.context).replaceEmoji(replyInfo.content_text, 32));
            }

            if (replyInfo.actions.is_like == 1) {
                liked = true;
                likeButton.setImageResource(DrawableIds.zan_mini_icon);
            } else {
                liked = false;
                likeButton.setImageResource(DrawableIds.zan_mini_dark_selector);
            }
            // An empty like_count means 0. Otherwise the trimmed text must parse, e.g. " 12 "
            // gives 12.
            likeCount = TextUtils.isEmpty(replyInfo.like_count) ? 0 : Integer.parseInt(replyInfo.like_count.trim());

            if (likeCount > 0) {
                likeCountView.setText("" + likeCount);
                likeCountView.setVisibility(View.VISIBLE);
            } else {
                likeCountView.setVisibility(View.INVISIBLE);
                likeCountView.setText("" + 0);
            }

            // post_count must parse as an integer here and again below. The text shows only when
            // the number is above zero.
            if (Integer.parseInt(replyInfo.post_count) > 0) {
                gotoCommentView.setText("查看所有" + replyInfo.post_count + "条评论");
            }




            updateLineVisibility(likeCount, Integer.parseInt(replyInfo.post_count));

            // Only an exact match with the male label gives the male icon. Every other value gets
            // the female icon.
            if (replyInfo.user_info.sex.equals("男")) {
                sexView.setImageResource(DrawableIds.user_male_icon);
            } else {
                sexView.setImageResource(DrawableIds.user_female_icon);
            }
            timeView.setText(replyInfo.add_time);
            commentContainer.setVisibility(View.GONE);
            commentList.setVisibility(View.GONE);

            if (replyInfo.reply_list != null && replyInfo.reply_list.data.size() > 0) {
                commentContainer.setVisibility(View.VISIBLE);
                commentList.setVisibility(View.VISIBLE);
                commentList.setDatas(replyInfo.reply_list.data);
            }
            // "View all comments" shows only when the server marks more comments with more == 1,
            // whatever post_count says.
            if (replyInfo.reply_list!=null&&replyInfo.reply_list.more==1)
            {
                gotoCommentView.setVisibility(View.VISIBLE);
            }
            else
            {
                gotoCommentView.setVisibility(View.GONE);
            }

            // kol 0 hides the badge and 1 shows it. Other values leave its visibility as it was.
            int isMasker = replyInfo.user_info.user_idents.kol;
            if (isMasker==0)
            {
                kolIcon.setVisibility(INVISIBLE);
            }
            else if (isMasker==1)
            {
                kolIcon.setVisibility(VISIBLE);
            }
            // The image block is cleared and hidden first, so a reply without images shows nothing
            // from the previous binding.
            imagesView.removeAllViews();
            imagesView.setVisibility(View.GONE);
            if (replyInfo.img != null && replyInfo.img.size() > 0) {
                imagesView.setVisibility(View.VISIBLE);
                List<String> list = new ArrayList<>();
                // A single image uses the 640 variant and its own width and height when both are
                // positive, so it keeps its shape. Otherwise every image's source URL is listed at
                // wrap-content size.
                if ("1".equals(replyInfo.img_count) && replyInfo.first_img != null) {//只有一张图按照原比例显示
                    list.add(replyInfo.first_img.l640);
                    if (replyInfo.first_img.width>0&&replyInfo.first_img.height>0)
                    {
                        imagesView.setImageSize(replyInfo.first_img.width,replyInfo.first_img.height);
                    }
                    else
                    {
                        imagesView.setImageSize(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
                    }

                } else {
                    imagesView.setImageSize(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
                    for (int i = 0; i < replyInfo.img.size(); i++) {
                        list.add(replyInfo.img.get(i).source);
                    }
                }
                imagesView.setList(list);
                //点击图片放大
                imagesView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                    @Override
                    public void onItemClick(MultiImageView multiImageView, ImageView imageView, int pos) {
                        ViewUtils.hideKeyboard(getContext());
                        if (replyInfo.img != null && replyInfo.img.size() > 0) {
                            String[] urls = new String[replyInfo.img.size()];
                            for (int i = 0; i < replyInfo.img.size(); i++) {
                                urls[i] = replyInfo.img.get(i).source;
                            }
                            ViewUtils.showImagePreview(getContext(), urls, pos, true);
                        }
                    }
                });
            }
        }

        public void setOnContentLongClickListener(ContentLongClickListener contentLongClickListener) {
            this.contentLongClickListener = contentLongClickListener;
        }
    }

    public interface ContentLongClickListener {
        public void onContentLongClick(String thread_id, String content_text, boolean canDel, boolean isMine);
    }

    public interface ReplyClickListener {
        public void onReplyClick(ThreadReplyInfo replyInfo);
    }
}
