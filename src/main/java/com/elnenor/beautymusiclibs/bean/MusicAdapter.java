/*
 * A serializable, cloneable record of one music track. It holds catalogue data (id, name, author,
 * thumbnails, labels), the category, the local file location and download state, the trimmed
 * segment given by start and selected duration, and list state such as position, progress and wave
 * display state. Value equality covers every field, including the list state, so two records for
 * the same track stop being equal once their progress differs. Cloning is shallow, so the copy
 * shares the label list and the category object. The two nested types give their own field-based
 * equality and shallow clones.
 */
package com.elnenor.beautymusiclibs.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class MusicAdapter implements Serializable, Cloneable {

    /**
     * A fixed serial version keeps previously serialized instances readable while the field layout
     * stays compatible; changing the value makes such data fail to deserialize.
     */
    private static final long serialVersionUID = 2275275930328541283L;
    /**
     * May be null. Equality compares the lists element by element through
     * MusicLabelAdapter.equals, so the same labels in a different order make two records unequal.
     */
    private List<MusicLabelAdapter> labels;//标签

    private long id;
    private int type;//音乐类别
    private int size;//文件大小
    private String resType;//资源类别
    private int resTypeId;//资源类别Id
    private int order;
    private String trackingCode;//埋点字段
    private String thumb80;
    private String thumb120;
    private String name;
    private String author;//作者
    private long startSecond;
    private long selectDuration;//选择截取的音频时长
    private String info;//简介
    private boolean isAsset;//是否为Asset 中音频
    private boolean isDownloaded;//是否已被下载
    private String dirPath;//所在文件路径
    private String filePath;//所在文件绝对路径
    private long duration;//音频时长
    private int sourceType;
    private MusicTypeAdapter musicType;
    /**
     * Position, progress and wave state take part in equals and hashCode, so changing them changes
     * the hash; don't mutate an instance while it is a key in a hash-based map or set.
     */
    private int position;
    private int progress;
    private int waveShowState;

    public List<MusicLabelAdapter> getLabels() {
        return labels;
    }

    public void setLabels(List<MusicLabelAdapter> labels) {
        this.labels = labels;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getResType() {
        return resType;
    }

    public void setResType(String resType) {
        this.resType = resType;
    }

    public void setResTypeId(int resTypeId) {
        this.resTypeId = resTypeId;
    }

    public void setTrackingCode(String trackingCode) {
        this.trackingCode = trackingCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public long getStartSecond() {
        return startSecond;
    }

    public void setStartSecond(long startSecond) {
        this.startSecond = startSecond;
    }

    public long getSelectDuration() {
        return selectDuration;
    }

    public void setSelectDuration(long selectDuration) {
        this.selectDuration = selectDuration;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setAsset(boolean asset) {
        isAsset = asset;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    public String getDirPath() {
        return dirPath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setMusicType(MusicTypeAdapter musicType) {
        this.musicType = musicType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getWaveShowState() {
        return waveShowState;
    }

    public void setWaveShowState(int waveShowState) {
        this.waveShowState = waveShowState;
    }

    /**
     * Checks identity first, then the exact runtime class, then every one of the 25 fields.
     * Primitives are compared with == and references with the null-safe Objects.equals, which
     * recurses into musicType and the label list. For example, two copies that differ only in
     * progress, 10 versus 20, are unequal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing getClass() rather than using instanceof means an instance of a subclass never
        // equals a plain MusicAdapter, which keeps the comparison symmetric.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        MusicAdapter that = (MusicAdapter) obj;
        return id == that.id &&
                type == that.type &&
                size == that.size &&
                resTypeId == that.resTypeId &&
                order == that.order &&
                startSecond == that.startSecond &&
                selectDuration == that.selectDuration &&
                isAsset == that.isAsset &&
                isDownloaded == that.isDownloaded &&
                duration == that.duration &&
                sourceType == that.sourceType &&
                position == that.position &&
                progress == that.progress &&
                waveShowState == that.waveShowState &&
                Objects.equals(musicType, that.musicType) &&
                Objects.equals(labels, that.labels) &&
                Objects.equals(resType, that.resType) &&
                Objects.equals(trackingCode, that.trackingCode) &&
                Objects.equals(thumb80, that.thumb80) &&
                Objects.equals(thumb120, that.thumb120) &&
                Objects.equals(name, that.name) &&
                Objects.equals(author, that.author) &&
                Objects.equals(info, that.info) &&
                Objects.equals(dirPath, that.dirPath) &&
                Objects.equals(filePath, that.filePath);
    }

    @Override
    public int hashCode() {
        // Hashes the same 25 fields that equals compares (primitives are boxed by Objects.hash),
        // so equal objects always produce equal hashes.
        return Objects.hash(musicType, labels, id, type, size, resType, resTypeId, order, trackingCode,
                thumb80, thumb120, name, author, startSecond, selectDuration, info, isAsset,
                isDownloaded, dirPath, filePath, duration, sourceType, position, progress, waveShowState);
    }


    /**
     * Shallow copy through Object.clone: primitives are duplicated, but labels and musicType point
     * to the same objects as the original, so adding a label through one instance shows in the
     * other. Because the class implements Cloneable, super.clone does not throw here; if it did,
     * the trace is printed and null is returned.
     */
    @Override
    public Object clone() {
        MusicAdapter musicAdapter = null;
        try {
            musicAdapter = (MusicAdapter) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return musicAdapter;
    }

    /**
     * The category a track belongs to. It declares no serialVersionUID, so its serial version is
     * computed from the class shape and changes whenever its members change.
     */
    public static class MusicTypeAdapter implements Serializable, Cloneable {
        private long id;//分类Id
        private int order;
        private String trackingCode;//分类埋点字段
        private String name;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setTrackingCode(String trackingCode) {
            this.trackingCode = trackingCode;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public Object clone() {
            MusicTypeAdapter musicTypeAdapter = null;
            try {
                musicTypeAdapter = (MusicTypeAdapter) super.clone();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return musicTypeAdapter;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            // An exact class comparison, so subclass instances are never equal to this type.
            if (obj == null || MusicTypeAdapter.class != obj.getClass()) {
                return false;
            }
            MusicTypeAdapter that = (MusicTypeAdapter) obj;
            // All four fields take part, matching the hashCode below.
            return id == that.id &&
                    order == that.order &&
                    Objects.equals(name, that.name) &&
                    Objects.equals(trackingCode, that.trackingCode);
        }

        @Override
        public int hashCode() {
            return Objects.hash(id, order, name, trackingCode);
        }
    }

    /**
     * One tag attached to a track, compared by id, name and tracking code.
     */
    public static class MusicLabelAdapter implements Serializable, Cloneable {
        private static final long serialVersionUID = 1552020401232705892L;
        private long tagsId;
        private int order;
        private String trackingCode;
        private String tagsName;

        public String getTagsName() {
            return tagsName;
        }

        public void setTagsName(String typeName) {
            this.tagsName = typeName;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || MusicLabelAdapter.class != obj.getClass()) {
                return false;
            }
            MusicLabelAdapter that = (MusicLabelAdapter) obj;
            // order is left out here and in hashCode, so two labels that differ only in order are
            // equal, and the two methods stay consistent.
            return tagsId == that.tagsId &&
                    Objects.equals(tagsName, that.tagsName) &&
                    Objects.equals(trackingCode, that.trackingCode);
        }

        @Override
        public int hashCode() {
            return Objects.hash(tagsId, tagsName, trackingCode);
        }

        /**
         * The same shallow-clone pattern as the outer class, returning null only if super.clone
         * throws.
         */
        @Override
        public Object clone() {
            MusicLabelAdapter labelAdapter = null;
            try {
                labelAdapter = (MusicLabelAdapter) super.clone();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return labelAdapter;
        }
    }

}
