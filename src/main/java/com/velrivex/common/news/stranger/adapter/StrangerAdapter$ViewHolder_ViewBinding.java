/*
 * Binds the five views of a StrangerAdapter.ViewHolder by finding each required view in the source
 * row by resource ID and casting it to the field's type, then sets them back to null on unbind.
 * The constructor fills the fields. unbind clears them along with the target reference, so a
 * second unbind throws.
 */
package com.velrivex.common.news.stranger.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.garmevio.communitylib.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class StrangerAdapter$ViewHolder_ViewBinding<T extends StrangerAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public StrangerAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the ID is absent or the view has another type; the quoted
    // field name goes into that error message.
    target.mAvatarImageView = Utils.findRequiredViewAsType(source, R.id.avatar_image_view, "field 'mAvatarImageView'", CircleImageView.class);
    target.mNicknameTextView = Utils.findRequiredViewAsType(source, R.id.nickname_text_view, "field 'mNicknameTextView'", TextView.class);
    target.mContentTextView = Utils.findRequiredViewAsType(source, R.id.content_text_view, "field 'mContentTextView'", TextView.class);
    target.mTimeTextView = Utils.findRequiredViewAsType(source, R.id.time_text_view, "field 'mTimeTextView'", TextView.class);
    target.mUnreadTextView = Utils.findRequiredViewAsType(source, R.id.unread_text_view, "field 'mUnreadTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAvatarImageView = null;
    target.mNicknameTextView = null;
    target.mContentTextView = null;
    target.mTimeTextView = null;
    target.mUnreadTextView = null;

    this.target = null;
  }
}
