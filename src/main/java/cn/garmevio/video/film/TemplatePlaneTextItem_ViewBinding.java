/*
 * Connects the six view fields of TemplatePlaneTextItem to views in a layout and clears them on
 * unbind. It mirrors the TemplateItem binding without the background view.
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

public class TemplatePlaneTextItem_ViewBinding implements Unbinder {
  private TemplatePlaneTextItem target;

  @UiThread
  public TemplatePlaneTextItem_ViewBinding(TemplatePlaneTextItem target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the source view or has the wrong type.
    target.mTemplateName = Utils.findRequiredViewAsType(source, R.id.mTemplateName, "field 'mTemplateName'", TextView.class);
    target.mTemplateDuration = Utils.findRequiredViewAsType(source, R.id.mTemplateDuration, "field 'mTemplateDuration'", TextView.class);
    target.mDownload = Utils.findRequiredViewAsType(source, R.id.mDownload, "field 'mDownload'", ImageView.class);
    target.mEdit = Utils.findRequiredViewAsType(source, R.id.mEdit, "field 'mEdit'", TextView.class);
    target.mMask = Utils.findRequiredView(source, R.id.mMask, "field 'mMask'");
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.mIcon, "field 'mIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TemplatePlaneTextItem target = this.target;
    // Unbinding twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTemplateName = null;
    target.mTemplateDuration = null;
    target.mDownload = null;
    target.mEdit = null;
    target.mMask = null;
    target.mIcon = null;
  }
}
