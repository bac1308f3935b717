/*
 * Draws an optional bitmap shifted right by the current progress and reports which slide zone that
 * progress falls in. Zones given to setSlideZoneList are indexed by their start, so each draw can
 * find the zone with the greatest start not past the progress.
 */
package cn.garmevio.video.videoFeature.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

public class NonLinearProgressLine extends View
{
	private int progress;
	private Paint paint;
	private Bitmap bitmap;

	private ProgressLineListener listener;

	private NavigableMap<Integer, SlideZone> zoneMap = new TreeMap<>();
	private List<SlideZone> slideZones = new ArrayList<>();
	private long totalDuration;

	public NonLinearProgressLine(Context context)
	{
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if(bitmap != null)
		{
			canvas.drawBitmap(bitmap, progress, 0, paint);
		}
		// Reports only when progress lies inside the found zone: a selectable zone gives its
		// index, any other zone gives -1, and nothing is reported before the first start or in a
		// gap. With zones starting at 0 (end 80) and 100, progress 90 finds the first zone, is
		// past 80, and reports nothing.
		Map.Entry<Integer, SlideZone> entry = zoneMap.floorEntry(progress);
		if(entry != null && progress <= entry.getValue().end && listener != null)
		{
			if(entry.getValue().selectable)
			{
				listener.onZoneSelected(entry.getValue().index);
			}else
			{
				listener.onZoneSelected(-1);
			}
		}
	}

	public void setProgressLineListener(ProgressLineListener listener)
	{
		this.listener = listener;
	}

	public void setProgressWidth(int width)
	{

	}

	public void setSlideZoneList(List<SlideZone> slideZones)
	{
		this.slideZones.clear();
		this.slideZones.addAll(slideZones);
		this.totalDuration = 0;
		zoneMap.clear();
		for(int i = 0; i < slideZones.size(); i++)
		{
			SlideZone zone = slideZones.get(i);
			totalDuration += slideZones.get(i).duration;
			// Zones with an equal start replace one another, so the last one listed wins the
			// lookup.
			zoneMap.put(zone.start, zone);
		}
	}

	public static class SlideZone
	{
		private int index;
		private int start;
		private int end;
		public boolean selectable;
		private long duration;
	}

	public interface ProgressLineListener
	{
		void onZoneSelected(int index);
	}
}
