package app.cache;

import cn.garmevio.graphics.ZoomShape;

/**
 * A text effect placed on a video: its animated-text project (source), the time it shows, and its
 * place on the picture: offset from the centre (a fraction of the view's width and height), scale
 * and rotation in degrees. For export, layoutItems also fills the item's place in pixels of the
 * output (pos, margin, width and height ratios of its rendered bitmap).
 */
public class TextOverlayItem extends ZoomShape
{
	/** the id of the text resource the item was made from */
	public int track;
	/** the ProjectData drawn */
	public Object source;
	public float degree;
	public float offsetX;
	public float offsetY;
	public float scale = 1f;

	public float widthRatio = 1f;
	public float heightRatio = 1f;
	public float posX;
	public float posY;
	public float marginX;
	public float marginY;
	public int layer;
	public float alpha = 1f;

	/** pasted onto the picture (drawn and listed) */
	boolean attached;
	private long startTime;
	private long endTime;

	public TextOverlayItem(ProjectData projectData)
	{
		source = projectData;
		minScale = 0.1f;
		maxScale = 10f;
	}

	public int getTrack()
	{
		return track;
	}

	public ProjectData getProjectData()
	{
		return (ProjectData)source;
	}

	public long getStartTime()
	{
		return startTime;
	}

	public void setStartTime(long startTime)
	{
		this.startTime = startTime;
	}

	public long getEndTime()
	{
		return endTime;
	}

	public void setEndTime(long endTime)
	{
		this.endTime = endTime;
	}

	/** The time the project's animation takes: its longest layer. */
	public long getDuration()
	{
		long duration = 0;
		ProjectData pd = getProjectData();
		if(pd != null && pd.layers != null)
		{
			for(LyricRenderer layer : pd.layers)
			{
				duration = Math.max(duration, layer.getTotalDuration());
			}
		}
		return duration;
	}

	@Override
	public void setScale(float x, float y)
	{
		super.setScale(x, y);
		scale = scaleX;
	}

	/** Whether the item shows at the time (ms): from its start up to, not including, its end. */
	public boolean isShownAt(long time)
	{
		return time >= startTime && (time < endTime || time == startTime);
	}
}
