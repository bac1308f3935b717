/*
 * Stores a filter's id, alpha, adjustment items and curve under the JSON keys "a" to "d". It
 * converts them into a DraftFilterInfo, passing each adjustment and the curve through their own
 * transform.
 */
package cn.garmevio.video.draft.bean2;

import cn.garmevio.video.draft.bean.DraftAdjustInfo;
import cn.garmevio.video.draft.bean.DraftFilterInfo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FilterData2 implements ITransform<DraftFilterInfo> {
	/**
	 * 滤镜ID
	 */
	@SerializedName("a")
	private int uri = 0;  // 默认值为0，即原图
	/**
	 * 透明度
	 */
	@SerializedName("b")
	private int alpha;
	/**
	 * 调整项数组
	 */
	@SerializedName("c")
	private ArrayList<AdjustData> adjustDatas;
	/**
	 * 曲线数据
	 */
	@SerializedName("d")
	private CurveData draftCurveInfo;

	public ArrayList<AdjustData> getAdjustDatas() {
		return adjustDatas;
	}

	public int getAlpha() {
		return alpha;
	}

	public CurveData getDraftCurveInfo() {
		return draftCurveInfo;
	}

	public int getUri() {
		return uri;
	}

	public void setAdjustDatas(ArrayList<AdjustData> adjustDatas) {
		this.adjustDatas = adjustDatas;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public void setDraftCurveInfo(CurveData draftCurveInfo) {
		this.draftCurveInfo = draftCurveInfo;
	}

	public void setUri(int uri) {
		this.uri = uri;
	}

	@Override
	public DraftFilterInfo transform() {
		DraftFilterInfo draftFilterInfo = new DraftFilterInfo();
		draftFilterInfo.setUri(uri);
		draftFilterInfo.setAlpha(alpha);
		// A null list leaves the result's list unset rather than empty; otherwise order and size
		// are kept, and a null element would throw a NullPointerException.
		if(adjustDatas != null){
			ArrayList<DraftAdjustInfo> list = new ArrayList<DraftAdjustInfo>(adjustDatas.size());
			for(int i = 0; i < adjustDatas.size(); i++){
				list.add(adjustDatas.get(i).transform());
			}
			draftFilterInfo.setAdjustDatas(list);
		}
		// A missing curve is likewise left unset.
		if(draftCurveInfo != null){
			draftFilterInfo.setDraftCurveInfo(draftCurveInfo.transform());
		}
		return draftFilterInfo;
	}
}
