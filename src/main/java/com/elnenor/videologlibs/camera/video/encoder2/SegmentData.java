/*
 * Describes one byte range of an EncoderFile, with its start, its length, an integer type and an
 * id taken from the creation time in milliseconds.
 */
package com.elnenor.videologlibs.camera.video.encoder2;

import java.io.Serializable;

public class SegmentData implements Cloneable, Serializable
{
    private static final long serialVersionUID=1386985833725428669L;

    private long id;
    public int type;
    public long start;
    public long len;

    public SegmentData()
    {
        // Segments created in the same millisecond get the same id.
        id=System.currentTimeMillis();
    }

    @Override
    protected SegmentData clone()
    {
        SegmentData data=null;
        try
        {
            data=(SegmentData)super.clone();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        if(data!=null)
        {
            data.id=id;
            data.type=type;
            data.start=start;
            data.len=len;
        }
        return data;
    }

    public long getId()
    {
        return id;
    }
}
