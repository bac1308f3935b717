/*
 * Adapter for plan cards; each card is bound by PlanViewHolder from a CreationData.CreationBean,
 * and a tap sends the bean's link_url to a LinkClickListener.
 */
package com.velrivex.common.creationpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.LayoutRes;

import com.velrivex.common.bean.creation.CreationData;
import com.velrivex.common.creationpage.util.LinkClickListener;

import java.util.List;

public class PlanAdapter extends RecyclerView.Adapter<PlanViewHolder> {
	private Context context;
	private List<CreationData.CreationBean> plans;
	private LinkClickListener linkListener;

	@Override
	public void onBindViewHolder(@NonNull PlanViewHolder holder, int position) {
		// When plans is null nothing is bound, so the rows reported by getItemCount keep the item
		// layout's default look.
		if (plans != null) {
			CreationData.CreationBean bean = plans.get(position);
			holder.bind(bean);
			// The listener is replaced on every bind, so a row always reports the bean at its
			// current position.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (linkListener != null) {
						linkListener.onLinkClick(bean.link_url);
					}
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		// A null list still reports two rows, which onBindViewHolder leaves unbound.
		return plans != null ? plans.size() : 2;
	}

	@NonNull
	@Override
	public PlanViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View rootView = LayoutInflater.from(context).inflate(LayoutRes.creation_plan_item, null);
		return new PlanViewHolder(rootView);
	}
}
