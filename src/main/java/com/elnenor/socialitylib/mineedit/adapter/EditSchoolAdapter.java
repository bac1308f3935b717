/*
 * Shows a single-choice list of school names in which the row equal to mCheckSchool shows a tick.
 * Bind sets each row's tick from that comparison and remembers the ticked row's icon. A click
 * hides the remembered icon, toggles the clicked row's icon, records that row's name as
 * mCheckSchool and passes the position to the listener. mCheckSchool starts null, so no row is
 * ticked until the first click.
 */
package com.elnenor.socialitylib.mineedit.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenor.socialitylib.R;

import java.util.ArrayList;
import java.util.List;

public class EditSchoolAdapter extends RecyclerView.Adapter<EditSchoolAdapter.EditSchoolViewHolder> {
    private Context mContext;
    private List<String> mSchoolList;
    /**
     * Chosen school name; stays null until a row is clicked.
     */
    private String mCheckSchool;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Icon of the row last ticked, hidden before another row's icon is shown so that at most one
     * appears.
     */
    private ImageView mIvTickle;


    public EditSchoolAdapter(Context context, ArrayList<String> schoolList) {
        this.mContext = context;
        this.mSchoolList = schoolList;
    }

    public void setData(List<String> schoolList) {
        mSchoolList = schoolList;
    }

    @NonNull
    @Override
    public EditSchoolViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.itemview_edit_school, parent, false);
        EditSchoolViewHolder holder = new EditSchoolViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull EditSchoolViewHolder holder, int position) {
        if (mSchoolList == null || mSchoolList.size() <= 0) return;

        final String school = mSchoolList.get(position);
        holder.mTvSchoolName.setText(school);
        // Every bind shows the tick only on the row matching mCheckSchool.
        boolean checked = mCheckSchool != null && mCheckSchool.equals(school);
        holder.mIvTickle.setVisibility(checked ? View.VISIBLE : View.GONE);
        if (checked) {
            mIvTickle = holder.mIvTickle;
        }
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIvTickle != null) {
                    mIvTickle.setVisibility(View.GONE);
                }

                // When the clicked row is the remembered one, the step above has just hidden its
                // icon, so this shows it again and a repeat click keeps the row ticked.
                holder.mIvTickle.setVisibility(holder.mIvTickle.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
                mIvTickle = holder.mIvTickle;
                // Updated even on a repeat click, so the next bind ticks this name.
                mCheckSchool = mSchoolList.get(position);
                holder.mCheckItem = school;

                // Only the position is passed; the school name is not sent.
                mOnItemClickListener.OnItemClick(v, position);

            }
        });

    }

    @Override
    public int getItemCount() {
        return mSchoolList == null ? 0 : mSchoolList.size();
    }

    public class EditSchoolViewHolder extends RecyclerView.ViewHolder {
        TextView mTvSchoolName;

        /**
         * Name this holder's row had when last clicked; only the click handler writes it.
         */
        String mCheckItem = null;
        ImageView mIvTickle;
        View view;

        public EditSchoolViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            mTvSchoolName = (TextView) itemView.findViewById(R.id.tvSchoolName);
            mIvTickle = (ImageView) itemView.findViewById(R.id.ivTickle);
        }

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
