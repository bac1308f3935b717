/*
 * Backs a RecyclerView of expired coupons in which each row can expand its detail text, be ticked
 * for batch deletion, or be deleted alone through a confirm dialog. Rows are tracked by item
 * rather than by position in two shared lists: `selectedList` for ticked coupons and
 * `expandedList` for open details. Edit mode (`slideOpen`) is drawn by moving each visible row's
 * select column, content and delete button with `setLeft`/`setRight`. That placement is reapplied
 * after row layout, on every scroll, on select-all and after a failed delete. Deletion signs a
 * request with the coupon instance ids and sends it through `CouponsDeleteUtil`; on success the
 * items leave the data and the list is fully refreshed. `setData` must be called before the
 * adapter is attached, since `getItemCount` reads `dataList` directly.
 */
package com.elnenor.datingwalletlib.coupon.RVAdapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.datingwalletlib.coupon.LayoutManager.CouponLayoutManager;
import com.elnenor.datingwalletlib.coupon.manager.CouponManager;
import com.elnenor.datingwalletlib.coupon.dialog.CouponDialogDeleteBatchConfirm;
import com.elnenor.datingwalletlib.coupon.javabean.request.JBCouponsDeleteJson;
import com.elnenor.datingwalletlib.coupon.javabean.response.JBCoupons;
import com.elnenor.datingwalletlib.coupon.javabean.response.JBCouponsDelete;
import com.elnenor.datingwalletlib.coupon.utils.AmountUtils;
import com.elnenor.datingwalletlib.coupon.utils.CouponsDeleteUtil;
import com.elnenor.datingwalletlib.frame.ViewUtils;
import com.elnenor.datingwalletlib.frame.WalletConfig;
import com.elnenor.datingwalletlib.frame.utils.network.RequestSigner;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.frame.utils.toast.ToastUtil2;
import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;

import wallet.app.res.DrawableRes2;
import wallet.app.res.LayoutIds;
import wallet.app.res.ResourceIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

/**
 * 描述：已失效优惠券 适配器
 * */
public class CouponRVAdapterEmpired extends RecyclerView.Adapter {

    /**
     * Rows shown in the list. `setData` stores the caller's list by reference, so the `removeAll`
     * after a successful delete also shrinks the caller's list.
     */
    private List<JBCoupons.DataBean.InvalidListBean> dataList;
    /**
     * Sent twice with each delete request: in the signed parameter map and in the request body.
     */
    private String userId;  // 用户 ID
    private Fragment fragment;  // 所属窗口
    /**
     * Coupons ticked for batch deletion. Stored by item, not position, so a recycled holder
     * restores its tick in `bindExpandState`. `contains`/`remove` use the bean's `equals`.
     */
    private ArrayList<JBCoupons.DataBean.InvalidListBean> selectedList;
    /**
     * Coupons whose detail text is open. Kept by item so the open state survives scrolling and
     * rebinding.
     */
    private ArrayList<JBCoupons.DataBean.InvalidListBean> expandedList;
    /**
     * Set in `onAttachedToRecyclerView`. While it is null, the loops over visible rows in
     * `refreshSlidePositions` and `setAllSelected` are skipped.
     */
    private RecyclerView recyclerView;
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * Used only to show the expired-coupon empty state once the last row is deleted.
     */
    private CouponLayoutManager layoutManager;
    private ExpiredViewHolder lastViewHolder;  // 保存最后一个 ViewHolder
    /**
     * True means edit mode: select column at x = 0 and content shifted right by its width. False
     * hides the column at negative x. Changing this field does not move rows by itself; positions
     * change on the next scroll, row layout, `setAllSelected` or `closeSlide`.
     */
    public boolean slideOpen = false;  // 是否打开滑动删除

    /**
     * Both tracking lists start empty. Row data arrives only through `setData`.
     */
    public CouponRVAdapterEmpired(Fragment fragment, CouponLayoutManager layoutManager) {
        this.fragment = fragment;
        this.layoutManager = layoutManager;
        selectedList = new ArrayList<>();
        expandedList = new ArrayList<>();
    }

    /**
     * Inflates with the parent for LayoutParams but `false` for attach, because the RecyclerView
     * adds the row itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 获取列表项的视图
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.mh_wallet_coupon_item_expired, parent, false);
        lastViewHolder = new ExpiredViewHolder(view);
        return lastViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ExpiredViewHolder)holder).bind(position);
    }

    @Override
    public int getItemCount() {
        // Throws if `setData` has not supplied a list yet.
        return dataList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Saved so the scroll listener and the refresh methods can walk the visible rows.
        this.recyclerView = recyclerView;
        if (this.recyclerView != null) {
            // On every scroll, reapplies the edit-mode offsets and tick icons to all visible rows,
            // so rows newly scrolled in match the rest.
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The cast requires the RecyclerView's layout manager to be a
                    // `LinearLayoutManager` or a subclass of it.
                    LinearLayoutManager layoutManager = (LinearLayoutManager)CouponRVAdapterEmpired.this.recyclerView.getLayoutManager();
                    int first = layoutManager.findFirstVisibleItemPosition();
                    int last = layoutManager.findLastVisibleItemPosition();
                    for (int i = first; i <= last; i++) {
                        RecyclerView.ViewHolder vh = CouponRVAdapterEmpired.this.recyclerView.findViewHolderForAdapterPosition(i);
                        if (vh != null && vh.itemView != null) {
                            View itemSelectLeft = vh.itemView.findViewById(ResourceIds.item_select_left);
                            View itemContentCoupon = vh.itemView.findViewById(ResourceIds.item_content_coupon);
                            View itemDeleteCoupon = vh.itemView.findViewById(ResourceIds.item_delete_coupon);
                            if (slideOpen) {
                                // Example with a 120px select column and 900px content. Open:
                                // select spans 0..120, content left = 120, delete left = 1020.
                                // Closed: select spans -120..0, content left = 0, delete left =
                                // 900. Content and delete only get a new left edge, so their right
                                // edges stay where layout put them.
                                int left = 0;
                                int right = left + itemSelectLeft.getMeasuredWidth();
                                itemSelectLeft.setLeft(left);
                                itemSelectLeft.setRight(right);

                                itemContentCoupon.setLeft(right);

                                itemDeleteCoupon.setLeft(right + itemContentCoupon.getMeasuredWidth());
                            } else {
                                int left = -itemSelectLeft.getMeasuredWidth();
                                itemSelectLeft.setLeft(left);
                                itemSelectLeft.setRight(0);

                                itemContentCoupon.setLeft(0);

                                itemDeleteCoupon.setLeft(itemContentCoupon.getMeasuredWidth());
                            }
                            // Each row is wrapped separately, so a failed cast or an out-of-range
                            // `dataList.get(i)` is printed and the loop moves on to the next row.
                            try {
                                ImageView ivSelect = ((ExpiredViewHolder)vh).ivSelect;
                                if (selectedList.contains(dataList.get(i))) {
                                    // 本项已选中
                                    ViewUtils.setCheckedIcon(ivSelect);
                                } else {
                                    // 本项未选中
                                    ivSelect.setImageResource(DrawableRes2.bm_icon_circle_no);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            };
            this.recyclerView.addOnScrollListener(scrollListener);
        }
    }

    /**
     * Inner class so it can read the adapter's lists and `slideOpen`. Views are looked up once
     * here; `bind` fills them per position and replaces the click listeners.
     */
    class ExpiredViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout llBackground;
        private TextView tvRewardCny;
        private TextView tvRewardRestrict;
        private TextView tvTitle;
        private TextView tvAvailableTime;
        private RelativeLayout rlDetail;
        private ImageView ivExpand;
        private TextView tvDetail;
        private ImageView ivSelect;
        /**
         * Taken from the bound coupon and written to the log.
         */
        private int couponDefineId;
        private View deleteButton;
        /**
         * Kept so each holder registers its layout listener once; recycling the holder does not
         * add another.
         */
        private View.OnLayoutChangeListener layoutListener;

        public ExpiredViewHolder(@NonNull View itemView) {
            super(itemView);
            tvRewardCny = itemView.findViewById(ResourceIds.tv_reward_cny_coupon);
            tvRewardRestrict = itemView.findViewById(ResourceIds.tv_reward_restrict_coupon);
            tvTitle = itemView.findViewById(ResourceIds.tv_title_coupon);
            tvAvailableTime = itemView.findViewById(ResourceIds.tv_available_time_coupon);
            ivExpand = itemView.findViewById(ResourceIds.iv_detail_msg_coupon);
            rlDetail = itemView.findViewById(ResourceIds.rl_detail_msg_coupon);
            tvDetail = itemView.findViewById(ResourceIds.tv_detail_msg_coupon);
            ivSelect = itemView.findViewById(ResourceIds.iv_select_coupon);
            // Shows the unticked icon until `bind` sets the real state.
            ivSelect.setImageResource(DrawableRes2.bm_icon_circle_no);
            deleteButton = itemView.findViewById(ResourceIds.item_delete_coupon);
            llBackground = itemView.findViewById(ResourceIds.ll_coupon_item_bg);
        }

        /**
         * Applies expand/tick state and listeners before the null check, then fills texts only for
         * a non-null coupon.
         */
        public void bind(int position) {
            bindExpandState(position);
            if (dataList.get(position) != null) {
                JBCoupons.DataBean.InvalidListBean couponsInvalidBean = dataList.get(position);
                // The denomination is turned into a string before `AmountUtils.format`, and the
                // threshold below is handled the same way.
                String denominationStr = AmountUtils.format(String.valueOf(couponsInvalidBean.getDenomination()));
                tvRewardCny.setText(denominationStr);
                int couponType = couponsInvalidBean.getCouponType();
                // Type 1 shows "满X可用" with the formatted threshold X; type 2 shows the
                // no-threshold text. Any other type leaves the text as it was, which on a recycled
                // holder is the previous row's.
                if (couponType == 1) {
                    String amountLimitStr = AmountUtils.format(String.valueOf(couponsInvalidBean.getAmountLimit()));
                    tvRewardRestrict.setText("满" + amountLimitStr + "可用");
                } else if (couponType == 2) {
                    tvRewardRestrict.setText("无门槛优惠券");
                }
                String couponName = couponsInvalidBean.getCouponName();
                tvTitle.setText(couponName);
                String datetime = couponsInvalidBean.getDatetime();
                // Cleared first so an empty datetime does not keep the text of the row this holder
                // showed before.
                tvAvailableTime.setText("");
                if (!TextUtils.isEmpty(datetime)) {
                    tvAvailableTime.setText(datetime);
                }
                String summary = couponsInvalidBean.getSummary();
                tvDetail.setText(summary);
                couponDefineId = couponsInvalidBean.getCouponDefineId();

                Logger.log("CouponRVAdapterUnused", "bindItem: couponDefineId = " + couponDefineId);
            }
        }

        /**
         * Sets the icon, detail visibility and background from `expandedList`, then the tick icon
         * from `selectedList`. The click listeners attached here capture `position`; after
         * deletions, `notifyDataSetChanged` rebinds rows, so positions are refreshed.
         */
        private void bindExpandState(int position) {
            if (expandedList.contains(dataList.get(position))) {
                // 已经展开
                ivExpand.setImageResource(DrawableRes2.w_ic_close);
                tvDetail.setVisibility(View.VISIBLE);
                llBackground.setBackgroundResource(DrawableRes2.w_bg_coupons_gopen);
            } else {
                // 未展开
                ivExpand.setImageResource(DrawableRes2.w_ic_open);
                tvDetail.setVisibility(View.GONE);
                llBackground.setBackgroundResource(DrawableRes2.w_bg_coupons_g);
            }

            // Toggles the views directly without notifying the adapter. `expandedList` is what
            // restores the state when the row is bound again.
            rlDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 更改展开状态
                    if (expandedList.contains(dataList.get(position))) {
                        // 已展开  执行折叠
                        ivExpand.setImageResource(DrawableRes2.w_ic_open);
                        expandedList.remove(dataList.get(position));
                        tvDetail.setVisibility(View.GONE);
                        llBackground.setBackgroundResource(DrawableRes2.w_bg_coupons_g);
                    } else {
                        // 未展开  执行展开
                        ivExpand.setImageResource(DrawableRes2.w_ic_close);
                        expandedList.add(dataList.get(position));
                        tvDetail.setVisibility(View.VISIBLE);
                        llBackground.setBackgroundResource(DrawableRes2.w_bg_coupons_gopen);
                    }
                }
            });

            // 显示选中状态
            if (selectedList.contains(dataList.get(position))) {
                // 已选中
                ViewUtils.setCheckedIcon(ivSelect);
            } else {
                // 未选中
                ivSelect.setImageResource(DrawableRes2.bm_icon_circle_no);
            }

            // Toggles this coupon in `selectedList` and reports the new size to `CouponManager`'s
            // `selectCountListener`, if one is set.
            ivSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedList.contains(dataList.get(position))) {
                        // 已选中  执行取消
                        selectedList.remove(dataList.get(position));
                        ivSelect.setImageResource(DrawableRes2.bm_icon_circle_no);
                    } else {
                        // 未选中  执行选中
                        selectedList.add(dataList.get(position));
                        ViewUtils.setCheckedIcon(ivSelect);
                    }
                    CouponManager.CouponCountListener couponCountListener = CouponManager.getInstance().selectCountListener;
                    if (couponCountListener != null) {
                        couponCountListener.onCountChanged(selectedList.size());
                    }
                }
            });

            // 监听 item 布局完成
            if (layoutListener == null) {
                // A row layout pass puts children back at their layout positions, so after each
                // one the offsets of every visible row are reapplied for the current `slideOpen`.
                layoutListener = new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        refreshSlidePositions();
                    }
                };
                itemView.addOnLayoutChangeListener(layoutListener);
            }
            // Single-row delete. Disables the button while the confirm dialog is up and re-enables
            // it only in `onDismiss` and `onCancel`.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no fragment, the tap does nothing.
                    if (CouponRVAdapterEmpired.this.fragment != null) {
                        CouponDialogDeleteBatchConfirm couponDialogDeleteBatchConfirm;
                        couponDialogDeleteBatchConfirm = new CouponDialogDeleteBatchConfirm(fragment.getActivity());
                        couponDialogDeleteBatchConfirm.setDeleteType(CouponDialogDeleteBatchConfirm.CouponDeleteType.single);
                        couponDialogDeleteBatchConfirm.show();
                        // Called after `show()`, using the activity's decor view as the backdrop
                        // for the blur.
                        couponDialogDeleteBatchConfirm.applyBlurBackground(
                                CouponRVAdapterEmpired.this.fragment.getActivity().getWindow().getDecorView(),
                                CouponRVAdapterEmpired.this.fragment.getActivity());
                        couponDialogDeleteBatchConfirm.setCallback(new CouponDialogDeleteBatchConfirm.ConfirmCallback() {
                            @Override
                            public void onDismiss() {
                                // Dismiss and cancel both drop this coupon from `selectedList`,
                                // even if it was ticked before the dialog opened.
                                selectedList.remove(dataList.get(position));
                                deleteButton.setEnabled(true);
                            }
                            @Override
                            public void onConfirm() {
                                // 执行删除
                                ArrayList<JBCoupons.DataBean.InvalidListBean> selected = new ArrayList<>();
                                // Sends a one-item list. The coupon is also added to
                                // `selectedList`, which the success path clears.
                                selected.add(dataList.get(position));
                                selectedList.add(dataList.get(position));
                                deleteSelected(selected);
                            }
                            @Override
                            public void onCancel() {
                                selectedList.remove(dataList.get(position));
                                deleteButton.setEnabled(true);
                            }
                        });
                        // Disabled after the dialog is shown, so taps on this row's delete button
                        // are ignored while it is open.
                        deleteButton.setEnabled(false);
                    }
                }
            });
        }
    }

    /**
     * 删除选中项
     * @param selected  选中项列表
     * */
    private void deleteSelected(@NonNull ArrayList<JBCoupons.DataBean.InvalidListBean> selected) {
        // Null entries give no id but stay in `selected`. Example: coupons with instance ids 11
        // and 42 give `idList` [11, 42] and `idsJson` "[11,42]".
        ArrayList<Integer> idList = new ArrayList<>();
        ListIterator<JBCoupons.DataBean.InvalidListBean> iterator = selected.listIterator();
        while (iterator.hasNext()) {
            JBCoupons.DataBean.InvalidListBean unused = iterator.next();
            if (unused != null) {
                int couponInstanceId = unused.getCouponInstanceId();
                idList.add(couponInstanceId);
            }
        }
        String idsJson = new Gson().toJson(idList);

        Logger.log("CouponRVAdapterUnused", "removeSelectedCoupon: idsJson = " + idsJson);

        // One timestamp is used in both the signed map and the body, so the signature is computed
        // over the same values that are sent.
        long timestamp = System.currentTimeMillis();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("timestamp", String.valueOf(timestamp));
        // The signed map carries the ids as a JSON string, while the body below carries them as an
        // Integer array.
        hashMap.put("ids", idsJson);
        hashMap.put("userId", userId);
        hashMap.put("appChannel", WalletConfig.appNameChannel);
        String sign = RequestSigner.sign(hashMap);

        String couponsDeleteJson = JSON.toJSONString(new JBCouponsDeleteJson(
                sign, String.valueOf(timestamp),
                WalletConfig.appNameChannel, userId, idList.toArray(new Integer[idList.size()])));

        // If `getInstance()` returns null, no request is sent and no rows are moved or removed.
        if (CouponsDeleteUtil.getInstance() != null) {
            CouponsDeleteUtil.getInstance().deleteCoupons(CouponsDeleteUtil.CouponType.expired, couponsDeleteJson, new CouponsDeleteUtil.CouponsDeleteCallback() {
                @Override
                public void onPrepare(JBCouponsDelete couponsDelete, String message) {  }
                @Override
                public void onResult(JBCouponsDelete couponsDelete, String message) {
                    // A null response counts as failure.
                    if (couponsDelete != null && couponsDelete.isSuccess()) {
                        if (CouponRVAdapterEmpired.this.fragment != null) {
                            ToastUtil2.show(CouponRVAdapterEmpired.this.fragment.getContext(), "优惠券删除成功");
                        }
                        // Drops deleted items from `expandedList` so it does not keep coupons that
                        // are no longer shown.
                        ListIterator<JBCoupons.DataBean.InvalidListBean> iterator1 = selected.listIterator();
                        while (iterator1.hasNext()) {
                            JBCoupons.DataBean.InvalidListBean next = iterator1.next();
                            expandedList.remove(next);
                        }
                        Logger.log("CouponRVAdapterUnused", "onUnusedDeleted: mDatas = " + dataList.size());
                        // Removes by `equals`. Because `dataList` is the caller's list, the caller
                        // sees the removal too.
                        boolean b = dataList.removeAll(selected);
                        Logger.log("CouponRVAdapterUnused", "onUnusedDeleted: removeAll = " + b);
                        selectedList.clear();
                        Logger.log("CouponRVAdapterUnused", "onUnusedDeleted: mDatas = " + dataList.size());
                        // 条目数量已变化，整体刷新
                        CouponRVAdapterEmpired.this.notifyDataSetChanged();
                        // Shows the empty state only once no rows remain and a layout manager was
                        // given.
                        if (dataList.size() == 0 && layoutManager != null) {
                            layoutManager.showEmptyState(CouponLayoutManager.CouponType.expired);
                        }
                        Logger.log("CouponRVAdapterUnused", "onUnusedDeleted: 未使用 优惠券 删除");
                        if (CouponManager.getInstance() != null) {
                            if (CouponManager.getInstance().remainCountListener != null) {
                                // Reports the remaining row count, not the number deleted.
                                CouponManager.getInstance().remainCountListener.onCountChanged(dataList.size());
                            }
                        }
                    } else {
                        // On failure, data and `selectedList` are left as they were. Only the row
                        // offsets are reapplied, which after `closeSlide` means the closed layout.
                        Logger.log("CouponRVAdapterUnused", "onUnusedDeleted: 优惠券删除失败");
                        if (CouponRVAdapterEmpired.this.fragment != null) {
                            ToastUtil2.show(CouponRVAdapterEmpired.this.fragment.getContext(), "优惠券删除失败");
                        }
                        refreshSlidePositions();
                    }
                }

                @Override
                public void onComplete(JBCouponsDelete couponsDelete, String message) { }
            });
        }
    }

    /**
     * 按当前编辑状态刷新可见 item 的位置
     * */
    private void refreshSlidePositions() {
        // Same geometry as in the scroll listener, but without updating the tick icons.
        if (slideOpen) {
            // 已经打开
            if (recyclerView != null) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int first = layoutManager.findFirstVisibleItemPosition();
                int last = layoutManager.findLastVisibleItemPosition();
                for (int i = first; i <= last; i++) {
                    RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(i);
                    if (vh != null && vh.itemView != null) {
                        View itemSelectLeft = vh.itemView.findViewById(ResourceIds.item_select_left);
                        View itemContentCoupon = vh.itemView.findViewById(ResourceIds.item_content_coupon);
                        View itemDeleteCoupon = vh.itemView.findViewById(ResourceIds.item_delete_coupon);
                        int left = 0;
                        int right = left + itemSelectLeft.getMeasuredWidth();
                        itemSelectLeft.setLeft(left);
                        itemSelectLeft.setRight(right);

                        itemContentCoupon.setLeft(right);

                        itemDeleteCoupon.setLeft(right + itemContentCoupon.getMeasuredWidth());
                    }
                }
            }
        } else {
            // 未打开
            // 默认关闭状态
            if (recyclerView != null) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int first = layoutManager.findFirstVisibleItemPosition();
                int last = layoutManager.findLastVisibleItemPosition();
                for (int i = first; i <= last; i++) {
                    RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(i);
                    if (vh != null && vh.itemView != null) {
                        View itemSelectLeft = vh.itemView.findViewById(ResourceIds.item_select_left);
                        View itemContentCoupon = vh.itemView.findViewById(ResourceIds.item_content_coupon);
                        View itemDeleteCoupon = vh.itemView.findViewById(ResourceIds.item_delete_coupon);
                        int left = -itemSelectLeft.getMeasuredWidth();
                        itemSelectLeft.setLeft(left);
                        itemSelectLeft.setRight(0);

                        itemContentCoupon.setLeft(0);

                        itemDeleteCoupon.setLeft(itemContentCoupon.getMeasuredWidth());
                    }
                }
            }
        }
    }

    public void closeSlide() {
        // Leaves edit mode. If anything is ticked, the ticked coupons are deleted as a batch and
        // rows are repositioned by the relayout that follows, or by the failure branch. With
        // nothing ticked, rows are repositioned at once.
        slideOpen = false;
        // Works on a copy, so ticks changed while the request is pending do not alter which
        // coupons are removed.
        ArrayList<JBCoupons.DataBean.InvalidListBean> arrayList = new ArrayList<>();
        ListIterator<JBCoupons.DataBean.InvalidListBean> iterator = selectedList.listIterator();
        while (iterator.hasNext()) {
            arrayList.add(iterator.next());
        }
        if (arrayList.size() == 0) {
            refreshSlidePositions();
        } else {
            deleteSelected(arrayList);
        }
    }

    public void setData(List<JBCoupons.DataBean.InvalidListBean> data, String userId) {
        // Stores the list without notifying the adapter; the caller must trigger a refresh.
        dataList = data;
        this.userId = userId;
    }

    /**
     * With `true`, ticks every row in data order; with `false`, clears all ticks. Either way it
     * reports the count, then redraws the visible rows' offsets and icons. Example: `true` with 5
     * rows reports 5 and shows every visible row ticked.
     */
    public void setAllSelected(boolean selectAll) {
        if (selectAll) {
            selectedList.clear();
            for (int i = 0; i < getItemCount(); i++) {
                selectedList.add(dataList.get(i));
            }
        } else {
            selectedList.clear();
        }
        CouponManager.CouponCountListener couponCountListener = CouponManager.getInstance().selectCountListener;
        if (couponCountListener != null) {
            couponCountListener.onCountChanged(selectedList.size());
        }

        if (recyclerView != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();
            for (int i = first; i <= last; i++) {
                RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(i);
                if (vh != null && vh.itemView != null) {
                    View itemSelectLeft = vh.itemView.findViewById(ResourceIds.item_select_left);
                    View itemContentCoupon = vh.itemView.findViewById(ResourceIds.item_content_coupon);
                    View itemDeleteCoupon = vh.itemView.findViewById(ResourceIds.item_delete_coupon);

                    if (slideOpen) {
                        int left = 0;
                        int right = left + itemSelectLeft.getMeasuredWidth();
                        itemSelectLeft.setLeft(left);
                        itemSelectLeft.setRight(right);

                        itemContentCoupon.setLeft(right);

                        itemDeleteCoupon.setLeft(right + itemContentCoupon.getMeasuredWidth());
                    } else {
                        int left = -itemSelectLeft.getMeasuredWidth();
                        itemSelectLeft.setLeft(left);
                        itemSelectLeft.setRight(0);

                        itemContentCoupon.setLeft(0);

                        itemDeleteCoupon.setLeft(itemContentCoupon.getMeasuredWidth());
                    }
                    try {
                        // Because the set is either all rows or none, one emptiness check decides
                        // the icon for every visible row.
                        if (selectedList.isEmpty()) {
                            ((ExpiredViewHolder) vh).ivSelect.setImageResource(DrawableRes2.bm_icon_circle_no);
                        } else {
                            ViewUtils.setCheckedIcon(((ExpiredViewHolder) vh).ivSelect);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
