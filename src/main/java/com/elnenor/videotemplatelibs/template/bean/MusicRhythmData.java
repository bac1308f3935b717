/*
 * Collects what a music-rhythm render needs: an output path, the template, the images and their
 * order, the music start and length, and an output frame size. Width and height are never set
 * directly. The constructor and both setters store their input and call calcSize, which maps the
 * picture ratio and the maximum edge onto the two sides, so the getters reflect the latest
 * setRatio or setMaxSize. toJson serializes only the template.
 */
package com.elnenor.videotemplatelibs.template.bean;

import com.elnenor.videotemplatelibs.player.port.MediaSource;
import com.elnenor.videotemplatelibs.rhythm.entity.Image;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

public class MusicRhythmData implements MediaSource, Serializable
{
    private static final long serialVersionUID = -3869823235521031184L;
    public String savePath;
    public MusicTemplateBean templateData;
    public ArrayList<Image> images;
    public OrderType orderType = OrderType.RANDOM;
    public int musicDuration;
    public int musicStartTime;
    //画幅比例类别。
    private PictureRatio ratio;
    private int width;
    private int height;
    /**
     * Pixel length of the longer side: calcSize puts it on the height for 1:1, 3:4 and 9:16, and
     * on the width for the landscape ratios.
     */
    private int mMaxSize = 1280;

    public MusicRhythmData()
    {
        this(PictureRatio.RATIO_WH_9_16);
    }

    public MusicRhythmData(PictureRatio ratio)
    {
        setRatio(ratio);
    }

    /**
     * Needs a non-null ratio, because switching on a null enum throws NullPointerException. At
     * 1280, 9:16 gives 720x1280, 4:3 gives 1280x960, and 2.35:1 gives 1280 by (int)(1280/2.35) =
     * 544.
     */
    private void calcSize()
    {
        switch(getRatio())
        {
            case RATIO_WH_1_1:
                width = height = mMaxSize;
                break;
            case RATIO_WH_3_4:
                height = mMaxSize;
                width = 3 * height / 4;
                break;
            case RATIO_WH_9_16:
                height = mMaxSize;
                width = 9 * height / 16;
                break;
            case RATIO_WH_16_9:
                width = mMaxSize;
                height = 9 * width / 16;
                break;
            case RATIO_WH_4_3:
                width = mMaxSize;
                height = 3 * width / 4;
                break;
            case RATIO_WH_235_1:
                width = mMaxSize;
                height = (int)(width / 2.35);
                break;
            default:
                // Any other ratio is replaced by 9:16, which recomputes the size through a nested
                // calcSize before the rounding below runs again on already rounded values.
                setRatio(PictureRatio.RATIO_WH_9_16);
                break;
        }
        // Snaps each side to the nearest multiple of 16, so a side can pass mMaxSize: at 9:16 with
        // 1000, width 562 becomes 560, and height 1000 becomes 1008 because 62.5 rounds up.
        width = (int)(Math.round(width / 16F) * 16);
        height = (int)(Math.round(height / 16F) * 16);
    }

    public int getHeight()
    {
        return height;
    }

    public PictureRatio getRatio()
    {
        return ratio;
    }

    public int getWidth()
    {
        return width;
    }

    public void setMaxSize(int size)
    {
        mMaxSize = size;
        calcSize();
    }

    public void setRatio(PictureRatio ratio)
    {
        this.ratio = ratio;
        calcSize();
    }

    /**
     * The template as the data.json that MusicTemplateLoader reads back into a MusicTemplateBean.
     */
    public String toJson()
    {
        return new Gson().toJson(templateData);
    }
}
