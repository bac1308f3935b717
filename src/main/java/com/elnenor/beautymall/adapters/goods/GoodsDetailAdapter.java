/*
 * Builds the goods detail page as a list whose rows come from an ordered list of row types, built
 * in setData. The order is image, info, countdown (only when the activity status is non-zero),
 * coupon, spec and notes. Every row is an empty vertical LinearLayout; binding removes its
 * children and adds fresh views from the goods data and from the price, credit, spec and note
 * values the page pushes in. Each setter refreshes only the row of its type. The countdown row
 * ticks once a second on the main thread and reports the end of the countdown once per data set.
 */
package com.elnenor.beautymall.adapters.goods;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elnenor.beautymall.adapters.BaseRecyclerAdapter2;
import com.elnenor.beautymall.adapters.ItemViewHolder;
import com.elnenor.beautymall.bean.beauty_mall.GoodsDetailBean;
import com.elnenor.beautymall.bean.goods.GoodsBeautyNote;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情页的列表：图片(0)、名称与价格(1)、活动倒计时(2)、领券(3)、规格选择(4)、笔记(5)，未登录时笔记处是登录提示(8)
 */
public class GoodsDetailAdapter extends BaseRecyclerAdapter2<ItemViewHolder> {

    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_INFO = 1;
    public static final int TYPE_COUNTDOWN = 2;
    public static final int TYPE_COUPON = 3;
    public static final int TYPE_SPEC = 4;
    public static final int TYPE_NOTES = 5;
    public static final int TYPE_NOTE_LOGIN = 8;

    /**
     * Receives the tapped view, the start index and the image URLs; the image row passes index 0
     * and a list of at most one URL.
     */
    public interface SkuChangeListener {
        void onImageClick(View view, int startPosition, List<String> imageUrls);
    }

    public interface NoteClickListener {
        void onNoteClick();
    }

    public interface NoteItemClickListener {
        void onNoteItemClick(View view, int item);
    }

    /**
     * onCountdownRefresh is called each time the countdown row is bound; onCountdownFinish is
     * called when the remaining time first reaches zero.
     */
    public interface RefreshActionListener {
        void onCountdownRefresh();

        void onCountdownFinish();
    }

    private final Context context;
    /**
     * A main-looper handler, so countdown ticks update views on the UI thread; clear and each
     * countdown bind remove all its pending ticks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Row types in display order, where a row's position is its index: with a countdown the coupon
     * row is at 3, without one at 2.
     */
    private final List<Integer> types = new ArrayList<>();
    private final List<GoodsBeautyNote.RowsBean> notes = new ArrayList<>();
    private GoodsDetailBean.DataBean data;
    private SkuChangeListener skuChangeListener;
    private NoteClickListener noteClickListener;
    private NoteItemClickListener noteItemClickListener;
    private RefreshActionListener refreshActionListener;
    private String costText = "";
    /**
     * Null or empty means no activity price line.
     */
    private String flashText;
    private String credit = "";
    private String selectedSpec = "";
    private int directBuyMoney;
    /**
     * Starts hidden, so the direct-buy line appears only after setDirectBuyMoney is called with
     * hidden false and a positive amount.
     */
    private boolean directBuyHidden = true;
    private double marketPrice;
    /**
     * Makes onCountdownFinish fire once per data set; setData and clear reset it.
     */
    private boolean countdownFinished;

    public GoodsDetailAdapter(Context context, GoodsDetailBean.DataBean data) {
        this.context = context;
        setData(data);
    }

    public void setSkuChangeListener(SkuChangeListener listener) {
        skuChangeListener = listener;
    }

    public void setNoteClickListener(NoteClickListener listener) {
        noteClickListener = listener;
    }

    public void setNoteItemClickListener(NoteItemClickListener listener) {
        noteItemClickListener = listener;
    }

    public void setRefreshActionListener(RefreshActionListener listener) {
        refreshActionListener = listener;
    }

    public void clear() {
        // Stops pending countdown ticks as well as emptying the rows.
        data = null;
        notes.clear();
        types.clear();
        countdownFinished = false;
        handler.removeCallbacksAndMessages(null);
        notifyDataSetChanged();
    }

    public void setData(GoodsDetailBean.DataBean data) {
        this.data = data;
        types.clear();
        countdownFinished = false;
        if (data != null) {
            types.add(TYPE_IMAGE);
            types.add(TYPE_INFO);
            // A status of 0 means no countdown row; any other status adds it between info and
            // coupon.
            if (data.getActivityInfo() != null && data.getActivityInfo().getActivityStatus() != 0) {
                types.add(TYPE_COUNTDOWN);
            }
            types.add(TYPE_COUPON);
            types.add(TYPE_SPEC);
            types.add(TYPE_NOTES);
        }
        notifyDataSetChanged();
    }

    /** 价格文字；flash 为活动价（可为空） */
    public void setPriceText(String cost, String flash) {
        costText = cost == null ? "" : cost;
        flashText = flash;
        notifyTypeChanged(TYPE_INFO);
    }

    public void setCredit(String credit) {
        this.credit = credit == null ? "" : credit;
        notifyTypeChanged(TYPE_INFO);
    }

    public void setSelectedSpec(String spec) {
        selectedSpec = spec == null ? "" : spec;
        notifyTypeChanged(TYPE_SPEC);
    }

    /** 直接购买的价格；hidden 为 true 时不显示 */
    public void setDirectBuyMoney(int money, boolean hidden) {
        directBuyMoney = money;
        directBuyHidden = hidden;
        notifyTypeChanged(TYPE_INFO);
    }

    public void setMarketPrice(double marketPrice) {
        this.marketPrice = marketPrice;
        notifyTypeChanged(TYPE_INFO);
    }

    public void setNotes(List<GoodsBeautyNote.RowsBean> list) {
        notes.clear();
        if (list != null) {
            notes.addAll(list);
        }
        notifyTypeChanged(TYPE_NOTES);
    }

    /**
     * Refreshes the row of the given type by finding its position; if the type is not in the list,
     * as before setData or without a countdown row, nothing happens.
     */
    private void notifyTypeChanged(int type) {
        int position = types.indexOf(type);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Types double as view types, although every type gets the same container.
        return types.get(position);
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // One plain container for every type, with 12 dp padding on all sides; onBindViewHolder
        // adds the content.
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return ItemViewHolder.create(row);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        LinearLayout row = (LinearLayout) holder.itemView;
        // Rows are reused across types, so old child views are removed before binding; this also
        // detaches an old countdown text, which stops its tick.
        row.removeAllViews();
        // With no data the row is left empty.
        if (data == null) {
            return;
        }
        GoodsDetailBean.DataBean.GoodsBean goods = data.getGoods();
        switch (getItemViewType(position)) {
            case TYPE_IMAGE: {
                final List<String> urls = new ArrayList<>();
                // Only the goods icon is shown, so the image list holds at most one URL.
                if (goods != null && !TextUtils.isEmpty(goods.getGoodsIconUrl())) {
                    urls.add(goods.getGoodsIconUrl());
                }
                ImageView image = new ImageView(context);
                image.setAdjustViewBounds(true);
                if (!urls.isEmpty()) {
                    Glide.with(context).load(urls.get(0)).into(image);
                }
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (skuChangeListener != null && !urls.isEmpty()) {
                            skuChangeListener.onImageClick(v, 0, urls);
                        }
                    }
                });
                row.addView(image);
                break;
            }
            case TYPE_INFO:
                row.addView(text(goods != null ? goods.getName() : "", 0xFF333333));
                row.addView(text(costText, 0xFFFF5A5F));
                if (!TextUtils.isEmpty(flashText)) {
                    row.addView(text("活动价 " + flashText, 0xFFFF5A5F));
                }
                // The double is concatenated as it is, so 99 shows as ¥99.0.
                if (marketPrice > 0) {
                    row.addView(text("原价 ¥" + marketPrice, 0xFF999999));
                }
                // Both conditions must hold: the line is not hidden and the amount is above 0.
                if (!directBuyHidden && directBuyMoney > 0) {
                    row.addView(text("直接购买 ¥" + directBuyMoney, 0xFF333333));
                }
                if (!TextUtils.isEmpty(credit)) {
                    row.addView(text("我的积分：" + credit, 0xFF999999));
                }
                break;
            case TYPE_COUNTDOWN:
                bindCountdown(row);
                break;
            case TYPE_COUPON:
                row.addView(text("领券", 0xFF333333));
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemActionListener != null) {
                            // Reported through the base item action listener as action 1, with the
                            // position this row was bound at.
                            itemActionListener.onItemAction(position, 1);
                        }
                    }
                });
                break;
            case TYPE_SPEC:
                // Shows a prompt when no spec is chosen, otherwise the chosen spec.
                row.addView(text(TextUtils.isEmpty(selectedSpec) ? "选择 规格" : "已选 " + selectedSpec, 0xFF333333));
                break;
            case TYPE_NOTES:
            // Notes and any other type end up here: a header with the note count, then one line of
            // text per note.
            default:
                TextView header = text("笔记（" + notes.size() + "）", 0xFF333333);
                header.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (noteClickListener != null) {
                            noteClickListener.onNoteClick();
                        }
                    }
                });
                row.addView(header);
                for (int i = 0; i < notes.size(); i++) {
                    final int item = i;
                    TextView note = text(notes.get(i).getContent(), 0xFF666666);
                    note.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (noteItemClickListener != null) {
                                // item is the note's index in notes, not the adapter position.
                                noteItemClickListener.onNoteItemClick(v, item);
                            }
                        }
                    });
                    row.addView(note);
                }
                break;
        }
    }

    /** 活动开始前倒计时到开始，进行中倒计时到结束；到点时通知页面 */
    private void bindCountdown(final LinearLayout row) {
        // The info object is fetched once per bind, but its status and times are read on every
        // tick, so changes to that same object take effect.
        final GoodsDetailBean.DataBean.ActivityInfoBean info = data.getActivityInfo();
        final TextView view = text("", 0xFFFF5A5F);
        row.addView(view);
        // as it shows, the page asks the goods host for the time left
        if (refreshActionListener != null) {
            // Called on every bind of this row, before the first tick.
            refreshActionListener.onCountdownRefresh();
        }
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                // Ends the loop when there is no activity info, or when a rebind or clear has
                // removed the text from this row.
                if (info == null || view.getParent() != row) {
                    return;
                }
                // Status 1 counts down to the start time and any other status to the end time;
                // both are absolute millisecond times compared with the current clock.
                boolean before = info.getActivityStatus() == 1;
                long left = (before ? info.getStartCountdownMs() : info.getEndCountdownMs()) - System.currentTimeMillis();
                if (left <= 0) {
                    view.setText(before ? "活动已开始" : "活动已结束");
                    // Only the first tick that reaches zero in each data set calls
                    // onCountdownFinish.
                    if (!countdownFinished && refreshActionListener != null) {
                        countdownFinished = true;
                        refreshActionListener.onCountdownFinish();
                    }
                    return;
                }
                long s = left / 1000;
                // Example: 3,725,000 ms left gives s = 3725, shown as 01:02:05; hours are not
                // capped at 24.
                view.setText((before ? "距开始 " : "距结束 ") + String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60));
                // The same Runnable reposts itself every second until one of the checks above
                // stops it.
                handler.postDelayed(this, 1000);
            }
        };
        // Drops ticks left over from an earlier bind, so only one countdown loop runs.
        handler.removeCallbacksAndMessages(null);
        tick.run();
    }

    /**
     * Makes a TextView with the given colour; a null text becomes empty.
     */
    private TextView text(String s, int color) {
        TextView view = new TextView(context);
        view.setText(s == null ? "" : s);
        view.setTextColor(color);
        return view;
    }
}
