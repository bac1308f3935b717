/*
 * Connects MusicDownloadPage to its layout. The constructor looks up each required view by id,
 * stores it in the page's fields, and sends clicks on the mask and download-tip views to
 * onViewClicked. unbind reverses this once, clearing the page fields and both click listeners; a
 * second call throws.
 */
package cn.garmevio.video.videoMusic.download;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.garmevio.interphoto2.R;
import cn.garmevio.video.videotext.VideoEditView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MusicDownloadPage_ViewBinding implements Unbinder
{
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private MusicDownloadPage target;

    /**
     * Kept so unbind can remove the click listeners it attached.
     */
    private View maskView;
    private View downloadTipView;

    @UiThread
    public MusicDownloadPage_ViewBinding(final MusicDownloadPage target, View source)
    {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing, and the description text goes into that
        // error message.
        view = Utils.findRequiredView(source, R.id.mMaskView, "field 'mMaskView' and method 'onViewClicked'");
        target.mMaskView = view;
        maskView = view;
        // The debouncing listener ignores clicks that come too quickly after another before
        // forwarding to onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onViewClicked(p0);
            }
        });
        target.mTopRoundRect = Utils.findRequiredView(source, R.id.mTopRoundRect, "field 'mTopRoundRect'");
        view = Utils.findRequiredView(source, R.id.mDownloadTip, "field 'mDownloadTip' and method 'onViewClicked'");
        // castView checks that the found view is a TextView before assigning it.
        target.mDownloadTip = Utils.castView(view, R.id.mDownloadTip, "field 'mDownloadTip'", TextView.class);
        downloadTipView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onViewClicked(p0);
            }
        });
        target.mHelpView = Utils.findRequiredViewAsType(source, R.id.mHelpView, "field 'mHelpView'", LinearLayout.class);
        target.mLoadingBar = Utils.findRequiredViewAsType(source, R.id.mLoadingBar, "field 'mLoadingBar'", ImageView.class);
        target.mMusicList = Utils.findRequiredViewAsType(source, R.id.mMusicList, "field 'mMusicList'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.mMusicSmartRefreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.mMusicScrollView = Utils.findRequiredViewAsType(source, R.id.mMusicScrollView, "field 'mMusicScrollView'", MusicScrollView.class);
        target.mEditView = Utils.findRequiredViewAsType(source, R.id.mEditView, "field 'mEditView'", VideoEditView.class);
        target.mNoResultTextView = Utils.findRequiredViewAsType(source, R.id.mNoResultTextView, "field 'mNoResultTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        MusicDownloadPage target = this.target;
        if (target == null)
        {
            // The target is cleared only once, so calling unbind again fails here.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mMaskView = null;
        target.mTopRoundRect = null;
        target.mDownloadTip = null;
        target.mHelpView = null;
        target.mLoadingBar = null;
        target.mMusicList = null;
        target.refreshLayout = null;
        target.mMusicScrollView = null;
        target.mEditView = null;
        target.mNoResultTextView = null;

        // Listeners are detached so the views no longer hold references back into the page.
        maskView.setOnClickListener(null);
        maskView = null;
        downloadTipView.setOnClickListener(null);
        downloadTipView = null;
    }
}
