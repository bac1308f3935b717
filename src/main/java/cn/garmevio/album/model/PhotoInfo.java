package cn.garmevio.album.model;

import cn.garmevio.albumlibs.model.Media;

/**
 * A photo of the app's album (table InterPhoto): the image shown (final uri, also called its
 * path), the copy of the original it was made from, the effect (page class) that made it, and its
 * dates. The album code reads some of these under older names; each such name is an alias of the
 * same value.
 */
public class PhotoInfo
{
	private int id = -1;
	private long createDate;
	private Long updateDate;
	private String originalUri;
	private String finalUri;
	private String photoEffect;
	/** Whether the photo was saved to the device's gallery; null when not known. */
	private Boolean saveState;
	/** The photo is the unedited original (a gallery photo); album photos are edited ones. */
	private boolean original;
	private String serverName;
	private boolean visible = true;

	/**
	 * A photo of the device's gallery, as the album shows it; null for anything but an image.
	 */
	public static PhotoInfo valueOf(Media media)
	{
		if(media == null || media.path == null || !media.isImage())
		{
			return null;
		}
		PhotoInfo info = new PhotoInfo();
		info.id = (int)media.id;
		info.finalUri = media.path;
		info.originalUri = media.path;
		info.original = true;
		return info;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public long getCreateDate()
	{
		return createDate;
	}

	public void setCreateDate(long createDate)
	{
		this.createDate = createDate;
	}

	public void setCreateTime(long time)
	{
		setCreateDate(time);
	}

	public Long getUpdateDate()
	{
		return updateDate;
	}

	public void setUpdateDate(Long updateDate)
	{
		this.updateDate = updateDate;
	}

	public long getUpdateTime()
	{
		return updateDate != null ? updateDate : 0;
	}

	public void setUpdateTime(long time)
	{
		setUpdateDate(time);
	}

	/**
	 * The time the album sorts by: the last edit.
	 */
	public long getTimestamp()
	{
		return updateDate != null && updateDate != 0 ? updateDate : createDate;
	}

	public String getOriginalUri()
	{
		return originalUri;
	}

	public void setOriginalUri(String originalUri)
	{
		this.originalUri = originalUri;
	}

	public String getOriginPath()
	{
		return originalUri;
	}

	public void setOriginPath(String path)
	{
		setOriginalUri(path);
	}

	public String getFinalUri()
	{
		return finalUri;
	}

	public void setFinalUri(String finalUri)
	{
		this.finalUri = finalUri;
	}

	public String getPath()
	{
		return finalUri;
	}

	public void setPath(String path)
	{
		setFinalUri(path);
	}

	public String getPhotoEffect()
	{
		return photoEffect;
	}

	public void setPhotoEffect(String photoEffect)
	{
		this.photoEffect = photoEffect;
	}

	public String getClassName()
	{
		return photoEffect;
	}

	public void setClassName(String className)
	{
		setPhotoEffect(className);
	}

	public Boolean getSaveState()
	{
		return saveState;
	}

	public void setSaveState(Boolean saveState)
	{
		this.saveState = saveState;
	}

	public boolean isOriginal()
	{
		return original;
	}

	public void setOriginal(boolean original)
	{
		this.original = original;
	}

	public String getServerName()
	{
		return serverName;
	}

	public void setServerName(String serverName)
	{
		this.serverName = serverName;
	}

	public String getLabel()
	{
		return serverName;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}
}
