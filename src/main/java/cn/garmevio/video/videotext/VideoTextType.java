/*
 * Source-only int constants naming the kinds of video text, used as the @VideoTextType return of
 * VideoTextInfo.getType and compared with resource type ids.
 */
package cn.garmevio.video.videotext;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <pre>
 * 功能 : VideoText的类型
 * </pre>
 */
@Retention(RetentionPolicy.SOURCE)
public @interface VideoTextType {
    int WATERMARK = 1;
    int IDEA = 2;
    int CAPTION = 3;
    int INTELLIGENCE = 4;
}
