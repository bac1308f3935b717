/*
 * A list adapter for comment rows, where each row shows an avatar, a name line, the content and
 * the time. It holds the caller's list rather than a copy. getView reuses one Holder per row view
 * and rebinds colours, text, avatar and click handlers on every call, so a recycled row never
 * shows the previous comment's state. The colour style changes only the three text colours. The
 * click and long-click listeners receive the comment bound to the row.
 */
package com.velrivex.ctrls.comment;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velrivex.common.bean.ArticleCmtInfo;
import com.velrivex.utils.CommonUtils;

import java.util.List;

/**
 * Rows of the comment sheet: avatar, nickname (with "回复 name" for a reply), content and time.
 * The list is the fragment's own, so its changes show after notifyDataSetChanged. Colour style 1
 * is the dark video-stream sheet; any other value the light opus sheet.
 */
public class OpusCommentAdapter extends BaseAdapter {

    public interface OnCommentClickListener {
        void onCommentClick(View clickedView, ArticleCmtInfo replyTo, int position);
    }

    public interface OnCommentLongClickListener {
        void onCommentLongClick(View clickedView, ArticleCmtInfo cmt);
    }

    private final Context context;
    private final List<ArticleCmtInfo> comments;
    /**
     * Defaults to the light style; only the value 1 selects the dark colours.
     */
    private int colorStyle = 2;
    private OnCommentClickListener clickListener;
    private OnCommentLongClickListener longClickListener;

    public OpusCommentAdapter(Context context, List<ArticleCmtInfo> comments) {
        this.context = context;
        this.comments = comments;
    }

    public void setColorStyle(@OpusCommentFragment.CmtType int colorStyle) {
        this.colorStyle = colorStyle;
        // Redraws the visible rows, since getView reads colorStyle on every bind.
        notifyDataSetChanged();
    }

    public void setOnCommentClickListener(OnCommentClickListener listener) {
        clickListener = listener;
    }

    public void setOnCommentLongClickListener(OnCommentLongClickListener listener) {
        longClickListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem has no such check and needs a non-null list.
        return comments == null ? 0 : comments.size();
    }

    @Override
    public ArticleCmtInfo getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with a comment when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder(context);
            convertView = holder.root;
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final ArticleCmtInfo cmt = getItem(position);
        boolean dark = colorStyle == 1;
        // All three colours are set on every bind because a recycled row may have been drawn in
        // the other style.
        holder.name.setTextColor(dark ? Color.parseColor("#99ffffff") : Color.parseColor("#999999"));
        holder.content.setTextColor(dark ? Color.WHITE : Color.parseColor("#333333"));
        holder.time.setTextColor(dark ? Color.parseColor("#66ffffff") : Color.parseColor("#bbbbbb"));

        String name = cmt.nickname == null ? "" : cmt.nickname;
        // A reply gets the target's name appended; for example, nickname "Ann" replying to "Bo"
        // shows "Ann 回复 Bo". A missing nickname starts the line with "".
        if (cmt.to_cmt_info != null && !TextUtils.isEmpty(cmt.to_cmt_info.nickname)) {
            name = name + " 回复 " + cmt.to_cmt_info.nickname;
        }
        holder.name.setText(name);
        holder.content.setText(cmt.content);
        holder.time.setText(cmt.add_time);
        if (!TextUtils.isEmpty(cmt.avatar)) {
            Glide.with(context).load(cmt.avatar).into(holder.avatar);
        } else {
            // Cancels any Glide load still running for this recycled ImageView and blanks it, so a
            // comment without an avatar does not show the previous row's picture.
            Glide.with(context).clear(holder.avatar);
            holder.avatar.setImageDrawable(null);
        }
        // Set again on each bind so that the captured cmt and position belong to the row's current
        // comment.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onCommentClick(v, cmt, position);
                }
            }
        });
        holder.root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.onCommentLongClick(v, cmt);
                    return true;
                }
                // With no long-click listener the event is not consumed, so the press is not
                // swallowed.
                return false;
            }
        });
        return convertView;
    }

    private static class Holder {
        final LinearLayout root;
        final ImageView avatar;
        final TextView name;
        final TextView content;
        final TextView time;

        Holder(Context context) {
            // 12dp is used as the side padding; half of it, 6dp, is used for the top and bottom
            // padding and for the gap after the avatar.
            int pad = CommonUtils.dpToPx(context, 12);
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setPadding(pad, pad / 2, pad, pad / 2);
            avatar = new ImageView(context);
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int size = CommonUtils.dpToPx(context, 32);
            LinearLayout.LayoutParams alp = new LinearLayout.LayoutParams(size, size);
            // The avatar keeps to the top of the row when the content wraps to several lines.
            alp.gravity = Gravity.TOP;
            alp.rightMargin = pad / 2;
            root.addView(avatar, alp);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            // Zero width with weight 1 makes the text column take all the width left after the
            // avatar.
            root.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            name = new TextView(context);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            texts.addView(name);
            content = new TextView(context);
            content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            texts.addView(content);
            time = new TextView(context);
            time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            texts.addView(time);
        }
    }
}
