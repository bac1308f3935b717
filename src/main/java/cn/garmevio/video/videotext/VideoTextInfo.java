/*
 * One text overlay on the video. It holds a start and end time, a position offset, scale,
 * rotation, the lines of text, and the resource uri that gives its style. The resource is looked
 * up from the uri through VideoResMgr on first use and cached in transient fields together with
 * its type, and setUri clears both caches. It is saved three ways: Java serialization, JSON
 * through encodeData and decodeData, and the draft form through encodeDraft and decodeDraft. It is
 * ordered by start time for the TreeSet in TextSaveInfo.
 */
package cn.garmevio.video.videotext;

import android.content.Context;

import cn.garmevio.framework.StatsPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.resource.VideoTextRes;
import cn.garmevio.video.VideoResMgr;
import cn.garmevio.video.draft.bean.DraftTextInfo;
import cn.garmevio.video.videomaterial.TimeRange;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * 功能 : 视频事件(文字)
 * </pre>
 **/
public class VideoTextInfo implements Serializable, TimeRange {

    private static final long serialVersionUID = 1L;
    public float mOffX;//offX
    public float mOffY;//offY
    /**
     * 1 means unscaled. Decoding overwrites it.
     */
    public float mScale = 1;
    public float mDegree;
    public long mStartTime = 0;
    public long mEndTime = 0;
    /**
     * The lines of the text. When empty, getShowText and getTextList fall back to the resource
     * name.
     */
    public ArrayList<String> mTextList = new ArrayList<String>();
    private int mUri;
    /**
     * -1 means not yet resolved; getType fills it in from the resource.
     */
    private int mResType = -1;
    private transient VideoTextRes mTextRes;//存放辅助数据 所以transient
    /**
     * Transient, so these two are 0 again after Java deserialization. Neither encodeData nor
     * encodeDraft writes them; only setVideoIndex and setVideoStartTime set them.
     */
    private transient int mVideoIndex;
    private transient long mVideoStartTime;
    //用于记录是否有更新字幕，重新添加到视频
    private boolean mHasUpdateText;

    public VideoTextInfo() {
    }

    //点击播放预览, 当前时间点 是否在此范围内
    public boolean checkRange(long startTime) {
        // Both ends are inclusive, so a text at 1000–3000 matches both 1000 and 3000.
        return (startTime >= mStartTime && startTime <= mEndTime);
    }

    @Override
    public TimeRange clone() {
        // Copies times, offsets, scale, rotation, uri, text list and update flag. The list is a
        // new ArrayList holding the same strings, so adding or removing lines in the copy leaves
        // this one alone. The resource object is shared, mResType restarts at -1 and is recomputed
        // on demand, and the video index and start time are 0.
        VideoTextInfo info = new VideoTextInfo();
        info.mUri = mUri;
        info.mStartTime = mStartTime;
        info.mEndTime = mEndTime;
        info.mOffX = mOffX;
        info.mOffY = mOffY;
        info.mScale = mScale;
        info.mDegree = mDegree;
        info.mTextList = (ArrayList<String>) mTextList.clone();
        info.mTextRes = mTextRes;
        info.mHasUpdateText = mHasUpdateText;
        return info;
    }

    @Override
    public int compareTo(Object o) {
        if (o instanceof VideoTextInfo) {
            // The start-time difference is cast to int. Equal starts give 0, so a TreeSet keeps
            // only one of the two, and differences beyond the int range wrap and can flip the
            // sign. Any other type compares as 0.
            return (int) (mStartTime - ((VideoTextInfo) o).mStartTime);
        }
        return 0;
    }

    public Object decodeData(JSONObject jsonData) {
        // Fields are set one at a time, so on a JSON error the ones read before it keep their new
        // values and the rest keep their old ones. Lines are appended to mTextList rather than
        // replacing it.
        try {
            mUri = jsonData.getInt("uri");
            mStartTime = jsonData.getInt("startTime");
            mEndTime = jsonData.getInt("endTime");
            mOffX = (float) jsonData.getDouble("offX");
            mOffY = (float) jsonData.getDouble("offY");
            mScale = (float) jsonData.getDouble("scale");
            mDegree = (float) jsonData.getDouble("degree");

            JSONArray array = jsonData.getJSONArray("texts");
            for (int i = 0; i < array.length(); i++) {
                mTextList.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void decodeDraft(Object info, int fromVersion, int thisVersion) {
        if (info instanceof DraftTextInfo) {
            DraftTextInfo dti = (DraftTextInfo) info;
            // Uses setUri rather than a field write, so the cached resource and type are cleared.
            setUri(dti.getUri());
            mOffX = dti.getOffX();
            mOffY = dti.getOffY();
            mDegree = dti.getDegree();
            mScale = dti.getScale();
            mStartTime = dti.getStartTime();
            mEndTime = dti.getEndTime();
            if (dti.getTextList() != null) {
                // The draft's list object itself is kept, not copied.
                mTextList = dti.getTextList();
            }

            setHasUpdateText(dti.isHasUpdateText());

            //旧版本草稿没有X,Y轴的偏移量，重置偏移
            if (fromVersion <= 4) {
                setHasUpdateText(true);
                mOffX = 0f;
                mOffY = 0f;
            }
        }
    }

    public JSONObject encodeData() {
        JSONObject jsonData = new JSONObject();
        try {
            // Writes the same keys decodeData reads. The update flag and the transient fields are
            // not written.
            jsonData.put("uri", mUri);
            jsonData.put("startTime", mStartTime);
            jsonData.put("endTime", mEndTime);
            jsonData.put("offX", mOffX);
            jsonData.put("offY", mOffY);
            jsonData.put("scale", mScale);
            jsonData.put("degree", mDegree);
            JSONArray array = new JSONArray();
            jsonData.put("texts", array);
            for (int i = 0; i < mTextList.size(); i++) {
                array.put(i, mTextList.get(i));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonData;
    }

    public Object encodeDraft(int id) {
        DraftTextInfo data = new DraftTextInfo();
        data.setUri(mUri);
        data.setDegree(mDegree);
        data.setScale(mScale);
        data.setOffX(mOffX);
        data.setOffY(mOffY);
        data.setStartTime(mStartTime);
        data.setEndTime(mEndTime);
        data.setTextList(mTextList);
        data.setHasUpdateText(mHasUpdateText);
        return data;
    }

    public long getDuration() {
        return mEndTime - mStartTime;
    }

    @Override
    public long getEndTime() {
        return mEndTime;
    }

    public String getShowText() {
        // Each line is followed by one space, and every '$' becomes a space, so lines Hi and A$B
        // give "Hi A B ". Without lines the resource name is used, or an empty string when no
        // resource is found.
        String showText = "";
        if (mTextList.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < mTextList.size(); i++) {
                builder.append(mTextList.get(i) + " ");
            }
            showText = builder.toString().replace("$", " ");
        } else {
            VideoTextRes textRes = getVideoTextRes();
            if (textRes != null) {
                showText = textRes.m_name;
            }
        }
        return showText;
    }

    @Override
    public long getStartTime() {
        return mStartTime;
    }

    public List<String> getTextList(Context context) {
        // Always returns a new list with at least one entry. With no lines, an IDEA resource gives
        // the localized video_text_idea string, a dash and the name. Any other resource gives just
        // its name, and no resource gives an empty string.
        List<String> textList;
        int size = mTextList.size();
        if (size > 0) {
            //创建必要数量的string数组
            textList = new ArrayList<>(size);
            for (int i = 0; i < mTextList.size(); i++) {
                textList.add(mTextList.get(i));
            }
        } else {
            textList = new ArrayList<>(1);
            String text = null;
            VideoTextRes textRes = getVideoTextRes();
            if (textRes != null) {
                if (textRes.m_resTypeID == VideoTextType.IDEA) {
                    text = context.getResources().getString(R.string.video_text_idea)
                            + "-" + textRes.m_name;
                } else {
                    text = textRes.m_name;
                }
            }
            if (text != null) {
                textList.add(text);
            } else {
                textList.add("");
            }
        }
        return textList;
    }

    public @VideoTextType
    int getType() {
        // While the resource cannot be found, -1 is retried on each call, so the result can stay
        // -1.
        if (mResType == -1) {
            VideoTextRes textRes = getVideoTextRes();
            if (textRes != null) {
                mResType = textRes.m_resTypeID;
            }
        }
        return mResType;
    }

    public int getUri() {
        return mUri;
    }

    /**
     * 获取对应的索引
     *
     * @return index
     */
    public int getVideoIndex() {
        return mVideoIndex;
    }

    /**
     * 获取对应的起始点
     *
     * @return long
     */
    public long getVideoStartTime() {
        return mVideoStartTime;
    }

    public VideoTextRes getVideoTextRes() {
        if (mTextRes == null) {
            // A null lookup result is not cached, so each call tries again until one succeeds.
            mTextRes = VideoResMgr.getTextRes(StatsPage.create().getAppContext(), mUri);
        }
        return mTextRes;
    }

    public boolean isHasUpdateText() {
        return mHasUpdateText;
    }

    @Override
    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    @Override
    public void setEndTime(long endTime) {
        mEndTime = endTime;
    }

    public void setHasUpdateText(boolean hasUpdateText) {
        this.mHasUpdateText = hasUpdateText;
    }

    public void setUri(int uri) {
        mUri = uri;
        mTextRes = null; //NOTE 比如智能字幕, 切换等, 记得每次给 uri 都重置一下 res 防止错乱
        mResType = -1;
    }

    /**
     * 设置索引
     *
     * @param videoIndex index
     */
    public void setVideoIndex(int videoIndex) {
        mVideoIndex = videoIndex;
    }

    /**
     * 设置时间偏移
     *
     * @param videoStartTime timeOffset
     */
    public void setVideoStartTime(long videoStartTime) {
        mVideoStartTime = videoStartTime;
    }

    /**
     * 更新字幕
     *
     * @param pos  更新的位置
     * @param text 更新内容
     */
    public void updateText(int pos, String text) {
        // Positions outside the list are ignored, and the method never adds lines.
        if (pos >= 0 && pos < mTextList.size()) {
            mTextList.set(pos, text);
        }
    }
}
