/*
 * Renders a list of thread replies as code-built rows showing the author's avatar, name, sex icon
 * and time, the reply text, its images, a like toggle and nested comments. getView reuses or
 * creates ReplyItemView rows and binds each to its reply; bind does nothing when the same reply
 * object is bound again. A like tap updates the row's count at once, calls LikeApi on a background
 * thread, and posts the result through the adapter's Handler to onLikeResult, which either writes
 * it into the model or reverts the display. Long presses and "view all comments" taps go to
 * listeners set by the owner, and release drops them.
 */
package com.velrivex.common.threaddetail.threadreply;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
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

import app.res2.ColorRes;
import app.res2.DrawableIds;
import app.res2.EventIds;
import app.res2.LayoutRes;
import app.res2.ResDimen;
import app.res2.ViewIds;

import com.velrivex.common.bean.ArticleCmtInfo;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.UserInfo;
import com.velrivex.common.bean.circle.ThreadReplyInfo;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.minepage.ta.TaZoneActivity;
import com.velrivex.common.network.LikeApi;
import com.velrivex.ctrls.CommentListView;
import com.velrivex.utils.ShareCardRenderer;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.ToastDialogs;
import com.velrivex.utils.image.ImageRequestBuilder;
import com.velrivex.utils.image.SimpleImageCallback;
import com.garnefen.circle.CirclePermission;
import com.garnefen.circle.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ThreadReplyAdapter extends BaseAdapter {
    private Context context;

    /**
     * Held by reference, so changes the caller makes show after notifyDataSetChanged; getCount and
     * getItem tolerate null but getView reads it directly.
     */
    private List<ThreadReplyInfo> replyList;
    private ProgressDialog progressDialog;


    private CommentListView commentListView;

    /**
     * Handler() binds to the Looper of the constructing thread, so the adapter must be built on a
     * thread with a Looper; like results are posted back here.
     */
    private Handler handler = null;

    private OnContentLongClickListener contentLongClickListener;
    private OnReplyClickListener replyClickListener;

    public ThreadReplyAdapter(Context context, List<ThreadReplyInfo> replyList) {
        this.context = context;
        this.replyList = replyList;

        handler = new Handler();
        progressDialog = new ProgressDialog(context);
        // 设置图标
        progressDialog.setIcon(DrawableIds.progressbar_anim_dark);
        // 设置ProgressDialog 是否可以按退回按键取消
        progressDialog.setCancelable(true);
        // 设置ProgressDialog 提示信息
        progressDialog.setMessage("请稍后.....");
    }

    /**
     * Drops both listeners so rows and this adapter stop calling into the owner.
     */
    public void release() {
        contentLongClickListener = null;
        replyClickListener = null;

        if (commentListView != null) {
            commentListView.clear();
        }
    }

    /**
     * 设置内容长按点击监听器
     */
    public void setContentLongClickListener(OnContentLongClickListener contentLongClickListener) {
        this.contentLongClickListener = contentLongClickListener;
    }

    /**
     * 设置回复点击监听器
     */
    public void setReplyClickListener(OnReplyClickListener replyClickListener) {
        this.replyClickListener = replyClickListener;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is never called for it.
        return (replyList != null) ? replyList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return (replyList != null) ? replyList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ReplyItemView replyItemView = null;
        // Only a recycled ReplyItemView is reused; any other view type is replaced with a new row.
        if (convertView == null || !(convertView instanceof ReplyItemView)) {
            replyItemView = new ReplyItemView(context);
        } else {
            replyItemView = (ReplyItemView) convertView;
        }

        ThreadReplyInfo replyInfo = replyList.get(i);
        replyItemView.bind(replyInfo, i);

        // Pushed on every getView, so rows built before the listener was set pick it up on their
        // next bind.
        if (contentLongClickListener != null) {
            replyItemView.setOnContentLongClickListener(contentLongClickListener);
        }

        return replyItemView;
    }

    // 帖子回复内容 Item
    public class ReplyItemView extends LinearLayout {
        /**
         * The reply currently shown; async callbacks compare against it by identity to detect that
         * the row was rebound.
         */
        private ThreadReplyInfo replyInfo;
        // 用户头像
        public ImageView avatarView;
        // 用户姓名
        public TextView nameView;
        // 性别
        public ImageView sexView;
        // 发表时间
        public TextView timeView;
        // 帖子内容
        public TextView contentView;
        // 图片列表
        public MultiImageView imagesView;
        // 点赞
        private ImageView likeButton;
        // 是否已点赞、点赞数目
        boolean liked = false;
        /**
         * Shown only when the count is positive; an unlike to 0 hides it but keeps its space.
         */
        TextView likeCountView;
        private ImageView kolBadge;

        /**
         * Display counter parsed in bind and moved by updateLikeState; the model's like_count is
         * written from it only on success.
         */
        private int likeCount;
        /**
         * Set while a like or unlike request is in flight so further taps are ignored; cleared by
         * a matching result or by binding a new reply.
         */
        boolean requesting;

        private LinearLayout commentLayout;
        private TextView gotoCommentView;// 查看所有的评论

        private CommentListView commentList;

        private View lineView;

        private OnContentLongClickListener contentLongClickListener;

        public ReplyItemView(Context context) {
            super(context);

            initViews(context);
        }

        /**
         * The divider shows only when the reply has comments; INVISIBLE keeps its margins so the
         * comment block below stays in place.
         */
        private void updateLineVisibility(int num, int numReply) {

            if (numReply > 0) {
                lineView.setVisibility(View.VISIBLE);
            } else {
                lineView.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Runs on the Handler's thread. The target and count were captured when the request
         * started, after the optimistic update; for example 4 likes plus a tap gives 5, so a stale
         * row's model gets like_count "5".
         */
        private void onLikeResult(ThreadReplyInfo target, int count, int retCode, String msg, boolean setLike) {
            if (target != replyInfo) {
                // The row was rebound to another reply meanwhile; only the liked reply's model
                // takes the result.
                if (retCode == 0) {
                    target.actions.is_like = setLike ? 1 : 0;
                    target.like_count = String.valueOf(count);
                }
                return;
            }
            // Only the row still showing the liked reply unlocks further taps; a rebind has
            // already reset the flag.
            requesting = false;
            if (retCode == 0) {
                // liked changes only here, so the next tap chooses like or unlike from the
                // server-confirmed state.
                replyInfo.actions.is_like = setLike ? 1 : 0;
                replyInfo.like_count = String.valueOf(likeCount);
                liked = setLike;
            } else {
                // On failure the toast shows the message and the optimistic change is undone,
                // taking 5 back to 4.
                ToastDialogs.showToast(getContext(), msg, 0, 0);
                updateLikeState(!setLike);
            }
        }

        /**
         * Builds the whole row in code; sizes go through scaleByScreenWidth so they scale with
         * screen width.
         */
        private void initViews(Context context) {

            LayoutParams rootParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            RelativeLayout itemLayout = new RelativeLayout(context);
            itemLayout.setBackgroundColor(Color.WHITE);
            this.addView(itemLayout, rootParams);

            itemLayout.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (replyInfo == null) {
                        // Returning false leaves the long press unconsumed, as does the normal
                        // path below.
                        return false;
                    }

                    if (contentLongClickListener != null) {
                        // The post id argument receives thread_id; canDel comes from
                        // actions.can_del, and canRept is true only when the author differs from
                        // the logged-in user, so user_info.user_id must be non-null.
                        contentLongClickListener.onContentLongClick(replyInfo.thread_id, replyInfo.content_text,
                                replyInfo.actions.can_del == 1,
                                !replyInfo.user_info.user_id.equals(UserPrefs.getUserId(getContext())));
                    }

                    return false;
                }
            });


            // 用户头像，名字，发表时间
            RelativeLayout.LayoutParams userContainerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            userContainerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            RelativeLayout userContainer = new RelativeLayout(context);
            // The ids let siblings place themselves with BELOW and RIGHT_OF rules; without them
            // those rules cannot find this view.
            userContainer.setId(ViewIds.circle_replay_topic_usercontainer);
            userContainer.setPadding(CommonUtils.scaleByScreenWidth(28), CommonUtils.scaleByScreenWidth(50), CommonUtils.scaleByScreenWidth(20), CommonUtils.scaleByScreenWidth(20));

            itemLayout.addView(userContainer, userContainerParams);


            RelativeLayout.LayoutParams avatarContainerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            LinearLayout avatarContainer = new LinearLayout(context);
            avatarContainer.setOrientation(LinearLayout.HORIZONTAL);

            userContainer.addView(avatarContainer, avatarContainerParams);


            LinearLayout.LayoutParams frameLayoutParams = new LinearLayout.LayoutParams(CommonUtils.scaleByScreenWidth(70), CommonUtils.scaleByScreenWidth(70));

            FrameLayout frameLayout = new FrameLayout(context);

            avatarContainer.addView(frameLayout, frameLayoutParams);

            FrameLayout.LayoutParams avatarParams = new FrameLayout.LayoutParams(CommonUtils.scaleByScreenWidth(68), CommonUtils.scaleByScreenWidth(68));
            avatarView = new ImageView(context);
            avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            frameLayout.addView(avatarView, avatarParams);
            // One shared listener serves avatar, like button and "view all" link and tells them
            // apart by view identity.
            avatarView.setOnClickListener(clickListener);

            // KOL头
            FrameLayout.LayoutParams kolParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Sits on the avatar's lower right; bind hides or shows it according to the author's
            // kol flag.
            kolParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            kolBadge = new ImageView(context);
            kolBadge.setImageResource(DrawableIds.master_round_icon);
            frameLayout.addView(kolBadge, kolParams);

            // 姓名，性别，时间等
            LinearLayout.LayoutParams userInfoParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            userInfoParams.gravity = Gravity.CENTER_VERTICAL;

            RelativeLayout userInfoContainer = new RelativeLayout(context);
            userInfoContainer.setPadding(CommonUtils.scaleByScreenWidth(18), 0, 0, 0);
            avatarContainer.addView(userInfoContainer, userInfoParams);


            // 用户名
            RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            nameView = new TextView(context);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(ResDimen.name_size));
            nameView.setSingleLine(true);
            nameView.setEllipsize(TextUtils.TruncateAt.END);
            // Capped width with end ellipsis keeps long names from pushing the sex icon out of the
            // row.
            nameView.setMaxWidth(CommonUtils.scaleByScreenWidth(350));
            nameView.setTextColor(0xff000000);
            nameView.getPaint().setFakeBoldText(true);
            nameView.setId(ViewIds.thread_post_adapter_name);

            userInfoContainer.addView(nameView, nameParams);

            // 性别
            RelativeLayout.LayoutParams sexParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            sexParams.leftMargin = CommonUtils.scaleByScreenWidth(6);
            sexParams.topMargin = CommonUtils.scaleByScreenWidth(5);
            // Placed right of the name, so it follows the name's actual width.
            sexParams.addRule(RelativeLayout.RIGHT_OF, nameView.getId());
            sexView = new ImageView(context);

            userInfoContainer.addView(sexView, sexParams);

            // 发表时间
            RelativeLayout.LayoutParams timeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The time sits under the name, forming the second line of the author block.
            timeParams.addRule(RelativeLayout.BELOW, nameView.getId());
            timeParams.topMargin = CommonUtils.scaleByScreenWidth(6);
            timeView = new TextView(context);
            timeView.setTextColor(0xff898989);
            timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);

            userInfoContainer.addView(timeView, timeParams);


            //点赞，点赞数
            RelativeLayout.LayoutParams likeContainerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The like control is pinned to the right edge and vertically centred in the name and
            // time block.
            likeContainerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            likeContainerParams.addRule(RelativeLayout.CENTER_VERTICAL);

            LinearLayout likeLayout = new LinearLayout(context);
            likeLayout.setOrientation(LinearLayout.HORIZONTAL);
            likeLayout.setGravity(Gravity.CENTER_VERTICAL);


            userInfoContainer.addView(likeLayout, likeContainerParams);

            LinearLayout.LayoutParams likeIconParams = new LinearLayout.LayoutParams(CommonUtils.scaleByScreenWidth(40), CommonUtils.scaleByScreenWidth(40));
            likeIconParams.rightMargin = CommonUtils.scaleByScreenWidth(6);

            likeButton = new ImageView(context);
            likeButton.setImageResource(DrawableIds.zan_mini_dark_selector);
            likeButton.setOnClickListener(clickListener);
            likeLayout.addView(likeButton, likeIconParams);

            LinearLayout.LayoutParams likeCountParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            likeCountView = new TextView(context);
            likeCountView.setTextColor(0xff666666);
            likeCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            likeLayout.addView(likeCountView, likeCountParams);


            //内容
            RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The left margin matches the author block's indent: 28 padding plus 70 avatar plus 18
            // padding is 116, and images below use 116.
            contentParams.setMargins(CommonUtils.scaleByScreenWidth(115), 0, CommonUtils.scaleByScreenWidth(30), CommonUtils.scaleByScreenWidth(0));
            contentParams.addRule(RelativeLayout.BELOW, userContainer.getId());
            contentParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            contentView = new TextView(context);
            contentView.setTextColor(0xff515151);
            contentView.setId(ViewIds.circle_replay_topic_tv_content);
            contentView.setLineSpacing(CommonUtils.scaleByScreenWidth(10), 1);
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);


            itemLayout.addView(contentView, contentParams);


            //帖子中的图片
            RelativeLayout.LayoutParams imagesParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            imagesParams.addRule(RelativeLayout.BELOW, contentView.getId());
            imagesParams.setMargins(CommonUtils.scaleByScreenWidth(116), CommonUtils.scaleByScreenWidth(22), CommonUtils.scaleByScreenWidth(20), 6);

            imagesView = new MultiImageView(getContext());
            imagesView.setId(ViewIds.circle_replay_topic_webview);

            itemLayout.addView(imagesView, imagesParams);


            RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.scaleByScreenWidth(1));
            lineParams.leftMargin = CommonUtils.scaleByScreenWidth(115);
            lineParams.rightMargin = CommonUtils.scaleByScreenWidth(28);
            lineParams.topMargin = CommonUtils.scaleByScreenWidth(34);
            lineParams.bottomMargin = CommonUtils.scaleByScreenWidth(22);
            // Chained BELOW the images, which are BELOW the content, which is BELOW the author
            // block; hidden views in this chain still take part in it.
            lineParams.addRule(RelativeLayout.BELOW, imagesView.getId());

            lineView = new View(context);
            lineView.setId(ViewIds.circle_replay_topic_line);
            lineView.setBackgroundColor(0xffefefef);
            // Starts invisible; updateLineVisibility decides on each bind.
            lineView.setVisibility(View.INVISIBLE);

            itemLayout.addView(lineView, lineParams);


            //查看全部回复
            RelativeLayout.LayoutParams commentParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            commentParams.addRule(RelativeLayout.BELOW, lineView.getId());
            commentParams.leftMargin = CommonUtils.scaleByDensity(95);


            // Inflated without a parent, so only the params passed to addView apply to it.
            commentLayout = (LinearLayout) LayoutInflater.from(context).inflate(LayoutRes.thread_main_detailinfo_comment_layout, null);
            itemLayout.addView(commentLayout, commentParams);


            gotoCommentView = (TextView) commentLayout.findViewById(ViewIds.goto_comment);
            commentList = (CommentListView) commentLayout.findViewById(ViewIds.commentList);
            commentList.setReplyTextColor(context.getResources().getColor(ColorRes.comment_replay_text));

            commentList.setOnItemClickListener(new CommentListView.OnItemClickListener() {
                @Override
                public void onItemClick(ArticleCmtInfo item) {
                    // A failed circle permission check drops the comment tap.
                    if (!CirclePermission.isPermitted(getContext(), EventIds.圈子首页_圈子主页_帖子主页_单层楼_点评论)) {
                        return;
                    }

                    onCommentClicked(item);
                }
            });


            gotoCommentView.setOnClickListener(clickListener);
        }

        private void loadAvatar(final ImageView imageView, String avatarUrl) {
            // Captures the reply so a bitmap that arrives after the row was rebound is dropped
            // rather than shown on another author.
            final ThreadReplyInfo target = replyInfo;
            imageView.setImageBitmap(null);
            imageView.setBackgroundResource(DrawableIds.notice_user_img_bg);

            if (!TextUtils.isEmpty(avatarUrl)) {

                ImageRequestBuilder builder = ImageRequestBuilder.with(getContext());
                builder.load2(avatarUrl);
                builder.asBitmap2();
                // Decoded at 200 by 200 and then cut to a circle before display.
                builder.override(200, 200);
                builder.into(new SimpleImageCallback<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap) {
                        if (bitmap != null && target == replyInfo) {
                            Bitmap bmp = ShareCardRenderer.cropToCircle(bitmap);
                            imageView.setImageBitmap(bmp);
                        }
                    }
                });
            } else {
                imageView.setBackgroundResource(DrawableIds.notice_user_img_bg);
            }
        }

        /**
         * Only a non-null comment starts navigation, and the launch carries just the thread id of
         * this row's reply.
         */
        private void onCommentClicked(ArticleCmtInfo item) {

            if (item != null) {
                ThreadReplyInfo info = new ThreadReplyInfo();
                info.thread_id = replyInfo.thread_id;

                info.post_id = item.art_id;
                info.quan_id = "0";
                if (info.user_info == null) {
                    info.user_info = new UserInfo();
                }
                info.user_info.user_id = item.user_id;
                info.user_info.nickname = item.nickname;

                HashMap args = new HashMap<>();
                args.put("thread_id", info.thread_id);
                ActivityLoader.startActivity(getContext(), "1280113", args);
            }
        }

        private void openUserZone(final UserInfo userInfo) {
            // The keyboard is hidden before leaving for the author's zone page.
            CommonUtils.hideKeyboardFromContext(getContext());
            TaZoneActivity.launch(getContext(), userInfo);
        }

        /**
         * A field initializer of the inner class runs before the constructor body, so it is
         * already set when initViews attaches it to views.
         */
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks visibility permission and then hands the reply to the adapter's reply
                // listener, if one is set and a reply is bound.
                if (v == gotoCommentView) {
                    CommonUtils.hideKeyboardFromContext(getContext());

                    if (!CirclePermission.isPermitted(getContext(), EventIds.圈子首页_圈子主页_帖子主页_单层楼_点评论)) {
                        return;
                    }
                    if (replyClickListener != null && replyInfo != null) {
                        replyClickListener.onReplyClick(replyInfo);
                    }

                } else if (v == avatarView) {

                    if (replyInfo != null) {
                        openUserZone(replyInfo.user_info);
                    }
                } else if (v == likeButton) {
                    // Ignores taps until the previous request's result arrives on this row.
                    if (requesting) {
                        return;
                    }
                    // A false value means like, a true value means unlike; both paths check the
                    // same permission event.
                    boolean like = liked;

                    ScaleAnimation sa;
                    LinearInterpolator lir;

                    if (!like) {
                        if (!CirclePermission.isPermitted(getContext(), EventIds.圈子首页_圈子主页_帖子主页_单层楼_点赞)) {
                            return;
                        }
                        // Order matters: the flag blocks repeat taps, the count is moved, and like
                        // then captures the already-moved count for its result.
                        requesting = true;
                        updateLikeState(true);
                        like(replyInfo.thread_id);

                        // Grows the icon to 1.2 times about its centre for 300 ms, then reverses
                        // once, 600 ms in all.
                        sa = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
                                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        sa.setDuration(300);
                        sa.setRepeatCount(1);
                        sa.setRepeatMode(Animation.REVERSE);
                        lir = new LinearInterpolator();
                        sa.setInterpolator(lir);
                        likeButton.startAnimation(sa);
                    } else {
                        if (!CirclePermission.isPermitted(getContext(), EventIds.圈子首页_圈子主页_帖子主页_单层楼_点赞)) {
                            return;
                        }
                        requesting = true;
                        updateLikeState(false);
                        cancelLike(replyInfo.thread_id);

                        sa = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
                                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        sa.setDuration(300);
                        sa.setRepeatCount(1);
                        sa.setRepeatMode(Animation.REVERSE);
                        lir = new LinearInterpolator();
                        sa.setInterpolator(lir);
                        likeButton.startAnimation(sa);
                    }
                }
            }
        };


        // 取消点赞
        private void cancelLike(final String thread_id) {
            // Captures the bound reply and the current count before leaving the UI thread, so the
            // result applies to the reply that was tapped.
            final ThreadReplyInfo target = replyInfo;
            final int count = likeCount;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONObject userObj = new JSONObject();
                    try {
                        userObj.put("thread_id", thread_id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    final BaseModel model;
                    // Blocking network call off the UI thread; the result is posted back through
                    // the adapter's Handler.
                    model = LikeApi.decrementThreadLike(getContext(), userObj);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A missing model, data or status is reported as code -1 with a local
                            // message, which takes the revert path.
                            if (model != null && model.getData() != null && model.getData().getStatus() != null) {
                                onLikeResult(target, count, model.getData().getStatus().getCode(), model.getData().getStatus().getMsg(), false);
                            } else {
                                onLikeResult(target, count, -1, "取消点赞失败", false);
                            }
                        }
                    });
                }
            }).start();
        }

        // 点赞
        private void like(final String thread_id) {
            final ThreadReplyInfo target = replyInfo;
            final int count = likeCount;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONObject userObj = new JSONObject();
                    try {
                        userObj.put("thread_id", thread_id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    final BaseModel model;
                    // Same flow as cancelLike with the increment call and setLike true.
                    model = LikeApi.incrementThreadLike(getContext(), userObj);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (model != null && model.getData() != null && model.getData().getStatus() != null) {
                                onLikeResult(target, count, model.getData().getStatus().getCode(), model.getData().getStatus().getMsg(), true);
                            } else {
                                onLikeResult(target, count, -1, "点赞失败", true);
                            }
                        }
                    });
                }
            }).start();
        }


        /**
         * Rebinding the same object is a no-op, so edits made in place on a reply are not redrawn
         * until a different object is bound.
         */
        public void bind(ThreadReplyInfo replyInfo, int index) {

            if (replyInfo != null && this.replyInfo != replyInfo) {

                this.replyInfo = replyInfo;
                requesting = false;

                // Every reply must carry user_info, actions and post_count; those reads here do
                // not check for null.
                loadAvatar(avatarView, replyInfo.user_info.avatar);

                nameView.setText(replyInfo.user_info.nickname);

                contentView.setVisibility(View.GONE);
                // Text that is empty or only whitespace leaves the content view GONE.
                if (!TextUtils.isEmpty(replyInfo.content_text) && !TextUtils.isEmpty(replyInfo.content_text.trim())) {
                    contentView.setVisibility(View.VISIBLE);
                    contentView.setText(replyInfo.content_text);
                }

                if (replyInfo.actions.is_like == 1) {
                    liked = true;
                    likeButton.setImageResource(DrawableIds.zan_mini_icon);
                } else {
                    liked = false;
                    likeButton.setImageResource(DrawableIds.zan_mini_dark_selector);
                }

                // An empty like_count counts as 0; a non-numeric one throws NumberFormatException
                // out of getView.
                int likes = TextUtils.isEmpty(replyInfo.like_count) ? 0 : Integer.parseInt(replyInfo.like_count.trim());
                likeCount = likes;

                if (likes > 0) {
                    likeCountView.setText(likeCount + "");
                    likeCountView.setVisibility(View.VISIBLE);
                } else {
                    likeCountView.setText("0");
                    likeCountView.setVisibility(View.INVISIBLE);
                }

                // At zero the link keeps any text from a previous reply; its visibility is decided
                // below from reply_list.more.
                int commentCount = Integer.parseInt(replyInfo.post_count);
                if (commentCount > 0) {
                    gotoCommentView.setText("查看所有" + replyInfo.post_count + "条评论");
                }

                updateLineVisibility(likes, Integer.parseInt(replyInfo.post_count));


                // Any value other than the one literal, including empty, gets the female icon; a
                // null sex throws.
                if (replyInfo.user_info.sex.equals("男")) {
                    sexView.setImageResource(DrawableIds.user_male_icon);
                } else {
                    sexView.setImageResource(DrawableIds.user_female_icon);
                }

                timeView.setText(replyInfo.add_time);

                commentLayout.setVisibility(View.GONE);
                commentList.setVisibility(View.GONE);
                // The comment block shows only when the nested list has items; reply_list.data
                // must be non-null when reply_list is.
                if (replyInfo.reply_list != null && replyInfo.reply_list.data.size() > 0) {
                    commentLayout.setVisibility(View.VISIBLE);
                    commentList.setVisibility(View.VISIBLE);
                    commentList.setDatas(replyInfo.reply_list.data);
                }

                // 是否需要显示所有回复
                if (replyInfo.reply_list != null && replyInfo.reply_list.more == 1) {
                    gotoCommentView.setVisibility(View.VISIBLE);
                } else {
                    gotoCommentView.setVisibility(View.GONE);
                }


                // KOL状态
                int kol = replyInfo.user_info.user_idents.kol;
                // A kol value other than 0 or 1 leaves the badge as the previous binding set it.
                if (kol == 0) {
                    kolBadge.setVisibility(View.INVISIBLE);
                } else if (kol == 1) {
                    kolBadge.setVisibility(View.VISIBLE);
                }


                // Cleared first so images from a reused row never show under a reply without
                // images.
                imagesView.removeAllViews();
                imagesView.setVisibility(View.GONE);
                if (replyInfo.img != null && replyInfo.img.size() > 0) {
                    imagesView.setVisibility(View.VISIBLE);
                    List<String> images = new ArrayList<String>();

                    // A single image uses the l640 URL and its own size when both sides are
                    // positive; otherwise every source URL is shown at WRAP_CONTENT.
                    if ("1".equals(replyInfo.img_count) && replyInfo.first_img != null) {
                        images.add(replyInfo.first_img.l640);

                        if (replyInfo.first_img.width > 0 && replyInfo.first_img.height > 0) {
                            imagesView.setImageSize(replyInfo.first_img.width, replyInfo.first_img.height);
                        } else {
                            imagesView.setImageSize(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        }
                    } else {
                        imagesView.setImageSize(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                        for (int i = 0; i < replyInfo.img.size(); i++) {
                            images.add(replyInfo.img.get(i).source);
                        }
                    }

                    imagesView.setList(images);

                    imagesView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                        @Override
                        public void onItemClick(MultiImageView multiImageView, ImageView imageView, int position) {
                            CommonUtils.hideKeyboardFromContext(getContext());
                            // Reads the row's current reply at tap time and opens the browser on
                            // all source URLs starting at the tapped position.
                            if (replyInfo.img != null && replyInfo.img.size() > 0) {
                                String[] images = new String[replyInfo.img.size()];
                                for (int i = 0; i < replyInfo.img.size(); i++) {
                                    images[i] = replyInfo.img.get(i).source;
                                }

                                CommonUtils.openImageBrowser(getContext(), images, position, true);
                            }
                        }
                    });
                }
            }
        }

        /**
         * Changes only the displayed count and icon, not liked or the model; unliking at 1 gives
         * 0, which shows "0" but hidden.
         */
        public void updateLikeState(boolean like) {
            if (like) {
                likeCount++;
                likeCountView.setText(likeCount + "");
                likeCountView.setVisibility(View.VISIBLE);

                likeButton.setImageResource(DrawableIds.zan_mini_icon);
            } else {
                likeCount--;
                if (likeCount > 0) {
                    likeCountView.setText(likeCount + "");
                    likeCountView.setVisibility(View.VISIBLE);
                } else {
                    likeCountView.setText("0");
                    likeCountView.setVisibility(View.INVISIBLE);
                }
                likeButton.setImageResource(DrawableIds.zan_mini_dark_selector);
            }
        }

        /**
         * Replaces any earlier listener on this row; getView calls it on each bind when the
         * adapter has one.
         */
        public void setOnContentLongClickListener(OnContentLongClickListener longClickListener) {
            this.contentLongClickListener = longClickListener;
        }
    }

    /**
     * 内容长按监听器
     */
    public interface OnContentLongClickListener {
        /**
         * 长按内容
         *
         * @param text    内容文本
         * @param canRept 是否允许举报(自己的内容不允许举报)
         */
        void onContentLongClick(String postId, String text, boolean canDel, boolean canRept);
    }

    /**
     * 回复评论监听器
     */
    public interface OnReplyClickListener {
        /**
         * 点击回复按钮
         */
        void onReplyClick(ThreadReplyInfo replyInfo);
    }
}
