/*
 * Groups plain enums for resource, download, animation, playback and music suit states, the
 * source-only UserMode constants, and SUnit, which turns a count in its unit into milliseconds. No
 * group here refers to another.
 */
package com.elnenor.videologlibs.resource;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 资源相关的状态与单位
 */
public class Type {

    /**
     * Source retention only; these constants cannot be read through the annotation at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface UserMode {
        int def = 3;
        int male = 1;
        int female = 2;
    }

    // 资源状态
    public enum State {
        Normal,
        New,
        Need_download,
        Wait,
        Downloading,
        Continue
    }

    // 下载状态
    public enum DownloadStatus {
        idle,
        ing,
        succeed,
        failed
    }

    // 下载动画状态
    public enum DownloadAnimStatus {
        idle,
        start,
        end
    }

    // 播放状态
    public enum PlayStatus {
        idle,
        start,
        pause
    }

    // 音乐套装条目的状态
    public enum MusicSuitMode {
        normal,
        loading
    }

    // 时长单位，换算成毫秒
    public enum SUnit {
        分(60 * 1000L),
        秒(1000L),
        采样率(1L);

        private final long millisecond;

        SUnit(long millisecond) {
            this.millisecond = millisecond;
        }

        /**
         * The int is widened to long before the multiply, so large counts don't overflow int; e.g.
         * 分 with 3 gives 3 * 60000 = 180000, and 秒 with 3 gives 3000.
         */
        public long getMillisecond(int value) {
            return value * millisecond;
        }
    }
}
