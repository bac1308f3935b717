/*
 * Shows one tab per title and keeps at most one of them selected. selectedStates and
 * selectedPosition hold that choice: the constructor marks position 0, selectTab moves the mark
 * and rebinds the old and new rows, and onBindViewHolder turns the mark into the text view's
 * selected state and the visibility of the optional bottom line. Rows are built in code and styled
 * by a PageTypeTabConfig. Clicks go through one shared debounced listener, which reads the row's
 * position from the text view's tag.
 */
package com.elnenor.beautymusiclibs.adpter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.beautymusiclibs.DrawableResources;
import com.elnenor.beautymusiclibs.IdResources;
import com.elnenor.beautymusiclibs.bean.PageTypeTabConfig;
import com.elnenor.beautymusiclibs.implementation.BaseViewHolder;
import com.elnenor.beautymusiclibs.implementation.DebouncedClickListener;
import com.elnenor.beautymusiclibs.utils.DimensionUtils;

import java.util.ArrayList;

public class TabAdapter extends RecyclerView.Adapter<BaseViewHolder> {

  private ArrayList<String> tabTitles;
  /**
   * Selection flag per position; stays null while the title list is empty.
   */
  private SparseBooleanArray selectedStates;
  private OnTabSelectListener tabSelectListener;
  /**
   * -1 means no selection; only an empty title list leaves it at -1 after construction.
   */
  private int selectedPosition = -1;

  /**
   * 页签的一些规则，如：文字颜色、要不要显示底部选中线。
   */
  private @NonNull
  PageTypeTabConfig config;

  public TabAdapter(ArrayList<String> tabTitles, PageTypeTabConfig config) {
    // Null arguments become an empty list and PageTypeTabConfig.DEFAULT, so later code never
    // checks these two fields for null.
    this.tabTitles = tabTitles == null ? new ArrayList<>() : tabTitles;
    this.config = config == null ? PageTypeTabConfig.DEFAULT : config;
    updateSelectionState();
  }

  /**
   * Selects position 0 and clears every other position. For example, three titles give {0:true,
   * 1:false, 2:false} and selectedPosition 0.
   */
  private void updateSelectionState() {
    if (tabTitles.isEmpty()) return;
    if (selectedStates == null) {
      selectedStates = new SparseBooleanArray();
    }
    for (int i = 0; i < tabTitles.size(); i++) {
      if (i == 0) {
        selectedStates.put(i, true);
        selectedPosition = 0;
      } else {
        selectedStates.put(i, false);
      }
    }
  }

  public void setOnTabSelectListener(OnTabSelectListener listener) {
    this.tabSelectListener = listener;
  }

  @Override
  public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
    TextView textView = holder.findTextView(IdResources.music_type);
    // SparseBooleanArray.get returns false for a position that was never stored.
    boolean isSelected = selectedStates.get(position);
    textView.setSelected(isSelected);
    textView.setText(tabTitles.get(position));
    // The tag is rewritten on every bind so that a recycled row reports its current position; the
    // click listener unboxes it.
    textView.setTag(position);
    textView.setOnClickListener(tabClickListener);
    ImageView selectedLine = holder.findImageView(IdResources.music_tab_select_line);
    // The line view exists only when the config shows a separator.
    if (selectedLine != null){
      selectedLine.setVisibility(isSelected ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * Called only for user clicks that change the selection; selectTab called directly from code
   * does not notify it.
   */
  public interface OnTabSelectListener {
    void onTabSelected(int position, String title);
  }

  /**
   * Example with tabs A, B, C and A selected: clicking C calls selectTab(2) and then
   * onTabSelected(2, "C"), while clicking A again returns early with no callback.
   */
  private DebouncedClickListener tabClickListener = new DebouncedClickListener() {
    @Override
    public void onSingleClick(View v) {
      int clickedPosition = (int) v.getTag();
      if (clickedPosition == selectedPosition) return;
      selectTab(clickedPosition);
      if (tabSelectListener != null) {
        String title = tabTitles.get(clickedPosition);
        tabSelectListener.onTabSelected(clickedPosition, title);
      }
    }
  };

  /**
   * Clears the old flag, sets the new one and notifies both rows so they rebind. Moving from 0 to
   * 2 refreshes items 0 and 2; passing the current position does nothing.
   */
  public void selectTab(int position) {
    if (position == selectedPosition) return;
    if (selectedPosition != -1) {
      selectedStates.put(selectedPosition, false);
      notifyItemChanged(selectedPosition);
    }
    selectedStates.put(position, true);
    notifyItemChanged(position);
    selectedPosition = position;
  }

  @Override
  public int getItemCount() {
    return tabTitles.size();
  }

  @NonNull
  @Override
  public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // Each tab's root is only as wide as its content and fills the list's height.
    RelativeLayout rootView = new RelativeLayout(parent.getContext());
    RecyclerView.LayoutParams tabParams = new RecyclerView.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    );
    rootView.setLayoutParams(tabParams);
    TextView tabTypeTextView = new TextView(parent.getContext());
    tabTypeTextView.setGravity(Gravity.CENTER_VERTICAL);
    // A color state list lets setSelected in onBindViewHolder switch the text color; white is used
    // when the config returns null.
    ColorStateList tabTypeColorLight = config.getTabTextViewColorStateList(parent.getContext());
    if (tabTypeColorLight != null){
      tabTypeTextView.setTextColor(tabTypeColorLight);
    }else {
      tabTypeTextView.setTextColor(Color.WHITE);
    }
    tabTypeTextView.setId(IdResources.music_type);
    // Placeholder text, replaced by the title in onBindViewHolder.
    tabTypeTextView.setText("音乐类别");
    tabTypeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
    RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    );
    rootView.addView(tabTypeTextView, textViewParams);
    // The separator is optional, which is why onBindViewHolder null-checks the line view.
    if (config.isShowSeparator()) {
      ImageView img_template_shape_selected_line = new ImageView(parent.getContext());
      img_template_shape_selected_line.setId(IdResources.music_tab_select_line);
      img_template_shape_selected_line.setImageResource(DrawableResources.img_template_shape_selected_line);
      RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(
          DimensionUtils.dp(54),
          DimensionUtils.dp(6)
      );
      // The line sits at the bottom of the tab, centered horizontally.
      lineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
      lineParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
      rootView.addView(img_template_shape_selected_line, lineParams);
    }
    return new BaseViewHolder(rootView);
  }
}
