/*
 * Describes a set of audio clips for mixing: output sample rate and channel count (44100 Hz stereo
 * unless set), track-wide fades, an averaging flag, and a list of AudioInfo clips. Each AudioInfo
 * carries a clip's path, volume, trim window, start time, transition and fades, and can be chained
 * to neighbours through prev and next. asTrack turns an ordered list into such a chain, and swap
 * exchanges two nodes' places in it. The whole object is Serializable, so the chain travels with
 * it, while the decoded AVInfo does not.
 */
package com.elnenor.videotemplatelibs.player.entry;

import android.text.TextUtils;

import com.elnenor.media.AVInfo;
import com.elnenor.videotemplatelibs.player.port.MediaSource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.UUID;

public class MultiAudioTrackData implements MediaSource, Serializable {

    private static final long serialVersionUID = 1430701988806105831L;
    private int sampleRate = 44100;
    private int channels = 2;
    private boolean avgVolumesEnable;

    public int getChannels() {
        return channels;
    }

    public int getFadeInDuration() {
        return fadeInDuration;
    }

    public int getFadeOutDuration() {
        return fadeOutDuration;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    /**
     * Returns the stored list itself, so changes made through it change this object's tracks.
     */
    public ArrayList<AudioInfo> getTracksData() {
        return tracksData;
    }

    public boolean isAvgVolumesEnable() {
        return avgVolumesEnable;
    }

    public void setAvgVolumesEnable(boolean avgVolumesEnable) {
        this.avgVolumesEnable = avgVolumesEnable;
    }

    /**
     * Holds the same clip fields as AudioInfo with getters only; here isAVRes returns a stored
     * flag, whereas AudioInfo works it out from the path's extension.
     */
    public static class AudioInfoImpl implements Serializable{
        private static final long serialVersionUID = -1134766392757378537L;
        private String path;
        private float volume = 1.0f;
        private int clipStart;
        private int clipDuration = -1;
        private int startTime;
        private int transitionDuration;
        private boolean useSelfVolumeOnSave;
        private boolean isAvRes;


        public int getClipDuration() {
            return clipDuration;
        }

        public int getClipStart() {
            return clipStart;
        }

        public String getPath() {
            return path;
        }

        public int getStartTime() {
            return startTime;
        }

        public int getTransitionDuration() {
            return transitionDuration;
        }

        public float getVolume() {
            return volume;
        }

        public boolean isAVRes() {
            return isAvRes;
        }

        public boolean isUseSelfVolumeOnSave() {
            return useSelfVolumeOnSave;
        }
    }


    public static class AudioInfo implements Serializable{
        private static final long serialVersionUID = -5852527378384115318L;
        private String path;
        private boolean useSelfVolumeOnSave;
        private float volume = 1.0f;
        private int index;//位置
        private int clipStart;//音频截取起始值
        private int clipDuration = -1;//音频截取时长
        private int startTime;//音频开始时间
        private int transitionDuration;//转场时长
        private int fadeInDuration;//淡入时长
        private int fadeOutDuration;//淡出时长
        private boolean isNullAudio = false;
        /**
         * Being transient, a serialized and restored clip comes back with null here and its media
         * info must be set again.
         */
        private transient AVInfo avInfo;//音视频信息
        /**
         * Each new AudioInfo, including one made by the copy constructor, starts with its own
         * random UUID; setUuid can replace it.
         */
        private String uuid = UUID.randomUUID().toString();
        private int fragmentCount;//多段数

        /**
         * Links to neighbouring clips; since these are not transient, serializing one node also
         * writes every node reachable through the chain.
         */
        private AudioInfo prev;
        private AudioInfo next;

        public AVInfo getAvInfo() {
            return avInfo;
        }

        public int getClipDuration() {
            return clipDuration;
        }

        public int getClipStart() {
            return clipStart;
        }

        public int getFadeInDuration() {
            return fadeInDuration;
        }

        public int getFadeOutDuration() {
            return fadeOutDuration;
        }

        public int getFragmentCount() {
            return fragmentCount;
        }

        public AudioInfo getNext() {
            return next;
        }

        public String getPath() {
            return path;
        }

        public AudioInfo getPrev() {
            return prev;
        }

        public int getStartTime() {
            return startTime;
        }

        public int getTransitionDuration() {
            return transitionDuration;
        }

        public String getUuid() {
            return uuid;
        }

        public float getVolume() {
            return volume;
        }

        /**
         * True only when path is non-empty and ends with one of the six listed extensions; the
         * check is case-sensitive, so "song.MP3" gives false while "song.mp3" gives true.
         */
        public boolean isAVRes() {
            return !TextUtils.isEmpty(path)&&(path.endsWith(".aac")
                    || path.endsWith(".mp3")
                    || path.endsWith(".wav")
                    || path.endsWith(".mp4")
                    || path.endsWith(".h264")
                    || path.endsWith(".h265"));
        }


        public boolean isNullAudio() {
            return isNullAudio;
        }

        /**
         * Returns false whenever either path is null or empty, so two clips with no path never
         * count as the same.
         */
        public boolean isSame(String path) {
            return !TextUtils.isEmpty(path)
                    &&!TextUtils.isEmpty(this.path)
                    &&this.path.equals(path);
        }

        public boolean isUseSelfVolumeOnSave() {
            return useSelfVolumeOnSave;
        }

        public void setAvInfo(AVInfo avInfo) {
            this.avInfo = avInfo;
        }

        public void setClipDuration(int clipDuration) {
            this.clipDuration = clipDuration;
        }

        public void setClipStart(int clipStart) {
            this.clipStart = clipStart;
        }

        public void setFadeInDuration(int fadeInDuration) {
            this.fadeInDuration = fadeInDuration;
        }

        public void setFadeOutDuration(int fadeOutDuration) {
            this.fadeOutDuration = fadeOutDuration;
        }

        public void setFragmentCount(int fragmentCount) {
            this.fragmentCount = fragmentCount;
        }

        /**
         * Numbers the new neighbour as this index plus one (index 3 gives next index 4) but leaves
         * next.prev untouched; next must not be null, or the first statement throws
         * NullPointerException.
         */
        public void setNext(AudioInfo next) {
            next.index = this.index + 1;
            this.next = next;
        }

        public void setNullAudio(boolean nullAudio) {
            isNullAudio = nullAudio;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setPrev(AudioInfo prev) {
            this.prev = prev;
        }

        public void setStartTime(int startTime) {
            this.startTime = startTime;
        }

        public void setTransitionDuration(int transitionDuration) {
            this.transitionDuration = transitionDuration;
        }

        public void setUseSelfVolumeOnSave(boolean useSelfVolumeOnSave) {
            this.useSelfVolumeOnSave = useSelfVolumeOnSave;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        //音量限制在0-1之间
        public void setVolume(float volume) {
            // For example 1.5 is stored as 1.0, -0.2 as 0.0, and 0.4 unchanged.
            this.volume = Math.min(1,Math.max(0,volume));
        }


        public AudioInfo() {
        }

        /**
         * Copies path, volume, start time, trim window, transition and the save-volume flag, and
         * shares the same AVInfo object; index, fades, fragment count, the null-audio flag and the
         * prev/next links stay at their defaults, and uuid gets a fresh random value.
         */
        public AudioInfo(AudioInfo info) {
            this.path = info.path;
            this.volume = info.volume;
            this.startTime = info.startTime;
            this.clipStart = info.clipStart;
            this.clipDuration = info.clipDuration;
            this.transitionDuration = info.transitionDuration;
            this.useSelfVolumeOnSave = info.useSelfVolumeOnSave;
            this.avInfo = info.avInfo;
        }

        public void setVideo(boolean video) {

        }
        /**
         * Exchanges position data (index, prev, next) between the two nodes and updates the
         * neighbours' links to match; path, volume and timing stay with each object. Null is
         * ignored.
         */
        public void swap(AudioInfo swap){
            if(swap == null) return;
            // All four neighbour references are read before any field is written, since the
            // assignments below overwrite them.
            int index2 = swap.index;
            AudioInfo prev2 = swap.prev;
            AudioInfo next2 = swap.next;
            AudioInfo prev1 = this.prev;
            AudioInfo next1 = this.next;

            swap.index = this.index;
            // When the two nodes are adjacent, the old link would point a node at itself, so it is
            // redirected to the other node. Example: for chain A<->B<->C, A.swap(B) gives B.prev =
            // null and B.next = A, then A.prev = B and A.next = C.
            swap.prev = prev1 == swap ? this : prev1;
            swap.next = next1 == swap ? this : next1;

            this.index = index2;
            this.prev = prev2 == this ? swap : prev2;
            this.next = next2 == this ? swap : next2;

            // Neighbours are relinked only after both nodes hold their new links, so each
            // surrounding node points back at whichever object now sits beside it.
            if(swap.prev != null) swap.prev.next = swap;
            if(swap.next != null) swap.next.prev = swap;
            if(this.prev != null) this.prev.next = this;
            if(this.next != null) this.next.prev = this;
        }

        /**
         * Links the list in its order, clears the head's prev and the tail's next, and returns the
         * head; a one-element list gives a node with both links null, and a null or empty list
         * returns null. index is not renumbered.
         */
        public static AudioInfo asTrack(ArrayList<AudioInfo> audioInfos) {
            if(audioInfos!=null&&!audioInfos.isEmpty()){
                AudioInfo header = audioInfos.get(0);
                header.prev = null;
                AudioInfo cur = header;
                for(int i = 1; i < audioInfos.size(); i++){
                    AudioInfo next = audioInfos.get(i);
                    next.prev = cur;
                    cur.next = next;
                    cur = next;
                }
                cur.next = null;
                return  header;
            }
            return null;
        }
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public void setFadeInDuration(int fadeInDuration) {
        this.fadeInDuration = fadeInDuration;
    }

    public void setFadeOutDuration(int fadeOutDuration) {
        this.fadeOutDuration = fadeOutDuration;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setTracksData(ArrayList<AudioInfo> tracksData) {
        this.tracksData = tracksData;
    }

    private int fadeInDuration;
    private int fadeOutDuration;
    private ArrayList<AudioInfo> tracksData;
}
