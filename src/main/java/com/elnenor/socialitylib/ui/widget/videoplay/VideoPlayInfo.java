package com.elnenor.socialitylib.ui.widget.videoplay;

import java.io.Serializable;

/**
 * The video AutoPlayActivity plays: its path, its first frame, and how the player shows it.
 */
public class VideoPlayInfo implements Serializable {
    public String Path;
    public String firstFrame;
    public boolean FixTime;
    public boolean VoiceVisable = true;
}
