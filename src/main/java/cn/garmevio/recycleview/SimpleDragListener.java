/*
 * No-op defaults for the press, select, release, child click and child long-click callbacks, so a
 * subclass overrides only what it needs. T types the item passed to the child callbacks.
 */
package cn.garmevio.recycleview;

/**
 * 封装了{@link BaseExAdapter.ItemActionListener}接口
 * 可以选择性实现和重写部分方法
 */
public abstract class SimpleDragListener<T extends BaseExAdapter.ItemInfo> implements BaseExAdapter.ItemActionListener<T>
{
	@Override
	public void onItemPressed(AbsAdapter.ItemInfo item, int position)
	{
	}

	@Override
	public void onItemSelected(AbsAdapter.ItemInfo item, int position)
	{

	}

	@Override
	public void onItemReleased(AbsAdapter.ItemInfo item, int position)
	{

	}

	@Override
	public void onChildClick(T item, int deepTitlePos, int deepIndex)
	{

	}

	@Override
	public void onChildLongClick(T item, int deepTitlePos, int deepIndex)
	{
		
	}
}
