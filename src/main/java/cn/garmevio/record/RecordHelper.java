/*
 * Keeps the time budget for recording a video as timed snippets and drives a per-frame progress
 * loop. The setters choose the total length and either free mode (0) or a fixed number of equal
 * segments. startRecord fixes the next snippet's budget and posts a Choreographer callback that
 * reports progress, stop availability and completion to the listener. stopRecord subtracts the
 * elapsed milliseconds and keeps any unused part of a segment to add to the next one.
 * deleteSnippet gives a removed snippet's time back to the budget.
 */
package cn.garmevio.record;

import android.os.SystemClock;
import android.view.Choreographer;

import cn.garmevio.record.model.Snippet;
import cn.garmevio.record.recorder.RecordConfig;
import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.video.encode.EncodeUtils;
import cn.garmevio.video.utils.FileUtils;

import java.io.File;
import java.util.Date;

public class RecordHelper
{
	public static final int MIN_RECORD_DURATION = 1000;
	private static final int TIME_ERROR = 0;

	private OnProgressListener mListener;

	private int mVideoWidth;
	private int mVideoHeight;
	private String mOutputPath;
	/**
	 * Unused milliseconds of the last stopped segment; startRecord and getNextRecordTime add this
	 * to the segment share.
	 */
	private int mLastRecordLeftTime;

	public void setOnProgressListener(OnProgressListener listener)
	{
		this.mListener = listener;
	}

	public void setVideoSize(int width, int height)
	{
		mVideoWidth = EncodeUtils.checkEncodeSize(width);
		mVideoHeight = EncodeUtils.checkEncodeSize(height);
	}

	public void setLastRecordLeftTime(int lastRecordLeftTime)
	{
		this.mLastRecordLeftTime = lastRecordLeftTime;
	}

	public int getLastRecordLeftTime()
	{
		return mLastRecordLeftTime;
	}

	public int getNextRecordTime()
	{
		return mSnippetRecordTime + mLastRecordLeftTime;
	}

	/**
	 * 删除片段后，剩余时长=剩余时长+该片段时长
	 */
	public void deleteSnippet(Snippet snippet)
	{
		// The snippet's ratio is its share of the full length, so 0.25 of 60000 ms gives back
		// 15000 ms. The remaining time is capped so it never exceeds the maximum.
		int duration = (int) (snippet.ratio * mMaxVideoDuration);
		mTotalRecordLeftTime += duration;
		if (mTotalRecordLeftTime > mMaxVideoDuration)
		{
			mTotalRecordLeftTime = mMaxVideoDuration;
		}

		if (mSegmentMode == 0)
		{
			mSnippetRecordTime += duration;
		}
		else
		{
			// In segment mode the carry-over is restored from the value stored with the snippet,
			// instead of widening the segment budget.
			mLastRecordLeftTime = snippet.lastLeftTime;
		}
	}

	private boolean isNeedRotate = false;

	public void setNeedRotate(boolean isNeedRotate)
	{
		this.isNeedRotate = isNeedRotate;
	}

	private boolean isSaveLogo = false; //是否生成片尾

	public void setSaveLogo(boolean saveLogo)
	{
		isSaveLogo = saveLogo;
	}

	public RecordConfig getRecordConfig(int rotation)
	{
		CommonUtils.MakeFolder(mVideoFileDir);
		// The file name is the current epoch time in milliseconds with no extension. The folder is
		// created first so the recorder can write there.
		mOutputPath = mVideoFileDir + File.separator + new Date().getTime() + "";
		RecordConfig config = new RecordConfig(mVideoWidth, mVideoHeight, mOutputPath);
		config.isNeedRotate = isNeedRotate;
		config.rotation = rotation;
		config.isSaveLogo = isSaveLogo;
		return config;
	}

	private int mMaxVideoDuration = 10000; //最大录制时长
	private int mMinVideoDuration = MIN_RECORD_DURATION; //最小录制时长

	public void setDurationMode(int mode)
	{
		switch (mode)
		{
			case 2:
				mMaxVideoDuration = 30000;
				break;
			case 3:
				mMaxVideoDuration = 60000;
				break;
			case 4:
				mMaxVideoDuration = 180000;
				break;
			case 5:
				mMaxVideoDuration = 120000;
				break;
			case 6:
				mMaxVideoDuration = 15000;
				break;
			default: //10s
				mMaxVideoDuration = 10000;
				break;
		}
		// Each duration change resets all budgets. In segment mode the per-snippet time is the
		// rounded share for the current segment count, e.g. 60000 / 4 + 0.5 gives 15000 ms.
		mSnippetRecordTime = mMaxVideoDuration;
		mLastRecordLeftTime = TIME_ERROR;
		if (mSegmentMode != 0)
		{
			mSnippetRecordTime = (int) (mMaxVideoDuration / (float) mSegmentCount + 0.5f);
		}
		mTotalRecordLeftTime = mMaxVideoDuration;
	}

	public void setMinVideoDuration(int minDuration)
	{
		mMinVideoDuration = minDuration;
	}

	private int mSegmentMode = 4; //分段拍摄模式，0为自由拍摄
	private int mSegmentCount = 4; //分段数量
	private int mTotalRecordLeftTime; //视频剩余时长
	private int mSnippetRecordTime; //片段剩余时长

	public void setSegmentMode(int mode)
	{
		mSegmentMode = mode;
		mTotalRecordLeftTime = mMaxVideoDuration;
		if (mSegmentMode == 0)
		{
			mSnippetRecordTime = mMaxVideoDuration;
			mSegmentCount = Integer.MAX_VALUE;
		}
		else
		{
			// Mode values outside 2 to 6 leave mSegmentCount unchanged, so the budget is then
			// computed from the previous count.
			switch (mode)
			{
				case 2:
					mSegmentCount = 2;
					break;
				case 3:
					mSegmentCount = 3;
					break;
				case 4:
					mSegmentCount = 4;
					break;
				case 5:
					mSegmentCount = 5;
					break;
				case 6:
					mSegmentCount = 6;
					break;
			}
			// This uses the current mMaxVideoDuration, so setDurationMode and setSegmentMode each
			// recompute the snippet budget from the other's last value.
			mSnippetRecordTime = (int) (mMaxVideoDuration / (float) mSegmentCount + 0.5f);
			mLastRecordLeftTime = TIME_ERROR;
		}
	}

	/**
	 * 切换为自由拍摄模式，片段时长为视频剩余时长
	 */
	public void changeFreeSegmentMode()
	{
		mSegmentMode = 0;
		mSnippetRecordTime = mTotalRecordLeftTime;
		mSegmentCount = Integer.MAX_VALUE;
		mLastRecordLeftTime = TIME_ERROR;
	}

	private int mNextRecordTime;
	/**
	 * Runs once per display frame and re-posts itself at the end; the chain ends at the first
	 * frame where isStart is false.
	 */
	private Choreographer.FrameCallback mFrameCallback = new Choreographer.FrameCallback()
	{
		@Override
		public void doFrame(long frameTimeNanos)
		{
			if (!isStart)
			{
				return;
			}
			long elapsedRealtime = SystemClock.elapsedRealtime();
			if (elapsedRealtime - mStartRecordTime > 0)
			{
				// delta is the fraction of the snippet budget used, e.g. 9000 ms of 15000 gives
				// 0.6. Reaching 1 ends the snippet and reports onRecordFinish.
				float delta = (elapsedRealtime - mStartRecordTime) / (float) mNextRecordTime;
				if (delta >= 1)
				{
					stopRecord();
					// Cleared after stopRecord so a snippet that used its whole budget carries no
					// time into the next one.
					mLastRecordLeftTime = 0;
					if (mListener != null)
					{
						mListener.onRecordFinish();
					}
				}
				else if (mListener != null)
				{
					// Stopping becomes available once the minimum duration has elapsed. Afterwards
					// the listener is told false on every frame where the total time left, minus
					// this snippet's elapsed time, is below the minimum.
					if (!canStop && ((elapsedRealtime - mStartRecordTime) >= mMinVideoDuration))
					{
						canStop = true;
						mListener.onStopEnable(true);
					}
					else if (canStop && (mTotalRecordLeftTime - (elapsedRealtime - mStartRecordTime)) < mMinVideoDuration)
					{
						mListener.onStopEnable(false);
					}
					// Clamped so the reported duration never exceeds the snippet budget.
					long duration = Math.min(mNextRecordTime, elapsedRealtime - mStartRecordTime);
					mListener.onProgressChanged(delta, duration);
				}
			}
			mChoreographer.postFrameCallback(this);
		}
	};
	private String mVideoFileDir = FileUtils.sVideoDir;
	private Choreographer mChoreographer = Choreographer.getInstance();
	private long mStartRecordTime = -1;

	public void startRecord()
	{
		// Restarting while running first closes the current snippet, so its time is deducted.
		if (isStart)
		{
			stopRecord();
		}
		// The budget is the segment share plus any time left unused by the previous stopped
		// segment; that carry-over is used up here.
		mNextRecordTime = mSnippetRecordTime + mLastRecordLeftTime;
		mLastRecordLeftTime = 0;
		mStartRecordTime = SystemClock.elapsedRealtime();
		isStart = true;
		canStop = false;
		mChoreographer.postFrameCallback(mFrameCallback);
	}

	public int getSegmentCount()
	{
		return mSegmentCount;
	}

	public int getMaxVideoDuration()
	{
		return mMaxVideoDuration;
	}

	public int getTotalRecordLeftTime()
	{
		return mTotalRecordLeftTime;
	}

	public void setTotalRecordLeftTime(int totalRecordLeftTime)
	{
		this.mTotalRecordLeftTime = totalRecordLeftTime;
		if (mSegmentMode == 0)
		{
			mSnippetRecordTime = mTotalRecordLeftTime;
			mLastRecordLeftTime = 0;
		}
	}

	/**
	 * 是否已录制完视频
	 */
	public boolean isRecordAllDuration()
	{
		// True once less than the minimum duration remains, because a new snippet could not reach
		// the point where stopping is allowed.
		return mTotalRecordLeftTime < mMinVideoDuration;
	}

	private boolean isStart = false;

	public void stopRecord()
	{
		if (isStart)
		{
			isStart = false;
			canStop = false;
			mChoreographer.removeFrameCallback(mFrameCallback);
			// Elapsed milliseconds since startRecord. Free mode shrinks its snippet budget by this
			// amount, while segment mode keeps the unused rest of the budget as carry-over, e.g.
			// 15000 - 9000 = 6000 ms.
			long duration = SystemClock.elapsedRealtime() - mStartRecordTime;
			if (mSegmentMode == 0)
			{
				mSnippetRecordTime -= duration;
			}
			else
			{
				if (duration < mNextRecordTime)
				{
					mLastRecordLeftTime = mNextRecordTime - (int) duration;
				}
				else
				{
					mLastRecordLeftTime = 0;
				}
			}

			mTotalRecordLeftTime -= duration;
			mStartRecordTime = -1;
		}
	}

	private boolean canStop = false;

	public boolean canStop()
	{
		return canStop;
	}

	public void release()
	{
		stopRecord();
	}

	public interface OnProgressListener
	{
		void onProgressChanged(float percent, long duration);

		void onStopEnable(boolean enable);

		void onRecordFinish();
	}
}
