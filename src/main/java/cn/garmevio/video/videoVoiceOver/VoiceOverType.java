/*
 * Integer constants naming the voice styles: original, male, female, deep and robot; SOURCE
 * retention keeps the annotation out of class files.
 */
package cn.garmevio.video.videoVoiceOver;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(value = RetentionPolicy.SOURCE)
public @interface VoiceOverType {

    int TYPE_ORIGINAL = 0; // 原音

    int TYPE_MALE = 1; // 男声

    int TYPE_FEMALE = 2; // 女声

    int TYPE_DEEP = 3; // 低沉

    int TYPE_ROBOT = 4; // 机器人

}
