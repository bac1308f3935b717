/*
 * Shows saved video drafts in a three-column grid, where the user can open one or, in edit mode,
 * select several and delete them. On construction it inflates the layout and migrates legacy
 * drafts behind a loading dialog if there are any. It then loads the order list from DraftManager2
 * into draftItems, the list the adapter displays. Tapping an item counts its missing videos: with
 * none it opens via DraftSite.startVideoPage, with some it asks first, and with all it only offers
 * deletion. In edit mode every selection change refreshes the delete bar, the count tip and the
 * select-all label together, and exitEditMode resets them all.
 */
package cn.garmevio.video.draft.page;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.beautify.LoadingDialog;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.system.SettingsStorage;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.LongPressTouchDefaultB;
import cn.garmevio.video.VideoDraftsInfo;
import cn.garmevio.video.draft.adapter.DraftAdapter;
import cn.garmevio.video.draft.adapter.DraftSpaceDecoration;
import cn.garmevio.video.draft.bean.DraftItemInfo;
import cn.garmevio.video.draft.bean.DraftOrderData;
import cn.garmevio.video.draft.site.DraftSite;
import cn.garmevio.video.draftcache.DraftListener;
import cn.garmevio.video.draftcache.DraftManager;
import cn.garmevio.video.draftcache.DraftManager2;
import cn.garmevio.video.draftcache.DraftOpenListener;
import com.velrivex.utils.ToastDialogs;
import com.velrivex.utils.dialog.TextDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Receives item taps and selection changes from DraftAdapter through onItemClick and
 * onSelectChanged.
 */
public class DraftPage extends KeyHandlingPage implements DraftAdapter.ItemListener{
    private View contentView;

    //顶栏
    /**
     * 标题
     */
    private TextView titleView;
    /**
     * 管理/全选
     */
    private TextView manageView;
    /**
     * 取消
     */
    private TextView cancelView;
    /**
     * 已选择多少个
     */
    private TextView selectTipView;

    private ImageView backView;

    //中间的RecyclerView
    private RecyclerView recyclerView;
    private DraftAdapter adapter;
    private Group noneGroup;
    private LinearLayout deleteBar;

    private LoadingDialog waitDialog;
    private TextDialog confirmDialog;
    /**
     * Handed to the adapter by setItems after each change; loadDrafts clears and refills this same
     * list rather than replacing it.
     */
    private ArrayList<DraftItemInfo> draftItems = new ArrayList<>();

    private DraftSite site;

    /**
     * Keyed by adapter position, with the item at that position as value; it is cleared whenever
     * edit mode exits or a deletion shifts positions.
     */
    private SparseArray<DraftItemInfo> selectedItems;

    /**
     * False from an item tap until that tap's open attempt or dialog ends, so repeated taps cannot
     * start a second open or stack dialogs.
     */
    private boolean clickable = true;

    /**
     * The site is cast to DraftSite, so only DraftSite or a subclass can host this page.
     * selectedItems must exist before initView, because initView may call exitEditMode
     * synchronously, which clears it.
     */
    public DraftPage(Context context, BaseSite site) {
        super(context, site);
        this.site = (DraftSite) site;
        selectedItems = new SparseArray<>();
        initView(context);
    }

    /**
     * Incoming data is ignored; the page's content comes only from DraftManager2.
     */
    @Override
    public void SetData(HashMap<String, Object> hashMap) {

    }

    /**
     * 获取草稿状态
     *
     * @return 正常，半丢失，全丢失
     */
    private int getDraftStatus(DraftOrderData data) {
        int count = DraftManager2.getInstance(getContext()).getMissingVideoCount(data);
        if(count == 0) {
            return 0; //正常
        }
        else if(count > 0 && count < data.getVideosSize()) {
            return 1; //半丢失
        }
        else {
            return 2; //全丢失
        }
    }

    /**
     * Each stored order is wrapped in an unselected DraftItemInfo; a null order list leaves the
     * grid empty.
     */
    private void loadDrafts(Context context) {
        ArrayList<DraftOrderData> lastDrafts = (ArrayList<DraftOrderData>) DraftManager2.getInstance(context).getOrders();

        draftItems.clear();
        if(lastDrafts != null) {
            for(DraftOrderData draftOrderData : lastDrafts) {
                DraftItemInfo itemInfo = new DraftItemInfo();
                itemInfo.mData = draftOrderData;
                itemInfo.mSelect = false;
                draftItems.add(itemInfo);
            }
        }
        adapter.setItems(draftItems);
    }

    /**
     * The previous wait dialog is closed first, so only one is ever referenced; an empty title
     * keeps the dialog's default message.
     */
    private void showWaitDialog(Context context, String title) {
        dismissWaitDialog();

        waitDialog = new LoadingDialog(context, R.style.waitDialog);
        waitDialog.setCancelable(false);
        if(!TextUtils.isEmpty(title)) {
            waitDialog.setMessage(title);
        }
        waitDialog.show();
    }

    /**
     * An empty list forces the page out of edit mode and hides manage and delete, since there is
     * nothing left to select.
     */
    private void updateEmptyView() {
        if(draftItems != null && draftItems.size() > 0) {
            noneGroup.setVisibility(GONE);
            manageView.setVisibility(VISIBLE);
        }
        else {
            exitEditMode();
            manageView.setVisibility(GONE);
            deleteBar.setVisibility(GONE);
            noneGroup.setVisibility(VISIBLE);
        }
    }

    /**
     * With immersive mode on, the status bar height is added both as top padding and to the bar's
     * height. For example, a 100 px bar under a 60 px status bar becomes 160 px tall with its
     * content pushed 60 px down.
     */
    private void initView(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.draft_page, this);
        //沉浸式
        FrameLayout topBar = contentView.findViewById(R.id.draft_top_bar);
        if(ScreenUtils2.immersive) {
            topBar.setPadding(0, ScreenUtils2.statusBarHeight, 0, 0);
            ViewGroup.LayoutParams layoutParams = topBar.getLayoutParams();
            if(layoutParams != null) {
                layoutParams.height += ScreenUtils2.statusBarHeight;
                topBar.setLayoutParams(layoutParams);
            }
        }
        backView = contentView.findViewById(R.id.draft_back);
        backView.setOnTouchListener(touchListener);
        manageView = contentView.findViewById(R.id.draft_manage);
        manageView.setOnTouchListener(touchListener);

        deleteBar = contentView.findViewById(R.id.draft_delete);
        deleteBar.setOnTouchListener(touchListener);
        deleteBar.setVisibility(GONE);

        noneGroup = contentView.findViewById(R.id.draft_none);
        noneGroup.setVisibility(GONE);

        cancelView = contentView.findViewById(R.id.draft_cancel);
        cancelView.setOnTouchListener(touchListener);
        selectTipView = contentView.findViewById(R.id.draft_select_tip);
        selectTipView.setVisibility(GONE);

        titleView = contentView.findViewById(R.id.draft_title);

        recyclerView = contentView.findViewById(R.id.draft_recycleview);
        // The decoration's column count of 3 matches the grid span below, so spacing is computed
        // for the same layout.
        recyclerView.addItemDecoration(new DraftSpaceDecoration(ScreenUtils2.toPixel(12), 3));
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new DraftAdapter(context);
        adapter.setItemListener(this);
        recyclerView.setAdapter(adapter);

        // Legacy drafts are migrated first, and the list loads once migration finishes.
        if (DraftManager.getInstance().hasLegacyDrafts()) {
            // This is a local dialog, separate from waitDialog, so showWaitDialog and
            // dismissWaitDialog never touch it.
            final LoadingDialog loadingDialog = new LoadingDialog(context, R.style.waitDialog);
            loadingDialog.setMessage(context.getString(R.string.updating));
            loadingDialog.show();
            // Success and failure take the same path, so the list always shows whatever
            // DraftManager2 holds once migration ends.
            DraftManager.getInstance().migrateAllDrafts(new DraftListener() {
                @Override
                public void onDone() {
                    loadingDialog.dismiss();
                    loadDrafts(getContext());
                    updateEmptyView();
                    exitEditMode();
                }

                @Override
                public void onFail() {
                    loadingDialog.dismiss();
                    loadDrafts(getContext());
                    updateEmptyView();
                    exitEditMode();
                }
            });
        }
        else {
            // With nothing to migrate, the list loads synchronously during construction.
            loadDrafts(getContext());
            updateEmptyView();
            exitEditMode();
        }
    }

    /**
     * 开启草稿
     */
    private void openDraft(final DraftOrderData data) {
        //去除草稿热点
        SettingsStorage.removeTip(getContext(), "DRAFT_HOT_TIP");
        // The dialog stays up until one of the two loadDraft callbacks below dismisses it.
        showWaitDialog(getContext(), getResources().getString(R.string.draft_opening));

        // On open, the draft info is passed with use_draft set so the site can start the video
        // page. onDraftsChanged only ends the wait and re-enables taps; it does not reload the
        // list.
        DraftManager2.getInstance(getContext()).loadDraft(data, new DraftOpenListener() {
            @Override
            public void onDraftOpen(VideoDraftsInfo draftsInfo) {
                dismissWaitDialog();
                HashMap<String, Object> map = new HashMap<>();
                map.put("draft_info", draftsInfo);
                map.put("use_draft", true);
                site.startVideoPage(getContext(), map);
                clickable = true;
            }

            @Override
            public void onDraftsChanged() {
                clickable = true;
                dismissWaitDialog();
            }
        });
    }

    /**
     * This is a single-button dialog whose confirm action deletes the draft from storage without a
     * listener and removes its grid item.
     */
    private void showAllMissingDialog(final DraftOrderData data) {
        confirmDialog = ToastDialogs.showDialog(getContext(), null,
                getContext().getResources().getString(R.string.draft_missing_all_tip),
                getContext().getResources().getString(R.string.ok),
                ThemeColors.themeColor,
                false,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(confirmDialog != null) {
                            confirmDialog.dismiss();
                        }
                        //删除草稿
                        DraftManager2.getInstance(getContext()).deleteDraft(data, null);
                        // Items are matched by reference to the DraftOrderData that loadDrafts
                        // wrapped, and only the first match is removed.
                        for(int i = 0; i < draftItems.size(); i++) {
                            if(draftItems.get(i).mData == data) {
                                draftItems.remove(i);
                                break;
                            }
                        }
                        adapter.setItems(draftItems);
                        adapter.notifyDataSetChanged();
                        updateEmptyView();
                        clickable = true;
                    }
                });

    }

    /**
     * Cancel re-enables taps right away; continue opens the draft anyway, and openDraft's
     * callbacks re-enable taps later.
     */
    private void showMissingDialog(final DraftOrderData data) {
        ToastDialogs.showDialogWithCallback(getContext(), null,
                getContext().getResources().getString(R.string.draft_missing_tip),
                getContext().getResources().getString(R.string.cancel),
                getContext().getResources().getString(R.string.draft_continue),
                false,
                new TextDialog.ClickListener() {
                    @Override
                    public void onLeftClick(TextDialog dialog) {
                        dialog.dismiss();
                        clickable = true;
                    }

                    @Override
                    public void onRightClick(TextDialog dialog) {
                        dialog.dismiss();
                        openDraft(data);
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
    }

    @Override
    public void onItemClick(int position) {
        // Taps are ignored while a previous tap is still being handled; the flag is restored by
        // the open callbacks or the dialogs.
        if(!clickable)return;
        clickable = false;
        DraftItemInfo itemInfo = draftItems.get(position);
        int status = getDraftStatus(itemInfo.mData);
        //判断草稿状态
        if(status == 0) {
            //草稿ok
            openDraft(itemInfo.mData);
        }
        else if(status == 1) {
            //半损坏
            showMissingDialog(itemInfo.mData);
        }
        else if(status == 2) {
            //全损坏
            showAllMissingDialog(itemInfo.mData);
        }
    }

    @Override
    public void onSelectChanged(boolean select, int position) {
        //回调选择模式选中的item
        if(select) {
            selectedItems.put(position, draftItems.get(position));
        } else {
            selectedItems.remove(position);
        }
        //更新删除按钮状态
        updateSelectionState();
    }

    /**
     * This refresh is called after every selection change, so the delete bar, count tip and
     * select-all label never disagree.
     */
    private void updateSelectionState() {
        if(selectedItems.size() > 0) {
            //有选中的item，显示删除按钮
            deleteBar.setVisibility(View.VISIBLE);
        }
        else {
            deleteBar.setVisibility(View.GONE);
        }
        //更新已选择的数量
        updateSelectTip();
        //更新全选还是取消全选
        updateSelectAllText();
    }

    /**
     * This listener is shared by back, manage, delete and cancel and dispatches by view identity.
     * In edit mode the manage view acts as the select-all toggle.
     */
    private LongPressTouchDefaultB touchListener = new LongPressTouchDefaultB() {
        @Override
        public void onClick(View v) {
            if(v == backView) {
                onBack();
            }
            //管理
            else if(v == manageView) {
                if(editing) {
                    toggleSelectAll();
                }
                else {
                    // -> 编辑模式
                    enterEditMode();
                }
            }
            //删除
            else if(v == deleteBar) {
                // The confirmation only appears while the bar is fully opaque.
                if(deleteBar.getAlpha() == 1) {
                    showDeleteConfirm();
                }
            }
            //取消
            else if(v == cancelView) {
                exitEditMode();
            }
        }
    };

    /**
     * True between enterEditMode and exitEditMode; it decides what the manage view and back do.
     */
    private boolean editing = false;

    @Override
    public void onBack() {
        if(editing) {
            exitEditMode();
        } else {
            //去除草稿热点
            SettingsStorage.removeTip(getContext(), "DRAFT_HOT_TIP");
            //返回
            site.openRestorePage(getContext());
        }
    }

    /**
     * The reference is nulled so that repeated calls do nothing.
     */
    private void dismissWaitDialog() {
        if(waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }
    }

    /**
     * The three colors style the message, the cancel button and the delete button; the delete flow
     * runs only from the right-hand button.
     */
    private void showDeleteConfirm() {
        ToastDialogs.showStyledDialog(getContext(), null,
                getContext().getResources().getString(R.string.draft_delete_tip),
                getContext().getResources().getString(R.string.cancel),
                getContext().getResources().getString(R.string.Delete),
                0xFF333333, 0xFF999999, 0xFFF6363A,
                false,
                new TextDialog.ClickListener() {
                    @Override
                    public void onLeftClick(TextDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightClick(TextDialog dialog) {
                        dialog.dismiss();
                        //删除草稿
                        showWaitDialog(getContext(), getResources().getString(R.string.deleting));

                        // Selected items are removed from draftItems by object and their orders
                        // collected. The grid is updated before storage deletion finishes, and
                        // operationListener closes the wait dialog.
                        if (selectedItems.size() > 0) {
                            List<DraftOrderData> deleteList = new ArrayList<>();
                            for (int i = 0; i < selectedItems.size(); i++) {
                                DraftItemInfo itemInfo = selectedItems.valueAt(i);
                                draftItems.remove(itemInfo);
                                deleteList.add(itemInfo.mData);
                            }
                            adapter.setItems(draftItems);
                            adapter.notifyDataSetChanged();

                            DraftManager2.getInstance(getContext()).deleteDrafts(deleteList, operationListener);
                            // Clearing before the refresh hides the delete bar and resets the tip
                            // to 0, since the old position keys no longer match the shortened
                            // list.
                            selectedItems.clear();
                            updateSelectionState();
                        }
                        // If the deletion emptied the list, this also leaves edit mode.
                        updateEmptyView();
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
    }

    /**
     * On success it only shows a toast, because the grid was already updated. On failure it
     * reloads from DraftManager2, so drafts that are still stored reappear.
     */
    private DraftListener operationListener = new DraftListener() {
        @Override
        public void onDone() {
            dismissWaitDialog();
            Toast.makeText(getContext(), getResources().getString(R.string.deletedSuccess), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFail() {
            dismissWaitDialog();
            loadDrafts(getContext());
            adapter.notifyDataSetChanged();
            updateEmptyView();
        }
    };

    private void toggleSelectAll() {
        // Everything counts as selected when the selection size equals the adapter's item count.
        // Example: with 5 items and 2 selected, a tap fills keys 0 to 4, overwriting the existing
        // 2; the next tap finds 5 == 5 and clears.
        if(selectedItems.size() == adapter.getItemCount()) {
            //取消全选
            adapter.selectAll(false);
            selectedItems.clear();
        }
        else {
            //全选
            adapter.selectAll(true);
            for(int i = 0, size = draftItems.size();i < size;i++) {
                selectedItems.put(i, draftItems.get(i));
            }
        }
        updateSelectionState();
    }

    /**
     * 更新全选按钮状态
     */
    private void updateSelectAllText() {
        // The same comparison as toggleSelectAll, so the label always names the action the next
        // tap will perform.
        if(selectedItems.size() == adapter.getItemCount()) {
            manageView.setText(R.string.cancelSelectAll);
        }
        else {
            manageView.setText(R.string.selectAll);
        }
    }

    private void updateSelectTip() {
        // Example: with a count of 5, the first occurrence of "5" in the localized text is colored
        // white. If the digits are not found, the whole text is colored instead.
        int count = selectedItems != null ? selectedItems.size() : 0;
        //多语言适配
        String text = getResources().getString(R.string.draft_select_tip, count);
        //找到数字的位置
        int start = text.indexOf("" + count);
        //找到数字的长度
        int end = start + ("" + count).length();
        //数字没有位置，就用全部文字
        if(start < 0) {
            start = 0;
            end = text.length();
        }
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new ForegroundColorSpan(0xffffffff), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        selectTipView.setText(ss);
    }

    private void enterEditMode() {
        // The selection is already empty here, because exitEditMode cleared it, so the delete bar
        // stays hidden until the first item is chosen.
        editing = true;
        manageView.setText(R.string.selectAll);
        deleteBar.setVisibility(GONE);
        adapter.setSelectMode(true);

        titleView.setVisibility(GONE);
        backView.setVisibility(GONE);
        cancelView.setVisibility(VISIBLE);
        selectTipView.setVisibility(VISIBLE);
        updateSelectTip();
    }

    /**
     * Also hides the delete bar and clears the selection.
     */
    private void exitEditMode() {
        // initView and updateEmptyView also call this method, so it sets every view explicitly
        // instead of assuming edit mode was on.
        editing = false;
        selectedItems.clear();
        adapter.selectAll(false);
        manageView.setText(R.string.draft_manage);
        adapter.setSelectMode(false);
        deleteBar.setVisibility(GONE);

        titleView.setVisibility(VISIBLE);
        backView.setVisibility(VISIBLE);
        cancelView.setVisibility(GONE);
        selectTipView.setVisibility(GONE);
    }

}
