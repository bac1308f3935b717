package cn.garmevio.PhotoPicker.model;

/**
 * A photo picked in the album: its id (the media store's, or the app album's), its file, and for
 * an app-album photo whether it was edited and the effect (page class) that made it.
 */
public class PhotoItem
{
	public int id;
	public String path;
	public boolean edited;
	public String effectPath;

	public PhotoItem()
	{
	}

	public PhotoItem(int id, String path)
	{
		this.id = id;
		this.path = path;
	}
}
