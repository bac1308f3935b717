/*
 * A post card that places a title and a content text after what the parent class builds inside
 * mItemView. setData fills the user header, the title and the content from one OpusPostInfo and
 * keeps that info, so getUserId can answer from it later.
 */
package com.velrivex.common.meetpage;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrivex.common.serverapi.PageDataInfo;
import com.velrivex.utils.Utils;

/**
 * 推荐流里的帖子卡片：发帖人（头像、昵称）在上，下面是帖子标题和内容。
 */
public class OpusPostView extends OpusDetailShowViewV172 {
    private TextView mTitle;
    private TextView mContent;
    private PageDataInfo.OpusPostInfo mInfo;

    public OpusPostView(Context context) {
        super(context);
        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        mTitle.setTextColor(0xff333333);
        mTitle.getPaint().setFakeBoldText(true);
        mContent = new TextView(context);
        mContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        mContent.setTextColor(0xff666666);
        // The content is capped at three lines; the title has no cap.
        mContent.setMaxLines(3);
        // Both texts share 28 real-pixel side margins. The content also gets 10 above and 28
        // below, which closes the card.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MP, WC);
        params.leftMargin = Utils.getRealPixel(28);
        params.rightMargin = Utils.getRealPixel(28);
        mItemView.addView(mTitle, params);
        params = new LinearLayout.LayoutParams(MP, WC);
        params.leftMargin = Utils.getRealPixel(28);
        params.rightMargin = Utils.getRealPixel(28);
        params.topMargin = Utils.getRealPixel(10);
        params.bottomMargin = Utils.getRealPixel(28);
        mItemView.addView(mContent, params);
    }

    public void setData(PageDataInfo.OpusPostInfo info) {
        // The info is stored before the null check, so a null call clears what getUserId reports
        // while the texts keep their old values.
        mInfo = info;
        if (info == null) {
            return;
        }
        // Without user_info, setUserInfo is not called and the header is left as it was.
        if (info.user_info != null) {
            setUserInfo(info.user_info);
        }
        mTitle.setText(info.title);
        // A null or empty title is hidden, and the content moves up. The content stays visible
        // even when it is empty.
        mTitle.setVisibility(TextUtils.isEmpty(info.title) ? GONE : VISIBLE);
        mContent.setText(info.content);
    }

    @Override
    protected String getUserId() {
        // This is null until setData gets non-null info, and again after setData(null).
        return mInfo == null ? null : mInfo.user_id;
    }
}
