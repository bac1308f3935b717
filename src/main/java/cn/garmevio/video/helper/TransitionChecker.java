/*
 * Decides whether a transition effect fits the clips of a shared list, moving to faster speeds
 * until the clip duration meets the limit. Work is done on a clone of the given
 * TransitionDataInfo, so the caller's object changes only on success. In that case it is
 * re-initialised from the clone's id and given the speed that fitted. Speed codes follow the
 * comments: 2 slow, 0 normal, 1 fast.
 */
package cn.garmevio.video.helper;

import android.content.Context;
import android.widget.Toast;

import cn.garmevio.interphoto2.R;
import cn.garmevio.video.sequenceMosaics.TransitionDataInfo;
import cn.garmevio.video.sequenceMosaics.VideoInfo;

import java.util.List;

public class TransitionChecker
{
	/**
	 * Held by reference, so later edits to the caller's list are seen here.
	 */
	private List<VideoInfo> clips;

	public TransitionChecker(List<VideoInfo> clips)
	{
		this.clips = clips;
	}

	/**
	 * Both clips must be strictly longer than the limit. The loop runs at most three rounds, since
	 * each failed round moves the speed from 2 to 0 to 1, and any other speed fails after its
	 * first check. Out-of-range indices return false with no toast.
	 */
	public boolean canTransitionBetween(Context context, int index1, int index2, TransitionDataInfo info, boolean alertIfCannot)
	{
		boolean ret = false;

		if(index1 < 0 || index1 >= clips.size())
		{
			return ret;
		}
		if(index2 < 0 || index2 >= clips.size())
		{
			return ret;
		}

		TransitionDataInfo data = info.clone();

		VideoInfo v1 = clips.get(index1);
		VideoInfo v2 = clips.get(index2);
		while(true)
		{
			long limit = data.getDurationLimitForVideo();
			if(v1.getClipTime() > limit && v2.getClipTime() > limit)
			{
				ret = true;
				break;
			}
			else
			{
				//时长不够合成，调整速度后重试
				if(data.mTransitionSpeed == 2)
				{
					//当前为慢速，调为正常试一次
					data.mTransitionSpeed = 0;
				}
				else if(data.mTransitionSpeed == 0)
				{
					//当前为正常，调为快速再试一次
					data.mTransitionSpeed = 1;
				}
				else
				{
					//快速仍不够，失败
					data.mTransitionSpeed = 0;
					if(alertIfCannot)
					{
						Toast.makeText(context, context.getString(R.string.video_too_short), Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		}

		if(ret)
		{
			//Update transition info.
			info.initData(data.mID);
			info.mTransitionSpeed = data.mTransitionSpeed;
		}

		return ret;
	}

	/**
	 * Unlike canTransitionBetween, a single clip only needs to equal the limit, and the toast is
	 * always shown on failure.
	 */
	public boolean canTransitionAt(Context context, int index, TransitionDataInfo info)
	{
		boolean ret = false;

		if(index < 0 || index > clips.size() - 1)
		{
			return ret;
		}

		VideoInfo v = clips.get(index);
		TransitionDataInfo data = info.clone();
		long clipTime = v.getClipTime();
		while(true)
		{
			long limit = data.getDurationLimitForVideo();
			if(clipTime >= limit)
			{
				ret = true;
				break;
			}
			else
			{
				//时长不够合成，调整速度后重试
				if(data.mTransitionSpeed == 2)
				{
					//当前为慢速，调为正常试一次
					data.mTransitionSpeed = 0;
				}
				else if(data.mTransitionSpeed == 0)
				{
					//当前为正常，调为快速再试一次
					data.mTransitionSpeed = 1;
				}
				else
				{
					//快速仍不够，失败
					data.mTransitionSpeed = 0;
					Toast.makeText(context, context.getString(R.string.video_too_short), Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}

		if(ret)
		{
			//Update transition info.
			info.initData(data.mID);
			info.mTransitionSpeed = data.mTransitionSpeed;
		}

		return ret;
	}
}
