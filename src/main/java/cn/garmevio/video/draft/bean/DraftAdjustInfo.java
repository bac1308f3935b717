package cn.garmevio.video.draft.bean;

/** One adjust value of a clip's filter in a draft: the adjust type's value and its amount. */
public class DraftAdjustInfo {
	private int type;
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
}
