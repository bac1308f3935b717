/*
 * Builds playable audio tracks from MusicRhythmData. indexOf asks AudioMixer for clip lists and
 * links the clips into MultiAudioTrackData, which it keeps in a field and reports as a track
 * count. getSource then wraps one track at a time in a SingleAudioTrackData with channel count,
 * sample rate and fade durations, and createPlayer supplies the SingleAudioTrackPlayer that plays
 * it. getSource only sees what the latest indexOf built. release destroys and forgets every player
 * held in the inherited player map.
 */
package com.elnenor.videotemplatelibs.rhythm.audio;

import android.content.Context;

import com.elnenor.videotemplatelibs.player.base.BasePlayerManager;
import com.elnenor.videotemplatelibs.player.contract.SinglePlayer;
import com.elnenor.videotemplatelibs.player.entry.MultiAudioTrackData;
import com.elnenor.videotemplatelibs.player.entry.SingleAudioTrackData;
import com.elnenor.videotemplatelibs.player.port.PlayResult;
import com.elnenor.videotemplatelibs.rhythm.provider.AudioMixer;
import com.elnenor.videotemplatelibs.rhythm.provider.DecoderClip;
import com.elnenor.videotemplatelibs.rhythm.provider.data.ClipLists;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import audio.track.scene.SingleAudioTrackPlayer;

import java.util.ArrayList;
import java.util.Collection;

public class RhythmAudioTrackProvider extends BasePlayerManager<SingleAudioTrackData, MusicRhythmData> {
    private static final int DEFAULT_RATE = 44100;
    /**
     * Track layout from the latest indexOf call, read by getSource; while it is null, getSource
     * returns null.
     */
    private MultiAudioTrackData trackData;

    public RhythmAudioTrackProvider(Context context) {
        super(context);
    }

    @Override
    public int indexOf(MusicRhythmData data) {
        // Rebuilds the tracks on every call and returns their count, which is 0, 1 or 2, since
        // buildTracks adds at most one chain head for primary clips and one for secondary clips.
        trackData = buildTracks(data);
        return trackData != null && trackData.getTracksData() != null ? trackData.getTracksData().size() : 0;
    }

    @Override
    public PlayResult open(MusicRhythmData data, int index) {
        return null;
    }

    @Override
    public SinglePlayer<SingleAudioTrackData> createPlayer(Context context) {
        // Uses the manager's own context; the argument is not read.
        return new SingleAudioTrackPlayer(this.context);
    }

    @Override
    public SingleAudioTrackData getSource(MusicRhythmData data, int index) {
        if (trackData != null && trackData.getTracksData() != null && trackData.getTracksData().size() != 0) {
            // 判断下标的有效性
            if (index < trackData.getTracksData().size()) {
                final SingleAudioTrackData sourceData = new SingleAudioTrackData();
                // 设置单个的音轨
                sourceData.setTracksData(trackData != null ? trackData.getTracksData().get(index) : null);
                // 设置通道数量
                sourceData.setChannels(trackData != null ? trackData.getChannels() : 2);
                // 设置采样率
                sourceData.setSampleRate(trackData != null ? trackData.getSampleRate() : DEFAULT_RATE);
                // 设置淡入淡出时长
                sourceData.setFadeInDuration(trackData.getTracksData().get(0).getFadeInDuration());
                // Every track gets the first track's fade-in and the fade-out of the last clip in
                // its own chain.
                MultiAudioTrackData.AudioInfo lastClip = trackData.getTracksData().get(index);
                // Follows the next links from the track's head to its tail clip; a track of one
                // clip is its own tail.
                while (lastClip.getNext() != null) {
                    lastClip = lastClip.getNext();
                }
                sourceData.setFadeOutDuration(lastClip.getFadeOutDuration());
                return sourceData;
            }
        }
        // 没有对应下标的音轨数据
        return null;
    }

    @Override
    public void release() {
        // Destroys every player held in the inherited singlePlayers map, then empties the map.
        final Collection<SinglePlayer<SingleAudioTrackData>> collection = singlePlayers.values();
        for (SinglePlayer<SingleAudioTrackData> singlePlayer : collection) {
            singlePlayer.onDestroy();
        }
        singlePlayers.clear();
    }

    private MultiAudioTrackData buildTracks(MusicRhythmData data) {
        final Context context = this.context;
        // DEFAULT_RATE and 2 are passed to createClipLists; the channel count and sample rate
        // stored below come from clipLists.total and clipLists.count.
        final ClipLists clipLists = AudioMixer.createClipLists(context, data, DEFAULT_RATE, 2, false);
        final MultiAudioTrackData trackData = new MultiAudioTrackData();
        trackData.setChannels(clipLists.total);
        trackData.setSampleRate(clipLists.count);

        ArrayList<MultiAudioTrackData.AudioInfo> tracks = new ArrayList<>();

        // Primary clips form one linked chain: the first clip is added to tracks as the head, and
        // each later clip is linked after the previous one through next/prev. So three primary
        // clips yield one track entry with two followers.
        if (clipLists.hasPrimaryItems()) {
            MultiAudioTrackData.AudioInfo audioInfo = null;
            int volume = 0;
            for (DecoderClip clip : clipLists.primaryItems) {
                // volume ends up holding the last clip's offsetY, which becomes the fade-out
                // duration of the chain's tail.
                volume = clip.offsetY;
                MultiAudioTrackData.AudioInfo info = new MultiAudioTrackData.AudioInfo();
                info.setPath(clip.path);
                info.setStartTime(clip.getStartTime());
                info.setClipStart(clip.offsetX);
                info.setClipDuration(clip.getEndTime() - clip.getStartTime());
                info.setNullAudio(clip.looping);
                // Primary chains are tagged "template" and secondary chains "source".
                info.setUuid("template");
                if (audioInfo == null) {
                    tracks.add(info);
                } else {
                    audioInfo.setNext(info);
                    info.setPrev(audioInfo);
                }
                audioInfo = info;
            }
            if (audioInfo != null) {
                // 最后一段设置淡出时长
                audioInfo.setFadeOutDuration(volume);
            }
        }
        // Secondary clips build a second chain the same way. With both lists present, index 0 is
        // the primary track and index 1 the secondary; without primary clips, the secondary track
        // is index 0.
        if (clipLists.hasSecondaryItems()) {
            MultiAudioTrackData.AudioInfo audioInfo = null;
            int volume = 0;
            for (DecoderClip clip : clipLists.secondaryItems) {
                volume = clip.offsetY;
                MultiAudioTrackData.AudioInfo info = new MultiAudioTrackData.AudioInfo();
                info.setPath(clip.path);
                info.setStartTime(clip.getStartTime());
                info.setClipStart(clip.offsetX);
                info.setClipDuration(clip.getEndTime() - clip.getStartTime());
                info.setNullAudio(clip.looping);
                info.setUuid("source");
                if (audioInfo == null) {
                    tracks.add(info);
                } else {
                    audioInfo.setNext(info);
                    info.setPrev(audioInfo);
                }
                audioInfo = info;
            }
            if (audioInfo != null) {
                // 最后一段设置淡出时长
                audioInfo.setFadeOutDuration(volume);
            }
        }
        trackData.setTracksData(tracks);
        return trackData;
    }
}
