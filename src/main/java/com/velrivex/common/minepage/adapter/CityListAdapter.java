/*
 * Shows CityInfo entries as rows, each with a name and an arrow that appears only when the entry
 * has a non-empty child list. A tap on a row tells the optional OnCityClickListener the position,
 * the entry and whether it has children. The same child test drives both the arrow and the flag,
 * so a row with an arrow always reports true. The list is kept by reference and read again at
 * click time.
 */
package com.velrivex.common.minepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.velrivex.common.bean.mine.CityInfo;

import java.util.ArrayList;

public class CityListAdapter extends RecyclerView.Adapter
{
    private Context context;
    /**
     * A null list gives zero rows; the list is not copied.
     */
    private ArrayList<CityInfo> cities;
    private OnCityClickListener cityClickListener;
    public CityListAdapter(Context context, ArrayList<CityInfo> cities)
    {
        this.context = context;
        this.cities = cities;
    }

    public void setOnCityClickListener(OnCityClickListener cityClickListener)
    {
        this.cityClickListener = cityClickListener;
    }

    @Override
    public int getItemCount()
    {
        return null == cities ? 0 : cities.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder listHolder, int position)
    {
        // onCreateViewHolder only ever returns CityViewHolder, so this test passes for every row
        // it creates.
        if (listHolder instanceof CityViewHolder)
        {
            CityViewHolder viewHolder = (CityViewHolder)listHolder;
            viewHolder.bind(cities.get(position));
            viewHolder.rowView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (null != cityClickListener)
                    {
                        // The third argument is true when child is non-null and non-empty; an
                        // entry with three children gives true, while a null or empty child list
                        // gives false.
                        cityClickListener.onCityClick(position
                                ,cities.get(position),cities.get(position).child != null && cities.get(position).child.size() > 0);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(context).inflate(LayoutRes.itemview_city, parent, false);
        return new CityViewHolder(view);
    }

    public interface OnCityClickListener
    {
        /**
         * The boolean repeats the arrow test from bind for the tapped entry.
         */
        void onCityClick(int position,CityInfo cityInfo,boolean last);
    }

    class CityViewHolder extends RecyclerView.ViewHolder
    {
        View rowView;
        TextView nameView;
        ImageView arrowView;

        CityViewHolder(View view)
        {
            super(view);
            rowView = view;
            nameView = (TextView)view.findViewById(ViewIds.tvName);
            arrowView = (ImageView)view.findViewById(ViewIds.ivArrow);
        }

        public void bind(CityInfo cityInfo)
        {
            this.nameView.setText(cityInfo.location_name);
            // GONE rather than INVISIBLE, so a row without children takes no space for the arrow.
            this.arrowView.setVisibility(cityInfo.child != null && cityInfo.child.size() > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
