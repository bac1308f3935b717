/*
 * Holds the text track's data: a duration, a resource type value, and the texts in a TreeSet
 * ordered by VideoTextInfo.compareTo, that is by start time. It converts the set to and from JSON
 * and the draft format, and it makes deep copies. getMaterialTreeList hands out the live set,
 * which callers change directly, while getMaterialList returns a snapshot list.
 */
package cn.garmevio.video.videotext;

import cn.garmevio.video.draft.bean.DraftTextInfo;
import cn.garmevio.video.videomaterial.MaterialContainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * 功能 : 文字事件信息类
 * </pre>
 **/
public class TextSaveInfo implements Serializable,MaterialContainer<VideoTextInfo> {

    public int mResType = 3;
    public long mDuration;
    /**
     * Start time is the only sort key, so two texts with equal starts count as one and the second
     * add is ignored.
     */
    public TreeSet<VideoTextInfo> mTextInfos;
    private static final long serialVersionUID = 1L;

    public TextSaveInfo(){
        this(0);
    }
    public TextSaveInfo(long duration){
        mDuration = duration;
        mTextInfos = new TreeSet<VideoTextInfo>();
    }

    /**
     * 深度拷贝
     *
     * @return TextSaveInfo
     */
    public TextSaveInfo Clone() {
        // Each text is copied through VideoTextInfo.clone, so edits to the copy's texts do not
        // reach this object. The cached resource object is still shared.
        TextSaveInfo ret = new TextSaveInfo(mDuration);
        ret.mResType = mResType;

        Iterator<VideoTextInfo> iterator = mTextInfos.iterator();
        while (iterator.hasNext()) {
            ret.mTextInfos.add((VideoTextInfo) iterator.next().clone());
        }

        return ret;
    }

    public Object decodeData(JSONObject object) {
        // Texts are appended to whatever the set already holds. On a JSON error, the texts read so
        // far stay and the rest are skipped. The method always returns null.
        if(object != null){
            try {
                mResType = object.getInt("resType");

                JSONArray infos = new JSONArray();
                infos = object.getJSONArray("videoTextInfos");
                for(int i=0;i < infos.length(); i++){
                    VideoTextInfo vti = new VideoTextInfo();
                    vti.decodeData(infos.getJSONObject(i));
                    mTextInfos.add(vti);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void decodeDraft(Object info, int fromVersion, int thisVersion) {
        // Only an ArrayList is read, and its elements are taken as DraftTextInfo without checking.
        // Anything else leaves the set unchanged.
        if(info instanceof ArrayList<?>) {
            ArrayList<DraftTextInfo> d = (ArrayList<DraftTextInfo>) info;
            for(int i=0; i < d.size(); i++){
                DraftTextInfo dti = d.get(i);
                VideoTextInfo vti = new VideoTextInfo();
                vti.decodeDraft(dti, fromVersion, thisVersion);
                mTextInfos.add(vti);
            }
        }
    }

    public JSONObject encodeData() {
        JSONObject data = new JSONObject();
        try {
            data.put("resType", mResType);
            JSONArray infos = new JSONArray();

            // The array is attached before it is filled. JSONObject keeps the reference, so
            // entries added below appear in the result.
            data.put("videoTextInfos", infos);
            Iterator<VideoTextInfo> iterator = mTextInfos.iterator();
            int index = 0;
            while (iterator.hasNext()) {
                infos.put(index++, iterator.next().encodeData());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

    public Object encodeDraft(int id) {
        ArrayList<DraftTextInfo> data = new ArrayList<DraftTextInfo>();
        for(VideoTextInfo vti : mTextInfos){
            data.add((DraftTextInfo) vti.encodeDraft(id));
        }
        return data;
    }

    @Override
    public long getDuration() {
        return mDuration;
    }

    /**
     * 获取数据
     *
     * @return ArrayList<VideoTextInfo>
     */
    public ArrayList<VideoTextInfo> getMaterialList() {
        // Returns a new list in start-time order. Adding to or removing from it does not change
        // the set, but the texts themselves are shared.
        ArrayList<VideoTextInfo> data = new ArrayList<VideoTextInfo>();
        for (VideoTextInfo info : mTextInfos) {
            data.add(info);
        }
        return data;
    }

    @Override
    public TreeSet<VideoTextInfo> getMaterialTreeList() {
        return mTextInfos;
    }


    /**
     * 设置时长
     */
    @Override
    public void setDuration(long duration) {
        mDuration = duration;
    }

    /**
     * 设置数据
     *
     * @param data ArrayList<VideoTextInfo> 文字事件数据
     */
    public void setMaterialList(List<VideoTextInfo> data) {
        // null leaves the current texts untouched, and an empty list clears them. Texts with equal
        // start times collapse to one.
        if (data != null) {
            mTextInfos.clear();
            for (int i = 0; i < data.size(); i++) {
                mTextInfos.add(data.get(i));
            }
        }
    }

}
