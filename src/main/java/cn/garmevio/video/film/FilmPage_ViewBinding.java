/*
 * Connects a FilmPage's view fields to the views of a given layout and sends clicks on seven of
 * them to FilmPage.onViewClicked, then undoes all of it in unbind. The constructor looks each id
 * up with ButterKnife's Utils, which throws IllegalStateException if a view is missing or is not
 * of the expected class, so every listed id must exist in the source layout. Views that get a
 * click listener are also kept in private fields so unbind can detach the listener. unbind may be
 * called once; after that target is null and a second call throws.
 */
package cn.garmevio.video.film;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.garmevio.interphoto2.R;
import cn.garmevio.video.view.VolumeProgressView;

public class FilmPage_ViewBinding implements Unbinder {
  /**
   * The page whose fields are filled in; set to null by unbind, which is how a repeated unbind is
   * detected.
   */
  private FilmPage target;

  /**
   * This and the other six view fields below hold the clickable views so unbind can remove their
   * listeners after the page's own fields have been cleared.
   */
  private View backBtnView;

  private View okBtnView;

  private View playBtnView;

  private View editBtnView;

  private View titleBtnView;

  private View endCaptionBtnView;

  private View shopView;

  @UiThread
  public FilmPage_ViewBinding(FilmPage target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.mBackBtn, "field 'mBackBtn' and method 'onViewClicked'");
    target.mBackBtn = Utils.castView(view, R.id.mBackBtn, "field 'mBackBtn'", ImageView.class);
    backBtnView = view;
    // ButterKnife's DebouncingOnClickListener ignores a click that arrives before its posted
    // re-enable has run, so rapid taps reach onViewClicked once; every handler passes the clicked
    // view, so FilmPage tells the buttons apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mOkBtn, "field 'mOkBtn' and method 'onViewClicked'");
    target.mOkBtn = Utils.castView(view, R.id.mOkBtn, "field 'mOkBtn'", ImageView.class);
    okBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mActionBar = Utils.findRequiredViewAsType(source, R.id.mActionBar, "field 'mActionBar'", FrameLayout.class);
    target.mVideoViewFr = Utils.findRequiredViewAsType(source, R.id.mVideoViewFr, "field 'mVideoViewFr'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.mPlayBtn, "field 'mPlayBtn' and method 'onViewClicked'");
    target.mPlayBtn = Utils.castView(view, R.id.mPlayBtn, "field 'mPlayBtn'", TextView.class);
    playBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mEditBtn, "field 'mEditBtn' and method 'onViewClicked'");
    target.mEditBtn = Utils.castView(view, R.id.mEditBtn, "field 'mEditBtn'", TextView.class);
    editBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The layout id is mTitleBtn while the page field is mTitleCaptionBtn; the message names the
    // field, so a failure points at the Java side.
    view = Utils.findRequiredView(source, R.id.mTitleBtn, "field 'mTitleCaptionBtn' and method 'onViewClicked'");
    target.mTitleCaptionBtn = Utils.castView(view, R.id.mTitleBtn, "field 'mTitleCaptionBtn'", TextView.class);
    titleBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The mTemplateList view in the layout must be a TemplateDragContainer, otherwise castView
    // throws.
    target.mTemplateListContainer = Utils.findRequiredViewAsType(source, R.id.mTemplateList, "field 'mTemplateListContainer'", TemplateDragContainer.class);
    view = Utils.findRequiredView(source, R.id.mEndCaptionBtn, "field 'mEndCaptionBtn' and method 'onViewClicked'");
    target.mEndCaptionBtn = Utils.castView(view, R.id.mEndCaptionBtn, "field 'mEndCaptionBtn'", TextView.class);
    endCaptionBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mVolumeProgressView = Utils.findRequiredViewAsType(source, R.id.mVolumeProgressView, "field 'mVolumeProgressView'", VolumeProgressView.class);
    target.mFinishBtn = Utils.findRequiredViewAsType(source, R.id.mFinishBtn, "field 'mFinishBtn'", TextView.class);
    target.mDuration = Utils.findRequiredViewAsType(source, R.id.mDuration, "field 'mDuration'", TextView.class);
    target.mVideoCover = Utils.findRequiredViewAsType(source, R.id.mVideoCover, "field 'mVideoCover'", ImageView.class);
    target.mTitleEmptyTip = Utils.findRequiredViewAsType(source, R.id.mTitleEmptyTip, "field 'mTitleEmptyTip'", LinearLayout.class);
    target.mEndEmptyTip = Utils.findRequiredViewAsType(source, R.id.mEndEmptyTip, "field 'mEndEmptyTip'", LinearLayout.class);
    target.mStateBar = Utils.findRequiredViewAsType(source, R.id.mStateBar, "field 'mStateBar'", FrameLayout.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.mTitle, "field 'mTitle'", TextView.class);
    target.mBottomFr = Utils.findRequiredViewAsType(source, R.id.mBottomFr, "field 'mBottomFr'", FrameLayout.class);
    // Written fully qualified because this package has its own ProgressView class; the layout view
    // must be the render2 one.
    target.mProgressView = Utils.findRequiredViewAsType(source, R.id.mProgressView, "field 'mProgressView'", cn.garmevio.video.render2.view.ProgressView.class);
    view = Utils.findRequiredView(source, R.id.mShop, "field 'mShop' and method 'onViewClicked'");
    target.mShop = Utils.castView(view, R.id.mShop, "field 'mShop'", ImageView.class);
    shopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Clears the page's view fields first, then removes each stored click listener and drops the
   * stored view, so the views no longer hold the anonymous listeners that reference the page.
   */
  @Override
  @CallSuper
  public void unbind() {
    FilmPage target = this.target;
    // A repeated call fails loudly instead of doing nothing, because target was nulled by the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackBtn = null;
    target.mOkBtn = null;
    target.mActionBar = null;
    target.mVideoViewFr = null;
    target.mPlayBtn = null;
    target.mEditBtn = null;
    target.mTitleCaptionBtn = null;
    target.mTemplateListContainer = null;
    target.mEndCaptionBtn = null;
    target.mVolumeProgressView = null;
    target.mFinishBtn = null;
    target.mDuration = null;
    target.mVideoCover = null;
    target.mTitleEmptyTip = null;
    target.mEndEmptyTip = null;
    target.mStateBar = null;
    target.mTitle = null;
    target.mBottomFr = null;
    target.mProgressView = null;
    target.mShop = null;

    backBtnView.setOnClickListener(null);
    backBtnView = null;
    okBtnView.setOnClickListener(null);
    okBtnView = null;
    playBtnView.setOnClickListener(null);
    playBtnView = null;
    editBtnView.setOnClickListener(null);
    editBtnView = null;
    titleBtnView.setOnClickListener(null);
    titleBtnView = null;
    endCaptionBtnView.setOnClickListener(null);
    endCaptionBtnView = null;
    shopView.setOnClickListener(null);
    shopView = null;
  }
}
