package cn.garmevio.video.videoMusic.download;

/**
 * A music track found by the music search: its id, title, artist and the address of its file.
 */
public class MusicTrack
{
	private final String id;
	private final String name;
	private final String artist;
	private final String url;

	public MusicTrack(String id, String name, String artist, String url)
	{
		this.id = id;
		this.name = name;
		this.artist = artist;
		this.url = url;
	}

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public String getArtist()
	{
		return artist;
	}

	public String getUrl()
	{
		return url;
	}
}
