package com.elnenor.videologlibs.player;

public class MediaSource
{

    public String path;
    public float progress;

}
