/*
 * Plays one audio track made of a linked chain of clips. buildTrackData lays the clips end to end
 * as scenes and inserts a silent null-audio scene wherever a clip starts after the previous
 * scene's end. The result goes to an AudioSceneManager, which seeks, decodes and applies fades.
 * Frames come out in sequence whatever time is requested.
 */
package audio.track.scene;

import android.content.Context;

import com.elnenor.media.AVInfo;
import com.elnenor.videotemplatelibs.player.AVInfoCache;
import com.elnenor.videotemplatelibs.player.contract.SinglePlayer;
import com.elnenor.videotemplatelibs.player.entry.MultiAudioTrackData;
import com.elnenor.videotemplatelibs.player.entry.PlayResultImpl;
import com.elnenor.videotemplatelibs.player.entry.SingleAudioTrackData;
import com.elnenor.videotemplatelibs.player.port.Frame;
import com.elnenor.videotemplatelibs.player.port.PlayResult;
import com.elnenor.videotemplatelibs.v3.audio.scene.AudioFragmentSceneV3;
import com.elnenor.videotemplatelibs.v3.data.AudioSceneData;

import audio.cache.AudioDecoderSource;

import java.util.ArrayList;

public class SingleAudioTrackPlayer implements SinglePlayer<SingleAudioTrackData> {

    protected final AudioSceneManager sceneManager;

    public SingleAudioTrackPlayer(Context context) {
        this.sceneManager = new AudioSceneManager(context);
    }

    /**
     * Reports the millisecond length of a 4096-byte block, cut to a whole number. This is the same
     * step AudioSceneManager skips when no frame is ready.
     */
    @Override
    public float getSpeed() {
        return (int) AudioDecoderSource.bytesToMillis(4096, 2, 44100);
    }

    /**
     * Returns null for null input. The error code is -1 when no scenes were built, and only then
     * is finished false. The seek runs in either case.
     */
    @Override
    public PlayResult open(SingleAudioTrackData source, int position) {
        if (source == null) {
            return null;
        }
        PlayResultImpl result = new PlayResultImpl();
        AudioSceneData data = buildTrackData(source);
        sceneManager.setTrackData(data);
        int errorCode = (data == null || data.scenes == null || data.scenes.size() <= 0) ? -1 : 0;
        result.setErrorCode(errorCode);
        result.setFinished(errorCode >= 0);
        result.setFrame(seekTo(position));
        return result;
    }

    /**
     * Ignores timestamp and returns the scene manager's next frame.
     */
    @Override
    public Frame getFrameAt(int timestamp) {
        return sceneManager.nextFrame();
    }

    @Override
    public int getDuration() {
        return sceneManager.getTotalLength();
    }

    @Override
    public void onDestroy() {
        sceneManager.releaseAll();
    }

    /**
     * Does nothing; decoders are released in onDestroy.
     */
    @Override
    public void release() {

    }

    /**
     * Seeks, then reads one frame, so the position ends just past the returned frame.
     */
    @Override
    public Frame seekTo(int timestamp) {
        sceneManager.seekPosition(timestamp);
        return getFrameAt(timestamp);
    }

    /**
     * Uses clipDuration when it is positive. Otherwise clipDuration is set to the media's duration,
     * from AVInfo filled in from the cache when absent, and the length is that minus clipStart.
     */
    public AudioFragmentSceneV3 createScene(MultiAudioTrackData.AudioInfo info, int sceneStart) {
        AudioFragmentSceneV3 scene = new AudioFragmentSceneV3(info.getUuid());
        int duration;
        if (info.getClipDuration() > 0) {
            duration = info.getClipDuration();
        } else {
            AVInfo avInfo = info.getAvInfo();
            if (avInfo == null) {
                avInfo = AVInfoCache.getFullInfo(info.getPath());
            }
            info.setAvInfo(avInfo);
            info.setClipDuration(avInfo.duration);
            duration = info.getClipDuration() - info.getClipStart();
        }
        scene.setSource(info);
        scene.setSceneTime(sceneStart, sceneStart + duration);
        return scene;
    }

    /**
     * Example: a clip starting at 0 that lasts 3000 ms, followed by a clip starting at 5000, gives
     * the scenes 0-3000, a silent 3000-5000 gap and 5000 onward. The gap takes the next clip's
     * volume. A clip whose start time is not after the current end is placed right at that end, so
     * clips never overlap.
     */
    protected AudioSceneData buildTrackData(SingleAudioTrackData data) {
        if (data == null || data.getTracksData() == null) {
            return null;
        }

        AudioSceneData result = new AudioSceneData();
        result.scenes = new ArrayList<>();
        result.fadeOutDuration = data.getFadeOutDuration();
        result.fadeInDuration = data.getFadeInDuration();
        MultiAudioTrackData.AudioInfo info = data.getTracksData();
        int sceneStart = 0;
        while (info != null) {
            if (info.getStartTime() - sceneStart > 0) {
                MultiAudioTrackData.AudioInfo emptyInfo = new MultiAudioTrackData.AudioInfo();
                emptyInfo.setNullAudio(true);
                emptyInfo.setVolume(info.getVolume());
                emptyInfo.setStartTime(sceneStart);
                // A positive clipDuration makes createScene use it directly, with no media lookup
                // for the gap.
                emptyInfo.setClipDuration(info.getStartTime() - sceneStart);
                emptyInfo.setPath("empty");
                // 先创建空白场景用于填补间隙
                AudioFragmentSceneV3 emptyScene = createScene(emptyInfo, sceneStart);
                result.scenes.add(emptyScene);
                sceneStart = emptyScene.getSceneEnd();
            }

            // 再创建实际音频场景
            AudioFragmentSceneV3 scene = createScene(info, sceneStart);
            sceneStart = scene.getSceneEnd();
            result.scenes.add(scene);
            info = info.getNext();
        }
        return result;
    }
}
