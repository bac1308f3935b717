/*
 * Builds one right-aligned chat row for a text message. It shows either the text in a balloon with
 * clickable links or, when the content maps to an emoticon resource, a large image in the same
 * place. Both live in one FrameLayout, and setMqttChatMsg decides which one is visible. Link taps
 * pass a permission check and then go to the topic listener the activity supplies at construction.
 * Long-press menus offer copy and delete, and the progress view's fail tap offers resend or
 * delete, all applied to the bound message through ChatActivity.
 */
package com.velrivex.common.news.chat.module;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.ClipboardManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.velrivex.common.listener.LinkClickListener;
import com.velrivex.common.news.chat.ChatActivity;
import com.velrivex.common.news.chat.callback.ChatItemView;
import com.velrivex.common.news.chat.callback.OnTopicClickListener;
import com.velrivex.common.emoji.SmileyParser;
import com.velrivex.ctrls.ActionDialog;
import com.velrivex.ctrls.linktextview1.LinkTextBuilder;
import com.velrivex.utils.DisplayUtils;
import com.taltabex.core.model.ImMessage;
import com.garnefen.circle.PermissionChecker;

public class TypeRightText extends RelativeLayout implements ChatItemView {

    private TimeView timeView;
    private IconView iconView;
    private RelativeLayout contentLayout;
    private TextView contentText;
    private GifItem gifItem;
    private ImMessage message;
    private MessageProgress progress;
    private ChatActivity activity;
    private OnTopicClickListener topicListener;

    public TypeRightText(Context context) {
        super(context);
        initView(context);
    }

    private void initView(final Context context) {

        // Every later step relies on ChatActivity, so any other context makes construction fail
        // with IllegalArgumentException.
        if(!(context instanceof ChatActivity)) {
            throw new IllegalArgumentException("the context must be ChatActivity");
        }

        activity = (ChatActivity) context;

        {
            // 时间显示View
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, DisplayUtils.toScaledPx(45));
            params.addRule(ALIGN_PARENT_TOP, TRUE);
            params.addRule(CENTER_HORIZONTAL, TRUE);
            params.topMargin = DisplayUtils.toScaledPx(50);
            timeView = new TimeView(context);
            timeView.setId(R.id.chatpage_timeview);
            timeView.setVisibility(View.GONE);
            addView(timeView, params);
        }

        {
            // 消息内容View
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.topMargin = DisplayUtils.toScaledPx(26);
            params.addRule(RelativeLayout.BELOW, timeView.getId());
            contentLayout = new RelativeLayout(context);
            contentLayout.setId(R.id.chatpage_content);
            addView(contentLayout, params);

            {
                // 头像显示View
                LayoutParams icParams = new LayoutParams(DisplayUtils.toScaledPx(80), DisplayUtils.toScaledPx(80));
                icParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
                icParams.rightMargin = DisplayUtils.toScaledPx(20);
                iconView = new IconView(context);
                // The id must be set before params2 reads it for the LEFT_OF rule that places the
                // content beside the avatar.
                iconView.setId(R.id.chatpage_icon);
                contentLayout.addView(iconView, icParams);

                {
                    LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params2.addRule(CENTER_VERTICAL, TRUE);
                    params2.addRule(RelativeLayout.LEFT_OF, iconView.getId());
                    params2.rightMargin = DisplayUtils.toScaledPx(20);

                    // 内容view
                    FrameLayout cLayout = new FrameLayout(context);
                    // Needed so the progress view's LEFT_OF rule can place it left of the content.
                    cLayout.setId(R.id.chatpage_contantcontainer);
                    contentLayout.addView(cLayout, params2);

                    {
                        // 表情图片
                        FrameLayout.LayoutParams tparams = new FrameLayout.LayoutParams(DisplayUtils.toPx(250), DisplayUtils.toPx(250));
                        // Fixed 250 by 250 box, right-aligned and vertically centred where the
                        // text balloon would sit.
                        tparams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                        gifItem = new GifItem(context);
                        gifItem.setVisibility(View.GONE);
                        cLayout.addView(gifItem, tparams);

                        // 内容文字
                        FrameLayout.LayoutParams gifItemParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        gifItemParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                        contentText = new TextView(context);
                        contentText.setTextColor(0xff000000);
                        // Caps the text width so long messages wrap inside the balloon instead of
                        // pushing past the avatar.
                        contentText.setMaxWidth(DisplayUtils.toPx(470));
                        contentText.setGravity(Gravity.CENTER_VERTICAL);
                        contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                        contentText.setBackgroundResource(R.drawable.chat_r_balloom);
						// This class's onClick is empty, so a tap on the text body does nothing
						// here.
						contentText.setOnClickListener(this);
                        cLayout.addView(contentText, gifItemParams);
                    }

                    RelativeLayout.LayoutParams params3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params3.addRule(LEFT_OF, cLayout.getId());
                    params3.addRule(CENTER_VERTICAL, TRUE);
                    params3.rightMargin = DisplayUtils.toScaledPx(10);
                    progress = new MessageProgress(context);
                    contentLayout.addView(progress, params3);
                }
            }
        }

        // The fail tap offers resend or delete for the message bound when tapped.
        progress.setOnFailClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                DisplayUtils.hideKeyboard((Activity) getContext());

                final ActionDialog dialog = new ActionDialog(activity);
                dialog.addItem(getContext().getString(R.string.resend), false, new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.close();
                        // resend message
                        MessageResender.getInstance(activity.getReceiverId()).resend(message);
                    }
                });
                dialog.addItem(getContext().getString(R.string.community_delete), true, new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.close();
                        // 删除消息
                        activity.deleteMessage(message);
                    }
                });
                dialog.showAt(TypeRightText.this);
            }
        });

        // Long-press on the emoticon image offers delete only and consumes the event.
        gifItem.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                DisplayUtils.hideKeyboard((Activity) getContext());

                final ActionDialog dialog = new ActionDialog(activity);
                dialog.addItem(getContext().getString(R.string.community_delete), true, new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.close();
                        // 删除消息
                        activity.deleteMessage(message);
                    }
                });
                dialog.showAt(TypeRightText.this);
                return true;
            }
        });

        contentText.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                DisplayUtils.hideKeyboard((Activity) getContext());

                final ActionDialog dialog = new ActionDialog(activity);
                // Copy places contentText's current text on the clipboard through the android.text
                // ClipboardManager.
                dialog.addItem(getContext().getString(R.string.copy), false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.close();
                        ClipboardManager clipboard  = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(contentText.getText());
                    }
                });

                dialog.addItem(getContext().getString(R.string.community_delete), true, new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.close();
                        // 删除消息
                        activity.deleteMessage(message);
                    }
                });
                dialog.showAt(TypeRightText.this);
                return true;
            }
        });

        // Takes the activity's listener once at construction; setOnOpenListener can replace it
        // later, and linkListener reads the field on each click.
        setOnOpenListener(activity.getItemActionListener());
    }

    /**
     * Field initializers run after super(context) and before the constructor calls initView, so
     * this is ready before any message is bound.
     */
    private LinkClickListener linkListener = new LinkClickListener() {
        @Override
        public void onLinkClick(View view, String content) {
            // Returns without opening when PermissionChecker.check fails for that resource id;
            // otherwise the link text goes to topicListener if one is set.
            if (!PermissionChecker.check(activity, R.integer.好朋友_话题页)) return;
            if (topicListener != null) topicListener.onOpenUrl(content);
        }

        // Long-press on a link is ignored here.
        @Override
        public void onLinkLongClick(View view, String content) {
        }
    };

    @Override
    public void setIcon(Bitmap bitmap) {
        // When direction is 2 the badge follows the peer-online flag, otherwise the verified-user
        // flag; message must be non-null here.
        if (message.direction == 2) {
            iconView.setKolVisibility(activity.isPeerOnline() ? View.VISIBLE : View.GONE);
        } else {
            iconView.setKolVisibility(activity.isVerifiedUser() ? View.VISIBLE : View.GONE);
        }
        iconView.setImageBitmap(bitmap);
    }

    @Override
    public void setTimeVisible(boolean visible) {
        timeView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMqttChatMsg(ImMessage msg) {

        // Assigned before the null check, so binding null clears the message the menus act on.
        this.message = msg;

        if(msg==null)
            return;

        // 设置头像
        if (msg.direction == 2) {
            iconView.setUserId(activity.getReceiverId());
        } else {
            iconView.setUserId(activity.getClientId());
        }

        SmileyParser parser = new SmileyParser(getContext());
        // A fresh parser runs on each bind. A result of 0 is treated as no emoticon, so the text
        // is shown with link styling and the image is hidden. Any other id shows that resource and
        // hides the text.
        int emotionResId = parser.getEmoticonRes(msg.content);
        if (emotionResId == 0) {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(msg.content);
            // Links are coloured opaque white with a fully transparent highlight, and taps go to
            // linkListener.
            LinkTextBuilder.getInstance().setLinkEnabled(true).setLinkColor(0xffffffff).setHighlightColor(0x00ffffff).bindTextView(contentText).setOnLinkClickListener(linkListener);
            gifItem.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.GONE);
            gifItem.setImageResource(emotionResId);
            gifItem.setVisibility(View.VISIBLE);
        }

        timeView.setTime(msg.time);
    }

    @Override
    public void setMessageState(MessageState state) {
        // SEND_FAIL shows the failure mark whose click opens the resend menu; SENDING shows
        // progress.
        if (state == MessageState.NORMAL) {
            progress.hide();
        } else if (state == MessageState.SEND_FAIL) {
            progress.showFailed();
        } else if (state == MessageState.SENDING) {
            progress.showProgress();
        } else {
            // Any state outside the three named ones hides the progress view.
            progress.hide();
        }
    }

    @Override
    public ImMessage getItemInfo() {
        return message;
    }

    public void setOnOpenListener(OnTopicClickListener topicListener) {
        this.topicListener = topicListener;
    }

    /**
     * Receives taps on contentText and ignores them.
     */
    @Override
    public void onClick(View view) {}

}
