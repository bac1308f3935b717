/*
 * Builds a follow toggle in code: a white-tinted plus icon beside a label, on a bordered
 * background. The attention flag decides the label text and whether the icon shows. A click flips
 * the flag and reports the new value and the button to the listener, but does not redraw. Label
 * and icon change only when setAttention calls updateState.
 */
package com.velrivex.common.morerecommend.widght;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res2.DrawableIds;
import app.res2.StringRes2;

import com.velrivex.utils.CommonUtils;

public class FollowButton extends LinearLayout {

    private ImageView imageView;
    private TextView textView;
    private Context context;
    //监听
    private OnAttentionBnClickListen listen;

    /**
     * Starts false, so a new button shows the follow label with its icon.
     */
    private boolean attention = false;

    @SuppressLint("ResourceAsColor")
    private void initViews() {
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);

        LinearLayout.LayoutParams imageViewParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView = new ImageView(context);
        imageView.setImageResource(DrawableIds.mine_follow_add_icon);
        imageViewParams.rightMargin = CommonUtils.scaleByDensity(8);
        addView(imageView, imageViewParams);

        // The icon is tinted white to match the white 12sp label on the bordered background.
        CommonUtils.setImageTint(context, imageView, Color.WHITE);
        LinearLayout.LayoutParams textViewParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(Color.WHITE);
        addView(textView, textViewParams);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAttention();
            }
        });
    }

    public FollowButton(Context context) {
        super(context);
        // Must be set before initViews, which creates its children from this field. updateState
        // needs the views that initViews made.
        this.context = context;
        setBackgroundResource(DrawableIds.shape_opus_follow_border_bg);
        initViews();
        updateState(attention);
    }

    private void updateState(boolean isAttention) {
        if (isAttention) {
            textView.setText(StringRes2.more_recommend_attentionbn_followed);
            // GONE rather than INVISIBLE frees the icon's width and margin, so the followed label
            // alone is centred.
            imageView.setVisibility(View.GONE);
        } else {
            textView.setText(StringRes2.more_recommend_attentionbn_follow);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    private void toggleAttention() {
        // Only the flag changes here; the shown text stays until setAttention is called. Without a
        // listener, a click still flips the flag with no visible change.
        attention = !attention;
        if (listen != null) {
            listen.onAttentionChanged(attention, FollowButton.this);
        }
    }

    public void setAttention(boolean attention) {
        this.attention = attention;
        updateState(attention);
    }

    public void setOnAttentionBnClickListen(OnAttentionBnClickListen listen) {
        this.listen = listen;
    }

    /**
     * 跟随按钮点击
     */
    public interface OnAttentionBnClickListen {
        /**
         * Receives the flag after the flip and the button that was clicked, so one listener can
         * serve the buttons of many rows.
         */
        void onAttentionChanged(boolean isAttention, FollowButton followButton);
    }

}
