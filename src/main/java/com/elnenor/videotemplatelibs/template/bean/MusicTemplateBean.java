/*
 * Describes a music template as Gson reads and writes it: scenes, background, entrance and tail
 * clips, foreground, a ratio code, a filter and the music path. setEntrance recomputes duration as
 * the music length plus the entrance length. getWholeMusic builds the playable audio next to the
 * music file by extracting the entrance audio, clipping the music and joining the two. It caches
 * the result in wholeMusic until toJson clears it.
 */
package com.elnenor.videotemplatelibs.template.bean;

import android.text.TextUtils;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.videotemplatelibs.template.bean.info.ForegroundInfo;
import com.elnenor.videotemplatelibs.template.bean.info.Scene;
import com.elnenor.videotemplatelibs.template.bean.info.SourceFile;
import com.google.gson.Gson;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class MusicTemplateBean implements Serializable
{
    private static final long serialVersionUID = 3643072534659022630L;
    public int filterId;
    public ArrayList<Scene> sceneList;
    public SourceFile bg;
    public SourceFile entrance;
    public SourceFile tail;
    public ForegroundInfo fg;
    public int ratio;
    public String music;
    //片头+音乐 片头的总长度
    public long duration;
    public String filterTableFilePath;
    /**
     * Cached updateMusic result: the two-argument getWholeMusic reuses it only when start and end
     * match, and the no-argument form whenever it names a file.
     */
    private MusicInfo wholeMusic;

    /**
     * Asset URLs pass on their prefix alone, with no check that the asset exists.
     */
    private boolean fileExists(String file)
    {
        return !TextUtils.isEmpty(file)
                && ((new File(file).exists() && !new File(file).isDirectory()) || isAssetFile(file)); //file exists
    }

    private boolean isAssetFile(String file)
    {
        return !TextUtils.isEmpty(file) && file.startsWith("file:///android_asset/");
    }

    /**
     * If avInfo fails or throws on the music, duration keeps its previous value; the entrance
     * length is added only when both probes succeed.
     */
    private long updateDuration()
    {
        try
        {
            //获取音乐时长。
            AVInfo avInfo = new AVInfo();
            if(AVUtils.avInfo(music, avInfo, false))
            {
                duration = avInfo.duration;
                if(hasEntrance())
                {
                    //获取片头时间
                    if(AVUtils.avInfo(entrance.file, avInfo, false))
                    {
                        duration += avInfo.duration;
                    }
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return duration;
    }

    /**
     * 获取完整的音频：片头 + 裁剪后的音乐
     */
    private MusicInfo updateMusic()
    {
        // The clip end is the stored duration, which after setEntrance also counts the entrance
        // length.
        return updateMusic(0, (int)duration);
    }

    private MusicInfo updateMusic(int clipStart, int clipEnd)
    {
        // Asset URLs accepted by hasMusic return null here, because the File check finds no such
        // path.
        if(TextUtils.isEmpty(music) || !new File(music).exists()) return null;
        MusicInfo musicInfo = new MusicInfo();
        String tempFile = null;
        // Music directory with its trailing slash; the temporary and result files go there, and a
        // path without a slash gives an empty prefix.
        String srcPath = music.substring(0, music.lastIndexOf("/") + 1);
        String head = srcPath + "extract.aac";
        if(hasEntrance())
        {
            try
            {
                // If extraction returns false, head becomes null and nothing is joined; if it
                // throws, head keeps the extract.aac path.
                if(AVUtils.avAudioExtract(entrance.file, head) && new File(music).exists())
                {
                    tempFile = head;
                }
                head = tempFile;
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        //音频裁剪
        String destFile = srcPath + "wholeMusic.aac";
        String clipFile = srcPath + System.currentTimeMillis() + "clip.aac";
        boolean clipSuccess = AVUtils.avClip(music, clipStart, clipEnd, clipFile);
        File afile = new File(clipFile);
        if(clipSuccess && afile.exists() && afile.length() > 0)
        {
            //有片头时合并音频，合并失败则使用原音乐
            if(!TextUtils.isEmpty(head))
            {
                String result = music;
                File tfile = new File(head);
                if(tfile.exists() && tfile.length() > 0)
                {
                    // On success both inputs are deleted and wholeMusic.aac is used; on failure
                    // result stays the uncut music.
                    if(AVUtils.avConcat(new String[]{head, clipFile}, destFile))
                    {
                        new File(head).delete();
                        new File(clipFile).delete();
                        result = destFile;
                    }
                }
                else
                {
                    result = clipFile;
                }
                clipFile = result;
            }
        }
        else
        {
            // A failed or empty clip falls back to the uncut music.
            clipFile = music;
        }
        // With the uncut music, start and end report 0 to duration instead of the requested
        // bounds, so a later cache check with those bounds rebuilds.
        if(clipFile.equals(music))
        {
            musicInfo.start = 0;
            musicInfo.end = (int)duration;
        }
        else
        {
            musicInfo.start = clipStart;
            musicInfo.end = clipEnd;
        }
        musicInfo.music = clipFile;
        AVInfo avInfo = new AVInfo();
        // Measured from the resulting file; stays 0 if the probe fails.
        if(AVUtils.avInfo(musicInfo.music, avInfo, false))
        {
            musicInfo.duration = avInfo.duration;
        }
        return musicInfo;
    }

    public long getDuration()
    {
        return duration;
    }

    public PictureRatio getPictureRatio()
    {
        return PictureRatio.getRatio(ratio);
    }

    public MusicInfo getWholeMusic(int start, int end)
    {
        if(wholeMusic == null || wholeMusic.start != start || wholeMusic.end != end || TextUtils.isEmpty(wholeMusic.music))
        {
            wholeMusic = updateMusic(start, end);
        }
        return wholeMusic;
    }

    public String getWholeMusic()
    {
        if(wholeMusic == null || TextUtils.isEmpty(wholeMusic.music))
        {
            wholeMusic = updateMusic();
        }
        return wholeMusic == null ? null : wholeMusic.music;
    }

    public boolean hasBg()
    {
        return bg != null && fileExists(bg.file);
    }

    public boolean hasEntrance()
    {
        return entrance != null && fileExists(entrance.file);
    }

    public boolean hasFg()
    {
        return fg != null && fg.hasContent();
    }

    public boolean hasMusic()
    {
        return fileExists(music);
    }

    public boolean hasTail()
    {
        return tail != null && fileExists(tail.file);
    }

    /**
     * updateDuration reads music, so set music before the entrance.
     */
    public void setEntrance(SourceFile entrance)
    {
        this.entrance = entrance;
        this.duration = updateDuration();
    }

    public void setPictureRatio(PictureRatio ratio)
    {
        if(ratio != null)
        {
            this.ratio = ratio.getValue();
        }
    }

    public String toJson()
    {
        wholeMusic = null;// 不序列化缓存的音频信息
        // Clearing the cache also makes the next getWholeMusic call rebuild the audio.
        return new Gson().toJson(this);
    }

    /**
     * start and end are the bounds passed to avClip, or 0 and the template duration when the uncut
     * music is used.
     */
    public static class MusicInfo implements Serializable
    {
        private static final long serialVersionUID = 8843325340547525908L;
        public int start;
        public int end;
        public int duration;
        public String music;
    }
}
