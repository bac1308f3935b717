/*
 * Plain mutable holder for one chunk of decoded audio. It stores per-channel byte arrays with
 * their channel count, sample rate, bits per sample, PCM length, a timestamp and an end flag, and
 * exposes them through setters, getters and the Frame interface. No setter checks one field
 * against another, so channels need not match channelData.length.
 */
package app.media.source;

import com.elnenor.videotemplatelibs.player.port.Frame;

/**
 * Usage:
 * <br/> 音频帧
 * */
public class AudioFrame implements Frame {

    /**此音频包含的通道数据*/
    private byte[][] channelData;

    /**音频通道数量*/
    private int channels;

    private int timestamp;

    /**采样率*/
    private int sampleRate;

    /**PCM采样值的位数：每个采样所占的位数*/
    private int bitsPerSample;

    /**PCM数据的长度*/
    private int bufferSize;

    /**输出完成？*/
    private boolean end;

    public void setChannels(int channels) {
        this.channels = channels;
    }

    /**
     * The array is stored by reference, not copied, so later writes by the caller show up in this
     * frame.
     */
    public void setChannelData(byte[][] channelData) {
        this.channelData = channelData;
    }

    public byte[][] getChannelData() {
        return channelData;
    }

    public int getChannels() {
        return this.channels;
    }


    public void setBitsPerSample(int bitsPerSample) {
        this.bitsPerSample = bitsPerSample;
    }

    public int getBitsPerSample() {
        return bitsPerSample;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getSampleRate() {
        return this.sampleRate;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public int getBufferSize() { return bufferSize; }

    @Override
    public int getError() {
        // Always 0, so a caller never sees an error reported by an audio frame.
        return 0;
    }

    @Override
    public int getTimestamp() {
        return timestamp;
    }

    @Override
    public boolean isEnd() {
        return end;
    }

    @Override
    public void setEnd(boolean end) {
        this.end = end;
    }

    @Override
    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }
}
