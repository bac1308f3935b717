package cn.garmevio.photoview;

/**
 * A page of a photo pager (AbsPhotoAdapter): it is given its item, told when it leaves the
 * screen or is refreshed, and closed when the pager drops it.
 */
public interface IPhotoPage
{
	void setData(Object data);

	void onClose();

	default void update(Object data)
	{
	}

	default void onPageUnSelected()
	{
	}
}
