package cn.garmevio.paging;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.paging.model.Media;

/**
 * The album grids: a paged list of the media of an album, compared by id (the same file) and by
 * path, size and date (unchanged) when a new page list comes.
 */
public abstract class AbsMediaAdapter<VH extends RecyclerView.ViewHolder> extends PagedListAdapter<Media, VH>
{
	private static final DiffUtil.ItemCallback<Media> DIFF = new DiffUtil.ItemCallback<Media>()
	{
		@Override
		public boolean areItemsTheSame(@NonNull Media oldItem, @NonNull Media newItem)
		{
			return oldItem.id == newItem.id;
		}

		@Override
		public boolean areContentsTheSame(@NonNull Media oldItem, @NonNull Media newItem)
		{
			return oldItem.size == newItem.size && oldItem.dateAdded == newItem.dateAdded
					&& (oldItem.path == null ? newItem.path == null : oldItem.path.equals(newItem.path));
		}
	};

	protected AbsMediaAdapter()
	{
		super(DIFF);
	}
}
