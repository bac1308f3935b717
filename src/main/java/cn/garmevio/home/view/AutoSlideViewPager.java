/*
 * A frame layout built only from a context, adding no behaviour of its own.
 */
package cn.garmevio.home.view;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class AutoSlideViewPager extends FrameLayout {
	public AutoSlideViewPager(@NonNull Context context) {
		super(context);
	}

}
