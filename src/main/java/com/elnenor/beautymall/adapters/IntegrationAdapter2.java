/*
 * Builds one list from a balance header and the recommendations: position 0 is always the header,
 * and each later position p shows recommendation p - 1. setData swaps both at once and redraws
 * everything. The base adapter's item click covers every row, header included. The header's three
 * entry views report to the page's own OnClickListener, which must tell them apart by view id.
 */
package com.elnenor.beautymall.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.elnenor.beautymall.bean.integrationBean.IntegrationRecommendBean;
import com.elnenor.beautymall.bean.integrationBean.MyIntegrationBean;

import cn.garmevio.interphoto2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的积分页的列表：第 0 行是积分余额（和提醒文字）及积分明细、福利社、全部明细的入口，之后每行是一条推荐（领积分任务、外链、专题、优惠券、链接）
 */
public class IntegrationAdapter2 extends BaseRecyclerAdapter2<RowHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_RECOMMEND = 1;

    private final Context context;
    private final View.OnClickListener clickListener;
    private MyIntegrationBean.DataBean integration;
    /**
     * Public and mutable; a caller that changes it directly must notify the adapter, because
     * getItemCount reads its size on each call.
     */
    public final List<IntegrationRecommendBean.DataBean> recommendList = new ArrayList<>();

    public IntegrationAdapter2(Context context, View.OnClickListener clickListener, List<IntegrationRecommendBean.DataBean> list) {
        this.context = context;
        this.clickListener = clickListener;
        if (list != null) {
            recommendList.addAll(list);
        }
    }

    public void setData(MyIntegrationBean.DataBean integration, List<IntegrationRecommendBean.DataBean> list) {
        this.integration = integration;
        recommendList.clear();
        if (list != null) {
            recommendList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 takes the header layout, so there is exactly one header row.
        return position == 0 ? TYPE_HEADER : TYPE_RECOMMEND;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // 余额一行带着积分明细、福利社和全部明细的入口，点击交给页面
            return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mall_item_integration_header, parent, false));
        }
        return RowHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (position == 0) {
            // Before any data arrives, or when the balance is empty, the header shows 0 and passes
            // null as the reminder.
            holder.title.setText(integration == null || TextUtils.isEmpty(integration.getFreeCredit()) ? "0" : integration.getFreeCredit());
            RowHolder.setText(holder.desc, integration == null ? null : integration.getRemindText());
            holder.itemView.findViewById(R.id.ll_integrationdetail_myintegration).setOnClickListener(clickListener);
            holder.itemView.findViewById(R.id.ll_beautymall_myintegration).setOnClickListener(clickListener);
            holder.itemView.findViewById(R.id.tv_myitegration_myintegration).setOnClickListener(clickListener);
            return;
        }
        // With three recommendations the count is 4, and position 3 reads recommendation 2.
        IntegrationRecommendBean.DataBean bean = recommendList.get(position - 1);
        holder.setImage(bean.getPic());
        holder.title.setText(bean.getTitle());
        RowHolder.setText(holder.desc, bean.getUrl());
        holder.extra.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // The one extra row keeps the header present even when there are no recommendations.
        return recommendList.size() + 1;
    }
}
