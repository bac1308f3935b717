/*
 * Shows a single-choice list of (Integer, String) pairs, ticking at most one row whose text equals
 * mCheckItem. Binding resets the row's entry in a position-keyed SparseArray to false, then marks
 * it true on a text match and remembers that row's tick view and position. A click hides the
 * remembered tick, shows the clicked one and stores its text as the new choice; with allowCancel
 * set, a click on the checked row toggles it instead. The listener then gets the position and the
 * row's resulting checked state. setCheckItem does not refresh the view, so it only affects rows
 * bound afterwards.
 */
package com.elnenor.socialitylib.mineedit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenor.socialitylib.R;

import java.util.ArrayList;

/**
 *
 * 个人信息编辑页面，adapter，单选
 *
 */

public class EditCheckAdapter extends RecyclerView.Adapter<EditCheckAdapter.EditTradeViewHolder> {
    private Context mContext;
    private ArrayList<Pair<Integer, String>> mNameList;
    private boolean allowCancel;
    /**
     * Checked state per adapter position; bind writes it and clicks update it, so a position never
     * bound reads as null.
     */
    private SparseArray<Boolean> mCheckManager;
    private int mMaxChoice = 1;//最大选择的个数。目前只支持一个

    /**
     * Tick view of the row currently shown as checked, paired with mPosition; a new selection
     * hides it first so only one tick is visible.
     */
    private ImageView mIvCheckIcon;
    private int mPosition;
    /**
     * Chosen text, compared with each pair's second value on bind; clicks replace it, and
     * cancelling sets it to null.
     */
    private String mCheckItem;
    private OnItemClickListener mOnItemClickListener;

    public EditCheckAdapter(Context context, ArrayList<Pair<Integer, String>> nameList) {
        this.mContext = context;
        this.mNameList = nameList;
        mCheckManager = new SparseArray<>();
    }

    /**
     * When true, clicking the checked row again unticks it and clears the choice; when false such
     * a click only notifies the listener.
     */
    public void setAllowCancel(boolean allowCancel) {
        this.allowCancel = allowCancel;
    }

    public void setCheckItem(String checkItem) {
        mCheckItem = checkItem;
    }

    @Override
    public EditTradeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.itemview_multi, parent, false);
        EditTradeViewHolder holder = new EditTradeViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(EditTradeViewHolder holder, int position) {
        if (mNameList == null || mNameList.size() <= 0) return;

        // Every bind starts unchecked because recycled row views may still show another row's
        // tick.
        holder.mIvTickle.setVisibility(View.GONE);
        mCheckManager.put(position, false);

        // Example: with mCheckItem "B" and items A, B, C, only position 1 matches, so its tick
        // shows and it becomes the remembered row.
        if (!TextUtils.isEmpty(mCheckItem) && mCheckItem.equals(mNameList.get(position).second)) {
            holder.mIvTickle.setVisibility(View.VISIBLE);
            mIvCheckIcon = holder.mIvTickle;
            mPosition = position;
            mCheckManager.put(position, true);
        }

        holder.mTvName.setText(mNameList.get(position).second);
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A null entry means the position was never marked and counts as unchecked.
                Boolean isCheck = mCheckManager.get(position);
                if (isCheck == null || !isCheck) {
                    //显示之前先隐藏
                    if (mIvCheckIcon != null) {
                        // mPosition says which map entry belonged to the old tick, so that entry
                        // is reset with it.
                        mIvCheckIcon.setVisibility(View.GONE);
                        mCheckManager.put(mPosition, false);
                        mIvCheckIcon = null;
                    }

                    holder.mIvTickle.setVisibility(View.VISIBLE);
                    mCheckManager.put(position, true);
                    mIvCheckIcon = holder.mIvTickle;
                    mPosition = position;
                    mCheckItem = mNameList.get(position).second;
                } else {
                    // Clicking an already-checked row changes nothing unless allowCancel is set.
                    if (allowCancel) {
                        //反选之前先判断当前icon是否是隐藏
                        if (holder.mIvTickle.getVisibility() == View.VISIBLE) {
                            holder.mIvTickle.setVisibility(View.GONE);
                            mIvCheckIcon = null;
                            mCheckManager.put(position, false);
                            mCheckItem = null;
                        } else {
                            // The map says checked while the tick is hidden; the tick is shown
                            // again and the row re-registered as the selection.
                            holder.mIvTickle.setVisibility(View.VISIBLE);
                            mIvCheckIcon = holder.mIvTickle;
                            mPosition = position;
                            mCheckManager.put(position, true);
                        }


                    }

                }
                if (mOnItemClickListener != null) {
                    // The value is non-null here because bind always stored one for this position
                    // before the listener was attached.
                    mOnItemClickListener.OnItemClick(v, position, mCheckManager.get(position));
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return mNameList == null ? 0 : mNameList.size();
    }

    public class EditTradeViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvTickle;
        TextView mTvName;
        View view;

        EditTradeViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            mTvName = (TextView) itemView.findViewById(R.id.itemName);
            mIvTickle = (ImageView) itemView.findViewById(R.id.ivTickle);
        }
    }

    public interface OnItemClickListener {
        void OnItemClick(View view, int noe, boolean check);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
