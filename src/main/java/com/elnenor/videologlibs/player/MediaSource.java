package com.elnenor.videologlibs.player;

public class MediaSource
{

    public String path;
    public float progress;
    // width divided by height of the picture to show
    public float aspectRatio;

}
