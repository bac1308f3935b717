/*
 * Lists thread replies, each drawn by a code-built ReplayCircleNoteItem showing avatar, name,
 * reply target, time, like button and emoji-parsed text. getView reuses or creates an item,
 * rebinds its click handlers to the current position and calls setData, which copies the reply
 * into the views. Taps on the name column or the text go to the click listener, and a long press
 * on the text goes to the long-click listener. The like button runs its request on a new thread
 * and posts the result to the item's handler. On success the count updates and the new state is
 * written back into the reply, so a later rebind shows it.
 */
package com.velrivex.common.threaddetail.replycmt;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velrivex.R;
import com.velrivex.common.CommunityImpl.CommunityAction;
import com.velrivex.common.CommunityImpl.CommunityManager;
import com.velrivex.common.network.LikeApi;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.circle.ThreadReplyInfo;
import com.velrivex.common.listener.ZanClickListener;
import com.velrivex.common.minepage.ta.TaZoneActivity;
import com.velrivex.common.emoji.SmileyParser;
import com.velrivex.common.friendpage.BitmapUtil;
import com.velrivex.utils.BitmapUtils;
import com.velrivex.utils.ToastUtils;
import com.velrivex.utils.ViewUtils;
import com.velrivex.utils.image.ImageLoadCallback;
import com.velrivex.utils.image.ImageRequest;
import com.garnefen.circle.UserUtils;

import java.util.List;

import org.json.JSONObject;

public class ReplayCircleNoteAdapter extends BaseAdapter {
    private List<ThreadReplyInfo> replies;
    private OnReplyClickListener replyClickListener;
    private OnReplyLongClickListener replyLongClickListener;
    /**
     * Shared by all items: a long press on reply text sets it, so the click delivered after that
     * press is swallowed instead of also reporting a tap; the next text click resets it.
     */
    private boolean longPressed = false;
    private Context context;

    public ReplayCircleNoteAdapter(Context ctx, List<ThreadReplyInfo> basicModel) {
        this.context = ctx;
        replies = basicModel;
    }

    public void reset() {

    }

    /**
     * Does nothing for a null view; otherwise the highlight is applied through the item's handler.
     */
    public void setItemHighlight(ReplayCircleNoteItem view, boolean flag) {
        if (view != null) {
            view.setLikeHighlight(flag);
        }
    }

    @Override
    public int getCount() {
        // Size comes from the list passed to the constructor, which the adapter holds by
        // reference.
        return replies.size();
    }

    /**
     * Returns null, and getItemId returns 0; getView reads the reply list directly by position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setOnReplyClickListener(OnReplyClickListener listener) {
        this.replyClickListener = listener;
    }

    public interface OnReplyClickListener {
        void onReplyClick(View view, ThreadReplyInfo cell);
    }

    public void setOnReplyLongClickListener(OnReplyLongClickListener listener) {
        this.replyLongClickListener = listener;
    }

    public interface OnReplyLongClickListener {
        void onReplyLongClick(View view, ThreadReplyInfo cell);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their item; every call reattaches the listeners so the position they
        // capture matches the row now shown.
        if (convertView == null) {
            convertView = new ReplayCircleNoteItem(context);
        }

        final ReplayCircleNoteItem item = (ReplayCircleNoteItem) convertView;
        item.setOnZanClickListener(new ZanClickListener() {

        });
        // Taps on the name and time column and on the reply text both report the reply at this
        // row's position.
        item.textColumn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (replyClickListener != null) {
                    replyClickListener.onReplyClick(item, replies.get(position));
                }
            }
        });

        item.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The brace-less if guards only the listener call; longPressed is cleared on every
                // text click either way.
                if (!longPressed)
                    if (replyClickListener != null) {
                        replyClickListener.onReplyClick(item, replies.get(position));
                    }
                longPressed = false;
            }
        });

        item.contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                longPressed = true;
                if (replyLongClickListener != null) {
                    replyLongClickListener.onReplyLongClick(item, replies.get(position));
                }
                // Returning true consumes the long press.
                return true;
            }
        });

        item.setData(replies.get(position));

        return convertView;
    }

    /**
     * Row view for one reply. buildLayout creates its views once and setData rebinds them. Its
     * like state (canLike, likeCount, requestPending) lives here, so that state follows the view
     * as it is recycled.
     */
    public class ReplayCircleNoteItem extends LinearLayout {

        public LinearLayout contentLayout;
        private LinearLayout topRow;
        private ImageView kolBadge;
        public LinearLayout textColumn;
        private LinearLayout nameRow;
        private TextView replyLabel;
        private TextView replyToNameView;
        private LinearLayout timeRow;
        public LinearLayout likeLayout;
        public TextView likeCountView;
        private ImageView likeIcon;
        private ImageView avatar;
        private TextView timeView;
        public TextView contentView;
        private ThreadReplyInfo replyInfo;
        private String avatarUrl;

        /**
         * Created without an explicit Looper, so it runs on the thread that builds the item; like
         * and cancelLike post their results here. Of its cases, only 17 and 18 are sent in this
         * class, from setLikeHighlight.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 10:
                        canLike = false;
                        likeCount++;
                        likeCountView.setText("" + likeCount);
                        likeCountView.setVisibility(View.VISIBLE);
                        break;
                    case 11:
                        canLike = true;
                        likeCount--;
                        if (likeCount == 0) {
                            likeCountView.setText(" ");
                        } else {
                            likeCountView.setText("" + likeCount);
                        }
                        likeIcon.clearColorFilter();
                        likeIcon.setImageResource(R.drawable.comment_like_icon_normal);
                        likeCountView.setVisibility(View.VISIBLE);
                        break;
                    case 15:
                        break;
                    case 16:
                        likeCountView.setVisibility(View.VISIBLE);
                        ToastUtils.show(getContext(), "失败", 0, 0);
                        break;
                    case 17:
                        contentView.setBackgroundColor(0xffe5e5e5);
                        break;
                    case 18:
                        contentView.setBackgroundColor(0xffffffff);
                        break;
                    case 19:
                        ToastUtils.show(getContext(), "网络错误", 0, 0);
                        break;
                }
            }

            ;
        };
        private TextView nameView;
        /**
         * True when the next press on the like button should like, false when it should unlike.
         */
        private boolean canLike = true;

        public ReplayCircleNoteItem(@NonNull Context context) {
            super(context);

            this.buildLayout(context);
        }

        /**
         * Set while a like or unlike request runs so further presses are ignored; cleared when
         * onLikeResult runs.
         */
        private boolean requestPending = false;

        /**
         * Runs on the handler's thread. Code 0 means success: canLike becomes the opposite of the
         * action and the shown count moves by one. is_like and like_count are then written back
         * into the reply so a rebind shows the new state. Any other code, including the -1 used
         * when the response lacks a status, only shows msg.
         */
        private void onLikeResult(int code, String msg, boolean plus) {
            requestPending = false;
            if (code == 0) {
                canLike = !plus;
                updateLikeCount(plus);
                replyInfo.actions.is_like = plus ? 1 : 0;
                replyInfo.like_count = String.valueOf(likeCount);
            } else {
                ToastUtils.show(getContext(), msg, 0, 0);
            }
        }

        private void bindListeners(final Context context) {
            likeLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Presses are ignored while a request is pending and before any reply is
                    // bound. When logged out, an ON_LOGIN event is dispatched instead of a
                    // request.
                    if (requestPending) {
                        return;
                    }
                    if (replyInfo == null) {
                        return;
                    }
                    if (!UserUtils.isLogin(getContext())) {
                        CommunityManager.getInstance().dispatchEvent(new CommunityAction("ON_LOGIN", getContext()));
                        return;
                    }
                    // Set before the request starts so a second press cannot start another one.
                    requestPending = true;
                    if (canLike) {
                        like(replyInfo.post_id);
                    } else {
                        cancelLike(replyInfo.post_id);
                    }
                }
            });
            avatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TaZoneActivity.open(getContext(), replyInfo.user_info);
                }
            });
        }

        /**
         * Only a non-empty URL is loaded. The avatar is first blanked to its placeholder so a
         * recycled row does not keep the previous picture while the 150dp uncached image loads.
         * The loaded image is cropped round into tagetView.
         */
        private void loadAvatar(ImageView tagetView, String pic) {
            if (!TextUtils.isEmpty(pic)) {
                avatar.setImageBitmap(null);
                avatar.setBackgroundResource(R.drawable.notice_user_img_bg);
                ImageRequest request = ImageRequest.with(getContext());
                request.load(pic);
                request.noCache();
                request.override(ViewUtils.dp(150), ViewUtils.dp(150));
                request.into(new ImageLoadCallback<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap) {
                        if (bitmap != null) {
                            bitmap = BitmapUtil.toRoundBitmap(bitmap);
                            tagetView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }

        /**
         * Sends the unlike request for post_id on a new thread and posts the outcome to the
         * handler; a missing response, data or status is reported as code -1.
         */
        private void cancelLike(final String post_id) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("post_id", post_id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        final BaseModel response = LikeApi.decrementPostLike(getContext(), object);

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (response != null && response.getData() != null && response.getData().getStatus() != null) {
                                    onLikeResult(response.getData().getStatus().getCode(), response.getData().getStatus().getMsg(), false);
                                } else {
                                    onLikeResult(-1, "取消点赞失败", false);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        /**
         * Builds the row once: a vertical contentLayout holds a top row above the reply text. The
         * top row has the avatar with the badge at its lower right, a text column with the name
         * row above the time row, and the like button on the right. The text's 120dp left margin
         * keeps it clear of the avatar column. Listeners are bound last, once every view they use
         * exists.
         */
        private void buildLayout(Context context) {
            LinearLayout.LayoutParams frame_lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            contentLayout = new LinearLayout(context);
            contentLayout.setOrientation(VERTICAL);
            contentLayout.setLayoutParams(frame_lp);

            //上部分的头像，昵称，攒
            topRow = new LinearLayout(context);
            LayoutParams topRowParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            topRowParams.topMargin = ViewUtils.dp(20);
            topRowParams.leftMargin = ViewUtils.dp(20);
            topRow.setOrientation(HORIZONTAL);
            topRow.setLayoutParams(topRowParams);

            LayoutParams avatarWrapperParam = new LayoutParams(ViewUtils.dp(78), ViewUtils.dp(78));
            avatarWrapperParam.leftMargin = ViewUtils.dp(10);
            avatarWrapperParam.rightMargin = ViewUtils.dp(16);
            FrameLayout avatarWrapper = new FrameLayout(context);
            topRow.addView(avatarWrapper, avatarWrapperParam);

            FrameLayout.LayoutParams avatarParams = new FrameLayout.LayoutParams(ViewUtils.dp(76), ViewUtils.dp(76));
            avatar = new ImageView(context);
            avatar.setBackgroundResource(R.drawable.notice_user_img_bg);
            avatar.setFocusable(false);
            avatarWrapper.addView(avatar, avatarParams);

            FrameLayout.LayoutParams kolParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            kolParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            kolBadge = new ImageView(context);
            kolBadge.setImageResource(R.drawable.master_round_icon);
            avatarWrapper.addView(kolBadge, kolParams);

            // Width 0 with weight 1 lets the text column take the space left between the avatar
            // and the like button.
            LayoutParams textColumnParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            textColumnParams.weight = 1.0f;

            textColumn = new LinearLayout(context);
            textColumn.setOrientation(VERTICAL);
            textColumn.setLayoutParams(textColumnParams);

            nameRow = new LinearLayout(context);
            LayoutParams nameRowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, 0);
            nameRowParams.weight = 1.0f;
            nameRow.setOrientation(HORIZONTAL);
            nameRow.setLayoutParams(nameRowParams);

            nameView = new TextView(context);
            LayoutParams nameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            nameView.setText("");
            nameParams.rightMargin = ViewUtils.dp(12);
            nameView.setTextColor(0xff333333);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getResources().getDimension(R.dimen.name_size));
            nameView.getPaint().setFakeBoldText(true);
            nameView.setSingleLine(true);
            nameView.setEllipsize(TextUtils.TruncateAt.END);
            nameView.setMaxWidth(ViewUtils.dp(350));
            nameRow.addView(nameView, nameParams);

            replyLabel = new TextView(context);
            LayoutParams replyLabelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            replyLabelParams.rightMargin = ViewUtils.dp(12);
            replyLabel.setText("回复");
            replyLabel.setTextColor(0xff808080);
            // The reply label and target name stay hidden until setData finds a reply target.
            replyLabel.setVisibility(View.GONE);
            replyLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            nameRow.addView(replyLabel, replyLabelParams);

            replyToNameView = new TextView(context);
            LayoutParams replyToNameParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            replyToNameView.setText("");
            replyToNameView.setTextColor(0xff333333);
            replyToNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getResources().getDimension(R.dimen.name_size));
            nameView.setSingleLine();
            nameView.setEllipsize(TextUtils.TruncateAt.END);
            replyToNameView.getPaint().setFakeBoldText(true);
            replyToNameView.setVisibility(View.GONE);
            replyToNameView.setSingleLine();
            replyToNameView.setEllipsize(TextUtils.TruncateAt.END);
            nameRow.addView(replyToNameView, replyToNameParam);

            textColumn.addView(nameRow);


            timeRow = new LinearLayout(context);
            LayoutParams timeRowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, 0);
            timeRowParams.weight = 1.0f;
            timeRow.setOrientation(HORIZONTAL);
            timeRowParams.topMargin = ViewUtils.dpSmall(5);
            timeRow.setLayoutParams(timeRowParams);

            timeView = new TextView(context);
            LayoutParams timeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            timeView.setTextSize(getResources().getDimension(R.dimen.time_size));
            timeView.setText("");
            timeView.setTextColor(0xffbbbbbb);
            timeRow.addView(timeView, timeParams);

            textColumn.addView(timeRow);
            topRow.addView(textColumn);
            //点赞按钮。。。
            likeLayout = new LinearLayout(context);
            LayoutParams likeLayoutParams = new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            likeLayoutParams.rightMargin = ViewUtils.dp(30);
            likeLayoutParams.gravity = Gravity.CENTER;
            likeLayout.setLayoutParams(likeLayoutParams);

            likeIcon = new ImageView(context);
            LinearLayout.LayoutParams likeIconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            likeIconParams.gravity = Gravity.CENTER;

            likeLayout.addView(likeIcon, likeIconParams);

            likeCountView = new TextView(context);
            LinearLayout.LayoutParams likeCountViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            likeCountView.setText("0");
            likeCountView.setFocusable(false);
            likeCountViewParams.gravity = Gravity.CENTER;
            likeCountView.setTextColor(0xff666666);
            likeCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

            likeLayout.addView(likeCountView, likeCountViewParams);
            topRow.addView(likeLayout);

            contentLayout.addView(topRow);

            LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            contentParams.leftMargin = ViewUtils.dp(120);
            contentParams.topMargin = ViewUtils.dp(9);
            contentParams.rightMargin = ViewUtils.dp(25);
            contentParams.bottomMargin = ViewUtils.dp(40);
            contentView = new TextView(context);
            contentView.setGravity(Gravity.START);
            contentView.setTextColor(0xff4c4c4c);
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            contentView.setLineSpacing(ViewUtils.dp(15), 1.0f);
            contentLayout.addView(contentView, contentParams);

            this.addView(contentLayout);

            bindListeners(context);
        }

        private int likeCount = 0;

        /**
         * Sends the like request for post_id on a new thread and posts the outcome to the handler;
         * a missing response, data or status is reported as code -1.
         */
        private void like(final String post_id) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("post_id", post_id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        final BaseModel response = LikeApi.incrementPostLike(getContext(), object);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (response != null && response.getData() != null && response.getData().getStatus() != null) {
                                    onLikeResult(response.getData().getStatus().getCode(), response.getData().getStatus().getMsg(), true);
                                } else {
                                    onLikeResult(-1, "点赞失败", true);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        /**
         * A null reply leaves the row unchanged.
         */
        private void setData(ThreadReplyInfo replyInfo) {
            if (replyInfo == null) {
                return;
            }
            this.replyInfo = replyInfo;

            // Values other than 1 and 0 leave the icon and canLike as the previously bound reply
            // set them.
            if (replyInfo.actions.is_like == 1) {//1点赞
                canLike = false;
                likeIcon.setImageResource(R.drawable.zan_mini_icon);
            } else if (replyInfo.actions.is_like == 0) {//0没有
                likeIcon.clearColorFilter();
                canLike = true;
                likeIcon.clearColorFilter();
                likeIcon.setImageResource(R.drawable.zan_mini_dark_selector);
            }
            //默认显示的是回复人
            //plus reply to 被回复人
            if (replyInfo.to_post_info != null) {
                replyLabel.setVisibility(View.VISIBLE);
                replyToNameView.setVisibility(View.VISIBLE);
                replyToNameView.setText(replyInfo.to_post_info.userinfo.nickname);
                nameView.setMaxEms(8);
            } else {
                replyLabel.setVisibility(View.GONE);
                replyToNameView.setVisibility(View.GONE);
            }

            // An empty nickname or time leaves the text the view already shows.
            if (!TextUtils.isEmpty(replyInfo.user_info.nickname))
                nameView.setText(replyInfo.user_info.nickname);
            if (!TextUtils.isEmpty(replyInfo.add_time))
                timeView.setText(replyInfo.add_time);
            // The literal string "null" counts as zero. A count of 0 shows as a blank so no number
            // appears, while "3" shows 3 and sets likeCount to 3.
            if ("null".equals(replyInfo.like_count)) {
                replyInfo.like_count = "0";
            }
            likeCount = Integer.parseInt(replyInfo.like_count);
            if (!"0".equals(replyInfo.like_count)) {
                likeCountView.setText("" + replyInfo.like_count);
            } else if ("0".equals(replyInfo.like_count)) {
                likeCountView.setText(" ");
            }
            // 0 hides the badge with INVISIBLE, keeping its space; values other than 0 and 1 leave
            // visibility as before.
            if (replyInfo.user_info.user_idents.kol == 0) {//不显示
                kolBadge.setVisibility(View.INVISIBLE);
            } else if (replyInfo.user_info.user_idents.kol == 1) {//显示
                kolBadge.setVisibility(View.VISIBLE);
            }
            CharSequence spanBuder = new SmileyParser(context).replaceEmoji(replyInfo.content, 32);
            contentView.setText(spanBuder);
            // The avatar is reloaded only when its URL differs from the last one bound to this
            // row, so rebinding the same user skips the request; with no earlier URL it always
            // loads.
            if (!TextUtils.isEmpty(avatarUrl)) {
                if (!avatarUrl.equals(replyInfo.user_info.avatar)) {
                    loadAvatar(avatar, replyInfo.user_info.avatar);
                }
            } else {
                loadAvatar(avatar, replyInfo.user_info.avatar);
            }
            avatarUrl = replyInfo.user_info.avatar;
        }

        /**
         * Routed through the handler as messages 17 and 18, so the grey or white text background
         * is applied on the handler's thread whichever thread calls this.
         */
        public void setLikeHighlight(boolean highlight) {
            if (highlight) {
                handler.sendEmptyMessage(17);
            } else {
                handler.sendEmptyMessage(18);
            }
        }

        public void setOnZanClickListener(ZanClickListener zanClickListener) {

        }

        /**
         * Moves the shown count by one and swaps the icon. On decrease, a result of 0 or less
         * hides the count: 1 becomes 0, shows "0" and is hidden, while 3 becomes 2 and stays
         * visible.
         */
        public void updateLikeCount(boolean plus) {
            if (plus) {
                likeCount++;
                likeCountView.setText("" + likeCount);
                likeCountView.setVisibility(View.VISIBLE);
                likeIcon.setImageResource(R.drawable.zan_mini_icon);
            } else {
                likeCount--;
                if (likeCount > 0) {
                    likeCountView.setText("" + likeCount);
                    likeCountView.setVisibility(View.VISIBLE);
                } else {
                    likeCountView.setText("0");
                    likeCountView.setVisibility(View.GONE);
                }
                likeIcon.setImageResource(R.drawable.zan_mini_dark_selector);
            }
        }
    }

    public interface ReplyActionListener {


    }

    public void setOnReplyActionListener(ReplyActionListener listener) {

    }
}
