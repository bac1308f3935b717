/*
 * Hooks for pages that fade views in or out, react to a fade's start and receive volume-step
 * ratios.
 */
package cn.garmevio.video.transition;

import android.animation.AnimatorListenerAdapter;
import android.view.View;

public interface TransitionCallback
{
	void onTransitionStart();

	void hideViews(View closeBtn, View contentView, boolean changeHeight, AnimatorListenerAdapter adapter);
	
	void showViews(View closeBtn, View contentView, boolean changeHeight, AnimatorListenerAdapter adapter);

	boolean onVolumeStep(float ratio);
}
