/*
 * Builds the full filter editing screen. From top to bottom it shows a notice, a confirm button, a
 * row with the current main color table name, a horizontal color table picker, a hint, and a
 * vertical list of scenes. A FilterEditLayout overlay stays hidden until a filter chip or add icon
 * is tapped. Picking a color writes filterId straight into the template data, and scene filter
 * edits act on the template's own scene lists, so confirm only reports onClose. setMusicRhythmData
 * must run before any color pick, because the pick listener writes through musicRhythmData.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.filter.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ScreenUtils2;

import com.elnenor.videologlibs.previewedit.forvlogtool.filter.adapter.ColorTableTypeAdapter;
import com.elnenor.videologlibs.previewedit.forvlogtool.filter.adapter.SceneAdapter;
import com.elnenor.videologlibs.previewedit.forvlogtool.filter.adapter.SceneItemAdapter;
import com.elnenor.videologlibs.previewedit.forvlogtool.filter.data.FilterDataRepository;
import com.elnenor.videologlibs.previewedit.forvlogtool.view.MenuItemView;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.elnenor.videotemplatelibs.template.bean.info.FilterInfo;

import java.util.ArrayList;

/**
 * Description: 主滤镜编辑界面
 */
public class FilterMainLayout extends RelativeLayout {

    private RecyclerView colorTableList;
    private SceneAdapter sceneAdapter;
    private RecyclerView sceneList;
    private MenuItemView confirmButton;
    /**
     * Reused holders for child parameters; each child gets a freshly constructed object, so
     * reassigning them does not affect views already added.
     */
    private LinearLayout.LayoutParams linearLayoutParams;
    private RelativeLayout.LayoutParams layoutParams;
    private TextView colorTableLabel;
    private FilterEditLayout editPanel;
    private FilterMainCloseListener closeListener;
    private ColorTableTypeAdapter colorTableAdapter;
    private android.view.View.OnClickListener closeClickListener;
    private ColorTableTypeAdapter.OnColorTableSelectListener colorSelectListener;
    private SceneAdapter.OnSceneFilterActionListener sceneActionListener;
    /**
     * Null until setMusicRhythmData is called; the color pick listener dereferences it.
     */
    private MusicRhythmData musicRhythmData;

    public FilterMainLayout(Context context) {
        super(context);
        // Listeners are built first because initViews hands them to the confirm button and the
        // adapters. initViews must come before loadFilterData because it creates
        // colorTableAdapter.
        initListeners();
        initViews();
        loadFilterData();
    }

    private void loadFilterData() {
        // The color table choices come from FilterDataRepository and are loaded once, at
        // construction.
        colorTableAdapter.setItems(FilterDataRepository.getAllColors());
    }

    private void initListeners() {
        closeClickListener = new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Comparing against confirmButton limits the close callback to that view, even if
                // this listener is attached elsewhere.
                if (v == confirmButton && closeListener != null) {
                    closeListener.onClose();
                }
            }
        };

        colorSelectListener = new ColorTableTypeAdapter.OnColorTableSelectListener() {
            @Override
            public void onColorSelected(int filterId, String filterName) {
                colorTableLabel.setText(filterName);
                // The choice goes straight into the template's filterId, with no separate confirm
                // step and no undo.
                musicRhythmData.templateData.filterId = filterId;
            }
        };

        sceneActionListener = new SceneAdapter.OnSceneFilterActionListener() {
            @Override
            public void onAddFilter(SceneItemAdapter adapter, ArrayList<FilterInfo> items, FilterInfo info, long totalDuration) {
                // The last argument is false when adding and true when editing; it is the only
                // difference between the two paths, and in both the overlay is then shown.
                editPanel.bind(adapter, items, info, totalDuration, false);
                editPanel.setVisibility(VISIBLE);
            }

            @Override
            public void onEditFilter(SceneItemAdapter adapter, ArrayList<FilterInfo> items, FilterInfo info, long totalDuration) {
                editPanel.bind(adapter, items, info, totalDuration, true);
                editPanel.setVisibility(VISIBLE);
            }
        };
    }

    private void initViews() {
        setBackgroundColor(0xff141414);

        TextView notice = new TextView(getContext());
        notice.setText("注意动过即修改");
        notice.setTextColor(0xffffffff);
        // Children are placed by fixed top margins through toPx: notice at 40, confirm at 90,
        // color row at 200, picker at 300, divider at 400, hint at 410 and scene list at 500.
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_HORIZONTAL);
        layoutParams.topMargin = ScreenUtils2.toPx(40);
        addView(notice, layoutParams);

        confirmButton = new MenuItemView(getContext());
        confirmButton.setText("确定");
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setOnClickListener(closeClickListener);

        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ScreenUtils2.toPx(90);
        layoutParams.addRule(CENTER_HORIZONTAL);
        addView(confirmButton, layoutParams);

        LinearLayout filterLayout = new LinearLayout(getContext());
        filterLayout.setOrientation(LinearLayout.HORIZONTAL);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ScreenUtils2.toPx(200);
        addView(filterLayout, layoutParams);

        TextView filterLabel = new TextView(getContext());
        filterLabel.setText("主滤镜色调：");
        filterLabel.setTextColor(0xffffffff);
        linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        filterLayout.addView(filterLabel, linearLayoutParams);

        colorTableLabel = new TextView(getContext());
        colorTableLabel.setTextColor(0xffffffff);
        linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.leftMargin = ScreenUtils2.toPx(20);
        filterLayout.addView(colorTableLabel, linearLayoutParams);

        colorTableList = new RecyclerView(getContext());
        // Every item gets a right gap of 20 and only the first item also gets a left gap of 20.
        // With three items the spacing reads 20, item, 20, item, 20, item, 20, so both ends match
        // the gaps between items.
        colorTableList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull android.view.View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.right = ScreenUtils2.toPx(20);
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = ScreenUtils2.toPx(20);
                }
            }

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        colorTableAdapter = new ColorTableTypeAdapter(getContext());
        // The listener is set on the adapter before the adapter is attached, so no row can be
        // bound and clicked without it.
        colorTableAdapter.setListener(colorSelectListener);
        colorTableList.setLayoutManager(layoutManager);
        colorTableList.setAdapter(colorTableAdapter);

        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_HORIZONTAL);
        layoutParams.topMargin = ScreenUtils2.toPx(300);
        addView(colorTableList, layoutParams);

        android.view.View divider = new android.view.View(getContext());
        divider.setBackgroundColor(0x99999999);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils2.toPx(1));
        layoutParams.topMargin = ScreenUtils2.toPx(400);
        addView(divider, layoutParams);

        TextView hint = new TextView(getContext());
        hint.setText("点击单个特效滤镜可进行修改和删除，点 + 可添加，长按可拖动调整");
        hint.setTextColor(0xffff0000);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ScreenUtils2.toPx(410);
        addView(hint, layoutParams);

        sceneList = new RecyclerView(getContext());
        LinearLayoutManager sceneLayoutManager = new LinearLayoutManager(getContext());
        sceneLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        sceneList.setLayoutManager(sceneLayoutManager);

        // The scene list fills the rest of the layout below the 500 margin and scrolls vertically
        // within it.
        RelativeLayout.LayoutParams sceneParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        sceneParams.topMargin = ScreenUtils2.toPx(500);
        sceneAdapter = new SceneAdapter(getContext());
        sceneAdapter.setListener(sceneActionListener);
        sceneList.setAdapter(sceneAdapter);
        addView(sceneList, sceneParams);

        // Added last and sized MATCH_PARENT, so when visible it draws over every other child and
        // covers the whole screen.
        editPanel = new FilterEditLayout(getContext());
        editPanel.setVisibility(GONE);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(editPanel, layoutParams);
    }

    /**
     * Returns true only when it hid a visible edit panel, after asking the panel to refresh. It
     * returns false when the panel was already hidden, so a caller handling back can close this
     * layout instead.
     */
    public boolean dismissEditPanel() {
        if (editPanel.getVisibility() == VISIBLE) {
            editPanel.refresh();
            editPanel.setVisibility(GONE);
            return true;
        }
        return false;
    }

    public void setFilterMainLayoutV2Listen(FilterMainCloseListener listener) {
        closeListener = listener;
    }

    /**
     * data and its templateData must be non-null. The scene list is handed over by reference, so
     * filter adds, edits and drag reorders modify the template's scenes directly.
     */
    public void setMusicRhythmData(MusicRhythmData data) {
        musicRhythmData = data;
        // The label shows the name FilterDataRepository resolves for the template's current
        // filterId, before the user picks anything.
        colorTableLabel.setText(FilterDataRepository.getColorName(data.templateData.filterId));
        sceneAdapter.setScenes(data.templateData.sceneList);
    }

    public interface FilterMainCloseListener {
        void onClose();
    }
}
