/*
 * Holds the adjustment values, the optional filter parameters and the source bitmap that
 * FilterSaveTask reads to render a final image. All values default to zero, and the task takes the
 * bitmap and clears this reference in its constructor.
 */
package cn.garmevio.beautify.filter;

import android.graphics.Bitmap;

import cn.garmevio.video.render2.filter.AbstractFilter;

public class FilterSaveParams
{
    public AbstractFilter.Params mFilterParam;// 滤镜参数
    //------亮度
    public float Shadowvalue = 0;
    public float Highlightvalue = 0;
    public float Contrastvalue = 0;
    public float Saturationvalue = 0;
    public float Sharpnessvalue = 0;
    public float Exposurevalue = 0;
    public float Temperaturevalue = 0;
    public float Huevalue = 0;
    public float Skinvalue = 0;
    public float VignetteSoftness = 0;
    public float noiseValue = 0;                //噪点
    public float fadeValue = 0;                 //褪色
    public float mLevelStrength = 0;

    /**
     * Each curve defaults to the values 0, 0, 255, 255, and the four arrays go to the level
     * filter's curve setter in RGB, R, G, B order.
     */
    public int[] mRGBCtrlPoints = {0, 0, 255, 255};
    public int[] mRCtrlPoints = {0, 0, 255, 255};
    public int[] mGCtrlPoints = {0, 0, 255, 255};
    public int[] mBCtrlPoints = {0, 0, 255, 255};

    public Bitmap bitmap;

    public FilterSaveParams(Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }
}
