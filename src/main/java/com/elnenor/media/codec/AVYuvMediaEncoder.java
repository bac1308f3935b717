/*
 * Encodes raw YUV frames, as video/avc by default, and writes them into an MP4 file through
 * MediaMuxer. The encoder is created on the first offerEncoder call, and it takes width and height
 * from that frame instead of from the configured values. Each offerEncoder call queues one frame
 * and drains whatever encoded output is ready. The muxer track is added and the muxer started when
 * the codec-config buffer appears, and samples are written only after that. close sends end of
 * stream, drains the remainder, then stops and releases codec and muxer, so it must follow the
 * last offerEncoder call.
 */
package com.elnenor.media.codec;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AVYuvMediaEncoder {

    /**
     * Encoder settings; the fields are public and can change after construction, and the first
     * frame overwrites width and height.
     */
    public static class EncodeConfig {

        /**
         * Initial value of bitRate, 5 × 1024 × 1024 = 5,242,880 bps; each constructor then
         * overwrites it.
         */
        public static final int BIT_RATE = 5 * 1024 * 1024;           // 码率
        public static final String MIME_TYPE = "video/avc";
        public static final int FRAME_RATE = 30;               // 30 fps
        public static final int I_FRAME_INTERVAL = 1;          // 1 second between I-frames
        public int width;
        public int height;
        public int colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible;
        // 输出文件完整目录
        public String outputPath;
        public String mimeType = MIME_TYPE;
        public int bitRate = BIT_RATE;
        public int frameRate = FRAME_RATE;
        public int iFrameInterval = I_FRAME_INTERVAL;
        /**
         * Degrees passed to MediaMuxer.setOrientationHint; 0 leaves the hint unset.
         */
        public int rotation;


        public EncodeConfig(int width, int height, int frameRate, int colorFormat, int iFrameInterval, int bitRate, String outputPath) {
            this.width = width;
            this.height = height;
            this.outputPath = outputPath;
            this.iFrameInterval = iFrameInterval;
            // A frame rate of zero or less falls back to 30 fps, and the bit-rate formula below
            // uses this reassigned parameter.
            if (frameRate <= 0) {
                frameRate = FRAME_RATE;
            }
            this.frameRate = frameRate;
            this.colorFormat = colorFormat;
            // Example of the default when bitRate is 0: 30 × 0.25 × 1280 × 720 = 6,912,000 bps.
            this.bitRate = bitRate;
            // 如果没有 码率
            if (bitRate == 0) {
                // 视频总码率(bps) = 帧率 × 比例因子(0.25) × 视频宽度 × 视频高度
                this.bitRate = (int) (frameRate * 0.25f * width * height);
            }

        }

        /**
         * Passes the formula result as the bit rate. With frameRate 0 that result is 0, so the
         * main constructor recomputes it using the 30 fps fallback.
         */
        public EncodeConfig(int width, int height, int frameRate, int colorFormat, int iFrameInterval, String outputPath) {
            this(width, height, frameRate, colorFormat, iFrameInterval,
                    (int) (frameRate * 0.25f * width * height), outputPath);
        }

        /**
         * Uses a key-frame interval of one second.
         */
        public EncodeConfig(int width, int height, int frameRate, int colorFormat, String outputPath) {
            this(width, height, frameRate, colorFormat, I_FRAME_INTERVAL, outputPath);
        }
    }

    /**
     * Muxer track index, -1 until the codec-config buffer has been handled; isStartMuxer gates
     * every writeSampleData call.
     */
    private int mTrackIndex = -1;
    private boolean isStartMuxer;

    private MediaCodec mediaCodec;
    private MediaMuxer mMuxer;
    private EncodeConfig mEncodeConfig;

    @SuppressLint("NewApi")
    public AVYuvMediaEncoder(EncodeConfig encodeConfig) {
        // Only stores the config and logs its color format; neither codec nor muxer is created
        // here.
        mEncodeConfig = encodeConfig;
        printColorFormat(encodeConfig.colorFormat);

    }

    /**
     * Builds the encoder from mEncodeConfig and opens the MP4 muxer at outputPath. The muxer is
     * not started here because it needs the track format from the encoder's output. An IOException
     * is printed, and the fields stay as far as they had been set.
     */
    private void initMediaCodec() {
        try {
            // 建立编码器实例
            mediaCodec = MediaCodec.createEncoderByType(mEncodeConfig.mimeType); // 类型
            final MediaFormat mediaFormat = MediaFormat.createVideoFormat(mEncodeConfig.mimeType,
                    mEncodeConfig.width, mEncodeConfig.height);
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, mEncodeConfig.bitRate); // 比特率
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, mEncodeConfig.frameRate); // 帧率
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, mEncodeConfig.colorFormat); // 颜色格式
            mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, mEncodeConfig.iFrameInterval); // 关键帧间隔时间 单位s
            // 配置编码器
            mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // 开始编码
            mediaCodec.start();

            // 创建文件合并器
            mMuxer = new MediaMuxer(mEncodeConfig.outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            if (mEncodeConfig.rotation != 0) {
                // 设置生成的 mux 视频需要旋转的角度
                mMuxer.setOrientationHint(mEncodeConfig.rotation);
            }

        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Logging only: six YUV420 constants map to their names and any other value gets the fallback
     * message; nothing is rejected.
     */
    private static void printColorFormat(int colorFormat) {
        String tip = "Skipping unsupported color format " + colorFormat;
        switch (colorFormat) {
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
                tip = "color format COLOR_FormatYUV420SemiPlanar";
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
                tip = "color format COLOR_FormatYUV420PackedSemiPlanar";
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
                tip = "color format COLOR_FormatYUV420PackedPlanar";
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
                tip = "color format COLOR_FormatYUV420Planar";
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar:
                tip = "color format COLOR_TI_FormatYUV420PackedSemiPlanar";
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible:
                tip = "color format COLOR_FormatYUV420Flexible";
                break;
        }
        Log.e("***", tip);
    }

    @SuppressLint("NewApi")
    public void close() {
        try {
            try {
                // Signal end of stream and write out whatever the encoder still holds.
                int inputBufferIndex = mediaCodec.dequeueInputBuffer(12000);
                if (inputBufferIndex >= 0) {
                    mediaCodec.queueInputBuffer(inputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                    int outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 12000);
                    // Drains until EOS arrives or a 12 ms wait yields nothing; format-change and
                    // other negative statuses just move on to the next dequeue.
                    while (outputBufferIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                        if (outputBufferIndex >= 0) {
                            try {
                                // Codec-config and empty buffers are not samples, and nothing can
                                // be written before the muxer has started.
                                if (isStartMuxer && bufferInfo.size > 0
                                        && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                                    ByteBuffer outputBuffer = mediaCodec.getOutputBuffer(outputBufferIndex);
                                    outputBuffer.position(bufferInfo.offset);
                                    outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
                                    mMuxer.writeSampleData(mTrackIndex, outputBuffer, bufferInfo);
                                }
                            } finally {
                                mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                            }
                            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                break;
                            }
                        }
                        outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 12000);
                    }
                }
                // If mediaCodec is null because no frame was ever offered, the exception is caught
                // below and printed; mMuxer is then null too, so the muxer block is skipped.
                mediaCodec.stop();
            } finally {
                mediaCodec.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mMuxer != null) {
            try {
                // stop can throw, for example when the muxer was never started; release still runs
                // in finally.
                mMuxer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mMuxer.release();
                mMuxer = null;
            }
        }
    }

    /**
     * 将视频数据喂进编码器进行编码
     */
    @SuppressLint("NewApi")
    public void offerEncoder(AVFrame avFrame) {

        // Frames without data are dropped with no signal to the caller.
        if (avFrame == null || avFrame.getData() == null)
            return;
        byte[] yuv = avFrame.getData();
        // Milliseconds to microseconds: a timestamp of 2500 becomes 2,500,000 µs.
        long pts = avFrame.getTimestamps() * 1000; //微秒
        // The first frame fixes the encoded size; later frames of a different size are fed as they
        // are.
        if (mediaCodec == null) {
            mEncodeConfig.width = avFrame.getWidth();
            mEncodeConfig.height = avFrame.getHeight();
            initMediaCodec();
        }
        try {
            // 解析yuv数据
            int inputBufferIndex = mediaCodec.dequeueInputBuffer(-1); // 无限长的等待时间，直到有可用缓冲区才放行
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = mediaCodec.getInputBuffer(inputBufferIndex);
                int length = yuv.length;
                if (inputBuffer != null) {
                    inputBuffer.clear();
                    // Data larger than the input buffer are cut to its capacity, and the queued
                    // length shrinks to match.
                    if (yuv.length > inputBuffer.capacity()) {
                        inputBuffer.put(yuv, 0, inputBuffer.capacity());
                        length = inputBuffer.capacity();
                    } else {
                        inputBuffer.put(yuv);
                    }
                }

                // 开始编码yuv
                mediaCodec.queueInputBuffer(inputBufferIndex, 0, length, pts, 0);
            }


            // 获取编码完成数据（其实就是已经转H264完成的帧数据）
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            // Waits up to 12 ms for the first output; any negative status, including
            // INFO_TRY_AGAIN_LATER and format changes, ends this drain until the next frame.
            int outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 12000);
            // 每次取出后记得将它释放掉
            while (outputBufferIndex >= 0) {
                try {
                    ByteBuffer outputBuffer = mediaCodec.getOutputBuffer(outputBufferIndex);
                    // 视频
                    byte[] tempBuffer = new byte[bufferInfo.size];
                    outputBuffer.get(tempBuffer);

                    // Flag value 2 is BUFFER_FLAG_CODEC_CONFIG; by then the output format holds
                    // the codec parameters, so the track is added and the muxer started here.
                    if (bufferInfo.flags == 2) {
                        // 配置 SPS PPS 信息
                        MediaFormat newFormat = mediaCodec.getOutputFormat();
                        Log.e("***", "encoder output format changed: " + newFormat);

                        //为muxer添加视频轨，返回视频轨道的index
                        mTrackIndex = mMuxer.addTrack(newFormat);
                        // mMuxer.addTrack()调用之后，在合适的时机调用mMuxer.start()
                        mMuxer.start();
                        isStartMuxer = true;

                    } else if (isStartMuxer) {
                        //将编码后的数据写入muxer
                        outputBuffer.position(bufferInfo.offset);
                        // Position is reset to the offset because the copy above advanced it, and
                        // the limit bounds the sample to bufferInfo.size.
                        outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
                        mMuxer.writeSampleData(mTrackIndex, outputBuffer, bufferInfo);
                    }
                } finally {
                    // Released in finally, so a muxer error does not hold on to the codec's output
                    // slot; the Throwable catch then ends the call.
                    mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                }
                outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 12000);
            }

        } catch (Throwable t) {
            // Any failure, including one from lazy initialisation, is printed and the frame is
            // lost without telling the caller.
            t.printStackTrace();
        }
    }
}//end class
