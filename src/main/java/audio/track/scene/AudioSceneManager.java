/*
 * Plays an ordered list of audio scenes laid end to end on one timeline, tracking a position in
 * milliseconds. seekPosition moves the position and seeks the scene that covers it. nextFrame
 * pulls PCM from the scene whose transition end lies past the position, advances the position by
 * the decoded length and applies linear fades near both ends. It also keeps decoders open for the
 * current scene and its neighbours and releases the rest. Decoders carry over to a new scene list
 * when their params match. Every public method except getTotalLength is synchronized.
 */
package audio.track.scene;

import android.content.Context;

import com.elnenor.videotemplatelibs.player.entry.FrameImpl;
import com.elnenor.videotemplatelibs.v3.audio.scene.AudioFragmentSceneV3;
import com.elnenor.videotemplatelibs.v3.data.AudioSceneData;

import audio.cache.AudioDecoderSource;
import audio.track.api.AudioDecoder;

import java.util.ArrayList;
import java.util.List;

public class AudioSceneManager {

    private final Context context;

    /**
     * A float, so the fractional millisecond lengths of frames accumulate.
     */
    private float currentPosition;

    private List<AudioFragmentSceneV3> scenes;

    private int totalLength;

    private int fadeInDuration;

    private int fadeOutDuration;

    /**
     * Set by setTrackData, even for null data. nextFrame returns null until then.
     */
    private boolean prepared = false;

    /**
     * The scene whose decoders were last arranged. prepareDecoders does nothing while it is
     * unchanged, and releaseAll resets it to -1.
     */
    private int currentSceneIndex = -1;

    public AudioSceneManager(Context context) {
        this.context = context;
    }

    public int getTotalLength() {
        return totalLength;
    }

    /**
     * Null data releases every decoder and empties the timeline. Otherwise the new scenes take
     * over matching old decoders.
     */
    public synchronized void setTrackData(AudioSceneData data) {
        if (data != null) {
            fadeInDuration = data.fadeInDuration;
            fadeOutDuration = data.fadeOutDuration;
            replaceScenes(data.scenes);
            totalLength = data.getDuration();
        } else {
            if (this.scenes != null) {
                releaseDecoders(0, this.scenes.size());
            }
            this.totalLength = 0;
            this.scenes = null;
        }
        prepared = true;
    }

    public synchronized boolean seekPosition(int time) {
        boolean ret = false;
        // Seeks no later than twice the whole-millisecond time of 1024 bytes before the end, and
        // then no earlier than 0, so a track shorter than that seeks to 0.
        int duration = (int) AudioDecoderSource.bytesToMillis(1024, 2, 44100) * 2;
        if (time + duration >= getTotalLength()) {
            time = getTotalLength() - duration;
        }
        if (time < 0) {
            time = 0;
        }
        currentPosition = time;
        AudioFragmentSceneV3 scene = findSceneAt(time);
        if (scene != null) {
            scene.createDecoder(context);
            // Each scene seeks with a time relative to its own start.
            ret = scene.seekTo(time - scene.getSceneStart());
        }
        return ret;
    }

    public synchronized FrameImpl nextFrame() {
        if (scenes == null || !prepared) {
            return null;
        }
        // Chooses the scene by transition end, while seekPosition chooses by scene end, so the two
        // can pick different scenes for the same time.
        int currentIndex = findTransitionIndex((int) currentPosition);
        if (currentIndex >= 0 && currentIndex < scenes.size()) {
            prepareDecoders(currentIndex);
            AudioFragmentSceneV3 scene = scenes.get(currentIndex);
            if (scene != null) {
                FrameImpl frame = scene.nextFrameInfo();
                if (frame != null && frame.data != null) {
                    // The timestamp is the position after this frame, so the end flag turns true
                    // on the frame that reaches totalLength.
                    currentPosition += AudioDecoderSource.bytesToMillis(frame.data.length, 2, 44100);
                    frame.timestamp = (int) currentPosition;
                    frame.setStreamId(scene.getUUID());
                    frame.setEnd(currentPosition >= totalLength);
                    // With totalLength 10000 and fadeOutDuration 2000, a frame at 9000 gets volume
                    // 0.5. Fade-out is checked first, so it wins where the two ranges overlap.
                    if (inFadeOut(frame.timestamp)) {
                        // 计算从totalLength-fadeOutDuration到totalLength，音量从1渐变为0
                        float fadePos = (float) (totalLength - frame.timestamp) / fadeOutDuration;
                        applyVolume(frame.data, fadePos);
                    } else if (inFadeIn(frame.timestamp)) {
                        // 计算从0到fadeInDuration，音量从0渐变为1
                        float fadePos = (float) (frame.timestamp) / fadeInDuration;
                        applyVolume(frame.data, fadePos);
                    }
                    return frame;
                }
            }
        }
        // When no frame is produced, the position still moves by the time of 4096 bytes, so it
        // keeps advancing through misses and past the end.
        currentPosition += AudioDecoderSource.bytesToMillis(4096, 2, 44100);
        return null;
    }

    public synchronized void releaseAll() {
        if (scenes != null) {
            for (AudioFragmentSceneV3 scene : scenes) {
                if (scene != null) {
                    scene.releaseDecoder();
                }
            }
        }
        scenes = null;
        currentSceneIndex = -1;
    }

    /**
     * scenes must be non-null; end is exclusive.
     */
    private void releaseDecoders(int start, int end) {
        for (int i = start; i < end; i++) {
            scenes.get(i).releaseDecoder();
        }
    }

    /**
     * Each new scene with params takes the first unclaimed old decoder that matches them, and no
     * old decoder goes to more than one scene. Unclaimed decoders are released. Each removal is
     * followed by break, so iteration never continues over the changed list.
     */
    private void replaceScenes(List<AudioFragmentSceneV3> value) {
        if (scenes != null) {
            List<AudioDecoder> oldDecoders = new ArrayList<>();
            for (AudioFragmentSceneV3 scene : scenes) {
                if (scene.getDecoder() != null && scene.getDecodeParams() != null) {
                    oldDecoders.add(scene.getDecoder());
                }
            }
            if (oldDecoders.size() > 0) {
                for (AudioFragmentSceneV3 scene : value) {
                    if (scene.getDecodeParams() != null) {
                        for (AudioDecoder oldDecoder : oldDecoders) {
                            if (oldDecoder.matchesParams(scene.getDecodeParams())) {
                                scene.setDecoder(oldDecoder);
                                oldDecoders.remove(oldDecoder);
                                break;
                            }
                        }
                    }
                }
            }
            for (AudioDecoder oldDecoder : oldDecoders) {
                oldDecoder.release();
            }
        }
        this.scenes = value;
    }

    /**
     * Scales 16-bit little-endian samples in place after clamping volume to 0..1. For example,
     * sample 1000 at volume 0.5 becomes 500. An odd trailing byte is left unchanged.
     */
    private byte[] applyVolume(byte[] pcmData, float volume) {
        if (pcmData == null) {
            return null;
        }

        // 确保音量在0.0-1.0范围内
        if (volume > 1.0f) {
            volume = 1.0f;
        }
        if (volume < 0.0f) {
            volume = 0.0f;
        }

        for (int i = 0; i < pcmData.length - 1; i += 2) {
            // 将两个字节转换为16位short值（小端序）
            short sample = (short) ((pcmData[i + 1] << 8) | (pcmData[i] & 0xFF));

            // 应用音量
            sample = (short) (sample * volume);

            // 将调整后的short值转回字节
            pcmData[i] = (byte) (sample & 0xFF);
            pcmData[i + 1] = (byte) (sample >> 8);
        }
        return pcmData;
    }

    /**
     * A zero or negative duration disables the fade, so nextFrame never divides by it.
     */
    private boolean inFadeIn(int time) {
        if (fadeInDuration <= 0) {
            return false;
        }
        return totalLength > 0 && time <= totalLength && time <= fadeInDuration && time >= 0;
    }

    private boolean inFadeOut(int time) {
        if (fadeOutDuration <= 0) {
            return false;
        }
        return totalLength > 0 && time <= totalLength && time >= totalLength - fadeOutDuration && time >= 0;
    }

    /**
     * Assumes the scenes are ordered by time. Returns the first scene that ends after time, or
     * null past the last one.
     */
    private AudioFragmentSceneV3 findSceneAt(int time) {
        if (scenes != null) {
            for (AudioFragmentSceneV3 scene : scenes) {
                if (scene.getSceneEnd() > time) {
                    return scene;
                }
            }
        }
        return null;
    }

    private int findTransitionIndex(int time) {
        if (scenes != null) {
            for (int i = 0; i < scenes.size(); i++) {
                AudioFragmentSceneV3 scene = scenes.get(i);
                if (scene.getTransitionEndTime() > time) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Keeps decoders for the current scene plus, in each direction, the run of null-audio scenes
     * up to and including the first real one. When the current scene is the last, scene 0 is kept
     * as well. For [A, gap, B, C, D] with B current, it keeps B, gap, A and C and releases D.
     * Every kept scene except the current one has its decoder reset.
     */
    private void prepareDecoders(int location) {
        if (scenes.size() == 0 || location < 0 || location >= scenes.size() || currentSceneIndex == location) {
            return;
        }
        currentSceneIndex = location;
        List<AudioFragmentSceneV3> keys = new ArrayList<>();
        AudioFragmentSceneV3 current = scenes.get(currentSceneIndex);
        keys.add(current);
        if (currentSceneIndex > 0) {
            for (int i = currentSceneIndex - 1; i >= 0; i--) {
                if (!keys.contains(scenes.get(i))) {
                    keys.add(scenes.get(i));
                }
                if (!scenes.get(i).isNullAudio()) {
                    break;
                }
            }
        }
        if (currentSceneIndex + 1 < scenes.size()) {
            int i = currentSceneIndex;
            do {
                i++;
                if (i >= scenes.size()) {
                    break;
                }
                if (!keys.contains(scenes.get(i))) {
                    keys.add(scenes.get(i));
                }
                if (!scenes.get(i).isNullAudio()) {
                    break;
                }
            } while (true);
        } else if (!keys.contains(scenes.get(0))) {
            keys.add(scenes.get(0));
        }
        for (AudioFragmentSceneV3 scene : keys) {
            scene.createDecoder(context);
        }
        for (AudioFragmentSceneV3 scene : keys) {
            if (scene != current) {
                scene.resetDecoder();
            }
        }
        for (AudioFragmentSceneV3 scene : scenes) {
            if (!keys.contains(scene)) {
                scene.releaseDecoder();
            }
        }
    }
}
