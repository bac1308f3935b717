/*
 * Integer constants 1 to 8 naming playback aspect ratios; SOURCE retention means the annotation is
 * dropped after compilation.
 */
package cn.garmevio.video.render2.view;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PlayRatio {
    int RATIO_9_16 = 1;
    int RATIO_16_9 = 2;
    int RATIO_235_1 = 3;
    int RATIO_1_1 = 4;
    int RATIO_3_4 = 5;
    int RATIO_21_9 = 6;
    int RATIO_ORIGINAL = 7;
    int RATIO_4_3 = 8;
}
