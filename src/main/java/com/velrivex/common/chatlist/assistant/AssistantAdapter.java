/*
 * Binds assistant items into item_assistant rows. For each row, convert sets the top margin by
 * position, loads the cover, and fills the title and description. It shows the type and button
 * labels when present, and sets a click handler that records an analytics event and opens the
 * button's protocol link. Each branch sets both the shown and the hidden case, because rows are
 * reused.
 */
package com.velrivex.common.chatlist.assistant;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.res2.ColorRes;
import app.res2.ViewIds;
import app.res2.LayoutRes;
import circle.app.res.StringRes;

import app.analytics.Analytics;

import com.velrivex.common.bean.news.AssistantBean;
import com.velrivex.ctrls.baserecyclerviewadapter.BaseRecyclerAdapter;
import com.velrivex.ctrls.baserecyclerviewadapter.RecyclerHolder;
import com.velrivex.utils.image.ImageRequestBuilder;
import com.velrivex.utils.LinkOpener;
import com.velrivex.utils.CommonUtils;

import java.util.Collection;

public class AssistantAdapter extends BaseRecyclerAdapter<AssistantBean> {
    public AssistantAdapter(Activity context, Collection<AssistantBean> lists) {
        super(context, lists, LayoutRes.item_assistant);
    }

    @Override
    public void convert(RecyclerHolder holder, AssistantBean item, int position) {
        if (holder.itemView instanceof FrameLayout) {
            FrameLayout layout = (FrameLayout) holder.itemView;
            // Only the first row gets a top margin: 32 scaled by screen density. Other positions
            // reset the top margin to 0 because rows are reused.
            if (position == 0) {
                // The first row gets fresh full-width, wrap-height params, replacing whatever
                // params it had.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = CommonUtils.scaleByDensity(32);
                layout.setLayoutParams(params);
            } else if (layout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
                params.topMargin = 0;
                layout.setLayoutParams(params);
            }
        }
        // A null item skips all binding below, leaving the row's text, image and click listener as
        // they were.
        if (item != null) {
            ImageRequestBuilder builder = ImageRequestBuilder.with(context);
            builder.load2(item.getCover_img_url());
            builder.placeholder(ColorRes.avatar_default_color);
            builder.dontAnimate();
            View coverImageView = holder.findView(ViewIds.cover_image_view);
            // The cover width is set from the screen width before the image request targets the
            // view.
            CommonUtils.setLayoutWidthByScreen(coverImageView);
            builder.into((ImageView) coverImageView);
            holder.setText2(ViewIds.title_text_view, item.getTitle());
            holder.setText2(ViewIds.desc_text_view, item.getDescription());
            // Types "1" and "2" each get their own label; any other value, null included, hides
            // the label view.
            if ("1".equals(item.getType())) {
                holder.findView(ViewIds.type_text_view).setVisibility(View.VISIBLE);
                holder.setText2(ViewIds.type_text_view, "话题");
            } else if ("2".equals(item.getType())) {
                holder.findView(ViewIds.type_text_view).setVisibility(View.VISIBLE);
                holder.setText2(ViewIds.type_text_view, "活动");
            } else {
                holder.findView(ViewIds.type_text_view).setVisibility(View.GONE);
            }

            if (item.getButton() != null && !TextUtils.isEmpty(item.getButton().getText())) {
                holder.findView(ViewIds.add_text_view).setVisibility(View.VISIBLE);
                holder.setText2(ViewIds.add_text_view, item.getButton().getText());
            } else {
                holder.findView(ViewIds.add_text_view).setVisibility(View.GONE);
            }

            // A new listener is set on every bind, so a reused row never acts for its earlier
            // item.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do nothing without a non-empty protocol. The analytics event fires
                    // only for types 1 and 2, but the link opens for any type.
                    if (item.getButton() != null && !TextUtils.isEmpty(item.getButton().getProtocol())) {
                        // 统计点击
                        if ("1".equals(item.getType())) {
                            Analytics.startPageById(context, StringRes.消息_互动消息页_印象小助手页_点击推荐话题);
                        } else if ("2".equals(item.getType())) {
                            Analytics.startPageById(context, StringRes.消息_互动消息页_印象小助手页_点击推荐活动);
                        }
                        LinkOpener.getInstance().openUrl(context, item.getButton().getProtocol());
                    }
                }
            });
        }
    }
}
