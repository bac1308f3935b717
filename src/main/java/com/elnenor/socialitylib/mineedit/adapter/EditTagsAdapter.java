/*
 * Lists tag categories, each row showing a category name and a FlowLayout of tag chips followed by
 * a customize chip. Chosen tags come from mCheckList, indexed by the same adapter position as
 * mTagsList, while mRecord maps each category's numeric cat_id to the names chosen in it. Binding
 * rebuilds the chips and colours chosen ones with the category's background colour. A chip click
 * toggles the tag in both the record and that category's sub_tag_list in mCheckList, capped at
 * MAX_CHECK per category, then notifies the tag listener. The customize chip forwards to its
 * listener only while the category is below the cap.
 */
package com.elnenor.socialitylib.mineedit.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.bean.mine.MineCatInfo;
import com.elnenor.socialitylib.bean.mine.MineTagInfo;
import com.elnenor.socialitylib.ui.widget.FlowLayout;
import com.elnenor.socialitylib.util.ToastUtils;
import com.elnenor.socialitylib.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息编辑页面，搭讪标准适配器
 *
 */

public class EditTagsAdapter extends RecyclerView.Adapter<EditTagsAdapter.EditTagsViewHolder> {

    private Context mContext;
    /**
     * Chosen tag names per category, keyed by Integer.parseInt(cat_id), so a non-numeric cat_id
     * throws NumberFormatException; the lists are kept across binds so clicked selections survive
     * recycling.
     */
    private SparseArray<ArrayList> mRecord = new SparseArray<>();
    private ArrayList<MineCatInfo> mTagsList;
    /**
     * addNormalTag reads this at the row's position, so it needs an entry for each category
     * position; its MineCatInfo objects are the caller's, so click edits to sub_tag_list reach
     * those objects.
     */
    private ArrayList<MineCatInfo> mCheckList;
    /**
     * Cap on chosen tags per category, tested against the size of that category's record.
     */
    private final int MAX_CHECK = 10;
    private OnItemCustomizeClickListener mCustomizeClickListener;
    private OnTagClickListener mOnTagClickListener;

    public EditTagsAdapter(Context context, ArrayList<MineCatInfo> tags) {
        this.mContext = context;
        this.mTagsList = tags;
        mCheckList = new ArrayList<>();
    }

    @NonNull
    @Override
    public EditTagsAdapter.EditTagsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.itemview_edit_tags, parent, false);
        EditTagsViewHolder holder = new EditTagsViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull EditTagsViewHolder holder, int position) {
        // A null category returns before setData, leaving whatever the recycled row showed before.
        if (mTagsList == null || mTagsList.get(position) == null) return;
        holder.setData(mTagsList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mTagsList == null ? 0 : mTagsList.size();
    }

    public void setCheckList(List<MineCatInfo> mCheckList) {
        // Replaces the contents rather than the reference, so the adapter keeps its own list
        // object.
        this.mCheckList.clear();
        this.mCheckList.addAll(mCheckList);
    }

    public class EditTagsViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvCatName;
        private FlowLayout mTagsFlowLayout;
        private ViewGroup.MarginLayoutParams mP;
        private View view;

        EditTagsViewHolder(View view) {
            super(view);
            this.view = view;
            mTvCatName = (TextView) view.findViewById(R.id.catName);
            mTagsFlowLayout = (FlowLayout) view.findViewById(R.id.tagsFlowLayout);
        }

        public void setData(final MineCatInfo tagDetail, final int position) {
            final ArrayList<MineTagInfo> tagList = tagDetail.sub_tag_list;
            mTvCatName.setText(tagDetail.cat_name);

            final ArrayList checkRecord;
            // The first bind of a category creates and stores an empty record; later binds reuse
            // it, so names chosen by clicks persist.
            if (mRecord.get(Integer.parseInt(tagDetail.cat_id)) == null) {
                checkRecord = new ArrayList<>();
                mRecord.put(Integer.parseInt(tagDetail.cat_id), checkRecord);
            } else {
                checkRecord = mRecord.get(Integer.parseInt(tagDetail.cat_id));
            }


            // Chips are rebuilt on each bind because the holder may have shown another category.
            mTagsFlowLayout.removeAllViews();
            if (tagList == null || tagList.size() < 0) return;
            // One MarginLayoutParams is shared by every chip in the row; margins are set before
            // each normal chip, so the customize chip keeps the last values, or zero when the tag
            // list is empty.
            mP = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Runs one past the last index: 0 to size-1 add normal chips and index size adds the
            // customize chip, so three tags give four chips with customize last.
            for (int i = 0; i <= tagList.size(); i++) {
                if (i != tagList.size()) {
                    mP.rightMargin = Utils.getRealPixel2(30);
                    mP.topMargin = Utils.getRealPixel2(30);
                    addNormalTag(tagDetail, position, checkRecord, i);
                } else {
                    //自定义
                    addCustomizeTag(tagDetail, position, checkRecord);
                }
            }
        }

        /**
         * 添加自定义标签
         *
         * @param tagDetail
         * @param position
         * @param checkRecord
         */
        private void addCustomizeTag(final MineCatInfo tagDetail, final int position, final ArrayList checkRecord) {
            //自定义TextView容器
            final LinearLayout tagContainer = new LinearLayout(mContext);
            tagContainer.setPadding(Utils.getRealPixel2(20), 0, Utils.getRealPixel2(20), 0);
            tagContainer.setBackgroundResource(R.drawable.mine_tag_bg);
            Utils.viewBgAddColor(tagContainer, 0xFFF6F6F6);
            tagContainer.setGravity(Gravity.CENTER);

            ImageView iv = new ImageView(mContext);
            iv.setBackgroundResource(R.drawable.mine_edit_tag_customize_bg);
            // background_color must be a string Color.parseColor accepts, such as "#RRGGBB", or it
            // throws IllegalArgumentException.
            Utils.addViewColorState(iv, Color.parseColor(tagDetail.background_color));
            iv.setImageResource(R.drawable.mine_edit_tag_customize_icon);
            LinearLayout.LayoutParams lpIV = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lpIV.rightMargin = Utils.getRealPixel2(10);
            tagContainer.addView(iv, lpIV);

            //自定义提示
            TextView textView = new TextView(mContext);
            textView.setId(R.id.mine_edit_tag_customize);
            textView.setMaxLines(1);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setText(R.string.mine_customize);
            textView.setTextColor(Color.parseColor(tagDetail.background_color));
            tagContainer.addView(textView);

            mTagsFlowLayout.addView(tagContainer, mP);

            tagContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Customize is offered only while the category has fewer than MAX_CHECK chosen
                    // names; at 10 a toast shows the cap instead.
                    if (checkRecord.size() < MAX_CHECK) {
                        if (mCustomizeClickListener != null) {
                            mCustomizeClickListener.OnClick(tagContainer, position, tagDetail.cat_id);
                        }

                    } else {
                        ToastUtils.showToast(mContext, String.format(mContext.getString(R.string.mine_edit_tags), MAX_CHECK), 0);
                    }
                }
            });
        }

        private void addNormalTag(final MineCatInfo tagDetail, final int position, final ArrayList checkRecord, final int index) {
            final ArrayList<MineTagInfo> tagList = tagDetail.sub_tag_list;
            final RelativeLayout layout = new RelativeLayout(mContext);
            layout.setBackgroundResource(R.drawable.mine_tag_bg);
            // mutate() gives this chip its own drawable state, so changing its colour does not
            // recolour other views that use the same background resource.
            final GradientDrawable drawable = (GradientDrawable) layout.getBackground().mutate();
            layout.setGravity(Gravity.CENTER);
            mTagsFlowLayout.addView(layout, mP);

            final TextView textView = new TextView(mContext);
            textView.setMaxLines(1);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setText(tagList.get(index).tag_name);
            layout.addView(textView);


            // Seeds the record from mCheckList: if this tag's name is among the category's chosen
            // tags it is added to checkRecord, and a name already present is not added again.
            for (int i = 0; i < mCheckList.get(position).sub_tag_list.size(); i++) {
                MineTagInfo detail = mCheckList.get(position).sub_tag_list.get(i);
                if (tagList.get(index).tag_name.equals(detail.tag_name)) {
                    if (!checkRecord.contains(detail.tag_name)) {
                        checkRecord.add(detail.tag_name);
                    }
                    break;
                }
            }
            // Chosen chips take the category colour with white text; the others get a light grey
            // background and dark text.
            if (checkRecord.contains(tagList.get(index).tag_name)) {
                drawable.setColor(Color.parseColor(tagDetail.background_color));
                textView.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                drawable.setColor(Color.parseColor("#f6f6f6"));
                textView.setTextColor(Color.parseColor("#404040"));
            }
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read before any change, so the cap test compares the count without this
                    // click.
                    int curSelectSize = checkRecord.size();
                    MineTagInfo tagInfo = tagList.get(index);
                    boolean isContain = checkRecord.contains(tagList.get(index).tag_name);
                    // Deselect: the name leaves the record, and the first entry with that name is
                    // removed from the category's sub_tag_list in mCheckList.
                    if (isContain) {
                        checkRecord.remove(tagList.get(index).tag_name);
                        drawable.setColor(Color.parseColor("#f6f6f6"));
                        textView.setTextColor(Color.parseColor("#404040"));
                        MineCatInfo detail = mCheckList.get(position);
                        for (int i = 0; i < detail.sub_tag_list.size(); i++) {
                            if (tagList.get(index).tag_name.equals(mCheckList.get(position).sub_tag_list.get(i).tag_name)) {
                                mCheckList.get(position).sub_tag_list.remove(i);
                                break;
                            }
                        }
                    } else {
                        // Example: with 9 chosen a click adds the tenth; with 10 chosen the toast
                        // appears and nothing changes.
                        if (curSelectSize < MAX_CHECK) {
                            checkRecord.add(tagList.get(index).tag_name);
                            drawable.setColor(Color.parseColor(tagDetail.background_color));
                            textView.setTextColor(mContext.getResources().getColor(R.color.white));
                            mCheckList.get(position).sub_tag_list.add(tagInfo);

                        } else {
                            ToastUtils.showToast(mContext, String.format(mContext.getString(R.string.mine_edit_tags), MAX_CHECK), 0);
                        }
                    }
                    // Puts back the same list object the map already holds for this cat_id.
                    mRecord.put(Integer.parseInt(tagDetail.cat_id), checkRecord);

                    if (mOnTagClickListener != null) {
                        //是否选中
                        boolean isSelect = checkRecord.contains(tagList.get(index).tag_name);
                        mOnTagClickListener.onTagClick(tagList.get(index), position, isSelect);
                    }

                }
            });

        }
    }

    public interface OnItemCustomizeClickListener {
        void OnClick(View view, int position, String catId);
    }


    public interface OnTagClickListener {
        void onTagClick(MineTagInfo info, int catPos, boolean selected);
    }

    public void setOnItemCustomizeClickListener(OnItemCustomizeClickListener listener) {
        this.mCustomizeClickListener = listener;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.mOnTagClickListener = listener;
    }

    /**
     * Clears only the context; the tag lists, chosen list and record stay held.
     */
    public void release() {
        mContext = null;
    }

}
