/*
 * Builds the whole speed editing screen in code and writes the user's choices straight into the
 * template's Scene objects. The constructor creates the click and scene listeners first, then the
 * views that use them. setMusicRhythmData must then be called to size the scene strip and select
 * scene 0, since every reverse and speed button edits currentScene. Picking a scene in the
 * SceneAdapter strip makes it current and refreshes the reverse and speed labels. The reverse and
 * speed buttons change that scene's reverseType or speedType and its label, while the close button
 * only notifies the OnCloseListener.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.speed.panel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ScreenUtils2;

import com.elnenor.videologlibs.previewedit.forvlogtool.speed.adapter.SceneAdapter;
import com.elnenor.videologlibs.previewedit.forvlogtool.view.MenuItemView;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.elnenor.videotemplatelibs.template.bean.info.Scene;

import java.util.ArrayList;

public class SpeedPanel extends RelativeLayout {
    private MenuItemView closeButton;//关闭按钮
    private RecyclerView sceneList;//场景列表,根据模板不同场景数量不同
    private TextView segmentIndexText;//当前数据索引,与场景一一对应
    private TextView speedTypeText;//当前显示的加速类型
    private TextView reverseText;//当前显示的倒放类型

    private MenuItemView reverseButton;//倒放按钮
    private MenuItemView noReverseButton;//不倒放按钮
    private MenuItemView normalButton;//无加速按钮
    private MenuItemView slowInButton;//慢进
    private MenuItemView quickInButton;//快进

    private SceneAdapter sceneAdapter;//对应场景列表的适配器

    private OnCloseListener closeListener;//退出监听
    private View.OnClickListener clickListener;//各个按钮监听对应的事件

    private MusicRhythmData musicData;//从预览里面取到的数据
    /**
     * The Scene that every reverse and speed button writes to. It stays null until
     * setMusicRhythmData runs setScene(0).
     */
    private Scene currentScene;//当前选中的场景
    private SceneAdapter.OnSceneClickListener sceneClickListener;

    /**
     * A reused holder: each addView below gets a freshly created params object assigned here, so
     * earlier views keep their own rules.
     */
    private RelativeLayout.LayoutParams ruleParams;//RelativeLayout布局参数,用来控制组件的所在位置
    private LinearLayout.LayoutParams rowParams;

    public SpeedPanel(Context context) {
        super(context);
        // The listeners must be built before the views, because initViews hands clickListener and
        // sceneClickListener to the buttons and the adapter when it creates them; in the reverse
        // order those would get null.
        initListeners();
        initViews();
    }

    private void initListeners() {
        clickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Buttons are told apart by identity against the fields set in initViews. Closing
                // saves nothing extra, because each tap has already written its change into the
                // scene.
                if (view == closeButton) {
                    if (closeListener != null) {
                        closeListener.onClose();
                    }
                } else if (view == reverseButton) {
                    //倒放
                    currentScene.reverseType = 1;
                    // Together with the assignment above, reverseType 1 pairs with the label "倒放"
                    // and 0 with "不倒放".
                    reverseText.setText("倒放");
                } else if (view == noReverseButton) {
                    //不倒放
                    currentScene.reverseType = 0;
                    reverseText.setText("不倒放");
                } else if (view == normalButton) {
                    //正常加速
                    speedTypeText.setText(getSpeedTypeName(0));
                    // Speed codes follow getSpeedTypeName: 0 is Normal, 1 is QUICK_IN and 2 is
                    // SLOW_IN, so the slow button writes 2 and the quick button writes 1.
                    currentScene.speedType = 0;
                } else if (view == slowInButton) {
                    //慢进
                    speedTypeText.setText(getSpeedTypeName(2));
                    currentScene.speedType = 2;
                } else if (view == quickInButton) {
                    //快进
                    speedTypeText.setText(getSpeedTypeName(1));
                    currentScene.speedType = 1;
                }
            }
        };

        //点中场景监听到了索引
        sceneClickListener = new SceneAdapter.OnSceneClickListener() {
            @Override
            public void onSceneClick(int position) {
                // The adapter reports a 0-based position, and the label shows it 1-based, so
                // position 2 displays "3".
                segmentIndexText.setText(String.valueOf(position + 1));
                setScene(position);
            }
        };
    }

    /**
     * Blocks are stacked by absolute top margins from the panel's top (40, 90, 250, 300, 400, 500,
     * 700 and 800, each passed to ScreenUtils2.toPixel), not by rules relative to each other. If
     * one block grows taller, the margins of the blocks below it must be moved down too.
     */
    private void initViews() {
        //设置背景颜色
        setBackgroundColor(0xFF141414);
        //title
        TextView titleText = new TextView(getContext());
        // The title warns that any tap changes the data at once, which is how the click handlers
        // behave.
        titleText.setText("注意动过即修改");
        titleText.setTextColor(Color.WHITE);
        ruleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ruleParams.addRule(CENTER_HORIZONTAL);
        ruleParams.topMargin = ScreenUtils2.toPixel(40);
        addView(titleText, ruleParams);
        //确定并退出
        closeButton = new MenuItemView(getContext());
        closeButton.setText("确定并退出");
        closeButton.setOnClickListener(clickListener);

        ruleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ruleParams.addRule(CENTER_HORIZONTAL);
        ruleParams.topMargin = ScreenUtils2.toPixel(90);
        addView(closeButton, ruleParams);
        //片段提示1
        LinearLayout tip1Layout = new LinearLayout(getContext());
        tip1Layout.setOrientation(LinearLayout.HORIZONTAL);
        ruleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ruleParams.topMargin = ScreenUtils2.toPixel(250);
        addView(tip1Layout, ruleParams);
        //片段提示2
        TextView tip2Text = new TextView(getContext());
        tip2Text.setTextColor(Color.WHITE);
        tip2Text.setText("当前选中的片段:");
        rowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tip1Layout.addView(tip2Text, rowParams);
        //显示索引
        segmentIndexText = new TextView(getContext());
        // Starts at "1" to match scene 0, which setMusicRhythmData selects and the adapter
        // highlights first.
        segmentIndexText.setText("1");
        segmentIndexText.setTextColor(Color.WHITE);
        rowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tip1Layout.addView(segmentIndexText, rowParams);
        //场景列表
        sceneList = new RecyclerView(getContext());
        sceneList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item gets a 20 gap on its right, and only the first item also gets one on
                // its left. This gives equal spacing at both ends of the strip and between items.
                outRect.right = ScreenUtils2.toPixel(20);
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = ScreenUtils2.toPixel(20);
                }
            }

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // Horizontal so that the scene tabs run in one row; with many scenes the RecyclerView
        // scrolls sideways.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        sceneList.setLayoutManager(linearLayoutManager);
        // 创建Adapter，并设置场景点击监听
        sceneAdapter = new SceneAdapter(getContext());
        sceneAdapter.setOnSceneClickListener(sceneClickListener);
        sceneList.setAdapter(sceneAdapter);
        //添加布局
        ruleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ruleParams.addRule(CENTER_HORIZONTAL);
        ruleParams.topMargin = ScreenUtils2.toPixel(300);
        addView(sceneList, ruleParams);
        //倒放提示
        LinearLayout tip2Layout = new LinearLayout(getContext());
        tip2Layout.setOrientation(LinearLayout.HORIZONTAL);
        ruleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ruleParams.topMargin = ScreenUtils2.toPixel(400);
        addView(tip2Layout, ruleParams);

        TextView tip3Text = new TextView(getContext());
        tip3Text.setText("倒放类型：");
        tip3Text.setTextColor(Color.WHITE);
        rowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tip2Layout.addView(tip3Text, rowParams);

        // Left empty here; setScene fills it once the data arrives.
        reverseText = new TextView(getContext());
        reverseText.setTextColor(Color.WHITE);
        rowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rowParams.leftMargin = ScreenUtils2.toPixel(10);
        rowParams.rightMargin = ScreenUtils2.toPixel(10);
        tip2Layout.addView(reverseText, rowParams);
        //倒放按钮组
        LinearLayout tip3Layout = new LinearLayout(getContext());
        tip3Layout.setOrientation(LinearLayout.VERTICAL);
        ruleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ruleParams.topMargin = ScreenUtils2.toPixel(500);
        addView(tip3Layout, ruleParams);
        //倒放按钮
        reverseButton = new MenuItemView(getContext());
        reverseButton.setText("倒放");
        reverseButton.setOnClickListener(clickListener);
        rowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tip3Layout.addView(reverseButton, rowParams);

        noReverseButton = new MenuItemView(getContext());
        noReverseButton.setText("不倒放");
        noReverseButton.setOnClickListener(clickListener);
        rowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rowParams.topMargin = ScreenUtils2.toPixel(20);
        tip3Layout.addView(noReverseButton, rowParams);
        //加速类型提示
        LinearLayout tip4Layout = new LinearLayout(getContext());
        tip4Layout.setOrientation(LinearLayout.HORIZONTAL);
        ruleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ruleParams.topMargin = ScreenUtils2.toPixel(700);
        addView(tip4Layout, ruleParams);
        TextView tip5Text = new TextView(getContext());
        tip5Text.setText("加速类型:");
        tip5Text.setTextColor(Color.WHITE);
        rowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tip4Layout.addView(tip5Text, rowParams);
        //显示当前的加速类型
        speedTypeText = new TextView(getContext());
        // Placeholder until setScene shows the first scene's real type.
        speedTypeText.setText("Normal");
        speedTypeText.setTextColor(Color.WHITE);
        rowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rowParams.leftMargin = ScreenUtils2.toPixel(10);
        rowParams.rightMargin = ScreenUtils2.toPixel(10);
        tip4Layout.addView(speedTypeText, rowParams);
        LinearLayout cutLayout = new LinearLayout(getContext());
        cutLayout.setOrientation(LinearLayout.VERTICAL);
        ruleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ruleParams.topMargin = ScreenUtils2.toPixel(800);
        addView(cutLayout, ruleParams);

        //加速类型组按钮
        //不加速
        normalButton = new MenuItemView(getContext());
        normalButton.setText("Normal");
        normalButton.setOnClickListener(clickListener);
        rowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        cutLayout.addView(normalButton, rowParams);
//慢进
        slowInButton = new MenuItemView(getContext());
        slowInButton.setText("SLOW_IN");
        slowInButton.setOnClickListener(clickListener);
        rowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rowParams.topMargin = ScreenUtils2.toPixel(20);
        cutLayout.addView(slowInButton, rowParams);
//快进
        quickInButton = new MenuItemView(getContext());
        quickInButton.setText("QUICK_IN");
        quickInButton.setOnClickListener(clickListener);
        rowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rowParams.topMargin = ScreenUtils2.toPixel(20);
        cutLayout.addView(quickInButton, rowParams);

    }

    /**
     * 切换到指定索引的场景,并刷新倒放类型和加速类型的显示
     */
    private void setScene(int position) {
        // position comes from the adapter, whose item count is sceneList's size, so it stays in
        // range. Both labels are refreshed from the scene, so switching scenes shows that scene's
        // stored choices instead of the last ones tapped.
        currentScene = musicData.templateData.sceneList.get(position);
        reverseText.setText(currentScene.isReverse() ? "倒放" : "不倒放");
        speedTypeText.setText(getSpeedTypeName(currentScene.speedType));
    }

    /**
     * 获取加速类型名称
     */
    public String getSpeedTypeName(int speedType) {
        // Fallback text for any code other than 0, 1 or 2. The button handlers use this same
        // mapping, so the label and the stored speedType agree.
        String type = "这是bug！！";
        switch (speedType) {
            case 0:
                type = "Normal";
                break;
            case 1:
                type = "QUICK_IN";
                break;
            case 2:
                type = "SLOW_IN";
                break;
        }
        return type;
    }

    /**
     * 设置音乐数据
     */
    public void setMusicRhythmData(MusicRhythmData musicData) {
        this.musicData = musicData;
        // The adapter only needs the count. setScene(0) then makes the first scene current, which
        // matches segmentIndexText's initial "1" and the adapter's default selection.
        ArrayList<Scene> scenes = musicData.templateData.sceneList;
        if (scenes != null) {
            sceneAdapter.setItemCount(scenes.size());
        }
        setScene(0);
    }

    /**
     * 退出回到预览界面-完成编辑操作
     */
    public void setSpeedMainLayoutListen(OnCloseListener closeLayoutListen) {
        // This must be set for the close button to do anything; without it the tap is ignored.
        this.closeListener = closeLayoutListen;
    }

    /**
     * 加速界面关闭返回监听
     */
    public interface OnCloseListener {
        void onClose();
    }

}
