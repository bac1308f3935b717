/*
 * Shows a full-screen introduction page for one theme: a large preview, a title and description
 * header, a list of filter previews, a bottom action bar that downloads, unlocks or applies the
 * theme, and a sliding share panel. setData reads the launch parameters, shows the first preview
 * and can run a transition that grows from the tapped thumbnail, then loadThemeData fetches the
 * theme details. loadCallback merges the remote fields into themeInfo and rebuilds items, which
 * ThemeListAdapter2 renders. Download callbacks and clicks change themeInfo's state and call
 * setBtnState to redraw the bar. The host is expected to forward activity results to
 * handleShareResult and back presses to onBackPressed.
 */
package com.elnenor.videologlibs.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;

import app.res3.DrawableIds;
import app.res3.StringIds;

import cn.garmevio.framework.EventBus2;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.ResItem;
import cn.garmevio.tianutils.ScreenUtils2;

import cn.garmevio.image.ImageFilters;
import com.elnenor.videologlibs.config.IResourceConfig;
import com.elnenor.videologlibs.config.VlogConfigHolder;
import com.elnenor.videologlibs.config.VlogStatMgr;
import com.elnenor.videologlibs.config.ThemeUnlockStorage;
import com.elnenor.videologlibs.framework.ShareInfo;
import com.elnenor.videologlibs.resource.AbsBaseRes;
import com.elnenor.videologlibs.resource.AbsThemeRes;
import com.elnenor.videologlibs.resource.FilterRes;
import com.elnenor.videologlibs.resource.ResType;
import com.elnenor.videologlibs.resource.ResourceManager;
import com.elnenor.videologlibs.resource.ThemeFilterRes;
import com.elnenor.videologlibs.resource.ThemeFilterResCache;
import com.elnenor.videologlibs.resource.Type;
import com.elnenor.videologlibs.resource.bean.ListBean;
import com.elnenor.videologlibs.resource.bean.ResourceResponse;
import com.elnenor.videologlibs.resource.bean.ThemeBeanNetwork;
import com.elnenor.videologlibs.resource.convert.ResourceConverter;
import com.elnenor.videologlibs.resource.convert.ResponseCallback;
import com.elnenor.videologlibs.utils.DimensionUtils;
import com.elnenor.videologlibs.utils.NetworkUtils;
import com.elnenor.videologlibs.utils.PointEvaluatorBase;
import com.elnenor.videologlibs.utils.PointEvaluator;
import com.elnenor.videologlibs.utils.ResUtils;
import com.elnenor.videologlibs.utils.ViewRotateUtils;
import com.elnenor.videologlibs.utils.ViewUtils;
import com.elnenor.videologlibs.widget.IconLabelView;
import com.elnenor.videologlibs.widget.SliderView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;

// 主题简介
public class ThemeIntroView extends FrameLayout {

    /**
     * Screen offsets used as the starting margins of the opening transition and the ending margins
     * of the closing one. Both stay 0 unless setData receives "centerX" or "centerY".
     */
    private int centerX, centerY; // 开始动画的中心位置
    /**
     * Size of the source thumbnail that the transition grows from and shrinks back to. setData
     * sets viewW to the screen width when no "viewW" is passed, and viewH stays 0 when no "viewH"
     * is passed.
     */
    private int viewW, viewH;
    /**
     * Overlay image that exists only for the open and close animations. It is added last in
     * initViews so it draws above the slider, and animateOpen hides it again when its animation
     * ends.
     */
    private ImageView transitionImage;
    private SliderView slider;
    private ListView listView;
    /**
     * Created the first time setData or loadCallback has a theme to show. release sets it to null
     * after a last notifyDataSetChanged.
     */
    private ThemeListAdapter2 adapter;
    /**
     * Source of the request parameters for fetchArticleInfo. It is taken from the
     * "extra_resource_config" entry and cleared by release, after which loading and retrying do
     * nothing.
     */
    @Nullable
    private IResourceConfig resConfig;
    /**
     * Theme id sent with every detail request. It is first taken from the passed theme resource
     * and can then be overridden by "art_id". The retry link refuses to run while it is 0.
     */
    private int artId;
    /**
     * Second key of the request pair, filled and overridden the same way as artId from
     * "search_key". Strings are parsed with parseIntOrZero, so text that is not a number leaves it
     * at 0 and blocks the retry link.
     */
    private int searchKey;
    private ResType resType;
    /**
     * Set only by release. From then on onBackPressed returns true straight away and skips every
     * close path.
     */
    protected boolean released = false;
    /**
     * Becomes true once the theme's local data may have changed: after a sync that finds the theme
     * ready, or after a batch download completes or fails. It is reported to the caller as
     * "refresh_data" both on close and when the theme is applied.
     */
    private boolean refreshData = false;
    /**
     * Chooses how the page closes. When true, onBackPressed plays animateClose before onClosed;
     * when false, onClosed runs directly. A rightward swipe that starts at the left edge clears
     * it.
     */
    private boolean hasEnterAnim = false;
    /**
     * Guard that stops the open and close animations from overlapping. animateOpen sets it back to
     * true when it ends. animateClose leaves it false, so later calls to either method return at
     * once until setData sets it to true again.
     */
    private boolean canAnimate = true;

    /**
     * Receives the result of fetchArticleInfo. onSuccess updates the data and onFinish updates the
     * view afterwards, so a maintainer must keep both in mind when changing either one.
     */
    private ResponseCallback<ResourceResponse<ListBean<ThemeBeanNetwork>>> loadCallback = new ResponseCallback<ResourceResponse<ListBean<ThemeBeanNetwork>>>() {

        @Override
        public void onStart() {

        }

        // Server-side error path: hides the spinner and shows a short toast. It does not show the
        // retry panel here.
        @Override
        public void onError(int code, String error) {
            showLoading(false);
            Toast.makeText(getContext().getApplicationContext(), "请求出错", Toast.LENGTH_SHORT).show();
        }

        // Merges the server copy of the theme into themeInfo and rebuilds the list. Nothing
        // changes unless the response, its data, its list and the first converted resource are all
        // non-null and a theme was passed in through setData.
        @Override
        public void onSuccess(ResourceResponse<ListBean<ThemeBeanNetwork>> response) {
            // Hides any earlier error panel first, so a successful retry clears the "load failed"
            // message before the list is filled.
            showLoadError(false);
            showLoading(false);
            if (response != null) {
                if (response.getData() != null) {
                    if (response.getData().getList() != null) {
                        // Converts the bean list into theme resources. Only the first converted
                        // entry is used, because this page shows a single theme.
                        ArrayList<ThemeFilterRes> resources = ResourceConverter.toThemeFilterResListFromBean(response.getData(), 4);
                        ThemeFilterRes remote = resources.size() > 0 ? (ThemeFilterRes) resources.get(0) : null;
                        // When no local resource exists, the remote object is used as is.
                        // Otherwise only the share, unlock, filter and sub-resource fields are
                        // copied over, so the other local fields on the existing object are kept.
                        if (remote != null && themeInfo != null) {
                            // 将本地状态与远程数据同步
                            if (themeInfo.m_themeRes == null) {
                                themeInfo.m_themeRes = remote;
                            } else {
                                // 远程数据重要指标更新到本地
                                themeInfo.m_themeRes.setStatShareId(remote.getStatShareId());
                                themeInfo.m_themeRes.setTjId(remote.getTjId());
                                themeInfo.m_themeRes.setUnlockImg(remote.getUnlockImg());
                                themeInfo.m_themeRes.setUnlockUrl(remote.getUnlockUrl());
                                themeInfo.m_themeRes.setUnlockTitle(remote.getUnlockTitle());
                                themeInfo.m_themeRes.setUnlockStr(remote.getUnlockStr());
                                themeInfo.m_themeRes.setUnlock(remote.getUnlock());
                                themeInfo.m_themeRes.setFilterIds(remote.getFilterIds());
                                themeInfo.m_themeRes.setResArr(remote.getResArr());
                            }
                            // 本地与云端配置同步
                            ThemeFilterResCache.getInstance().applyLocalSettings(getContext(), (ThemeFilterRes) themeInfo.m_themeRes);
                            // Recomputes the lock and download state from the merged resource
                            // after local settings have been applied to it. The returned state
                            // chooses the follow-up action below.
                            Type.State state = themeInfo.setThemeItemInfoData(getContext(), themeInfo.m_themeRes, themeInfo.m_type);
                            // Rebuilds the list with the theme resource twice: the adapter draws
                            // position 0 as the large preview and position 1 as the text header.
                            // The sub-resources then fill positions 2 and up, each drawn as a
                            // filter card. For example, a theme with 3 filters gives 5 rows.
                            items = new ArrayList<>();
                            items.add(themeInfo.m_themeRes);
                            items.add(themeInfo.m_themeRes);
                            ArrayList<AbsBaseRes> subRes = themeInfo.m_themeRes.getResArr();
                            if (subRes != null && subRes.size() > 0) {
                                items.addAll(subRes);
                            }
                            // The adapter may not exist yet when setData received no theme
                            // resource, so it is created and attached here before the refresh.
                            if (adapter == null) {
                                adapter = new ThemeListAdapter2();
                                listView.setAdapter(adapter);
                            }
                            adapter.notifyDataSetChanged();
                            // 下载中 - 加入下载队列
                            if (state == Type.State.Downloading) {
                                // A state of Downloading after the sync means the download should
                                // be running, so the sub-resources are queued again and progress
                                // comes back through resourceListener.
                                downloadThemeResources(themeInfo.m_themeRes);
                            } else if (state == Type.State.Normal) {
                                // 保存新数据
                                ThemeFilterResCache.getInstance().updateAsync((ThemeFilterRes) themeInfo.m_themeRes, true);
                                // A theme that is ready is saved asynchronously with its new
                                // remote fields, and the caller is told to refresh when the page
                                // closes.
                                refreshData = true;
                            }
                            setBtnState(themeInfo);
                        }
                    }
                }
            }
        }

        @Override
        public void onExpired() {

        }

        // Called after the request ends. The body is posted 600 ms later, so it runs after
        // onSuccess or onError has updated the view: it re-applies the bar for a ready theme,
        // shows the retry panel and hides the spinner.
        @Override
        public void onFinish() {
            postDelayedAction(new Runnable() {
                @Override
                public void run() {
                    if (themeInfo != null) {
                        if (themeInfo.getState() == Type.State.Normal) {
                            setBtnState(themeInfo);
                        }
                    }
                    showLoadError(true);
                    showLoading(false);
                }
            }, 600);
        }

        // Transport failure such as no connection or a timeout. Like onError, it only hides the
        // spinner and shows a toast.
        @Override
        public void onFailure(Call call, Throwable t) {
            showLoading(false);
            Toast.makeText(getContext().getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Receives the page's results: onLoaded when the page closes and onUpdated when the theme is
     * applied. release sets it to null, and both call sites check for null.
     */
    private DataCallback resultCallback;

    private RelativeLayout loadingLayout;
    private LinearLayout errorLayout;
    private FrameLayout backgroundLayer;
    /**
     * Screenshot of this view with a dark mask, taken the first time the share panel opens and
     * reused after that. release recycles it.
     */
    private Bitmap backgroundBitmap;
    /**
     * Progress listener for the batch download started by downloadThemeResources. Only the
     * batch-level methods change themeInfo and call setBtnState, and setBtnState does nothing
     * while themeInfo is null.
     */
    private ResourceManager.BatchCallback resourceListener = new ResourceManager.BatchCallback() {
        @Override
        public void onComplete(int taskId, ResItem item) {

        }

        // Each progress report marks the theme as Downloading and stores the percentage that
        // setBtnState draws on the progress bar. For example, a report of 40 leaves 40% of the bar
        // filled.
        @Override
        public void onBatchProgress(int taskId, ResItem[] items, int progress) {
            if (themeInfo != null) {
                themeInfo.setState(Type.State.Downloading);
                themeInfo.m_progress = progress;
            }
            setBtnState(themeInfo);
        }

        // Marks the theme as ready. For filter themes it also stores the ids of the downloaded
        // FilterRes items as the theme's filter list and saves them, so the cache matches what is
        // actually on disk.
        @Override
        public void onBatchComplete(int taskId, ResItem[] items) {
            refreshData = true;
            if (themeInfo != null) {
                themeInfo.setState(Type.State.Normal);
                // Items that are not FilterRes are skipped and a null array gives an empty list.
                // In both cases a filter theme's id array is then replaced with an empty or
                // shorter array.
                final ArrayList<Integer> filters = new ArrayList<>();
                if(items != null)
                {
                    for(ResItem item : items)
                    {
                        if(item instanceof FilterRes)
                        {
                            filters.add(((FilterRes)item).getId());
                        }
                    }
                }
                if(themeInfo.m_type == ResType.V_Filter) {
                    themeInfo.m_themeRes.setFilterIds(ResUtils.toIntArray(filters));
                    ThemeFilterResCache.getInstance().saveAsync((ThemeFilterRes) themeInfo.m_themeRes);
                }
            }
            setBtnState(themeInfo);
        }

        @Override
        public void onProgress(int taskId, ResItem item, int progress) {

        }

        @Override
        public void onError(int taskId, ResItem item) {

        }

        // A failed batch puts the theme back to Need_download, so the bar offers the download
        // again. The network toast is shown only when no network is connected; other failures stay
        // silent.
        @Override
        public void onBatchFailed(int taskId, ResItem[] items) {
            refreshData = true;
            if (themeInfo != null) {
                themeInfo.setState(Type.State.Need_download);
            }
            setBtnState(themeInfo);
            if (!NetworkUtils.isAnyNetworkConnected(getContext())) {
                Toast.makeText(getContext().getApplicationContext(), StringIds.download_failed_net_error, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * itemWidth and itemHeight must be set before initViews, because they size the icon of each
     * ThemeHeaderView. The callback may be null, and every use of it checks for that.
     */
    public ThemeIntroView(Context context, DataCallback callback) {
        super(context);
        this.resultCallback = callback;
        ScreenUtils2.scaleSize(686);
        itemWidth = ScreenUtils2.scaleSize(120);
        itemHeight = itemWidth;
        items = new ArrayList<>();
        setBackgroundColor(Color.BLACK);
        initViews();
    }

    /**
     * Square icon size used by ThemeHeaderView, set in the constructor from the scaled value 120.
     */
    private int itemWidth;
    private int itemHeight;
    /**
     * Rows for ThemeListAdapter2, indexed by position: 0 is the preview, 1 is the header, and 2
     * and up are filter cards. release sets it to null, which makes the adapter report 0 rows.
     */
    private ArrayList<BaseRes> items;

    /**
     * Starts the detail request only for filter-type themes that have a resource config. Any other
     * type leaves the page with just what setData showed, and shows no spinner.
     */
    private void loadThemeData() {
        if (this.resType == ResType.V_Filter && this.resConfig != null) {
            ResourceConverter.fetchArticleInfo(
                    getContext(),
                    this.resConfig,
                    this.resConfig.getUniqueCode(),
                    new Pair(this.artId, this.searchKey), this.loadCallback);
            showLoading(true);
        }
    }

    /**
     * Reports that the page has closed. The result map holds only "refresh_data", so the caller
     * can decide whether to reload its own lists.
     */
    private void onClosed() {
        VlogStatMgr.getInstance().onClick(getContext(), 65);
        HashMap<String, Object> resident = new HashMap<>();
        resident.put("refresh_data", refreshData);
        if (this.resultCallback != null) {
            this.resultCallback.onLoaded(resident);
        }
    }

    /**
     * Redraws the bottom bar from the theme's lock and download state. Each case makes the
     * share/action area full width and hides the free-unlock area and the divider, so only one
     * wide button shows.
     */
    private void setBtnState(ThemeItemInfo themeInfo) {
        if (themeInfo == null) return;
        this.shareUnlockLayout.setVisibility(VISIBLE);
        this.progressBar.setVisibility(VISIBLE);
        // For an unlocked theme the top share icon is shown, and the state picks the label and
        // fill. Need_download and Continue show a full bar with a download icon, Downloading shows
        // the stored percentage, and Normal shows a full bar to use the theme.
        if (!themeInfo.isLock()) {
            this.shareUnlockLayout.getLayoutParams().width = DimensionUtils.scaleFromWidth1080(1080);
            this.shareUnlockLayout.invalidate();
            this.freeUnlockLayout.setVisibility(GONE);
            this.dividerView.setVisibility(GONE);
            this.shareButton.setVisibility(VISIBLE);
            Type.State state = themeInfo.getState();
            if (state == Type.State.Need_download || state == Type.State.Continue) {
                this.progressBar.setProgress(100);
                this.shareIcon.setVisibility(VISIBLE);
                this.shareIcon.setImageResource(DrawableIds.mgr_download_icon);
                this.actionText.setText("立即下载");
            } else if (state == Type.State.Downloading) {
                this.progressBar.setProgress(this.themeInfo.m_progress);
                this.shareIcon.setVisibility(GONE);
                this.actionText.setText("下载中...");
            } else if (state == Type.State.Normal) {
                this.progressBar.setProgress(100);
                this.shareIcon.setVisibility(GONE);
                this.actionText.setText("立即使用");
            }
        } else {
            // For a locked theme only the lock types "share_weixin" and "5star" change the bar;
            // any other type leaves it as it was. The share-unlock type also hides the top share
            // button, and the rating type keeps it.
            if (themeInfo.getLockType().equals("share_weixin")) {
                this.shareUnlockLayout.getLayoutParams().width = DimensionUtils.scaleFromWidth1080(1080);
                this.shareUnlockLayout.invalidate();
                this.freeUnlockLayout.setVisibility(GONE);
                this.dividerView.setVisibility(GONE);
                this.progressBar.setProgress(100);
                this.shareButton.setVisibility(GONE);
                this.shareIcon.setVisibility(View.VISIBLE);
                this.shareIcon.setImageResource(DrawableIds.master_share_friend);
                this.actionText.setText("分享到朋友圈，即可下载体验该主题");
            } else if (themeInfo.getLockType().equals("5star")) {
                this.shareUnlockLayout.getLayoutParams().width = DimensionUtils.scaleFromWidth1080(1080);
                this.shareUnlockLayout.invalidate();
                this.freeUnlockLayout.setVisibility(GONE);
                this.dividerView.setVisibility(GONE);
                this.progressBar.setProgress(100);
                this.shareButton.setVisibility(VISIBLE);
                this.shareIcon.setVisibility(View.VISIBLE);
                this.shareIcon.setImageResource(DrawableIds.ic_perfect);
                this.actionText.setText("应用商店五星好评，即可下载体验该主题");
            }
        }
    }

    /**
     * Shown when a share is tapped without any network, before any image is requested.
     */
    private void showNetworkError() {
        Toast.makeText(getContext().getApplicationContext(), "网络不好，请检查你的网络设置", Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs the task on the UI thread after the given delay through the view's own message queue.
     */
    private void postDelayedAction(@NonNull Runnable runnable, long delay) {
        postDelayed(runnable, delay);
    }

    /**
     * Builds the spinner on first use and adds it as a direct child, so it draws above the slider.
     * Showing it starts a one-second spin, and hiding it clears the animation before setting GONE.
     */
    private void showLoading(boolean visible) {
        if (this.loadingLayout == null) {
            this.loadingLayout = new RelativeLayout(getContext());
            LayoutParams params = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            );
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            // The 448 bottom margin is in raw pixels and is not scaled, unlike the other sizes in
            // this class.
            params.setMargins(0, 0, 0, 448);
            this.loadingLayout.setLayoutParams(params);
            this.loadingLayout.setBackgroundResource(DrawableIds.ic_loadingfoot);
            this.addView(this.loadingLayout);
        }
        if (this.loadingLayout != null) {
            if (visible) {
                this.loadingLayout.setVisibility(VISIBLE);
                ViewRotateUtils.startSpinAnimation(loadingLayout, 1000);
            } else {
                this.loadingLayout.clearAnimation();
                this.loadingLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * Builds the retry panel on the first request to show it and only toggles its visibility after
     * that. The panel is created visible, so the first call needs no extra setVisibility.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void showLoadError(boolean visible) {
        if (visible) {
            if (errorLayout == null) {
                errorLayout = new LinearLayout(getContext());
                errorLayout.setOrientation(LinearLayout.VERTICAL);
                errorLayout.setBackgroundColor(Color.BLACK);
                LayoutParams params = new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT
                );
                params.gravity = Gravity.BOTTOM;
                int bottomMargin = ScreenUtils2.scaleSize(150);
                params.setMargins(0, 0, 0, bottomMargin);
                errorLayout.setLayoutParams(params);
                this.addView(errorLayout);

                TextView viewError = new TextView(getContext());
                viewError.setText(getContext().getString(StringIds.loading_fail));
                viewError.setTextColor(Color.parseColor("#8c8c8c"));
                viewError.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                LinearLayout.LayoutParams viewErrorParams = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT
                );
                int bottomMargin1 = ScreenUtils2.scaleSize(106);
                viewErrorParams.setMargins(0, 0, 0, bottomMargin1);
                viewErrorParams.gravity = Gravity.CENTER_HORIZONTAL;
                errorLayout.addView(viewError, viewErrorParams);

                TextView viewRefresh = new TextView(getContext());
                viewRefresh.setText(getContext().getString(StringIds.loading_again));
                viewRefresh.setTextColor(Color.parseColor("#196eff"));
                viewRefresh.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                viewRefresh.setOnTouchListener(new PointEvaluatorBase() {
                    @Override
                    public void onClick(View v) {
                        // A retry needs both keys; without them it returns before hiding the
                        // panel, so the panel stays up. Otherwise it repeats loadThemeData's
                        // request with the same callback.
                        if (artId == 0 || searchKey == 0) return;
                        showLoadError(false);
                        showLoading(true);
                        // 重新加载主题数据
                        if (resType == ResType.V_Filter && resConfig != null) {
                            ResourceConverter.fetchArticleInfo(getContext(), resConfig, resConfig.getUniqueCode(),
                                    new Pair(artId, searchKey), loadCallback);
                        }
                    }
                });
                LinearLayout.LayoutParams viewRefreshParams = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT
                );
                int bottomMargin2 = ScreenUtils2.scaleSize(238);
                viewRefreshParams.setMargins(0, 0, 0, bottomMargin2);
                viewRefreshParams.gravity = Gravity.CENTER_HORIZONTAL;
                errorLayout.addView(viewRefresh, viewRefreshParams);
            } else {
                errorLayout.setVisibility(VISIBLE);
            }
            // While the error panel is up, the top share button is hidden. setBtnState shows it
            // again for an unlocked theme, or for the rating lock type, once data arrives.
            shareButton.setVisibility(GONE);
        } else {
            if (errorLayout != null) {
                errorLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * Queues only the theme's sub-resources, never the theme resource itself. A theme without
     * sub-resources still sends an empty array to loadAll, and the results arrive in
     * resourceListener.
     */
    private void downloadThemeResources(AbsThemeRes themeRes) {
        if (themeRes == null) return;
        ArrayList<AbsBaseRes> cloudRes = new ArrayList<>();
        // 子资源
        ArrayList<AbsBaseRes> subRes = themeRes.getResArr();
        if (subRes != null) {
            cloudRes.addAll(subRes);
        }
        BaseRes[] cloudArray = cloudRes.toArray(new BaseRes[0]);
        // 加入下载队列
        ResourceManager.getDefaultInstance().loadAll(cloudArray, false, resourceListener);
    }

    /**
     * Shares the theme's image and link to be unlocked. The bitmap is loaded at 230×230 from the
     * disk cache, skipping the memory cache. isUnlock is set so that handleShareResult records the
     * unlock once the share succeeds. With no share image nothing happens and no message is shown.
     */
    private void shareTheme(ThemeItemInfo themeInfo) {
        if (themeInfo == null || themeInfo.m_themeRes == null) return;
        if (NetworkUtils.isAnyNetworkConnected(getContext())) {
            // 显示第三方分享
            String shareImg = themeInfo.m_themeRes.getShareImg();
            final String shareInviteUrl = themeInfo.m_themeRes.getShareUrl();
            final String shareTitle = themeInfo.m_themeRes.getShareTitle();
            final String shareContent = themeInfo.m_themeRes.getShareStr();
            if (!TextUtils.isEmpty(shareImg)) {
                final int width = 230;
                final int height = width;
                RequestOptions options = new RequestOptions()
                        .override(width, height)
                        .skipMemoryCache(true)
                        .priority(Priority.HIGH)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                Glide.with(getContext())
                        .asBitmap()
                        .load(shareImg)
                        .override(width, height)
                        .apply(options)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                if (resource != null) {
                                    ShareInfo shareInfo = new ShareInfo();
                                    shareInfo.channel = 2;
                                    // 分享图片
                                    shareInfo.image = resource;
                                    // 分享地址
                                    shareInfo.inviteUrl = shareInviteUrl;
                                    // 分享标题
                                    shareInfo.title = shareTitle;
                                    // 分享内容
                                    shareInfo.content = shareContent;
                                    // 标记为解锁分享
                                    shareInfo.isUnlock = true;
                                    shareToApp(shareInfo);
                                }
                            }
                        });
            }
        } else {
            showNetworkError();
        }
    }

    /**
     * Grows the transition image from the thumbnail's size and offset to a full-width square at
     * the top of the screen while fading the page in. Three animators run together under one
     * decelerate interpolator. It returns at once while another animation is running or when no
     * theme was passed in.
     */
    private void animateOpen() {
        if (!canAnimate) return;
        if (this.themeInfo == null) return;
        canAnimate = false;
        this.transitionImage.setVisibility(VISIBLE);
        // 加载背景图
        int screenWidth = ScreenUtils2.screenWidth;
        // The thumbnail can be a URL string or a drawable resource id. Any other type leaves the
        // image empty, but the animation still runs.
        if (themeInfo.m_themeRes.getThumb() instanceof String) {
            Glide.with(transitionImage.getContext())
                    .load((String) themeInfo.m_themeRes.getThumb())
                    .override(screenWidth, screenWidth)
                    .into(transitionImage);
        } else if (themeInfo.m_themeRes.getThumb() instanceof Integer) {
            Glide.with(transitionImage.getContext())
                    .load((Integer) themeInfo.m_themeRes.getThumb())
                    .override(screenWidth, screenWidth)
                    .into(transitionImage);
        }
        this.transitionImage.setScaleType(ImageView.ScaleType.CENTER);
        this.transitionImage.clearAnimation();
        // The page content starts invisible and is faded in by alphaAnimator, so the growing image
        // is what the user sees first.
        this.slider.setAlpha(0.0f);

        // 放大动画
        ValueAnimator scaleOutAnimator;
        ValueAnimator scaleInAnimator;
        // A thumbnail narrower than the screen overshoots by 50 px, and the image is stretched
        // with FIT_XY to follow the animated size. For example, with a screen width of 1080 and
        // viewW 300, the size goes from 300×viewH to 1130×1130 and then to 1080×1080.
        int enlargeWidthP = screenWidth;
        int enlargeHeightP = screenWidth;
        if (viewW < screenWidth) {
            // 放大过冲
            enlargeWidthP += 50;
            enlargeHeightP = enlargeWidthP;
            this.transitionImage.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        // With an overshoot, the size path has three points and takes 550 ms. Without one, for
        // example when viewW defaulted to the screen width, it goes straight to the target size in
        // 350 ms.
        if (enlargeHeightP > screenWidth) {
            scaleOutAnimator = ValueAnimator.ofObject(
                    new PointEvaluator(),
                    new Point(viewW, viewH),
                    new Point(enlargeWidthP, enlargeHeightP),
                    new Point(screenWidth, screenWidth)
            );
            scaleOutAnimator.setDuration(450 + 100);
        } else {
            scaleOutAnimator = ValueAnimator.ofObject(
                    new PointEvaluator(),
                    new Point(viewW, viewH),
                    new Point(enlargeWidthP, enlargeHeightP)
            );
            scaleOutAnimator.setDuration(350);
        }
        // Each frame writes the animated point into the layout size, so the image is laid out
        // again at every step.
        scaleOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point value = (Point) animation.getAnimatedValue();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) transitionImage.getLayoutParams();
                params.height = value.y;
                params.width = value.x;
                transitionImage.setLayoutParams(params);
            }
        });
        // 位置动画
        int moveX = centerX - (screenWidth - viewW) / 2; // 中心位置有偏差（screenWidth - viewW）
        // moveX takes away half of the width difference between the screen and the thumbnail from
        // centerX. For example, with a screen width of 1080, viewW 300 and centerX 500, it is 500
        // − 390 = 110. With an overshoot, the margins pass through (0, −50) so the enlarged image
        // stays centred before it settles at (0, 0).
        int moveY = centerY;
        if (enlargeHeightP > screenWidth) {
            scaleInAnimator = ValueAnimator.ofObject(
                    new PointEvaluator(),
                    new Point(moveX, moveY),
                    new Point(0, -50),
                    new Point(0, 0)
            );
        } else {
            scaleInAnimator = ValueAnimator.ofObject(
                    new PointEvaluator(),
                    new Point(moveX, moveY),
                    new Point(0, 0)
            );
        }
        // The animated point becomes the top and left margins, moving the image while its size
        // changes.
        scaleInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point value = (Point) animation.getAnimatedValue();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) transitionImage.getLayoutParams();
                params.topMargin = value.y;
                params.leftMargin = value.x;
                transitionImage.setLayoutParams(params);
            }
        });
        scaleInAnimator.setDuration(350);
        // 透明度渐显
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0, 1);
        // The page content fades in from 200 ms to 350 ms, so it is fully visible just as the 350
        // ms move ends.
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = Float.valueOf("" + animation.getAnimatedValue());
                slider.setAlpha(value);
            }
        });
        alphaAnimator.setStartDelay(200);
        alphaAnimator.setDuration(150);

        // The set's interpolator applies to all three animators. The two play calls start the
        // size, margin and fade animators together.
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            // At the end the transition image is hidden, showing the list underneath, and a new
            // animation is allowed again.
            @Override
            public void onAnimationEnd(Animator animation) {
                transitionImage.clearAnimation();
                transitionImage.setVisibility(GONE);
                canAnimate = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.play(scaleOutAnimator).with(scaleInAnimator);
        set.play(scaleInAnimator).with(alphaAnimator);
        set.start();
    }

    /**
     * Reverses the opening: the full-width image shrinks back to the thumbnail's size and offset
     * and fades out, then the page reports its result and hides itself. The list content is hidden
     * at once so only the image moves.
     */
    private void animateClose() {
        if (!canAnimate) return;
        canAnimate = false;
        this.transitionImage.setVisibility(VISIBLE);
        this.transitionImage.clearAnimation();
        this.slider.setVisibility(GONE);
        int screenWidth = ScreenUtils2.screenWidth;
        // 缩小
        ValueAnimator scaleOutAnimator = ValueAnimator.ofObject(
                new PointEvaluator(),
                new Point(screenWidth, screenWidth),
                new Point(viewW, viewH)
        );
        // Unlike animateOpen, each animator gets its own decelerate interpolator here, because
        // this set has none.
        scaleOutAnimator.setInterpolator(new DecelerateInterpolator());
        scaleOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point value = (Point) animation.getAnimatedValue();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) transitionImage.getLayoutParams();
                params.height = value.y;
                params.width = value.x;
                transitionImage.setLayoutParams(params);
            }
        });
        scaleOutAnimator.setDuration(350);
        // 位移
        int moveX = centerX - (screenWidth - viewW) / 2; // 中心位置有偏差（screenWidth - viewW）
        // The target offset uses the same formula as animateOpen, so the image lands where the
        // opening transition started.
        int moveY = centerY;
        ValueAnimator scaleInAnimator = ValueAnimator.ofObject(
                new PointEvaluator(),
                new Point(0, 0),
                new Point(moveX, moveY)
        );
        scaleInAnimator.setInterpolator(new DecelerateInterpolator());
        scaleInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point value = (Point) animation.getAnimatedValue();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) transitionImage.getLayoutParams();
                params.topMargin = value.y;
                params.leftMargin = value.x;
                transitionImage.setLayoutParams(params);
            }
        });
        scaleInAnimator.setDuration(350);
        // 透明度突变
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(1, 0);
        // The image stays opaque until 250 ms and fades out in the last 100 ms of the 350 ms move,
        // so it vanishes as it reaches the thumbnail.
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = Float.valueOf("" + animation.getAnimatedValue());
                transitionImage.setAlpha(value);
            }
        });
        alphaAnimator.setDuration(100);
        alphaAnimator.setStartDelay(250);
        // 合并动画
        AnimatorSet set = new AnimatorSet();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Clearing the black background lets the screen behind this view show around the
                // shrinking image.
                setBackgroundColor(Color.TRANSPARENT);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (transitionImage != null) {
                    transitionImage.clearAnimation();
                }
                // onClosed is called only after the animation ends, so the caller gets its result
                // after the visual close has finished.
                onClosed();
                setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.play(scaleOutAnimator).with(scaleInAnimator).with(alphaAnimator);
        set.start();
    }

    @Nullable
    private ThemeItemInfo themeInfo;

    /**
     * Recalculates the theme's state from its current resource and redraws the bar. It does
     * nothing until a theme with a resource has been set.
     */
    private void refreshThemeInfo() {
        if (this.themeInfo != null && themeInfo.m_themeRes != null) {
            themeInfo.setThemeItemInfoData(getContext(), themeInfo.m_themeRes, themeInfo.m_type);
            setBtnState(themeInfo);
        }
    }

    /**
     * Refreshes the bar whenever it receives an event, whatever the message or parameters. release
     * removes it.
     */
    EventBus2.Listener themeRefreshListener = new EventBus2.Listener() {
        @Override
        public void onEvent(int message, Object[] params) {
            refreshThemeInfo();
        }
    };

    /**
     * Marks the view as released and drops its data, its callback and its config. Emptying items
     * before the final notifyDataSetChanged makes the list show no rows. The screenshot bitmap is
     * recycled and must not be used afterwards.
     */
    public void release() {
        this.released = true;

        EventBus2.removeListener(this.themeRefreshListener);

        setBackgroundColor(Color.BLACK);
        // Clears Glide's whole in-memory cache, not only the images this page loaded.
        Glide.get(getContext()).clearMemory();
        if (this.items != null) {
            items.clear();
            items = null;
        }
        if (this.adapter != null) {
            adapter.notifyDataSetChanged();
            adapter = null;
        }
        if (this.backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        this.resultCallback = null;
        this.resConfig = null;
    }

    public void onShow() {

    }

    private boolean edgeTouchStart = false;
    private float touchStartX = 0f;

    /**
     * Watches for a swipe that starts at the left edge, without consuming any event; every event
     * still goes to super. The edge and the minimum distance are both a tenth of the screen width,
     * for example 108 px on a 1080 px screen.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new start is recorded only while the share panel is closed. While it is open,
                // the flag from the last touch is kept.
                if (!this.slider.getSliderStatus()) {
                    //如果是从左边缘开始滑动
                    if (event.getX() <= ScreenUtils2.getScreenWidth() / 10) {
                        edgeTouchStart = true;
                        touchStartX = event.getX();
                    } else
                        edgeTouchStart = false;
                }

                break;
            case MotionEvent.ACTION_MOVE:

                break;
            case MotionEvent.ACTION_UP:
                float touchMoveX = event.getX();
                // A rightward move longer than the threshold turns off the closing animation, so
                // the next back press closes directly through onClosed.
                float DistanceX = touchMoveX - touchStartX;
                //最小有效滑动距离
                if (edgeTouchStart && DistanceX > ScreenUtils2.getScreenWidth() / 10) {
                    //取消退出动画
                    hasEnterAnim = false;
                }
                break;
        }

        return super.dispatchTouchEvent(event);
    }

    public void onHide() {

    }

    /**
     * Reads the launch map, shows the first preview, may start the opening transition, then always
     * calls loadThemeData. Later keys override earlier ones: "art_id" and "search_key" replace the
     * ids taken from "extra_data". The boolean and int values are cast directly, so a value of
     * another type throws ClassCastException.
     */
    public void setData(HashMap<String, Object> params) {
        if (params != null) {
            // A ThemeItemInfo in "extra_data" becomes the shared themeInfo that every callback and
            // click reads. Its resource must be non-null here, because its ids are read straight
            // away.
            Object data = params.get("extra_data");
            if (data instanceof ThemeItemInfo) {
                themeInfo = (ThemeItemInfo) data;
                artId = ((ThemeItemInfo) data).m_themeRes.getId();
                searchKey = ((ThemeItemInfo) data).m_themeRes.getSearchKey();
            }
            Object searchData = params.get("search_key");
            if (searchData instanceof Integer) {
                searchKey = (int) searchData;
            } else if (searchData instanceof String) {
                searchKey = ResUtils.parseIntOrZero((String) searchData);
            }

            Object artIdData = params.get("art_id");
            if (artIdData instanceof Integer) {
                artId = (int) artIdData;
            } else if (artIdData instanceof String) {
                artId = ResUtils.parseIntOrZero((String) artIdData);
            }
            Object themeConfigData = params.get("extra_resource_config");
            if (themeConfigData instanceof IResourceConfig) {
                this.resConfig = (IResourceConfig) themeConfigData;
            }
            Object themeData = params.get("extra_resource_type");
            if (themeData instanceof ResType) {
                this.resType = (ResType) themeData;
            }
            // 是否有进场动画
            Object animData = params.get("hasAnim");
            if (animData != null) {
                this.hasEnterAnim = (boolean) animData;
            }
            // 动画中心位移
            Object centerXObj = params.get("centerX");
            if (centerXObj != null) {
                this.centerX = (int) centerXObj;
            }
            Object centerYObj = params.get("centerY");
            if (centerYObj != null) {
                this.centerY = (int) centerYObj;
            }
            // 原图视图宽高
            Object viewHObj = params.get("viewH");
            if (viewHObj != null) {
                this.viewH = (int) viewHObj;
            }
            // The thumbnail width defaults to the full screen width, which makes animateOpen skip
            // the overshoot unless a smaller "viewW" is given.
            this.viewW = ScreenUtils2.screenWidth;
            Object viewWObj = params.get("viewW");
            if (viewWObj != null) {
                this.viewW = (int) viewWObj;
            }
        }
        if (this.themeInfo == null && this.artId > 0) {
            ResType type = ResType.V_Filter;
        }
        // Shows only the preview row until the detail request arrives and adds the header and
        // filter rows. Without a theme nothing is shown or animated, but loading still starts.
        if (this.themeInfo != null) {
            if (this.themeInfo.m_themeRes != null) {
                items.add(themeInfo.m_themeRes);
                adapter = new ThemeListAdapter2();
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
            // 动画：进场放大
            // 只有在有进场动画时才使用
            if (this.hasEnterAnim) {
                // canAnimate is reset so that the opening transition runs even after an earlier
                // close left it false.
                this.canAnimate = true;
                animateOpen();
            }
        }
        // 加载主题数据
        loadThemeData();
    }

    private ImageView returnButton;
    private ImageView shareButton;
    protected IconLabelView momentsButton, weixinButton, weiboButton, qzoneButton, qqButton, twitterButton;
    protected ImageView closeButton;
    protected ProgressBar progressBar;
    protected LinearLayout freeUnlockLayout;
    private TextView remainingText;
    protected View dividerView;
    protected LinearLayout shareUnlockLayout;
    protected LinearLayout buttonLayout;
    protected ImageView shareIcon;
    protected TextView actionText;

    /**
     * Builds the page content inside the slider. Children are stacked in the order they are added:
     * list, return button, share button, progress bar, button bar, and last the screenshot layer,
     * which covers everything while visible.
     */
    private void initContentViews() {
        FrameLayout sliderLayout = new FrameLayout(getContext());
        RelativeLayout.LayoutParams sliderParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.slider.addView(sliderLayout, sliderParams);
        this.slider.setSliderView(sliderLayout);

        // 内容列表
        this.listView = new ListView(getContext());
        this.listView.setBackgroundColor(Color.BLACK);
        this.listView.setDividerHeight(0);
        this.listView.setVerticalScrollBarEnabled(false);
        this.listView.setCacheColorHint(Color.TRANSPARENT);
        // The bottom padding equals the 150-unit height of the progress bar and button bar, so the
        // last row can scroll clear of them.
        this.listView.setPadding(0, 0, 0, ScreenUtils2.scaleSize(150));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        this.listView.setLayoutParams(layoutParams);
        sliderLayout.addView(this.listView);

        // 返回按钮
        this.returnButton = new ImageView(getContext());
        this.returnButton.setImageResource(DrawableIds.ic_return);
        this.returnButton.setOnTouchListener(this.clickListener);
        FrameLayout.LayoutParams returnBtnParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        returnBtnParams.gravity = Gravity.TOP | Gravity.LEFT;
        // In full-screen mode the status bar height is added to the top margin, so the button sits
        // below the status bar instead of under it.
        if (ScreenUtils2.isFullScreen) {
            int marginTop = DimensionUtils.scaleFromWidth1920(38) + ScreenUtils2.statusBarHeight;
            returnBtnParams.setMargins(0, marginTop, 0, 0);
        } else {
            int marginTop = DimensionUtils.scaleFromWidth1920(38);
            returnBtnParams.setMargins(0, marginTop, 0, 0);
        }
        returnBtnParams.leftMargin = DimensionUtils.scaleFromWidth1080(30);
        returnButton.setLayoutParams(returnBtnParams);
        sliderLayout.addView(this.returnButton);

        // 分享
        this.shareButton = new ImageView(getContext());
        this.shareButton.setVisibility(GONE);
        this.shareButton.setImageResource(DrawableIds.ic_content_share);
        this.shareButton.setOnTouchListener(this.clickListener);
        FrameLayout.LayoutParams sharBtnParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        sharBtnParams.gravity = Gravity.TOP | Gravity.RIGHT;
        if (ScreenUtils2.isFullScreen) {
            sharBtnParams.setMargins(0, DimensionUtils.scaleFromWidth1920(38) + ScreenUtils2.statusBarHeight, 0, 0);
        } else {
            sharBtnParams.setMargins(0, DimensionUtils.scaleFromWidth1920(38), 0, 0);
        }
        sharBtnParams.rightMargin = DimensionUtils.scaleFromWidth1080(30);
        this.shareButton.setLayoutParams(sharBtnParams);
        sliderLayout.addView(this.shareButton);

        // 进度
        this.progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        // The progress bar has the same size and bottom position as the button bar added after it,
        // so it draws behind the buttons and its fill shows through as a download indicator.
        this.progressBar.setProgressDrawable(getContext().getResources().getDrawable(DrawableIds.layer_list_themeintro_progress));
        this.progressBar.setProgress(100);
        this.progressBar.setMax(100);
        FrameLayout.LayoutParams proBtnParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils2.scaleSize(150));
        proBtnParams.gravity = Gravity.BOTTOM;
        this.progressBar.setLayoutParams(proBtnParams);
        this.progressBar.setVisibility(GONE);
        sliderLayout.addView(this.progressBar);

        // 解锁按钮区域
        this.buttonLayout = new LinearLayout(getContext());
        this.buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                ScreenUtils2.scaleSize(150));
        layoutParams1.gravity = Gravity.BOTTOM;
        this.buttonLayout.setLayoutParams(layoutParams1);
        sliderLayout.addView(this.buttonLayout);

        // 免费解锁
        this.freeUnlockLayout = new LinearLayout(getContext());
        // The free-unlock area starts hidden, and setBtnState keeps it hidden, so only the
        // share/action area is visible.
        this.freeUnlockLayout.setVisibility(GONE);
        this.freeUnlockLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(DimensionUtils.scaleFromWidth1080(539), LayoutParams.MATCH_PARENT);
        this.freeUnlockLayout.setLayoutParams(layoutParams2);
        this.freeUnlockLayout.setOnTouchListener(clickListener);
        this.buttonLayout.addView(this.freeUnlockLayout);
        LinearLayout unlockTextLayout = new LinearLayout(getContext());
        unlockTextLayout.setOrientation(LinearLayout.VERTICAL);
        unlockTextLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams unlockTextParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        this.freeUnlockLayout.setBackgroundResource(DrawableIds.shape_gradient_blue);
        this.freeUnlockLayout.addView(unlockTextLayout, unlockTextParams);
        LinearLayout limitInfoLayout = new LinearLayout(getContext());
        limitInfoLayout.setOrientation(LinearLayout.HORIZONTAL);
        limitInfoLayout.setGravity(Gravity.CENTER);
        unlockTextLayout.addView(limitInfoLayout, new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        ));
        ImageView timeIcon = new ImageView(getContext());
        timeIcon.setImageResource(DrawableIds.ic_clock);
        limitInfoLayout.addView(timeIcon, new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        ));
        TextView timeLimitText = new TextView(getContext());
        timeLimitText.setText("限免获取");
        timeLimitText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        int timeLimitColor = Color.WHITE;
        timeLimitText.setTextColor(timeLimitColor);
        LinearLayout.LayoutParams limitLParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        limitLParams.leftMargin = DimensionUtils.scaleFromWidth1080(8);
        limitInfoLayout.addView(timeLimitText, limitLParams);
        // Text label under the time-limit line of the free-unlock area, drawn in white at 70%
        // opacity.
        this.remainingText = new TextView(getContext());
        this.remainingText.setText("剩余");
        this.remainingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        this.remainingText.setTextColor(ColorUtils.setAlphaComponent(Color.WHITE, (int) (255 * 0.7f)));
        LinearLayout.LayoutParams judLParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        judLParams.topMargin = DimensionUtils.scaleFromWidth1920(4);
        unlockTextLayout.addView(remainingText, judLParams);
        this.dividerView = new View(getContext());
        this.dividerView.setBackgroundColor(Color.BLACK);
        this.dividerView.setLayoutParams(new LinearLayout.LayoutParams(
            DimensionUtils.scaleFromWidth1080(2),
            LayoutParams.MATCH_PARENT
        ));
        this.buttonLayout.addView(this.dividerView);
        // 分享解锁
        this.shareUnlockLayout = new LinearLayout(getContext());
        // Starts hidden; setBtnState shows it and makes it full width once a theme is known.
        this.shareUnlockLayout.setVisibility(GONE);
        this.shareUnlockLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams shareUnlockParams = new LinearLayout.LayoutParams(DimensionUtils.scaleFromWidth1080(539), LayoutParams.MATCH_PARENT);
        this.shareUnlockLayout.setLayoutParams(shareUnlockParams);
        this.shareUnlockLayout.setOnTouchListener(clickListener);
        this.buttonLayout.addView(this.shareUnlockLayout);
        this.shareIcon = new ImageView(getContext());
        this.shareIcon.setImageResource(DrawableIds.master_share_friend);
        LinearLayout.LayoutParams shareIconParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        this.shareIcon.setLayoutParams(shareIconParams);
        this.shareUnlockLayout.addView(this.shareIcon);
        this.actionText = new TextView(getContext());
        this.actionText.setTextColor(Color.WHITE);
        this.actionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        this.actionText.getPaint();
        this.actionText.setText("分享到朋友圈，即可解锁下载该主题");
        LinearLayout.LayoutParams actionParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        actionParams.leftMargin = ScreenUtils2.scaleSize(20);
        this.actionText.setLayoutParams(actionParams);
        this.shareUnlockLayout.addView(this.actionText);

        // 背景层
        this.backgroundLayer = new FrameLayout(getContext());
        FrameLayout.LayoutParams coverLayoutParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        // Empty layer that gets the darkened screenshot. The slider listener fades it in with the
        // panel, and it hides the page while the share panel is open.
        sliderLayout.addView(this.backgroundLayer, coverLayoutParams);
    }

    /**
     * Builds the view tree in order: the slider, then its share panel and content, and last the
     * transition image on top of both. Sliding starts disabled and is enabled only through the
     * share button.
     */
    private void initViews() {
        this.slider = new SliderView(getContext());
        this.slider.setIsCanSlide(false);
        // Follows the panel's slide. At 0 the screenshot layer is hidden and sliding is disabled.
        // Above 0 the layer's opacity follows the slide, so at 0.5 it is half opaque. At 1 sliding
        // is enabled so the user can drag the panel closed.
        this.slider.setSliderListener(new SliderView.OnSliderProgressListener() {

            @Override
            public void onProgress(float percent) {
                if (percent == 0.0f) {
                    backgroundLayer.setVisibility(GONE);
                    slider.setIsCanSlide(false);
                }
                if (percent > 0.0f) {
                    backgroundLayer.setAlpha(percent);
                    backgroundLayer.setVisibility(VISIBLE);
                }
                if (percent == 1.0f) {
                    slider.setIsCanSlide(true);
                }
            }
        });
        FrameLayout.LayoutParams sliderParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        this.addView(this.slider, sliderParams);
        initShareButtons();
        initContentViews();
        // 过渡视图
        this.transitionImage = new ImageView(getContext());
        // The transition image is full width and one screen-width tall at the top centre. Its
        // margins and size are changed only by the animators.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                ScreenUtils2.screenWidth
        );
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        this.transitionImage.setLayoutParams(layoutParams);
        this.addView(this.transitionImage);
    }

    /**
     * Builds the share panel: five buttons in the first row, one in the second, and a close bar.
     * Every button uses clickListener, which tells them apart by identity.
     */
    protected void initShareButtons() {
        LinearLayout shareLayout = new LinearLayout(getContext());
        shareLayout.setOrientation(LinearLayout.VERTICAL);
        shareLayout.setBackgroundColor(0xff222222);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        // The empty click listener makes the panel clickable, so touches on its background are
        // consumed and do not reach the content below.
        shareLayout.setOnClickListener((v) -> {

        });
        this.slider.setSliderContent(shareLayout, params, 0);
        // 第一行
        LinearLayout firstRow = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ScreenUtils2.scaleSize(100);
        firstRow.setLayoutParams(layoutParams);
        shareLayout.addView(firstRow);
        // Each button gets a fifth of the screen width. For example, on a 1080 px screen each
        // button is 216 px wide, so the five buttons fill the first row.
        int avgWidth = ScreenUtils2.screenWidth / 5;
        this.momentsButton = new IconLabelView(
                getContext(),
                DrawableIds.vlog_ic_save_pic_weixinfriend,
                DrawableIds.vlog_ic_save_pic_weixinfriend,
                ScreenUtils2.scaleSize(20)
        );
        this.momentsButton.setLabel("朋友圈");
        this.addShareButton(firstRow, momentsButton, avgWidth);
        this.weixinButton = new IconLabelView(
                getContext(),
                DrawableIds.vlog_ic_save_pic_weixin,
                DrawableIds.vlog_ic_save_pic_weixin,
                ScreenUtils2.scaleSize(20)
        );
        this.weixinButton.setLabel("微信");
        this.addShareButton(firstRow, weixinButton, avgWidth);
        this.weiboButton = new IconLabelView(
                getContext(),
                DrawableIds.vlog_ic_save_pic_sina,
                DrawableIds.vlog_ic_save_pic_sina,
                ScreenUtils2.scaleSize(20)
        );
        this.weiboButton.setLabel("新浪");
        this.addShareButton(firstRow, weiboButton, avgWidth);
        this.qzoneButton = new IconLabelView(
                getContext(),
                DrawableIds.vlog_ic_save_pic_qqzone,
                DrawableIds.vlog_ic_save_pic_qqzone,
                ScreenUtils2.scaleSize(20)
        );
        this.qzoneButton.setLabel("QQ空间");
        this.addShareButton(firstRow, qzoneButton, avgWidth);
        this.qqButton = new IconLabelView(
                getContext(),
                DrawableIds.vlog_ic_save_pic_qq,
                DrawableIds.vlog_ic_save_pic_qq,
                ScreenUtils2.scaleSize(20)
        );
        this.qqButton.setLabel("QQ好友");
        this.addShareButton(firstRow, qqButton, avgWidth);
        // 第二行
        LinearLayout secondRow = new LinearLayout(getContext());
        LinearLayout.LayoutParams secondRowLayout = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        secondRowLayout.topMargin = ScreenUtils2.scaleSize(51);
        secondRowLayout.bottomMargin = ScreenUtils2.scaleSize(1);
        secondRow.setLayoutParams(secondRowLayout);
        shareLayout.addView(secondRow);
        avgWidth = ScreenUtils2.screenWidth / 5;
        this.twitterButton = new IconLabelView(
                getContext(),
                DrawableIds.vlog_ic_save_pic_twitter,
                DrawableIds.vlog_ic_save_pic_twitter,
                ScreenUtils2.scaleSize(20)
        );
        this.twitterButton.setLabel("Twitter");
        this.addShareButton(secondRow, twitterButton, avgWidth);
        // 关闭按钮
        this.closeButton = new ImageView(getContext());
        this.closeButton.setImageResource(DrawableIds.vlog_ic_share_close);
        this.closeButton.setScaleType(ImageView.ScaleType.CENTER);
        LinearLayout.LayoutParams closeButtonLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils2.scaleSize(117));
        closeButton.setLayoutParams(closeButtonLayout);
        shareLayout.addView(closeButton);
        this.closeButton.setOnTouchListener(this.clickListener);
    }

    /**
     * Gives a share button a fixed width, centres it vertically and adds it to its row. It also
     * registers the shared click listener, which picks the share channel by matching the view.
     */
    protected void addShareButton(LinearLayout parent, View v, int width) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        v.setLayoutParams(params);
        parent.addView(v);
        v.setOnTouchListener(this.clickListener);
    }

    /**
     * Single touch-driven click handler for every button on the page. It dispatches by comparing
     * the clicked view with the stored fields, so a new button must be stored in a field and added
     * to a branch here.
     */
    PointEvaluatorBase clickListener = new PointEvaluatorBase() {
        @Override
        public void onClick(View v) {
            if (v == returnButton) {
                onBackPressed();
            } else if (v == shareButton) {
                VlogStatMgr.getInstance().onClick(getContext(), 68);
                // 截取当前界面并加暗色作为背景
                if (backgroundBitmap == null) {
                    // The screenshot is taken before the panel opens, so it shows the page as it
                    // was. The darkened bitmap is set only if the capture succeeded, and later
                    // opens reuse it.
                    backgroundBitmap = ViewUtils.captureView(ThemeIntroView.this);
                    ImageFilters.drawColorMask(backgroundBitmap, 0x99000000);
                    if (backgroundBitmap != null && backgroundLayer != null) {
                        backgroundLayer.setBackground(new BitmapDrawable(getResources(), backgroundBitmap));
                    }
                }
                // 显示分享
                slider.setIsCanSlide(true);
                // Sliding is enabled before the panel slides open over 300 ms. Close reverses this
                // and disables sliding first.
                slider.slideTo(true, 300);
            } else if (v == closeButton) {
                slider.setIsCanSlide(false);
                slider.slideTo(false, 300);
            } else if (v == momentsButton || v == weixinButton || v == weiboButton
                    || v == qzoneButton || v == qqButton || v == twitterButton) {
                // 分享第一步：检查网络
                if (NetworkUtils.isAnyNetworkConnected(getContext())) {
                    // The share fields stay null without a theme. The empty-image check then
                    // returns silently, so no share happens without both a theme and a share
                    // image.
                    String shareImg = null;
                    String shareInviteUrl = null;
                    String shareTitle = null;
                    String shareContent = null;
                    if (themeInfo != null && themeInfo.m_themeRes != null) {
                        shareImg = themeInfo.m_themeRes.getShareImg();
                        shareInviteUrl = themeInfo.m_themeRes.getShareUrl();
                        shareTitle = themeInfo.m_themeRes.getShareTitle();
                        shareContent = themeInfo.m_themeRes.getShareStr();
                    }
                    if (TextUtils.isEmpty(shareImg)) return;
                    final int width = 230;
                    final int height = width;
                    final String finalShareInviteUrl = shareInviteUrl;
                    final String finalShareTitle = shareTitle;
                    final String finalShareContent = shareContent;
                    RequestOptions options = new RequestOptions()
                            .override(width, height)
                            .skipMemoryCache(true)
                            .priority(Priority.HIGH)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                    // The image is loaded at 230×230 and each button's share starts only after its
                    // bitmap is ready, so a slow download delays the share screen.
                    Glide.with(getContext())
                            .asBitmap()
                            .load(shareImg)
                            .apply(options)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    // The channel number is picked from the clicked button.
                                    // isUnlock stays at its default here, so handleShareResult
                                    // does not unlock the theme for these shares.
                                    ShareInfo shareInfo = new ShareInfo();
                                    if (v == momentsButton) {
                                        shareInfo.channel = 2;
                                    } else if (v == weixinButton) {
                                        shareInfo.channel = 5;
                                    } else if (v == weiboButton) {
                                        shareInfo.channel = 1;
                                    } else if (v == qzoneButton) {
                                        shareInfo.channel = 4;
                                    } else if (v == qqButton) {
                                        shareInfo.channel = 3;
                                    } else if (v == twitterButton) {
                                        shareInfo.channel = 6;
                                    }
                                    // 分享图片
                                    shareInfo.image = resource;
                                    // 分享地址
                                    shareInfo.inviteUrl = finalShareInviteUrl;
                                    // 分享标题
                                    shareInfo.title = finalShareTitle;
                                    // 分享内容
                                    shareInfo.content = finalShareContent;
                                    // 分享到新浪/推特独有：文字
                                    if (v == weiboButton || v == twitterButton) {
                                        // For these two buttons, title, content and link are also
                                        // joined into one text with no separators.
                                        shareInfo.letters = finalShareTitle + finalShareContent + finalShareInviteUrl;
                                    }
                                    shareToApp(shareInfo);
                                }
                            });
                } else {
                    showNetworkError();
                }
            } else if (v == freeUnlockLayout) {
                // 免费解锁
            } else if (v == shareUnlockLayout) {
                // 分享解锁
                if (themeInfo != null) {
                    // A locked theme is unlocked by its lock type: a share for "share_weixin" and
                    // a store rating for "5star". Other types do nothing.
                    if (themeInfo.isLock()) {
                        // 判断解锁方式
                        if ("share_weixin".equals(themeInfo.getLockType())) {
                            shareTheme(themeInfo);
                        } else if ("5star".equals(themeInfo.getLockType())) {
                            openMarketRate(themeInfo);
                        }
                    } else {
                        // A theme that is not downloaded yet is queued and marked Downloading at
                        // once, so the bar changes before the first progress report arrives.
                        if (themeInfo.getState() == Type.State.Need_download || themeInfo.getState() == Type.State.Continue) {
                            downloadThemeResources(themeInfo.m_themeRes);
                            themeInfo.setState(Type.State.Downloading);
                            setBtnState(themeInfo);
                            // 统计
                            VlogStatMgr.getInstance().onClick(getContext(), 66);
                        } else if (themeInfo.getState() == Type.State.Normal) {
                            // 使用主题
                            HashMap<String, Object> resident = new HashMap<>();
                            // Applying a ready theme hands its id, the resource type and the
                            // refresh flag to the caller. The click is counted only when a
                            // callback exists.
                            resident.put("art_id", themeInfo.m_themeRes.getId());
                            resident.put("extra_resource_type", resType);
                            resident.put("refresh_data", refreshData);
                            if (resultCallback != null) {
                                VlogStatMgr.getInstance().onClick(getContext(), 67);
                                resultCallback.onUpdated(resident);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Opens this app's store listing and then, whether or not the store could be opened, records
     * the theme as unlocked, redraws the bar and starts the download. Any error while starting the
     * store only causes a toast.
     */
    private void openMarketRate(ThemeItemInfo themeInfo) {
        if (themeInfo == null || themeInfo.m_themeRes == null) return;
        // 跳转应用市场
        try {
            Uri uri = Uri.parse("market://details?id=" + getContext().getApplicationContext().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch(Throwable e) {
            e.printStackTrace();
            Toast.makeText(getContext().getApplicationContext(), "打开安装应用商店失败", Toast.LENGTH_SHORT).show();
        }
        // 记录解锁并下载主题资源
        ThemeUnlockStorage.unlockTheme(getContext(), themeInfo.m_themeRes.getId());
        // Re-reads the unlock state after it is stored, so that setBtnState draws the unlocked
        // bar.
        themeInfo.updateThemeItemInfoData(getContext());
        setBtnState(themeInfo);
        downloadThemeResources(themeInfo.m_themeRes);
        // 统计
        VlogStatMgr.getInstance().onClick(getContext(), 66);
    }

    /**
     * Runs after a successful unlock share. It records the unlock, refreshes the state and bar,
     * and starts the download, like the store path without opening the store.
     */
    private void applyThemeUnlock(ThemeItemInfo themeInfo) {
        if (themeInfo == null) return;
        // 记录
        ThemeUnlockStorage.unlockTheme(getContext(), themeInfo.m_themeRes.getId());
        themeInfo.updateThemeItemInfoData(getContext());
        setBtnState(themeInfo);
        // 下载主题资源
        downloadThemeResources(themeInfo.m_themeRes);
        // 统计
        VlogStatMgr.getInstance().onClick(getContext(), 66);
    }

    // 分享配置
    private void shareToApp(@NonNull ShareInfo shareInfo) {
        // Builds the share request from the share action in the config and the share info bundle.
        // It starts only when the context is an Activity; otherwise nothing happens. Request code
        // 4097 is the code handleShareResult checks for.
        Intent intent = new Intent();
        intent.setAction(VlogConfigHolder.getActionConfig().getVlogActionShare());
        intent.putExtras(ShareInfo.toBundle(shareInfo));
        intent.putExtra("extra_request_code", 4097);
        Context context = getContext();
        if (context instanceof Activity) {
            Activity activityLet = (Activity) context;
            activityLet.startActivityForResult(intent, 4097);
        }
    }

    // 处理分享回调
    public boolean handleShareResult(int requestCode, int resultCode, Intent intent) {
        // Returns false for any result it does not handle: another request code, a result other
        // than OK, or no data. The host can then pass that result to other handlers.
        if (requestCode != 4097
                || resultCode != Activity.RESULT_OK
                || intent == null) {
            return false;
        }
        ShareInfo shareInfo = ShareInfo.fromBundle(intent.getExtras());
        // A missing result extra defaults to 1, so it is treated as a failure; only 0 counts as
        // success.
        int shareResult = intent.getIntExtra("extra_share_result", 1);
        if (shareResult != 0) {
            Toast.makeText(getContext(), "分享失败", Toast.LENGTH_SHORT).show();
        } else {
            // Only shares marked as unlock shares, the ones started by shareTheme, record the
            // unlock. The other share buttons just show the success toast.
            if (shareInfo != null && shareInfo.isUnlock) {
                // 记录已分享
                applyThemeUnlock(themeInfo);
            }
            Toast.makeText(getContext(), "分享成功", Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /**
     * Returns true only after release. Otherwise the first back press closes an open share panel
     * and returns false. A later press closes the page, with animation when hasEnterAnim is set,
     * hiding the error panel first so it does not cover the animation.
     */
    public boolean onBackPressed() {
        if (released) return true;
        if (this.slider != null) {
            if (this.slider.getSliderStatus()) {
                this.slider.setIsCanSlide(false);
                this.slider.setSliderOpenOrNot(false);
                return false;
            }
        }
        if (this.hasEnterAnim) {
            showLoadError(false);
            animateClose();
        } else {
            onClosed();
        }
        return false;
    }

    /**
     * Renders items with three row types chosen by position. Recycled views are cast to the class
     * of their row type, so getView must keep returning the same class for each type.
     */
    private final class ThemeListAdapter2 extends BaseAdapter {

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            // Positions 0 and 1 map to their own types and every later position maps to type 2.
            // For example, position 5 is type 2, a filter card.
            return position >= 2 ? 2 : position;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each branch checks the index again before binding, because items may be shorter than
            // the position or null after release. An unbound view is then returned as is.
            int viewType = getItemViewType(position);
            if (viewType == 0) {
                ImageView imageView;
                if (convertView == null) {
                    imageView = new ImageView(getContext());
                    imageView.setMinimumHeight(ScreenUtils2.screenWidth);
                    imageView.setMinimumWidth(ScreenUtils2.screenWidth);
                } else {
                    imageView = (ImageView) convertView;
                }
                if (items == null || items.size() <= position) {
                    return imageView;
                }
                BaseRes item = items.get(position);
                bindItemView(imageView, item);
                return imageView;
            } else if (viewType == 1) {
                ThemeHeaderView headerView;
                if (convertView == null) {
                    headerView = new ThemeHeaderView(getContext());
                } else {
                    headerView = (ThemeHeaderView) convertView;
                }
                if (items == null || items.size() <= position) {
                    return headerView;
                }
                BaseRes item = items.get(position);
                bindHeaderView(headerView, (AbsThemeRes) item);
                return headerView;
            } else if (viewType == 2) {
                FilterItemView itemView;
                if (convertView == null) {
                    itemView = new FilterItemView(getContext());
                    itemView.setMinimumHeight(ScreenUtils2.screenWidth);
                } else {
                    itemView = (FilterItemView) convertView;
                }
                if (items == null || items.size() <= position) {
                    return itemView;
                }
                BaseRes item = items.get(position);
                bindItemView(itemView, item);
                return itemView;
            }
            return convertView;
        }

        /**
         * Prefers a string thumbnail on theme and filter resources and falls back to the base
         * url_thumb for other values. The preview row loads into the bare ImageView, and filter
         * cards load into their inner image and also set their label.
         */
        private void bindItemView(View parent, BaseRes item) {
            final Object thumb;
            if (item instanceof AbsThemeRes) {
                if (((AbsThemeRes) item).getThumb() instanceof String) {
                    thumb = ((AbsThemeRes) item).getThumb();
                } else {
                    thumb = item.url_thumb;
                }
            } else if (item instanceof FilterRes) {
                if (((FilterRes) item).getListThumb() instanceof String) {
                    thumb = ((FilterRes) item).getListThumb();
                } else {
                    thumb = item.url_thumb;
                }
            } else {
                thumb = item.url_thumb;
            }
            // Both loads skip the memory cache and use the disk cache, with a cross-fade. Only
            // filter cards use fitCenter.
            if (parent instanceof ImageView) {
                DrawableTransitionOptions transOptions = new DrawableTransitionOptions();
                RequestOptions options = new RequestOptions()
                        .override(ScreenUtils2.screenWidth, ScreenUtils2.screenHeight)
                        .skipMemoryCache(true)
                        .priority(Priority.HIGH)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                Glide.with(parent.getContext())
                        .load(thumb)
                        .transition(transOptions.crossFade())
                        .apply(options)
                        .into((ImageView) parent);
            } else if (parent instanceof FilterItemView) {
                DrawableTransitionOptions transOptions = new DrawableTransitionOptions();
                RequestOptions options = new RequestOptions()
                        .fitCenter()
                        .override(ScreenUtils2.screenWidth, ScreenUtils2.screenHeight)
                        .skipMemoryCache(true)
                        .priority(Priority.HIGH)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                RequestBuilder<Drawable> builder = Glide.with(parent.getContext())
                        .load(thumb)
                        .transition(transOptions.crossFade()).apply(options);
                builder.into(((FilterItemView) parent).image);
                if (item instanceof FilterRes) {
                    // 滤镜标签
                    if (themeInfo != null && themeInfo.m_themeRes != null) {
                        int pureColor = ResUtils.parseColor(themeInfo.m_themeRes.getTagColor());
                        // The label background uses the theme's tag colour at alpha 230. The
                        // filter name is set even without a theme, in which case the label keeps
                        // its current background.
                        int tagColor = Color.argb(230, Color.red(pureColor), Color.green(pureColor), Color.blue(pureColor));
                        ((FilterItemView) parent).label.setBackgroundColor(tagColor);
                    }
                    ((FilterItemView) parent).label.setText(((FilterRes) item).m_name);
                }
            }
        }

        private void bindHeaderView(ThemeHeaderView parent, AbsThemeRes themeRes) {
            if (parent == null || themeRes == null) return;
            // Turns each escaped break marker in the description into a newline. An empty
            // description gives null, which the TextView shows as empty text.
            String desc = !TextUtils.isEmpty(themeRes.getDesc())
                    ? themeRes.getDesc().replaceAll("&lt;br rel=auto&gt;", "\n") : null;
            parent.image.setVisibility(GONE);
            parent.title.setText(themeRes.m_name);
            parent.subtitle.setVisibility(GONE);
            parent.description.setText(desc);
        }
    }

    /**
     * Filter card: a square, full-width image with the filter name as a label in its top end
     * corner, inset 30 scaled units from both edges.
     */
    class FilterItemView extends FrameLayout {
        private ImageView image;
        private TextView label;

        public FilterItemView(Context context) {
            super(context);
            this.image = new ImageView(context);
            this.image.setLayoutParams(new FrameLayout.LayoutParams(ScreenUtils2.screenWidth, ScreenUtils2.screenWidth));
            this.addView(this.image);
            this.label = new TextView(getContext());
            this.label.setPadding(ScreenUtils2.scaleSize(30), 0, ScreenUtils2.scaleSize(30), 0);
            this.label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            this.label.setTextColor(Color.WHITE);
            this.label.setGravity(Gravity.CENTER);
            FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    ScreenUtils2.scaleSize(90)
            );
            labelParams.gravity = Gravity.TOP | Gravity.END;
            labelParams.topMargin = labelParams.rightMargin = ScreenUtils2.scaleSize(30);
            this.label.setLayoutParams(labelParams);
            this.addView(this.label);
        }
    }

    /**
     * Header row with a centred icon, title, subtitle and description. The binding hides the icon
     * and subtitle, so only the title and description show.
     */
    class ThemeHeaderView extends LinearLayout {
        public ImageView image;
        public TextView title;
        public TextView subtitle;
        public TextView description;

        public ThemeHeaderView(Context context) {
            super(context);
            this.setOrientation(LinearLayout.VERTICAL);
            this.setPadding(0, ScreenUtils2.scaleSize(150), 0, ScreenUtils2.scaleSize(120));
            this.image = new ImageView(context);
            this.image.setScaleType(ImageView.ScaleType.CENTER);
            // The icon uses the square size set in the page's constructor, so this view has to be
            // created after that constructor has run.
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
            imageParams.gravity = Gravity.CENTER_HORIZONTAL;
            imageParams.bottomMargin = ScreenUtils2.scaleSize(30);
            this.image.setLayoutParams(imageParams);
            this.addView(this.image);
            this.title = new TextView(context);
            this.title.setTextColor(Color.WHITE);
            this.title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            );
            titleParams.gravity = Gravity.CENTER_HORIZONTAL;
            titleParams.bottomMargin = ScreenUtils2.scaleSize(70);
            this.title.setLayoutParams(titleParams);
            this.addView(this.title);
            this.subtitle = new TextView(context);
            this.subtitle.setTextColor(0xff666666);
            this.subtitle.setPadding(ScreenUtils2.scaleSize(120), 0, ScreenUtils2.scaleSize(120), 0);
            this.subtitle.setGravity(Gravity.CENTER);
            this.subtitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
            );
            subtitleParams.gravity = Gravity.CENTER_HORIZONTAL;
            subtitleParams.bottomMargin = ScreenUtils2.scaleSize(50);
            this.subtitle.setLayoutParams(subtitleParams);
            this.addView(this.subtitle);
            this.description = new TextView(context);
            this.description.setPadding(ScreenUtils2.scaleSize(50), 0, ScreenUtils2.scaleSize(50), 0);
            this.description.setTextColor(0xffcbcbcb);
            this.description.setLineSpacing(1.0f, 1.3f);
            this.description.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            LinearLayout.LayoutParams desParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
            );
            this.description.setLayoutParams(desParams);
            this.addView(this.description);
        }
    }
}
