/*
 * Adds drag-to-reorder on top of AbsAdapter: a long press on an item whose info allows dragging
 * hands its holder to a DragRecycleView, and each move is applied to itemList and reported to an
 * optional DragListener. Every bound item view carries its adapter position as its tag, so
 * moveItem rewrites the tags of the affected visible children before moving the list entry,
 * adjusting selectedPosition and calling notifyItemMoved. Turning dragging on or off, and reading
 * whether it is on, both go through the inherited touchListener.
 */
package cn.garmevio.recycleview;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class AbsDragAdapter extends AbsAdapter{

	public interface DragListener<T extends AbsDragAdapter.ItemInfo>
	{
		void onItemSelected(T item, int pos);
		void onItemMoved(T item, int fromPos, int toPos);
		void onDragStart(T item, int pos);
		void onDragEnd(T item, int toPos);
	}

	public static abstract class ItemInfo extends AbsAdapter.ItemInfo{
	    @Deprecated
		public boolean m_canDrag = false;
        @Deprecated
		public boolean m_canDrop = false;
		public boolean canDrag(){return m_canDrag;}
		public boolean canDrop(){return m_canDrop;}

		public void setCanDrag(boolean canDrag){
		    m_canDrag = canDrag;
        }

        public void setCanDrop(boolean canDrop){
            m_canDrop = canDrop;
        }
	}

	/**
	 * May stay null, in which case every callback is skipped; it is a raw type, so items are cast
	 * to ItemInfo before being passed.
	 */
	protected DragListener listener;

	public AbsDragAdapter(LayoutConfig config){
		super(config);
	}

	public void setListener(DragListener listener)
	{
		this.listener = listener;
	}

	public void setDragEnabled(boolean enabled){
		touchListener.setEnabled(enabled);
	}

	// Re-indexes the position tags of the visible children lying between the two positions
	private void shiftTags(int from, int to)
	{
		LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
		int count = layoutManager.getChildCount();
		View tmp;
		int fromIndex = -1;
		int toIndex = -1;
		int tag;

		for(int i = 0; i < count; i++)
		{
			tmp = layoutManager.getChildAt(i);
			tag = (int) tmp.getTag();
			if(tag == to) toIndex = i;
			else if(tag == from) fromIndex = i;
		}

		// If the source view is not among the visible children, the shift starts from the edge it
		// left through: the last child when moving up, the first when moving down.
		if(fromIndex == -1)
		{
			if(from >= to) fromIndex = count - 1;
			else fromIndex = 0;
		}

		// Moving down, the views after the source up to the target each lose one; moving up, the
		// views from the target up to the source each gain one. Example: from 2 to 5 with tags 0
		// to 7 visible, tags 3, 4 and 5 become 2, 3 and 4, and the dragged view then gets 5.
		if(from < to)
		{
			for(int i = fromIndex + 1; i <= toIndex; i++)
			{
				tmp = layoutManager.getChildAt(i);
				tmp.setTag((int) tmp.getTag() - 1);
			}
		}
		else
		{
			for(int i = toIndex; i < fromIndex; i++)
			{
				tmp = layoutManager.getChildAt(i);
				tmp.setTag((int) tmp.getTag() + 1);
			}
		}
	}

	public void onItemClick(RecyclerView.ViewHolder viewHolder) {
		int pos = viewHolder.getAdapterPosition();
		if(listener != null && pos >= 0 && pos < itemList.size()){
			listener.onDragEnd((ItemInfo) itemList.get(pos), pos);
		}
	}

	public boolean moveItem(RecyclerView.ViewHolder fromHolder, RecyclerView.ViewHolder toHolder) {
		int from = fromHolder.getAdapterPosition();
		int to = toHolder.getAdapterPosition();
		// Neighbours only swap places, so exchanging their two tags is enough.
		if(Math.abs(from - to) <= 1){
			fromHolder.itemView.setTag(to);
			toHolder.itemView.setTag(from);
		}else {
			shiftTags(from, to);
			fromHolder.itemView.setTag(to);
		}

		// The listener is called before the list changes, so itemList.get(from) is still the
		// dragged item.
		if(listener != null) listener.onItemMoved((ItemInfo) itemList.get(from), from, to);
		AbsAdapter.ItemInfo info = itemList.remove(from);
		itemList.add(to, info);

		// Keeps the selection on the same item. Example: from 1 to 4 turns a selection at 3 into
		// 2; from 4 to 1 turns a selection at 2 into 3.
		if(selectedPosition == from) selectedPosition = to;
		else{
			if(selectedPosition > from && selectedPosition <= to)
				selectedPosition -= 1;
			else
				if(selectedPosition < from && selectedPosition >= to)
					selectedPosition += 1;
		}

		notifyItemMoved(from, to);
		return true;
	}

	public boolean startDrag(RecyclerView.ViewHolder holder) {
		int pos = holder.getAdapterPosition();
		if(pos < 0 || pos >= itemList.size()){
			return false;
		}
		if(listener != null){
			listener.onDragStart((ItemInfo) itemList.get(pos), pos);
		}
		((DragRecycleView)recyclerView).startDragging(holder);
		return true;
	}

	public void finishDrag(RecyclerView.ViewHolder holder) {
		int pos = holder.getAdapterPosition();
		if(pos >= 0 && pos < itemList.size()){
			if(listener != null) listener.onItemSelected((ItemInfo) itemList.get(pos), pos);
		}
		removeItem(pos);
	}

	@Override
    protected boolean onItemLongClick(View view) {
	    // A drag starts only if the parent handler did not consume the press, the item is a drag
	    // ItemInfo whose canDrag is true, and the view is a DragRecycleView, which makes the cast
	    // in startDrag hold on this path.
	    boolean used = super.onItemLongClick(view);
        if(!used){
            AbsAdapter.ItemInfo info = getItem(getPosition(view));
            if(info instanceof ItemInfo && ((ItemInfo) info).canDrag() && recyclerView instanceof DragRecycleView){
                used = startDrag(recyclerView.getChildViewHolder(view));
            }
        }
        return used;
    }

	public boolean isDragEnabled()
	{
		return touchListener.isEnabled();
	}

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Subclasses call this last from their own binding, so each bound view ends up visible
        // whatever state its recycled view had.
        holder.itemView.setVisibility(View.VISIBLE);
    }
}
