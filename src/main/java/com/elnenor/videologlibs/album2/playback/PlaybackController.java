/*
 * Tracks the VideoItemView bound most recently and the index allowed to play. A view plays only
 * while enabled and when its position equals index. The view is held weakly, so play, pause and
 * stop do nothing once it is collected; they call prepare, stop and reset on it.
 */
package com.elnenor.videologlibs.album2.playback;

import com.elnenor.videologlibs.album2.view.VideoItemView;

import java.lang.ref.WeakReference;

public class PlaybackController {
	private boolean enabled = true;
	private int index = 0;
	private WeakReference<VideoItemView> target = new WeakReference<>(null);

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Playback starts only when the view differs from the current target, so rebinding the same
	 * view does not restart it; either way the new view becomes the target.
	 */
	public void bind(VideoItemView itemView) {
		VideoItemView curr = target.get();
		if (enabled && itemView.position == index) {
			if (curr != itemView) {
				itemView.play();
			}
		}
		target = new WeakReference<>(itemView);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public boolean isEnabled() {
		return enabled;
	}

	public void play() {
		VideoItemView curr = target.get();
		if (curr != null) {
			curr.prepare();
		}
	}

	public void pause() {
		VideoItemView curr = target.get();
		if (curr != null) {
			curr.stop();
		}
	}

	public void stop() {
		VideoItemView curr = target.get();
		if (curr != null) {
			curr.reset();
		}
	}

	public void playIfCurrent() {
		VideoItemView curr = target.get();
		if (curr != null && curr.position == index && enabled) {
			curr.play();
		}
	}
}
