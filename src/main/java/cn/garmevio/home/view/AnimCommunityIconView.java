/*
 * An image view whose setup step and image-array setter have empty bodies, so it draws exactly as
 * the base AppCompat image view does.
 */
package cn.garmevio.home.view;

import android.content.Context;
import android.graphics.Canvas;

import androidx.appcompat.widget.AppCompatImageView;

public class AnimCommunityIconView extends AppCompatImageView {
	public AnimCommunityIconView(Context context) {
		super(context);
		init();
	}

	private void init() {

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	public void setImage_ress(int[] ress) {

	}


}
