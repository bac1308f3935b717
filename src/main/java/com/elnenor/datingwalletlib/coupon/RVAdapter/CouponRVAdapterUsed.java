/*
 * A RecyclerView adapter for a list of used coupons, where each row can expand to show its
 * summary, can be selected in an edit mode, and can be deleted through a signed server request.
 * Rows are laid out by setting the left and right edges of three child views directly, so a
 * selection column slides in or out with isEditMode. updateSwipeLayout, setSelectAll, the scroll
 * listener and each row's layout-change listener all apply this layout to the visible rows. The
 * lists usedList, selectedCoupons and expandedCoupons are shared by the adapter and its inner view
 * holder. Deletion runs from exitEditMode or a row's delete button and rebinds the list on
 * success. setData must be called before the RecyclerView asks for the item count.
 */
package com.elnenor.datingwalletlib.coupon.RVAdapter;

import android.text.TextUtils;
import android.util.Log;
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
import com.elnenor.datingwalletlib.frame.WalletConfig;
import com.elnenor.datingwalletlib.frame.ViewUtils;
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
 * 已用的优惠券列表
 */
public class CouponRVAdapterUsed extends RecyclerView.Adapter {

    /**
     * Set to each holder that onCreateViewHolder creates, so it always refers to the most recently
     * inflated row.
     */
    private UsedViewHolder lastHolder;

    /**
     * Coupons ticked for deletion. Membership is checked with contains, so it depends on the
     * bean's equals. Each change reports the new size to CouponManager's count listener.
     */
    private ArrayList<JBCoupons.DataBean.UsedListBean> selectedCoupons;
    /**
     * The list passed to setData is stored as given, so the removals after a successful delete
     * change the caller's list as well.
     */
    private List<JBCoupons.DataBean.UsedListBean> usedList;
    /**
     * Sent both inside the signed map and in the delete request body.
     */
    private String userId;

    /**
     * Read when rows are laid out. True shows the selection column, and false pushes it off to the
     * left. exitEditMode sets it back to false.
     */
    public boolean isEditMode;
    //存储 展开的 优惠券
    private ArrayList<JBCoupons.DataBean.UsedListBean> expandedCoupons;

    /**
     * Stays null until onAttachedToRecyclerView runs, and every layout helper skips its work while
     * it is null.
     */
    private RecyclerView recyclerView;

    /**
     * Supplies the context for toasts and the activity for the delete dialog. Both are skipped
     * when it is null.
     */
    private Fragment fragment;

    private RecyclerView.OnScrollListener scrollListener;

    /**
     * Used only to show the empty state once the last coupon is deleted. It may be null.
     */
    private CouponLayoutManager couponLayoutManager;

    /**
     * Both selection and expansion start empty, so no row begins selected or expanded.
     */
    public CouponRVAdapterUsed(Fragment fragment, CouponLayoutManager couponLayoutManager) {
        this.fragment = fragment;
        this.couponLayoutManager = couponLayoutManager;
        selectedCoupons = new ArrayList<>();
        expandedCoupons = new ArrayList<>();
    }

    /**
     * 每个item的编辑模式和rv的编辑模式保持一致
     * 并且位移到正确的位置
     */
    private void updateSwipeLayout() {
        // Applies the edit-mode geometry to the visible rows only. For example, with a select
        // width of 60 and a content width of 300, edit mode puts the select column at 0..60, the
        // content left edge at 60, and the delete left edge at 360. Otherwise the select column
        // sits at -60..0, the content left edge at 0, and the delete left edge at 300. Rows
        // scrolled in later are handled by the scroll listener.
        if (isEditMode) {
            if (recyclerView != null) {
                // The cast requires the RecyclerView to use a LinearLayoutManager or one of its
                // subclasses. Any other layout manager throws ClassCastException here.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                for (int index = firstVisibleItemPosition; index <= lastVisibleItemPosition; index++) {
                    // The lookup returns null for a position whose holder is not currently laid
                    // out, and that row is skipped.
                    RecyclerView.ViewHolder viewHolderForLayoutPosition = recyclerView.findViewHolderForAdapterPosition(index);
                    if (viewHolderForLayoutPosition != null) {
                        View view = viewHolderForLayoutPosition.itemView;
                        if (view != null) {
                            View selectLeftContainer = view.findViewById(ResourceIds.item_select_left);
                            View itemContentView = viewHolderForLayoutPosition.itemView.findViewById(ResourceIds.item_content_coupon);
                            View deleteRightContainer = viewHolderForLayoutPosition.itemView.findViewById(ResourceIds.item_delete_coupon);
                            // setLeft and setRight move the view's frame without requesting a
                            // layout. A later layout pass resets the frame, which is why the row's
                            // layout-change listener calls this method again.
                            selectLeftContainer.setLeft(0);
                            selectLeftContainer.setRight(selectLeftContainer.getMeasuredWidth());
                            itemContentView.setLeft(selectLeftContainer.getMeasuredWidth());
                            deleteRightContainer.setLeft(selectLeftContainer.getMeasuredWidth() + itemContentView.getMeasuredWidth());
                        }
                    }
                }
            }
        } else {
            if (recyclerView != null) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                for (int index = firstVisibleItemPosition; index <= lastVisibleItemPosition; index++) {
                    RecyclerView.ViewHolder viewHolderForLayoutPosition = recyclerView.findViewHolderForAdapterPosition(index);
                    if (viewHolderForLayoutPosition != null) {
                        View view = viewHolderForLayoutPosition.itemView;
                        if (view != null) {
                            View selectLeftContainer = view.findViewById(ResourceIds.item_select_left);
                            View itemContentView = viewHolderForLayoutPosition.itemView.findViewById(ResourceIds.item_content_coupon);
                            View deleteRightContainer = viewHolderForLayoutPosition.itemView.findViewById(ResourceIds.item_delete_coupon);
                            // The select column is moved fully off-screen to the left, and the
                            // content fills the row from 0.
                            selectLeftContainer.setLeft(-selectLeftContainer.getMeasuredWidth());
                            selectLeftContainer.setRight(0);
                            itemContentView.setLeft(0);
                            deleteRightContainer.setLeft(itemContentView.getMeasuredWidth());
                        }
                    }
                }
            }
        }
    }

    /**
     * 关闭编辑模式
     */
    public void exitEditMode() {
        // The flag is cleared before the branch below, so both the plain relayout and the relayout
        // after a failed delete slide the rows back to the hidden state.
        isEditMode = false;
        // A separate list is passed to deleteCoupons, so taps on the selection icon while the
        // request is pending do not change the set being deleted.
        ArrayList<JBCoupons.DataBean.UsedListBean> copyOfCoupons = new ArrayList<>();
        ListIterator<JBCoupons.DataBean.UsedListBean> selectedCouponsIterator = selectedCoupons.listIterator();
        while (selectedCouponsIterator.hasNext()) {
            JBCoupons.DataBean.UsedListBean next = selectedCouponsIterator.next();
            copyOfCoupons.add(next);
        }
        // With nothing selected, only the layout is restored. Otherwise the deletion path either
        // rebinds the rows on success or relayouts them on failure.
        if (copyOfCoupons.size() == 0) {
            updateSwipeLayout();
        } else {
            deleteCoupons(copyOfCoupons);
        }
    }

    /**
     * Only stores the references and does not notify the adapter, so the caller must trigger a
     * refresh after new data arrives.
     */
    public void setData(List<JBCoupons.DataBean.UsedListBean> usedList, String userId) {
        this.usedList = usedList;
        this.userId = userId;
    }

    /**
     * 是否选中所有优惠券
     *
     * @param isSelected true：全选；false：全不选；
     */
    public void setSelectAll(boolean isSelected) {
        // Select-all rebuilds the selection in usedList order. Clearing it first keeps any item
        // from being added twice when select-all is applied repeatedly.
        if (isSelected) {
            selectedCoupons.clear();
            for (int i = 0; i < getItemCount(); i++) {
                selectedCoupons.add(usedList.get(i));
            }
        } else {
            selectedCoupons.clear();
        }
        // The listener is read from the CouponManager singleton each time and may be null. Here it
        // receives the full count, or 0.
        CouponManager.CouponCountListener listener = CouponManager.getInstance().couponCountListener;
        if (listener != null) {
            listener.onSelectedCountChanged(selectedCoupons.size());
        }
        if (recyclerView != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            for (int index = firstVisibleItemPosition; index <= lastVisibleItemPosition; index++) {
                RecyclerView.ViewHolder viewHolderForLayoutPosition = recyclerView.findViewHolderForAdapterPosition(index);
                if (viewHolderForLayoutPosition != null) {
                    View view = viewHolderForLayoutPosition.itemView;
                    if (view != null) {
                        View selectLeftContainer = view.findViewById(ResourceIds.item_select_left);
                        View itemContentView = viewHolderForLayoutPosition.itemView.findViewById(ResourceIds.item_content_coupon);
                        View deleteRightContainer = viewHolderForLayoutPosition.itemView.findViewById(ResourceIds.item_delete_coupon);
                        // Uses the same geometry as updateSwipeLayout, applied again here together
                        // with the icon refresh below.
                        if (isEditMode) {
                            selectLeftContainer.setLeft(0);
                            selectLeftContainer.setRight(selectLeftContainer.getMeasuredWidth());
                            itemContentView.setLeft(selectLeftContainer.getMeasuredWidth());
                            deleteRightContainer.setLeft(selectLeftContainer.getMeasuredWidth() + itemContentView.getMeasuredWidth());
                        } else {
                            selectLeftContainer.setLeft(-selectLeftContainer.getMeasuredWidth());
                            selectLeftContainer.setRight(0);
                            itemContentView.setLeft(0);
                            deleteRightContainer.setLeft(itemContentView.getMeasuredWidth());
                        }
                        // The selection is now either every item or none, so checking isEmpty is
                        // enough to choose the icon for every visible row. The catch keeps one
                        // failed cast or icon update from stopping the loop.
                        try {
                            UsedViewHolder holder = (UsedViewHolder) viewHolderForLayoutPosition;
                            if (selectedCoupons.isEmpty()) {
                                holder.ivSelect.setImageResource(DrawableRes2.bm_icon_circle_no);
                            } else {
                                ViewUtils.setSelectedIcon(holder.ivSelect);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Throws NullPointerException if setData has not been called yet.
     */
    @Override
    public int getItemCount() {
        return usedList.size();
    }

    /**
     * The RecyclerView is saved for the layout helpers, and a scroll listener is installed on it.
     * On each scroll, the listener applies both the edit-mode geometry and the per-row selection
     * icon to whatever rows are now visible.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        if (recyclerView != null) {
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // This reads the adapter's stored RecyclerView rather than the callback
                    // parameter, and it needs the same LinearLayoutManager cast.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) CouponRVAdapterUsed.this.recyclerView.getLayoutManager();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    for (int index = firstVisibleItemPosition; index <= lastVisibleItemPosition; index++) {
                        RecyclerView.ViewHolder viewHolderForLayoutPosition
                                = CouponRVAdapterUsed.this.recyclerView.findViewHolderForAdapterPosition(index);
                        if (viewHolderForLayoutPosition != null) {
                            View view = viewHolderForLayoutPosition.itemView;
                            if (view != null) {
                                View selectLeftContainer = view.findViewById(ResourceIds.item_select_left);
                                View itemContentView = viewHolderForLayoutPosition.itemView.findViewById(ResourceIds.item_content_coupon);
                                View deleteRightContainer = viewHolderForLayoutPosition.itemView.findViewById(ResourceIds.item_delete_coupon);
                                if (CouponRVAdapterUsed.this.isEditMode) {
                                    selectLeftContainer.setLeft(0);
                                    selectLeftContainer.setRight(selectLeftContainer.getMeasuredWidth());
                                    itemContentView.setLeft(selectLeftContainer.getMeasuredWidth());
                                    deleteRightContainer.setLeft(selectLeftContainer.getMeasuredWidth() + itemContentView.getMeasuredWidth());
                                } else {
                                    selectLeftContainer.setLeft(-selectLeftContainer.getMeasuredWidth());
                                    selectLeftContainer.setRight(0);
                                    itemContentView.setLeft(0);
                                    deleteRightContainer.setLeft(itemContentView.getMeasuredWidth());
                                }
                                try {
                                    UsedViewHolder holder = (UsedViewHolder) viewHolderForLayoutPosition;
                                    ImageView ivSelect = holder.ivSelect;
                                    // The index is an adapter position, so usedList.get(index) is
                                    // the bean bound to this row. Unlike setSelectAll, this sets
                                    // each row's icon from its own membership.
                                    if (CouponRVAdapterUsed.this.selectedCoupons.contains(CouponRVAdapterUsed.this.usedList.get(index))) {
                                        ViewUtils.setSelectedIcon(ivSelect);
                                    } else {
                                        ivSelect.setImageResource(DrawableRes2.bm_icon_circle_no);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            };
            this.recyclerView.addOnScrollListener(scrollListener);
        }
    }

    /**
     * Binding is fully delegated to the holder, and the cast assumes that every holder comes from
     * onCreateViewHolder.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        UsedViewHolder holder1 = (UsedViewHolder) holder;
        holder1.bindItem(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot set to false, because the RecyclerView attaches
        // row views itself.
        lastHolder = new UsedViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.mh_wallet_coupon_item_used, parent, false));
        return lastHolder;
    }

    /**
     * A non-static inner class, so it reads and modifies the adapter's usedList, selectedCoupons
     * and expandedCoupons directly.
     */
    class UsedViewHolder extends RecyclerView.ViewHolder {

        private TextView tvRewardCny;
        private TextView tvRewardRestrict;
        private TextView tvTitle;
        private TextView tvAvailableTime;
        private ImageView ivDetailMsg;
        private TextView tvDetailMsg;
        private RelativeLayout rlDetailMsg;
        private LinearLayout llBg;
        private ImageView ivSelect;
        /**
         * Refreshed on each bind and only logged.
         */
        private int couponDefineId;
        private View deleteButton;
        /**
         * Created once per holder. The null check in bindExpandState keeps rebinding from stacking
         * extra listeners on the same itemView.
         */
        private View.OnLayoutChangeListener layoutListener;

        /**
         * The views are looked up once per inflated row, and the icon starts in the unselected
         * state until binding sets it.
         */
        public UsedViewHolder(@NonNull View itemView) {
            super(itemView);
            tvRewardCny = (TextView) itemView.findViewById(ResourceIds.tv_reward_cny_coupon);
            tvRewardRestrict = (TextView) itemView.findViewById(ResourceIds.tv_reward_restrict_coupon);
            tvTitle = (TextView) itemView.findViewById(ResourceIds.tv_title_coupon);
            tvAvailableTime = (TextView) itemView.findViewById(ResourceIds.tv_available_time_coupon);
            ivDetailMsg = (ImageView) itemView.findViewById(ResourceIds.iv_detail_msg_coupon);
            rlDetailMsg = (RelativeLayout) itemView.findViewById(ResourceIds.rl_detail_msg_coupon);
            tvDetailMsg = (TextView) itemView.findViewById(ResourceIds.tv_detail_msg_coupon);
            ivSelect = (ImageView) itemView.findViewById(ResourceIds.iv_select_coupon);
            ivSelect.setImageResource(DrawableRes2.bm_icon_circle_no);
            deleteButton = itemView.findViewById(ResourceIds.item_delete_coupon);
            llBg = (LinearLayout) itemView.findViewById(ResourceIds.ll_coupon_item_bg);
        }

        /**
         * 绑定展开的item
         * 以及选中的item
         * 编辑模式内选择对应的item
         *
         * @param position
         */
        private void bindExpandState(int position) {
            // Recycled holders keep the last row's visuals, so the icon, detail visibility and
            // background are restored from expandedCoupons on every bind. The click listeners
            // below are replaced on each bind and capture this position.
            if (expandedCoupons.contains(usedList.get(position))) {
                ivDetailMsg.setImageResource(DrawableRes2.w_ic_close);
                tvDetailMsg.setVisibility(View.VISIBLE);
                llBg.setBackgroundResource(DrawableRes2.w_bg_coupons_gopen);
            } else {
                ivDetailMsg.setImageResource(DrawableRes2.w_ic_open);
                tvDetailMsg.setVisibility(View.GONE);
                llBg.setBackgroundResource(DrawableRes2.w_bg_coupons_g);
            }
            // The toggle updates membership and the views in place without notifying the adapter,
            // so the row does not rebind.
            rlDetailMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (expandedCoupons.contains(usedList.get(position))) {
                        ivDetailMsg.setImageResource(DrawableRes2.w_ic_open);
                        expandedCoupons.remove(usedList.get(position));
                        tvDetailMsg.setVisibility(View.GONE);
                        llBg.setBackgroundResource(DrawableRes2.w_bg_coupons_g);
                    } else {
                        ivDetailMsg.setImageResource(DrawableRes2.w_ic_close);
                        expandedCoupons.add(usedList.get(position));
                        tvDetailMsg.setVisibility(View.VISIBLE);
                        llBg.setBackgroundResource(DrawableRes2.w_bg_coupons_gopen);
                    }
                }
            });
            // Restores this row's selection icon from selectedCoupons, matching the check used by
            // the scroll listener.
            if (selectedCoupons.contains(usedList.get(position))) {
                ViewUtils.setSelectedIcon(ivSelect);
            } else {
                ivSelect.setImageResource(DrawableRes2.bm_icon_circle_no);
            }
            //编辑模式内选择优惠券
            ivSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap toggles this bean's membership and reports the new size, so the
                    // count listener stays in step with single taps as well as with setSelectAll.
                    if (selectedCoupons.contains(usedList.get(position))) {
                        selectedCoupons.remove(usedList.get(position));
                        ivSelect.setImageResource(DrawableRes2.bm_icon_circle_no);
                    } else {
                        selectedCoupons.add(usedList.get(position));
                        ViewUtils.setSelectedIcon(ivSelect);
                    }
                    CouponManager.CouponCountListener listener = CouponManager.getInstance().couponCountListener;
                    if (listener != null) {
                        listener.onSelectedCountChanged(selectedCoupons.size());
                    }
                }
            });
            // After any layout of this row, the geometry of all visible rows is applied again.
            // This keeps a RecyclerView layout pass from leaving the selection column at its
            // layout position.
            if (layoutListener == null) {
                layoutListener = new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        updateSwipeLayout();
                    }
                };
                itemView.addOnLayoutChangeListener(layoutListener);
            }
            // Opens a single-delete confirmation. The button is disabled while the dialog is open.
            // Dismiss and cancel re-enable it and remove the coupon from the selection.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fragment != null) {
                        // getActivity() must be non-null here, so the fragment has to be attached
                        // when the button is tapped.
                        CouponDialogDeleteBatchConfirm dialog = new CouponDialogDeleteBatchConfirm(fragment.getActivity());
                        dialog.setDeleteType(CouponDialogDeleteBatchConfirm.CouponDeleteType.single);
                        dialog.show();
                        // The blur is applied after show(), using the activity's decor view.
                        dialog.applyBlurBackground(fragment.getActivity().getWindow().getDecorView(), fragment.getActivity());
                        dialog.setCallback(new CouponDialogDeleteBatchConfirm.ConfirmCallback() {
                            @Override
                            public void onDismiss() {
                                selectedCoupons.remove(usedList.get(position));
                                deleteButton.setEnabled(true);
                            }

                            @Override
                            public void onConfirm() {
                                //删除当前的item
                                ArrayList<JBCoupons.DataBean.UsedListBean> currentCoupon = new ArrayList<>();
                                // Only this row's bean goes to deleteCoupons. It is also added to
                                // selectedCoupons, which the success path clears.
                                currentCoupon.add(usedList.get(position));
                                selectedCoupons.add(usedList.get(position));
                                deleteCoupons(currentCoupon);
                            }

                            @Override
                            public void onCancel() {
                                selectedCoupons.remove(usedList.get(position));
                                deleteButton.setEnabled(true);
                            }
                        });
                        // Disabling the button right after showing the dialog stops repeated taps
                        // from opening a second dialog.
                        deleteButton.setEnabled(false);
                    }
                }
            });
        }

        /**
         * The expand, selection and listener state is bound first, and the text fields after it. A
         * null bean leaves the text fields unchanged.
         */
        public void bindItem(int position) {
            //绑定展开的item
            bindExpandState(position);

            if (usedList.get(position) != null) {
                JBCoupons.DataBean.UsedListBean bean = usedList.get(position);
                // The denomination is turned into a string and passed through AmountUtils.format
                // before it is shown.
                String denomination = AmountUtils.format(String.valueOf(bean.getDenomination()));
                tvRewardCny.setText(denomination);

                int couponType = bean.getCouponType(); //1:限额卷，2无门槛卷
                // Type 1 shows "满", the formatted limit and "可用". Type 2 shows a fixed label. Any
                // other type leaves the previous text in place.
                if (couponType == 1) {
                    String amountLimit = AmountUtils.format(String.valueOf(bean.getAmountLimit()));
                    tvRewardRestrict.setText("满" + amountLimit + "可用");
                } else if (couponType == 2) {
                    tvRewardRestrict.setText("无门槛优惠券");
                }

                String title = bean.getCouponName();
                tvTitle.setText(title);

                String datetime = bean.getDatetime();
                // The field is cleared first, so a recycled row does not show the previous
                // coupon's datetime when this one has none.
                tvAvailableTime.setText("");
                if (!TextUtils.isEmpty(datetime)) {
                    tvAvailableTime.setText(datetime);
                }

                String summary = bean.getSummary();
                tvDetailMsg.setText(summary);

                couponDefineId = bean.getCouponDefineId();
                Logger.log("CouponRVAdapterUnused", "bindItem: couponDefineId = " + couponDefineId);
            }
        }


    }

    /***
     * 删除已选中的优惠券列表
     * @param selectedCoupons
     */
    private void deleteCoupons(@NonNull ArrayList<JBCoupons.DataBean.UsedListBean> selectedCoupons) {
        // The parameter shadows the selectedCoupons field. Here it is the list to delete, and the
        // field is reached later through CouponRVAdapterUsed.this.
        ArrayList<Integer> idCoupons = new ArrayList<>();

        ListIterator<JBCoupons.DataBean.UsedListBean> iterator = selectedCoupons.listIterator();
        while (iterator.hasNext()) {
            JBCoupons.DataBean.UsedListBean couponBean = iterator.next();
            // Null beans are skipped, so for input [A, null, B] only the instance ids of A and B
            // are sent.
            if (couponBean != null) {
                idCoupons.add(couponBean.getCouponInstanceId());
            }
        }

        // Gson serialises the ids as a JSON array string, for example [12,34], and that string is
        // what gets signed.
        String idsJson = new Gson().toJson(idCoupons);
        Logger.log("CouponRVAdapterUnused", "removeSelectedCoupon: idsJson = " + idsJson);
        // The same millisecond timestamp goes into the signed map and into the request body, so
        // the two stay consistent.
        String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> map = new HashMap<>();
        map.put("timestamp", timestamp);
        map.put("ids", idsJson);
        map.put("userId", userId);
        map.put("appChannel", WalletConfig.appNameChannel);
        // The signature covers timestamp, ids, userId and appChannel, with ids as a JSON string.
        // The request body carries the ids as an Integer array instead.
        String sign = RequestSigner.sign(map);
        JBCouponsDeleteJson jbCouponsDeleteJson = new JBCouponsDeleteJson(sign, timestamp, WalletConfig.appNameChannel, userId, idCoupons.toArray(new Integer[idCoupons.size()]));
        String jsonString = JSON.toJSONString(jbCouponsDeleteJson);
        Logger.log("CouponRVAdapterUnused", "deleteCoupons: jsonString = " + jsonString + " : userid " + userId);

        // The request is sent only when the CouponsDeleteUtil singleton exists, and no callback
        // runs otherwise.
        if (CouponsDeleteUtil.getInstance() != null) {
            CouponsDeleteUtil.getInstance().requestDelete(CouponsDeleteUtil.CouponType.used, jsonString, new CouponsDeleteUtil.CouponsDeleteCallback() {
                @Override
                public void onPrepare(JBCouponsDelete entity, String msg) {
                }

                @Override
                public void onResult(JBCouponsDelete entity, String msg) {
                    // Success needs a non-null response that reports success. A null response
                    // takes the failure branch.
                    if (entity != null && entity.isSuccess()) {
                        if (fragment != null) {
                            ToastUtil2.show(fragment.getContext(), "优惠券删除成功");
                        }
                        // The deleted beans are removed from expandedCoupons so that the set only
                        // holds beans still in usedList.
                        ListIterator<JBCoupons.DataBean.UsedListBean> iterator = selectedCoupons.listIterator();
                        while (iterator.hasNext()) {
                            JBCoupons.DataBean.UsedListBean next = iterator.next();
                            expandedCoupons.remove(next);
                        }
                        Logger.log("CouponRVAdapterUnused", "onUnusedDeleted: mDatas = " + usedList.size());
                        // The removeAll call inside this log statement is what actually removes
                        // the deleted coupons from usedList. Removing the log line would leave
                        // them in the list.
                        Logger.log("CouponRVAdapterUnused", "onUnusedDeleted: removeAll = " + usedList.removeAll(selectedCoupons));
                        CouponRVAdapterUsed.this.selectedCoupons.clear();
                        Logger.log("CouponRVAdapterUnused", "onUnusedDeleted: mDatas = " + usedList.size());
                        // Rebinds every remaining row from position 0. If usedList is now empty,
                        // the range has zero length.
                        notifyItemRangeChanged(0, usedList.size());
                        // Shown only once the list is empty and a layout manager was given.
                        if (usedList.size() == 0 && couponLayoutManager != null) {
                            couponLayoutManager.showEmptyState(CouponLayoutManager.CouponType.used);
                        }
                        Log.d("CouponRVAdapterUnused", "onUnusedDeleted: 未使用 优惠券 删除");
                        // Reports the number of coupons left after the removal.
                        if (CouponManager.getInstance() != null && CouponManager.getInstance().couponDeleteListener != null) {
                            CouponManager.getInstance().couponDeleteListener.onCouponCountChanged(usedList.size());
                        }
                    } else {
                        // On failure, neither usedList nor selectedCoupons is changed, so the
                        // selected coupons stay selected.
                        Log.d("CouponRVAdapterUnused", "onUnusedDeleted: 优惠券删除失败");
                        if (fragment != null) {
                            ToastUtil2.show(fragment.getContext(), "优惠券删除失败");
                        }
                        //还原
                        updateSwipeLayout();
                    }
                }

                // No work is needed here, because all list and view updates happen in onResult.
                @Override
                public void onComplete(JBCouponsDelete entity, String msg) {
                }
            });
        }
    }
}
