/*
 * Feeds a RecyclerView with a bill record list laid out as one header row, one row per record and
 * one trailing load-more footer, so record i sits at adapter position i + 1. Records arrive
 * through the constructor, replaceRows (which also sets the header total) and appendRows;
 * setFooterState switches the footer mode and redraws everything. onBindViewHolder dispatches by
 * view type to the header code, bindItem or bindFooter. Each bound record stores its trace id and
 * app channel as view tags, which onClick hands to the registered ItemClickListener while clicks
 * are enabled.
 */
package com.elnenor.datingwalletlib.accountbill.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnenor.datingwalletlib.accountbill.data.WalletTraceBean;
import com.elnenor.datingwalletlib.frame.FrameUtils;
import com.elnenor.datingwalletlib.frame.adapter.BaseAdapter;
import com.elnenor.datingwalletlib.frame.adapter.CommonViewHolder;
import com.elnenor.datingwalletlib.frame.utils.MoneyFormatter;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;

import res.wallet.ids.LayoutIds;
import res.wallet.ids.ResourceIds;
import res.wallet.ids.TagIds;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 收支记录列表：头部(100)、记录项(101)、底部加载更多(102)
 **/
public class BillRecordAdapter extends BaseAdapter<CommonViewHolder> implements View.OnClickListener
{
    private static final String TAG = BillRecordAdapter.class.getSimpleName();
    /**
     * The record list, kept non-null by the constructor and by replaceRows (which only swaps in a
     * non-null list), so getItemViewType can always read its size.
     */
    private List<WalletTraceBean.DataBean.RowsBean> rows;
    /**
     * Overwritten with the id of whichever record was bound most recently; each row keeps its own
     * copy in a view tag.
     */
    private String lastTraceId;
    /**
     * Total record count shown in the header; only replaceRows sets it, so appends leave the
     * header text unchanged.
     */
    private int total;
    /**
     * Footer mode read by bindFooter, one of 1021 to 1024 as listed on setFooterState; it starts
     * hidden.
     */
    private int footerState = 1024;
    private ItemClickListener itemClickListener2;
    /**
     * When false, onClick ignores taps even if a listener is set.
     */
    private boolean clickEnabled2 = true;
    private LayoutInflater inflater;

    /**
     * A null list becomes an empty ArrayList; otherwise the caller's list is held directly, so
     * later appends and clears act on that same list.
     */
    public BillRecordAdapter(Context context, List<WalletTraceBean.DataBean.RowsBean> rowsBeans)
    {
        if (rowsBeans == null)
        {
            this.rows = new ArrayList<>();
        }
        else
        {
            this.rows = rowsBeans;
        }
        inflater = LayoutInflater.from(context);
    }


    /**
     * First shows either the progress bar or the animated image, depending on
     * FrameUtils.useProgressBarLoading. footerState then decides what stays visible: only 1021
     * keeps an indicator, 1022 shows the "no more" text, and 1023 and 1024 hide everything. Any
     * other state leaves the indicator as set above and the text untouched.
     */
    private void bindFooter(int position, CommonViewHolder holder)
    {
        ProgressBar pg = (ProgressBar) holder.getView(ResourceIds.progressbar);
        ImageView iv = (ImageView) holder.getView(ResourceIds.iv_load_more_drawable);
        if (FrameUtils.useProgressBarLoading())
        {
            pg.setVisibility(View.VISIBLE);
            iv.setVisibility(View.GONE);
        }
        else
        {
            pg.setVisibility(View.GONE);
            iv.setVisibility(View.VISIBLE);
            if (iv != null)
            {
                FrameUtils.setLoadingDrawable(iv);
                // The drawable installed by setLoadingDrawable is cast to AnimationDrawable and
                // started so the image animates; a drawable of another type would throw
                // ClassCastException here.
                AnimationDrawable draw = (AnimationDrawable) iv.getDrawable();
                if (draw != null)
                {
                    draw.start();
                }
            }
        }
        TextView footerTextView = holder.getView(ResourceIds.foot_view_item_tv);
        // 当前加载状态，默认为1024(不可见)

        switch (footerState)
        {
            case 1021://加载中
                setLoadingState(pg, iv, true);
                footerTextView.setVisibility(View.GONE);
                break;
            case 1022://没有更多内容
                setLoadingState(pg, iv, false);
                footerTextView.setVisibility(View.VISIBLE);
                footerTextView.setText("没有更多内容了");
                break;
            case 1023://加载完成
                setLoadingState(pg, iv, false);
                footerTextView.setVisibility(View.GONE);
                break;
            case 1024://不可见状态-隐藏
                setLoadingState(pg, iv, false);
                footerTextView.setText("");
                footerTextView.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    /**
     * While loading, shows whichever indicator the FrameUtils setting picks and hides the other;
     * otherwise hides both.
     */
    private void setLoadingState(ProgressBar pg, ImageView iv, boolean isLoading)
    {
        if (isLoading)
        {
            if (FrameUtils.useProgressBarLoading())
            {
                pg.setVisibility(View.VISIBLE);
                iv.setVisibility(View.GONE);
            }
            else
            {
                pg.setVisibility(View.GONE);
                iv.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            if (pg != null)
            {
                pg.setVisibility(View.GONE);
            }
            if (iv != null)
            {
                iv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * createTime is taken as epoch milliseconds and shown as a day in the device's default time
     * zone; for example, 0 gives 1970-01-01 in UTC. A new formatter is built on each call.
     */
    private void setDateText(WalletTraceBean.DataBean.RowsBean rowsBean, TextView dateTime)
    {
        long timeStamp = rowsBean.getCreateTime();//设置时间
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(timeStamp);
        String time = simpleDateFormat.format(date);
        dateTime.setText(time);
    }

    /**
     * Records start at adapter position 1 because position 0 is the header, so the list index is
     * position - 1; with 3 records, positions 1 to 3 map to indices 0 to 2. traceType picks the
     * sign, colour and description. Outgoing types get a "-" prefix and a fixed colour, incoming
     * types get "+" and the FrameUtils income colour, and unknown types get no sign and a
     * placeholder description. A null or empty traceType leaves the money, description and state
     * views as the recycled holder had them.
     */
    private void bindItem(int position, CommonViewHolder holder)
    {
        if (rows != null && rows.get(position - 1) != null)
        {
            //得到当前需要加载的itemBean对象
            WalletTraceBean.DataBean.RowsBean rowsBean = rows.get(position - 1);
            lastTraceId = rowsBean.getId() + "";
            //找到相应控件，并赋值
            String appChannel = rowsBean.getAppChannel();
            TextView changeByCount = holder.getView(ResourceIds.tv_money_billList);
            TextView dateTime = holder.getView(ResourceIds.tv_desc_billList);
            TextView dateSource = holder.getView(ResourceIds.tv_time_billList);
            TextView dateState = holder.getView(ResourceIds.trace_state_billList);

            // The tags travel with the row view, so onClick can report which record was tapped
            // without looking the position up again.
            holder.itemView.setTag(ResourceIds._walletTraceId, lastTraceId);
            holder.itemView.setTag(TagIds._appChannel, appChannel);
            // The adapter itself handles clicks on each row's detail view.
            holder.getView(ResourceIds.item_bill_detail).setOnClickListener(BillRecordAdapter.this);
            setDateText(rowsBean, dateSource);
            String desc = rowsBean.getDesc();

            String traceType = rowsBean.getTraceType();//交易类型
            String status = rowsBean.getStatus();//交易状态
            String amount = rowsBean.getAmount();

            double money = 0;
            // A null or empty amount shows as 0; a non-numeric string makes parseDouble throw
            // NumberFormatException.
            if (!TextUtils.isEmpty(amount))
            {
                money = Double.parseDouble(amount);
            }
            if (!TextUtils.isEmpty(traceType))
            {
                if (TextUtils.equals(traceType, "TRANSFER_BALANCE"))//转账余额 -
                {
                    changeByCount.setText("-" + MoneyFormatter.format(money));
                    changeByCount.setTextColor(0xFF666666);
                    dateTime.setText(appChannel + desc + "支出");
                    dateState.setVisibility(View.GONE);
                }
                else if (TextUtils.equals(traceType, "REFUND_TRANSFER"))//转账退款  +
                {
                    changeByCount.setText("+" + MoneyFormatter.format(money));
                    dateTime.setText(appChannel + desc + "退款");
                    FrameUtils.setIncomeTextColor(changeByCount);
                    dateState.setVisibility(View.GONE);
                }
                else if (TextUtils.equals(traceType, "WITHDRAW"))//提现 -
                {
                    changeByCount.setText("-" + MoneyFormatter.format(money));
                    changeByCount.setTextColor(0xFF666666);
                    dateTime.setText(desc);
                    // Only withdrawals show a status label; an empty or unrecognised status sets
                    // no text here.
                    dateState.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(status))
                    {
                        if (TextUtils.equals(status, "SUCCESS"))
                        {
                            dateState.setText("提现成功");
                        }
                        else if (TextUtils.equals(status, "PROCESSING"))
                        {
                            dateState.setText("审核中");
                        }
                        else if (TextUtils.equals(status, "FAIL"))
                        {
                            dateState.setText("提现失败");
                        }
                    }
                }
                else if (TextUtils.equals(traceType, "REFUND_WITHDRAW"))//提现退款 +
                {
                    changeByCount.setText("+" + MoneyFormatter.format(money));
                    FrameUtils.setIncomeTextColor(changeByCount);
                    dateTime.setText(desc);
                    dateState.setVisibility(View.GONE);
                }
                else if (TextUtils.equals(traceType, "AWARD_MONEY"))//大厅奖励 +
                {
                    changeByCount.setText("+" + MoneyFormatter.format(money));
                    FrameUtils.setIncomeTextColor(changeByCount);
                    dateTime.setText(appChannel + "任务大厅奖励");
                    dateState.setVisibility(View.GONE);
                }
                else if (TextUtils.equals(traceType, "SOCIAL_WITHDRAW_BALANCE"))//SOCIAL_WITHDRAW_BALANCE +
                {
                    changeByCount.setText("+" + MoneyFormatter.format(money));
                    FrameUtils.setIncomeTextColor(changeByCount);
                    dateTime.setText(appChannel + desc);
                    dateState.setVisibility(View.GONE);
                }
                else if (TextUtils.equals(traceType, "SOCIAL_CONSUME"))//SOCIAL_CONSUME +
                {
                    changeByCount.setText("+" + MoneyFormatter.format(money));
                    FrameUtils.setIncomeTextColor(changeByCount);
                    dateTime.setText(appChannel + desc);
                    dateState.setVisibility(View.GONE);
                }
                else if (TextUtils.equals(traceType, "SOCIAL_TRANSFER_BALANCE"))//SOCIAL_TRANSFER_BALANCE -
                {
                    changeByCount.setText("-" + MoneyFormatter.format(money));
                    changeByCount.setTextColor(0xFF666666);
                    dateTime.setText(appChannel + desc);
                    dateState.setVisibility(View.GONE);
                }
                else
                {
                    changeByCount.setText(MoneyFormatter.format(money));
                    changeByCount.setTextColor(0xFF666666);
                    dateTime.setText("未知交易类型");
                    dateState.setVisibility(View.GONE);
                }

            }
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener2)
    {
        this.itemClickListener2 = itemClickListener2;
    }

    /**
     * New records go after the current ones, so the first inserted adapter position is old size +
     * 1, the slot the footer held. With 3 records and 2 appended, positions 4 and 5 are inserted
     * and the footer moves to 6. The header total is not updated.
     */
    public void appendRows(WalletTraceBean.DataBean rows)
    {
        if (rows != null && rows.getRows() != null)
        {
            int startPosition = this.rows.size() + 1;
            int itemCount = rows.getRows().size();
            this.rows.addAll(rows.getRows());
            //插入范围无效时刷新全部
            if (startPosition > 0 && itemCount > 0)
            {
                notifyItemRangeInserted(startPosition, itemCount);
            }
            else
            {
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position)
    {
        // The base class bind runs first, then the work is chosen by the view type from
        // getItemViewType.
        super.onBindViewHolder(holder, position);
        switch (getItemViewType(position))
        {
            case 101://记录项
                bindItem(position, holder);
                break;
            case 102://底部
                bindFooter(position, holder);
                break;
            case 100://头部
                TextView headerTextView = holder.getView(ResourceIds.billlist_header);
                // For example, a total of 12 shows 收支记录：12笔, while zero or a negative total hides
                // the header.
                if (total <= 0) headerTextView.setVisibility(View.GONE);
                else
                {
                    headerTextView.setVisibility(View.VISIBLE);
                    headerTextView.setText("收支记录：" + total + "笔");
                }
                Logger.debug(TAG, "onBindViewHolder: " + total);
                break;
        }
    }

    public void setClickEnabled(boolean clickEnabled)
    {
        clickEnabled2 = clickEnabled;
    }

    /**
     * 替换数据
     */
    public void replaceRows(WalletTraceBean.DataBean rows)
    {
        // A null argument or a null row list is ignored. Otherwise the held list is cleared, then
        // replaced by the response's own list, which the adapter now holds directly; the total is
        // refreshed and everything redraws.
        if (rows != null && rows.getRows() != null)
        {
            this.rows.clear();
            this.rows = rows.getRows();
            total = rows.getTotal();
            notifyDataSetChanged();
        }
    }

    public void setFooterVisible(boolean loadNoMoreCase)
    {
    }

    /**
     * 设置底部加载状态并刷新
     * 1021 加载中
     * 1022 没有更多内容
     * 1023 加载完成
     * 1024 不可见
     */
    public void setFooterState(int state)
    {
        // A full refresh rebinds every visible row, not just the footer.
        this.footerState = state;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        // Two extra rows cover the header and footer, so an empty list still reports 2 items.
        return this.rows == null ? 0 : this.rows.size() + 2;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Position 0 is the header and rows.size() + 1 is the footer; everything in between is a
        // record.
        if (position == 0) return 100;
        if (position == rows.size() + 1) return 102;
        return 101;
    }

    @Override
    public void onClick(View view)
    {
        // The trace id and channel are read from tags on the clicked view; String.valueOf turns a
        // missing tag into "null".
        if (clickEnabled2 && itemClickListener2 != null)
        {
            itemClickListener2.onItemClick(view, String.valueOf(view.getTag(ResourceIds._walletTraceId)), String.valueOf(view.getTag(TagIds._appChannel)));
            Logger.debug(TAG, "onClick: " + view.getTag(ResourceIds._walletTraceId));
        }
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // getItemViewType only returns 100, 101 or 102. Each view is inflated without attaching it
        // to the parent, so the RecyclerView can add it itself.
        View view = null;
        switch (viewType)
        {
            case 101:
                view = inflater.inflate(LayoutIds.item_bill_list, parent, false);
                break;
            case 102:
                view = inflater.inflate(LayoutIds.item_bill_load_more, parent, false);
                break;
            case 100:
                view = inflater.inflate(LayoutIds.item_bill_header, parent, false);
                break;
        }
        return CommonViewHolder.create(view);
    }

    public interface ItemClickListener
    {
        /**
         * Receives the tapped view plus the record's trace id and app channel as strings.
         */
        void onItemClick(View view, String walletTraceId, String appChannel);
    }

}
