/*
 * Shows a multi-choice list of (Integer, String) pairs whose chosen texts are kept as strings in
 * mCheckList, with at most mMax ticked (3 by default). On bind a row is ticked when its text is in
 * mCheckList, and mCheckCount is reset to that list's size. Clicking an unticked row adds its text
 * if the count is below mMax, otherwise a toast shows the limit; clicking a ticked row removes its
 * text. The listener gets the position and new checked state. setData and setCheckItem do not
 * refresh the view, and release drops all held state and references.
 */
package com.elnenor.socialitylib.mineedit.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.util.ToastUtils;

import java.util.ArrayList;

/**
 * 个人信息编辑页面，adapter，可多选
 */

public class EditMultiCheckAdapter extends RecyclerView.Adapter<EditMultiCheckAdapter.EditMultiViewHolder> {
    private Context mContext;
    private ArrayList<Pair<Integer, String>> mNameList;
    private SparseArray<Boolean> mCheckManager;
    private ArrayList<String> mCheckList;
    private OnItemClickListener mListener;
    /**
     * Count of chosen items compared with mMax; every bind resets it from mCheckList.size() and
     * clicks raise or lower it.
     */
    private int mCheckCount;
    private int mMax = 3;//最大可以选择的个数

    public EditMultiCheckAdapter(Context context) {
        this.mContext = context;
        mCheckManager = new SparseArray<>();
        mCheckList = new ArrayList<>();

    }

    public void setData(ArrayList<Pair<Integer, String>> nameList) {
        mNameList = nameList;

    }

    /**
     * 设置已经选择的item
     *
     * @param checkList
     */
    public void setCheckItem(ArrayList<String> checkList) {
        // Appends to what is already there, so repeated calls accumulate; a duplicate string
        // raises the size and counts twice toward mMax.
        mCheckList.addAll(checkList);
    }

    public void setCheckItem(String checkItem) {
        // Puts the item first and marks position 0 in the map; the next bind recomputes every
        // position from the text match anyway.
        mCheckList.add(0, checkItem);
        mCheckManager.put(0, true);
    }

    /**
     * 设置最大可以选择的个数
     *
     * @param max
     */
    public void setMax(int max) {
        this.mMax = max;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @NonNull
    @Override
    public EditMultiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.itemview_multi, parent, false);
        EditMultiViewHolder holder = new EditMultiViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull EditMultiViewHolder holder, int position) {
        if (mNameList == null || mNameList.size() <= 0) return;

        holder.mItemName.setText(mNameList.get(position).second);
        holder.mIvTickle.setVisibility(View.GONE);
        // Reset before matching because views are recycled and may still show another row's tick.
        mCheckManager.put(position, false);
        // Example: with mCheckList ["a", "c"] and rows a, b, c, positions 0 and 2 are ticked.
        for (String s : mCheckList) {
            if (s.equals(mNameList.get(position).second)) {
                holder.mIvTickle.setVisibility(View.VISIBLE);
                mCheckManager.put(position, true);
                break;
            }
        }
        // Example: two chosen with mMax 3 gives a count of 2, so one more click can add a tick and
        // a fourth is refused with the toast.
        mCheckCount = mCheckList.size();
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean isCheck = mCheckManager.get(position);
                if (isCheck == null || !isCheck) {
                    if (mCheckCount >= mMax) {
                        // The limit text is built by formatting the mine_edit_tags string with
                        // mMax.
                        ToastUtils.showToast(mContext, String.format(mContext.getString(R.string.mine_edit_tags), mMax), 0, 0);
                        return;
                    }
                    mCheckCount++;
                    holder.mIvTickle.setVisibility(View.VISIBLE);
                    mCheckManager.put(position, true);
                    mCheckList.add(mNameList.get(position).second);
                } else {

                    holder.mIvTickle.setVisibility(View.GONE);
                    mCheckManager.put(position, false);
                    mCheckCount--;
                    // ArrayList.remove(Object) drops only the first equal string.
                    mCheckList.remove(mNameList.get(position).second);
                }

                if (mListener != null) {
                    mListener.OnItemClick(v, position, mCheckManager.get(position));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mNameList == null ? 0 : mNameList.size();
    }

    /**
     * Nulls the context, map, chosen list and data; getItemCount then reports zero rows.
     */
    public void release() {
        mContext = null;
        mCheckManager = null;
        mCheckList = null;
        mNameList = null;
    }


    class EditMultiViewHolder extends RecyclerView.ViewHolder {
        TextView mItemName;
        View view;
        ImageView mIvTickle;

        EditMultiViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            mItemName = (TextView) itemView.findViewById(R.id.itemName);
            mIvTickle = (ImageView) itemView.findViewById(R.id.ivTickle);
        }
    }

    public interface OnItemClickListener {
        void OnItemClick(View view, int pos, boolean check);
    }
}
