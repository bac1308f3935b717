package cn.garmevio.draglistview;

/**
 * One item of a draggable material list (filters, texts, music): its id, the resource it stands
 * for, its thumbnail, and the state the list draws (download, lock, selection, progress).
 */
public class DragListItemInfo
{
	public enum Style
	{
		NORMAL,
		NEW,
		NEED_DOWNLOAD,
		LOADING,
	}

	/** Resource id; negative ids are the list's fixed items (none, more, original...). */
	public int id;
	public int uri;
	/** Ids of a group item's members. */
	public int[] m_uris;
	/** The resource the item stands for. */
	public Object data;
	public Object res;

	/** Thumbnail: a drawable id (Integer), a path (String) or a Bitmap. */
	public Object thumb;
	/** Corner badge: a drawable id (Integer) or a path (String). */
	public Object head;
	public Object headImg;
	public int defaultRes;
	public int boardSize;
	public int bkColor;
	public int highlightColor;

	public String title;
	public String subtitle;
	public int itemHeight;
	public int infoHeight;
	public boolean needAnimation;

	public Style style = Style.NORMAL;
	public Style status = Style.NORMAL;
	public int progress;
	public boolean isLock;
	public boolean isLocked;
	public boolean isRecommend;
	public boolean isSelected;
	public boolean needRefresh = true;
	public boolean needUpdate;
	/** whether the list lets the item be dragged, and dropped on */
	public boolean isDraggable = true;
	public boolean isDroppable = true;
}
