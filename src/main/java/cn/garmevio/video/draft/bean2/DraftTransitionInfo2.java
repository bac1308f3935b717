package cn.garmevio.video.draft.bean2;

import cn.garmevio.video.draft.bean.DraftTransitionInfo;

import com.google.gson.annotations.SerializedName;

/**
 * A clip's transition in a saved draft: its id and speed code. The short keys are what saved drafts
 * contain.
 */
public class DraftTransitionInfo2 implements ITransform<DraftTransitionInfo> {
	/**
	 * 转场id
	 */
	@SerializedName("a")
	private int id;
	/**
	 * 转场速度
	 */
	@SerializedName("b")
	private int speed;

	public int getId() {
		return id;
	}

	public int getSpeed() {
		return speed;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	@Override
	public DraftTransitionInfo transform() {
		DraftTransitionInfo info = new DraftTransitionInfo();
		info.setId(id);
		info.setSpeed(speed);
		return info;
	}
}
