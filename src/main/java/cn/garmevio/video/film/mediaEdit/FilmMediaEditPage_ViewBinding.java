/*
 * Binds the fields of a FilmMediaEditPage to views found under a root view, and routes clicks on
 * the finish button to the page's onViewClicked through a debouncing listener. The constructor
 * does all lookups at once and fails if a required view is missing or has the wrong type. unbind
 * reverses this: it clears the page's fields and the button's listener, and it may run only once
 * per binding.
 */
package cn.garmevio.video.film.mediaEdit;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.garmevio.interphoto2.R;
import cn.garmevio.video.videomaterial.ScrollRecyclerView;

public class FilmMediaEditPage_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is how a second unbind is detected.
   */
  private FilmMediaEditPage target;

  /**
   * The finish button is kept here so that unbind can detach its click listener after the page's
   * own field has been cleared.
   */
  private View finishBtnView;

  @UiThread
  public FilmMediaEditPage_ViewBinding(final FilmMediaEditPage target, View source) {
    this.target = target;

    View view;
    target.mPreViewFr = Utils.findRequiredViewAsType(source, R.id.mPreViewFr, "field 'mPreViewFr'", FrameLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", ScrollRecyclerView.class);
    // A single lookup serves both the field and the click handler; the description string names
    // both so that a failure message points at either use.
    view = Utils.findRequiredView(source, R.id.mFinishBtn, "field 'mFinishBtn' and method 'onViewClicked'");
    target.mFinishBtn = Utils.castView(view, R.id.mFinishBtn, "field 'mFinishBtn'", TextView.class);
    finishBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mPhotoView = Utils.findRequiredViewAsType(source, R.id.mPhotoView, "field 'mPhotoView'", MediaPhotoView.class);
    target.mFilmSelectedBox = Utils.findRequiredViewAsType(source, R.id.mFilmSelectedBox, "field 'mFilmSelectedBox'", FilmSelectedBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FilmMediaEditPage target = this.target;
    // A second call throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPreViewFr = null;
    target.mRecyclerView = null;
    target.mFinishBtn = null;
    target.mPhotoView = null;
    target.mFilmSelectedBox = null;

    // Detaching the listener drops the anonymous class's reference to the page, so a cleared page
    // is not kept reachable through the button.
    finishBtnView.setOnClickListener(null);
    finishBtnView = null;
  }
}
