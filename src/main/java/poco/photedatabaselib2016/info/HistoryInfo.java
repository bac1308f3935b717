package poco.photedatabaselib2016.info;

/**
 * One step of a photo's edit history (table InterHistory): the image the step produced (res uri,
 * also called its path), the effect (page class) that made it and when. The album code reads some
 * of these under older names; each such name is an alias of the same value.
 */
public class HistoryInfo
{
	private int id = -1;
	private int photoId;
	private long createDate;
	private String resUri;
	private String photoEffect;

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public int getPhotoId()
	{
		return photoId;
	}

	public void setPhotoId(int photoId)
	{
		this.photoId = photoId;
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

	public String getResUri()
	{
		return resUri;
	}

	public void setResUri(String resUri)
	{
		this.resUri = resUri;
	}

	public String getPath()
	{
		return resUri;
	}

	public void setPath(String path)
	{
		setResUri(path);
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
}
