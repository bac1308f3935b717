/*
 * Holds recording settings and turns them into an encoder config, folding the extra rotation into
 * one angle.
 */
package cn.garmevio.record.recorder;

import com.elnenor.camerasupportlibs.encoder.BaseEncoder;

/**
 * 录制视频的配置参数
 */
public class RecordConfig {

    public final int width;
    public final int height;
    public final String path;

    public int frameRate = 30;
    public int bitRate;

    public boolean isSaveLogo;

    // 默认为0
    public int rotation = 0;

    /**
     * 是否需要额外旋转90度
     * default false
     */
    public boolean isNeedRotate;

    /**
     * 初始化录制参数
     *
     * @param width  内Buffer的大小
     * @param height 内Buffer的大小
     * @param path   编码生成视频的路径
     */
    public RecordConfig(int width, int height, String path) {
        this.width = width;
        this.height = height;
        this.path = path;
        // Computed once with the default 30fps. For 720x1280: 30*0.25*921600 = 6912000, and later
        // frameRate changes do not update it.
        bitRate = (int) (frameRate * 0.25F * width * height);
    }

    public BaseEncoder.Config getEncodeConfig() {
        BaseEncoder.Config config = new BaseEncoder.Config(width, height, path);
        config.frameRate = frameRate;
        config.bitRate = bitRate;

        // The recording rotation is inverted, then an extra 90 is added when needed. For example,
        // rotation 90 gives 270, and then 0 with isNeedRotate.
        int rotate = (360 - rotation) % 360;
        if (isNeedRotate) {
            rotate += 90;
            rotate %= 360;
        }
        config.rotation = rotate;

        return config;
    }
}
