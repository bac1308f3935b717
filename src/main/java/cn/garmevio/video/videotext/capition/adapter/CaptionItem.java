/*
 * Mutable record for one caption row, which the adapter reads and updates in place.
 */
package cn.garmevio.video.videotext.capition.adapter;

import java.util.ArrayList;

public class CaptionItem
{
    //开始时间
    public long startTime;
    //结束时间
    public long endTime;
    //文字
    public ArrayList<String> texts;
    //类型 ， 1-水印文字，2-构思文字，3-字幕文字，4-智能识别文字。
    public int type;
    //提示
    public boolean hasWarning;
    //播放状态
    public boolean playing = false;
    //播放进度
    public long     progressTime = startTime;

    /**
     * The initializer of progressTime runs before startTime can be set, so progressTime starts at
     * 0. This method copies the current startTime into it.
     */
    public void resetProgress()
    {
        progressTime = startTime;
    }
}
