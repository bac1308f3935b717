/*
 * Pairs a video EncoderFile and an optional audio EncoderFile with a parallel list of Segment
 * entries, which hold each segment's frame count and duration, and keeps running totals of both.
 * checkAndMergeFile first produces each stream's merged file, then generateFinalMp4 muxes them
 * into one mp4 through AVUtils.avMerge; getSegmentMp4ByIndex does the same for a single segment.
 * Deletions are applied to both streams and to the Segment list by shared index, adjust the totals
 * and clear cached output paths, so position i must describe the same segment everywhere.
 */
package com.elnenor.videologlibs.camera.video.encoder2;

import android.graphics.Bitmap;
import android.util.Log;

import com.elnenor.media.AVUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class SegmentFiles implements Cloneable, Serializable
{
    private static final long serialVersionUID=8649426524199116605L;

    /**
     * Directory where generated mp4 files are written.
     */
    private String dir;
    //需要手动赋值
    private EncoderFile h264File;
    private EncoderFile aacFile;
    /**
     * 目标文件地址
     */
    private String finalPath;
    /**
     * 视频的旋转角度，需要设置
     */
    private int rotate;
    private long targetDuration;
    /**
     * Total duration of kept segments, read as milliseconds by generateMp4; deletions subtract
     * from it and clamp it at zero.
     */
    private long recordDuration;
    private int targetSegmentNum;
    private int recordFrameCount;
    /**
     * Frame rate used when no positive rate can be derived from frames and duration.
     */
    private int defFrameRate;
    //需要和EncoderFile一样格式赋值
    private ArrayList<Segment> segmentData;
    private boolean audioEnable;
    /**
     * Ids of video segments removed through deleteByType, in removal order; deleteSegmentById does
     * not add to it.
     */
    private ArrayList<Long> deleteId;

    private SegmentFiles()
    {
    }

    public SegmentFiles(String dir)
    {
        this.dir=dir;
    }

    /**
     * @param video      视频文件
     * @param audio      音频文件
     * @param frameCount 视频总帧数，有delete 的相应去掉
     * @return 返回合并的文件
     */
    private String generateMp4(String video,String audio,int frameCount,long recordDuration)
    {
        // Without a video stream there is nothing to mux.
        if(video==null) return null;
        String path=dir+"/"+System.currentTimeMillis()+"."+"mp4";
        boolean m;
        int fps=0;
        try
        {
            //30秒以内帧率向下取整，否则四舍五入
            if(recordDuration<=0)
            {
                fps=0;
            }else if(recordDuration<30*1000)
            {
                // E.g. 599 frames over 20000 ms is 29.95 fps, truncated to 29.
                fps=(int)((frameCount*1L)/(recordDuration/(float)1000));
            }else
            {
                // E.g. 1199 frames over 40000 ms is 29.975 fps, rounded to 30.
                fps=Math.round(frameCount/(recordDuration/(float)1000));
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        // A zero result, whether from no duration, no frames or a rate that truncates or rounds to
        // zero, falls back to defFrameRate.
        fps=(int)(fps>0?fps:defFrameRate);

        try
        {
            // Any exception or a false result from the muxer yields null.
            m=AVUtils.avMerge(audio,video,fps,rotate,false,true,path);
        }catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
        return m?path:null;
    }

    boolean check()
    {
        return h264File!=null;
    }

    /**
     * The result reflects only the video stream; the audio merge runs too but its result is
     * ignored, and any exception gives false.
     */
    public boolean checkAndMergeFile()
    {
        boolean r;
        try
        {
            if(h264File!=null)
            {
                r=h264File.checkAndMergeFile();
            }else
            {
                r=false;
                Log.i("vvv","checkAndMergeFile: h264File is null");
            }
            if(aacFile!=null)
            {
                aacFile.checkAndMergeFile();
            }
        }catch(Exception e)
        {
            e.printStackTrace();
            return false;
        }
        return r;
    }

    public void clear()
    {
        dir=null;
        h264File=null;
        aacFile=null;
        segmentData=null;
        finalPath=null;
    }

    /**
     * Both EncoderFiles are cloned, but the Segment list copy is shallow, so setPath on a Segment
     * in either object is seen by the other; super.clone carries over finalPath, audioEnable,
     * defFrameRate and the same deleteId list.
     */
    @Override
    public SegmentFiles clone()
    {
        SegmentFiles files=null;
        try
        {
            files=(SegmentFiles)super.clone();
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        if(files!=null)
        {
            files.dir=dir;
            if(h264File!=null)
            {
                files.h264File=h264File.clone();
            }
            if(aacFile!=null)
            {
                files.aacFile=aacFile.clone();
            }
            files.rotate=rotate;
            files.targetDuration=targetDuration;
            files.recordDuration=recordDuration;
            files.targetSegmentNum=targetSegmentNum;
            files.recordFrameCount=recordFrameCount;
            if(segmentData!=null)
            {
                files.segmentData=(ArrayList<Segment>)segmentData.clone();
            }
        }
        return files;
    }

    /**
     * Uses the type codes of EncoderFile.deleteSegmentByType. Returns false when no video segment
     * was removed or the Segment list is empty; in the second case the stream segments are already
     * removed and no id is recorded.
     */
    public boolean deleteByType(int type)
    {
        long id=deleteSegmentByType(type);
        if(id<=0) return false;

        if(segmentData==null||segmentData.isEmpty()) return false;
        if(deleteId==null)
        {
            deleteId=new ArrayList<>();
        }
        deleteId.add(id);
        Segment segment=null;
        // For -2 the totals reset to zero; for -1 or an index, the removed Segment's duration and
        // frame count are subtracted. An index beyond the Segment list leaves it unchanged but
        // still returns true.
        if(type==-2)
        {
            segmentData.clear();
            recordDuration=0;
            recordFrameCount=0;
        }else if(type==-1)
        {
            segment=segmentData.remove(segmentData.size()-1);
            if(segment!=null)
            {
                recordDuration-=segment.getDuration();
                recordFrameCount-=segment.getFrameCount();
            }
        }else if(type>=0&&type<segmentData.size())
        {
            segment=segmentData.remove(type);
            if(segment!=null)
            {
                recordDuration-=segment.getDuration();
                recordFrameCount-=segment.getFrameCount();
            }
        }
        if(recordDuration<0)
        {
            recordDuration=0;
        }
        if(recordFrameCount<0)
        {
            recordFrameCount=0;
        }
        // Clears the cached mp4 so generateFinalMp4 builds it again.
        finalPath=null;
        return true;
    }

    /**
     * The index where the video segment was found is reused to drop the Segment at the same
     * position, which relies on the lists staying aligned; the audio stream is searched separately
     * by id. Exceptions are swallowed.
     */
    public void deleteSegmentById(long id)
    {
        try
        {
            if(h264File!=null)
            {
                int i=h264File.deleteSegmentById(id);
                if(i>-1)
                {
                    h264File.setFinalFile(null);
                    finalPath=null;
                    if(segmentData!=null&&i<segmentData.size())
                    {
                        Segment segment=segmentData.remove(i);
                        if(segment!=null)
                        {
                            recordDuration=Math.max(0,recordDuration-segment.getDuration());
                            recordFrameCount=Math.max(0,recordFrameCount-segment.getFrameCount());
                        }
                    }
                }
            }
            if(aacFile!=null)
            {
                int i=aacFile.deleteSegmentById(id);
                if(i>-1)
                {
                    aacFile.setFinalFile(null);
                    finalPath=null;
                }
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the id of the removed video segment, or 0 when there is no video file or nothing was
     * removed; for -2 it is the first segment's id. Audio is trimmed with the same type.
     */
    public long deleteSegmentByType(int type)
    {
        long id=0;
        try
        {
            if(h264File!=null)
            {
                SegmentData data=h264File.deleteSegmentByType(type);
                if(data!=null)
                {
                    id=data.getId();
                    h264File.setFinalFile(null);
                }
            }
            if(aacFile!=null)
            {
                SegmentData data=aacFile.deleteSegmentByType(type);
                if(data!=null)
                {
                    aacFile.setFinalFile(null);
                }
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Depends on checkAndMergeFile having set each stream's finalFile; without a merged video file
     * generateMp4 returns null and finalPath stays null, so a later call tries again. A non-null
     * finalPath is kept until a deletion or setFinalPath clears it.
     */
    public void generateFinalMp4()
    {
        if(finalPath!=null) return;
        String aac=null;
        if(audioEnable&&aacFile!=null)
        {
            aac=aacFile.getFinalFile();
        }
        String h264=null;
        if(h264File!=null)
        {
            h264=h264File.getFinalFile();
        }
        finalPath=generateMp4(h264,aac,recordFrameCount,recordDuration);
    }

    public EncoderFile getAacFile()
    {
        return aacFile;
    }

    public int getDefFrameRate()
    {
        return defFrameRate;
    }

    /**
     * May be null when nothing has been deleted by type.
     */
    public ArrayList<Long> getDeleteId()
    {
        return deleteId;
    }

    public String getDir()
    {
        return dir;
    }

    public String getFinalPath()
    {
        return finalPath;
    }

    public EncoderFile getH264File()
    {
        return h264File;
    }

    public long getRecordDuration()
    {
        return recordDuration;
    }

    public int getRecordFrameCount()
    {
        return recordFrameCount;
    }

    public int getRotate()
    {
        return rotate;
    }

    public int getSegmentCount()
    {
        return segmentData!=null?segmentData.size():0;
    }

    public ArrayList<Segment> getSegmentData()
    {
        return segmentData;
    }

    /**
     * Builds and caches an mp4 for one segment: a stored path is returned directly; otherwise each
     * stream's bytes for that index are extracted with mergeByIndex and muxed at that segment's
     * own frame rate. A failed build stores null, so the next call retries.
     */
    public String getSegmentMp4ByIndex(int index)
    {
        if(segmentData==null||index<0||index>=segmentData.size()) return null;
        Segment segment=segmentData.get(index);
        if(segment==null) return null;
        if(segment.getPath()!=null) return segment.getPath();
        try
        {
            String v=null;
            if(h264File!=null)
            {
                v=h264File.mergeByIndex(index);
            }
            String a=null;
            if(audioEnable&&aacFile!=null)
            {
                a=aacFile.mergeByIndex(index);
            }
            String mp4=generateMp4(v,a,segment.getFrameCount(),segment.getDuration());
            segment.setPath(mp4);
            return mp4;
        }catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public long getTargetDuration()
    {
        return targetDuration;
    }

    public int getTargetSegmentNum()
    {
        return targetSegmentNum;
    }

    public boolean isAudioEnable()
    {
        return audioEnable;
    }

    /**
     * Stores a clone, so later changes to the caller's object are not seen here, though the
     * SegmentData entries are shared; null is ignored and keeps the current file.
     */
    public void setAacFile(EncoderFile aacFile)
    {
        if(aacFile==null) return;
        this.aacFile=aacFile.clone();
    }

    public void setAudioEnable(boolean audioEnable)
    {
        this.audioEnable=audioEnable;
    }

    public void setDefFrameRate(int defFrameRate)
    {
        this.defFrameRate=defFrameRate;
    }

    public void setDeleteId(ArrayList<Long> deleteId)
    {
        this.deleteId=deleteId;
    }

    public void setFinalPath(String finalPath)
    {
        this.finalPath=finalPath;
    }

    /**
     * Same cloning and null rule as setAacFile.
     */
    public void setH264File(EncoderFile h264File)
    {
        if(h264File==null) return;
        this.h264File=h264File.clone();
    }

    public void setRecordDuration(long recordDuration)
    {
        this.recordDuration=recordDuration;
    }

    public void setRecordFrameCount(int recordFrameCount)
    {
        this.recordFrameCount=recordFrameCount;
    }

    public void setRotate(int rotate)
    {
        this.rotate=rotate;
    }

    /**
     * Copies the list; null or empty input leaves the current list in place, so this cannot clear
     * it.
     */
    public void setSegmentData(ArrayList<Segment> segment)
    {
        if(segment==null||segment.isEmpty()) return;
        segmentData=new ArrayList<>(segment);
    }

    public void setTargetDuration(long targetDuration)
    {
        this.targetDuration=targetDuration;
    }

    public void setTargetSegmentNum(int targetSegmentNum)
    {
        this.targetSegmentNum=targetSegmentNum;
    }

    @Override
    public String toString()
    {
        return "SegmentFiles{"
                +"rotate="+rotate
                +", targetDuration="+targetDuration
                +", targetSegmentNum="+targetSegmentNum
                +", recordDuration="+recordDuration
                +", recordFrameCount="+recordFrameCount
                +'}';
    }

    /**
     * Per-segment metadata kept at the same index as the EncoderFile segments; path caches the mp4
     * built for it.
     */
    public static class Segment implements Serializable
    {
        private static final long serialVersionUID=-2596334455223973428L;
        private int frameCount;
        private long duration;
        private String path;
        /**
         * Transient, so a deserialized Segment returns null from getThumb.
         */
        private transient Bitmap thumb;

        /**
         * Duration stays 0, so generateMp4 falls back to defFrameRate for this segment.
         */
        public Segment(int frameCount)
        {
            this.frameCount=frameCount;
        }

        public Segment(int frameCount,long duration,Bitmap thumb)
        {
            this.frameCount=frameCount;
            this.duration=duration;
            this.thumb=thumb;
        }

        public long getDuration()
        {
            return duration;
        }

        public int getFrameCount()
        {
            return frameCount;
        }

        public String getPath()
        {
            return path;
        }

        public Bitmap getThumb()
        {
            return thumb;
        }

        public void setPath(String path)
        {
            this.path=path;
        }
    }
}
