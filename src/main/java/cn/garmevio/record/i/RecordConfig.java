/*
 * Holds the size, output path and capture options for one recording, and turns them into an
 * encoder config with a derived bit rate and rotation.
 */
package cn.garmevio.record.i;

import com.elnenor.camerasupportlibs.encoder.BaseEncoder;

public class RecordConfig {
    public final int width;
    public final int height;
    public final String path;
    public int bitRate;
    public int frameRate = 30;
    public int orientation = 0;
    public boolean flipped;
    public boolean frontCamera;

    public boolean audioEnabled = true;

    public RecordConfig(int width, int height, String path) {
        this.width = width;
        this.height = height;
        this.path = path;
        // Derived once from the default 30 fps, so a later frameRate change leaves it as is;
        // 1280x720 gives 0.25*30*1280*720 = 6,912,000.
        bitRate = (int) (0.25f * frameRate * width * height);
    }

    public BaseEncoder.Config toEncoderConfig() {
        BaseEncoder.Config config = new BaseEncoder.Config(width, height, path);
        config.frameRate = frameRate;
        config.bitRate = bitRate;
        config.audioEnabled = audioEnabled;

        // Orientation 90 gives 270, and a front camera then adds 90 to give 0.
        int rotation = (360 - orientation) % 360;
        if (frontCamera) {
            rotation = (rotation + 90) % 360;
        }
        config.rotation = rotation;
        return config;
    }
}
