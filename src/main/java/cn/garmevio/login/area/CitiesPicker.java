/*
 * Drives a drill-down picker over a tree of Area nodes, with one full-size ListView per level
 * stacked in the frame and one shown at a time. setData must run first: it creates itemMap and
 * fills level 0 with the root areas. A tap marks that row selected. If the area has children,
 * their items are stored under the next level and enterNextLevel slides to that list; otherwise
 * the area's id goes to the listener. handleBack reverses one step with backLevel. The level
 * counter, itemMap, listViews and areas are shared by the adapter, the click handler and the
 * level-change methods.
 */
package cn.garmevio.login.area;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import cn.garmevio.login.area.AreaData.Area;
import cn.garmevio.tianutils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class CitiesPicker extends FrameLayout{

    /**
     * One row's state: id and data come from an Area, and selected drives the check icon.
     */
    public class Item{
        boolean selected = false;
        long id;
        Object data;
    }

    public class ItemAdapter extends BaseAdapter{
        protected ArrayList<Item> items;
        public void setItems(ArrayList<Item> items){
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list shows zero rows instead of failing.
            if(items != null){
                return items.size();
            }else{
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            if(items != null){
                return items.get(position);
            }else{
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            // Returns the position, not Item.id; the click handler works only with positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused when the ListView supplies one, so every call resets text, arrow and
            // check.
            if(convertView == null){
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.scale(90));
                ChooseItem view = new ChooseItem(getContext());
                view.setLayoutParams(lp);
                view.setDividerVisible(true);
                convertView = view;
            }

            Object data = items.get(position).data;
            ((ChooseItem)convertView).setText(((AreaData.AreaInfo)data).name);
            Area Area = AreaData.findArea(areas, items.get(position).id);
            // The row's id is looked up with AreaData.findArea over the root areas. A found area
            // with no children hides the arrow; a null result keeps it. This runs before
            // setChecked, which depends on arrowVisible.
            if(Area != null && (Area.children == null || Area.children.length == 0)){
                ((ChooseItem) convertView).setArrowVisible(false);
            }else{
                ((ChooseItem) convertView).setArrowVisible(true);
            }
            ((ChooseItem)convertView).setChecked(items.get(position).selected);
            return convertView;
        }
    }

    protected HashMap<Integer, ArrayList<Item>> itemMap;
    protected int level = 0;
    /**
     * Three list views are built, so level runs from 0 to 2.
     */
    protected int levelCount = 3;
    protected ArrayList<ListView> listViews;
    protected Area[] areas;
    protected OnCitySelectListener listener;
    protected AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Area result = null;
            // Exactly the tapped position becomes selected and every other item at this level is
            // cleared. notifyDataSetChanged then redraws the rows, while the tapped row is checked
            // at once.
            if(itemMap.get(level) != null){
                int count = itemMap.get(level).size();
                ArrayList<Item> items = itemMap.get(level);
                for(int i = 0; i < count; i++){
                    Item item = items.get(i);
                    if(item != null){
                        if(i == position){
                            item.selected = true;
                            result = (Area) item.data;
                            ((ChooseItem)view).setChecked(true);
                        }else{
                            item.selected = false;
                        }
                    }
                }
                ((ItemAdapter)(listViews.get(level)).getAdapter()).notifyDataSetChanged();
            }

            switch (level){
                case 0:
                    if(result.children != null && result.children.length > 0){ //进入下一级
                        itemMap.put(level + 1, buildItems(result.children));
                        enterNextLevel(true);
                    }else{ //无下一级
                        if(listener != null){
                            listener.onSelect(result.id);
                        }
                    }
                    break;
                case 1:
                    if(result.children != null && result.children.length > 0){
                        itemMap.put(level + 1, buildItems(result.children));
                        enterNextLevel(true);
                    }else{
                        if(listener != null){
                            listener.onSelect(result.id);
                        }
                    }
                    break;
                // Level 2 is the last list, so it always reports and never drills further.
                case 2:
                    if(listener != null){
                        listener.onSelect(result.id);
                    }
                    break;
            }
        }
    };

    public CitiesPicker(Context context, OnCitySelectListener listener){
        this(context, null, listener);
    }

    public CitiesPicker(Context context, AttributeSet attrs, OnCitySelectListener listener){
        super(context, attrs);
        initListViews();
        this.listener = listener;
    }

    public ArrayList<Item> buildItems(Area[] Areas){
        ArrayList<Item> items = new ArrayList<Item>();
        // A null array gives an empty list. Each Item copies its area's id and keeps the area
        // itself as data.
        if(Areas != null){
            for(AreaData.AreaInfo Area : Areas){
                Item item = new Item();
                item.id = Area.id;
                item.data = Area;
                item.selected = false;
                items.add(item);
            }
        }
        return items;
    }

    protected void initListViews(){
        listViews = new ArrayList<ListView>();
        for(int i = 0; i < levelCount; i++){
            ListView listView = new ListView(getContext());
            // All lists start hidden; setData shows the first and the slide methods switch between
            // them.
            listView.setVisibility(GONE);
            listView.setOnItemClickListener(itemClickListener);
            listView.setDividerHeight(0);
            listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            addView(listView);
            listViews.add(listView);
        }
    }

    protected void slideIn(View view, boolean in){
        if(view == null){
            return;
        }

        int currentLeft = 0;
        int newLeft = 0;
        if(in){
            // Offsets are fractions of the view's own width. Coming in slides from 1 (one width to
            // the right) to 0; going out slides from 0 to -1, over 350 ms.
            currentLeft = 1;
            newLeft = 0;
            view.setVisibility(VISIBLE);
        }else{
            currentLeft = 0;
            newLeft = -1;
            view.setVisibility(GONE);
        }

        AnimationSet set = new AnimationSet(true);

        TranslateAnimation tranAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, currentLeft,
                Animation.RELATIVE_TO_SELF, newLeft,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        tranAnim.setDuration(350);
        set.addAnimation(tranAnim);

        view.startAnimation(set);
    }

    public void enterNextLevel(boolean anim){
        // Post-increment: at level 0, lastView is list 0, level becomes 1 and currentView is list
        // 1. itemMap must already hold the new level, and the click handler calls this only from
        // levels 0 and 1.
        ListView lastView = listViews.get(level++);
        ListView currentView = listViews.get(level);

        ItemAdapter adapter = new ItemAdapter();
        adapter.setItems(itemMap.get(level));
        adapter.notifyDataSetChanged();
        currentView.setAdapter(adapter);

        slideIn(lastView, false);
        slideIn(currentView, true);
    }

    protected void slideBack(View view, boolean in){
        if(view == null){
            return;
        }

        // Cancels any slide still running on this view before starting the reverse one.
        view.clearAnimation();

        int currentLeft = 0;
        int newLeft = 0;
        if(in){
            // The mirror of slideIn: the returning view enters from -1 to 0 and the departing one
            // leaves from 0 to 1.
            currentLeft = -1;
            newLeft = 0;
            view.setVisibility(VISIBLE);
        }else{
            currentLeft = 0;
            newLeft = 1;
            view.setVisibility(GONE);
        }

        AnimationSet set = new AnimationSet(true);

        TranslateAnimation tranAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, currentLeft,
                Animation.RELATIVE_TO_SELF, newLeft,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        tranAnim.setDuration(350);

        set.addAnimation(tranAnim);

        view.startAnimation(set);
    }

    public void backLevel(boolean anim){
        // Post-decrement, like enterNextLevel: at level 1, list 1 slides out and list 0 slides
        // back in. The items for the level returned to stay in itemMap, so their selection marks
        // remain.
        ListView lastView = listViews.get(level--);
        ListView currentView = listViews.get(level);
        slideBack(lastView, false);
        slideBack(currentView, true);
    }

    public void setData(Area[] Areas){
        // A new map discards any deeper levels built from the previous data.
        this.itemMap = new HashMap<Integer, ArrayList<Item>>();

        ArrayList<Item> items = buildItems(Areas);
        this.areas = Areas;
        this.itemMap.put(0, items);

        // The root items go into the list of the current level, and that list is made visible.
        if(itemMap.get(level) != null){
            listViews.get(level).setVisibility(VISIBLE);
            ItemAdapter adapter = new ItemAdapter();
            adapter.setItems(itemMap.get(level));
            adapter.notifyDataSetChanged();
            listViews.get(level).setAdapter(adapter);
        }
    }

    public boolean isRoot(){
        return level == 0;
    }

    /**
     * Returns false at the root, so the caller can handle back itself; otherwise it steps up one
     * level and returns true.
     */
    public boolean handleBack(){
        if(isRoot()){
            return false;
        }
        backLevel(true);
        return true;
    }

    public interface OnCitySelectListener{
        /**
         * Receives the id of the chosen area, either a leaf at any level or any area at level 2.
         */
        void onSelect(long result);
    }
}
