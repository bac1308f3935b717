/*
 * Shows the system notice list with an edit mode in which notices can be ticked, selected all at
 * once and deleted. Pages are requested from SystemMsgPresenter through the list's load-more
 * callback and arrive in onSystemMsgListLoaded, which appends them to messages. That same list
 * object backs SystemMsgAdapter, so changes made through messages or adapter.items appear after
 * notifyDataSetChanged. Entering and leaving edit mode swaps the circle title bar for the system
 * title bar plus a bottom delete bar. The swap is chained through the end of slideOutTop and the
 * systemBarShown flag. Selection lives in each item's isSelect, checkbox visibility in visicheck,
 * and allSelected records what the select-all button does next.
 */
package com.velrivex.common.chatlist.systemMsg;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res2.ColorRes;
import app.res2.DrawableIds;
import app.res2.LayoutRes;
import app.res2.ViewIds;

import cn.garmevio.tianutils.ScreenUtils2;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.systemMsg.SystemMsgInfo;
import com.velrivex.common.chatlist.systemMsg.mvp.SystemMsgPresenter;
import com.velrivex.common.chatlist.systemMsg.mvp.SystemMsgView;
import com.velrivex.common.circle.AnimationEndDispatcher;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.notice.NoticeManager;
import com.velrivex.ctrls.PullupRefreshListview;
import com.velrivex.ctrls.adapter.CompositeAdapter;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.StatusBarUtils;
import com.velrivex.utils.ToastDialogs;

import java.util.ArrayList;
import java.util.List;

/**编辑模式系统消息界面
 */

public class EditSystemMsgActivity extends BaseActivity implements SystemMsgView{
    private TextView selectAllButton;  //全选/取消全选按钮
    private TextView completeButton;  //完成按钮
    private LinearLayout deleteButton;  //删除按钮
    private PullupRefreshListview listView;
    private SystemMsgPresenter presenter;

    private TextView editButton;  //编辑按钮
    private ImageView backButton;  //返回按钮
    /**
     * Receives the end of slideOutTop and then slides in whichever bar systemBarShown picks.
     */
    private AnimationEndDispatcher animationHelper;
    private Animation slideInTop;
    private Animation slideOutTop;
    private Animation slideInBottom;
    private Animation slideOutBottom;

    /**
     * Same list instance the adapter holds as items, so appending here or removing through
     * adapter.items changes both.
     */
    private List<SystemMsgInfo> messages = new ArrayList<>();
    private CompositeAdapter listAdapter;  //合并适配器
    private SystemMsgAdapter adapter;

    private RelativeLayout circleBarLayout;
    private RelativeLayout systemBarLayout;
    private TextView deleteText;
    private ImageView deleteIcon;
    private RelativeLayout deleteLayout;
    /**
     * Page number for the next request; starts at 1 and grows by one for each non-empty page
     * received.
     */
    private int pageIndex = 1;
    private boolean allSelected = true; //为true时点击执行全选
    /**
     * Read when slideOutTop ends: true brings in the system bar and delete bar for edit mode,
     * false brings the circle bar back.
     */
    private boolean systemBarShown = true;
    /**
     * While true, items of newly loaded pages get visible checkboxes so they match the rows
     * already shown in edit mode.
     */
    private boolean checkVisible = false;
    private boolean circleTab = false;
    private String circleLastId = "0";
    /**
     * notice_id of the last item of the latest non-empty page, sent as the cursor for the next
     * non-circle request.
     */
    private String systemLastId = "0";


    /**
     * Receives one page from the presenter and calls finishLoading first, so the pending load-more
     * ends whether or not the page has items. Example: with select-all active (allSelected false)
     * and edit mode on, a page of 10 gets isSelect and visicheck set to 1 on every item, pageIndex
     * goes from 2 to 3, and systemLastId becomes the tenth item's notice_id.
     */
    @Override
    public void onSystemMsgListLoaded(List<SystemMsgInfo> info) {
        listView.finishLoading();
        if (info != null && info.size() > 0){
            if (info != null && info.size() > 0){
                pageIndex++;
                for (SystemMsgInfo info1 : info) {
                    if (!allSelected){ //当前为全选状态
                        info1.isSelect = 1;
                    }
                    if (checkVisible){
                        info1.visicheck = 1;
                    }
                    // Overwritten on each pass, so after the loop it holds the last item's id, the
                    // cursor for the next page.
                    systemLastId = info1.notice_id;
                }

                NoticeManager.getInstance().clearSystemUnread();

                // with notices listed, the title bar's edit button lets them be selected and deleted
                editButton.setVisibility(View.VISIBLE);

                // The adapter reads this shared list directly, so appending and notifying is
                // enough to show the new rows.
                messages.addAll(info);
                adapter.notifyDataSetChanged();

                // Compares this page against the page size of 10
                // used in loadNextPage.
                if (info.size() < 10) {
                    listView.setHasMore(false);
                }
            }
        }else {
            // A null or empty page also marks the list as having no more pages.
            listView.setHasMore(false);
        }
    }

    /**
     * Handles the presenter's answer to deleteSystemMsg. On success, rows still marked isSelect ==
     * 1 are removed locally instead of reloading the list. On failure, the first message replaces
     * the default network error text when it is non-empty.
     */
    @Override
    public void onDeleteResult(boolean isSuccess, String... msg) {
        if (isSuccess){
            if (adapter != null && adapter.items != null && adapter.items.size() > 0){
                // Selected items are gathered first and removed afterwards, because removing from
                // adapter.items inside the for-each loop over it would throw
                // ConcurrentModificationException.
                List<SystemMsgInfo> selectList = new ArrayList<>();
                for (SystemMsgInfo msgInfo : adapter.items){
                    if (msgInfo.isSelect==1){
                        selectList.add(msgInfo);
                    }
                }
                if (selectList.size() > 0){
                    for (int i = 0; i < selectList.size(); i++) {
                        adapter.items.remove(selectList.get(i));
                    }
                }
                adapter.notifyDataSetChanged();
            }
            ToastDialogs.showToast(getContext(), "删除成功", 0, 1);

            // allSelected false means select-all was the last state applied, so the list is taken
            // as emptied: the edit button is hidden and the bars swap back.
            if (!allSelected){
                editButton.setVisibility(View.GONE);
                exitEditMode();
            }
        }else {
            String errorText = "网络错误，请检查网络";
            if (!TextUtils.isEmpty(msg[0])){
                errorText = msg[0];
            }
            ToastDialogs.showToast(getContext(), errorText, 0, 0);
        }
    }

    @Override
    public void showMessage(String msg) {
        ToastDialogs.showToastText(getContext(),msg);

    }

    @Override
    public Object getLayout() {
        return LayoutRes.activity_edit_system_msg;
    }

    /**
     * Releases the adapter and disposes the presenter before the base teardown; both are
     * null-checked because they are only created in initData.
     */
    @Override
    protected void onDestroy() {
        if (adapter != null){
            adapter.release();
        }
        if (this.presenter != null) {
            this.presenter.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    //主题色
    private void applyTheme(){
        // A primary colour of 0 is treated as unset, which leaves the layout's own text colours.
        if (CommonUtils.getPrimaryColor() != 0){
            editButton.setTextColor(CommonUtils.getPrimaryColor());
            completeButton.setTextColor(CommonUtils.getPrimaryColor());
            selectAllButton.setTextColor(CommonUtils.getPrimaryColor());
        }

        CommonUtils.applyDefaultTint(getContext(),backButton);

        //主题化
        if(CommonUtils.hasHighlightColor()){
            // When a highlight colour exists, these later calls override the primary colour set
            // above. Child 1 of each bar is cast to TextView, so both bar layouts need a TextView
            // at that index.
            systemBarLayout.setBackgroundColor(CommonUtils.getHighlightColor());
            circleBarLayout.setBackgroundColor(CommonUtils.getHighlightColor());
            ((TextView)circleBarLayout.getChildAt(1)).setTextColor(CommonUtils.getLinkColor());
            ((TextView)systemBarLayout.getChildAt(1)).setTextColor(CommonUtils.getLinkColor());
            selectAllButton.setTextColor(CommonUtils.getLinkColor());
            editButton.setTextColor(CommonUtils.getLinkColor());
            completeButton.setTextColor(CommonUtils.getLinkColor());

            CommonUtils.applyConfigTint(getContext(), backButton);
        }
    }

    //获取选中项的id
    private String getSelectedIds(){
        // Joins the notice_ids of selected rows with commas. Example: selected ids 5 and 9 build
        // "5,9," and the trailing comma is cut to give "5,9". With nothing selected the result
        // stays empty, which callers treat as nothing to delete.
        String noticeIds = "";
        if (adapter != null && adapter.items != null && adapter.items.size() > 0){
            for (int i = 0; i < adapter.items.size(); i++) {
                if (adapter.items.get(i).isSelect==1) {
                    noticeIds = noticeIds + adapter.items.get(i).notice_id + ",";
                }
            }

            if (noticeIds.endsWith(",")) {
                noticeIds = noticeIds.substring(0,noticeIds.length()-1);
            }
        }

        return noticeIds;
    }

    private void initPresenter(){
        // The activity serves as both the result view and the loading view of the presenter.
        presenter = new SystemMsgPresenter(this);
        presenter.setLoadingView(this);
    }

    //退出编辑模式
    private void exitEditMode(){
        // systemBarShown is set to false before slideOutTop starts, so its end callback brings the
        // circle bar back instead of the system bar.
        systemBarShown = false;
        checkVisible = false;

        deleteLayout.startAnimation(slideOutBottom);
        deleteLayout.setVisibility(View.GONE);

        systemBarLayout.startAnimation(slideOutTop);
        // INVISIBLE rather than GONE keeps the bar's space in the layout while the circle bar
        // slides into it.
        systemBarLayout.setVisibility(View.INVISIBLE);
    }

    //隐藏复选框
    private void hideCheckBoxes(){
        //遍历隐藏复选框
        for (int i = 0; i < adapter.items.size(); i++) {
            try{
                // A null entry is passed over through the caught NullPointerException, so the loop
                // still reaches the remaining rows.
                adapter.items.get(i).visicheck = 0;
            }catch (NullPointerException e){
                e.printStackTrace();
            }
        }
        adapter.notifyDataSetChanged();
    }

    //删除
    private void deleteSelected(){
        String ids = getSelectedIds();
        // Nothing is sent to the presenter when no row is selected.
        if (TextUtils.isEmpty(ids)){
            return;
        }

        // allSelected is passed unchanged, so it is false while select-all is active.
        presenter.deleteSystemMsg(allSelected,"sys",ids);
    }

    //加载更多
    private void loadNextPage(){
        // circleTab picks between the circle query with circleLastId and the system query with
        // systemLastId; both ask for page pageIndex with 10 items.
        if (circleTab){
            // The page size of 10 here must match the hasMore threshold in onSystemMsgListLoaded.
            presenter.loadSystemMsgList(pageIndex,10,true,circleLastId);
        }else {
            presenter.loadSystemMsgList(pageIndex,10,false,systemLastId);
        }
    }

    /**
     * One listener serves all five buttons, dispatched by comparing the clicked view.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == selectAllButton || v == completeButton){
                // Complete hides checkboxes and swaps the bars back, then forces allSelected to
                // false. The toggle below then clears every selection, resets the select-all label
                // and dims the delete bar, provided the list has items.
                if (v == completeButton){
                    hideCheckBoxes();
                    exitEditMode();
                    allSelected = false;
                }
                toggleSelectAll();
            }else if (v == deleteButton){
                // Delete is ignored when nothing is selected; otherwise a confirmation dialog runs
                // deleteSelected from its button's listener.
                if (TextUtils.isEmpty(getSelectedIds())){
                    return;
                }
                ToastDialogs.showManageMemberDialog(getContext(), "", "确定删除选中项？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteSelected();
                    }
                });
            }else if (v == backButton){
                finish();
            }else if (v == editButton){
                // The flags are set before the circle bar slides out, so the end callback brings
                // in the system and delete bars, while rows show checkboxes at once.
                systemBarShown = true;
                checkVisible = true;
                showCheckBoxes();
                circleBarLayout.startAnimation(slideOutTop);
                circleBarLayout.setVisibility(View.INVISIBLE);
            }
        }
    };

    //切换全选
    private void toggleSelectAll(){
        // An empty list leaves everything unchanged, including allSelected and the button label.
        if (adapter != null && adapter.items != null && adapter.items.size() > 0){
            // Example: allSelected true with 3 rows sets all three isSelect values to 1, flips
            // allSelected to false, relabels the button to cancel and enables the delete bar; the
            // next call reverses each step.
            if (allSelected){
                //遍历全选
                for (int i = 0; i < adapter.items.size(); i++) {
                    try{
                        adapter.items.get(i).isSelect = 1;
                    }catch (NullPointerException e){
                        e.printStackTrace();
                    }
                }
                allSelected = false;
                selectAllButton.setText("取消全选");
                updateDeleteButton(true);
            }else {
                //遍历取消全选
                for (int i = 0; i < adapter.items.size(); i++) {
                    try {
                        adapter.items.get(i).isSelect = 0;
                    }catch (NullPointerException e){
                        e.printStackTrace();
                    }
                }
                allSelected = true;
                selectAllButton.setText("全选");
                updateDeleteButton(false);
            }
            adapter.notifyDataSetChanged();
        }
    }

    //显示复选框
    private void showCheckBoxes(){
        //遍历显示复选框
        for (int i = 0; i < adapter.items.size(); i++) {
            try{
                // Same null-entry handling as hideCheckBoxes.
                adapter.items.get(i).visicheck = 1;
            }catch (NullPointerException e){
                e.printStackTrace();
            }
        }
        adapter.notifyDataSetChanged();
    }

    //activity 跳转
    public static void launch(Context context){
        ActivityLoader.startActivity(context, "128000013",null);
    }

    @Override
    public void initViews() {
        // Uses the views and adapter assigned in initData, so initData has to have run first.
        selectAllButton.setOnClickListener(clickListener);
        completeButton.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        editButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);

        listView.setOnLoadMoreListener(new PullupRefreshListview.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The request goes out before the list enters its loading state, which
                // onSystemMsgListLoaded ends with finishLoading.
                loadNextPage();
                listView.startLoading();
            }
        });

        adapter.setItemListener(new SystemMsgAdapter.ItemListener() {
        });
    }

    @Override
    public void initData() {
        StatusBarUtils.setStatusBarColor(this,Color.parseColor("#fafafa"));
        StatusBarUtils.setStatusBarDarkMode(this);
        ScreenUtils2.init(this);
        final Window window = getWindow();
        if (window != null) {
            final View decor = window.getDecorView();
            if (decor != null) {
                decor.setBackgroundColor(0xfff0f0f0);
            }
        }

        // The composite adapter holds a spacer header first and the message adapter after it, so
        // list position 0 is the header.
        listAdapter = new CompositeAdapter();

        selectAllButton = findViewById(ViewIds.edit_system_msg_selectall);
        completeButton = findViewById(ViewIds.edit_system_msg_complete);
        deleteButton = findViewById(ViewIds.system_msg_delete);
        listView = findViewById(ViewIds.edit_system_msg_list);
        deleteIcon = findViewById(ViewIds.edit_system_msg_del_iv);
        deleteText = findViewById(ViewIds.edit_system_msg_del_tv);
        backButton = findViewById(ViewIds.system_message_back);
        editButton = findViewById(ViewIds.system_message_edit);
        // Stays hidden until a non-empty page arrives.
        editButton.setVisibility(View.GONE);
        systemBarLayout = findViewById(ViewIds.edit_system_barlayout);
        circleBarLayout = findViewById(ViewIds.edit_circle_msg_barlayout);
        deleteLayout = findViewById(ViewIds.edit_system_msg_delete_layout);
        // The delete bar starts hidden and at 0.3 alpha, the same look that
        // updateDeleteButton(false) gives.
        deleteLayout.setVisibility(View.GONE);
        deleteLayout.setAlpha(0.3f);

        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,CommonUtils.scaleByDensity(54));
        View headerView = new View(this);
        headerView.setBackgroundColor(0xfff5f5f5);
        headerView.setLayoutParams(params);
        listAdapter.addView(headerView);

        // The adapter gets the messages list itself, not a copy; onSystemMsgListLoaded and
        // onDeleteResult rely on this.
        adapter = new SystemMsgAdapter(this,messages);
        listAdapter.addAdapter(adapter);
        listView.setBackgroundColor(0xfff5f5f5);
        listView.setDividerHeight(CommonUtils.scaleByDensity(32));
        listView.setAdapter(listAdapter);

        //上滑进入动画
        slideInBottom = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        // Starts one own height below its place and ends in place over 200 ms.
        slideInBottom.setDuration(200);

        //下滑退出动画
        slideOutBottom = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        slideOutBottom.setDuration(250);

        // fillAfter on the in-animations keeps their final position once they end.
        slideInBottom.setFillAfter(true);

        //顶部下滑进入定义
        slideInTop = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        // Mirrors the bottom pair along the top edge: enters from one own height above and exits
        // upward.
        slideInTop.setDuration(250);

        //顶部上滑退出定义
        slideOutTop = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f);
        slideOutTop.setDuration(250);
        slideInTop.setFillAfter(true);

        animationHelper = new AnimationEndDispatcher();
        // Only slideOutTop is wired to the dispatcher, so every bar swap is driven by the end of
        // that animation.
        slideOutTop.setAnimationListener(animationHelper);

        animationHelper.setListener(new AnimationEndDispatcher.AnimationEndCallback() {
            @Override
            public void onEnd(Animation animation) {
                // True after the edit button, false after exitEditMode.
                if (systemBarShown){
                    systemBarLayout.startAnimation(slideInTop);
                    systemBarLayout.setVisibility(View.VISIBLE);

                    deleteLayout.startAnimation(slideInBottom);
                    deleteLayout.setVisibility(View.VISIBLE);
                }else {
                    circleBarLayout.startAnimation(slideInTop);
                    circleBarLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // The presenter and theme come last because applyTheme needs the views found above.
        initPresenter();

        applyTheme();
    }

    //修改删除按钮状态和颜色
    private void updateDeleteButton(boolean enable){
        // Enabled uses the selector colours at full alpha; disabled uses fixed red text, the hover
        // icon and 0.3 alpha.
        if (enable){
            ColorStateList colorStateList1 = getResources().getColorStateList(ColorRes.textview_red_selector3);
            deleteText.setTextColor(colorStateList1);
            deleteIcon.setImageResource(DrawableIds.circle_message_delete_seletor);
            deleteLayout.setAlpha(1.0f);
        }else {
            deleteText.setTextColor(0xffff6666);
            deleteIcon.setImageResource(DrawableIds.circle_msg_del_icon_hover);
            deleteLayout.setAlpha(0.3f);
        }
    }
}
