/*
 * A horizontal control with an add icon and a white 12sp label that reads follow or followed. A
 * click only flips the private attended flag and passes the new value, along with the button
 * itself, to the registered listener. The label text and the icon change only when setAttention
 * stores a state and runs updateState. Callers therefore keep the display in step by calling
 * setAttention, for example from inside the listener.
 */
package com.velrivex.common.morerecommend.widght;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrivex.utils.ViewUtils;

import app.res.ids.DrawableIds;
import app.res.ids.StringIds;

public class AttentionButton extends LinearLayout {

    // 关注
    private boolean attended = false;
    /**
     * Visible only in the not-followed state; updateState hides it with GONE so the label can take
     * the icon's space.
     */
    private ImageView icon;
    private TextView label;
    private Context context;
    private AttentionClickListener listener;

    public AttentionButton(Context context) {
        super(context);
        this.context = context;
        setBackgroundResource(DrawableIds.shape_opus_follow_border_bg);
        initViews();
        // Must come after initViews, because updateState writes to label and icon, which are null
        // until that method builds them. With attended still false, the button starts showing the
        // follow text and the icon.
        updateState(attended);
    }

    // 初始化 views
    @SuppressLint("ResourceAsColor")
    private void initViews() {
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.HORIZONTAL);

        LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        icon = new ImageView(context);
        icon.setImageResource(DrawableIds.mine_follow_add_icon);
        // The right margin separates the icon from the label; toPixel(8) is the same spacing unit
        // ItemLayout uses.
        iconParams.rightMargin = ViewUtils.toPixel(8);
        addView(icon, iconParams);

        ViewUtils.setImageColor(context, icon, -1);

        LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);


        label = new TextView(context);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        label.setTextColor(Color.WHITE);
        addView(label, labelParams);

        // 监听关注点击
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 发送点击事件
                toggleAttention();
            }
        });
    }

    // 更新状态
    private void updateState(boolean attended) {
        if (attended) {
            // 已关注
            label.setText(StringIds.more_recommend_attentionbn_followed);
            icon.setVisibility(GONE);
        } else {
            // 未关注
            label.setText(StringIds.more_recommend_attentionbn_follow);
            icon.setVisibility(VISIBLE);
        }
    }

    // 切换关注状态
    private void toggleAttention() {
        // The flag is flipped before the listener runs, so onAttentionChanged gets the new state.
        // For example, a false flag becomes true and true is reported, but the label still reads
        // follow until setAttention(true) is called.
        attended = !attended;
        if (listener != null) {
            // With no listener set, a click changes only the internal flag and nothing on screen.
            listener.onAttentionChanged(attended, this);
        }
    }


    /**
     * 设置关注状态
     *
     * @param attended 是否已关注
     */
    public void setAttention(boolean attended) {
        // 更新状态
        this.attended = attended;
        // Stores the flag first, so a later click toggles from this value rather than from the old
        // one.
        updateState(attended);
    }

    /**
     * Replaces any earlier listener, since only one is kept; passing null turns off click
     * reporting.
     */
    public void setOnAttentionBnClickListen(AttentionClickListener listener) {
        this.listener = listener;
    }


    public interface AttentionClickListener {
        void onAttentionChanged(boolean attended, AttentionButton button);
    }


}
