/*
 * Binds an AbsAlbumPage's view fields from a source view hierarchy and sends clicks on the draft
 * button, back button, folder button and folder mask to the page's onViewClicked. The constructor
 * looks up each view by id, then casts it to the field's declared type. The four clickable views
 * are also held in this object, so unbind can detach their listeners after the page's fields are
 * nulled. unbind works only once: it clears target first, so a second call throws
 * IllegalStateException.
 */
package cn.garmevio.video.videoAlbum;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.garmevio.interphoto2.R;
import cn.garmevio.recycleview.DragRecycleView;

public class AbsAlbumPage_ViewBinding implements Unbinder {
  /**
   * Page whose fields are filled; set to null by unbind, which also marks the bindings as cleared.
   */
  private AbsAlbumPage target;

  /**
   * Kept here, not read back from the page, because unbind nulls the page's fields before it
   * removes the listeners.
   */
  private View draftView;

  private View backView;

  private View folderBtnView;

  private View folderMaskView;

  @UiThread
  public AbsAlbumPage_ViewBinding(AbsAlbumPage target, View source) {
    this.target = target;

    // Scratch variable for each clickable view: it is looked up once as a plain View, cast for the
    // page field, and the same instance gets the listener.
    View view;
    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // requested class, so a layout without one of these ids fails here rather than later.
    target.mFolderName = Utils.findRequiredViewAsType(source, R.id.mFolderName, "field 'mFolderName'", TextView.class);
    target.mFolderArrow = Utils.findRequiredViewAsType(source, R.id.mFolderArrow, "field 'mFolderArrow'", ImageView.class);
    target.mDraftNum = Utils.findRequiredViewAsType(source, R.id.mDraftNum, "field 'mDraftNum'", TextView.class);
    // The description string goes into the lookup error message, naming both the field and the
    // click method.
    view = Utils.findRequiredView(source, R.id.mDraftBtn, "field 'mDraftBtn' and method 'onViewClicked'");
    target.mDraftBtn = Utils.castView(view, R.id.mDraftBtn, "field 'mDraftBtn'", FrameLayout.class);
    draftView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // reaches onViewClicked once.
    draftView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.mTopBar, "field 'mTopBar'", FrameLayout.class);
    target.mVideoType = Utils.findRequiredViewAsType(source, R.id.mVideoType, "field 'mVideoType'", TextView.class);
    target.mImageType = Utils.findRequiredViewAsType(source, R.id.mImageType, "field 'mImageType'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
    target.mTipText = Utils.findRequiredViewAsType(source, R.id.mTipText, "field 'mTipText'", TextView.class);
    target.mNextBtn = Utils.findRequiredViewAsType(source, R.id.mNextBtn, "field 'mNextBtn'", TextView.class);
    target.mSelectedRecyclerView = Utils.findRequiredViewAsType(source, R.id.mSelectedRecyclerView, "field 'mSelectedRecyclerView'", DragRecycleView.class);
    target.mBottomFr = Utils.findRequiredViewAsType(source, R.id.mBottomFr, "field 'mBottomFr'", FrameLayout.class);
    target.mFolderList = Utils.findRequiredViewAsType(source, R.id.mFolderList, "field 'mFolderList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.mBackBtn, "field 'mBackBtn' and method 'onViewClicked'");
    target.mBackBtn = Utils.castView(view, R.id.mBackBtn, "field 'mBackBtn'", ImageView.class);
    backView = view;
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mFolderBtn, "field 'mFolderBtn' and method 'onViewClicked'");
    target.mFolderBtn = Utils.castView(view, R.id.mFolderBtn, "field 'mFolderBtn'", LinearLayout.class);
    folderBtnView = view;
    folderBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mFolderMask, "field 'mFolderMask' and method 'onViewClicked'");
    // mFolderMask is declared as a plain View, so no cast is needed.
    target.mFolderMask = view;
    folderMaskView = view;
    folderMaskView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the field can be cleared before the page's view fields are reset.
    AbsAlbumPage target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFolderName = null;
    target.mFolderArrow = null;
    target.mDraftNum = null;
    target.mDraftBtn = null;
    target.mTopBar = null;
    target.mVideoType = null;
    target.mImageType = null;
    target.mViewPager = null;
    target.mTipText = null;
    target.mNextBtn = null;
    target.mSelectedRecyclerView = null;
    target.mBottomFr = null;
    target.mFolderList = null;
    target.mBackBtn = null;
    target.mFolderBtn = null;
    target.mFolderMask = null;

    // Listeners are removed through the locally held views, since the page fields were nulled
    // above.
    draftView.setOnClickListener(null);
    draftView = null;
    backView.setOnClickListener(null);
    backView = null;
    folderBtnView.setOnClickListener(null);
    folderBtnView = null;
    folderMaskView.setOnClickListener(null);
    folderMaskView = null;
  }
}
