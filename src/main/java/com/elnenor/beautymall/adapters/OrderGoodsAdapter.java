/*
 * Lays out the order confirmation as one list: an address row, one row per goods item, then a
 * payment row, each picked by position. setGoPayResponse supplies the address, balances and flags,
 * and also sets the static isOrderReady and the two pay-switch states; setGoods, the coupon
 * setters and setConfirmMode each redraw everything. The payment row tags each switch with its
 * current boolean for the page's click handler. It wires the three channel boxes to one listener
 * that hands all three boxes to OnPayWayChangeListener.
 */
package com.elnenor.beautymall.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.beautymall.bean.shopbag.GoPayResponse;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import cn.garmevio.interphoto2.R;

/**
 * 确认下单页的列表：第 0 行是收货地址，之后每行一件商品，最后一行是优惠券、积分与钱包开关和支付渠道。
 * 地址、优惠券和两个开关的点击交给页面的 OnClickListener，渠道的勾选交给 OnPayWayChangeListener。
 */
public class OrderGoodsAdapter extends RecyclerView.Adapter<RowHolder> {

    public interface OnPayWayChangeListener {
        void onPayWayChanged(CompoundButton compoundButton, boolean isChecked, CheckBox zhifubaoBox, CheckBox weichatBox, CheckBox yiwangtongBox);
    }

    private static final int TYPE_ADDRESS = 0;
    private static final int TYPE_GOODS = 1;
    private static final int TYPE_PAY = 2;

    /** 有收货地址时才能提交订单 */
    public static boolean isOrderReady;

    private final Context context;
    private final View.OnClickListener clickListener;
    private final List<GoPayResponse.DataBean.ItemListBean> goods = new ArrayList<>();
    private final DecimalFormat priceFormat = new DecimalFormat("######0.00");
    private GoPayResponse goPayResponse;
    private OnPayWayChangeListener payWayChangeListener;
    private boolean haveCouponFlag;
    private boolean couponEnabled = true;
    private int confirmMode = 1;
    /**
     * Both flags are copied from the response's wallet and credit flags on each setGoPayResponse
     * that has data; a response without data leaves the last values.
     */
    public boolean isCheckWallet;
    public boolean isCredit;

    public OrderGoodsAdapter(Context context, View.OnClickListener clickListener, List<GoPayResponse.DataBean.ItemListBean> list) {
        this.context = context;
        this.clickListener = clickListener;
        if (list != null) {
            goods.addAll(list);
        }
    }

    public void setGoPayResponse(GoPayResponse response) {
        this.goPayResponse = response;
        GoPayResponse.DataBean data = response == null ? null : response.getData();
        isOrderReady = data != null && data.getAddress() != null;
        if (data != null) {
            isCheckWallet = data.isWalletFlag();
            isCredit = data.isCreditFlag();
        }
        notifyDataSetChanged();
    }

    public void setGoods(List<GoPayResponse.DataBean.ItemListBean> list) {
        goods.clear();
        if (list != null) {
            goods.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnPayWayChangeListener(OnPayWayChangeListener listener) {
        this.payWayChangeListener = listener;
    }

    public void setHaveCouponFlag(boolean haveCouponFlag) {
        this.haveCouponFlag = haveCouponFlag;
        notifyDataSetChanged();
    }

    public void setCouponEnabled(boolean couponEnabled) {
        this.couponEnabled = couponEnabled;
        notifyDataSetChanged();
    }

    public void setConfirmMode(int confirmMode) {
        this.confirmMode = confirmMode;
        notifyDataSetChanged();
    }

    /**
     * Does not redraw, so the wallet switch's tag keeps the old value until the payment row is
     * next bound.
     */
    public void setWalletChecked(boolean walletChecked) {
        this.isCheckWallet = walletChecked;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_ADDRESS;
        }
        // With three goods, position 0 is the address, 1 to 3 are goods and 4 is the payment row,
        // matching a count of 3 + 2.
        return position <= goods.size() ? TYPE_GOODS : TYPE_PAY;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_GOODS) {
            return RowHolder.create(parent);
        }
        int layout = viewType == TYPE_ADDRESS ? R.layout.mall_item_place_order_address : R.layout.mall_item_place_order_pay;
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        int type = getItemViewType(position);
        GoPayResponse.DataBean data = goPayResponse == null ? null : goPayResponse.getData();
        if (type == TYPE_ADDRESS) {
            bindAddress(holder, data);
        } else if (type == TYPE_GOODS) {
            GoPayResponse.DataBean.ItemListBean item = goods.get(position - 1);
            holder.setImage(item.getGoodsPic());
            holder.title.setText(item.getGoodsName());
            // Spec S with quantity 2 shows S  x2; with no spec it shows only x2.
            RowHolder.setText(holder.desc, item.getSpec() == null ? "x" + item.getNum() : item.getSpec() + "  x" + item.getNum());
            String price = "¥" + priceFormat.format(item.getCostMoney());
            // Credit cost is appended, so 12.5 with 30 credit reads ¥12.50 + 30积分.
            RowHolder.setText(holder.extra, item.getCostCredit() > 0 ? price + " + " + item.getCostCredit() + "积分" : price);
        } else {
            bindPay(holder, data);
        }
    }

    private void bindAddress(RowHolder holder, GoPayResponse.DataBean data) {
        View unfilled = holder.itemView.findViewById(R.id.ll_delivery_unfilled);
        View filled = holder.itemView.findViewById(R.id.rl_delivery_filled);
        // A missing response or a missing address shows the unfilled block; both blocks use the
        // page's listener.
        GoPayResponse.DataBean.AddressBean address = data == null ? null : data.getAddress();
        unfilled.setVisibility(address == null ? View.VISIBLE : View.GONE);
        filled.setVisibility(address == null ? View.GONE : View.VISIBLE);
        unfilled.setOnClickListener(clickListener);
        filled.setOnClickListener(clickListener);
        // overseas goods are declared with the receiver's ID card
        View idCard = holder.itemView.findViewById(R.id.rl_haitao_idcard);
        // The haitao flag is read only when the address is present, which also means data is not
        // null.
        idCard.setVisibility(address != null && data.isHaiTaoFlag() ? View.VISIBLE : View.GONE);
        idCard.setOnClickListener(clickListener);
        if (address != null) {
            holder.title.setText(address.getContactUser() + "  " + address.getContactPhone());
            holder.desc.setText(address.getProvinceName() + address.getCityName() + address.getDistrictName() + address.getAddress());
        }
    }

    private void bindPay(RowHolder holder, GoPayResponse.DataBean data) {
        View coupon = holder.itemView.findViewById(R.id.iv_place_order_choose_coupon);
        // Tapping to choose a coupon needs both the page's enable switch and at least one usable
        // coupon.
        coupon.setEnabled(couponEnabled && haveCouponFlag);
        coupon.setOnClickListener(clickListener);
        holder.title.setText(haveCouponFlag ? "优惠券" : "优惠券（无可用）");
        holder.desc.setText(data == null ? "积分" : "积分（可用" + data.getUserCredit() + "）");
        holder.extra.setText(data == null ? "钱包" : "钱包（余额" + data.getUserWallet() + "）");
        View creditSwitch = holder.itemView.findViewById(R.id.fl_switch_pay_way_integration);
        View walletSwitch = holder.itemView.findViewById(R.id.fl_switch_pay_way_cash);
        // Each switch carries its current state as a Boolean tag, so the shared click handler can
        // read it.
        creditSwitch.setTag(isCredit);
        walletSwitch.setTag(isCheckWallet);
        creditSwitch.setOnClickListener(clickListener);
        walletSwitch.setOnClickListener(clickListener);

        final CheckBox zhifubao = holder.itemView.findViewById(R.id.cbox_pay_way_zhifubao);
        final CheckBox weichat = holder.itemView.findViewById(R.id.cbox_pay_way_weichat);
        final CheckBox yiwangtong = holder.itemView.findViewById(R.id.cbox_pay_way_yiwangtong);
        // 实付为 0 时不用第三方渠道
        boolean needChannel = data == null || data.getRealMoney() > 0;
        int channelVisibility = needChannel ? View.VISIBLE : View.GONE;
        zhifubao.setVisibility(channelVisibility);
        weichat.setVisibility(channelVisibility);
        yiwangtong.setVisibility(channelVisibility);
        // One listener serves all three boxes; it passes all three along with the changed one, so
        // any one-choice rule is left to the page.
        CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (payWayChangeListener != null) {
                    payWayChangeListener.onPayWayChanged(buttonView, isChecked, zhifubao, weichat, yiwangtong);
                }
            }
        };
        zhifubao.setOnCheckedChangeListener(checkListener);
        weichat.setOnCheckedChangeListener(checkListener);
        yiwangtong.setOnCheckedChangeListener(checkListener);
        // Nothing below runs without a listener. When channels are needed and none is checked,
        // zhifubao is checked after the listener is attached, so the page hears of it through
        // onPayWayChanged.
        if (payWayChangeListener != null) {
            if (!needChannel) {
                // A zero payment is reported on each bind with a null button and false, telling
                // the page that no channel applies.
                payWayChangeListener.onPayWayChanged(null, false, zhifubao, weichat, yiwangtong);
            } else if (!zhifubao.isChecked() && !weichat.isChecked() && !yiwangtong.isChecked()) {
                // 默认支付宝
                zhifubao.setChecked(true);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Two rows beyond the goods: the address row first and the payment row last.
        return goods.size() + 2;
    }
}
