/*
 * Panel that adds, edits or deletes one FilterInfo in a list owned by the caller. The constructor
 * runs initListeners, then initViews, then loadFilterData. That order matters because initViews
 * attaches the listeners, and loadFilterData needs the adapter that initViews creates. bind must
 * be called before any button is pressed, since the handlers use the FilterInfo, list, item
 * adapter and maximum duration it supplies. Picking a filter or pressing modify writes into the
 * bound FilterInfo at once, so cancel only hides the panel and does not undo those writes. Confirm
 * adds the entry if it is absent, and delete removes it; both then refresh the item adapter.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.filter.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ScreenUtils2;

import com.elnenor.videologlibs.previewedit.forvlogtool.filter.adapter.SceneFilterAdapter;
import com.elnenor.videologlibs.previewedit.forvlogtool.filter.adapter.SceneItemAdapter;
import com.elnenor.videologlibs.previewedit.forvlogtool.filter.data.SceneFilterRepository;
import com.elnenor.videologlibs.previewedit.forvlogtool.view.MenuItemView;
import com.elnenor.videologlibs.utils.ResUtils;
import com.elnenor.videotemplatelibs.template.bean.info.FilterInfo;

import java.util.ArrayList;

import ui.touch.PressScaleListener;

/**
 * 设置滤镜效果弹出
 */
public class FilterEditLayout extends RelativeLayout {

    /**
     * Scratch params, replaced before each child is added in initViews.
     */
    private LinearLayout.LayoutParams linearParams;
    private RelativeLayout.LayoutParams layoutParams;
    private MenuItemView modifyButton;
    private MenuItemView cancelButton;
    private MenuItemView confirmButton;
    private MenuItemView deleteButton;
    private TextView totalDurationView;
    private EditText durationInput;
    private TextView durationView;
    private TextView filterNameView;
    /**
     * The entry being edited, supplied by bind; filter picks and duration changes are written
     * straight into it.
     */
    private FilterInfo filterInfo;
    private RecyclerView filterRecycler;
    private SceneFilterAdapter filterAdapter;
    private PressScaleListener clickListener;

    private SceneItemAdapter itemAdapter;
    /**
     * The caller's list; every change made here is followed by itemAdapter.notifyDataSetChanged.
     */
    private ArrayList<FilterInfo> filterList;
    /**
     * Upper bound for the typed duration, narrowed to int from the long passed to bind.
     */
    private int maxDuration;
    private SceneFilterAdapter.OnSceneFilterSelectListener filterSelectListener;

    public FilterEditLayout(Context context) {
        super(context);
        // Being clickable makes the panel consume touches, so taps do not fall through to the
        // views beneath it.
        setClickable(true);
        initListeners();
        initViews();
        loadFilterData();
    }

    public static void hideSoftKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard using the given view's window token.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void loadFilterData() {
        // Fills the horizontal picker with every effect from the repository.
        filterAdapter.setItems(SceneFilterRepository.getAllEffects());
    }

    public void initListeners() {
        clickListener = new PressScaleListener() {
            @Override
            public void onClick(View v) {
                // The handler tells buttons apart by identity against the views created in
                // initViews.
                if (v == modifyButton) {
                    if (!durationInput.getText().toString().isEmpty()) {
                        // Digits only, so a parse failure means the number is too large.
                        int value = ResUtils.parseIntOrDefault(durationInput.getText().toString(), maxDuration);
                        if (value >= 0) {
                            if (value > maxDuration) {
                                value = maxDuration;
                            }
                        } else {
                            value = 0;
                        }
                        filterInfo.filterDuration = value;
                        durationView.setText(String.valueOf(value));
                        hideSoftKeyboard(getContext(), durationInput);
                    } else {
                        Toast.makeText(getContext(), "请输入时间", Toast.LENGTH_SHORT).show();
                    }
                } else if (v == cancelButton) {
                    itemAdapter.notifyDataSetChanged();
                    setVisibility(GONE);
                } else if (v == confirmButton) {
                    // Filter ids 0 and 1092 are both refused as empty; a toast is shown and the
                    // panel stays open.
                    if (filterInfo.filterId == 0 || filterInfo.filterId == 1092) {
                        Toast.makeText(getContext(), "当前所选滤镜为空", Toast.LENGTH_SHORT).show();
                    } else {
                        // The contains check (which uses FilterInfo.equals) stops an entry that is
                        // already in the list, as when editing, from being added twice.
                        if (!filterList.contains(filterInfo)) {
                            filterList.add(filterInfo);
                        }
                        itemAdapter.notifyDataSetChanged();
                        setVisibility(GONE);
                    }

                } else if (v == deleteButton) {
                    // Removes by equals; if the entry is not in the list, the list is left as it
                    // is and the panel still closes.
                    filterList.remove(filterInfo);
                    itemAdapter.notifyDataSetChanged();
                    setVisibility(GONE);
                }
            }
        };
        filterSelectListener = new SceneFilterAdapter.OnSceneFilterSelectListener() {
            @Override
            public void onFilterSelected(String filterName, int filterId) {
                filterNameView.setText(filterName);
                filterInfo.filterId = filterId;
            }
        };
    }

    /**
     * Stores the caller's objects for the handlers and shows the totals. The delete button appears
     * only in edit mode, because only an existing entry can be removed.
     */
    public void bind(SceneItemAdapter itemAdapter, ArrayList<FilterInfo> filterList, FilterInfo filterInfo, long maxDuration, boolean isEdit) {
        this.filterInfo = filterInfo;
        this.filterList = filterList;
        this.itemAdapter = itemAdapter;
        this.maxDuration = (int) maxDuration;
        totalDurationView.setText(String.valueOf(maxDuration));
        deleteButton.setVisibility(isEdit ? VISIBLE : GONE);
        // The shown name is looked up from the entry's current id rather than taken from the entry
        // itself.
        filterNameView.setText(SceneFilterRepository.getEffectName(filterInfo.filterId));
        durationView.setText(String.valueOf(filterInfo.filterDuration));
    }

    @SuppressLint("ClickableViewAccessibility")
    public void initViews() {
        setBackgroundColor(0xFF141414);
        cancelButton = new MenuItemView(getContext());
        cancelButton.setText("取消");
        cancelButton.setGravity(Gravity.CENTER);
        // clickListener was created by initListeners, which the constructor runs before this
        // method, so it is non-null here.
        cancelButton.setOnTouchListener(clickListener);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.rightMargin = ScreenUtils2.scaleSize(10);
        layoutParams.topMargin = ScreenUtils2.scaleSize(10);
        addView(cancelButton, layoutParams);

        LinearLayout titleLayout = new LinearLayout(getContext());
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ScreenUtils2.scaleSize(200);
        addView(titleLayout, layoutParams);
        TextView tittle = new TextView(getContext());
        tittle.setText("当前片段的特效滤镜效果");
        tittle.setTextColor(Color.WHITE);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleLayout.addView(tittle, linearParams);
        filterNameView = new TextView(getContext());
        filterNameView.setText("无");
        filterNameView.setTextColor(Color.WHITE);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.leftMargin = ScreenUtils2.scaleSize(10);
        titleLayout.addView(filterNameView, linearParams);

        LinearLayout durationLayout = new LinearLayout(getContext());
        durationLayout.setOrientation(LinearLayout.HORIZONTAL);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ScreenUtils2.scaleSize(300);
        addView(durationLayout, layoutParams);
        TextView sceneTittle = new TextView(getContext());
        sceneTittle.setText("当前片段总时长（ms）:");
        sceneTittle.setTextColor(Color.WHITE);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        durationLayout.addView(sceneTittle, linearParams);

        totalDurationView = new TextView(getContext());
        totalDurationView.setTextColor(Color.WHITE);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        durationLayout.addView(totalDurationView, linearParams);

        LinearLayout keepTimeLayout = new LinearLayout(getContext());
        keepTimeLayout.setOrientation(LinearLayout.HORIZONTAL);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ScreenUtils2.scaleSize(350);
        addView(keepTimeLayout, layoutParams);
        TextView filterZxSceneTime = new TextView(getContext());
        filterZxSceneTime.setTextColor(Color.WHITE);
        filterZxSceneTime.setText("当前滤镜持续时间(ms)：");
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        keepTimeLayout.addView(filterZxSceneTime, linearParams);
        durationView = new TextView(getContext());
        durationView.setTextColor(Color.WHITE);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        keepTimeLayout.addView(durationView, linearParams);

        LinearLayout sceneTimeLayout = new LinearLayout(getContext());
        sceneTimeLayout.setOrientation(LinearLayout.HORIZONTAL);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ScreenUtils2.scaleSize(420);
        addView(sceneTimeLayout, layoutParams);
        TextView sceneTime = new TextView(getContext());
        sceneTime.setText("修改为(ms)：");
        sceneTime.setTextColor(Color.WHITE);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.leftMargin = ScreenUtils2.scaleSize(20);
        sceneTimeLayout.addView(sceneTime, linearParams);
        durationInput = new EditText(getContext());
        durationInput.setTextColor(Color.WHITE);
        durationInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        durationInput.setMinWidth(150);
        durationInput.setMaxWidth(300);
        durationInput.setMaxLines(1);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        sceneTimeLayout.addView(durationInput, linearParams);
        modifyButton = new MenuItemView(getContext());
        modifyButton.setText("修改");
        modifyButton.setOnTouchListener(clickListener);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        sceneTimeLayout.addView(modifyButton, linearParams);

        filterRecycler = new RecyclerView(getContext());
        // Gives each item a 20-unit scaled gap on its right, and the first item a matching gap on
        // its left, so the row has even padding at both ends.
        filterRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.right = ScreenUtils2.scaleSize(20);
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = ScreenUtils2.scaleSize(20);
                }
            }

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }
        });
        // A horizontal, non-reversed list, so the effects scroll sideways.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        filterRecycler.setLayoutManager(layoutManager);
        filterAdapter = new SceneFilterAdapter(getContext());
        // Selections in the picker go to filterSelectListener, which writes into the bound entry.
        filterAdapter.setListener(filterSelectListener);
        filterRecycler.setAdapter(filterAdapter);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin = ScreenUtils2.scaleSize(550);
        addView(filterRecycler, layoutParams);

        // Confirm sits 100 scaled units from the left on the same row as delete, which is placed
        // 100 units from the right.
        confirmButton = new MenuItemView(getContext());
        confirmButton.setText("确定");
        confirmButton.setOnTouchListener(clickListener);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ScreenUtils2.scaleSize(700);
        layoutParams.leftMargin = ScreenUtils2.scaleSize(100);
        addView(confirmButton, layoutParams);

        deleteButton = new MenuItemView(getContext());
        deleteButton.setText("删除");
        deleteButton.setOnTouchListener(clickListener);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ScreenUtils2.scaleSize(700);
        layoutParams.rightMargin = ScreenUtils2.scaleSize(100);
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        addView(deleteButton, layoutParams);
    }

    /**
     * Redraws the caller's item list; needs bind to have supplied itemAdapter first.
     */
    public void refresh() {
        itemAdapter.notifyDataSetChanged();
    }
}
