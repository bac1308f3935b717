/*
 * A RecyclerView that wraps the caller's adapter in a private SwipeAdapter: each row's holder from
 * the caller is placed inside a SwipeItemView, and on every bind the menu creator fills fresh
 * menus for that position. getAdapter hands back the caller's adapter while the framework works
 * with the wrapper. The wrapper repeats the caller's change notifications through a data observer,
 * registered while the list is attached to a window and dropped on detach or when the adapter is
 * replaced.
 */
package com.elnenor.beautymall.views.swiprecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 条目可侧滑出菜单的 RecyclerView：每个条目放进一个 SwipeItemView，菜单由 SwipeMenuCreator 按位置创建，
 * 点菜单按钮回调 SwipeMenuItemClickListener。getAdapter() 返回调用方设置的原 Adapter。
 */
public class SwipeMenuRecyclerView extends RecyclerView {

    /**
     * In the code here, taps pass RIGHT_DIRECTION as the direction argument.
     */
    public static final int LEFT_DIRECTION = 1;
    public static final int RIGHT_DIRECTION = -1;

    private SwipeMenuCreator menuCreator;
    private SwipeMenuItemClickListener menuItemClickListener;
    /**
     * The caller's adapter, kept so getAdapter can return it instead of the wrapper.
     */
    private Adapter originAdapter;

    public SwipeMenuRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public SwipeMenuRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        menuCreator = creator;
    }

    public void setSwipeMenuItemClickListener(SwipeMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    /** 收起所有打开的菜单 */
    public void closeOpenedMenu() {
        // Only rows currently laid out as children are closed; rows reached later through setMenu
        // start closed anyway.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof SwipeItemView) {
                ((SwipeItemView) getChildAt(i)).smoothCloseMenu();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Observing resumes on attach with a full refresh, since changes made while detached were
        // not forwarded.
        observeOrigin(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        observeOrigin(false);
    }

    private void observeOrigin(boolean on) {
        // super.getAdapter is needed because the override returns the caller's adapter, not the
        // wrapper.
        Adapter current = super.getAdapter();
        if (current instanceof SwipeAdapter) {
            ((SwipeAdapter) current).setObserving(on);
        }
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // The old wrapper stops observing before it is replaced, so it no longer repeats the
        // caller's changes.
        observeOrigin(false);
        originAdapter = adapter;
        // Passing null clears the list without creating a wrapper.
        super.setAdapter(adapter == null ? null : new SwipeAdapter(adapter));
    }

    @Nullable
    @Override
    public Adapter getAdapter() {
        return originAdapter;
    }

    private final class SwipeAdapter extends Adapter<ViewHolder> {
        private final Adapter<ViewHolder> origin;
        private boolean observing;
        /**
         * Each change is repeated with the same positions, since the wrapper maps items one to
         * one.
         */
        private final AdapterDataObserver observer = new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    // A move is reported as a full change rather than a move.
                    notifyDataSetChanged();
                }
            };

        @SuppressWarnings("unchecked")
        SwipeAdapter(Adapter adapter) {
            origin = adapter;
            setObserving(true);
        }

        void setObserving(boolean on) {
            // The guard keeps registration one to one; registering the same observer twice, or
            // removing one not registered, makes the observable throw IllegalStateException.
            if (on == observing) {
                return;
            }
            observing = on;
            if (on) {
                origin.registerAdapterDataObserver(observer);
                // After registering, a full refresh makes up for any changes that happened while
                // unregistered.
                notifyDataSetChanged();
            } else {
                origin.unregisterAdapterDataObserver(observer);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Type and count pass straight through, so positions in the wrapper equal positions in
            // the caller's adapter.
            return origin.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            return origin.getItemCount();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The caller's holder is created as usual; its itemView becomes the swipe row's
            // content, and SwipeHolder keeps the inner holder for binding.
            ViewHolder inner = origin.onCreateViewHolder(parent, viewType);
            SwipeItemView item = new SwipeItemView(parent.getContext());
            item.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            item.setContentView(inner.itemView);
            return new SwipeHolder(item, inner);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final SwipeHolder swipeHolder = (SwipeHolder) holder;
            // The caller binds its own holder, unaware of the wrapper.
            origin.onBindViewHolder(swipeHolder.inner, position);
            // Fresh menus on every bind, so no buttons carry over from a previous position on a
            // recycled row.
            SwipeMenu left = new SwipeMenu();
            SwipeMenu right = new SwipeMenu();
            // Adapters that don't extend SwipeRecyclerAdapter always allow swiping; when swiping
            // is disabled the menus stay empty and the row gets no buttons.
            boolean swipeEnabled = !(origin instanceof SwipeRecyclerAdapter) || ((SwipeRecyclerAdapter) origin).isSwipeEnabled();
            if (menuCreator != null && swipeEnabled) {
                menuCreator.onCreateMenu(left, right, position);
            }
            final SwipeItemView item = (SwipeItemView) holder.itemView;
            // Only the right menu goes into the row, which is why taps report RIGHT_DIRECTION.
            item.setMenu(right, new SwipeItemView.OnMenuClick() {
                @Override
                public void onClick(int menuPosition) {
                    if (menuItemClickListener != null) {
                        // Read at tap time, so the position follows moves since the bind; it is
                        // NO_POSITION (-1) while an update is pending.
                        menuItemClickListener.onSwipeMenuOpen(item, swipeHolder.getAdapterPosition(), menuPosition,
                                RIGHT_DIRECTION);
                    }
                }
            });
        }
    }

    private static final class SwipeHolder extends ViewHolder {
        /**
         * The caller's holder, bound in place of the wrapper's own.
         */
        final ViewHolder inner;

        SwipeHolder(SwipeItemView itemView, ViewHolder inner) {
            super(itemView);
            this.inner = inner;
        }
    }
}
