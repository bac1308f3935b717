/*
 * Shows a list of earnings records in a RecyclerView. Each item shows a goods picture with a
 * rounded transform, a title, a time text and the amount with a plus sign in front. The owning
 * screen fills the single row list with replaceData for a first page and grows it with appendData
 * for later pages, and getItemCount reads that same list.
 */
package com.elnenor.datingwalletlib.mall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elnenor.beautymall.goods.views.RoundImageTransform;
import com.elnenor.datingwalletlib.frame.adapter.BaseAdapter;
import com.elnenor.datingwalletlib.frame.adapter.CommonViewHolder;
import com.elnenor.datingwalletlib.mall.bean.MallEarningsBean;
import com.bumptech.glide.Glide;

import dating.wallet.module.R;

import java.util.ArrayList;
import java.util.List;

public class MallEarningsAdapter extends BaseAdapter<CommonViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    //数据集
    private List<MallEarningsBean.DataBean.RowsBean> rows;

    /**
     * A null list is swapped for a new ArrayList, so rows is never null after construction. A
     * non-null list is stored by reference and not copied, so outside changes to it also change
     * what is shown.
     */
    public MallEarningsAdapter(Context context, List<MallEarningsBean.DataBean.RowsBean> rows){
        this.context = context;
        if(rows == null){
            this.rows = new ArrayList<>();
        }else{
            this.rows = rows;
        }
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater gets attachToRoot false because the RecyclerView adds the item view to the
        // parent itself.
        return CommonViewHolder.create(inflater.inflate(R.layout.layout_earnings_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder holder, int position) {
        //绑定数据
        ImageView goodsPic = holder.getView(R.id.mall_goods_pic);
        TextView goodsTitle = holder.getView(R.id.mall_goods_title);
        TextView saleTime = holder.getView(R.id.mall_sale_time);
        TextView goodProfit = holder.getView(R.id.mall_good_profit);
        // The views are looked up before this guard. With no rows, nothing is bound and the views
        // keep whatever they showed before.
        if(rows == null || rows.size() == 0){
            return;
        }
        MallEarningsBean.DataBean.RowsBean rowsBean = rows.get(position);
        // Each text field is set only when its value is non-empty. An empty value clears the view;
        // an empty picture shows the placeholder.
        if(!TextUtils.isEmpty(rowsBean.getGoodsPicUrl())){
            // The placeholder shows until the URL loads. The loaded picture then goes through
            // RoundImageTransform, built with the context and the value 5.
            Glide.with(context).load(rowsBean.getGoodsPicUrl()).placeholder(R.drawable.image_shape).transform(new RoundImageTransform(context,5)).into(goodsPic);
        } else {
            // Clearing first cancels any Glide load still running for an earlier row that was
            // bound to this recycled view, so it cannot later cover the placeholder.
            Glide.with(context).clear(goodsPic);
            goodsPic.setImageResource(R.drawable.image_shape);
        }
        if(!TextUtils.isEmpty(rowsBean.getGoodsName())){
            goodsTitle.setText(rowsBean.getGoodsName());
        }else{
            goodsTitle.setText("");
        }
        if(!TextUtils.isEmpty(rowsBean.getTimeDesc())){
            saleTime.setText(rowsBean.getTimeDesc());
        }else{
            saleTime.setText("");
        }
        if(!TextUtils.isEmpty(rowsBean.getAmount())){
            // The amount is a string and is not reformatted, so "12.50" shows as "+12.50".
            goodProfit.setText("+"+rowsBean.getAmount());
        }else{
            goodProfit.setText("");
        }
    }

    //刷新数据集
    public void replaceData(List<MallEarningsBean.DataBean.RowsBean> getRows) {
        // A null list leaves the rows and the display as they are. An empty list clears the rows
        // and redraws.
        if (getRows != null) {
            rows.clear();
            rows.addAll(getRows);
            notifyDataSetChanged();
        }
    }

    //追加数据
    public void appendData(List<MallEarningsBean.DataBean.RowsBean> getRows) {
        //插入位置
        int nextIndex = rows.size();
        //添加大小
        int addSize = getRows.size();
        //更新数据
        rows.addAll(getRows);
        //局部更新
        if (nextIndex > 0 && addSize > 0) {
            // Only the new range is announced. For example, 20 existing rows plus 10 new ones
            // reports an insert at positions 20 to 29.
            notifyItemRangeInserted(nextIndex, addSize);
        } else {
            // If the list was empty before, or nothing was added, the whole list is redrawn
            // instead.
            notifyDataSetChanged();
        }
    }

    //返回item数量
    @Override
    public int getItemCount() {
        return rows == null ? 0 : rows.size();
    }
}
