/*
 * Tracks one video's paths and two nested time ranges in source time. The clip range is kept
 * inside 0..mDuration, and the select range is kept inside the clip range. Getters convert to
 * playback time by dividing by mCurSpeed and, when reversed, mirroring positions around mDuration.
 * setClipTime and setSelectTime apply the inverse conversion and then normalize. The clip range
 * should be set before the select range, because the selection is clamped to it.
 */
package com.elnenor.videosupportlibs;

import java.io.Serializable;

import com.elnenor.videosupportlibs.timeline.ClipInfo;

public class VideoClipInfo implements ClipInfo, Serializable
{
    private static final long serialVersionUID = -4180080670084240235L;
    /**
     * Clip and select bounds are stored in source time, before speed and reversal are applied.
     */
    protected int mClipStartTime = 0;
    protected int mClipEndTime;
    protected int mSelectStartTime = 0;
    protected int mSelectEndTime;
    public String mOriginPath;
    public String mPath;
    public int mThumbFrameCount = 0;//要显示的缩略图个数;
    protected int mDuration = 0;
    /**
     * -1 means no cap; see getMaxClipDuration.
     */
    protected int mMaxClipDuration = -1;//最大可裁剪时长
    public String mClipPath;
    /**
     * Used as the divisor in the time getters. A speed of 0 makes the float quotient infinite,
     * which the int cast turns into Integer.MAX_VALUE for positive spans.
     */
    public float mCurSpeed = 1.0f; //当前视频的倍速,默认为1
    public boolean mIsReverse = false;  //是否倒序播放  正序为false

    private void checkClipData()
    {
        // Clamps the start at 0 and the end at mDuration, then swaps an inverted pair. For
        // example, start -500 and end 12000 with duration 10000 become 0..10000.
        if (mClipStartTime < 0)
        {
            mClipStartTime = 0;
        }

        if (mClipEndTime > mDuration)
        {
            mClipEndTime = mDuration;
        }

        if (mClipStartTime > mClipEndTime)
        {
            int temp = mClipStartTime;
            mClipStartTime = mClipEndTime;
            mClipEndTime = temp;
        }
    }

    private void checkSelectData()
    {
        // Swaps first, then clamps to the current clip range. A later clip change does not
        // re-clamp the selection.
        if (mSelectStartTime > mSelectEndTime)
        {
            int temp = mSelectStartTime;
            mSelectStartTime = mSelectEndTime;
            mSelectEndTime = temp;
        }

        if (mSelectEndTime > mClipEndTime)
        {
            mSelectEndTime = mClipEndTime;
        }

        if (mSelectStartTime < mClipStartTime)
        {
            mSelectStartTime = mClipStartTime;
        }
    }

    public void Copy(VideoClipInfo info)
    {
        // Reads info.mClipPath before any null check, so a null info throws here, while the
        // two-argument overload ignores it.
        Copy(info, info.mClipPath);
    }

    public void Copy(VideoClipInfo info, String clipPath)
    {
        // Copies every field except mThumbFrameCount, which keeps its own value.
        if (info != null)
        {
            mOriginPath = info.mOriginPath;
            mPath = info.mPath;
            mDuration = info.mDuration;
            mClipPath = clipPath;
            mSelectStartTime = info.mSelectStartTime;
            mSelectEndTime = info.mSelectEndTime;
            mClipStartTime = info.mClipStartTime;
            mClipEndTime = info.mClipEndTime;
            mMaxClipDuration = info.mMaxClipDuration;
            mCurSpeed = info.mCurSpeed;
            mIsReverse = info.mIsReverse;
        }
    }

    @Override
    public int getClipDuration()
    {
        // Example: clip 2000..8000 at speed 2 gives 6000 / 2 = 3000.
        return (int) ((mClipEndTime - mClipStartTime) / mCurSpeed);
    }

    @Override
    public int getClipEndTime()
    {
        // When reversed, the end maps from the source clip start. With duration 10000, clip
        // 1000..4000, reversed, speed 2: start is (10000 - 4000) / 2 = 3000 and end is (10000 -
        // 1000) / 2 = 4500.
        int curTime = mIsReverse ? mDuration - mClipStartTime : mClipEndTime;
        return (int) (curTime / mCurSpeed);
    }

    @Override
    public String getClipPath()
    {
        return mClipPath;
    }

    @Override
    public int getClipStartTime()
    {
        int curTime = mIsReverse ? mDuration - mClipEndTime : mClipStartTime;
        return (int) (curTime / mCurSpeed);
    }

    public int getDuration()
    {
        return mDuration;
    }

    @Override
    public int getMaxClipDuration()
    {
        int duration = getClipDuration();
        // The cap applies only when it is set and not above the speed-adjusted clip duration. A
        // clip duration of 3000 with cap 2000 returns 2000; with cap 5000 it returns 3000.
        if (mMaxClipDuration != -1 && mMaxClipDuration <= duration)
        {
            return mMaxClipDuration;
        }

        return duration;
    }

    public String getOriginalPath()
    {
        return mOriginPath;
    }

    @Override
    public String getPath()
    {
        return mPath;
    }

    @Override
    public int getSelectDuration()
    {
        return (int) ((mSelectEndTime - mSelectStartTime) / mCurSpeed);
    }

    @Override
    public int getSelectEndTime()
    {
        int curTime = mIsReverse ? mDuration - mSelectStartTime : mSelectEndTime;
        return (int) (curTime / mCurSpeed);
    }

    @Override
    public int getSelectStartTime()
    {
        int curTime = mIsReverse ? mDuration - mSelectEndTime : mSelectStartTime;
        return (int) (curTime / mCurSpeed);
    }

    public float getSpeed()
    {
        return mCurSpeed;
    }

    @Override
    public int getThumbFrameCount()
    {
        return mThumbFrameCount;
    }

    public String getVideoPath(ProcessMode mode)
    {
        String videoPath;
        // CLIP mode returns the source path and every other mode the clipped path; getVideoTime
        // pairs the same modes with the clip and select durations.
        switch (mode)
        {
            case CLIP:
                videoPath = getPath();
                break;
            default:
                videoPath = getClipPath();
                break;
        }

        return videoPath;
    }

    public long getVideoTime(ProcessMode mode)
    {
        long time;
        switch (mode)
        {
            case CLIP:
                time = getClipDuration();
                break;
            default:
                time = getSelectDuration();
                break;
        }

        return time;
    }

    public void initDuration(int duration)
    {
        // Resets both ranges to the full length, discarding any earlier bounds.
        mDuration = duration;
        mClipStartTime = 0;
        mClipEndTime = duration;
        mSelectStartTime = 0;
        mSelectEndTime = duration;
    }

    public void initPath(String path)
    {
        // All three paths are made equal, so isHasClipped() is false until setClipPath assigns a
        // different path.
        mClipPath = path;
        mPath = path;
        mOriginPath = path;
    }

    public boolean isHasClipped()
    {
        // Throws NullPointerException while mClipPath is null, as before initPath.
        return !mClipPath.equals(mPath);
    }

    public boolean isReverse()
    {
        return mIsReverse;
    }

    /**
     * Raw setter in source time, with no speed conversion or normalization, unlike setClipTime.
     */
    public void setClipEndTime(int clipEndTime)
    {
        mClipEndTime = clipEndTime;
    }

    public void setClipPath(String clipPath)
    {
        mClipPath = clipPath;
    }

    public void setClipStartTime(int clipStartTime)
    {
        mClipStartTime = clipStartTime;
    }

    /**
     * Takes playback-time bounds; a negative argument leaves that bound unchanged. When reversed,
     * a playback start maps to the source end. With duration 10000 and speed 2, setClipTime(3000,
     * 4500) stores end 10000 - 6000 = 4000 and start 10000 - 9000 = 1000, the inverse of the
     * getter example.
     */
    public void setClipTime(int clipStartTime, int clipEndTime)
    {
        if (mIsReverse)
        {
            if (clipStartTime > -1)
            {
                mClipEndTime = (int) (mDuration - clipStartTime * mCurSpeed);
            }

            if (clipEndTime > -1)
            {
                mClipStartTime = (int) (mDuration - clipEndTime * mCurSpeed);
            }
        }
        else
        {
            if (clipStartTime > -1)
            {
                mClipStartTime = (int) (clipStartTime * mCurSpeed);
            }

            if (clipEndTime > -1)
            {
                mClipEndTime = (int) (clipEndTime * mCurSpeed);
            }
        }

        checkClipData();
    }

    public void setDuration(int duration)
    {
        mDuration = duration;
    }

    public void setMaxClipDuration(int duration)
    {
        mMaxClipDuration = duration;
    }

    public void setOriginalPath(String originalPath)
    {
        mOriginPath = originalPath;
    }

    public void setPath(String path)
    {
        mPath = path;
    }

    public void setReverse(boolean isReverse)
    {
        mIsReverse = isReverse;
    }

    public void setSelectEndTime(int selectEndTime)
    {
        mSelectEndTime = selectEndTime;
    }

    public void setSelectStartTime(int selectStartTime)
    {
        mSelectStartTime = selectStartTime;
    }

    /**
     * Uses the same conversion as setClipTime, but the result is clamped to the current clip range
     * by checkSelectData.
     */
    public void setSelectTime(int selectStartTime, int selectEndTime)
    {
        if (mIsReverse)
        {
            if (selectStartTime > -1)
            {
                mSelectEndTime = (int) (mDuration - selectStartTime * mCurSpeed);
            }

            if (selectEndTime > -1)
            {
                mSelectStartTime = (int) (mDuration - selectEndTime * mCurSpeed);
            }
        }
        else
        {
            if (selectStartTime > -1)
            {
                mSelectStartTime = (int) (selectStartTime * mCurSpeed);
            }

            if (selectEndTime > -1)
            {
                mSelectEndTime = (int) (selectEndTime * mCurSpeed);
            }
        }

        checkSelectData();
    }

    /**
     * Stored ranges are not rescaled, so every getter result changes. A 6000 clip reads 6000 at
     * speed 1 and 3000 at speed 2.
     */
    public void setSpeed(float speed)
    {
        mCurSpeed = speed;
    }

    /**
     * Alias of setSelectTime with the same units and clamping.
     */
    public void setSplitTime(int splitStartTime, int splitEndTime)
    {
        setSelectTime(splitStartTime, splitEndTime);
    }

    @Override
    public void setThumbFrameCount(int count)
    {
        mThumbFrameCount = count;
    }
}
