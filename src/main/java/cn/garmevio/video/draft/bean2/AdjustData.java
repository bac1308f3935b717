package cn.garmevio.video.draft.bean2;

import cn.garmevio.video.draft.bean.DraftAdjustInfo;

import com.google.gson.annotations.SerializedName;

/**
 * One adjust value of a saved draft. The short keys are what saved drafts contain.
 */
public class AdjustData implements ITransform<DraftAdjustInfo> {
	/**
	 * 调整类型
	 */
	@SerializedName("a")
	private int type;
	/**
	 * 调整值
	 */
	@SerializedName("b")
	private float value;

	public int getType() {
		return type;
	}

	public float getValue() {
		return value;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setValue(float value) {
		this.value = value;
	}

	@Override
	public DraftAdjustInfo transform() {
		DraftAdjustInfo info = new DraftAdjustInfo();
		info.setType(type);
		info.setValue(value);
		return info;
	}
}
