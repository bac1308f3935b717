/*
 * Builds the chat row that shows the fixed say-hello tip, as a RelativeLayout made in code with
 * three centred children. A title text and a time view are created hidden, and only the grey tip
 * text is shown. The view must be built inside a ChatActivity, from which it reads the peer name.
 * Of the ChatItemView callbacks, setMqttChatMsg sets the tip text and setTimeVisible hides the
 * time view, while the click, icon and state callbacks do nothing.
 */
package com.velrivex.common.news.chat.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.velrivex.common.news.chat.ChatActivity;
import com.velrivex.common.news.chat.callback.ChatItemView;
import com.velrivex.utils.DisplayUtils;
import com.taltabex.core.model.ImMessage;

/**
 * 打招呼提示消息
 */
public class TypeTipsMessage extends RelativeLayout implements ChatItemView {

    /**
     * The one child left visible; setMqttChatMsg fills it with the greeting tip.
     */
    private TextView mTextView;
    private TextView mTipsTitle;
    private TimeView mTimeView;

    private ImMessage m_itemInfo;
    private ChatActivity mChatActivity;
    private String mUserId;

    public TypeTipsMessage(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Throws IllegalArgumentException for any context that is not a ChatActivity, so this row can
     * only be created on the chat page.
     */
    private void initViews(Context context) {
        if (context instanceof ChatActivity) {
            mChatActivity = (ChatActivity) context;
            mUserId = mChatActivity.getPeerName();

        } else {
            throw new IllegalArgumentException("the context must be ChatActivity");
        }

        // The title sits at the top centre with a 50dp top margin and starts hidden.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.topMargin = DisplayUtils.dpToPx(50);

        mTipsTitle = new TextView(context);
        mTipsTitle.setGravity(Gravity.CENTER);
        mTipsTitle.setId(R.id.chatpage_tips_top_text);
        mTipsTitle.setVisibility(View.GONE);
        mTipsTitle.setTextColor(0xff999999);
        mTipsTitle.setVisibility(GONE);
        this.addView(mTipsTitle, lp);

        RelativeLayout.LayoutParams time_lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        time_lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The title's id is set above, before getId is read here; without it the BELOW rule would
        // point at no view.
        time_lp.addRule(RelativeLayout.BELOW, mTipsTitle.getId());
        time_lp.topMargin = DisplayUtils.dpToPx(50);
        mTimeView = new TimeView(context);
        mTimeView.setGravity(Gravity.CENTER);
        mTimeView.setId(R.id.chatpage_timeview);
        mTimeView.setVisibility(View.GONE);
        this.addView(mTimeView, time_lp);

        // This view has only a horizontal rule, so it sits 50dp below the top of this layout
        // whatever the two hidden views do.
        LayoutParams tip_lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tip_lp.topMargin = DisplayUtils.dpToPx(50);
        tip_lp.addRule(CENTER_HORIZONTAL);
        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTextColor(Color.parseColor("#ff999999"));
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTextView.setLineSpacing(10, 1.0f);
        mTextView.setPadding(DisplayUtils.dpToPx(10), 0, DisplayUtils.dpToPx(10), 0);
        // This caps the width at screen width minus 100dp, so a 1080px-wide screen at 3x density
        // gives 1080 - 300 = 780px and longer tips wrap.
        mTextView.setMaxWidth(DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(100));
        this.addView(mTextView, tip_lp);

    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void setTimeVisible(boolean hide) {
        // This hides the time view whatever value is passed.
        mTimeView.setVisibility(GONE);
    }

    @Override
    public void setMqttChatMsg(ImMessage item) {
        // This ignores the message's content and always shows the same tip resource.
        mTextView.setText(R.string.tips_say_hello);
    }

    @Override
    public void setIcon(Bitmap icon) {

    }

    @Override
    public void setMessageState(MessageState state) {

    }

    @Override
    public ImMessage getItemInfo() {
        return m_itemInfo;
    }
}
