/*
 * Binds the five views of MediaItem by id and releases them again. Each lookup requires the view
 * to exist in the inflated layout and throws if it is missing. unbind nulls the fields and may run
 * only once.
 */
package cn.garmevio.video.film.filmEdit;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.garmevio.interphoto2.R;

public class MediaItem_ViewBinding implements Unbinder
{
	private MediaItem target;

	@UiThread
	public MediaItem_ViewBinding(MediaItem target, View source)
	{
		this.target = target;

		target.mBk = Utils.findRequiredView(source, R.id.mBk, "field 'mBk'");
		target.mIcon = Utils.findRequiredViewAsType(source, R.id.mIcon, "field 'mIcon'", ImageView.class);
		target.mDelete = Utils.findRequiredViewAsType(source, R.id.mDelete, "field 'mDelete'", ImageView.class);
		target.mIndex = Utils.findRequiredViewAsType(source, R.id.mIndex, "field 'mIndex'", TextView.class);
		target.mDuration = Utils.findRequiredViewAsType(source, R.id.mDuration, "field 'mDuration'", TextView.class);
	}

	@CallSuper
	@Override
	public void unbind()
	{
		MediaItem target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Clearing target first makes a second unbind fail the check above.
		this.target = null;

		target.mBk = null;
		target.mIcon = null;
		target.mDelete = null;
		target.mIndex = null;
		target.mDuration = null;
	}
}
