/*
 * A full-screen editor for per-scene transitions, with controls stacked top to bottom inside a
 * dark FrameLayout: a horizontal scene list, a horizontal list of transition effects, and a
 * duration field with a modify button. Tapping a scene makes it currentScene. Picking an effect
 * writes that effect's id and default duration into currentScene. Tapping modify overwrites the
 * duration with the typed number. After each change, the selected item in the scene list is
 * redrawn so it shows the new values. setData must run before an effect is picked or modify is
 * tapped, since both paths dereference currentScene.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.transitionV2.layout;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ScreenUtils2;

import com.elnenor.videologlibs.previewedit.forvlogtool.transitionV2.adapter.SceneAdapter;
import com.elnenor.videologlibs.previewedit.forvlogtool.transitionV2.adapter.TransitionAdapter;
import com.elnenor.videologlibs.previewedit.forvlogtool.view.MenuItemView;
import com.elnenor.videotemplatelibs.gles.filter.GPUTransitionFilterType;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.elnenor.videotemplatelibs.template.bean.info.Scene;

public class TransitionLayout extends FrameLayout {

    /**
     * Listeners are built before the views because initViews hands clickListener, sceneListener
     * and transitionListener to the buttons and adapters as it creates them; swapping the two
     * calls would register null listeners.
     */
    public TransitionLayout(@NonNull Context context){
        super(context);
        initListeners();
        initViews();
    }
    //View Groups
    private RecyclerView sceneRecycler, transitionRecycler;
    //Adapters
    private SceneAdapter sceneAdapter;
    private TransitionAdapter transitionAdapter;
    //layout参数
    private FrameLayout.LayoutParams layoutParams;
    //Buttons And Inputs
    private TextView curSceneText, durationHint;
    /**
     * Both buttons share clickListener, which tells them apart by identity.
     */
    private MenuItemView confirmButton, modifyButton;
    /**
     * Read only when modify is tapped, so typing alone changes no scene.
     */
    private EditText durationInput;
    //当前选中的过场
    private Scene currentScene;
    //Listeners
    private OnConfirmListener layoutListener;
    private View.OnClickListener clickListener;
    private SceneAdapter.OnSceneClickListener sceneListener;
    private TransitionAdapter.OnTransitionSelectListener transitionListener;

    /**
     * 设置侦听
     */
    private void initListeners(){

        //1.提交用的按钮
        clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view is compared by reference, so any other view given this listener
                // falls through both branches and nothing happens.
                if(v == confirmButton){
                    // Precondition: setTransitionV2LayoutListen must have set layoutListener
                    // before the confirm button is tapped.
                    layoutListener.onConfirm();
                }else if(v == modifyButton){
                    // An empty input counts as 0. The number input type keeps the text to digits,
                    // but not within the int range, so a value too large to parse is ignored.
                    try {
                        // Writes into whichever scene setData or the last scene tap made current.
                        // Example: text "1200" sets 1200 ms.
                        currentScene.setTransitionDuration(Integer.valueOf(durationInput.getText().toString().equals("") ? "0" : durationInput.getText().toString()));
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // Reached only after a successful parse; redraws just the scene list item at
                    // the adapter's selected position so it picks up the new duration.
                    sceneAdapter.notifyItemChanged(sceneAdapter.getSelectedPosition());
                }
            }
        };
        //2.选场景的回调
        sceneListener = new SceneAdapter.OnSceneClickListener() {
            @Override
            public void onSceneSelected(int position, Scene scene) {
                // The adapter position is zero-based and the label is one-based, so position 0
                // shows 1.
                setCurScene(position + 1);
                // Later modify taps and effect picks write to this scene.
                currentScene = scene;
            }
        };
        //3.选过场动画的回调
        transitionListener = new TransitionAdapter.OnTransitionSelectListener() {
            @Override
            public void onTransitionSelected(GPUTransitionFilterType type) {
                //选择过场动画id后，查原先默认的时间
                currentScene.transitionId = type.getValue();
                // Picking an effect replaces any duration set earlier through the modify button
                // with the effect's default from GPUTransitionFilterType.
                currentScene.setTransitionDuration(GPUTransitionFilterType.getTransitionDefaultDuration(type));
                sceneAdapter.notifyItemChanged(sceneAdapter.getSelectedPosition());
            }
        };
    }

    /**
     * 创建界面
     */
    private void initViews(){

        // 1. 背景色
        setBackgroundColor(0xff141414);

        // 2. 注意动过即修改提示文字（水平居中）
        TextView hintText = new TextView(getContext());
        hintText.setText("注意动过即修改");
        hintText.setTextColor(0xffffffff);
        // layoutParams is reassigned to a fresh object before every addView, so no two children
        // share one params instance.
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Each child is placed only by a scaled topMargin from the top of this FrameLayout: 40,
        // 90, 250, 400, 520, 620, 670, 760 and 860 in turn. Children without CENTER_HORIZONTAL sit
        // at the left edge. A view that grows taller than the gap to the next margin will overlap
        // it.
        layoutParams.topMargin = ScreenUtils2.scaleSize(40);
        addView(hintText, layoutParams);

        // 3.确定并退出按钮
        confirmButton = new MenuItemView(getContext());
        confirmButton.setText("确定并退出");
        confirmButton.setOnClickListener(clickListener);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = ScreenUtils2.scaleSize(90);
        addView(confirmButton, layoutParams);
        // 4.recycler选择场景，水平横向线性滚动、使用场景适配器
        sceneRecycler = new RecyclerView(getContext());
        LinearLayoutManager sceneLayoutManager = new LinearLayoutManager(getContext());
        sceneLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        sceneRecycler.setLayoutManager(sceneLayoutManager);
        sceneAdapter = new SceneAdapter(getContext());
        sceneAdapter.setOnSceneClickListener(sceneListener);
        sceneRecycler.setAdapter(sceneAdapter);

        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ScreenUtils2.scaleSize(250);
        addView(sceneRecycler, layoutParams);

        // 5. 当前过场id
        curSceneText = new TextView(getContext());
        curSceneText.setTextColor(0xffffffff);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ScreenUtils2.scaleSize(400);
        addView(curSceneText, layoutParams);

        // 6. recycler选择过场列表，横向线性滚动、使用transition适配器
        transitionRecycler = new RecyclerView(getContext());
        LinearLayoutManager transitionLayoutManager = new LinearLayoutManager(getContext());
        transitionLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        transitionRecycler.setLayoutManager(transitionLayoutManager);
        transitionAdapter = new TransitionAdapter(getContext());
        transitionAdapter.setOnTransitionSelectListener(transitionListener);
        transitionRecycler.setAdapter(transitionAdapter);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ScreenUtils2.scaleSize(520);
        addView(transitionRecycler, layoutParams);

        //Duration Controll
        durationHint = new TextView(getContext());
        durationHint.setTextColor(0xffffffff);
        durationHint.setText("修改对应的过场的时间（ms）点击下面时间输入！！");
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ScreenUtils2.scaleSize(620);
        addView(durationHint, layoutParams);

        // 7.调整时间输入，设置到当前场景的过场

        durationInput = new EditText(getContext());
        durationInput.setText("400");
        // Without the signed or decimal flags the field accepts unsigned whole numbers, which is
        // why the parse in clickListener needs no minus-sign handling.
        durationInput.setInputType(InputType.TYPE_CLASS_NUMBER);//输入限制类型--int
        durationInput.setTextColor(0xffffffff);
        durationInput.setMinWidth(ScreenUtils2.scaleSize(300));
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ScreenUtils2.scaleSize(670);
        addView(durationInput, layoutParams);

        //Duration Modify Button
        modifyButton = new MenuItemView(getContext());
        modifyButton.setText("修改");
        modifyButton.setOnClickListener(clickListener);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ScreenUtils2.scaleSize(760);
        addView(modifyButton, layoutParams);

        TextView instructionText = new TextView(getContext());
        instructionText.setTextColor(0xffffffff);
        instructionText.setText("说明：\n 1、选择一个过程时，会填上一个默认的时间 \n 2、注意！！修改时间时，需要点击修改按钮才生效 \n 3、以上过场列表显示为准");
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ScreenUtils2.scaleSize(860);
        addView(instructionText, layoutParams);
    }

    /**
     * Takes the one-based index ready for display; callers pass position + 1 or 1.
     */
    private void setCurScene(int _id) {
        curSceneText.setText("当前操作的过场id ：" + _id);
    }

    /**
     * 传递数据
     * @param _data
     */
    public void setData(MusicRhythmData _data){
        // The adapter gets the data first so the scene list is filled before the first scene is
        // chosen.
        sceneAdapter.setData(_data);
        // An empty sceneList makes get(0) throw IndexOutOfBoundsException, so the template needs
        // at least one scene.
        currentScene = _data.templateData.sceneList.get(0);
        setCurScene(1);
    }
    /**
     * 添加侦听
     * @param _listener
     */
    public void setTransitionV2LayoutListen(OnConfirmListener _listener){
        // Replaces any earlier listener; only the confirm button calls it.
        layoutListener = _listener;
    }

    /**
     * 点击确定并退出时的回调
     */
    public static interface OnConfirmListener{
        /**
         * Invoked from the confirm button's click handler. It carries no data, so any result has
         * to be read from the scene objects that were edited.
         */
        public abstract void onConfirm();
    }
}
