/*
 * Binds coupons from the caller's list, which it holds without copying, so changes to that list
 * need a notify call from the caller. Each row's condition line and button label are worked out
 * from the coupon type and receive status. A tap on the action button hands the coupon, and its
 * position at tap time, to ItemClickListener whatever the status is.
 */
package com.elnenor.beautymall.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.beautymall.bean.placeorder.Coupon;

import java.util.List;

/**
 * 领券中心的优惠券：面额、名称、使用条件和有效期，右侧按钮按领取状态显示“去使用”“免费领取”或“积分兑换”
 */
public class CouponListAdapter extends RecyclerView.Adapter<RowHolder> {

    public interface ItemClickListener {
        void onItemClick(Coupon item, int position);
    }

    /** 领取状态：0 可兑换，1 已领取（可去使用） */
    private static final int STATUS_EXCHANGEABLE = 0;
    private static final int STATUS_RECEIVED = 1;

    private final Context context;
    private final List<Coupon> coupons;
    /** 用户当前的积分，兑换按钮旁显示 */
    public String freeCredit;
    private ItemClickListener itemClickListener;

    public CouponListAdapter(Context context, List<Coupon> coupons, String freeCredit) {
        this.context = context;
        this.coupons = coupons;
        this.freeCredit = freeCredit;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return RowHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull final RowHolder holder, int position) {
        final Coupon coupon = coupons.get(position);
        holder.title.setText(coupon.getCouponName());
        // Type 1 is a spend threshold cut to a whole number, so an amount limit of 99.9 shows as
        // 满99可用; every other type shows 无门槛.
        String condition = coupon.getCouponType() == 1 ? "满" + (long) coupon.getAmountLimit() + "可用" : "无门槛";
        RowHolder.setText(holder.desc, condition + "  " + (coupon.getDatetime() == null ? "" : coupon.getDatetime()));
        RowHolder.setText(holder.extra, "¥" + coupon.getDenomination());
        String action;
        if (coupon.getReceiveStatus() == STATUS_RECEIVED) {
            action = "去使用";
        } else if (coupon.getReceiveStatus() == STATUS_EXCHANGEABLE) {
            // Exchangeable coupons with receive type 1 are free to take; any other receive type
            // shows the coupon's receive condition text as the button label.
            action = coupon.getReceiveType() == 1 ? "免费领取" : coupon.getReceiveCondition();
        } else {
            // Any receive status other than 0 or 1 ends up here.
            action = "已领完";
        }
        holder.setAction(action, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(coupon, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return coupons == null ? 0 : coupons.size();
    }
}
