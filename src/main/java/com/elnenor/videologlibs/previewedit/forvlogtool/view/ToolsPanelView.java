/*
 * Builds a full-screen translucent overlay with a centered vertical column of menu buttons, and a
 * ratio panel that starts hidden and is stacked above the column. All buttons share one
 * press-scale touch listener that picks the action by comparing view identity. Most entries
 * forward to an optional ToolsViewListener, while the ratio entry opens the ratio panel, whose
 * finish callback reports onRatioChanged. A back press closes the ratio panel first and only then
 * the menu. show() reloads the ratio panel from the rhythm data held by MusicSuitManager before
 * making the overlay visible.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.garmevio.tianutils.ScreenUtils2;

import com.elnenor.videologlibs.previewedit.music.MusicSuitManager;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;

import ui.touch.PressScaleListener;

public class ToolsPanelView extends RelativeLayout {

    public static String label;

    /**
     * One listener instance is attached to every button; onClick compares the touched view against
     * the button fields to choose the action.
     */
    private PressScaleListener clickListener;
    private MenuItemView backgroundButton;// 设置前景背景按钮
    private MenuItemView transitionButton;// 设置转场按钮
    private MenuItemView filterButton;// 设置滤镜按钮
    private MenuItemView speedButton;// 设置加速或倒放按钮
    private MenuItemView closeButton;// 退出按钮
    private LinearLayout itemContainer;
    private LinearLayout.LayoutParams itemParams;
    private RelativeLayout.LayoutParams layoutParams;// panel 容器布局参数

    // 画幅设置面板
    private RatioPanel rhythmView;
    private MenuItemView ratioButton;

    /**
     * Optional receiver of menu actions, null until setToolsViewListen is called, so every call
     * site checks it first.
     */
    private ToolsViewListener listener;

    private MenuItemView exportButton;

    /**
     * The listener is created before the views because initViews hands clickListener to each
     * button; if the two calls were swapped, every button would be given null.
     */
    public ToolsPanelView(Context context) {
        super(context);
        // 初始化事件
        initListeners();
        // 初始化视图
        initViews();
    }

    private void initListeners() {
        this.clickListener = new PressScaleListener() {
            @Override
            public void onClick(View view) {
                // Closing goes through hidePanel, so onClose fires. Export instead hides the
                // overlay directly, so it reports only onExport and never onClose.
                if (view == closeButton) hidePanel();
                else if (view == backgroundButton) {
                    if (listener != null) listener.onBackgroundSet();
                } else if (view == transitionButton) {
                    if (listener != null) {
                        listener.onTransitionSet();
                    }
                } else if (view == speedButton) {
                    if (listener != null) {
                        listener.onSpeedSet();
                    }
                } else if (view == filterButton) {
                    if (listener != null) {
                        listener.onFilterSet();
                    }
                } else if (view == ratioButton) {
                    // Opens the ratio panel without involving the listener, which hears about
                    // ratio changes only through the finish callback registered in initViews.
                    rhythmView.setShown(true, true);
                } else if (view == exportButton) {
                    // 面板隐藏
                    setPanelVisible(false, false);
                    // 导出
                    if (listener != null) listener.onExport();
                }
            }
        };
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        // 设置面板容器样式
        this.setClickable(true);
        // The overlay is clickable, so touches outside the menu are consumed here and do not reach
        // views underneath, and its translucent background dims the content behind.
        this.setBackgroundColor(0x34000000);
        // 功能按钮容器
        this.itemContainer = new LinearLayout(this.getContext());
        this.itemContainer.setOrientation(LinearLayout.VERTICAL);
        this.itemContainer.setBackgroundColor(0xFF141414);
        this.itemContainer.setPadding(
                ScreenUtils2.scaleSize(20), ScreenUtils2.scaleSize(20),
                ScreenUtils2.scaleSize(20), ScreenUtils2.scaleSize(20)
        );
        // The container spans the width minus a scaled margin of 30 on each side, is centered both
        // ways, and takes its height from the buttons.
        this.layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        this.layoutParams.addRule(CENTER_IN_PARENT);
        this.layoutParams.leftMargin = ScreenUtils2.scaleSize(30);
        this.layoutParams.rightMargin = ScreenUtils2.scaleSize(30);
        this.addView(this.itemContainer, this.layoutParams);

        // 过场
        this.transitionButton = new MenuItemView(this.getContext());
        this.transitionButton.setText("设置过场样式");
        this.transitionButton.setOnTouchListener(clickListener);
        // A new LayoutParams object is built for each button because the container keeps the
        // instance it is given. The first button has no top margin, and each later one gets a
        // scaled top margin of 20 to space the column.
        this.itemParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        this.itemContainer.addView(this.transitionButton, this.itemParams);

        // 设置主滤镜和特效滤镜
        this.filterButton = new MenuItemView(this.getContext());
        this.filterButton.setText("设置主滤镜和特效滤镜");
        this.filterButton.setOnTouchListener(clickListener);
        this.itemParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        this.itemParams.topMargin = ScreenUtils2.scaleSize(20);
        this.itemContainer.addView(this.filterButton, this.itemParams);

        // 选定片段加速或者倒放
        this.speedButton = new MenuItemView(this.getContext());
        this.speedButton.setText("设置选定片段加速或者倒放");
        this.speedButton.setOnTouchListener(clickListener);
        this.itemParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        this.itemParams.topMargin = ScreenUtils2.scaleSize(20);
        this.itemContainer.addView(this.speedButton, this.itemParams);

        // 背景和前景按钮
        this.backgroundButton = new MenuItemView(this.getContext());
        this.backgroundButton.setText("设置前景、背景和片头");
        this.backgroundButton.setOnTouchListener(clickListener);
        this.itemParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        this.itemParams.topMargin = ScreenUtils2.scaleSize(20);
        this.itemContainer.addView(this.backgroundButton, this.itemParams);

        // 切换比例按钮
        this.ratioButton = new MenuItemView(this.getContext());
        this.ratioButton.setText("调整素材默认画幅（不影响当前显示的画幅）");
        this.ratioButton.setOnTouchListener(clickListener);
        this.itemParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        this.itemParams.topMargin = ScreenUtils2.scaleSize(20);
        this.itemContainer.addView(this.ratioButton, this.itemParams);

        // 导出面板按钮
        this.exportButton = new MenuItemView(this.getContext());
        this.exportButton.setText("输出zip包");
        this.exportButton.setOnTouchListener(clickListener);
        this.itemParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        this.itemParams.topMargin = ScreenUtils2.scaleSize(20);
        this.itemContainer.addView(this.exportButton, this.itemParams);

        // 关闭容器氨钮
        this.closeButton = new MenuItemView(this.getContext());
        this.closeButton.setText("退出面版");
        // The close entry overrides the MenuItemView default colors so it stands apart from the
        // action entries.
        this.closeButton.setBackgroundColor(0xFFFFFFFF);
        this.closeButton.setTextColor(0xFF000000);
        this.closeButton.setOnTouchListener(clickListener);
        this.itemParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        this.itemParams.topMargin = ScreenUtils2.scaleSize(20);
        this.itemContainer.addView(this.closeButton, this.itemParams);

        // 画幅设置面板
        this.rhythmView = new RatioPanel(getContext());
        // Starts GONE and is added after the menu container, so when shown it is drawn above the
        // menu and, matching the parent in both directions, covers the whole overlay.
        this.rhythmView.setVisibility(GONE);
        this.rhythmView.setCallback(new RatioPanel.OnFinishListener() {
            @Override
            public void callback() {
                if (listener != null) listener.onRatioChanged();
            }
        });
        this.layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        this.layoutParams.addRule(CENTER_IN_PARENT);
        this.addView(this.rhythmView, this.layoutParams);
    }

    /**
     * onClose is called before hiding, so the listener runs while the overlay is still visible.
     */
    public void hidePanel() {
        if (listener != null) listener.onClose();
        setPanelVisible(false, true);
    }

    public void setPanelVisible(boolean visible, boolean anim) {
        // GONE rather than INVISIBLE, so onBackPressed and the playback hooks, which test for
        // VISIBLE, treat the hidden overlay as closed.
        setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Returns true when the back press was consumed. The ratio panel gets the first chance, and
     * when its dismiss reports true the menu stays open. Otherwise a visible menu is hidden
     * through hidePanel. False means nothing here was open, so the caller handles back itself.
     */
    public boolean onBackPressed() {
        // 首先判断样式面板是否显示
        if (rhythmView.dismiss()) {
            return true;
        }

        if (this.getVisibility() == VISIBLE) {
            // 最后判断菜单翻版是否可见
            this.hidePanel();
            return true;
        }

        return false;
    }

    // ============================= 对外暴露功能 =============================
    public void pausePlayback() {
        // Pause and resume reach the ratio panel only while the overlay is visible, whereas
        // stopPlayback clears its state regardless of visibility.
        if (this.getVisibility() != VISIBLE) return;
        if (rhythmView != null) rhythmView.onHiding();
    }

    public void stopPlayback() {
        rhythmView.clearState();
    }

    public void resumePlayback() {
        if (this.getVisibility() != VISIBLE) return;
        if (rhythmView != null) rhythmView.onShowing();
    }

    public void show() {
        // The ratio panel is reloaded from the shared rhythm data on every show, so the value may
        // be null when no suit has been stored.
        rhythmView.setData(MusicSuitManager.getRhythmData());
        this.setPanelVisible(true, true);
    }

    public void setData(MusicRhythmData data) {
        rhythmView.setData(data);
    }

    // ============================= 事件回调成员 =============================
    public void setToolsViewListen(ToolsViewListener listen) {
        // Replaces any earlier listener; passing null silences all callbacks.
        this.listener = listen;
    }

    /**
     * onClose comes from the close entry and from back handling, onRatioChanged from the ratio
     * panel's finish callback, and each of the others from its matching button.
     */
    public interface ToolsViewListener {
        // 设置过场样式
        void onTransitionSet();

        // 设置滤镜
        void onFilterSet();

        // 速度设置
        void onSpeedSet();

        // 背景设置按钮
        void onBackgroundSet();

        // 视图关闭
        void onClose();

        // 比例改变
        void onRatioChanged();

        // 导出
        void onExport();
    }

}
