/*
 * Help page that slides a column of three tutorial video cells into view and plays them one at a
 * time. When the show slide ends, the page scrolls to the top, wires each cell's completion
 * listener and starts the first cell. Each completion then hands playback to the next cell lying
 * fully inside the visible band. Back only slides the content out once the show slide has
 * finished, and the hide slide ends by closing the guide through the guide store.
 */
package cn.garmevio.video.page;

import android.media.MediaPlayer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

import cn.garmevio.framework.IPage;
import cn.garmevio.video.guide.VideoGuideStore;
import cn.garmevio.video.videoFeature.cell.VideoTutorialCell;

import java.util.HashMap;

public class VideoBeautifyHelpPage extends IPage {
	private VideoGuideStore guideStore;

	private ScrollView scrollView;
	private VideoTutorialCell firstCell;
	private VideoTutorialCell secondCell;
	private VideoTutorialCell thirdCell;

	private int visibleTop;
	private int visibleBottom;

	private boolean tutorialReady;

	/**
	 * Plays a cell only when both its on-screen top and bottom lie within
	 * visibleTop..visibleBottom; a partly visible cell is skipped and false is returned so the
	 * caller can try another.
	 */
	private boolean playIfVisible(VideoTutorialCell cell) {
		int[] location = new int[2];
		cell.getLocationOnScreen(location);
		int top = location[1];
		int bottom = top + cell.getHeight();
		if (top >= visibleTop && bottom <= visibleBottom) {
			cell.videoView.start();
			cell.setVideoCoverVisibility(View.GONE);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Each finished cell shows its cover again and tries candidates in a fixed order ending with
	 * itself, so playback moves on or repeats. For example, when the first cell ends while the
	 * second is half off screen, the third is tried, then the first replays.
	 */
	private void bindCompletionListeners() {
		firstCell.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				firstCell.setVideoCoverVisibility(View.VISIBLE);
				boolean playNext = playIfVisible(
						secondCell
				);
				if (!playNext) {
					playNext = playIfVisible(
							thirdCell
					);
				}
				if (!playNext) {
					playIfVisible(
							firstCell
					);
				}
			}
		});
		secondCell.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				secondCell.setVideoCoverVisibility(View.VISIBLE);
				boolean playNext = playIfVisible(
						thirdCell
				);
				if (!playNext) {
					playNext = playIfVisible(
							firstCell
					);
				}
				if (!playNext) {
					playIfVisible(
							secondCell
					);
				}
			}
		});
		thirdCell.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				thirdCell.setVideoCoverVisibility(View.VISIBLE);
				boolean playNext = playIfVisible(
						secondCell
				);
				if (!playNext) {
					playNext = playIfVisible(
							firstCell
					);
				}
				if (!playNext) {
					playIfVisible(
							thirdCell
					);
				}
			}
		});
	}

	/**
	 * Slides the whole page by its own height: showing moves it from one height above into place,
	 * hiding moves it back up, each over 350 ms.
	 */
	private void slideContent(final boolean isShow) {
		TranslateAnimation t;
		if (isShow) {
			t = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, -1,
					Animation.RELATIVE_TO_SELF, 0);
		} else {
			t = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, -1);
		}
		t.setDuration(350);
		t.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (!isShow) {
					guideStore.closeGuide(getContext());
				} else {
					tutorialReady = true;
					// may be 'smooth scroll' is better
					scrollView.scrollTo(0, 0);
					bindCompletionListeners();
					firstCell.resumeVideo();
					firstCell.setVideoCoverVisibility(View.GONE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		startAnimation(t);
	}

	@Override
	public void SetData(HashMap<String, Object> params) {

	}

	@Override
	public void onBack() {
		// Ignored until the show slide has finished, so back during the entrance does nothing.
		if (tutorialReady) {
			slideContent(false);
		}
	}

	/**
	 * Releases each player and clears its field, so later onPause or onResume calls skip that
	 * cell.
	 */
	@Override
	public void onClose() {
		if (firstCell != null) {
			firstCell.releasePlayer();
			firstCell = null;
		}
		if (secondCell != null) {
			secondCell.releasePlayer();
			secondCell = null;
		}
		if (thirdCell != null) {
			thirdCell.releasePlayer();
			thirdCell = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (firstCell != null) {
			firstCell.pauseVideo();
		}
		if (secondCell != null) {
			secondCell.pauseVideo();
		}
		if (thirdCell != null) {
			thirdCell.pauseVideo();
		}
	}

	/**
	 * Resumes every cell still held, not only the one that was playing.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (firstCell != null) {
			firstCell.playVideo();
		}
		if (secondCell != null) {
			secondCell.playVideo();
		}
		if (thirdCell != null) {
			thirdCell.playVideo();
		}
	}

	protected VideoBeautifyHelpPage()
	{
		super(null, null);
	}
}
