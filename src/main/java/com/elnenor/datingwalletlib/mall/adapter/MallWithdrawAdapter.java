/*
 * Shows a list of withdrawal or spending records in a RecyclerView. Each item shows a goods
 * picture, a time text and the amount with a yuan sign in front. The row list, replaceData,
 * appendData and getItemCount work together the same way as in the earnings adapter: the owning
 * screen replaces the list for a first page and appends later pages. Pictures load as bitmaps into
 * a hand-written target, and a tag on the image view ties each finished load to the row it was
 * started for.
 */
package com.elnenor.datingwalletlib.mall.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elnenor.datingwalletlib.frame.adapter.BaseAdapter;
import com.elnenor.datingwalletlib.frame.adapter.CommonViewHolder;
import com.elnenor.datingwalletlib.mall.bean.MallExpandsBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import dating.wallet.module.R;

import java.util.ArrayList;
import java.util.List;

public class MallWithdrawAdapter extends BaseAdapter<CommonViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    //数据集
    private List<MallExpandsBean.DataBean.RowsBean> rows;
    /**
     * A null list becomes an empty ArrayList, so rows is never null afterwards. A given list is
     * kept by reference and not copied.
     */
    public MallWithdrawAdapter(Context context, List<MallExpandsBean.DataBean.RowsBean> rows){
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
        // attachToRoot is false so that the RecyclerView attaches the item view itself.
        return CommonViewHolder.create(inflater.inflate(R.layout.layout_withdraw_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder holder, int position) {
        //绑定数据
        ImageView withdrawImg = holder.getView(R.id.mall_withdraw_img);
        TextView withdrawTime = holder.getView(R.id.withdraw_time);
        TextView withdrawMoney = holder.getView(R.id.withdraw_money);
        if(rows == null || rows.size() == 0){
            return;
        }
        MallExpandsBean.DataBean.RowsBean rowsBean = rows.get(position);
        // The picture is set only when a URL is present. Otherwise the image view is left
        // empty.
        withdrawImg.setImageDrawable(null);
        // The row object is stored as a tag under the image view's own id. The image is cleared
        // just before this, so a recycled view never shows the previous row's picture while the
        // new one loads.
        withdrawImg.setTag(R.id.mall_withdraw_img, rowsBean);
        if(!TextUtils.isEmpty(rowsBean.getGoodsPicUrl())){
             // The bitmap goes into an anonymous SimpleTarget, so no placeholder or transform is
             // applied and onResourceReady sets the picture by hand.
             Glide.with(context).asBitmap().load(rowsBean.getGoodsPicUrl())
                     .into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    // The tag is compared by identity. If row A starts a load and the holder is
                    // then rebound to row B, the tag holds B and A's late bitmap is dropped.
                    if (resource != null && withdrawImg.getTag(R.id.mall_withdraw_img) == rowsBean) {
                        withdrawImg.setImageBitmap(resource);
                    }
                }
            });
        }
        // The time and amount are set only when non-empty. An empty value clears the view's
        // text.
        if(!TextUtils.isEmpty(rowsBean.getTimeDesc())){
            withdrawTime.setText(rowsBean.getTimeDesc());
        } else {
            withdrawTime.setText("");
        }
        if(!TextUtils.isEmpty(rowsBean.getAmount())){
            // The amount string is shown as it is, so "30" becomes "￥30".
            withdrawMoney.setText("￥"+rowsBean.getAmount());
        } else {
            withdrawMoney.setText("");
        }

    }

    //刷新数据集
    public void replaceData(List<MallExpandsBean.DataBean.RowsBean> getRows) {
        // A null list changes nothing. An empty list clears all rows and redraws.
        if (getRows != null) {
            rows.clear();
            rows.addAll(getRows);
            notifyDataSetChanged();
        }
    }

    //追加数据
    public void appendData(List<MallExpandsBean.DataBean.RowsBean> getRows) {
        //插入位置
        int nextIndex = rows.size();
        //添加大小
        int addSize = getRows.size();
        //更新数据
        rows.addAll(getRows);
        //局部更新
        if (nextIndex > 0 && addSize > 0) {
            // This announces only the added range. For example, 15 rows plus 5 new ones inserts
            // positions 15 to 19.
            notifyItemRangeInserted(nextIndex, addSize);
        } else {
            // This full redraw runs when the list started out empty or nothing new arrived.
            notifyDataSetChanged();
        }
    }

    //返回item数量
    @Override
    public int getItemCount() {
        return rows == null ? 0 : rows.size();
    }
}
