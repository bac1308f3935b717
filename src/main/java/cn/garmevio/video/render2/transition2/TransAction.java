package cn.garmevio.video.render2.transition2;

import android.content.Context;
import android.util.Pair;

import cn.garmevio.statistics.MyBeautyStat;

import com.elnenor.videosupportlibs.d.TimelineItem;

import java.util.List;

/**
 * Reports the transitions of a saved film. Each clip holds the transition at its start (first)
 * and at its end (second); a cut transition between two clips is split into an end half and a
 * start half, a blend one sits on the next clip's start only. Each transition is reported once:
 * the film's intro, every clip's end, and the blends.
 */
public class TransAction
{
	public static void toStat(Context context, List<Pair<TimelineItem, TimelineItem>> transitionPairs)
	{
		if(transitionPairs == null)
		{
			return;
		}
		int last = transitionPairs.size() - 1;
		for(int i = 0; i <= last; i++)
		{
			Pair<TimelineItem, TimelineItem> pair = transitionPairs.get(i);
			if(pair == null)
			{
				continue;
			}
			TimelineItem start = pair.first;
			if(start != null && (i == 0 || start.isBlendTransition()))
			{
				report(context, start, i == 0);
			}
			if(pair.second != null)
			{
				report(context, pair.second, i == last);
			}
		}
	}

	/** boundary: the intro or outro, which plays its whole time on one clip */
	private static void report(Context context, TimelineItem item, boolean boundary)
	{
		if(item.getId() == 0)
		{
			return;
		}
		int time = item.getTime();
		if(!boundary && !item.isBlendTransition())
		{
			time *= 2;
		}
		int speed = TransitionSpeed.NORMAL;
		if(time == TransitionChecker.QUICK_TIME)
		{
			speed = TransitionSpeed.QUICK;
		}
		else if(time == TransitionChecker.SLOW_TIME)
		{
			speed = TransitionSpeed.SLOW;
		}
		MyBeautyStat.statTransition(context, String.valueOf(item.getId()), null, String.valueOf(speed));
	}
}
