/*
 * Builds a transition picker: a row of category tabs above a horizontally scrolling list of
 * transition cells. setTransitionData flattens a sorted map of groups into one list and records,
 * per tab column, the index range each group occupies; that range table links tabs and list both
 * ways, so tapping or swiping tabs scrolls to a group's start and scrolling the list highlights
 * the tab whose range holds the edge item. Tapping a cell asks the listener whether it may be
 * chosen, moves the single selected flag, recenters the list and reports the choice.
 * setTransitionData must run before any selection call, since every other method reads the
 * flattened list.
 */
package cn.garmevio.video.videoFeature.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.UserSession;

import app.vip.VipManager;

import cn.garmevio.framework.EventBus2;
import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.video.sequenceMosaics.TransitionDataInfo;
import cn.garmevio.video.videoFeature.TransitionPage;
import cn.garmevio.video.videoFeature.cell.FeatureCell;
import cn.garmevio.video.videoFeature.data.TransitionUiInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TransitionSelectorView extends FrameLayout implements EventBus2.Listener {

    /**
     * The array length fixes the tab count (five) and divides the screen width in the swipe math;
     * tab i is matched to the i-th remaining group by column index, not by the group's map key.
     */
    private int[] tabTitleIds = {
            R.string.transitiontype_transition,
            R.string.transitiontype_super,
            R.string.transitiontype_slidechange,
            R.string.transitiontype_malfunction,
            R.string.transitiontype_zoom};

    private TransitionTypeListener transitionTypeListener;

    private LinearLayout contentLayout;
    private LinearLayout tabBar;
    private RecyclerView recyclerView;
    private TransitionAdapter2 adapter;
    /**
     * Read when filtering groups and when binding cells; set at construction and again on bus key
     * 21.
     */
    private boolean isVipUnlocked;

    /**
     * Column of the highlighted tab; updateTabSelection skips the range for this column so
     * scrolling inside the current group changes nothing.
     */
    private int selectedTab;

    private int tabWidth;
    /**
     * Cell width in NORMAL mode, also used by scrollToTab to center a cell.
     */
    private int itemWidth;
    /**
     * Cleared before programmatic scrolls so onScrolled does not re-highlight a tab while the list
     * moves to the one just chosen; set again as soon as the user touches the list.
     */
    private boolean syncTabOnScroll = true;
    private TransitionPage.Mode mode;

    private void initVipState() {
        // Uses the context field, so the constructor must assign it before calling this.
        isVipUnlocked = UserSession.refreshToken(context, null) && VipManager.getInstance(context).isMember();
    }

    private void initItemWidth() {
        itemWidth = ScreenUtils2.dp(192);
    }

    private void setSelectedTab(int selectedTab) {
        this.selectedTab = selectedTab;
    }

    /**
     * Selection state alone drives the colors; the selected tab gets the same dark fill the list
     * uses in NORMAL mode.
     */
    private class TabTextView extends AppCompatTextView {

        public TabTextView(Context context) {
            super(context);
        }

        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            if(selected){
                this.setBackgroundColor(0xFF1F1F1F);
                this.setTextColor(0xFFDDDDDD);
            }else{
                this.setTextColor(0xFF666666);
                this.setBackgroundColor(0x00000000);
            }
        }
    }

    /**
     * The one tab drawn as selected; each path that highlights another tab deselects this one, so
     * it must never be null.
     */
    private View selectedTabView;

    private void initViews() {
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams linearlayoutlayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(linearlayoutlayoutParams);
        addView(contentLayout);

        // Horizontal drags across the tab bar step the selection one tab at a time instead of
        // needing a tap.
        tabBar = new LinearLayout(context) {
            int lastTouchX = 0;
            int swipeDistance = 0;
            // Each tab's share of the screen, e.g. 1080 / 5 = 216 px.
            int tabSlotWidth = ScreenUtils2.screenWidth / tabTitleIds.length;
            int swipeThreshold = 0;

            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    lastTouchX = (int) ev.getX();
                    // Recomputed on each press; with a 1080 px screen, (1080 - 108) / 5 = 194 px
                    // of drag per tab step.
                    swipeThreshold = (ScreenUtils2.screenWidth - tabSlotWidth / 2) / tabTitleIds.length;
                } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                    // Moves go to onTouchEvent; it returns true only when it switched tabs, which
                    // makes the bar take over the gesture so the drag is not also delivered as a
                    // tap on a tab.
                    return onTouchEvent(ev);
                } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                    // Reset on release so the next gesture starts counting from zero.
                    swipeDistance = 0;
                }
                return super.onInterceptTouchEvent(ev);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                int curEventX = (int) event.getX();
                int deltaX = curEventX - lastTouchX;
                lastTouchX = curEventX;


                // Deltas accumulate across moves, e.g. +100 then +100 reaches 200 ≥ 194, so the
                // step fires and the sum resets; the direction comes only from the latest move's
                // delta.
                if (Math.abs((swipeDistance += deltaX)) >= swipeThreshold) {
                    swipeDistance = 0;
                    int index;
                    if (deltaX > 0) {
                        // view右移
                        index = selectedTab + 1;
                    } else {
                        index = selectedTab - 1;
                    }
                    // Past either end getChildAt returns null, so at the first or last tab the
                    // step is dropped and the event is not consumed.
                    View childAt = tabBar.getChildAt(index);
                    if (childAt != null) {
                        // Reuses the tab click path so highlighting and scrolling behave exactly
                        // as for a tap.
                        childAt.performClick();
                        return true;
                    }
                }
                return false;
            }
        };
        tabBar.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams topBarlayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tabBar.setLayoutParams(topBarlayoutParams);
        contentLayout.addView(tabBar);

        for (int i = 0; i < tabTitleIds.length; i++) {

            TabTextView textView = new TabTextView(context);
            textView.setTag(i);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(0xFF666666);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            textView.setText(context.getString(tabTitleIds[i]));
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Walks every tab so the clicked one is selected and all others cleared; the
                    // list scrolls with offset 0, putting the group's first item at the left edge.
                    for (int index = 0; index < tabBar.getChildCount(); index++) {
                        View childAt = tabBar.getChildAt(index);
                        tabWidth = childAt.getWidth();
                        if (childAt == v) {
                            selectedTabView = childAt;
                            childAt.setSelected(true);
                            TransitionRange range = tabRanges.get(index);
                            if (range != null) {
                                // Must be cleared before scrolling, otherwise onScrolled would
                                // re-select a tab from whatever item ends up at the list edge.
                                syncTabOnScroll = false;
                                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(range.startIndex, 0);
                            }
                        } else {
                            childAt.setSelected(false);
                        }
                    }
                    // The tag was set to the loop index, so it equals the tab's column.
                    Integer selectedTab = (Integer) textView.getTag();
                    setSelectedTab(selectedTab);
                }
            });

            // The first tab starts highlighted so selectedTabView is non-null before any scroll or
            // swipe.
            if (i == 0){
                textView.setSelected(true);
                selectedTabView = textView;
            }
            // Zero width with weight 1 splits the bar evenly among the tabs.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ScreenUtils2.dp(91), 1);
            textView.setLayoutParams(params);
            tabBar.addView(textView);
        }

        // Overriding fling without calling super disables flinging, so the list moves only while
        // dragged or when scrolled by code.
        recyclerView = new RecyclerView(context){
            @Override
            public boolean fling(int velocityX, int velocityY) {
                return false;
            }

            @Override
            public boolean onTouchEvent(MotionEvent e) {
                // Any touch on the list hands tab highlighting back to scroll syncing.
                syncTabOnScroll = true;
                return super.onTouchEvent(e);
            }
        };
        recyclerView.setPadding(0, ScreenUtils2.dp(17), 0 ,ScreenUtils2.dp(17));

        final LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TransitionAdapter2();
        recyclerView.setAdapter(adapter);
        LinearLayout.LayoutParams recyclerviewlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        recyclerView.setLayoutParams(recyclerviewlayoutParams);
        contentLayout.addView(recyclerView);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if(syncTabOnScroll){
                    // 从左向右滑动，取出第一个可见Item的位置；否则，从右向左滑动，取出最后一个可见Item的位置。
                    int position = dx < 0 ? layoutManager.findFirstVisibleItemPosition() : layoutManager.findLastVisibleItemPosition();
                    // Dragging left reports the first visible item and dragging right the last, so
                    // the tab follows the group entering the view.
                    updateTabSelection(position);
                }
            }
        });

    }

    /**
     * Binds cells from the flattened list; each cell's tag is its bean, which the item click
     * listener reads back.
     */
    private class TransitionAdapter2 extends RecyclerView.Adapter<TransitionViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull TransitionViewHolder holder, int position) {
            FeatureCell featureCell = (FeatureCell) holder.itemView;
            TransitionUiInfo bean = transitions.get(position);
            featureCell.setIconImages(bean.mResDefaultMenu, bean.mResSelectedMenu);
            featureCell.setFeatureName(bean.mTransitionName);
            featureCell.setTag(bean);
            featureCell.setIconTextColors(bean.mTextColorNormal, bean.mTextColorSelected);
            if (bean.mIsSelected) {
                featureCell.setSelectState(true);
            } else {
                featureCell.setSelectState(false);
            }

            // The lock badge shows only for VIP items while membership is not active.
            if (!isVipUnlocked && bean.mVip) {
                featureCell.setTipImageVisibility(View.VISIBLE);
            } else {
                featureCell.setTipImageVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return transitions.size();
        }

        @NonNull
        @Override
        public TransitionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FeatureCell featureCell = new FeatureCell(parent.getContext());
            RecyclerView.LayoutParams layoutParams;
            // NORMAL uses the fixed 192 dp width; other modes fit five cells per screen, e.g. 1080
            // / 5 = 216 px. The mode comes from setTransitionData, so cells created before it fall
            // into the else branch.
            if (mode == TransitionPage.Mode.NORMAL) {
                featureCell.setPadding(ScreenUtils2.dp(5), 0, ScreenUtils2.dp(5), 0);
                layoutParams = new RecyclerView.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            } else {
                int itemWidth = ScreenUtils2.screenWidth / 5;
                layoutParams = new RecyclerView.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            }
            featureCell.setOnClickListener(itemClickListener);
            featureCell.setTextSize(9);

            featureCell.setLayoutParams(layoutParams);

            return new TransitionViewHolder(featureCell);
        }
    }

    private class TransitionViewHolder extends RecyclerView.ViewHolder {
        public TransitionViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Finds the range holding position, inclusive at both ends, highlights its tab and stops at
     * the first match; ranges never overlap. Example: ranges 0..3 (column 0) and 4..9 (column 1),
     * position 6 with tab 0 selected gives tab 1. A position of -1 from an empty list matches no
     * range.
     */
    private void updateTabSelection(int position) {
        for (TransitionRange range : tabRanges.values()) {
            if (selectedTab == range.column){
                continue;
            }
            if (range.startIndex > position || range.endIndex < position) {
                continue;
            }

            View childAt = tabBar.getChildAt(range.column);
            if (childAt != null) {
                childAt.setSelected(true);
                Integer selectedTab = (Integer) childAt.getTag();
                setSelectedTab(selectedTab);
                if (selectedTabView != childAt){
                    selectedTabView.setSelected(false);
                    selectedTabView = childAt;
                }
            }
            break;
        }
    }

    /**
     * index must be a valid tab column, since getChildAt returns null otherwise; syncing is turned
     * off before scrolling so the chosen tab stays highlighted.
     */
    public void scrollToTab(int index){
        View childAt = tabBar.getChildAt(index);
        childAt.setSelected(true);
        tabWidth = childAt.getWidth();
        setSelectedTab(index);
        syncTabOnScroll = false;
        // Offset that centers a cell, e.g. a 576 px cell on a 1080 px screen gives (1080 - 576) /
        // 2 = 252 px.
        int rightOffset = (ScreenUtils2.screenWidth - itemWidth)/2;
        ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(selectedIndex, rightOffset);
        if (selectedTabView != childAt){
            selectedTabView.setSelected(false);
            selectedTabView = childAt;
        }
    }

    @Override
    public void onEvent(int key, Object[] objects) {
        // On bus key 21 membership is re-read, all cells rebind so badges follow it, and the
        // current selection is re-reported; this needs a listener set and a non-empty list.
        if(key == 21){
            isVipUnlocked = VipManager.getInstance(context).isMember();
            adapter.notifyDataSetChanged();

            TransitionUiInfo transitionUiInfo = transitions.get(selectedIndex);
            transitionTypeListener.onSelected(transitionUiInfo);
        }

    }

    /**
     * canSelect is asked before any state changes; onSelected is called only after the selection
     * has moved.
     */
    public interface TransitionTypeListener {
        void onSelected(TransitionDataInfo transitionDataInfo);
        boolean canSelect(TransitionDataInfo transitionDataInfo);
    }

    /**
     * Moves the single selected flag from the old index to the tapped item, rebinds just those two
     * rows, then syncs the tab and centers the list.
     */
    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof TransitionDataInfo) {
                TransitionDataInfo transitionUi = (TransitionDataInfo) tag;
                if (transitionTypeListener != null) {
                    if (transitionTypeListener.canSelect(transitionUi)){
                        TransitionUiInfo currentSelectedTransitionUi = transitions.get(selectedIndex);
                        currentSelectedTransitionUi.mIsSelected = false;
                        // The tag is the same object stored in the list, so indexOf finds it.
                        int newSelectedIndex = transitions.indexOf(transitionUi);
                        TransitionUiInfo newSelectedTransitionUi = transitions.get(newSelectedIndex);
                        newSelectedTransitionUi.mIsSelected = true;
                        adapter.notifyItemChanged(selectedIndex);
                        adapter.notifyItemChanged(newSelectedIndex);
                        selectedIndex = newSelectedIndex;

                        updateTabSelection(selectedIndex);
                        scrollToCenter(recyclerView, selectedIndex);
                        if(transitionTypeListener != null){
                            transitionTypeListener.onSelected(transitionUi);
                        }
                    }
                }
            }
        }
    };

    /**
     * Centers position by offsetting it half of the free width, taken from the first attached
     * child and so assuming equal cell widths. Example: 1080 px width (padding here is only top
     * and bottom) and a 216 px cell give (1080 - 216) / 2 = 432. With no attached children the
     * offset stays 0 and the item lands at the left edge.
     */
    public void scrollToCenter(RecyclerView recyclerView, int position) {
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            return;
        }

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            View firstChildView = layoutManager.getChildAt(0);
            int offset = 0;

            if (firstChildView != null) {
                int itemWidth = firstChildView.getWidth();
                int recyclerViewWidth = recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight();
                offset = (recyclerViewWidth - itemWidth) / 2;
            }

            linearLayoutManager.scrollToPositionWithOffset(position, offset);
        }
    }

    private Context context;
    /**
     * Index into transitions of the selected item; starts at 0.
     */
    private int selectedIndex;

    /**
     * Order matters: context must be set before the VIP check and view setup, and the VIP state
     * before any data is filtered.
     */
    public TransitionSelectorView(Context context) {
        super(context);
        this.context = context;
        initVipState();
        initItemWidth();
        initViews();
        EventBus2.addListener(this);
    }

    /**
     * All remaining transitions in group order; list positions and range indices refer to this
     * list.
     */
    private List<TransitionUiInfo> transitions = new ArrayList<>();
    /**
     * Tab column to the inclusive index range of that column's group.
     */
    private Map<Integer, TransitionRange> tabRanges = new HashMap<>();


    /**
     * Groups are taken in ascending key order from the TreeMap; sizes 4 and 6 give ranges 0..3 for
     * column 0 and 4..9 for column 1, as each start is the running total of earlier sizes.
     */
    public void setTransitionData(TreeMap<Integer, List<TransitionUiInfo>> transitionMap, TransitionPage.Mode mode) {
        this.mode = mode;

        if (mode == TransitionPage.Mode.NORMAL) {
            recyclerView.setBackgroundColor(0xFF1F1F1F);
        } else {
            recyclerView.setBackgroundColor(0x00000000);
        }
        transitions.clear();
        tabRanges.clear();

        TreeMap<Integer, List<TransitionUiInfo>> filteredTransitionMap = filterVipTransitions(transitionMap);

        int column = 0;
        int totalTransitionNumber = 0;
        for (Map.Entry<Integer, List<TransitionUiInfo>> entry : filteredTransitionMap.entrySet()) {
            List<TransitionUiInfo> value = entry.getValue();

            transitions.addAll(value);

            int currentStartIndex = totalTransitionNumber;
            int currentEndIndex = currentStartIndex + value.size() - 1;
            TransitionRange range = new TransitionRange(currentStartIndex, currentEndIndex, column);
            tabRanges.put(column, range);

            totalTransitionNumber += value.size();
            column++;
        }

        adapter.notifyDataSetChanged();
        if (mode != TransitionPage.Mode.NORMAL) {
            // INVISIBLE rather than GONE keeps the bar's height, so the list does not shift up.
            tabBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Applies the speed to every item, then marks the item with the same mID as selected; if none
     * matches, index stays 0 and the first item is marked.
     */
    public void setSelectedTransitionType(TransitionDataInfo transitionUi) {
        setSpeedData(transitionUi.mTransitionSpeed);
        int index = 0;
        for (TransitionUiInfo animationUiInfo : transitions) {
            if (animationUiInfo.mID == transitionUi.mID) {
                index = transitions.indexOf(animationUiInfo);
                break;
            }
        }
        TransitionUiInfo transitionDataInfo = transitions.get(index);
        transitionDataInfo.mIsSelected = true;
        selectedIndex = index;
        adapter.notifyItemChanged(index);
    }

    /**
     * Writes the same speed into every transition in the list.
     */
    public void setSpeedData(int speed){
        for (int i = 0; i < transitions.size(); i++) {
            TransitionUiInfo transitionDataInfo = transitions.get(i);
            transitionDataInfo.mTransitionSpeed = speed;
        }
    }

    public void setTransitionTypeListCallback(TransitionTypeListener listener){
        this.transitionTypeListener = listener;
    }

    /**
     * Both indices are inclusive positions in the flattened list.
     */
    private static class TransitionRange {
        private int startIndex;
        private int endIndex;
        private int column;

        public TransitionRange(int startIndex, int endIndex, int column) {
            this.startIndex = startIndex;
            this.endIndex = endIndex;
            this.column = column;
        }
    }

    // Drops VIP-only transitions when VIP features are locked, and omits groups left empty
    private TreeMap<Integer, List<TransitionUiInfo>> filterVipTransitions(TreeMap<Integer, List<TransitionUiInfo>> transitionMap) {
        TreeMap<Integer, List<TransitionUiInfo>> filteredMap = new TreeMap<>();
        for (Map.Entry<Integer, List<TransitionUiInfo>> entry : transitionMap.entrySet()) {
            Integer key = entry.getKey();
            List<TransitionUiInfo> value = entry.getValue();
            List<TransitionUiInfo> filteredList = new ArrayList<>();
            // Removing from a copy while iterating the original avoids a
            // ConcurrentModificationException and leaves the caller's lists unchanged.
            filteredList.addAll(value);
            for (TransitionUiInfo transitionUiInfo : value) {
                if (transitionUiInfo.mVip && !isVipUnlocked){
                    filteredList.remove(transitionUiInfo);
                }
            }
            // Because empty groups get no entry, columns in setTransitionData count only the
            // groups that remain, and every range has at least one item.
            if (filteredList.size()>0){
                filteredMap.put(key, filteredList);
            }
        }
        return filteredMap;
    }

}
