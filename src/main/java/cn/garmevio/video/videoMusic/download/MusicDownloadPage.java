/*
 * Presents a slide-up music search sheet. A typed keyword goes to the presenter's search, results
 * come back through onMusicLoaded or onSearchFailed, and they are appended to items, which
 * MusicAdapter shows; more pages are requested one by one while hasMore is true. Tapping download
 * on a row first needs a login and then a bound phone. If either is missing, the row is parked in
 * pendingPosition and pendingItem and resumed from onActivityResult_2 with request code 1 or 2.
 * Downloads run through ResourceManager and report to downloadCallback, and finished tasks are
 * kept by track id in downloadTasks. searchMusic depends on the adapter and loading animation that
 * onPostLayout creates.
 */
package cn.garmevio.video.videoMusic.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.interphoto2.R;
import cn.garmevio.login.activity.LoginActivitySite;
import cn.garmevio.login.util.LoginHelper;
import cn.garmevio.mvp.MvpUtils;
import cn.garmevio.resource.Resource;
import cn.garmevio.resource.ResourceEvents;
import cn.garmevio.resource.ResourceManager;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.BitmapLoader;
import cn.garmevio.video.film.ResStyle;
import cn.garmevio.video.mvp.BaseVideoMvpPage;
import cn.garmevio.video.videotext.VideoEditView;
import cn.garmevio.video.view.VideoCustomDialog;

import com.blankj.utilcode.util.KeyboardUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.e.j_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MusicDownloadPage extends BaseVideoMvpPage<MusicDownloadSite, MusicDownloadView, MusicDownloadPresenter> implements MusicDownloadView
{
    /**
     * Gates the load-more callback. It is cleared when a short page or a failure arrives and while
     * help is shown, and it is set again only by searchMusic or by closing help.
     */
    private boolean hasMore = true;
    /**
     * Set when the last page arrived or a search failed, and cleared by searchMusic. Closing help
     * re-enables paging only while this is false.
     */
    private boolean lastPageReached = false;
    /**
     * Holds the results of every page loaded for the current keyword, in order. The adapter is
     * handed this same list, and searchMusic empties it in place.
     */
    private List<MusicAdapter.MusicItem> items = new ArrayList<>();
    /**
     * One-based page number of the latest search request. A new keyword resets it to 1, and each
     * load-more increments it before requesting.
     */
    private int page = 1;

    private MusicAdapter adapter;

    /**
     * Last searched text, also reported with each download. Load-more requests nothing while it is
     * still null, that is, before the first search.
     */
    private String keyword;
    private boolean helpShowing;
    /**
     * Window soft input mode captured in onPostLayout before it is switched to ADJUST_PAN, and
     * restored in onClose.
     */
    private int savedSoftInputMode;
    private Animation loadingAnimation;

    // 登录/绑定手机后待执行的收藏
    private int pendingPosition = -1;
    /**
     * Paired with pendingPosition; -1 and null mean no download is waiting on login or phone
     * binding.
     */
    private MusicAdapter.MusicItem pendingItem = null;

    public MusicDownloadPage(Context context, MusicDownloadSite site)
    {
        super(context, site);
    }

    /**
     * Key into downloadTasks. It uses only the track id, so two results with the same id share one
     * entry.
     */
    private String keyOf(MusicTrack track)
    {
        return track.getId();
    }

    /**
     * Marks the row LOADING, starts a MusicDownloadTask through ResourceManager with
     * downloadCallback, and also reports the download to the presenter with the current keyword
     * and track url.
     */
    private void startDownload(final int position, final MusicAdapter.MusicItem item)
    {
        BitmapLoader.hideSoftInput(MusicDownloadPage.this);

        // 判断是否已经下载
        MusicTrack track = item.getInfo();
        // A track already in downloadTasks goes through MusicPickDialog first, and the new task is
        // built with the customPath the dialog returns. Cancelling leaves the row untouched.
        if (downloadTasks.containsKey(keyOf(track)))
        {
            // 已经下载
            final MusicPickDialog dialog = new MusicPickDialog((Activity) getContext());
            dialog.setTitle(track.getTitle());
            dialog.setConfirmListener(new MusicPickDialog.ConfirmListener()
            {
                @Override
                public void onConfirm(String customPath)
                {
                    dialog.dismiss();
                    // 修改状态
                    item.setStyle(ResStyle.LOADING);
                    // Redraws only this row so it shows the loading style before any progress
                    // arrives.
                    adapter.notifyItemChanged(position);
                    MusicDownloadTask task = new MusicDownloadTask(item.getInfo(), customPath);
                    ResourceManager.getInstance().download(task, downloadCallback);
                    getPresenter().download(getContext(), MusicDownloadPage.this.keyword, item.getInfo().getUrl());
                }

                @Override
                public void onCancel()
                {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else
        {
            // 修改状态
            item.setStyle(ResStyle.LOADING);
            adapter.notifyItemChanged(position);
            MusicDownloadTask task = new MusicDownloadTask(track);
            ResourceManager.getInstance().download(task, downloadCallback);
            getPresenter().download(getContext(), MusicDownloadPage.this.keyword, track.getUrl());
        }
    }

    private void closePage()
    {
        site.exit(getContext(), null);
    }

    /**
     * Initial search text read from the "url" page parameter in SetData. If it is non-empty it is
     * searched automatically in onReady; otherwise the keyboard is shown.
     */
    private String url;

    /**
     * 跳登录页，登录成功后由 onActivityResult 继续
     */
    private void startLogin()
    {
        // Assumes the page is hosted in an Activity; request code 1 is matched by the login branch
        // of onActivityResult_2.
        Activity activity = (Activity) getContext();
        Intent intent = new Intent();
        intent.setAction(".community.action.login");
        intent.putExtra("type", ".community.action.login");
        BaseActivitySite.setClass(intent, activity, LoginActivitySite.class);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * 跳绑定手机页，绑定成功后由 onActivityResult 继续
     */
    private void startBindPhone()
    {
        Activity activity = (Activity) getContext();
        Intent intent = new Intent();
        intent.setAction(".community.action.bindphone");
        intent.putExtra("type", ".community.action.bindphone");
        BaseActivitySite.setClass(intent, activity, LoginActivitySite.class);
        // Request code 2 is matched by the bind-phone branch of onActivityResult_2.
        activity.startActivityForResult(intent, 2);
    }

    /**
     * 绑定手机号提示弹窗
     */
    private void showBindPhoneDialog()
    {
        final VideoCustomDialog dialog = new VideoCustomDialog(getContext());
        dialog.setMessage("尚未绑定手机号，账号可能存在\n风险。绑定后可自由收藏音乐，\n账号资料更安全～");
        dialog.addButton("暂不绑定", new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        // Only this button continues to the bind page. Declining just dismisses, leaving the
        // pending row in place until the next download click overwrites it or a later activity
        // result clears it.
        dialog.addButton("立即绑定", ThemeColors.themeColor, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                startBindPhone();
            }
        });
        dialog.show();
    }

    /**
     * Resets paging to page 1, empties the list, sends the first request and starts the spinning
     * loading bar, which onMusicLoaded or onSearchFailed stops.
     */
    private void searchMusic(String keyword)
    {
        mNoResultTextView.setVisibility(View.GONE);
        this.keyword = keyword;
        page = 1;
        hasMore = true;
        lastPageReached = false;
        refreshLayout.d();
        adapter.pause();
        // The list is cleared before the new request, so the adapter shows nothing until results
        // arrive.
        items.clear();
        adapter.setData(items);
        getPresenter().search(getContext(), keyword, page);
        mLoadingBar.setVisibility(View.VISIBLE);
        mLoadingBar.startAnimation(loadingAnimation);
    }

    @NonNull
    @Override
    public MusicDownloadPresenter createPresenter()
    {
        return new MusicDownloadPresenter();
    }

    @Override
    public void SetData(HashMap<String, Object> params)
    {
        super.SetData(params);
        url = MvpUtils.getString(params, "url");
    }

    @Override
    public void onReady(Context context)
    {
        super.onReady(context);
        // Kept invisible until the first layout, because the scroll range depends on the page
        // height.
        mMusicScrollView.setAlpha(0);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // Removed at once so the body runs only for the first layout pass.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (mMusicScrollView == null)
                {
                    return;
                }
                // The upper bound is the scaled 950-unit sheet height minus the laid-out page
                // height, which is known only here.
                mMusicScrollView.setScrollRange(0, ScreenUtils.scale(950) - getHeight());
                mMusicScrollView.setAlpha(1);
                mMusicScrollView.expand();
                mEditView.setText(url);
                // Waits 300 ms after expanding before either searching the passed text or focusing
                // the field and showing the keyboard.
                postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (!TextUtils.isEmpty(url))
                        {
                            searchMusic(url);
                        }
                        else
                        {
                            mEditView.requestFocus();
                            KeyboardUtils.showSoftInput(mEditView);
                        }
                    }
                }, 300);
            }
        });
    }

    @Override
    public void onPostLayout(Context context)
    {
        super.onPostLayout(context);
        // Saved before overriding, so onClose can put the window's original mode back.
        savedSoftInputMode = ((Activity) getContext()).getWindow().getAttributes().softInputMode;
        ((Activity) getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Made focusable so the keyboard listener in onAttachedToWindow can move focus onto the
        // mask when the keyboard hides.
        mMaskView.setFocusable(true);
        this.setBackgroundColor(Color.TRANSPARENT);
        mEditView.setRightIcon(-1, R.drawable.video_music_import_clear);
        mEditView.setShowDelWhenUnFocused(true);
        mEditView.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Only the search action is handled and consumed (true). Any other action returns
                // false, so the default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    String content = v.getText().toString();
                    MyBeautyStat.onClickByRes(getContext(), R.string.视频音乐_搜索音乐按钮);
                    if (TextUtils.isEmpty(content))
                    {
                        ToastUtils.makeToast(getContext(), "内容为空").show();
                    } else
                    {
                        // 搜索
                        BitmapLoader.hideSoftInput(v);
                        searchMusic(v.getText().toString());
                        // If help is open, clicking the tip runs the close branch of
                        // onViewClicked, restoring the list and hasMore for the new results.
                        if (helpShowing)
                        {
                            mDownloadTip.performClick();
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        mMusicScrollView.setTopDragHeight(ScreenUtils.scale(48));
        mMusicScrollView.setOnScrollListener(new MusicScrollView.ScrollListener()
        {
            @Override
            public void onScrollStart()
            {
                // Any drag closes the keyboard and fades the mask out; onScrollEnd fades it back
                // in.
                BitmapLoader.hideSoftInput(MusicDownloadPage.this);
                mMaskView.animate().setDuration(300).alpha(0).start();
            }

            @Override
            public void onScrollEnd()
            {
                mMaskView.animate().setDuration(300).alpha(1).start();
            }

            @Override
            public void onClose()
            {
                closePage();
            }
        });
        mMusicScrollView.setOnScrollCallBack(new MusicScrollView.ScrollCallBack()
        {
            @Override
            public boolean canScrollUp()
            {
                // The sheet leaves upward drags to the content while either the list or the
                // refresh layout can still scroll up.
                return mMusicList.canScrollVertically(-1) || refreshLayout.canScrollVertically(-1);
            }
        });
        loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_loading_more);
        // A linear interpolator keeps the loading spin at constant speed instead of easing each
        // cycle.
        loadingAnimation.setInterpolator(new LinearInterpolator());
        mLoadingBar.setVisibility(View.GONE);

        adapter = new MusicAdapter(getContext(), mMusicList);
        adapter.setClickListener(new MusicAdapter.MusicClickListener()
        {
            @Override
            public void onDownloadClick(View view, final int position, final MusicAdapter.MusicItem item)
            {
                MyBeautyStat.onClickByRes(getContext(), R.string.视频音乐_下载音乐按钮);
                // 1. 未登录 → 跳登录页，回来后继续
                if (!LoginHelper.isLoggedIn(getContext(), null))
                {
                    // Position and item are parked so onActivityResult_2 can resume the download
                    // after login.
                    pendingPosition = position;
                    pendingItem = item;
                    startLogin();
                    return;
                }
                // 2. 已登录但未绑定手机 → 提示绑定弹窗，绑定后继续
                if (!LoginHelper.isPhoneBound(context))
                {
                    pendingPosition = position;
                    pendingItem = item;
                    showBindPhoneDialog();
                    return;
                }
                // 3. 已登录 + 已绑定 → 直接收藏
                startDownload(position, item);
            }

            @Override
            public void onUseClick(View v, int position, MusicAdapter.MusicItem item)
            {
                MyBeautyStat.onClickByRes(getContext(), R.string.视频音乐_使用音乐按钮);
                // Only tracks whose download succeeded on this page are in downloadTasks; for any
                // other row the click does nothing after the stat event.
                MusicDownloadTask task = downloadTasks.get(keyOf(item.getInfo()));
                if (task != null)
                {
                    site.useTask(task);
                }
            }
        });

        refreshLayout.h(false);
        refreshLayout.setClickable(true);
        refreshLayout.e(true);
        refreshLayout.g(false);
        refreshLayout.f(false);
        refreshLayout.a(false);
        // Load-more handler. When hasMore is true and a keyword exists, it increments page and
        // requests it, and onMusicLoaded appends the results. Otherwise no request is made.
        refreshLayout.a(new com.scwang.smartrefresh.layout.f.b()
        {
            @Override
            public void a(@NonNull j_2 refreshLayout)
            {
                if (hasMore && keyword != null)
                {
                    page++;
                    getPresenter().search(getContext(), keyword, page);
                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        mMusicList.setLayoutManager(layoutManager);
        mMusicList.setAdapter(adapter);
        // Turns off change animations, so notifyItemChanged redraws rows in place.
        if (mMusicList.getItemAnimator() instanceof androidx.recyclerview.widget.DefaultItemAnimator)
        {
            ((androidx.recyclerview.widget.DefaultItemAnimator) mMusicList.getItemAnimator()).setSupportsChangeAnimations(false);
        }

    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.video_msuic_download_search_layout;
    }


    /**
     * The tip toggles the help panel in place of the list; a mask click behaves like back.
     */
    @OnClick({R.id.mDownloadTip, R.id.mMaskView})
    public void onViewClicked(View view)
    {
        switch (view.getId())
        {
            case R.id.mDownloadTip:
                if (!helpShowing)
                {
                    BitmapLoader.hideSoftInput(this);
                    mMusicScrollView.collapse();
                    // Paging is turned off while help covers the list.
                    hasMore = false;
                    helpShowing = true;
                    mHelpView.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                    // Alpha is used instead of visibility, so whichever of these views search had
                    // shown or hidden reappears unchanged when alpha returns to 1.
                    mLoadingBar.setAlpha(0);
                    mNoResultTextView.setAlpha(0);
                } else
                {
                    // Paging resumes only if the last page was not already reached; for example,
                    // after a 4-item page it stays off.
                    hasMore = !lastPageReached;
                    helpShowing = false;
                    mHelpView.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    mLoadingBar.setAlpha(1);
                    mNoResultTextView.setAlpha(1);
                }
                break;
            case R.id.mMaskView:
                onBack();
                break;
        }
    }

    /**
     * Successful tasks keyed by track id, filled only in onSuccess. This list decides the pick
     * dialog, use clicks and the downloaded state of later pages.
     */
    private HashMap<String, MusicDownloadTask> downloadTasks = new HashMap<>();
    /**
     * Every branch checks adapter first, and onClose sets it to null, so events arriving after
     * close change nothing.
     */
    private ResourceEvents.ResourceListener downloadCallback = new ResourceEvents.ResourceListener()
    {
        @Override
        public void onFailed(int what, Resource resource)
        {
            if (resource instanceof MusicDownloadTask)
            {
                // Failure and progress are matched to rows by the task url, while success is
                // matched by track id.
                String path = ((MusicDownloadTask) resource).getUrl();
                if (adapter != null)
                {
                    ToastUtils.makeToast(getContext(), "收藏失败", 0).show();
                    adapter.setNeedDownload(path);
                }
            }
        }

        @Override
        public void onProgress(int what, Resource resource, int progress)
        {
            if (resource instanceof MusicDownloadTask)
            {
                String path = ((MusicDownloadTask) resource).getUrl();
                if (adapter != null)
                {
                    adapter.setProgress(path, progress);
                }
            }
        }

        @Override
        public void onSuccess(int what, Resource resource)
        {
            if (resource instanceof MusicDownloadTask)
            {
                MusicDownloadTask task = (MusicDownloadTask) resource;
                MusicTrack track = task.getTrack();
                if (adapter != null)
                {
                    // Recorded only while the adapter exists, so a task that finishes after close
                    // is not kept.
                    downloadTasks.put(keyOf(track), task);
                    ToastUtils.makeToast(getContext(), "收藏成功", "请到「我的音乐」中查看", 0).show();
                    adapter.setDownloadedPath(track.getId(), task.getSavePath());
                }
            }
        }
    };

    /**
     * The spinner stops in either case. No-result text appears only when page 1 fails, so rows
     * already shown stay if a later page fails, and paging is switched off.
     */
    @Override
    public void onSearchFailed(int page)
    {
        mLoadingBar.clearAnimation();
        mLoadingBar.setVisibility(View.GONE);
        if (page <= 1)
        {
            mNoResultTextView.setVisibility(View.VISIBLE);
        }
        hasMore = false;
        lastPageReached = true;
        refreshLayout.a();
    }

    @Override
    public void onMusicLoaded(ArrayList<MusicAdapter.MusicItem> items)
    {
        mLoadingBar.clearAnimation();
        mLoadingBar.setVisibility(View.GONE);
        // A page of at least 10 items keeps paging; fewer items, or null, marks the last page. For
        // example, 10 results allow another request, while 9 stop it.
        if (items != null && items.size() >= 10)
        {
            refreshLayout.c(true);
        }
        else
        {
            hasMore = false;
            lastPageReached = true;
            refreshLayout.a();
        }
        if (items != null && items.size() > 0)
        {
            for (MusicAdapter.MusicItem item : items)
            {
                // Rows already downloaded on this page get the saved path and NORMAL style, so
                // they show as done instead of downloadable.
                MusicDownloadTask task = downloadTasks.get(keyOf(item.getInfo()));
                if (task != null)
                {
                    item.setPath(task.getSavePath());
                    item.setInfo(item.getInfo());
                    item.setStyle(ResStyle.NORMAL);
                }
            }
            this.items.addAll(items);
            adapter.setData(this.items);
        }

        // Checks the accumulated list, so an empty first page shows the no-result text but an
        // empty later page does not.
        if (this.items.size() == 0)
        {
            mNoResultTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resumes a parked download. After login (1), a bound phone resumes it, no bound phone opens
     * the bind dialog with the row still parked, and no login clears it. After binding (2), it
     * resumes only if the phone is now bound and is always cleared. Returns true for every request
     * code.
     */
    @Override
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 1)
        {
            // 登录结果
            if (LoginHelper.isLoggedIn(getContext(), null))
            {
                if (LoginHelper.isPhoneBound(getContext()))
                {
                    // 已登录已绑定，继续收藏
                    if (pendingPosition >= 0 && pendingPosition < items.size() && pendingItem != null)
                    {
                        startDownload(pendingPosition, pendingItem);
                    }
                    pendingPosition = -1;
                    pendingItem = null;
                }
                else
                {
                    // 已登录未绑定，提示绑定弹窗
                    showBindPhoneDialog();
                }
            }
            else
            {
                // 未登录
                pendingPosition = -1;
                pendingItem = null;
            }
        }
        else if (requestCode == 2)
        {
            // 绑定手机结果
            if (LoginHelper.isPhoneBound(getContext()))
            {
                if (pendingPosition >= 0 && pendingPosition < items.size() && pendingItem != null)
                {
                    startDownload(pendingPosition, pendingItem);
                }
            }
            pendingPosition = -1;
            pendingItem = null;
        }
        return true;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // When the reported keyboard height drops to 0, focus moves to the mask, taking it away
        // from the edit view.
        KeyboardUtils.registerSoftInputChangedListener(((Activity) getContext()).getWindow(), new KeyboardUtils.OnSoftInputChangedListener()
        {

            @Override
            public void onSoftInputChanged(int keyboardHeight)
            {
                if (keyboardHeight == 0)
                {
                    if (mMaskView != null)
                    {
                        mMaskView.requestFocus();
                    }
                }
            }
        });
    }

    @Override
    public void onBack()
    {
        // Back closes the sheet instead of exiting directly; the exit itself is done by closePage
        // from the scroll listener's onClose.
        mMusicScrollView.close();
    }

    @Override
    public void onClose()
    {
        super.onClose();
        ((Activity) getContext()).getWindow().setSoftInputMode(savedSoftInputMode);
        if (adapter != null)
        {
            adapter.clear();
            adapter = null;
        }
        if (loadingAnimation != null)
        {
            loadingAnimation.cancel();
        }
        if (mLoadingBar != null)
        {
            mLoadingBar.clearAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Pairs with the registration in onAttachedToWindow on the same window.
        KeyboardUtils.unregisterSoftInputChangedListener(((Activity) getContext()).getWindow());
    }

    @Override
    public void onPageResult(int siteId, HashMap<String, Object> params)
    {
        super.onPageResult(siteId, params);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Forwards the page's pause to the adapter; onResume does the same for resume.
        adapter.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        adapter.onResume();
    }

    /**
     * Package-private so MusicDownloadPage_ViewBinding can assign these fields; they are null
     * after unbind.
     */
    @BindView(R.id.mMaskView)
    View mMaskView;
    @BindView(R.id.mMusicScrollView)
    MusicScrollView mMusicScrollView;
    @BindView(R.id.mEditView)
    VideoEditView mEditView;
    @BindView(R.id.mHelpView)
    LinearLayout mHelpView;
    @BindView(R.id.mTopRoundRect)
    View mTopRoundRect;
    @BindView(R.id.mDownloadTip)
    TextView mDownloadTip;
    @BindView(R.id.mLoadingBar)
    ImageView mLoadingBar;
    @BindView(R.id.mMusicList)
    RecyclerView mMusicList;
    @BindView(R.id.mNoResultTextView)
    TextView mNoResultTextView;
    @BindView(R.id.mMusicSmartRefreshLayout)
    SmartRefreshLayout refreshLayout;

}
