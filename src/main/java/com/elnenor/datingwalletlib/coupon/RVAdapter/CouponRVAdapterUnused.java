/*
 * Shows a user's unused coupons in a RecyclerView, with per-row expandable details, selection
 * circles, a slide-in batch-edit mode and signed delete requests. The hosting code calls setData,
 * then toggles `editing`, setAllSelected and deleteSelected, while each row's holder edits the
 * shared expandedList and selectedList from its own click handlers. Deletion goes through
 * deleteCoupons, whose success callback prunes `data`, clears the selection and reports the
 * remaining count to CouponManager. Row offsets for edit mode are not part of normal layout, so
 * they are set by hand in updateSwipeLayout, setAllSelected and the scroll listener, and reapplied
 * after every row layout.
 */
package com.elnenor.datingwalletlib.coupon.RVAdapter;

import android.content.Intent;
import android.graphics.Color;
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
import com.elnenor.datingwalletlib.coupon.dialog.CouponDialogDeleteBatchConfirm;
import com.elnenor.datingwalletlib.coupon.javabean.request.JBCouponsDeleteJson;
import com.elnenor.datingwalletlib.coupon.javabean.response.JBCoupons;
import com.elnenor.datingwalletlib.coupon.javabean.response.JBCouponsDelete;
import com.elnenor.datingwalletlib.coupon.manager.CouponManager;
import com.elnenor.datingwalletlib.coupon.utils.AmountUtils;
import com.elnenor.datingwalletlib.coupon.utils.CouponsDeleteUtil;
import com.elnenor.datingwalletlib.frame.ViewUtils;
import com.elnenor.datingwalletlib.frame.WalletConfig;
import com.elnenor.datingwalletlib.frame.WalletType;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.frame.utils.network.RequestSigner;
import com.elnenor.datingwalletlib.frame.utils.toast.ToastUtil2;
import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;

import wallet.lib.res.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Rows use two view types: 1 builds a ForbiddenViewHolder with the greyed layout, and 2 builds an
 * UnusedViewHolder that also has the go button.
 */
public class CouponRVAdapterUnused extends RecyclerView.Adapter {

    /**
     * Each of these holds only the most recently created holder of its type, overwritten by
     * onCreateViewHolder.
     */
    private UnusedViewHolder lastUnusedHolder;
    private ForbiddenViewHolder lastForbiddenHolder;

    /**
     * The caller's list, stored by setData without copying, so removals after a delete also change
     * the caller's list; getItemCount reads it directly, so setData must run before the adapter is
     * attached.
     */
    private List<JBCoupons.DataBean.AvailableListBean> data;
    /**
     * 已经点击展开的数据
     */
    private ArrayList<JBCoupons.DataBean.AvailableListBean> expandedList;
    /**
     * 用户选中的优惠券
     */
    private ArrayList<JBCoupons.DataBean.AvailableListBean> selectedList;
    //用户ID
    private String userId;
    /**
     * 绑定的列表及其滚动监听器
     */
    private RecyclerView recyclerView;
    /**
     * Created in onAttachedToRecyclerView; it keeps row offsets and selection icons right for rows
     * that scroll into view.
     */
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * 提供上级Fragment，可获得上、下文环境
     */
    private Fragment fragment;
    /**
     * 当是批量删除模式时，此值为true，否则为false
     */
    public boolean editing;

    /**
     * Set by the go-button handler from the clicked coupon's type; they are written there and read
     * only there.
     */
    private String thresholdText;
    private String valueText;
    /**
     * 布局管理器，用来处理状态显示
     */
    private CouponLayoutManager layoutManager;

    /**
     * 优惠券页面的适配器
     */
    public CouponRVAdapterUnused(Fragment fragment, CouponLayoutManager layoutManager) {
        // The fragment supplies the context for toasts, confirmation dialogs and starting
        // activities; the handlers that use it check it for null first.
        this.fragment = fragment;
        // Used only to switch to the empty-state screen once a delete leaves no coupons.
        this.layoutManager = layoutManager;
        // 初始化选中列表和展开列表
        selectedList = new ArrayList<>();
        // Both lists start empty and stay the same objects for the adapter's life, so holders can
        // hold on to them across rebinds; they track beans by equals, not by position.
        expandedList = new ArrayList<>();
    }

    /**
     * 删除已经选中的优惠券
     */
    private void deleteCoupons(@NonNull ArrayList<JBCoupons.DataBean.AvailableListBean> selectedList) {
        //收集优惠券id
        ArrayList<Integer> ids = new ArrayList<>();
        // This `selectedList` is the parameter, which shadows the field: batch deletes pass a copy
        // of the selection and single deletes pass a one-item list, and null entries are skipped.
        // For beans with ids 12 and 34, ids becomes [12, 34].
        ListIterator<JBCoupons.DataBean.AvailableListBean> listIterator = selectedList.listIterator();
        JBCoupons.DataBean.AvailableListBean bean;
        while (listIterator.hasNext()) {
            bean = listIterator.next();
            if (bean != null) {
                ids.add(bean.getCouponInstanceId());
            }
        }
        //生成json字符串
        Gson gson = new Gson();
        // Gson turns [12, 34] into the string "[12,34]", and that string is what gets signed,
        // while the request body below carries the same ids as an Integer array.
        String idsJson = gson.toJson(ids);
        Logger.debug("CouponRVAdapterUnused", "removeSelectedCoupon: idsJson = " + idsJson);
        //当前时间戳
        long timestamp = System.currentTimeMillis();
        //参与签名数据
        HashMap<String, String> map = new HashMap<>();
        // The signature covers four values: timestamp, ids JSON, userId and app channel. The same
        // timestamp string is reused in the body so both sides sign identical values.
        map.put("timestamp", String.valueOf(timestamp));
        map.put("ids", idsJson);
        map.put("userId", userId);
        map.put("appChannel", WalletConfig.appNameChannel);
        // RequestSigner builds the signature from the map, and the JSON body built next carries it
        // alongside the values it covers.
        String sign = RequestSigner.sign(map);
        //请求网络
        JBCouponsDeleteJson bean2 = new JBCouponsDeleteJson(sign, String.valueOf(timestamp),
                WalletConfig.appNameChannel, userId, ids.toArray(new Integer[ids.size()]));
        // fastjson serialises the request bean to the body sent by CouponsDeleteUtil.
        String json = JSON.toJSONString(bean2);
        // When the util has no instance, no request is made and none of the callbacks below run,
        // so the list and selection stay as they were.
        if (CouponsDeleteUtil.getInstance() != null) {
            CouponsDeleteUtil.getInstance().deleteCoupons(CouponsDeleteUtil.CouponType.unused, json, new CouponsDeleteUtil.CouponsDeleteCallback() {
                @Override
                public void onPrepare(JBCouponsDelete bean, String err) {
                }

                // Only this callback changes state; the prepare and complete callbacks leave the list
                // and selection as they were.
                @Override
                public void onResult(JBCouponsDelete bean, String err) {
                    // 删除结果
                    if (bean == null || !bean.isSuccess()) {
                        // On a failed or empty response the data and selection are left untouched
                        // and only the row offsets are reset, which matters because deleteSelected
                        // already set `editing` to false.
                        Logger.debug("CouponRVAdapterUnused", "onUnusedDeleted: 优惠券删除失败");
                        if (fragment != null)
                            ToastUtil2.show(fragment.getContext(), "优惠券删除失败");
                        updateSwipeLayout();
                        return;
                    }
                    if (fragment != null)
                        ToastUtil2.show(fragment.getContext(), "优惠券删除成功");
                    // Here `selectedList` is still the method parameter captured by the callback,
                    // so only the coupons actually sent are dropped from the expanded set and from
                    // `data`.
                    ListIterator<JBCoupons.DataBean.AvailableListBean> listIterator = selectedList.listIterator();
                    JBCoupons.DataBean.AvailableListBean bean1;
                    while (listIterator.hasNext()) {
                        bean1 = listIterator.next();
                        expandedList.remove(bean1);
                    }
                    Logger.debug("CouponRVAdapterUnused", "onUnusedDeleted: mDatas = " + data.size());
                    // removeAll matches by the beans' equals and runs inside the log call, so
                    // deleting this log line would also stop the removal from happening.
                    Logger.debug("CouponRVAdapterUnused", "onUnusedDeleted: removeAll = " + data.removeAll(selectedList));
                    // The field is cleared in full, even after a single-row delete, so any other
                    // ticked coupons become unticked too.
                    CouponRVAdapterUnused.this.selectedList.clear();
                    Logger.debug("CouponRVAdapterUnused", "onUnusedDeleted: mDatas = " + data.size());
                    // Redraws every remaining row from index 0. For example, 5 coupons with 2
                    // deleted leave 3, so rows 0 to 2 are rebound.
                    notifyItemRangeChanged(0, data.size());
                    // Only a deletion that empties the list switches the screen to the
                    // unused-coupon empty state.
                    if (data.size() == 0) {
                        //更换空界面
                        if (layoutManager != null)
                            layoutManager.showEmptyState(CouponLayoutManager.CouponType.unused);
                    }
                    Logger.debug("CouponRVAdapterUnused", "onUnusedDeleted: 未使用 优惠券 删除");
                    if (CouponManager.getInstance() != null && CouponManager.getInstance().deleteListener != null)
                        CouponManager.getInstance().deleteListener.onUnusedDeleted(data.size());
                }

                @Override
                public void onComplete(JBCouponsDelete bean, String err) {
                }
            });
        }
    }

    /**
     * 更新列表布局
     */
    private void updateSwipeLayout() {
        // Each row holds three views side by side: the select box, the content and the delete
        // button. Edit mode shifts them right by the select box's width. With a select box 120 px
        // wide and content 900 px wide, edit mode puts the select box at 0–120, the content's left
        // edge at 120 and the delete button's at 1020; normal mode puts the select box at -120–0,
        // the content at 0 and the delete button at 900.
        if (editing) {
            // 更新选择框的布局
            if (recyclerView != null) {
                //当前屏幕下第一条数据的索引
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The cast assumes the list uses a LinearLayoutManager; only the rows on screen
                // are moved, and rows bound later get their offsets from their own layout-change
                // listener or the scroll listener.
                int first = linearLayoutManager.findFirstVisibleItemPosition();
                //当前屏幕下最后一条数据的索引
                int end = linearLayoutManager.findLastVisibleItemPosition();
                // When nothing is visible, first comes after end or both are invalid, and no row
                // is touched.
                if (first <= end) {
                    RecyclerView.ViewHolder view;
                    View selectView;
                    View contentView;
                    View deleteView;
                    for (int i = first; i <= end; i++) {
                        // A visible position can still have no holder during a layout pass; such
                        // rows are skipped and caught by the next layout or scroll.
                        view = recyclerView.findViewHolderForAdapterPosition(i);
                        if (view == null || view.itemView == null) {
                            continue;
                        }
                        selectView = view.itemView.findViewById(R.id.item_select_left);
                        contentView = view.itemView.findViewById(R.id.item_content_coupon);
                        deleteView = view.itemView.findViewById(R.id.item_delete_coupon);
                        // setLeft and setRight move views directly without asking for layout, so
                        // the next layout pass would undo them, which is why each row's
                        // layout-change listener calls this method again.
                        selectView.setLeft(0);
                        selectView.setRight(selectView.getMeasuredWidth());
                        contentView.setLeft(selectView.getMeasuredWidth());
                        deleteView.setLeft(selectView.getMeasuredWidth() + contentView.getMeasuredWidth());
                    }
                }
            }
        } else {
            //更新布局
            if (recyclerView != null) {
                //当前屏幕下第一条数据的索引
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int first = linearLayoutManager.findFirstVisibleItemPosition();
                //当前屏幕下最后一条数据的索引
                int end = linearLayoutManager.findLastVisibleItemPosition();
                if (first <= end) {
                    RecyclerView.ViewHolder view;
                    View selectView;
                    View contentView;
                    View deleteView;
                    for (int i = first; i <= end; i++) {
                        view = recyclerView.findViewHolderForAdapterPosition(i);
                        if (view == null || view.itemView == null) {
                            continue;
                        }
                        selectView = view.itemView.findViewById(R.id.item_select_left);
                        contentView = view.itemView.findViewById(R.id.item_content_coupon);
                        deleteView = view.itemView.findViewById(R.id.item_delete_coupon);
                        // Pushing the select box to negative coordinates hides it off the left
                        // edge instead of using visibility, so the row's width budget stays the
                        // same in both modes.
                        selectView.setLeft(-selectView.getMeasuredWidth());
                        selectView.setRight(0);
                        contentView.setLeft(0);
                        deleteView.setLeft(contentView.getMeasuredWidth());
                    }
                }
            }
        }
    }

    /**
     * 退出编辑模式并删除已选中的优惠券
     */
    public void deleteSelected() {
        // Edit mode is turned off before the request goes out, so the offsets reset to normal mode
        // whether the delete succeeds, fails or is skipped.
        editing = false;
        // Deletion works on a snapshot, so clearing the field in the success callback cannot
        // disturb the list being iterated there.
        ArrayList<JBCoupons.DataBean.AvailableListBean> transferSelectedList = new ArrayList<>();
        ListIterator<JBCoupons.DataBean.AvailableListBean> bean1 = selectedList.listIterator();
        while (bean1.hasNext()) {
            transferSelectedList.add(bean1.next());
        }

        // An empty selection sends no request and only slides the rows back out of edit mode.
        if (transferSelectedList.size() == 0) {
            updateSwipeLayout();
        } else {
            deleteCoupons(transferSelectedList);
        }
    }

    /**
     * 更新数据
     *
     * @param listBeans
     * @param userId
     */
    public void setData(List<JBCoupons.DataBean.AvailableListBean> listBeans, String userId) {
        // Only stores the references; it does not notify, so the caller must trigger a refresh
        // afterwards.
        this.data = listBeans;
        this.userId = userId;
    }

    /**
     * 是否全选
     *
     * @param hasAllSelected
     */
    public void setAllSelected(boolean hasAllSelected) {
        // Select-all adds every bean in `data`, greyed-out ones included, so a batch delete then
        // sends all of them.
        if (hasAllSelected) {
            // 全选
            selectedList.clear();
            for (int i = 0; i < data.size(); i++) {
                JBCoupons.DataBean.AvailableListBean bean = data.get(i);
                selectedList.add(bean);
            }
        } else {
            // 全不选
            selectedList.clear();
        }
        // 给碎片上的适配器的选中数量赋值
        if (CouponManager.getInstance().selectedCountListener != null)
            CouponManager.getInstance().selectedCountListener.onSelectedCountChanged(selectedList.size());

        // After an all-or-nothing change, an empty list means every visible icon is unticked and a
        // non-empty one means all are ticked, so each row's icon is set from isEmpty alone.
        if (recyclerView != null) {
            //当前屏幕下第一条数据的索引
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int first = linearLayoutManager.findFirstVisibleItemPosition();
            //当前屏幕下最后一条数据的索引
            int end = linearLayoutManager.findLastVisibleItemPosition();
            if (first <= end) {
                RecyclerView.ViewHolder view;
                View selectView;
                View contentView;
                View deleteView;
                for (int i = first; i <= end; i++) {
                    view = recyclerView.findViewHolderForAdapterPosition(i);
                    if (view == null || view.itemView == null) {
                        continue;
                    }
                    selectView = view.itemView.findViewById(R.id.item_select_left);
                    contentView = view.itemView.findViewById(R.id.item_content_coupon);
                    deleteView = view.itemView.findViewById(R.id.item_delete_coupon);
                    //需要判断是否在编辑
                    if (editing) {
                        selectView.setLeft(0);
                        selectView.setRight(selectView.getMeasuredWidth());
                        contentView.setLeft(selectView.getMeasuredWidth());
                        deleteView.setLeft(selectView.getMeasuredWidth() + contentView.getMeasuredWidth());
                    } else {
                        selectView.setLeft(-selectView.getMeasuredWidth());
                        selectView.setRight(0);
                        contentView.setLeft(0);
                        deleteView.setLeft(contentView.getMeasuredWidth());
                    }
                    try {
                        // Each holder is cast to both holder types; the cast that does not match
                        // throws and is caught, so only the matching block updates that row's
                        // icon.
                        ImageView selectBox = ((UnusedViewHolder) view).selectIcon;
                        if (selectedList.isEmpty()) {
                            selectBox.setImageResource(R.drawable.bm_icon_circle_no);
                        } else {
                            ViewUtils.showSelectedIcon(selectBox);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        ImageView selectBox = ((ForbiddenViewHolder) view).selectIcon;
                        if (selectedList.isEmpty()) {
                            selectBox.setImageResource(R.drawable.bm_icon_circle_no);
                        } else {
                            ViewUtils.showSelectedIcon(selectBox);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Every row in `data` is one item; there are no headers or footers.
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A missing list or bean falls back to type 2, the usable-coupon layout.
        if (data == null || data.get(position) == null) {
            return 2;
        }
        // A canuse value of 0 gives the greyed type 1 and any other value gives type 2. For
        // example, canuse 1 shows the go button.
        int canChoose = data.get(position).getCanuse();
        if (canChoose != 0) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The list is kept so updateSwipeLayout, setAllSelected and the scroll listener can find
        // the visible holders.
        this.recyclerView = recyclerView;
        //初始化监听器
        if (recyclerView != null) {
            // 添加滑动监听
            scrollListener = new RecyclerView.OnScrollListener() {
                // Runs on every scroll step, re-placing the three row views and the selection icon
                // for each visible position.
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    RecyclerView.ViewHolder view;
                    View selectView;
                    View contentView;
                    View deleteView;
                    //当前屏幕下第一条数据的索引
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) CouponRVAdapterUnused.this.recyclerView.getLayoutManager();
                    // The outer field is read here instead of the callback's parameter; both refer
                    // to the list this adapter was attached to.
                    int first = linearLayoutManager.findFirstVisibleItemPosition();
                    //当前屏幕下最后一条数据的索引
                    int end = linearLayoutManager.findLastVisibleItemPosition();
                    //遍历所有可见数据，去更新删除的界面
                    for (int i = first; i <= end; i++) {
                        // 获取卡券
                        view = CouponRVAdapterUnused.this.recyclerView.findViewHolderForAdapterPosition(i);
                        if (view == null || view.itemView == null) {
                            continue;
                        }
                        selectView = view.itemView.findViewById(R.id.item_select_left);
                        contentView = view.itemView.findViewById(R.id.item_content_coupon);
                        deleteView = view.itemView.findViewById(R.id.item_delete_coupon);
                        //需要判断是否在编辑
                        if (editing) {
                            selectView.setLeft(0);
                            selectView.setRight(selectView.getMeasuredWidth());
                            contentView.setLeft(selectView.getMeasuredWidth());
                            deleteView.setLeft(selectView.getMeasuredWidth() + contentView.getMeasuredWidth());
                        } else {
                            selectView.setLeft(-selectView.getMeasuredWidth());
                            selectView.setRight(0);
                            contentView.setLeft(0);
                            deleteView.setLeft(contentView.getMeasuredWidth());
                        }
                        // For usable rows the icon follows whether this exact bean is in the
                        // selection.
                        try {
                            ImageView selectBox = ((UnusedViewHolder) view).selectIcon;
                            if (selectedList.contains(data.get(i))) {
                                ViewUtils.showSelectedIcon(selectBox);
                            } else {
                                selectBox.setImageResource(R.drawable.bm_icon_circle_no);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // For greyed rows the icon follows whether anything at all is selected,
                        // not this particular bean; on usable holders this cast throws and is
                        // caught.
                        try {
                            ImageView selectBox = ((ForbiddenViewHolder) view).selectIcon;
                            if (selectedList.isEmpty()) {
                                selectBox.setImageResource(R.drawable.bm_icon_circle_no);
                            } else {
                                ViewUtils.showSelectedIcon(selectBox);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            // Added once per attach; nothing in this adapter removes it.
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The view type is worked out again from `data`, so the holder passed in must match the
        // type onCreateViewHolder built for the same bean's canuse value.
        if (getItemViewType(position) == 2) {
            ((UnusedViewHolder) holder).bind(position);
        } else if (getItemViewType(position) == 1) {
            ((ForbiddenViewHolder) holder).bind(position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 inflates the greyed layout, and every other value inflates the usable one.
        if (viewType == 1) {
            // 不可用优惠券
            lastForbiddenHolder = new ForbiddenViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mh_wallet_coupon_item_unused_forbidden, parent, false));
            return lastForbiddenHolder;
        } else {
            lastUnusedHolder = new UnusedViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mh_wallet_coupon_item_unused, parent, false));
            return lastUnusedHolder;
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // No extra clean-up runs on recycle, so each holder keeps its layout listener and is fully
        // rebound by bind.
        super.onViewRecycled(holder);
    }

    /**
     * 不可用优惠券 选择部分没有结构上的差异
     */
    class ForbiddenViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the views of a greyed-out coupon row; its bindState and bind read the adapter's
         * `data`, expandedList and selectedList directly.
         */
        private TextView rewardRestrictText;
        private TextView titleText;
        private TextView deadlineText;
        private TextView availableTimeText;
        private TextView goText;
        private ImageView detailIcon;
        private RelativeLayout detailLayout;
        private TextView detailMsgText;
        private ImageView selectIcon;
        private View deleteView;
        private View.OnLayoutChangeListener layoutListener;
        private TextView rewardCnyText;
        private LinearLayout itemBackground;

        /**
         * The lookups run once per holder, and the later binds only change text, icons and
         * listeners.
         */
        public ForbiddenViewHolder(View itemView) {
            super(itemView);
            rewardRestrictText = itemView.findViewById(R.id.tv_reward_restrict_coupon);
            titleText = itemView.findViewById(R.id.tv_title_coupon);
            deadlineText = itemView.findViewById(R.id.tv_deadline_coupon);
            availableTimeText = itemView.findViewById(R.id.tv_available_time_coupon);
            goText = itemView.findViewById(R.id.tv_go_coupon);
            // The go button here gets the disabled styling and no click handler.
            ViewUtils.styleForbiddenButton(goText);
            detailIcon = itemView.findViewById(R.id.iv_detail_msg_coupon);
            detailLayout = itemView.findViewById(R.id.rl_detail_msg_coupon);
            detailMsgText = itemView.findViewById(R.id.tv_detail_msg_coupon);
            // 优惠券的选择
            selectIcon = itemView.findViewById(R.id.iv_select_coupon);
            // New holders start unticked; bindState sets the real state on every bind.
            selectIcon.setImageResource(R.drawable.bm_icon_circle_no);
            // 删除
            deleteView = itemView.findViewById(R.id.item_delete_coupon);
            // 优惠券额度
            rewardCnyText = itemView.findViewById(R.id.tv_reward_cny_coupon);
            //点击状态下的背景
            itemBackground = itemView.findViewById(R.id.ll_coupon_item_bg);
        }

        /**
         * 状态改变
         */
        private void bindState(final int position) {
            // 详情的展开和收起
            if (expandedList.contains(data.get(position))) {
                // The expanded state comes from expandedList rather than the holder, so a recycled
                // holder shows the state of the coupon it now holds.
                detailIcon.setImageResource(R.drawable.w_ic_close);
                detailMsgText.setVisibility(View.VISIBLE);
                itemBackground.setBackgroundResource(R.drawable.w_bg_coupons_gopen);
            } else {
                detailIcon.setImageResource(R.drawable.w_ic_open);
                detailMsgText.setVisibility(View.GONE);
                itemBackground.setBackgroundResource(R.drawable.w_bg_coupons_g);
            }
            // Listeners are replaced on each bind and capture that bind's position, so after
            // `data` changes the rows must be rebound before their clicks refer to the right bean.
            detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 判断当前是展开还是收拢
                    if (expandedList.contains(data.get(position))) {
                        // 收拢
                        detailIcon.setImageResource(R.drawable.w_ic_open);
                        expandedList.remove(data.get(position));
                        detailMsgText.setVisibility(View.GONE);
                        itemBackground.setBackgroundResource(R.drawable.w_bg_coupons_g);
                    } else {
                        // 展开
                        detailIcon.setImageResource(R.drawable.w_ic_close);
                        expandedList.add(data.get(position));
                        detailMsgText.setVisibility(View.VISIBLE);
                        itemBackground.setBackgroundResource(R.drawable.w_bg_coupons_gopen);
                    }
                }
            });
            // 状态改变后，原先被选择的优惠券可能也要改变
            if (selectedList.contains(data.get(position))) {
                // The tick is redrawn from selectedList because this holder may have shown a
                // different coupon before.
                ViewUtils.showSelectedIcon(selectIcon);
            } else {
                // 不显示
                selectIcon.setImageResource(R.drawable.bm_icon_circle_no);
            }
            // 单个优惠券的选中态
            selectIcon.setOnClickListener(new View.OnClickListener() {
                // Toggles the bean in selectedList and pushes the new count through CouponManager,
                // the same path setAllSelected uses.
                @Override
                public void onClick(View v) {
                    if (selectedList.contains(data.get(position))) {
                        // 已经被选中了
                        selectedList.remove(data.get(position));
                        selectIcon.setImageResource(R.drawable.bm_icon_circle_no);
                    } else {
                        // 给选择列表赋值
                        selectedList.add(data.get(position));
                        // 展示已（选中/全选）
                        ViewUtils.showSelectedIcon(selectIcon);
                    }
                    // 更新已选数量
                    // 给碎片上的适配器的选中数量赋值
                    if (CouponManager.getInstance().selectedCountListener != null)
                        CouponManager.getInstance().selectedCountListener.onSelectedCountChanged(selectedList.size());
                }
            });
            // 初始化侧滑布局
            if (layoutListener == null) {
                // Registered at most once per holder, guarded by the null check, so rebinding does
                // not stack listeners. It reapplies the edit-mode offsets after any layout of the
                // row.
                layoutListener = new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        updateSwipeLayout();
                    }
                };
                // Any layout change to the row, such as expanding the details, would otherwise
                // snap the three views back to their XML positions.
                itemView.addOnLayoutChangeListener(layoutListener);
            }
            // 单个删除
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a fragment there is no activity for the dialog, so the tap does
                    // nothing.
                    if (fragment != null) {
                        CouponDialogDeleteBatchConfirm dialog = new CouponDialogDeleteBatchConfirm(fragment.getActivity());
                        dialog.setDeleteType(CouponDialogDeleteBatchConfirm.CouponDeleteType.single);
                        dialog.show();
                        dialog.applyBlurBackground(fragment.getActivity().getWindow().getDecorView(), fragment.getActivity());
                        // 监听确定按钮
                        dialog.setCallback(new CouponDialogDeleteBatchConfirm.ConfirmCallback() {
                            @Override
                            public void onDismiss() {
                                // 移除已选中的优惠券
                                selectedList.remove(data.get(position));
                                deleteView.setEnabled(true);
                            }

                            @Override
                            public void onConfirm() {
                                // Only this coupon is sent, though it is also added to the shared
                                // selection. On success the callback removes just this bean from
                                // `data` and clears the whole selection.
                                ArrayList<JBCoupons.DataBean.AvailableListBean> tracker = new ArrayList<>();
                                tracker.add(data.get(position));
                                // 加入已选中的优惠券
                                selectedList.add(data.get(position));
                                deleteCoupons(tracker);
                            }

                            @Override
                            public void onCancel() {
                                selectedList.remove(data.get(position));
                                deleteView.setEnabled(true);
                            }
                        });
                        // Disabled while the dialog is open so a second tap can't open another
                        // one; the cancel and dismiss callbacks enable it again.
                        deleteView.setEnabled(false);
                    }
                }
            });
        }

        /**
         * 绑定主体数据
         *
         * @param position 索引
         */
        public void bind(int position) {
            // State and listeners are set before the null check, so they also run for a null bean;
            // the text fields below are filled only when the bean is present.
            bindState(position);
            if (data.get(position) != null) {
                JBCoupons.DataBean.AvailableListBean bean = data.get(position);
                // 优惠券额度
                String rewardCny = AmountUtils.formatAmount(String.valueOf(bean.getDenomination()));
                // The denomination goes through AmountUtils.formatAmount as a string, the same as
                // the threshold amount below.
                rewardCnyText.setText(rewardCny);
                // 优惠券类型
                int couponType = bean.getCouponType();
                // Type 1 shows the spend threshold, for example a limit of 100 becomes "满100可用" if
                // formatAmount drops the decimals. Type 2 shows the no-threshold label, and any
                // other type leaves the text from the row's previous coupon.
                if (couponType == 1) {
                    // 有门槛优惠券
                    String amountLimit = AmountUtils.formatAmount(String.valueOf(bean.getAmountLimit()));
                    rewardRestrictText.setText("满" + amountLimit + "可用");
                } else if (couponType == 2) {
                    rewardRestrictText.setText("无门槛优惠券");
                }
                // 优惠券名称
                String couponName = bean.getCouponName();
                titleText.setText(couponName);
                int days = bean.getLeftDay();
                // One day left or fewer, zero and negatives included, shows "今日过期"; five days
                // shows "剩余5天".
                if (days <= 1) {
                    deadlineText.setText("今日过期");
                } else {
                    deadlineText.setText("剩余" + days + "天");
                }
                String time = bean.getDatetime();
                // The text is cleared first so a recycled row does not keep a previous coupon's
                // time when this one has none.
                availableTimeText.setText("");
                if (!TextUtils.isEmpty(time)) {
                    availableTimeText.setText(time);
                }
                // 优惠券详情
                String detailMsg = bean.getSummary();
                detailMsgText.setText(detailMsg);
                // 优惠券id
                bean.getCouponInstanceId();
            }
        }
    }

    /**
     * 可用优惠券 选择部分没有结构上的差异
     */
    class UnusedViewHolder extends RecyclerView.ViewHolder {


        /**
         * Holds the views of a usable coupon row. It matches the greyed holder except that it has
         * themed colours, a working go button and it stores the coupon id.
         */
        private TextView rewardRestrictText;
        private ImageView rmbIcon;
        private TextView titleText;
        private TextView deadlineText;
        private TextView availableTimeText;
        private TextView goText;


        private ImageView detailIcon;
        private RelativeLayout detailLayout;
        private TextView detailMsgText;
        private ImageView selectIcon;
        private View deleteView;
        private View.OnLayoutChangeListener layoutListener;
        private TextView rewardCnyText;
        /**
         * 优惠券id
         */
        private int couponInstanceId;
        /**
         * 展开时，显示的背景
         */
        private LinearLayout itemBackground;

        /**
         * Text colours and the currency icon are chosen once, when the holder is created, from
         * ViewUtils' dark theme or skin flags; a theme change afterwards does not reach holders
         * already built.
         */
        public UnusedViewHolder(View itemView) {
            super(itemView);
            rewardRestrictText = itemView.findViewById(R.id.tv_reward_restrict_coupon);
            rmbIcon = itemView.findViewById(R.id.iv_rmb);
            //根据背景进行颜色调配
            if (ViewUtils.isDarkTheme() || ViewUtils.isDarkSkin()) {
                // Dark backgrounds get white text and the white unit icon, light ones a grey text
                // colour and the grey icon.
                rewardRestrictText.setTextColor(Color.WHITE);
                rmbIcon.setImageResource(R.drawable.w_ic_unit_w);
            } else {
                rewardRestrictText.setTextColor(0xFFB0AFAF);
                rmbIcon.setImageResource(R.drawable.w_ic_unit_g);
            }
            titleText = itemView.findViewById(R.id.tv_title_coupon);
            deadlineText = itemView.findViewById(R.id.tv_deadline_coupon);
            availableTimeText = itemView.findViewById(R.id.tv_available_time_coupon);
            goText = itemView.findViewById(R.id.tv_go_coupon);
            ViewUtils.styleGoButton(goText);
            detailIcon = itemView.findViewById(R.id.iv_detail_msg_coupon);
            detailLayout = itemView.findViewById(R.id.rl_detail_msg_coupon);
            detailMsgText = itemView.findViewById(R.id.tv_detail_msg_coupon);
            // 优惠券的选择
            selectIcon = itemView.findViewById(R.id.iv_select_coupon);
            selectIcon.setImageResource(R.drawable.bm_icon_circle_no);
            // 删除
            deleteView = itemView.findViewById(R.id.item_delete_coupon);
            // 优惠券额度
            rewardCnyText = itemView.findViewById(R.id.tv_reward_cny_coupon);
            // The amount uses the same theme test, with a lighter grey on light backgrounds than
            // the threshold text.
            if (ViewUtils.isDarkTheme() || ViewUtils.isDarkSkin()) {
                rewardCnyText.setTextColor(Color.WHITE);
            } else {
                rewardCnyText.setTextColor(0xFFC6C5C5);
            }
            //展开时背景
            itemBackground = itemView.findViewById(R.id.ll_coupon_item_bg);
        }

        /**
         * 状态改变
         */
        private void bindState(final int position) {
            // 详情的展开和收起
            if (expandedList.contains(data.get(position))) {
                // Unlike the greyed rows, which use fixed drawables, the expanded and collapsed
                // backgrounds come from ViewUtils helpers.
                detailIcon.setImageResource(R.drawable.w_ic_close);
                detailMsgText.setVisibility(View.VISIBLE);
                ViewUtils.setExpandedBackground(itemBackground);
            } else {
                detailIcon.setImageResource(R.drawable.w_ic_open);
                detailMsgText.setVisibility(View.GONE);
                ViewUtils.setCollapsedBackground(itemBackground);
            }
            // Opening or closing the details changes only this row's views and expandedList; no
            // notify call is made, and the layout-change listener keeps the edit-mode offsets in
            // place.
            detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 判断当前是展开还是收拢
                    if (expandedList.contains(data.get(position))) {
                        // 收拢
                        detailIcon.setImageResource(R.drawable.w_ic_open);
                        expandedList.remove(data.get(position));
                        detailMsgText.setVisibility(View.GONE);
                        ViewUtils.setCollapsedBackground(itemBackground);
                    } else {
                        // 展开
                        detailIcon.setImageResource(R.drawable.w_ic_close);
                        expandedList.add(data.get(position));
                        detailMsgText.setVisibility(View.VISIBLE);
                        ViewUtils.setExpandedBackground(itemBackground);
                    }
                }
            });
            // 状态改变后，原先被选择的优惠券可能也要改变
            if (selectedList.contains(data.get(position))) {
                ViewUtils.showSelectedIcon(selectIcon);
            } else {
                // 不显示
                selectIcon.setImageResource(R.drawable.bm_icon_circle_no);
            }
            // 单个优惠券的选中态
            selectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedList.contains(data.get(position))) {
                        // 已经被选中了
                        selectedList.remove(data.get(position));
                        selectIcon.setImageResource(R.drawable.bm_icon_circle_no);
                    } else {
                        // 给选择列表赋值
                        selectedList.add(data.get(position));
                        // 展示已（选中/全选）
                        ViewUtils.showSelectedIcon(selectIcon);
                    }
                    // 更新已选数量
                    // 给碎片上的适配器的选中数量赋值
                    if (CouponManager.getInstance().selectedCountListener != null)
                        CouponManager.getInstance().selectedCountListener.onSelectedCountChanged(selectedList.size());
                }
            });
            // 初始化侧滑布局
            if (layoutListener == null) {
                // Registered once per holder; it triggers a full pass over the visible rows, not
                // just this one.
                layoutListener = new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        updateSwipeLayout();
                    }
                };
                itemView.addOnLayoutChangeListener(layoutListener);
            }
            // 单个删除
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fragment != null) {
                        CouponDialogDeleteBatchConfirm dialog = new CouponDialogDeleteBatchConfirm(fragment.getActivity());
                        dialog.setDeleteType(CouponDialogDeleteBatchConfirm.CouponDeleteType.single);
                        dialog.show();
                        dialog.applyBlurBackground(fragment.getActivity().getWindow().getDecorView(), fragment.getActivity());
                        // 监听确定按钮
                        dialog.setCallback(new CouponDialogDeleteBatchConfirm.ConfirmCallback() {
                            @Override
                            public void onDismiss() {
                                // 移除已选中的优惠券
                                selectedList.remove(data.get(position));
                                deleteView.setEnabled(true);
                            }

                            @Override
                            public void onConfirm() {
                                // As in the greyed rows, a confirmed single delete sends a
                                // one-item list and relies on deleteCoupons' callback to prune
                                // `data` and clear the selection.
                                ArrayList<JBCoupons.DataBean.AvailableListBean> tracker = new ArrayList<>();
                                tracker.add(data.get(position));
                                // 加入已选中的优惠券
                                selectedList.add(data.get(position));
                                deleteCoupons(tracker);
                            }

                            @Override
                            public void onCancel() {
                                selectedList.remove(data.get(position));
                                deleteView.setEnabled(true);
                            }
                        });
                        deleteView.setEnabled(false);
                    }
                }
            });
            //去看看
            goText.setOnClickListener(new View.OnClickListener() {
                // Builds an implicit intent for the mall screen listing goods this coupon applies
                // to, passing the coupon id and user id as string extras.
                @Override
                public void onClick(View v) {
                    try {
                        // The threshold labels are set from the clicked coupon. valueText uses the
                        // raw double here, so a limit of 100 reads "满100.0可用", unlike the
                        // formatted amount shown in bind.
                        if (data.get(position) != null) {
                            int couponType = data.get(position).getCouponType();
                            String couponName = data.get(position).getCouponName();
                            if (couponType == 1) {
                                //有门槛
                                double amountLimit = data.get(position).getAmountLimit();
                                thresholdText = "有门槛";
                                valueText = "满" + amountLimit + "可用";
                                Logger.info("CouponRVAdapterUnused", "onClick:   amountLimit   :" + amountLimit);
                            } else if (couponType == 2) {
                                //无门槛优惠券
                                thresholdText = "无门槛";
                                valueText = "无门槛优惠券";
                            }
                            Map<String, String> datas = new HashMap<>();
                            datas.put("coupon_type", thresholdText);
                            datas.put("coupon_name", couponName);
                            datas.put("coupon_value", valueText);
                        }
                        // The intent action is chosen by WalletConfig.walletType, with separate
                        // actions for the BEAUTY and JANE wallets.
                        Intent intent = null;
                        if (WalletConfig.walletType == WalletType.BEAUTY) {
                            //相机
                            intent = new Intent("BeautyMallCouponsAvailableGoodsForBeautyCamera");
                        } else if (WalletConfig.walletType == WalletType.JANE) {
                            intent = new Intent("BeautyMallCouponsAvailableGoodsForJane");
                        }
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // couponInstanceId is the holder field set by the last bind, not read from
                        // `data` at `position`, so it matches the coupon this holder last
                        // displayed.
                        intent.putExtra("COUPONINSTANCE_ID", String.valueOf(couponInstanceId));
                        Logger.info("CouponRVAdapterUnused", "onClick: mall" + couponInstanceId);
                        intent.putExtra("MH_TO_BM_USERID", userId);
                        // The activity is checked only after the intent is built; if the fragment
                        // has detached, nothing is started.
                        if (fragment == null || fragment.getActivity() == null) {
                            return;
                        }
                        fragment.getActivity().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }

        /**
         * 绑定主体数据
         *
         * @param position 索引
         */
        public void bind(int position) {
            // bindState runs first, so the listeners for the current position exist even when the
            // bean is null and the text is left as it was.
            bindState(position);
            if (data.get(position) != null) {
                JBCoupons.DataBean.AvailableListBean bean = data.get(position);
                // 优惠券额度
                String rewardCny = AmountUtils.formatAmount(String.valueOf(bean.getDenomination()));
                rewardCnyText.setText(rewardCny);
                // 优惠券类型
                int couponType = bean.getCouponType();
                if (couponType == 1) {
                    // 有门槛优惠券
                    String amountLimit = AmountUtils.formatAmount(String.valueOf(bean.getAmountLimit()));
                    rewardRestrictText.setText("满" + amountLimit + "可用");
                } else if (couponType == 2) {
                    rewardRestrictText.setText("无门槛优惠券");
                }
                // 优惠券名称
                String couponName = bean.getCouponName();
                titleText.setText(couponName);
                int days = bean.getLeftDay();
                // Same rule as the greyed rows: one day or fewer shows today's expiry, and larger
                // counts show the remaining days.
                if (days <= 1) {
                    deadlineText.setText("今日过期");
                } else {
                    deadlineText.setText("剩余" + days + "天");
                }
                String time = bean.getDatetime();
                // Cleared before the optional time is set, so a recycled row never keeps a
                // previous coupon's date.
                availableTimeText.setText("");
                if (!TextUtils.isEmpty(time)) {
                    availableTimeText.setText(time);
                }
                // 优惠券详情
                String detailMsg = bean.getSummary();
                // The summary fills the detail text, whose visibility bindState has already set
                // from expandedList.
                detailMsgText.setText(detailMsg);
                // 优惠券id
                couponInstanceId = bean.getCouponInstanceId();
            }
        }
    }

}
