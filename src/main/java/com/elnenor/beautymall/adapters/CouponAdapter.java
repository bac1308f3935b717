/*
 * Lists coupons from its own copy of the list and keeps one selection as a coupon instance id,
 * where 0 means none. A tap on a usable coupon's row flips the selection through
 * setSelectedCouponId, which redraws every row so the old check clears. The page reads the result
 * with getSelectedCoupon.
 */
package com.elnenor.beautymall.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.beautymall.bean.placeorder.Coupon;

import java.util.ArrayList;
import java.util.List;

/**
 * 下单时选择优惠券：单选，再点一次已选的就取消；不可用的券不能选
 */
public class CouponAdapter extends RecyclerView.Adapter<RowHolder> {

    private final Context context;
    private final List<Coupon> coupons = new ArrayList<>();
    /**
     * Not cleared by setCoupons, so a selection survives a list swap; a coupon whose instance id
     * is 0 can never be selected because that value reads as none.
     */
    private long selectedCouponId;

    public CouponAdapter(List<Coupon> coupons, Context context) {
        this.context = context;
        if (coupons != null) {
            this.coupons.addAll(coupons);
        }
    }

    public void setCoupons(List<Coupon> list) {
        coupons.clear();
        if (list != null) {
            coupons.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** 0 表示不选 */
    public void setSelectedCouponId(long couponInstanceId) {
        selectedCouponId = couponInstanceId;
        notifyDataSetChanged();
    }

    /**
     * Scans the current list, so it returns null both when nothing is chosen and when the chosen
     * id is missing from the list now shown.
     */
    public Coupon getSelectedCoupon() {
        if (selectedCouponId == 0) {
            return null;
        }
        for (Coupon coupon : coupons) {
            if (coupon.getCouponInstanceId() == selectedCouponId) {
                return coupon;
            }
        }
        return null;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RowHolder holder = RowHolder.create(parent);
        holder.check.setVisibility(View.VISIBLE);
        // The box only displays state; the row's click listener makes every change.
        holder.check.setClickable(false);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RowHolder holder, int position) {
        final Coupon coupon = coupons.get(position);
        final boolean usable = coupon.getCanuse() == 1;
        holder.title.setText(coupon.getCouponName());
        RowHolder.setText(holder.desc, coupon.getSummary());
        RowHolder.setText(holder.extra, "¥" + coupon.getDenomination());
        holder.check.setChecked(coupon.getCouponInstanceId() == selectedCouponId);
        holder.check.setEnabled(usable);
        holder.itemView.setAlpha(usable ? 1f : 0.5f);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!usable) {
                    return;
                }
                setSelectedCouponId(coupon.getCouponInstanceId() == selectedCouponId ? 0 : coupon.getCouponInstanceId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }
}
