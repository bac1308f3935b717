/*
 * Builds a full-screen page for picking the transition after each scene of a music template. A
 * fixed list of all transitions sits at the bottom, and loadMusicTemplate adds a scene strip above
 * it, built from the template's images and scenes. Selecting a scene moves the lower list to that
 * scene's current transition. Selecting a transition writes its id straight into the selected
 * scene, so the loaded MusicRhythmData changes at once and getData returns the edited object. The
 * done button only reports through the callback.
 */
package com.elnenor.musictemplate.previewEdit.view.transition;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.DragRecycleView;
import cn.garmevio.tianutils.ScreenUtils2;

import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;

import app.common.res.Drawables;
import app.layout.ScaleUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TransitionPage extends FrameLayout {
    private MusicRhythmData musicData;
    private TextView saveButton;
    private TransitionAdapter transitionAdapter;
    private SceneAdapter sceneAdapter;

    public TransitionPage(@NonNull Context context) {
        this(context, null);
    }

    public TransitionPage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private DragRecycleView transitionList;
    private DragRecycleView sceneList;

    private void initViews() {
        setBackgroundColor(Color.BLACK);
        // Being clickable makes the page consume touches on its empty areas, so they do not reach
        // views beneath it.
        setClickable(true);

        saveButton = new TextView(getContext());
        saveButton.setText("完成");
        saveButton.setGravity(Gravity.CENTER);
        saveButton.setBackgroundResource(Drawables.bg_preview_save_bn);
        saveButton.setTextColor(Color.WHITE);
        // Saving only notifies the callback, because every edit is already written into the data
        // by then; with no callback set the click does nothing.
        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onSave();
                }
            }
        });
        LayoutParams params = new LayoutParams(ScaleUtils.scaleToWidth720(200), ScaleUtils.scaleToHeight1280(60));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = ScaleUtils.scaleToHeight1280(300);
        addView(saveButton, params);

        TextView t = new TextView(getContext());
        // The warning says changes take effect as soon as they are made, even if the user goes
        // back, which matches the listeners writing straight into the data.
        t.setText("注意动过即修改，就算返回也修改了！！");
        t.setTextColor(Color.WHITE);
        params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = ScaleUtils.scaleToHeight1280(150);
        addView(t, params);

        transitionAdapter = new TransitionAdapter(new TransitionConfig());
        List<TransitionAdapter.ItemInfo> transitions = TransitionUtils.getAllTransitions();
        transitionAdapter.setData2(transitions);
        transitionAdapter.setOnItemClickListener(transitionListener);
        transitionList = new DragRecycleView(getContext(), transitionAdapter);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        // The transition list sits 100 scaled units above the bottom, and the scene strip added
        // later uses 320, which places it above this list.
        params.bottomMargin = ScreenUtils2.scaleDimen(100);
        addView(transitionList, params);
    }

    @SuppressWarnings("unchecked")
    public void loadMusicTemplate(HashMap<String, Object> params) {
        // Anything other than a MusicRhythmData under this key leaves the page without a scene
        // strip.
        Object data = params.get("musicTemplate");
        if (data instanceof MusicRhythmData) {
            this.musicData = (MusicRhythmData) data;
            List<AbsAdapter.ItemInfo> adapterData = new ArrayList<>();
            sceneAdapter = new SceneAdapter(new SceneConfig());
            sceneAdapter.setOnItemClickListener(sceneListener);
            // Shows only as many scenes as both lists cover; e.g. 5 images and 4 scenes give 4
            // items.
            int sceneSize = Math.min(musicData.images.size(), musicData.templateData.sceneList.size());
            for (int i = 0; i < sceneSize; i++) {
                SceneAdapter.ItemInfo info = new SceneAdapter.ItemInfo();
                // The index serves as the item's uri, and info.scene refers to the same Scene
                // object held in musicData, so edits made through it change the template itself.
                info.m_uri = i;
                info.path = musicData.images.get(i).getPath();
                info.scene = musicData.templateData.sceneList.get(i);
                info.transitionId = info.scene.transitionId;
                // The last item is flagged so that its row hides the transition icon.
                if (i == sceneSize - 1) {
                    info.isEnd = true;
                }
                adapterData.add(info);
            }
            sceneAdapter.setData2(adapterData);
            sceneList = new DragRecycleView(getContext(), sceneAdapter);
            // noinspection ConstantConditions
            sceneList.getItemAnimator().setChangeDuration(0);
            LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params1.gravity = Gravity.BOTTOM;
            params1.bottomMargin = ScreenUtils2.scaleDimen(320);
            addView(sceneList, params1);
            // Starts with the first scene selected, so a transition choice has a scene to apply
            // to.
            sceneAdapter.selectAndScroll(0);
        }
    }

    public MusicRhythmData getData() {
        return musicData;
    }

    private AbsAdapter.OnItemClickListener transitionListener = new AbsAdapter.OnItemClickListener() {
        @Override
        public void onItemPressed(AbsAdapter.ItemInfo itemInfo, int position) {
        }

        @Override
        public void onItemSelected(AbsAdapter.ItemInfo itemInfo, int position) {
            TransitionAdapter.ItemInfo transitionInfo = (TransitionAdapter.ItemInfo) itemInfo;
            // Reads the scene selection at the moment of the choice; with no scene selected the
            // choice is dropped.
            SceneAdapter.ItemInfo sceneInfo = (SceneAdapter.ItemInfo) sceneAdapter.getSelectedItem();
            if (sceneInfo != null) {
                // Both copies are written. The scene item's icons read scene.transitionId, while
                // sceneListener reselects from sceneInfo.transitionId.
                sceneInfo.transitionId = transitionInfo.transitionId;
                sceneInfo.scene.transitionId = transitionInfo.transitionId;
                sceneAdapter.notifyItemChanged(sceneAdapter.getSelectedPosition());
            }
        }

        @Override
        public void onItemReleased(AbsAdapter.ItemInfo itemInfo, int position) {
        }
    };

    private AbsAdapter.OnItemClickListener sceneListener = new AbsAdapter.OnItemClickListener() {
        @Override
        public void onItemPressed(AbsAdapter.ItemInfo itemInfo, int position) {
        }

        @Override
        public void onItemSelected(AbsAdapter.ItemInfo itemInfo, int position) {
            SceneAdapter.ItemInfo info = (SceneAdapter.ItemInfo) itemInfo;
            // Moves the transition list's selection to the scene's current id, which it finds
            // through the uri each transition entry carries.
            transitionAdapter.selectByUri(info.transitionId, true, false);
        }

        @Override
        public void onItemReleased(AbsAdapter.ItemInfo itemInfo, int position) {
        }
    };

    private TransitionPageCallback callback;

    public interface TransitionPageCallback {
        void onSave();
    }

    public void setTransitionPageCallBack(TransitionPageCallback callback) {
        // Only one callback is kept, so a later call replaces it, and passing null stops save
        // notifications.
        this.callback = callback;
    }
}
