package com.elnenor.datingwalletlib.accountbill.customview.refresh;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter of a JaneRecyclerView list.
 */
public abstract class JaneRecycleAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
}
