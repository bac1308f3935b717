/*
 * A serializable holder for one clip's filter id, filter alpha and ten adjustment settings, each
 * starting at a neutral default. getAdjustDataList gathers the live adjustment objects in a fixed
 * order, and that list is what both the JSON encoder and decoder receive. transformAdjustItem
 * turns a single setting into a ParamChange. setAdjustDataList swaps fields in by their type.
 */
package cn.garmevio.video.videoFilter;

import cn.garmevio.beautify.BeautyAdjustType;
import cn.garmevio.video.VideoResMgr;
import cn.garmevio.video.draftcache.FilterAdjustJson;
import cn.garmevio.video.p.filter.ParamChange;
import cn.garmevio.video.sequenceMosaics.VideoInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@Deprecated
public class FilterSaveInfo implements Serializable {

    /**
     * The ID is kept fixed so serialized instances still read back after compatible class changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The filter id starts at the no-filter value until a decode or caller sets it.
     */
    public int mFilterUrl = VideoInfo.VIDEO_FILTER_NONE;

    public int mFilterAlpha;

    /**
     * Neutral defaults: contrast, saturation and highlight start at 1.0 and the rest at 0.0, while
     * mCurveData uses its own default constructor.
     */
    public VideoResMgr.AdjustData mBrightness = new VideoResMgr.AdjustData(BeautyAdjustType.BRIGHTNESS, 0.0f);
    public VideoResMgr.CurveData mCurveData = new VideoResMgr.CurveData();
    public VideoResMgr.AdjustData mContrast = new VideoResMgr.AdjustData(BeautyAdjustType.CONTRAST, 1.0f);
    public VideoResMgr.AdjustData mSaturation = new VideoResMgr.AdjustData(BeautyAdjustType.SATURABILITY, 1.0f);
    public VideoResMgr.AdjustData mSharpen = new VideoResMgr.AdjustData(BeautyAdjustType.SHARPEN, 0.0f);
    public VideoResMgr.AdjustData mColorTemperatur = new VideoResMgr.AdjustData(BeautyAdjustType.TEMPERATURE, 0.0f);
    public VideoResMgr.AdjustData mColorBalance = new VideoResMgr.AdjustData(BeautyAdjustType.HUE, 0.0f);
    public VideoResMgr.AdjustData mHighLight = new VideoResMgr.AdjustData(BeautyAdjustType.HIGHTLIGHT, 1.0f);
    public VideoResMgr.AdjustData mShade = new VideoResMgr.AdjustData(BeautyAdjustType.SHADE, 0.0f);
    public VideoResMgr.AdjustData mDrakCorner = new VideoResMgr.AdjustData(BeautyAdjustType.DARKCORNER, 0.0f);

    /**
     * Maps each adjust type to a fixed ParamChange code that carries the setting's value. A type
     * with no case here, such as CURVE, returns null, so callers must check. Highlight is clamped
     * to 0..1 first, so 1.4 becomes 1 and -0.2 becomes 0.
     */
    public ParamChange transformAdjustItem(VideoResMgr.AdjustData adjustData) {
        ParamChange _change = null;
        float value = adjustData.m_value;
        switch (adjustData.m_type) {
            case BRIGHTNESS:
                _change = new ParamChange(6, value);
                break;
            case CONTRAST:
                _change = new ParamChange(4, value);
                break;
            case SATURABILITY:
                _change = new ParamChange(3, value);
                break;
            case SHARPEN:
                _change = new ParamChange(7, value);
                break;
            case TEMPERATURE:
                _change = new ParamChange(2, value);
                break;
            case HUE:
                _change = new ParamChange(8, value);
                break;
            case HIGHTLIGHT:
                if (value < 0) value = 0;
                else if (value > 1) value = 1;
                _change = new ParamChange(5, value);
                break;
            case SHADE:
                _change = new ParamChange(9, value);
                break;
            case DARKCORNER:
                _change = new ParamChange(1, value);
                break;
        }
        return _change;
    }

    public Object decodeData(JSONObject data) {
        // [0] 滤镜, [1] 滤镜透明度
        int[] adjustWrapper = new int[] {VideoInfo.VIDEO_FILTER_NONE, 0};
        // fromJson gets the live adjustment objects plus the two-slot array, and filter and alpha
        // are read back from the array afterwards. If fromJson leaves a slot alone, that value
        // stays at no filter or 0.
        FilterAdjustJson.fromJson(data, this.getAdjustDataList(), adjustWrapper);
        mFilterUrl = adjustWrapper[0];
        mFilterAlpha = adjustWrapper[1];
        // Always returns null; the results land in this object's fields.
        return null;
    }

    public JSONObject encodeData() {
        return FilterAdjustJson.toJson(mFilterUrl, mFilterAlpha, getAdjustDataList());
    }

    /**
     * Builds a new list on each call that holds the current field objects themselves, not copies,
     * in the order brightness, contrast, curve, saturation, sharpen, temperature, hue, highlight,
     * shade, dark corner. That order is what toJson and fromJson receive.
     */
    public List<VideoResMgr.AdjustData> getAdjustDataList() {
        List<VideoResMgr.AdjustData> list = new ArrayList<VideoResMgr.AdjustData>();
        list.clear();
        list.add(mBrightness);       // 明亮
        list.add(mContrast);         // 对比度
        list.add(mCurveData);
        list.add(mSaturation);       // 饱和度
        list.add(mSharpen);          // 锐度
        list.add(mColorTemperatur);  // 色温
        list.add(mColorBalance);     // 色偏
        list.add(mHighLight);        // 高光
        list.add(mShade);            // 阴影
        list.add(mDrakCorner);       // 暗角
        return list;
    }

    /**
     * Fields are replaced by each item's type, so list order does not matter. A later item of the
     * same type overwrites an earlier one, types with no case are ignored, and a null list changes
     * nothing. A CURVE item must be a CurveData or the cast throws ClassCastException.
     */
    public void setAdjustDataList(List<VideoResMgr.AdjustData> list) {
        if(list != null) {
            for(int i = 0; i < list.size(); i++) {
                VideoResMgr.AdjustData _data = list.get(i);
                switch (_data.m_type) {
                    case BRIGHTNESS:
                        mBrightness = _data;
                        break;
                    case CURVE:
                        mCurveData = (VideoResMgr.CurveData)_data;
                        break;
                    case CONTRAST:
                        mContrast = _data;
                        break;
                    case SATURABILITY:
                        mSaturation = _data;
                        break;
                    case SHARPEN:
                        mSharpen = _data;
                        break;
                    case TEMPERATURE:
                        mColorTemperatur = _data;
                        break;
                    case HUE:
                        mColorBalance = _data;
                        break;
                    case HIGHTLIGHT:
                        mHighLight = _data;
                        break;
                    case SHADE:
                        mShade = _data;
                        break;
                    case DARKCORNER:
                        mDrakCorner = _data;
                        break;
                }
            }
        }
    }
}
