/*
 * Builds a full-screen panel for editing scene transitions: a horizontal list of scenes, a
 * horizontal list of transition types, a millisecond input box and confirm and modify buttons, all
 * stacked by fixed top margins. Picking a scene in the scene adapter makes it the current scene.
 * Picking a transition writes that type's id and default time into the current scene, and the
 * modify button writes the typed time instead. After each write the adapter's selected scene row
 * is redrawn through notifyItemChanged. setData must run before any selection or button press,
 * because it supplies the scenes and the first current scene.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.transitionV2.view;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ScreenUtils;

import com.elnenor.videologlibs.previewedit.forvlogtool.transitionV2.adapter.SceneAdapter;
import com.elnenor.videologlibs.previewedit.forvlogtool.transitionV2.adapter.TransitionAdapter;
import com.elnenor.videologlibs.previewedit.forvlogtool.view.ToolsButton;
import com.elnenor.videotemplatelibs.gles.filter.GPUTransitionFilterType;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.elnenor.videotemplatelibs.template.bean.info.Scene;

public class TransitionV2Layout extends FrameLayout
{
    private OnExitListener exitListener;

    private RecyclerView sceneRecycler;
    private SceneAdapter sceneAdapter;
    private RecyclerView transitionRecycler;
    private TransitionAdapter transitionAdapter;
    private ToolsButton confirmButton;
    private TextView sceneIdText;
    private TextView timeHintText;
    private EditText timeEdit;
    private ToolsButton modifyButton;

    private FrameLayout.LayoutParams params;

    /**
     * Scene that transition and time edits are written to; setData sets it to the first scene, and
     * each scene selection replaces it.
     */
    private Scene curScene;

    public TransitionV2Layout(@NonNull Context context)
    {
        super(context);
        // Listeners are built before the views because initViews hands clickListener and the two
        // select listeners to the buttons and adapters; swapping the calls would register null
        // listeners.
        initListeners();
        initViews();
    }

    private void initListeners()
    {
        clickListener = new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (v == confirmButton)
                    exitListener.onExit();
                else if (v == modifyButton)
                {
                    // An empty box is read as "0", so pressing modify with no text sets a
                    // transition time of zero.
                    String string = timeEdit.getText().toString().equals("") ? "0" : timeEdit.getText().toString();
                    int time;
                    try
                    {
                        // A value beyond int range, such as 99999999999, throws here, and the
                        // press is dropped without touching the scene.
                        time = Integer.valueOf(string);
                    }
                    catch (NumberFormatException e)
                    {
                        return;
                    }
                    curScene.setTransitionTime(time);
                    // Only the row at the adapter's selected position is refreshed, which is
                    // curScene's row as long as selection events keep the two in step.
                    sceneAdapter.notifyItemChanged(sceneAdapter.getSelectedPosition());
                }
            }
        };

        sceneListener = new SceneAdapter.OnSceneSelectListener()
        {
            @Override
            public void onSceneSelected(int position, Scene scene)
            {
                // Adapter positions start at 0 while the label counts from 1, so position 2 is
                // shown as id 3.
                setCurScene(position + 1);
                curScene = scene;
            }
        };

        transitionListener = new TransitionAdapter.OnTransitionSelectListener()
        {
            @Override
            public void onTransitionSelected(GPUTransitionFilterType type)
            {
                curScene.transitionId = type.getId();
                // selecting a transition resets its time to the type's default
                curScene.setTransitionTime(GPUTransitionFilterType.getDefaultTime(type));
                // Redraws the selected scene row so it shows the new transition; the time box
                // keeps whatever text it had.
                sceneAdapter.notifyItemChanged(sceneAdapter.getSelectedPosition());
            }
        };
    }

    private void initViews()
    {
        setBackgroundColor(0xff141414);

        TextView top = new TextView(getContext());
        top.setText("注意动过即修改");
        top.setTextColor(Color.WHITE);
        // -2 is WRAP_CONTENT for width and height; every child here uses it and is placed only by
        // gravity and topMargin inside this FrameLayout.
        params = new LayoutParams(-2, -2);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = ScreenUtils.toPx(40);
        addView(top, params);

        confirmButton = new ToolsButton(getContext());
        confirmButton.setText("确定并退出");
        confirmButton.setOnClickListener(clickListener);
        params = new LayoutParams(-2, -2);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = ScreenUtils.toPx(90);
        addView(confirmButton, params);


        sceneRecycler = new RecyclerView(getContext());
        LinearLayoutManager r = new LinearLayoutManager(getContext());
        r.setOrientation(RecyclerView.HORIZONTAL);
        sceneRecycler.setLayoutManager(r);
        sceneAdapter = new SceneAdapter(getContext());
        sceneAdapter.setOnSceneSelectListener(sceneListener);
        sceneRecycler.setAdapter(sceneAdapter);
        params = new LayoutParams(-2, -2);
        params.topMargin = ScreenUtils.toPx(250);
        addView(sceneRecycler, params);

        sceneIdText = new TextView(getContext());
        sceneIdText.setTextColor(0xffffffff);
        params = new LayoutParams(-2, -2);
        params.topMargin = ScreenUtils.toPx(400);
        addView(sceneIdText, params);

        transitionRecycler = new RecyclerView(getContext());
        LinearLayoutManager l = new LinearLayoutManager(getContext());
        l.setOrientation(RecyclerView.HORIZONTAL);
        transitionRecycler.setLayoutManager(l);
        transitionAdapter = new TransitionAdapter(getContext());
        transitionAdapter.setOnTransitionSelectListener(transitionListener);
        transitionRecycler.setAdapter(transitionAdapter);
        params = new LayoutParams(-2, -2);
        params.topMargin = ScreenUtils.toPx(520);
        addView(transitionRecycler, params);

        timeHintText = new TextView(getContext());
        timeHintText.setTextColor(Color.WHITE);
        timeHintText.setText("修改对应的过场的时间（ms）点击下面时间输入！！");
        params = new LayoutParams(-2, -2);
        params.topMargin = ScreenUtils.toPx(620);
        addView(timeHintText, params);

        timeEdit = new EditText(getContext());
        // 400 is only the initial text and reaches a scene only when the modify button is pressed.
        timeEdit.setText("400");
        timeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        timeEdit.setTextColor(Color.WHITE);
        timeEdit.setMinWidth(ScreenUtils.toPx(300));
        params = new LayoutParams(-2, -2);
        params.topMargin = ScreenUtils.toPx(670);
        addView(timeEdit, params);

        modifyButton = new ToolsButton(getContext());
        modifyButton.setText("修改");
        modifyButton.setOnClickListener(clickListener);
        params = new LayoutParams(-2, -2);
        params.topMargin = ScreenUtils.toPx(760);
        addView(modifyButton, params);

        TextView hint = new TextView(getContext());
        hint.setTextColor(Color.WHITE);
        hint.setText("说明：\n" +
                " 1、选择一个过程时，会填上一个默认的时间 \n" +
                " 2、注意！！修改时间时，需要点击修改按钮才生效 \n" +
                " 3、以上过场列表显示为准");
        params = new LayoutParams(-2, -2);
        params.topMargin = ScreenUtils.toPx(860);
        addView(hint, params);
    }

    private SceneAdapter.OnSceneSelectListener sceneListener;
    private TransitionAdapter.OnTransitionSelectListener transitionListener;

    private View.OnClickListener clickListener;

    private void setCurScene(int id)
    {
        sceneIdText.setText("当前操作的过场id ：" + id);
    }

    public void setData(MusicRhythmData data)
    {
        sceneAdapter.setData(data);
        // The first scene becomes current and is labelled 1, matching the position + 1 rule used
        // on selection; an empty scene list makes get(0) throw.
        curScene = data.templateData.sceneList.get(0);
        setCurScene(1);
    }

    public void setTransitionV2LayoutListen(OnExitListener l)
    {
        exitListener = l;
    }

    public interface OnExitListener
    {
        void onExit();
    }
}
