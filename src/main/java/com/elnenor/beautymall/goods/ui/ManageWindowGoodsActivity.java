/*
 * Shows a user's goods window as a paged list, with a manage mode that adds per-item and
 * select-all check boxes and deletes the checked items after a confirm dialog. Check state lives
 * in the shared static map GoodsCheck.checkSatates, keyed by position. The check helpers, the
 * delete bar and the delete request all read that map, and the back and add paths clear it.
 * Refresh and retry reload page 1 through loadList with DOWN, and load more bumps pageIndex and
 * calls it with UP. The delete bar slides by ObjectAnimator, deleteBarShown records whether it is
 * up, and updateListMargin sizes the list's bottom margin from that flag.
 */
package com.elnenor.beautymall.goods.ui;

import android.animation.ObjectAnimator;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.elnenor.beautymall.BeautyMallConfig;
import com.elnenor.beautymall.DimenRes2;
import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.LayoutRes2;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.goods.adapter.GoodsWindowAdapter;
import com.elnenor.beautymall.goods.bean.DeleteGoodsBean;
import com.elnenor.beautymall.goods.bean.GoodsCheck;
import com.elnenor.beautymall.goods.bean.ManageGoodsBean;
import com.elnenor.beautymall.goods.utils.GoodsConstant;
import com.elnenor.beautymall.goods.utils.OkHttpManager;
import com.elnenor.beautymall.goods.utils.OkHttpUICallback;
import com.elnenor.beautymall.goods.utils.TklUtils;
import com.elnenor.beautymall.goods.views.PageStatusView;
import com.elnenor.beautymall.http.RetrofitManager;
import com.elnenor.beautymall.params.RequestParams;
import com.elnenor.beautymall.utils.BLog;
import com.elnenor.beautymall.utils.ClickUtils;
import com.elnenor.beautymall.utils.NetWorkUtils;
import com.elnenor.beautymall.utils.ToastUtil;
import com.elnenor.beautymall.views.AlphaImageView;
import com.elnenor.beautymall.views.CommonDialog;
import com.elnenor.beautymall.views.irecyclerview.IRecyclerView;
import com.elnenor.beautymall.views.irecyclerview.OnLoadMoreListener;
import com.elnenor.beautymall.views.irecyclerview.OnRefreshListener;
import com.elnenor.beautymall.views.irecyclerview.WindowFooterView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * One instance listens for the back button, both check boxes, the add and delete bars, adapter
 * clicks and checks, refresh, load more and net-off retry, so onClick and onCheckedChanged branch
 * on the view id.
 */
public class ManageWindowGoodsActivity extends BeautyMallWindowGoodBaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener, CompoundButton.OnCheckedChangeListener, GoodsWindowAdapter.OnItemClickListener, GoodsWindowAdapter.OnItemCheckedListener, PageStatusView.NetOffClickListener {

    private TextView titleView;
    private AlphaImageView backButton;
    private CheckBox selectAllCheckBox;
    private CheckBox editCheckBox;
    private IRecyclerView recyclerView;
    private WindowFooterView footerView;
    private GoodsWindowAdapter adapter;
    /**
     * Page last requested, starting at 1; reset on refresh and retry, raised before a load more
     * and lowered again when that load fails.
     */
    private int pageIndex = 1;
    /**
     * Whether turning select-all off should also clear the adapter's edit mode; an item uncheck
     * that breaks "all checked" sets it false so the other checks survive.
     */
    private boolean keepSelectAll = true;
    /**
     * Set after a successful delete and cleared when opening the add screen; the next DOWN load
     * reads it to leave manage mode when the list became empty.
     */
    private boolean hasDeleted = false;
    /**
     * Whether the delete bar is slid up; showDeleteBar skips its animation when true and
     * initWaitDialog animates only when true.
     */
    private boolean deleteBarShown = false;
    private LinearLayout deleteBar;
    private LinearLayout addBar;
    /**
     * Set when the add screen opens so onResume reloads the list exactly once on return.
     */
    private boolean returnFromAdd = false;
    private FrameLayout container;
    private PageStatusView statusView;
    /**
     * Server total from the last good load; failures replace the page with the net-off view only
     * while this is zero or less.
     */
    private int totalCount = 0;
    private CommonDialog confirmDialog;
    private FrameLayout goodsFrame;
    private String userId;
    private static final String TAG2 = ManageWindowGoodsActivity.class.getSimpleName();

    /**
     * Reads the views and adapter assigned in initViews, so those must exist before it runs.
     */
    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
        editCheckBox.setOnCheckedChangeListener(this);
        selectAllCheckBox.setOnCheckedChangeListener(this);
        adapter.setOnItemClickListener(this);
        addBar.setOnClickListener(this);
        deleteBar.setOnClickListener(this);
        adapter.setOnItemCheckedListener(this);
    }

    /**
     * 收起并隐藏删除栏
     */
    private void initWaitDialog() {
        // The slide runs only when the bar is marked up, and the flag is then cleared; the bar is
        // set GONE in every case, so a call with nothing shown just hides it.
        if (deleteBarShown) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(deleteBar, "translationY", 120, 0);
            objectAnimator.setDuration(200);
            objectAnimator.start();
            deleteBarShown = false;
        }
        deleteBar.setVisibility(View.GONE);
    }

    /**
     * 显示删除商品对话框
     */
    private void showDeleteDialog(final List<Integer> list) {
        // A fresh dialog is built on each call and kept in confirmDialog so the delete callbacks
        // can close it; the id list is captured for the confirm click.
        CommonDialog.ConfirmDialogBuilder confirmDialogBuilder = new CommonDialog.ConfirmDialogBuilder();
        confirmDialogBuilder.setContext(this);
        confirmDialogBuilder.setLayoutId(LayoutRes2.dialog_delete_goods);
        confirmDialogBuilder.setContentId(IdRes2.share_success_dialog);
        confirmDialogBuilder.setParentView(goodsFrame);
        confirmDialog = confirmDialogBuilder.build();
        View view = confirmDialog.getContentView();
        TextView cancelView = view.findViewById(IdRes2.tv_dialog_cancel);
        TextView deleteView = view.findViewById(IdRes2.tv_dialog_confirm);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmDialog != null && confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network is checked at confirm time; when offline the dialog closes and a
                // toast raised by the x24 dimension is shown, and no request is sent.
                if (NetWorkUtils.isNetworkAvailable(getApplicationContext())) {
                    deleteGoods(list);
                } else {
                    if (confirmDialog != null && confirmDialog.isShowing()) {
                        confirmDialog.dismiss();
                    }
                    Application app = BeautyMallConfig.mApplication;
                    ToastUtil.singleToastLongMove(app, "当前网络不可用，请稍后再试", Toast.LENGTH_SHORT, -(int) app.getResources().getDimension(DimenRes2.x24));
                }
            }
        });
        confirmDialog.show();
    }

    /**
     * 删除商品
     */
    private void deleteGoods(final List<Integer> ids) {
        // The delete body is built twice, once for this log line and once for the request.
        BLog.i(TAG2, "deleteGoods: " + RequestParams.buildDeleteBody(ids));
        RetrofitManager.getInstance(RetrofitManager.Status.SHOPCENTER).deleteGoods(RequestParams.buildDeleteBody(ids), new RetrofitManager.ResultCallback<DeleteGoodsBean>() {
            @Override
            public void onError(Call<DeleteGoodsBean> call, Throwable throwable) {
                // On a transport failure both dialogs close and a failure toast appears; checks
                // and list are left as they were, so the same items can be deleted again.
                waitDialog.dismiss();
                if (confirmDialog != null && confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }
                Application application = BeautyMallConfig.mApplication;
                ToastUtil.singleToastLongMove(application, "删除商品失败", Toast.LENGTH_SHORT, -(int) application.getResources().getDimension(DimenRes2.x24));
            }

            @Override
            public void onSuccess(Call<DeleteGoodsBean> call, Response<DeleteGoodsBean> response) {
                waitDialog.dismiss();
                // Success needs HTTP 200 and a body code of 200; any other result shows only a
                // failure toast and leaves the confirm dialog open.
                if (response.code() == 200) {
                    DeleteGoodsBean deleteGoodsBean = response.body();
                    BLog.i(TAG2, "deleteGoods: " + deleteGoodsBean.getCode());
                    if (deleteGoodsBean.getCode() == 200) {
                        if (confirmDialog != null && confirmDialog.isShowing()) {
                            confirmDialog.dismiss();
                        }
                        // The deleted positions are unchecked and the bar collapsed first, and
                        // hasDeleted is set before the refresh so the DOWN reload can leave manage
                        // mode when nothing remains.
                        uncheckGoods(ids);
                        Application application = BeautyMallConfig.mApplication;
                        ToastUtil.singleToastLongMove(application, "删除商品成功", Toast.LENGTH_SHORT, -(int) application.getResources().getDimension(DimenRes2.x24));
                        hasDeleted = true;
                        recyclerView.setRefreshing(true);
                    } else {
                        Application application = BeautyMallConfig.mApplication;
                        ToastUtil.singleToastLongMove(application, "删除商品失败", Toast.LENGTH_SHORT, -(int) application.getResources().getDimension(DimenRes2.x24));
                    }
                } else {
                    Application application = BeautyMallConfig.mApplication;
                    ToastUtil.singleToastLongMove(application, "删除商品失败", Toast.LENGTH_SHORT, -(int) application.getResources().getDimension(DimenRes2.x24));
                }
            }
        });
    }

    /**
     * 检查是否所有选择按钮都选中了
     */
    private boolean hasAllChecked() {
        // An empty map passes every check, so it counts as all checked; each key must map to a
        // bean or the isChecked call throws.
        for (int position : GoodsCheck.checkSatates.keySet()) {
            GoodsCheck.WindowGoods bean = GoodsCheck.checkSatates.get(position);
            BLog.i(TAG2, "isAllChecked: " + bean.isChecked());
            if (!bean.isChecked()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否有选中的商品
     */
    private boolean hasCheckedGoods() {
        // Stops at the first checked entry and returns false for an empty map.
        for (int position : GoodsCheck.checkSatates.keySet()) {
            GoodsCheck.WindowGoods bean = GoodsCheck.checkSatates.get(position);
            if (bean.isChecked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 加载列表
     */
    public void loadList(int pageIndex, final ActionState actionState) {
        BLog.i(TAG2, "getList: " + RequestParams.buildListBody(userId, pageIndex));
        BLog.i(TAG2, "getList: " + userId);
        // The base address depends on two BeautyUser flags: debug with develop, debug alone, or
        // neither.
        String url = "";
        if (BeautyUser.isDebugModel) {
            if (BeautyUser.isDevelopModel) {
                url = "http://192.168.4.101:28001/";
            } else {
                url = "http://203.0.113.10:28001/";
            }
        } else {
            url = "https://mall-api.example/";
        }
        try {
               OkHttpManager.getInstance().postAsyncJson(url +  "services/mall/goodsWindow/listManage", RequestParams.buildListBody(userId, pageIndex), new OkHttpUICallback.ResultCallback<ManageGoodsBean>() {
                @Override
                public void onSuccess(ManageGoodsBean listGoodsBean) {
                    statusView.stopLoading();
                    // Only a body code of 200 with non-null data updates the list; load more is
                    // turned off when the total is zero.
                    if (listGoodsBean.getCode() == 200 && listGoodsBean.getData() != null) {
                        List<ManageGoodsBean.DataBeanX.DataBean> list = listGoodsBean.getData().getData();
                        totalCount = listGoodsBean.getData().getTotalCount();
                        adapter.setTotalCount(totalCount);
                        recyclerView.setLoadMoreEnabled(totalCount == 0 ? false : true);
                        switch (actionState) {
                            // DOWN replaces the adapter data; a zero total shows the empty view
                            // and hides the manage toggle.
                            case DOWN:
                                recyclerView.setRefreshing(false);
                                if (totalCount == 0) {
                                    statusView.setEmptyView("");
                                } else {
                                    statusView.hideEmptyView();
                                }
                                editCheckBox.setVisibility(totalCount == 0 ? View.GONE : View.VISIBLE);
                                // After a delete made in manage mode, an empty result leaves
                                // manage mode. Example: deleting the last 2 items gives totalCount
                                // 0, so back and add bar return, select-all hides, the bar
                                // collapses and both boxes are unchecked.
                                if ( editCheckBox.isChecked() && hasDeleted) {
                                    backButton.setVisibility(totalCount == 0 ? View.VISIBLE : View.GONE);
                                    selectAllCheckBox.setVisibility(totalCount == 0 ? View.GONE : View.VISIBLE);
                                    addBar.setVisibility(totalCount == 0 ? View.VISIBLE : View.GONE);
                                    if (totalCount == 0) {
                                        initWaitDialog();
                                        selectAllCheckBox.setChecked(false);
                                        editCheckBox.setChecked(false);
                                    }
                                }


                                adapter.setData(list);

                                break;
                            // UP appends a non-empty page; an empty page while the total is
                            // non-zero marks the end in the footer, and a null list just hides the
                            // footer.
                            case UP:
                                if (list != null && list.size() > 0) {
                                    footerView.setStatus(WindowFooterView.Status.GONE);
                                    adapter.addData(list);
                                } else if (list != null && list.size() == 0 && totalCount != 0) {
                                    footerView.setStatus(WindowFooterView.Status.THE_END);
                                } else {
                                    footerView.setStatus(WindowFooterView.Status.GONE);
                                }
                                break;
                            default:
                                break;
                        }
                    } else if (actionState == ActionState.UP) {
                        // Undoes the increment from onLoadMore. Example: a failed request for page
                        // 3 puts pageIndex back to 2, so the next load more asks for page 3 again.
                        ManageWindowGoodsActivity.this.pageIndex--;
                        footerView.setStatus(WindowFooterView.Status.ERROR);
                    } else {
                        // On a refresh, a non-200 body code or missing data is shown as the net-off
                        // view with retry, the same as a connection failure.
                        showNetOffAndStop();
                    }
                }

                @Override
                public void onError(okhttp3.Call call, IOException e) {
                    // A transport error ends the loading state. The add bar follows the manage mode.
                    statusView.stopLoading();
                    addBar.setVisibility(editCheckBox.isChecked() ? View.GONE : View.VISIBLE);
                    if (actionState == ActionState.UP) {
                        ManageWindowGoodsActivity.this.pageIndex--;
                        footerView.setStatus(WindowFooterView.Status.ERROR);
                    } else {
                        recyclerView.setRefreshing(false);
                        // With items already loaded the old list stays on screen; the full-page
                        // net-off view is used only when nothing has loaded yet.
                        if (totalCount <= 0) {
                            showNetOffAndStop();
                        }
                    }
                }
            });
        } catch (IOException e) {
            // The exception from posting the request is only printed.
            e.printStackTrace();
        }
    }

    @Override
    protected void initViews() {
        setContentView(LayoutRes2.activity_manage_window_goods);
        titleView = (TextView) findViewById(IdRes2.tv_title);
        backButton = (AlphaImageView) findViewById(IdRes2.iv_back);
        selectAllCheckBox = (CheckBox) findViewById(IdRes2.checkbox_select);
        editCheckBox = (CheckBox) findViewById(IdRes2.checkbox_editor);
        // Enlarges the manage box's touch area by the given pixel amounts around it.
        ClickUtils.expandViewTouchDelegate(editCheckBox, 100, 100, 800, 100);
        recyclerView = (IRecyclerView) findViewById(IdRes2.manage_window_goods_recycler);
        // The footer comes from the list itself, so loading, error and end states are set on it
        // directly.
        footerView = (WindowFooterView) recyclerView.getLoadMoreFooterView();
        goodsFrame = findViewById(IdRes2.manage_goods_frame);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter starts with no data; the first DOWN load fills it.
        adapter = new GoodsWindowAdapter(getApplicationContext(), null);
        recyclerView.setIAdapter(adapter);
        deleteBar = (LinearLayout) findViewById(IdRes2.ll_delete);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) deleteBar.getLayoutParams();
        // The delete bar starts 120 below the bottom edge; showDeleteBar lifts it by the same 120,
        // matching the list margin updateListMargin sets while the bar is up.
        params.bottomMargin = -120;
        deleteBar.setLayoutParams(params);
        addBar = (LinearLayout) findViewById(IdRes2.ll_add);
        container = (FrameLayout) findViewById(IdRes2.fl_container);
        // The status view is added into the container for the loading, empty and net-off states.
        statusView = new PageStatusView(this);
        container.addView(statusView);
    }

    @Override
    public void onRefresh() {
        // Every refresh restarts at page 1 with the footer hidden; offline, it ends the spinner
        // and shows the net-off view only if nothing has loaded.
        footerView.setStatus(WindowFooterView.Status.GONE);
        pageIndex = 1;
        if (NetWorkUtils.isNetworkAvailable(getApplicationContext())) {
            loadList(pageIndex, ActionState.DOWN);
        } else {
            recyclerView.setRefreshing(false);
            if (totalCount <= 0) {
                showNetOffAndStop();
            }
        }
    }

    /**
     * 加载失败显示网络连接失败，并可点击重试
     */
    private void showNetOffAndStop() {
        // Besides showing the net-off view, it closes the wait dialog, ends refreshing and
        // registers this activity for the retry click.
        waitDialog.dismiss();
        recyclerView.setRefreshing(false);
        statusView.setNetOffView();
        statusView.setOnNetOffClickListener(this);
    }

    @Override
    public void onItemCheckedChanged(int position, CompoundButton buttonView, boolean isChecked) {
        // Skips changes that did not come from a pressed box, such as states set in code.
        if (!buttonView.isPressed()) {
            return;
        }
        if (buttonView.getId() == IdRes2.checkbox_manage) {
            // With 3 items all checked, unchecking one sets keepSelectAll false, so select-all
            // turns off below without clearing the other 2 checks or hiding the bar.
            if (!hasAllChecked()) {
                keepSelectAll = false;
            }
            selectAllCheckBox.setChecked(hasAllChecked());
            boolean hasCheckedGoods = hasCheckedGoods();
            // The flag is set after showDeleteBar so the first call still animates.
            if (hasCheckedGoods) {
                showDeleteBar();
                deleteBarShown = true;
            } else {
                initWaitDialog();
            }
        }
    }

    /**
     * 显示删除栏
     */
    private void showDeleteBar() {
        // Visibility is set before the guard so a bar that is already marked up still reappears,
        // without a second slide.
        deleteBar.setVisibility(View.VISIBLE);
        if (deleteBarShown) {
            return;
        }
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(deleteBar, "translationY", 0, -120);
        objectAnimator.setDuration(200);
        objectAnimator.start();
    }

    /**
     * 设置RecyclerView的底部边距
     */
    private void updateListMargin(boolean showDone) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        // showDone is true in manage mode: the margin is 120 while the delete bar is up and 0
        // otherwise; outside manage mode it is 152.
        if (showDone) {
            if (deleteBarShown) {
                layoutParams.bottomMargin = 120;
            } else {
                layoutParams.bottomMargin = 0;
            }
        } else {
            layoutParams.bottomMargin = 152;
        }
        recyclerView.setLayoutParams(layoutParams);
    }

    /**
     * Each position must be a key in the shared map; after unchecking, the delete bar collapses.
     */
    private void uncheckGoods(List<Integer> posList) {
        for (int position : posList) {
            GoodsCheck.checkSatates.get(position).setChecked(false);
        }
        initWaitDialog();
    }

    /**
     * 设置是否显示选择按钮
     */
    private void setEditMode(boolean isEditMode) {
        // Called only from the select-all handling in onCheckedChanged.
        adapter.setEditMode(isEditMode);
    }

    @Override
    public void onItemClick(int position, ManageGoodsBean.DataBeanX.DataBean dataBean) {
        // Item clicks navigate only outside manage mode; source 0 opens the in-app detail after
        // setting isWindowGood, and any other source goes to goToTb with the item's two URLs.
        if (!editCheckBox.isChecked()) {
            if (dataBean.getGoodsSource() == 0) {
                GoodsConstant.isWindowGood = true;
                TklUtils.goToDetail(this, String.valueOf(dataBean.getGoodsId()));
            } else {
                TklUtils.goToTb(this, dataBean.getH5Url(), dataBean.getNativeUrl());
            }
        }
    }

    @Override
    public void onRetryClick() {
        // Same flow as onRefresh, but the status view first shows its loading state.
        statusView.showLoading();
        footerView.setStatus(WindowFooterView.Status.GONE);
        pageIndex = 1;
        if (NetWorkUtils.isNetworkAvailable(getApplicationContext())) {
            loadList(pageIndex, ActionState.DOWN);
        } else {
            recyclerView.setRefreshing(false);
            if (totalCount <= 0) {
                showNetOffAndStop();
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Ignored unless the footer reports hidden and the adapter has items, so a footer in
        // loading, error or end state blocks further requests.
        if (!footerView.isHidden() || adapter.getItemCount() <= 0) {
            return;
        }
        footerView.setStatus(WindowFooterView.Status.LOADING);
        pageIndex++;
        if (NetWorkUtils.isNetworkAvailable(getApplicationContext())) {
            loadList(pageIndex, ActionState.UP);
        } else {
            footerView.setStatus(WindowFooterView.Status.ERROR);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishWithTransition();
        // The shared check map is cleared on leaving so a later visit starts with nothing checked.
        GoodsCheck.checkSatates.clear();
        if (selectAllCheckBox.isChecked()) {
            selectAllCheckBox.setChecked(false);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The manage toggle swaps the label, select-all, back button, item boxes and add bar;
        // entering shows the delete bar only when checks remain in the map. The margin is updated
        // last so it reads the final deleteBarShown.
        if (buttonView.getId() == IdRes2.checkbox_editor) {
            editCheckBox.setText(isChecked ? "完成" : "管理");
            selectAllCheckBox.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            backButton.setVisibility(isChecked ? View.GONE : View.VISIBLE);
            adapter.setShowCheckBox(isChecked);
            if (isChecked) {
                addBar.setVisibility(View.GONE);
                boolean hasCheckedGoods = hasCheckedGoods();
                if (hasCheckedGoods) {
                    showDeleteBar();
                    deleteBarShown = true;
                } else {
                    initWaitDialog();
                }
                adapter.notifyDataSetChanged();
            } else {
                addBar.setVisibility(View.VISIBLE);
                initWaitDialog();
            }
            updateListMargin(isChecked);

        } else if (buttonView.getId() == IdRes2.checkbox_select) {
            // Turning select-all on sets edit mode, restores keepSelectAll and raises the bar;
            // turning it off clears edit mode only while keepSelectAll is true, meaning the box
            // itself was unchecked.
            selectAllCheckBox.setText(isChecked ? "取消全选" : "全选");
            if (selectAllCheckBox.isChecked()) {
                setEditMode(true);
                keepSelectAll = true;
                showDeleteBar();
                deleteBarShown = true;
            } else {
                if (keepSelectAll) {
                    setEditMode(false);
                    initWaitDialog();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.iv_back) {
            finishWithTransition();
            GoodsCheck.checkSatates.clear();
            if (selectAllCheckBox.isChecked()) {
                selectAllCheckBox.setChecked(false);
            }
        } else if (id == IdRes2.ll_add) {
            // Before opening the add screen, checks and hasDeleted are reset and returnFromAdd is
            // set so onResume reloads once on return.
            returnFromAdd = true;
            hasDeleted = false;
            GoodsCheck.checkSatates.clear();
            if (selectAllCheckBox.isChecked()) {
                selectAllCheckBox.setChecked(false);
            }
            Intent intent = new Intent(this, AddGoodActivity.class);
            intent.putExtra("userId", userId);
            startActivity(intent);
            playEnterTransition();
        } else if (id == IdRes2.ll_delete) {
            // Collects the keys of checked entries from the shared map; with none checked a prompt
            // toast replaces the dialog.
            List<Integer> list = new ArrayList<>();
            for (int position : GoodsCheck.checkSatates.keySet()) {
                GoodsCheck.WindowGoods windowGoods = GoodsCheck.checkSatates.get(position);
                if (windowGoods.isChecked()) {
                    list.add(position);
                }
            }
            if (list.size() > 0) {
                showDeleteDialog(list);
            } else {
                Application application = BeautyMallConfig.mApplication;
                ToastUtil.singleToastLongMove(application, "请选择要删除的商品", Toast.LENGTH_SHORT, -(int) application.getResources().getDimension(DimenRes2.x24));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (returnFromAdd) {
            // The flag is cleared before refreshing so later resumes do not reload.
            returnFromAdd = false;
            recyclerView.setRefreshing(true);
        }
    }

    @Override
    protected void initData() {
        titleView.setText("商品管理");
        userId = getIntent().getStringExtra("userId");
        // A non-empty userId is copied into shared static fields; an empty or missing one leaves
        // them unchanged, and the first load still starts below.
        if (!TextUtils.isEmpty(userId)) {
            GoodsConstant.userId = userId;
            GoodsConstant.fromApp = true;
            BeautyUser.userId = userId;
            BeautyUser.distributorUserId = userId;
        }
        recyclerView.setRefreshing(true);
    }

    /**
     * DOWN reloads page 1 and replaces the data; UP requests the next page and appends it.
     */
    private enum ActionState {
        UP, DOWN
    }
}
