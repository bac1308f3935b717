package com.elnenor.socialitylib.chat.playgift;

import java.util.List;

/**
 * The play description of a downloaded gift (its MRSGift json): either a frame sequence of images
 * or an After Effects data file, with an optional background music file.
 */
public class GiftPlayModel {

    public SequenceImage sequenceImage;
    public AfterEffects afterEffects;
    public String backgroundMusic;

    public static class SequenceImage {
        public List<String> imageArray;
        /** The animation's length in seconds; 0 means one frame interval per image. */
        public int animationTime;
        /** The colour shown behind the frames, as "#AARRGGBB" or "RRGGBB". */
        public String background_color;
    }

    public static class AfterEffects {
        public String dataFile;
    }
}
