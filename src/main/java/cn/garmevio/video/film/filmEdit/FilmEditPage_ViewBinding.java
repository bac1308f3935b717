/*
 * Connects FilmEditPage to its inflated layout. The constructor looks up each required view by id,
 * casts it into the page's field, and puts a debouncing click listener on the back, finish, auto,
 * custom and parent views. Four of these call onViewClicked(View), which switches on the id, and
 * the parent calls the no-argument onViewClicked. unbind reverses this by nulling the page's
 * fields and removing the listeners; a second call throws.
 */
package cn.garmevio.video.film.filmEdit;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.garmevio.interphoto2.R;

public class FilmEditPage_ViewBinding implements Unbinder {
  private FilmEditPage target;

  /**
   * Views that carry click listeners, kept so unbind can remove those listeners again.
   */
  private View backBtnView;

  private View finishBtnView;

  private View customBtnView;

  private View autoBtnView;

  private View parentView;

  @UiThread
  public FilmEditPage_ViewBinding(final FilmEditPage target, View source) {
    this.target = target;

    View view;
    // The same view object is stored in the page field and kept locally for unbind.
    view = Utils.findRequiredView(source, R.id.mBackBtn, "field 'mBackBtn' and method 'onViewClicked'");
    target.mBackBtn = Utils.castView(view, R.id.mBackBtn, "field 'mBackBtn'", ImageView.class);
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mOkBtn = Utils.findRequiredViewAsType(source, R.id.mOkBtn, "field 'mOkBtn'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.mFinishBtn, "field 'mFinishBtn' and method 'onViewClicked'");
    target.mFinishBtn = Utils.castView(view, R.id.mFinishBtn, "field 'mFinishBtn'", TextView.class);
    finishBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mActionBar = Utils.findRequiredViewAsType(source, R.id.mActionBar, "field 'mActionBar'", FrameLayout.class);
    target.mTextLayout = Utils.findRequiredViewAsType(source, R.id.mTextLayout, "field 'mTextLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.mAutoBtn, "field 'mAutoBtn' and method 'onViewClicked'");
    target.mAutoBtn = Utils.castView(view, R.id.mAutoBtn, "field 'mAutoBtn'", TextView.class);
    autoBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mCustomIcon = Utils.findRequiredViewAsType(source, R.id.mCustomIcon, "field 'mCustomIcon'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mCustomBtn, "field 'mCustomBtn' and method 'onViewClicked'");
    target.mCustomBtn = Utils.castView(view, R.id.mCustomBtn, "field 'mCustomBtn'", LinearLayout.class);
    customBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mMediaLayout = Utils.findRequiredViewAsType(source, R.id.mMediaLayout, "field 'mMediaLayout'", GridLayout.class);
    target.mSelectionLayout = Utils.findRequiredViewAsType(source, R.id.mSelectionLayout, "field 'mSelectionLayout'", LinearLayout.class);
    target.mCustomTip = Utils.findRequiredViewAsType(source, R.id.mCustomTip, "field 'mCustomTip'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.mTitle, "field 'mTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mParent, "field 'mParent' and method 'onViewClicked'");
    target.mParent = Utils.castView(view, R.id.mParent, "field 'mParent'", LinearLayout.class);
    parentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The parent uses the no-argument overload, which only moves focus and recycles instead of
        // switching on the view id.
        target.onViewClicked();
      }
    });
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.mScrollView, "field 'mScrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FilmEditPage target = this.target;
    // target doubles as the bound flag: it is cleared before the fields, so a repeated unbind
    // fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackBtn = null;
    target.mOkBtn = null;
    target.mFinishBtn = null;
    target.mActionBar = null;
    target.mTextLayout = null;
    target.mAutoBtn = null;
    target.mCustomIcon = null;
    target.mCustomBtn = null;
    target.mMediaLayout = null;
    target.mSelectionLayout = null;
    target.mCustomTip = null;
    target.mTitle = null;
    target.mParent = null;
    target.mScrollView = null;

    // Listeners are removed so the views no longer call into the page after unbinding.
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    finishBtnView.setOnClickListener(null);
    finishBtnView = null;
    autoBtnView.setOnClickListener(null);
    autoBtnView = null;
    customBtnView.setOnClickListener(null);
    customBtnView = null;
    parentView.setOnClickListener(null);
    parentView = null;
  }
}
