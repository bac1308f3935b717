package cn.garmevio.video.draft.bean;

/** A clip's transition in a draft: its id and speed code; the rest is rebuilt from the id. */
public class DraftTransitionInfo {
	private int id;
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
}
