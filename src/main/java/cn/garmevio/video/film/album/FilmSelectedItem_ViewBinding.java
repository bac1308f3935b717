/*
 * Fills the six view fields of FilmSelectedItem by id when constructed, and nulls them again on
 * unbind.
 */
package cn.garmevio.video.film.album;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.garmevio.interphoto2.R;

public class FilmSelectedItem_ViewBinding implements Unbinder {
  private FilmSelectedItem target;

  @UiThread
  public FilmSelectedItem_ViewBinding(FilmSelectedItem target, View source) {
    this.target = target;

    // findRequiredView throws if the layout lacks the id, and the message names the field.
    target.mBk = Utils.findRequiredView(source ,R.id.mBk, "field 'mBk'");
    // The AsType variants also cast the view, and fail if it is not of the given class.
    target.mIcon = Utils.findRequiredViewAsType(source ,R.id.mIcon, "field 'mIcon'", ImageView.class);
    target.mDelete = Utils.findRequiredViewAsType(source ,R.id.mDelete, "field 'mDelete'", ImageView.class);
    target.mIndex = Utils.findRequiredViewAsType(source ,R.id.mIndex, "field 'mIndex'", TextView.class);
    target.mDuration = Utils.findRequiredViewAsType(source ,R.id.mDuration, "field 'mDuration'", TextView.class);
    target.mType = Utils.findRequiredViewAsType(source ,R.id.mType, "field 'mType'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, because target is cleared before the fields are.
    FilmSelectedItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the item's references to its child views.
    target.mBk = null;
    target.mIcon = null;
    target.mDelete = null;
    target.mIndex = null;
    target.mDuration = null;
    target.mType = null;
  }
}
