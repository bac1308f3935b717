/*
 * Keeps the byte layout of one raw stream file that grows over time, recording each segment as a
 * start offset and a length inside that file. addFileLen and addSegment advance fileLen and
 * startPos, so each new segment begins where the file currently ends, while dataLen counts only
 * the bytes of segments still kept. Deleting a segment only drops its range from the list, so the
 * file can hold bytes that no segment owns. checkAndMergeFile and mergeByIndex then copy the kept
 * ranges into a new file, or reuse segmentPath when every byte is kept. finalFile caches the merge
 * result and is cleared when segments are added or removed.
 */
package com.elnenor.videologlibs.camera.video.encoder2;

import android.text.TextUtils;

import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 这里对应的是 h264 和 aac 的数据记录。
 */
public class EncoderFile implements Cloneable, Serializable
{
    private static final String TAG = "vv EncoderFile";
    private static final long serialVersionUID=-7156692003218242137L;
    private String dir;
    private String segmentPath;
    private String suffix;
    /**
     * Total bytes counted into segmentPath, including bytes added through addFileLen and bytes of
     * segments deleted since.
     */
    private long fileLen;
    /**
     * Sum of len over kept segments; merging compares it with fileLen to decide whether a copy is
     * needed.
     */
    private long dataLen;
    /**
     * Offset where the next segment will start; addFileLen, addSegment and the clear-all delete
     * set it equal to fileLen.
     */
    private long startPos;
    private String finalFile;
    private ArrayList<SegmentData> segmentData=new ArrayList<>();
    /**
     * Lock for checkAndMergeFile; it is transient, so it is null after deserialization and is
     * recreated there.
     */
    private transient volatile Object mSync=new Object();

    private EncoderFile()
    {
    }

    public EncoderFile(String dir,String segmentPath,String suffix)
    {
        this.dir=dir;
        this.segmentPath=segmentPath;
        this.suffix=suffix;
    }

    private SegmentData deleteSegment(int index)
    {
        if(index<0||index>=segmentData.size()) return null;
        SegmentData data=segmentData.remove(index);
        if(data!=null)
        {
            // fileLen is left unchanged, so the removed bytes stay in the file and a later merge
            // has to skip them; dataLen is clamped at zero.
            dataLen-=data.len;
            if(dataLen<0)
            {
                dataLen=0;
            }
            finalFile=null;
        }
        return data;
    }

    private boolean isEmpty()
    {
        return segmentData==null||segmentData.isEmpty();
    }

    /**
     * Returns null when nothing was recorded or no segment remains, segmentPath itself when the
     * kept data fills the whole file, and otherwise the path of a new file holding only the kept
     * ranges.
     */
    private synchronized String mergeSegment()
    {
        if(fileLen>0&&dataLen>0)
        {
            if(segmentData!=null&&!segmentData.isEmpty())
            {
                // E.g. addFileLen(100) then one 500-byte segment gives fileLen 600 and dataLen
                // 500, so the ranges are copied out.
                if(dataLen!=fileLen)
                {
                    return writeFile(null);
                }
                return segmentPath;
            }
        }
        return null;
    }

    /**
     * With curr set, copies only that range; with null, copies every kept range in list order.
     * Copy errors are logged and null is returned.
     */
    private String writeFile(SegmentData curr)
    {
        // The name comes from the current time in milliseconds inside dir, and the stream is
        // opened in append mode.
        String path=dir+"/"+System.currentTimeMillis()+"-merge"+"."+suffix;
        FileOutputStream fos=null;
        try
        {
            fos=new FileOutputStream(path,true);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        // If the output cannot be opened, null is returned before the source is touched.
        if(fos==null) return null;
        RandomAccessFile rf=null;
        try
        {
            rf=new RandomAccessFile(segmentPath,"rw");
            byte[] buf=new byte[4096];
            if(curr!=null)
            {
                rf.seek(curr.start);
                long rw=0;
                int r;
                // Reads 4096-byte chunks from the range start; once the running total reaches len,
                // only the remainder of the last chunk is written. E.g. with len 5000, the first
                // read writes 4096 bytes, and the second brings the total to 8192 and writes
                // 5000-4096=904. Reading stops early at end of file.
                while((r=rf.read(buf))>0)
                {
                    rw+=r;
                    if(rw>=curr.len)
                    {
                        fos.write(buf,0,(int)(curr.len-(rw-r)));
                        break;
                    }
                    fos.write(buf,0,r);
                }
            }else
            {
                // Ranges are appended in list order, skipping null entries and zero lengths, so
                // the output holds the kept segments back to back.
                for(SegmentData segmentDatum : segmentData)
                {
                    if(segmentDatum!=null&&segmentDatum.len>0)
                    {
                        rf.seek(segmentDatum.start);
                        long rw=0;
                        int r;
                        while((r=rf.read(buf))>0)
                        {
                            rw+=r;
                            if(rw>=segmentDatum.len)
                            {
                                fos.write(buf,0,(int)(segmentDatum.len-(rw-r)));
                                break;
                            }
                            fos.write(buf,0,r);
                        }
                    }
                }
            }
            fos.flush();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            // Any read or write error makes the result null; the partly written output is left on
            // disk.
            path=null;
        }finally
        {
            if(rf!=null)
            {
                try
                {
                    rf.close();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        try
        {
            fos.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return path;
    }

    protected void addFileLen(long len)
    {
        // Counts bytes that belong to no segment: fileLen grows and startPos moves past them, but
        // dataLen does not change. E.g. starting from 0, addFileLen(100) sets both fileLen and
        // startPos to 100.
        startPos=fileLen+=len;
    }

    public void addSegment(int key,long len)
    {
        if(len<=0) return;
        SegmentData segmentData=new SegmentData();
        segmentData.type=key;
        // The segment starts at startPos, then fileLen, dataLen and startPos all advance by len.
        // Continuing the example, addSegment(k, 500) gives start 100, fileLen 600, dataLen 500 and
        // startPos 600.
        segmentData.start=startPos;
        segmentData.len=len;
        this.segmentData.add(segmentData);
        fileLen+=len;
        dataLen+=len;
        startPos=fileLen;
        finalFile=null;
    }

    public void onAddKeyFrame(int key)
    {

    }

    /**
     * Merges at most once per change: a cached finalFile is reused until an add or delete clears
     * it. Returns true only when a non-empty result path exists.
     */
    public synchronized boolean checkAndMergeFile()
    {
        if(isEmpty()) return false;
        if(mSync==null) mSync=new Object();
        synchronized(mSync)
        {
            if(TextUtils.isEmpty(finalFile))
            {
                finalFile=mergeSegment();
            }
            if(TextUtils.isEmpty(finalFile)) return false;
        }
        return true;
    }

    /**
     * The copy gets its own segment list, but ArrayList.clone is shallow, so both objects share
     * the same SegmentData instances; finalFile and mSync are carried over by super.clone.
     */
    @Override
    protected EncoderFile clone()
    {
        EncoderFile file=null;
        try
        {
            file=(EncoderFile)super.clone();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        if(file!=null)
        {
            file.dir=dir;
            file.segmentPath=segmentPath;
            file.suffix=suffix;
            file.fileLen=fileLen;
            file.dataLen=dataLen;
            file.startPos=startPos;
            if(segmentData!=null)
            {
                file.segmentData=(ArrayList<SegmentData>)segmentData.clone();
            }
        }
        return file;
    }

    /**
     * Removes the first segment with the given id and returns its index, or -1 when the id is not
     * positive or is not found; callers use the index to drop entries at the same position in
     * parallel lists.
     */
    public int deleteSegmentById(long id)
    {
        int index=-1;
        if(id<=0||segmentData==null||segmentData.isEmpty()) return index;
        SegmentData data;
        for(int i=0;i<segmentData.size();i++)
        {
            data=segmentData.get(i);
            if(data!=null&&data.getId()==id)
            {
                index=i;
                break;
            }
        }
        if(index<=-1) return index;
        data=segmentData.remove(index);
        if(data!=null)
        {
            dataLen-=data.len;
            if(dataLen<0)
            {
                dataLen=0;
            }
        }
        finalFile=null;
        return index;
    }

    /**
     * Type -2 drops every segment and returns the first one, -1 drops the last, and a non-negative
     * type is taken as an index; other values, and -2 on an empty list, return null.
     */
    public SegmentData deleteSegmentByType(int type)
    {
        if(type==-2)
        {
            if(!segmentData.isEmpty())
            {
                SegmentData data=segmentData.get(0);
                dataLen=0;
                startPos=fileLen;
                finalFile=null;
                segmentData.clear();
                return data;
            }
        }else if(type==-1)
        {
            return deleteSegment(segmentData.size()-1);
        }else if(type>=0)
        {
            return deleteSegment(type);
        }
        return null;
    }

    public long getDataLen()
    {
        return dataLen;
    }

    public String getDir()
    {
        return dir;
    }

    public long getFileLen()
    {
        return fileLen;
    }

    public String getFinalFile()
    {
        return finalFile;
    }

    public String getSegmentPath()
    {
        return segmentPath;
    }

    /**
     * Returns the internal list itself, so changes made through it bypass dataLen and finalFile.
     */
    public ArrayList<SegmentData> getSegments()
    {
        return segmentData;
    }

    public long getStartPos()
    {
        return startPos;
    }

    /**
     * Gives a file holding one segment's bytes: segmentPath itself when that segment's length
     * equals fileLen, otherwise a fresh copy of its range. Returns null for a bad index, an empty
     * file or an empty segment.
     */
    public synchronized String mergeByIndex(int index)
    {
        if(index<0||index>=segmentData.size()) return null;
        if(fileLen>0&&dataLen>0)
        {
            SegmentData data=segmentData.get(index);
            if(data!=null&&data.len>0)
            {
                if(data.len!=fileLen)
                {
                    return writeFile(data);
                }
                return segmentPath;
            }
        }
        return null;
    }

    /**
     * Replaces segmentPath with finalFile when a merge result exists; otherwise nothing changes.
     */
    void restore(int mergeState)
    {
        if(!TextUtils.isEmpty(finalFile))
        {
            segmentPath=finalFile;
        }
    }

    public void setFinalFile(String finalFile)
    {
        this.finalFile=finalFile;
    }
}
