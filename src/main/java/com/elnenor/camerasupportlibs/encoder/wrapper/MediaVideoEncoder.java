/*
 * Sets up an H.264 encoder that takes its frames from an input Surface rather than from byte
 * buffers. prepare() builds the format from the keyed settings, configures and starts the codec,
 * and keeps the Surface the caller renders into. End of input is signalled through the codec, and
 * release() frees the Surface before the shared teardown in MediaEncoder.
 */
package com.elnenor.camerasupportlibs.encoder.wrapper;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.support.annotation.NonNull;
import android.util.SparseIntArray;
import android.view.Surface;

import java.io.IOException;

/**
 * Surface流的视频编码器
 */
public class MediaVideoEncoder extends MediaEncoder {

    /**
     * Keys read from the SparseIntArray given to prepare(); a missing width or height reads as 0.
     */
    public static final int KEY_VIDEO_WIDTH = 1;  //视频宽度
    public static final int KEY_VIDEO_HEIGHT = 2; //视频高度
    public static final int KEY_VIDEO_FRAME_RATE = 3; //帧率
    public static final int KEY_VIDEO_BIT_RATE = 4; //比特率

    private static final String MIME_TYPE = "video/avc"; // H.264 Advanced Video
    private static final int FRAME_RATE = 30; // 30fps
    /**
     * Surface color format, so frames arrive through the Surface from createInputSurface() instead
     * of as input buffers.
     */
    private static final int COLOR_FORMAT = MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface;

    private Surface mSurface;

    public MediaVideoEncoder(@NonNull OnEncoderListener listener) {
        super(listener);
    }

    @Override
    public boolean prepare(@NonNull SparseIntArray keyValue) throws IOException {
        int width = keyValue.get(KEY_VIDEO_WIDTH);
        int height = keyValue.get(KEY_VIDEO_HEIGHT);
        int frameRate = keyValue.get(KEY_VIDEO_FRAME_RATE, FRAME_RATE);
        int bitRate = keyValue.get(KEY_VIDEO_BIT_RATE, 0);
        // With the 30 fps default at 1280x720, this gives 30 * 0.25 * 1280 * 720 = 6,912,000 bits
        // per second.
        if (bitRate == 0) {
            // 未指定码率时按 帧率 * 0.25 * 宽 * 高 估算
            bitRate = (int) (frameRate * 0.25f * width * height);
        }

        // -1 is the value the muxer listeners treat as no track, and they drop any sample written
        // with it.
        mTrackIndex = -1;
        mMuxerStarted = false;

        mMediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);

        // 创建数据流的信息
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, COLOR_FORMAT);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        // The interval is in seconds, so a key frame comes about once per second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1); // 关键帧间隔

        // Start encoding
        // 此时我们可以使用format来配置我们的编码器了
        try {
            mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

            mSurface = mMediaCodec.createInputSurface(); // get Surface for encoder input
            // 请注意上面创造和下面获取都需要在Start前进行
            mMediaCodec.start();
        } catch (Throwable t) {
            // A failure in configure, surface creation or start releases the codec and returns
            // false, and the wrapper then releases the muxer and gives up.
            t.printStackTrace();

            if (mMediaCodec != null) {
                mMediaCodec.release();
                mMediaCodec = null;
            }
            return false;

        }
        return true;
    }

    public Surface getSurface() {
        return mSurface;
    }

    @Override
    protected void signalEndOfInputStream() {
        // Surface input has no input buffers to flag, so end of stream is signalled to the codec
        // directly.
        mMediaCodec.signalEndOfInputStream();
    }

    @Override
    protected void release() {
        // The Surface is released before the superclass tears down the codec.
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        super.release();
    }

    /**
     * select the first encoder that matches a specific MIME type and color format
     *
     * @param mimeType
     * @param imageFormat
     * @return null if no codec matched
     */
    @SuppressWarnings("deprecation")
    private static MediaCodecInfo selectCodec(String mimeType, int imageFormat) {
        // Type matching ignores case, and only the color formats listed for that type are checked;
        // the scan returns at the first hit, so list order decides between several matching
        // codecs.
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

            if (!codecInfo.isEncoder()) {
                continue;
            }

            String[] types = codecInfo.getSupportedTypes();
            for (String type : types) {
                if (type.equalsIgnoreCase(mimeType)) {
                    MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(type);

                    int[] colorFormats = capabilities.colorFormats;
                    for (int colorFormat : colorFormats) {
                        if (colorFormat == imageFormat) {
                            return codecInfo;
                        }
                    }
                }
            }

        }
        return null;
    }
}
