/*
 * Extends a template scene with the decoding state for one piece of media. setSource turns a
 * render source into decode parameters, createDecoder builds a video or bitmap frame source from
 * them only when needed, and nextFrameInfo pulls frames and tags each with this scene's filters,
 * frame base, rotation, blend type and location. An optional extra scene is driven in lockstep:
 * create, next frame, seek, reset and release all recurse into it, and its frame is attached as
 * extra data. The hasReset flag makes a repeated resetDecoder a no-op until a frame is read, a
 * seek happens, the source changes or the decoder is released.
 */
package com.elnenor.videotemplatelibs.rhythm.provider;

import android.content.Context;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.common.entry.FrameBase;
import com.elnenor.videotemplatelibs.rhythm.provider.data.FrameInfo;
import com.elnenor.videotemplatelibs.rhythm.provider.data.FrameLocation;
import com.elnenor.videotemplatelibs.rhythm.provider.data.RenderSource;
import com.elnenor.videotemplatelibs.template.bean.info.FilterInfo;
import com.elnenor.videotemplatelibs.template.bean.info.Scene;

import app.media.source.BitmapFrameDecoder;
import app.media.source.FrameLoader;
import app.media.source.FrameSource;
import app.media.source.VideoFrameDecoder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FragmentScene extends Scene implements Serializable
{
    private static final long serialVersionUID = -2607194217449918918L;
    private FrameSource mDecoder;
    private FrameBase mFrameBase;
    private FrameLocation mLocation = FrameLocation.NORMAL;
    private FragmentScene mExtraScene;
    private Object mParams;
    private boolean isVideo;
    private int mBlendType;
    /**
     * Set only by resetDecoder and cleared by every other decoder operation, so a second reset
     * with no decoding in between does nothing; volatile so a write on one thread is seen by reads
     * on others.
     */
    private volatile boolean hasReset = false;
    private int id;
    private int mRotate;
    private float mBorderRatio;

    public Object ref;

    public FragmentScene()
    {
        this(null);
    }

    public FragmentScene(Scene source)
    {
        this(source, false);
    }

    /**
     * Copies timing and filters from source. Only the first fragment keeps the source's speed and
     * reverse types and shares its filter list object, so filters later added through
     * checkAddFilter also land in the source's list. Later fragments get speed and reverse 0 and
     * only the zero-duration filters, or null. With a null source nothing is copied.
     */
    public FragmentScene(Scene source, boolean isFirst)
    {
        if (source != null)
        {
            setSceneTime(source.getSceneStart(), source.getSceneEnd());
            this.nextSceneDuration = source.nextSceneDuration;

            filters = source.filters;
            if (!isFirst)
            {
                filters = getWholeFilters(filters);
            }
            speedType = isFirst ? source.speedType : 0;
            reverseType = isFirst ? source.reverseType : 0;
        }

        // The id is taken once from hashCode() here and copied into every FrameInfo this scene
        // produces.
        id = hashCode();
    }

    /**
     * Adds a bare FilterInfo for resId only when checkFilter finds none, so repeated ids are not
     * duplicated; checkFilter has already created the list if it was null.
     */
    private void checkAddFilter(int resId)
    {
        FilterInfo info = checkFilter(resId);
        if (info == null)
        {
            info = new FilterInfo();
            info.filterId = resId;
            filters.add(info);
        }
    }

    /**
     * Keeps only filters whose filterDuration is 0, in their original order, e.g. durations [0,
     * 500, 0] keep the first and third. Returns null rather than an empty list when the input is
     * null, empty or has no such filter.
     */
    private List<FilterInfo> getWholeFilters(List<FilterInfo> filters)
    {
        List<FilterInfo> list = null;
        if (filters != null && filters.size() > 0)
        {
            List<FilterInfo> bases = new ArrayList<>();
            for (FilterInfo filter : filters)
            {
                if (filter.filterDuration == 0)
                {
                    bases.add(filter);
                }
            }

            if (bases.size() > 0)
            {
                list = bases;
            }
        }

        return list;
    }

    /**
     * Linear search by filterId returning the first match and skipping null entries. A null filter
     * list is replaced with an empty one first, so callers can add to it afterwards.
     */
    public FilterInfo checkFilter(int resId)
    {
        if (filters == null)
        {
            filters = new ArrayList<>();
        }

        for (FilterInfo info : filters)
        {
            if (info != null && info.filterId == resId)
            {
                return info;
            }
        }

        return null;
    }

    /**
     * Does nothing for this scene when a decoder already exists or no source has been set, but
     * still recurses into the extra scene. Video params are cast to DecoderConfig and image params
     * to a path String, matching what setSource stores.
     */
    public void createDecoder(Context context)
    {
        if (mDecoder == null)
        {
            if (this.mParams == null)
            {
                return;
            }
            if (isVideo)
            {
                mDecoder = new FrameLoader(context, (VideoFrameDecoder.DecoderConfig) mParams, true, 1);
            }
            else
            {
                mDecoder = new BitmapFrameDecoder(context, (String) this.mParams);
            }
        }

        if (mExtraScene != null)
        {
            mExtraScene.createDecoder(context);
        }
    }

    public int getBlendType()
    {
        return mBlendType;
    }

    public float getBorderRatio()
    {
        return mBorderRatio;
    }

    public Object getDecodeParams()
    {
        return mParams;
    }

    public FrameBase getFrameBase()
    {
        return mFrameBase;
    }

    public FrameLocation getFrameLocation()
    {
        // A null location, possible after setFragmentLocation(null), reads as NORMAL.
        return mLocation == null ? FrameLocation.NORMAL : mLocation;
    }

    public int getId()
    {
        return id;
    }

    public int getRotate()
    {
        // The source rotation is reported only for video; images report 0.
        return isVideo() ? mRotate : 0;
    }

    public boolean isNormalFragment()
    {
        return FrameLocation.NORMAL == getFrameLocation();
    }

    public boolean isVideo()
    {
        return isVideo;
    }

    /**
     * Returns null when there is no decoder, i.e. before createDecoder or after releaseDecoder, or
     * when the decoder yields no frame. Filters are chosen by sceneTime through getDrawFilters,
     * and drawFilter is true only when that list is non-empty.
     */
    public FrameInfo nextFrameInfo(int sceneTime)
    {
        hasReset = false;
        FrameInfo info = null;
        if (mDecoder == null)
        {
            return null;
        }

        com.elnenor.videotemplatelibs.player.port.Frame frame = mDecoder.nextFrame();
        if (frame != null)
        {
            info = new FrameInfo();
            info.data = frame;
            info.filters = getDrawFilters(sceneTime);
            info.drawFilter = info.filters != null && info.filters.size() > 0;
            info.frameBase = getFrameBase();
            info.id = getId();
            info.rotate = getRotate();
            info.blendType = getBlendType();
            info.location = getFrameLocation();
        }

        // The extra scene is advanced only when this scene produced a frame, so both sources move
        // one frame per call together; a missing extra frame leaves extraData unset.
        if (mExtraScene != null && info != null)
        {
            FrameInfo extraFrame = mExtraScene.nextFrameInfo(sceneTime);
            if (extraFrame != null)
            {
                info.extraData = extraFrame.data;
            }
        }

        return info;
    }

    /**
     * Drops the decoder after releasing it, so the next createDecoder builds a fresh one from the
     * stored params.
     */
    public void releaseDecoder()
    {
        hasReset = false;
        if (mDecoder != null)
        {
            mDecoder.release();
            mDecoder = null;
        }

        if (mExtraScene != null)
        {
            mExtraScene.releaseDecoder();
        }
    }

    /**
     * Rewinds in place without releasing. With no decoder only the extra scene is reset, and the
     * flag is still set.
     */
    public void resetDecoder()
    {
        if (hasReset)
        {
            return;
        }

        if (mDecoder != null)
        {
            mDecoder.reset();
        }

        if (mExtraScene != null)
        {
            mExtraScene.resetDecoder();
        }
        hasReset = true;
    }

    /**
     * stamp is relative to this fragment and the decoder's own start time is added, e.g. a decoder
     * starting at 2000 ms seeked with 500 goes to 2500. Returns false without a decoder; the extra
     * scene is seeked only when this one has a decoder, and its result is ignored.
     */
    public boolean seekTo(int stamp)
    {
        hasReset = false;
        if (mDecoder != null)
        {
            if (mExtraScene != null)
            {
                mExtraScene.seekTo(stamp);
            }

            return mDecoder.seekTo(mDecoder.getStartTime() + stamp);
        }
        return false;
    }

    public void setBlendType(int blendType)
    {
        this.mBlendType = blendType;
    }

    public void setBorderRatio(float ratio)
    {
        this.mBorderRatio = ratio;
    }

    public void setExtraScene(FragmentScene scene)
    {
        this.mExtraScene = scene;
    }

    public void setFragmentLocation(FrameLocation location)
    {
        this.mLocation = location;
    }

    public void setSource(RenderSource data, int frameRate)
    {
        setSource(data, frameRate, false);
    }

    /**
     * Video sources become a DecoderConfig with path, clip start, frame rate, duration, media info
     * and loop as rewindable; images keep only the path. Images also get the source's extra filter
     * ids, or the smooth step filter when the source has none. Null data only clears hasReset.
     */
    public void setSource(RenderSource data, int frameRate, boolean loop)
    {
        hasReset = false;
        if (data != null)
        {
            if (data.isVideo())
            {
                VideoFrameDecoder.DecoderConfig config = new VideoFrameDecoder.DecoderConfig();
                config.path = data.getSourcePath();
                config.startTime = data.getClipStart();
                config.frameRate = frameRate;
                // endTime receives the source duration, which toString prints as decodeDuration.
                config.endTime = data.getDuration();
                config.mediaInfo = data.getAvInfo();
                config.rewindable = loop;
                mParams = config;
            }
            else
            {
                mParams = data.getSourcePath();
            }

            isVideo = data.isVideo();
            mFrameBase = data.getFrameBase();
            mRotate = data.getRotation();
            List<FilterInfo> filters = data.getExtraFilters();
            if (!isVideo())
            {
                if (filters != null)
                {
                    for (FilterInfo info : filters)
                    {
                        checkAddFilter(info.filterId);
                    }
                }
                else
                {
                    checkAddFilter(GPUEffectFilterType.getSmoothStepType().getValue());
                }
            }
        }
    }

    /**
     * Returns an empty string when no params are set.
     */
    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        if (mParams != null)
        {
            builder.append("{reverse:");
            builder.append(isReverse());
            builder.append(", ");

            builder.append("speedType:");
            builder.append(speedType);
            builder.append(", ");

            builder.append("sceneStart:");
            builder.append(getSceneStart());
            builder.append(", ");

            builder.append("sceneEnd:");
            builder.append(getSceneEnd());
            builder.append(", ");

            if (mParams instanceof VideoFrameDecoder.DecoderConfig)
            {
                VideoFrameDecoder.DecoderConfig config = (VideoFrameDecoder.DecoderConfig) mParams;
                builder.append("fragment duration:");
                builder.append(getDurationMillisecond());
                builder.append(", ");

                builder.append("startTime:");
                builder.append(config.startTime);
                builder.append(", ");

                builder.append("decodeDuration:");
                builder.append(config.endTime);
                builder.append(", ");

                builder.append("path:");
                builder.append(config.path);
                builder.append("}");
            }
            else if (mParams instanceof String)
            {
                builder.append("src:");
                builder.append(mParams);
                builder.append('}');
            }
            else
            {
                builder.append("FragmentInfo toString: {data type undefine}");
            }
        }

        return builder.toString();
    }
}
