/*
 * Vertical list showing at most three comment rows. Each row is a TextView built from an
 * ArticleCmtInfo as the name, then an optional " 回复 " with the replied-to name, a full-width colon
 * and the content. Names are clickable spans that go to OnUserNameClickListener if one is set and
 * otherwise open the user's zone page. A tap elsewhere on a row goes to OnItemClickListener.
 * setDatas either takes ArticleCmtInfo objects directly or converts ThreadReplyInfo replies first,
 * and then rebuilds every row. Colors come from XML attributes with fallbacks, and the setters
 * only affect rows built by a later setDatas call.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res2.StyleableRes;

import com.velrivex.common.bean.Action;
import com.velrivex.common.bean.ArticleCmtInfo;
import com.velrivex.common.bean.UserInfo;
import com.velrivex.common.bean.circle.ThreadReplyInfo;
import com.velrivex.common.minepage.ta.TaZoneActivity;
import com.velrivex.common.threaddetail.ClickableSpanMovementMethod;
import com.velrivex.common.threaddetail.ColorClickableSpan;
import com.velrivex.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentListView extends LinearLayout {

    private Context context;
    // 评论数据源
    private List<ArticleCmtInfo> datas;
    // 颜色配置
    private int itemSelectorColor;// 选择器的背景颜色
    private int replyTextColor;// 回复文本颜色
    /**
     * 评论的内容 的颜色 默认是深黑色 dark_gray
     */
    private int cmtColor;
    // 记录点击事件
    private OnItemClickListener itemClickListener;
    /**
     * When null, a name tap opens the user's zone page instead.
     */
    private OnUserNameClickListener userNameClickListener;

    public CommentListView(Context context) {
        this(context, null);
    }

    public CommentListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setOrientation(VERTICAL);
        readAttributes(attrs);
    }
    //给id这段字串设定第二种颜色
    private SpannableString colorText(String text, int color) {
        // Colors the whole string. The exclusive bounds keep text appended next to it in the
        // builder from taking the color.
        SpannableString spanString = new SpannableString(text);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        spanString.setSpan(span, 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    private SpannableString linkUserName(String userName, final ArticleCmtInfo cmt) {
        // Binds the span to the given comment, so for the replied-to name it leads to the
        // to_cmt_info user. The tap does nothing when that comment or its user_id is missing.
        final SpannableString spanString = new SpannableString(userName);
        spanString.setSpan(new ColorClickableSpan(context) {
            @Override
            public void onClick(View view) {
                if (cmt != null && !TextUtils.isEmpty(cmt.user_id)) {
                    if (userNameClickListener != null) {
                        userNameClickListener.onUserNameClick(view, cmt.user_id);
                    } else {
                        openUserZone(cmt);
                    }
                }
            }
        }, 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    private View createItemView(int index) {
        LayoutParams rootParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        final TextView tv_contect = new TextView(context);
        tv_contect.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        tv_contect.setGravity(Gravity.CENTER_VERTICAL);
        // Caps rows at two lines with an end ellipsis. onMeasure trims by hand any row that still
        // reports more lines.
        tv_contect.setMaxLines(2);
        tv_contect.setEllipsize(TextUtils.TruncateAt.END);
        tv_contect.setTextColor(Color.BLACK);
        // Adds 14 px of extra spacing between lines, with a multiplier of 1.
        tv_contect.setLineSpacing(14, 1);
        tv_contect.setIncludeFontPadding(false);
        tv_contect.setLayoutParams(rootParams);
        tv_contect.setPadding(0, CommonUtils.scaleByScreenWidth(4), 0, CommonUtils.scaleByScreenWidth(4));
        // Uses the same selector color for both arguments. Each row gets its own movement method,
        // which that row's click listener also checks.
        final ClickableSpanMovementMethod movementMethod = new ClickableSpanMovementMethod(itemSelectorColor, itemSelectorColor);
        final ArticleCmtInfo cmt = datas.get(index);
        String id = cmt.nickname;
        String replyId = "";
        // The reply part is added only when the target comment has a non-empty nickname.
        if (cmt.to_cmt_info != null && !TextUtils.isEmpty(cmt.to_cmt_info.nickname)) {
            replyId = cmt.to_cmt_info.nickname;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(linkUserName(id, cmt));//给名字这段字串设定第一种颜色

        if (!TextUtils.isEmpty(replyId)) {
            builder.append(colorText(" 回复 ", replyTextColor));
            builder.append(linkUserName(replyId, cmt.to_cmt_info));//给名字这段字串设定第一种颜色
        }

        builder.append("：");

        builder.append(colorText(cmt.content, cmtColor));//给评论内容设定第一种颜色

        tv_contect.setText(builder);//将结果显示出来

        tv_contect.setMovementMethod(movementMethod);

        tv_contect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row click reaches the listener only while the row's movement method reports
                // touch enabled.
                if (movementMethod.isTouchEnabled() && itemClickListener != null) {
                    itemClickListener.onItemClick(cmt);
                }
            }
        });
        return tv_contect;
    }

    private void readAttributes(AttributeSet attrs) {
        Resources.Theme theme = context.getTheme();

        // Reads colors declared on this view in XML. Each color falls back to the default given
        // here when its attribute is absent, for example 0xFF999999 for reply text.
        TypedArray typedArray = theme.obtainStyledAttributes(attrs, StyleableRes.CommentListView, 0, 0);
        // The finally block recycles the TypedArray even if reading a color throws.
        try {
            typedArray.getColor(StyleableRes.CommentListView_item_color, Color.BLACK);
            itemSelectorColor = typedArray.getColor(StyleableRes.CommentListView_item_selector_color, 0xFFF0F0F0);
            replyTextColor = typedArray.getColor(StyleableRes.CommentListView_replay_textcolor, 0xFF999999);
            cmtColor = typedArray.getColor(StyleableRes.CommentListView_cmtColor, 0xFF4D4D4D);
        } finally {
            // release resouces
            typedArray.recycle();
        }
    }

    /**
     * 打开用户空间
     */
    private void openUserZone(ArticleCmtInfo cmt) {
        // Builds a UserInfo from only the comment's id, avatar and nickname and opens the zone
        // page with it.
        if (cmt != null) {
            UserInfo userInfo = new UserInfo();
            userInfo.user_id = cmt.user_id;
            userInfo.avatar = cmt.avatar;
            userInfo.nickname = cmt.nickname;
            TaZoneActivity.launch(context, userInfo);
        }
    }

    private void renderItems() {
        // 删除子控件
        removeAllViews();

        // Rebuilds every row on each call. Null or empty data leaves the view empty.
        if (datas != null && datas.size() > 0) {
            // 解决datas.size() < 3的情况
            int size = Math.min(3, datas.size());
            for (int i = 0; i < size; i++) {
                try {
                    addView(createItemView(i));
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            invalidate();
        }
    }

    public void clear(){
        // Removes all rows and releases the stored context that rows and name links are built
        // with.
        removeAllViews();
        context=null;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params fill the width and wrap their height.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public OnItemClickListener getOnItemClickListener() {
        return itemClickListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // if subview exceed 2 lines，auto append ellipsize
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            TextView valuedTextView = (TextView) getChildAt(i);
            int lineCount = valuedTextView.getLineCount();

            // A row laid out over more than two lines is cut to the end of its second line minus
            // three characters, then "..." is appended. If the second line ends at index 60,
            // characters 0 to 56 are kept before the dots.
            if (lineCount > 2) {
                int lineEndIndex = valuedTextView.getLayout().getLineEnd(1);
                CharSequence text = valuedTextView.getText().subSequence(0, lineEndIndex - 3);
                valuedTextView.setText(text);
                valuedTextView.append("...");
            }
        }
    }

    public void setCmtColor(int color) {
        cmtColor = color;
    }

    public void setDatas(ArrayList<ThreadReplyInfo> ts) {
        // A null list leaves the current data and rows untouched. Otherwise each reply becomes an
        // ArticleCmtInfo with the thread id, content, time, post id, action flags and user fields
        // copied over.
        if (ts == null) {
            return;
        }
        datas = new ArrayList<>();
        ArticleCmtInfo cmt;
        for (int i = 0; i < ts.size(); i++) {
            cmt = new ArticleCmtInfo();
            ThreadReplyInfo t = ts.get(i);
            cmt.art_id = t.thread_id;
            cmt.content = t.content;
            cmt.add_time = t.add_time;
            cmt.cmt_id = t.post_id;
            Action action = new Action();
            cmt.action = action;
            ThreadReplyInfo.Actions tActions = t.actions;
            if (tActions != null) {
                // The delete flag from the reply is stored as a string via String.valueOf.
                action.del = String.valueOf(tActions.can_del);
                cmt.action.is_like = t.actions.is_like;
            }
            UserInfo userInfo = t.user_info;
            if (userInfo != null) {
                cmt.avatar = userInfo.avatar;
                cmt.user_idents = userInfo.user_idents;
                cmt.user_id = userInfo.user_id;
                cmt.nickname = userInfo.nickname;
            }
            //设置子类
            if (t.to_post_info != null) {
                // When the reply targets another post, a nested comment is built. Its content, ids
                // and action flags are copied from this reply, and its user fields come from the
                // target post's userinfo. The row uses its nickname for the " 回复 " part and its
                // user_id for the name link.
                ArticleCmtInfo childrenCmt = new ArticleCmtInfo();
                cmt.to_cmt_info = childrenCmt;
                childrenCmt.content = t.content;
                childrenCmt.cmt_id = t.post_id;
                childrenCmt.art_id = t.thread_id;
                childrenCmt.action = new Action();
                if (tActions != null) {
                    if (t.actions != null) {
                        cmt.to_cmt_info.action.del = String.valueOf(t.actions.can_del);
                        cmt.to_cmt_info.action.is_like = t.actions.is_like;
                    }
                }
                UserInfo to_post_info = t.to_post_info.userinfo;
                if (to_post_info != null) {
                    cmt.to_cmt_info.nickname = to_post_info.nickname;
                    cmt.to_cmt_info.user_id = to_post_info.user_id;
                    cmt.to_cmt_info.avatar = to_post_info.avatar;
                    cmt.to_cmt_info.user_idents = to_post_info.user_idents;
                }
            }

            datas.add(cmt);
        }
        renderItems();
    }

    public void setDatas(List<ArticleCmtInfo> datas) {
        // Null becomes an empty list, so the existing rows are removed.
        this.datas = datas == null ? new ArrayList<ArticleCmtInfo>() : datas;

        renderItems();
    }

    public void setItemSelectorColor(int colorResid) {
        // Used as a color, like the value read in readAttributes. It applies to rows built after
        // the next setDatas.
        itemSelectorColor = colorResid;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnUserNameClickListener(OnUserNameClickListener userNameClickListener) {
        this.userNameClickListener = userNameClickListener;
    }

    public void setReplyTextColor(int replyColor) {
        replyTextColor = replyColor;
    }

    public void setUserNameColor(int userNameColor) {

    }

    /**
     * Receives the comment of the tapped row, not the replied-to one.
     */
    public interface OnItemClickListener {
        void onItemClick(ArticleCmtInfo cmt);
    }

    public interface OnUserNameClickListener {
        void onUserNameClick(View view, String userId);
    }
}
