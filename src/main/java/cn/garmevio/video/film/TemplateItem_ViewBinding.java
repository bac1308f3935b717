/*
 * Connects the TemplateItem view fields to the views in a layout and clears them again. The
 * constructor looks up each field by id, and unbind sets them all back to null. Any view added to
 * TemplateItem needs a matching lookup here and a matching clear in unbind.
 */
package cn.garmevio.video.film;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.garmevio.interphoto2.R;

public class TemplateItem_ViewBinding implements Unbinder {
  private TemplateItem target;

  @UiThread
  public TemplateItem_ViewBinding(TemplateItem target, View source) {
    this.target = target;

    // A required lookup throws if the id is absent or has the wrong type, so every view must exist
    // in the layout.
    target.mTemplateName = Utils.findRequiredViewAsType(source, R.id.mTemplateName, "field 'mTemplateName'", TextView.class);
    target.mTemplateDuration = Utils.findRequiredViewAsType(source, R.id.mTemplateDuration, "field 'mTemplateDuration'", TextView.class);
    target.mDownload = Utils.findRequiredViewAsType(source, R.id.mDownload, "field 'mDownload'", ImageView.class);
    target.mEdit = Utils.findRequiredViewAsType(source, R.id.mEdit, "field 'mEdit'", TextView.class);
    // mMask and mBk are plain Views, so no type cast is requested.
    target.mMask = Utils.findRequiredView(source, R.id.mMask, "field 'mMask'");
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.mIcon, "field 'mIcon'", ImageView.class);
    target.mBk = Utils.findRequiredView(source, R.id.mBk, "field 'mBk'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TemplateItem target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTemplateName = null;
    target.mTemplateDuration = null;
    target.mDownload = null;
    target.mEdit = null;
    target.mMask = null;
    target.mIcon = null;
    target.mBk = null;
  }
}
