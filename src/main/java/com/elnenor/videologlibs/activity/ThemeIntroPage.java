/*
 * Shows a full-screen detail page for one theme: a square cover image, a detail block and one
 * square cell per filter in the theme, with a bottom bar that unlocks, downloads or applies the
 * theme and a slide-up share panel. setData takes the host's map and fills itemInfo, artId,
 * searchKey and the transition geometry. It may then play the enter animation before it requests
 * details. dataCallback merges the reply into itemInfo.m_themeRes, rebuilds items for
 * ThemeListAdapter and may start a download. downloadListener and the click handler both change
 * itemInfo's state and then call setBtnState to redraw the bar, while refreshData reaches the host
 * through onUseTheme and onClose.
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

import cn.garmevio.framework.EventCenter;
import cn.garmevio.resource.AbsDownloadMgr;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.Resource;
import cn.garmevio.tianutils.ScreenUtils;

import com.elnenor.image.ImageEffect;
import com.elnenor.videologlibs.config.AppConfig;
import com.elnenor.videologlibs.config.IResourceConfig;
import com.elnenor.videologlibs.config.UnlockConfig;
import com.elnenor.videologlibs.config.VlogStatMgr;
import com.elnenor.videologlibs.framework.ShareInfo;
import com.elnenor.videologlibs.resource.AbsThemeRes;
import com.elnenor.videologlibs.resource.FilterRes;
import com.elnenor.videologlibs.resource.ResType;
import com.elnenor.videologlibs.resource.ResourceDownloader;
import com.elnenor.videologlibs.resource.ThemeFilterRes;
import com.elnenor.videologlibs.resource.ThemeResMgr;
import com.elnenor.videologlibs.resource.Type;
import com.elnenor.videologlibs.resource.bean.ListBean;
import com.elnenor.videologlibs.resource.bean.ResourceResponse;
import com.elnenor.videologlibs.resource.bean.ThemeBeanNetwork;
import com.elnenor.videologlibs.resource.request.RequestCallback;
import com.elnenor.videologlibs.resource.request.ThemeRequest;
import com.elnenor.videologlibs.utils.AnimUtils;
import com.elnenor.videologlibs.utils.ColorHelper;
import com.elnenor.videologlibs.utils.ConvertUtils;
import com.elnenor.videologlibs.utils.DensityUtils;
import com.elnenor.videologlibs.utils.NetworkUtils;
import com.elnenor.videologlibs.utils.PointEvaluator;
import com.elnenor.videologlibs.utils.TouchClickListener;
import com.elnenor.videologlibs.widget.MyButtons;
import com.elnenor.videologlibs.widget.SliderView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import vlog.res.ids.DrawableIds;
import vlog.res.ids.StringRes2;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;

/**
 * 主题介绍页
 */

public class ThemeIntroPage extends FrameLayout {
  /**
   * Set by setData. Only ResType.V_Filter leads to a detail request, a retry request or a
   * ThemeResMgr update after download.
   */
  private ResType resType;
  /**
   * Supplies the detail API to ThemeRequest. It stays null until setData receives one and is
   * nulled again in release; while it is null no request is sent.
   */
  @Nullable
  private IResourceConfig resourceConfig;
  /**
   * Size in pixels of the thumbnail tapped on the previous page. viewW falls back to the screen
   * width when setData gets no viewW, and viewH stays 0 if it is absent. Both give the start size
   * of the enter animation and the end size of the exit animation.
   */
  private int viewW, viewH; // 上个页面点击图片的宽高
  /**
   * Read in setData. centerY goes straight into the transition image's top margin, while centerX
   * is first shifted by half the width gap between screen and thumbnail.
   */
  private int centerX, centerY; // 从上个页面点击图片区域的中心点
  //主题转场动画视图
  private ImageView transitionImage;
  /**
   * Topmost child of the content layout. It takes the darkened snapshot as its background, and its
   * alpha follows the share panel's slide fraction.
   */
  private FrameLayout overlayLayout;
  /**
   * Snapshot of this page with a translucent black mask drawn on it. It is built on the first
   * share-button tap, reused after that, and recycled in release.
   */
  private Bitmap blurredBackground;
  /**
   * Built by showErrorView the first time a load fails; after that it is only shown or hidden.
   */
  private LinearLayout errorLayout;
  /**
   * Holds both the page content and the share panel. Its open status decides what back presses and
   * left-edge swipes do.
   */
  private SliderView slider;

  //data relative
  private ThemeIntroPageListener pageListener;
  /**
   * Theme being shown, passed in as extra_data. The detail reply replaces or updates its
   * m_themeRes, and its lock flag and state drive the bottom bar.
   */
  private ThemeItemInfo itemInfo;                    // 专题的信息
  /**
   * Adapter rows: position 0 is the theme for the cover image, position 1 is the same theme for
   * the detail block, and later positions hold its filter resources. It is null after release.
   */
  private ArrayList<BaseRes> items;               //包含banner说明图及其他资源

  private ListView listView;
  /**
   * Created in setData or in the first successful reply, whichever comes first, and dropped in
   * release.
   */
  private ThemeListAdapter adapter;

  //top buttons
  private ImageView backButton;                  //返回按钮
  /**
   * Starts hidden. setBtnState shows it in most states but hides it for the share-to-unlock case,
   * and showErrorView hides it as well.
   */
  private ImageView shareButton;                 //分享主题按钮

  //bottom bar buttons
  protected ProgressBar progressBar;             //整个底部的进度条
  protected LinearLayout bottomLayout;           //底部按钮栏
  /**
   * Main action button. Tapping it unlocks, downloads or uses the theme depending on itemInfo, and
   * setBtnState widens it to the full bar.
   */
  protected LinearLayout shareLayout;            //分享或下载按钮容器
  /**
   * Starts hidden and nothing here makes it visible; its tap branch in clickListener is empty.
   */
  protected LinearLayout freeLayout;              //限免
  /**
   * Set to fixed text when created; nothing here updates it.
   */
  private TextView remainingText;               //剩余多少天
  protected View divider;                       //分割线
  protected ImageView actionIcon;                //分享或下载图标
  protected TextView actionText;                 //分享描述

  //share buttons
  protected ImageView closeButton;
  /**
   * A tap on any of these six buttons loads the share image and passes it to shareToApp with a
   * type number chosen per button.
   */
  protected MyButtons friendCircleButton;
  protected MyButtons weixinButton;
  protected MyButtons weiboButton;
  protected MyButtons qqZoneButton;
  protected MyButtons qqButton;
  protected MyButtons twitterButton;

  /**
   * Spinner created on the first showLoading call and pinned near the bottom of the page.
   */
  private RelativeLayout loadingLayout;

  /**
   * Set by release; from then on onBackPressed returns true at once.
   */
  protected boolean released = false;
  //fields
  private int searchKey;
  /**
   * Theme id sent in the detail request. Retry is refused while it or searchKey is 0.
   */
  private int artId;                         // 主题ID
  /**
   * Set when a download finishes or fails, or when the reply finds the theme already usable. It is
   * passed to the host in the onUseTheme and onClose maps.
   */
  private boolean refreshData = false;
  /**
   * Whether the host asked for the fly-in transition; when set, back plays the exit animation
   * instead of closing at once. A right swipe from the left edge clears it.
   */
  private boolean hasAnim = false;
  /**
   * Guard against overlapping transitions. Both animations set it false when they start, and only
   * the enter animation's end sets it back to true.
   */
  private boolean animReady = true;
  /**
   * Square size of the detail block image, scaled from 120 design units.
   */
  private int itemWidth; //配图等图的宽
  private int itemHeight; //配图等图的高

  /**
   * Only builds the views; nothing is loaded or shown until setData runs.
   */
  public ThemeIntroPage(Context context, ThemeIntroPageListener listener) {
    super(context);
    pageListener = listener;

    ScreenUtils.scale(686);
    itemWidth = ScreenUtils.scale(120); //px
    itemHeight = itemWidth;

    items = new ArrayList<BaseRes>();
    // Opaque black while open. The exit animation makes it transparent so the previous page shows
    // behind the shrinking image, and release restores black.
    this.setBackgroundColor(0xFF000000);

    initViews();
  }

  /**
   * The spinner is shown only when a request is sent (filter type with a config).
   */
  private void loadThemeData() {
    if (resType == ResType.V_Filter && resourceConfig != null) {
      // The Pair carries artId first and searchKey second; the reply arrives in dataCallback.
      ThemeRequest.requestThemeDetail(getContext(), resourceConfig, resourceConfig.getThemeDetailApi(), new Pair<>(artId, searchKey), dataCallback);
      showLoading(true);
    }
  }

  /**
   * Redraws the bottom bar from item's lock flag, unlock way and state. A locked item gets an
   * unlock prompt. An unlocked item gets an action that matches its state: Need_download and
   * Continue offer a download, Downloading shows the progress fill with no icon, and Normal offers
   * use. A locked item with any other unlock way only has the bar made visible, and null input
   * leaves the bar untouched.
   */
  private void setBtnState(ThemeItemInfo item) {
    if (item == null) return;
    shareLayout.setVisibility(View.VISIBLE);
    progressBar.setVisibility(View.VISIBLE);
    if (item.isLocked()) {
      if (item.getUnlockWay().equals("share_weixin")) {
        //需要分享到微信朋友圈
        shareLayout.getLayoutParams().width = DensityUtils.scaleWidth(1080);
        shareLayout.invalidate();
        freeLayout.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        // A full fill makes the bar look like a solid button when nothing is downloading.
        progressBar.setProgress(100);
        shareButton.setVisibility(View.GONE);
        actionIcon.setVisibility(VISIBLE);
        actionIcon.setImageResource(DrawableIds.master_share_friend);
        actionText.setText("分享到朋友圈，即可下载体验该主题");
      } else if (item.getUnlockWay().equals("5star")) {
        shareLayout.getLayoutParams().width = DensityUtils.scaleWidth(1080);
        shareLayout.invalidate();
        //需要五星好评
        freeLayout.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        progressBar.setProgress(100);
        shareButton.setVisibility(View.VISIBLE);
        actionIcon.setVisibility(VISIBLE);
        actionIcon.setImageResource(DrawableIds.ic_perfect);
        actionText.setText("应用商店五星好评，即可下载体验该主题");
      }
    } else {
      shareLayout.getLayoutParams().width = DensityUtils.scaleWidth(1080);
      shareLayout.invalidate();
      //非上述两种情况的其他逻辑
      freeLayout.setVisibility(View.GONE);
      divider.setVisibility(View.GONE);
      shareButton.setVisibility(View.VISIBLE);
      Type.State resState = item.getState();
      if (resState == Type.State.Need_download) {
        progressBar.setProgress(100);
        actionIcon.setVisibility(VISIBLE);
        actionIcon.setImageResource(DrawableIds.mgr_download_icon);
        actionText.setText("立即下载");
      } else if (resState == Type.State.Downloading) {
        // The fill shows the last percentage that onGroupProgress stored in m_progress.
        progressBar.setProgress(itemInfo.m_progress);
        actionIcon.setVisibility(GONE);
        actionText.setText("下载中...");
      } else if (resState == Type.State.Continue) {
        progressBar.setProgress(100);
        actionIcon.setVisibility(VISIBLE);
        actionIcon.setImageResource(DrawableIds.mgr_download_icon);
        actionText.setText("立即下载");
      } else if (resState == Type.State.Normal) {
        progressBar.setProgress(100);
        actionIcon.setVisibility(GONE);
        actionText.setText("立即使用");
      }
    }
  }

  /**
   * Queues the runnable on this view's message queue, so it runs on the UI thread after delay
   * milliseconds.
   */
  private void postDelayedTask(@NonNull Runnable runnable, long delay) {
    this.postDelayed(runnable, delay);
  }

  /**
   * Recomputes itemInfo's state from its theme resource and redraws the bar. reapplyListener calls
   * it on any event it receives.
   */
  private void reapplyTheme() {
    if (itemInfo != null && itemInfo.m_themeRes != null) {
      itemInfo.refreshState(getContext(), itemInfo.m_themeRes, itemInfo.m_type);
      setBtnState(itemInfo);
    }
  }

  /**
   * Hands every resource in the theme's list to ResourceDownloader as one group, so progress and
   * results come back through downloadListener's group callbacks. A null theme does nothing, and a
   * null list is passed on as an empty array.
   */
  private void downloadThemeResources(AbsThemeRes themeRes) {
    if (themeRes == null) return;
    //---------获取滤镜资源文件---------
    ArrayList<BaseRes> list_all = new ArrayList<>();
    ArrayList list_filter = themeRes.getResList();
    if (list_filter != null) list_all.addAll(list_filter);

    BaseRes[] array = list_all.toArray(new BaseRes[0]);
    ResourceDownloader.getInstance().download(array, false, downloadListener);
  }

  /**
   * Only the group callbacks act. They move itemInfo between Downloading, Normal and Need_download
   * and then redraw the bar; the callbacks for single resources are empty.
   */
  private AbsDownloadMgr.Callback downloadListener = new AbsDownloadMgr.Callback() {
    @Override
    public void onFailed(int id, Resource res) {
    }

    @Override
    public void onComplete(int id, Resource res) {
    }

    @Override
    public void onProgress(int id, Resource res, int resType) {

    }

    @Override
    public void onGroupFailed(int id, Resource[] resArr) {
      //主题下载失败
      refreshData = true;
      // Going back to Need_download lets the next tap on the action button start the download
      // again.
      if (itemInfo != null) itemInfo.setState(Type.State.Need_download);
      setBtnState(itemInfo);
      // The toast appears only when the device is offline; other failures just reset the button.
      if (!NetworkUtils.isConnected(getContext()))
        Toast.makeText(getContext().getApplicationContext(), StringRes2.download_failed_net_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onGroupComplete(int id, Resource[] resArr) {
      //主题下载成功
      refreshData = true;
      if (itemInfo != null) {
        itemInfo.setState(Type.State.Normal);
        // Collects the ids of the FilterRes entries in the finished group so the theme's id list
        // matches what was downloaded; other resource types are skipped. For example, filters with
        // ids 11, 12 and 13 give the list [11, 12, 13].
        ArrayList<Integer> list_resIds = new ArrayList<>();
        if (resArr != null) {
          for (Resource res : resArr) {
            if (res instanceof FilterRes) list_resIds.add(((FilterRes) res).getId());
          }
        }

        // Only filter themes are written back to ThemeResMgr; the cast to ThemeFilterRes holds for
        // that type.
        if (itemInfo.m_type == ResType.V_Filter) {
          itemInfo.m_themeRes.setResIds(ConvertUtils.toIdArray(list_resIds));
          ThemeResMgr.getInstance().update((ThemeFilterRes) itemInfo.m_themeRes);
        }
      }
      setBtnState(itemInfo);
    }

    @Override
    public void onGroupProgress(int id, Resource[] res, int progress) {
      //进度
      if (itemInfo != null) {
        // Setting Downloading together with the percentage makes setBtnState take its Downloading
        // branch and draw the fill.
        itemInfo.setState(Type.State.Downloading);
        itemInfo.m_progress = progress;
      }
      setBtnState(itemInfo);
    }
  };

  /**
   * Handles the theme detail reply. Success merges the data into itemInfo, saves it, rebuilds the
   * rows and may start a download. onFailure and onError hide the spinner and show a toast, and
   * onLoadFailed shows the retry view.
   */
  private RequestCallback<ResourceResponse<ListBean<ThemeBeanNetwork>>> dataCallback = new RequestCallback<ResourceResponse<ListBean<ThemeBeanNetwork>>>() {
    @Override
    public void onSuccess(ResourceResponse<ListBean<ThemeBeanNetwork>> data) {
      showErrorView(false);
      showLoading(false);

      // An empty reply only hides the spinner and the error view; the page keeps what setData put
      // in the list.
      if (data == null || data.getData() == null || data.getData().getList() == null) return;
      ArrayList res = ThemeRequest.parseThemes(data.getData(), 4);

      // Only the first parsed theme is used; an empty parse result leaves everything unchanged.
      ThemeFilterRes filterThemeRes = null;
      if (res.size() > 0) {
        filterThemeRes = ((ThemeFilterRes) res.get(0));
      }

      // Without itemInfo the reply is dropped. A page opened with only art_id therefore gets no
      // rows.
      if (filterThemeRes != null && itemInfo != null) {
        // The first reply adopts the parsed object. Later replies copy the fields into the
        // existing object, so the instance the host passed in stays the one shown.
        if (itemInfo.m_themeRes == null)
          itemInfo.m_themeRes = filterThemeRes;
        else {
          itemInfo.m_themeRes.setCoverUrl(filterThemeRes.getCoverUrl());
          itemInfo.m_themeRes.setBannerUrl(filterThemeRes.getBannerUrl());
          itemInfo.m_themeRes.setIntro(filterThemeRes.getIntro());
          itemInfo.m_themeRes.setUnlockType(filterThemeRes.getUnlockType());
          itemInfo.m_themeRes.setUnlockValue(filterThemeRes.getUnlockValue());
          itemInfo.m_themeRes.setLabel(filterThemeRes.getLabel());
          itemInfo.m_themeRes.setVersion(filterThemeRes.getVersion());
          itemInfo.m_themeRes.setResIds(filterThemeRes.getResIds());
          itemInfo.m_themeRes.setResList(filterThemeRes.getResList());
        }
        ThemeResMgr.getInstance().save(getContext(), (ThemeFilterRes) itemInfo.m_themeRes);

        // The state returned here decides below whether to download, sync or wait for a tap.
        Type.State res_state = itemInfo.refreshState(getContext(), itemInfo.m_themeRes, itemInfo.m_type);

        // A fresh list each time: row 0 is the cover, row 1 is the detail block (the same object
        // twice), and the filters follow. The adapter maps these positions to its three view
        // types.
        items = new ArrayList<>();
        items.add(itemInfo.m_themeRes);
        //主题详情
        items.add(itemInfo.m_themeRes);
        //主题内的配图
        ArrayList thumbImages = itemInfo.m_themeRes.getResList();
        if (thumbImages != null && thumbImages.size() > 0)
          items.addAll(thumbImages);

        //update list
        if (adapter == null) {
          adapter = new ThemeListAdapter();
          listView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();

        //下载主题内的资源
        if (res_state == Type.State.Downloading) downloadThemeResources(itemInfo.m_themeRes);
        else if (res_state == Type.State.Normal) {
          ThemeResMgr.getInstance().syncState((ThemeFilterRes) itemInfo.m_themeRes, true);
          refreshData = true;
        }
        setBtnState(itemInfo);
      }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
      showLoading(false);
      Toast.makeText(getContext().getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(int code, String errorMsg) {
      showLoading(false);
      Toast.makeText(getContext().getApplicationContext(), "请求出错", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onLoadFailed() {
      // Waits 600 ms before it shows the retry view and hides the spinner.
      postDelayedTask(new Runnable() {
        @Override
        public void run() {
          // A theme that is already usable still gets its bar drawn, so the use action stays
          // available next to the error view.
          if (itemInfo != null && itemInfo.getState() == Type.State.Normal) {
            setBtnState(itemInfo);
          }
          showErrorView(true);
          showLoading(false);
        }
      }, 600);
    }

    @Override
    public void onStart() {
    }
  };

  /**
   * Builds the spinner on first use and adds it as the top child of this page; after that it only
   * toggles visibility and rotation. The 448 bottom margin is in raw pixels, not scaled.
   */
  private void showLoading(boolean show) {
    if (loadingLayout == null) {
      loadingLayout = new RelativeLayout(getContext());
      FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
      lp.setMargins(0, 0, 0, 448);
      loadingLayout.setLayoutParams(lp);
      loadingLayout.setBackgroundResource(DrawableIds.ic_loadingfoot);
      addView(loadingLayout);
    }
    if (loadingLayout != null) {
      if (show) {
        loadingLayout.setVisibility(VISIBLE);
        // Rotation with a 1000 ms cycle while visible.
        AnimUtils.startRotate(loadingLayout, 1000);
      } else {
        // The animation is cleared before hiding so the rotation stops.
        loadingLayout.clearAnimation();
        loadingLayout.setVisibility(GONE);
      }
    }
  }

  /**
   * One touch-click handler shared by every tappable view. It branches on which view was hit, and
   * because the share callbacks compare v again, the tapped view must stay the same object.
   */
  TouchClickListener clickListener = new TouchClickListener() {
    @Override
    public void onTouchClick(View v) {
      if (v == backButton)
        onBackPressed();
      else if (v == shareButton) {
        VlogStatMgr.getInstance().onClick(getContext(), 68);
        // The snapshot is taken only on the first open. Later opens reuse it, showing the page as
        // it looked then.
        if (blurredBackground == null) {
          Bitmap bitmap = ColorHelper.captureView(ThemeIntroPage.this);
          ImageEffect.drawMask(bitmap, 0x99000000);
          blurredBackground = bitmap;
          if (blurredBackground != null && overlayLayout != null)
            overlayLayout.setBackground(new BitmapDrawable(getResources(), blurredBackground));
        }

        // Sliding is enabled first, then the panel opens over 300 ms; the slider listener then
        // fades the overlay in.
        slider.setIsCanSlide(true);
        slider.setSliderOpenOrNot(true, 300);
      } else if (v == closeButton) {
        slider.setIsCanSlide(false);
        slider.setSliderOpenOrNot(false, 300);
      } else if (v == friendCircleButton || v == weixinButton || v == weiboButton || v == qqZoneButton || v == qqButton || v == twitterButton) {
        // Offline taps show a toast instead of loading anything.
        if (NetworkUtils.isConnected(getContext())) {
          String sImageUrl = null, strTitle = null, strDesc = null, strUrl = null;
          if (itemInfo != null && itemInfo.m_themeRes != null) {
            sImageUrl = itemInfo.m_themeRes.getShareImage();
            strTitle = itemInfo.m_themeRes.getShareTitle();
            strDesc = itemInfo.m_themeRes.getShareDesc();
            strUrl = itemInfo.m_themeRes.getShareLink();
          }
          // Without a share image there is no bitmap to load, so the tap is ignored.
          if (TextUtils.isEmpty(sImageUrl)) return;

          // A 230 by 230 thumbnail at high priority that skips the memory cache; only transformed
          // results go to the disk cache.
          RequestOptions options = new RequestOptions()
              .override(230, 230)
              .skipMemoryCache(true)
              .priority(Priority.HIGH)
              .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

          // Effectively final copies let the anonymous Glide target read the strings.
          final String finalStrTitle = strTitle;
          final String finalStrDesc = strDesc;
          final String finalStrUrl = strUrl;
          Glide.with(getContext())
              .asBitmap()
              .load(sImageUrl)
              .apply(options)
              .into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                  ShareInfo info = new ShareInfo();
                  // Maps the tapped button to ShareInfo.type. v is captured from onTouchClick, so
                  // the mapping uses the button that started the load even though the bitmap
                  // arrives later.
                  if (v == friendCircleButton) info.type = 2;
                  else if (v == weixinButton) info.type = 5;
                  else if (v == weiboButton) info.type = 1;
                  else if (v == qqZoneButton) info.type = 4;
                  else if (v == qqButton) info.type = 3;
                  else if (v == twitterButton) info.type = 6;
                  info.thumb = bitmap;
                  info.title = finalStrTitle;
                  info.desc = finalStrDesc;
                  info.url = finalStrUrl;
                  // For these two buttons a single content string is also built: description, then
                  // link, then title, joined with no separator.
                  if (v == weiboButton || v == twitterButton)
                    info.content = finalStrDesc + finalStrUrl + finalStrTitle;
                  shareToApp(info);
                }
              });
        } else {
          showNetworkError();
        }
      } else if (v == freeLayout) {
      } else if (v == shareLayout) {
        // Locked themes take their unlock path. Unlocked themes download or are used depending on
        // state, and a tap while Downloading does nothing.
        if (itemInfo != null) {
          if (itemInfo.isLocked()) {
            // Comparing from the literal side keeps this check working when the unlock way is
            // null.
            if ("share_weixin".equals(itemInfo.getUnlockWay()))
              shareThemeImage(itemInfo);
            else if ("5star".equals(itemInfo.getUnlockWay()))
              openMarket(itemInfo);
          } else {
            Type.State state = itemInfo.getState();

            // The state switches to Downloading at once, so the bar changes before the first
            // progress callback and a second tap falls through.
            if (state == Type.State.Need_download || state == Type.State.Continue) {
              downloadThemeResources(itemInfo.m_themeRes);
              itemInfo.setState(Type.State.Downloading);
              setBtnState(itemInfo);
              VlogStatMgr.getInstance().onClick(getContext(), 66);
            } else if (state == Type.State.Normal) {
              // Tells the host which theme to apply, its resource type and whether data changed on
              // this page.
              HashMap<String, Object> map = new HashMap<>();
              map.put("art_id", itemInfo.m_themeRes.getId());
              map.put("extra_resource_type", resType);
              map.put("refresh_data", refreshData);
              // Without a listener, for example after release, nothing is sent and no stat is
              // counted.
              if (pageListener != null) {
                VlogStatMgr.getInstance().onClick(getContext(), 67);
                pageListener.onUseTheme(map);
              }
            }
          }
        }
      }
    }
  };

  //打开应用市场
  private void openMarket(ThemeItemInfo item) {
    // Opens this app's store page and then unlocks the theme, even when the store could not be
    // opened. After the unlock it runs the same persist, unlock, redraw and download steps as
    // unlockTheme.
    if (item == null || item.m_themeRes == null) return;

    try {
      // Uses the market scheme with this app's package name.
      Uri uri = Uri.parse("market://details?id=" + getContext().getApplicationContext().getPackageName());
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      // The flag lets startActivity work when the context is not an Activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      getContext().startActivity(intent);
    } catch (Throwable e) {
      e.printStackTrace();
      Toast.makeText(getContext().getApplicationContext(), "打开安装应用商店失败", Toast.LENGTH_SHORT).show();
    }

    // The unlock is saved to UnlockConfig first, then applied in memory and drawn, and then the
    // download starts.
    UnlockConfig.saveUnlocked(getContext(), item.m_themeRes.getId());
    item.unlock(getContext());
    setBtnState(item);
    downloadThemeResources(item.m_themeRes);
    VlogStatMgr.getInstance().onClick(getContext(), 66);
  }

  /**
   * Called after a successful unlock share. It persists the unlock, unlocks in memory, redraws the
   * bar and starts the download, so item must carry a theme resource.
   */
  private void unlockTheme(ThemeItemInfo item) {
    if (item == null) return;
    UnlockConfig.saveUnlocked(getContext(), item.m_themeRes.getId());
    item.unlock(getContext());
    setBtnState(item);
    downloadThemeResources(item.m_themeRes);
    VlogStatMgr.getInstance().onClick(getContext(), 66);
  }

  /**
   * Shares to type 2 with unlockAfterShare set. That flag is what makes onActivityResult_2 unlock
   * the theme after a successful share.
   */
  private void shareThemeImage(ThemeItemInfo item) {
    if (item == null || item.m_themeRes == null) return;

    if (NetworkUtils.isConnected(getContext())) {
      String sImageUrl = item.m_themeRes.getShareImage();
      String strTitle = item.m_themeRes.getShareTitle();
      String strDesc = item.m_themeRes.getShareDesc();
      String strUrl = item.m_themeRes.getShareLink();
      // Without a share image nothing happens and the theme stays locked.
      if (TextUtils.isEmpty(sImageUrl)) return;

      RequestOptions options = new RequestOptions()
          .override(230, 230)
          .skipMemoryCache(true)
          .priority(Priority.HIGH)
          .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

      // The size is set twice, once directly and once through options; both ask for the same 230
      // by 230.
      Glide.with(getContext())
          .asBitmap()
          .load(sImageUrl)
          .override(230, 230)
          .apply(options)
          .into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
              if (bitmap != null) {
                ShareInfo info = new ShareInfo();
                info.type = 2;
                info.thumb = bitmap;
                info.title = strTitle;
                info.desc = strDesc;
                info.url = strUrl;
                info.unlockAfterShare = true;
                shareToApp(info);
              }
            }
          });
    } else {
      showNetworkError();
    }
  }

  /**
   * Request code 4097 must match the one checked in onActivityResult_2. Without an Activity context
   * nothing is started and the share is dropped silently.
   */
  private void shareToApp(@NonNull ShareInfo info) {
    Intent intent = new Intent();
    intent.setAction(AppConfig.getInstance().getShareAction());
    intent.putExtras(ShareInfo.toBundle(info));
    // The request code is also sent as an extra, so the handling activity can see it.
    intent.putExtra("extra_request_code", 4097);
    Context context = getContext();
    if (context instanceof Activity) {
      ((Activity) context).startActivityForResult(intent, 4097);
    }
  }

  /**
   * 初始化内容视图
   */
  private void initContentViews() {
    // 内容视图
    FrameLayout contentLayout = new FrameLayout(getContext());
    // The content layout fills the slider and is registered as the view the slider moves.
    RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(-1, -1);
    slider.addView(contentLayout, flp);
    slider.setSliderView(contentLayout);

    //Theme Cells
    listView = new ListView(getContext());
    listView.setBackgroundColor(0xFF000000);
    listView.setDividerHeight(0);
    listView.setVerticalScrollBarEnabled(false);
    listView.setCacheColorHint(0);
    // Bottom padding equal to the bar height lets the last row scroll clear of the bottom bar.
    listView.setPadding(0, 0, 0, ScreenUtils.scale(150));
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
    listView.setLayoutParams(lp);
    contentLayout.addView(listView);

    //Top bar buttons
    //Back Button
    backButton = new ImageView(getContext());
    backButton.setImageResource(DrawableIds.ic_return);
    backButton.setOnTouchListener(this.clickListener);
    FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(-2, -2);
    fp.gravity = Gravity.TOP | Gravity.LEFT;
    // In immersive mode the status bar height is added so the button sits below the status bar.
    if (ScreenUtils.immersive)
      fp.setMargins(0, ScreenUtils.statusBarHeight + DensityUtils.scaleHeight(38), 0, 0);
    else
      fp.setMargins(0, DensityUtils.scaleHeight(38), 0, 0);
    fp.leftMargin = DensityUtils.scaleWidth(30);
    backButton.setLayoutParams(fp);
    contentLayout.addView(backButton);

    //ShareTheme Button
    shareButton = new ImageView(getContext());
    shareButton.setVisibility(GONE);
    shareButton.setImageResource(DrawableIds.ic_content_share);
    shareButton.setOnTouchListener(clickListener);
    fp = new FrameLayout.LayoutParams(-2, -2);
    fp.gravity = Gravity.TOP | Gravity.RIGHT;
    if (ScreenUtils.immersive)
      fp.setMargins(0, ScreenUtils.statusBarHeight + DensityUtils.scaleHeight(38), 0, 0);
    else
      fp.setMargins(0, DensityUtils.scaleHeight(38), 0, 0);
    fp.rightMargin = DensityUtils.scaleWidth(30);
    shareButton.setLayoutParams(fp);
    contentLayout.addView(shareButton);

    //Bottom Bar
    //Progress bar
    progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
    // The layered drawable paints the bar; a full fill shows as a solid background behind the
    // bottom buttons.
    progressBar.setProgressDrawable(getContext().getResources().getDrawable(DrawableIds.layer_list_themeintro_progress));
    progressBar.setProgress(100);
    progressBar.setMax(100);
    // Same height and gravity as bottomLayout, so the bar lies exactly behind the buttons added
    // next.
    fp = new FrameLayout.LayoutParams(-1, ScreenUtils.scale(150));
    fp.gravity = Gravity.BOTTOM;
    progressBar.setLayoutParams(fp);
    progressBar.setVisibility(GONE);
    contentLayout.addView(progressBar);

    //Div Bottom Bar
    bottomLayout = new LinearLayout(getContext());
    bottomLayout.setOrientation(LinearLayout.HORIZONTAL);

    // Added after progressBar, so its buttons draw on top of the fill.
    fp = new FrameLayout.LayoutParams(-1, ScreenUtils.scale(150));
    fp.gravity = Gravity.BOTTOM;
    bottomLayout.setLayoutParams(fp);
    contentLayout.addView(bottomLayout);

    //Bottom Limit free Layout
    freeLayout = new LinearLayout(getContext());   //限免布局
    freeLayout.setVisibility(GONE);
    freeLayout.setGravity(Gravity.CENTER);
    // The starting widths add up to the design width: 539 + 2 for the divider + 539 = 1080 units.
    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(DensityUtils.scaleWidth(539), -1);
    freeLayout.setLayoutParams(llp);
    freeLayout.setOnTouchListener(clickListener);
    bottomLayout.addView(freeLayout);

    LinearLayout free_btn = new LinearLayout(getContext());
    free_btn.setOrientation(LinearLayout.VERTICAL);
    free_btn.setGravity(Gravity.CENTER);
    LinearLayout.LayoutParams free_btn_lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    freeLayout.setBackgroundResource(DrawableIds.shape_gradient_blue);

    freeLayout.addView(free_btn, free_btn_lp);

    LinearLayout free_free_btn = new LinearLayout(getContext());
    free_free_btn.setOrientation(LinearLayout.HORIZONTAL);
    free_free_btn.setGravity(Gravity.CENTER);
    LinearLayout.LayoutParams free_free_btn_lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    free_btn.addView(free_free_btn, free_free_btn_lp);

    ImageView freeIcon = new ImageView(getContext());
    freeIcon.setImageResource(DrawableIds.ic_clock);
    LinearLayout.LayoutParams free_icon_lp = new LinearLayout.LayoutParams(-2, -2);
    free_free_btn.addView(freeIcon, free_icon_lp);

    TextView freeText = new TextView(getContext());
    freeText.setText("限免获取");
    freeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
    freeText.setTextColor(0xFFFFFFFF);
    LinearLayout.LayoutParams free_text_lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    free_text_lp.leftMargin = DensityUtils.scaleWidth(8);
    free_free_btn.addView(freeText, free_text_lp);

    remainingText = new TextView(getContext());
    remainingText.setText("剩余");
    remainingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
    // 0.7 * 255 = 178.5, which the int cast truncates to alpha 178.
    remainingText.setTextColor(ColorUtils.setAlphaComponent(0xFFFFFFFF, (int) (0.7f * 255)));
    LinearLayout.LayoutParams remaining_lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    remaining_lp.topMargin = DensityUtils.scaleHeight(4);
    free_btn.addView(remainingText, remaining_lp);

    //分割线
    divider = new View(getContext());
    divider.setBackgroundColor(0xFF000000);
    llp = new LinearLayout.LayoutParams(DensityUtils.scaleWidth(2), -1);
    divider.setLayoutParams(llp);
    bottomLayout.addView(divider);

    //分享或者下载按钮
    shareLayout = new LinearLayout(getContext());     //分享布局
    shareLayout.setVisibility(GONE);
    shareLayout.setGravity(Gravity.CENTER);
    // Starts at half width and hidden; setBtnState widens it to 1080 and shows it.
    llp = new LinearLayout.LayoutParams(DensityUtils.scaleWidth(539), -1);
    shareLayout.setLayoutParams(llp);
    shareLayout.setOnTouchListener(clickListener);
    bottomLayout.addView(shareLayout);

    actionIcon = new ImageView(getContext());
    actionIcon.setImageResource(DrawableIds.master_share_friend);
    llp = new LinearLayout.LayoutParams(-2, -2);
    actionIcon.setLayoutParams(llp);
    shareLayout.addView(actionIcon);

    actionText = new TextView(getContext());
    actionText.setTextColor(0xFFFFFFFF);
    actionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
    actionText.getPaint();
    // Placeholder text; setBtnState replaces it according to the theme's state.
    actionText.setText("分享到朋友圈，即可解锁下载该主题");
    llp = new LinearLayout.LayoutParams(-2, -2);
    llp.leftMargin = ScreenUtils.scale(20);
    actionText.setLayoutParams(llp);
    shareLayout.addView(actionText);


    // Added last so that, once visible, it covers the list and every button under the share panel.
    overlayLayout = new FrameLayout(getContext());
    FrameLayout.LayoutParams overLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    contentLayout.addView(overlayLayout, overLp);
  }

  /**
   * Returns true only for request 4097 with RESULT_OK and data, meaning the result was handled
   * here. A cancelled 4097 returns false. extra_share_result 0 means success, and a missing value
   * defaults to 1, which counts as failure.
   */
  public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
    if (requestCode == 4097 && resultCode == Activity.RESULT_OK && data != null) {
      ShareInfo info = ShareInfo.fromBundle(data.getExtras());
      int result = data.getIntExtra("extra_share_result", 1);
      if (result == 0) {
        // Unlocks only when the returned info carries unlockAfterShare, which only shareThemeImage
        // sets.
        if (info != null && info.unlockAfterShare) unlockTheme(itemInfo);
        Toast.makeText(getContext(), "分享成功", Toast.LENGTH_SHORT).show();
      } else {
        Toast.makeText(getContext(), "分享失败", Toast.LENGTH_SHORT).show();
      }
      return true;
    }
    return false;
  }

  /**
   * 初始化分享弹窗
   */
  protected void initShareButtons() {
    // Builds the share panel inside the slider: a dark column with five buttons in the first row,
    // the sixth alone in a second row, and a close strip at the bottom.
    LinearLayout contentLayout = new LinearLayout(getContext());
    contentLayout.setOrientation(LinearLayout.VERTICAL);
    contentLayout.setBackgroundColor(0xFF222222);
    int width = ViewGroup.LayoutParams.MATCH_PARENT;
    int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(width, height);
    //消耗底层的点击事件
    contentLayout.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
      }
    });
    slider.addSliderContent(contentLayout, flp, 0);

    int marginTop = ScreenUtils.scale(100);

    width = LayoutParams.MATCH_PARENT;
    height = LayoutParams.WRAP_CONTENT;
    LinearLayout buttonsLayout = new LinearLayout(getContext());
    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(width, height);
    llp.topMargin = marginTop;
    buttonsLayout.setLayoutParams(llp);
    contentLayout.addView(buttonsLayout);

    int buttonPadding = ScreenUtils.scale(20);
    // Each button gets a fifth of the screen width. On a 1080 px screen that is 216 px, so five
    // buttons fill the row.
    width = ScreenUtils.screenWidth / 5;
    int icon;
    //添加分享按钮
    icon = DrawableIds.vlog_ic_save_pic_weixinfriend;
    // The same icon is passed for both states, so the button looks the same when pressed.
    friendCircleButton = new MyButtons(getContext(), icon, icon, buttonPadding);
    friendCircleButton.showText("朋友圈");
    addShareButton(buttonsLayout, friendCircleButton, width);

    icon = DrawableIds.vlog_ic_save_pic_weixin;
    weixinButton = new MyButtons(getContext(), icon, icon, buttonPadding);
    weixinButton.showText("微信");
    addShareButton(buttonsLayout, weixinButton, width);

    icon = DrawableIds.vlog_ic_save_pic_sina;
    weiboButton = new MyButtons(getContext(), icon, icon, buttonPadding);
    weiboButton.showText("新浪");
    addShareButton(buttonsLayout, weiboButton, width);

    icon = DrawableIds.vlog_ic_save_pic_qqzone;
    qqZoneButton = new MyButtons(getContext(), icon, icon, buttonPadding);
    qqZoneButton.showText("QQ空间");
    addShareButton(buttonsLayout, qqZoneButton, width);

    icon = DrawableIds.vlog_ic_save_pic_qq;
    qqButton = new MyButtons(getContext(), icon, icon, buttonPadding);
    qqButton.showText("QQ好友");
    addShareButton(buttonsLayout, qqButton, width);

    marginTop = ScreenUtils.scale(51);
    int marginBottom = ScreenUtils.scale(1);

    width = LayoutParams.MATCH_PARENT;
    height = LayoutParams.WRAP_CONTENT;
    LinearLayout otherLayout = new LinearLayout(getContext());
    llp = new LinearLayout.LayoutParams(width, height);
    llp.topMargin = marginTop;
    llp.bottomMargin = marginBottom;
    otherLayout.setLayoutParams(llp);
    contentLayout.addView(otherLayout);
    width = ScreenUtils.screenWidth / 5;

    icon = DrawableIds.vlog_ic_save_pic_twitter;
    twitterButton = new MyButtons(getContext(), icon, icon, buttonPadding);
    twitterButton.showText("Twitter");
    addShareButton(otherLayout, twitterButton, width);

    // 关闭按钮
    closeButton = new ImageView(getContext());
    closeButton.setImageResource(DrawableIds.vlog_ic_share_close);
    closeButton.setScaleType(ImageView.ScaleType.CENTER);

    width = LayoutParams.MATCH_PARENT;
    // A full-width strip 117 units tall; the icon is centered and not scaled.
    height = ScreenUtils.scale(117);
    llp = new LinearLayout.LayoutParams(width, height);
    closeButton.setLayoutParams(llp);
    contentLayout.addView(closeButton);
    closeButton.setOnTouchListener(clickListener);
  }

  /**
   * Gives the button the given width, centers it vertically in its row, appends it and attaches
   * the shared clickListener, so onTouchClick handles it.
   */
  protected void addShareButton(LinearLayout llp, View btn, int width) {
    LinearLayout.LayoutParams info = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
    info.gravity = Gravity.CENTER_VERTICAL;
    btn.setLayoutParams(info);
    llp.addView(btn);
    btn.setOnTouchListener(clickListener);
  }

  /**
   * 初始化视图控件
   */
  private void initViews() {
    // 滑动主界面
    slider = new SliderView(getContext());
    // Sliding stays off until the share button opens the panel.
    slider.setIsCanSlide(false);
    // Keeps the overlay in step with how far the panel is open. At 0 the overlay is hidden and
    // sliding is locked; above 0 it is shown at that alpha, so at 0.5 it is half opaque; at 1
    // sliding is turned on so the panel can be dragged closed.
    slider.setSliderListener(new SliderView.SliderListener() {
      @Override
      public void onSliderChange(float percentage) {
        if (percentage == 0) {
          overlayLayout.setVisibility(View.GONE);
          slider.setIsCanSlide(false);
        }
        if (percentage > 0)//防止初始值显示
        {
          overlayLayout.setAlpha(percentage);
          overlayLayout.setVisibility(View.VISIBLE);
        }
        if (percentage == 1f) {
          slider.setIsCanSlide(true);
        }
      }
    });

    FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(-1, -1);
    this.addView(slider, flp);

    // Both init steps add views into slider, so it has to exist first.
    this.initShareButtons();

    this.initContentViews();

    // A square as tall as the screen is wide, pinned to the top center; it is added after the
    // slider so it draws above the page.
    transitionImage = new ImageView(getContext());
    int height = ScreenUtils.screenWidth;
    flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
    flp.gravity = Gravity.TOP | Gravity.CENTER;
    transitionImage.setLayoutParams(flp);
    this.addView(transitionImage);
  }

  /**
   * Grows the tapped thumbnail from its spot on the previous page to a full-width square at the
   * top, then fades the real content in underneath. animReady blocks a second start until
   * onAnimationEnd sets it back. Nothing runs when itemInfo.m_themeRes is null.
   */
  private void startEnterAnimation() {
    if (animReady == false || itemInfo == null || itemInfo.m_themeRes == null) return;
    animReady = false;

    transitionImage.setVisibility(View.VISIBLE);
    int screenWidth = ScreenUtils.screenWidth;
    // The thumb may be a URL string or a resource id; any other type leaves the image empty while
    // it animates.
    if (itemInfo.m_themeRes.getThumb() instanceof String)
      Glide.with(transitionImage.getContext()).load((String) itemInfo.m_themeRes.getThumb()).override(screenWidth, screenWidth).into(transitionImage);
    else if (itemInfo.m_themeRes.getThumb() instanceof Integer)
      Glide.with(transitionImage.getContext()).load((Integer) itemInfo.m_themeRes.getThumb()).override(screenWidth, screenWidth).into(transitionImage);
    transitionImage.setScaleType(ImageView.ScaleType.CENTER);

    transitionImage.clearAnimation();
    // The real content stays invisible until the fade at the end of the animation.
    slider.setAlpha(0);

    int moreWidth = screenWidth;
    // A thumbnail narrower than the screen overshoots by 50 px and settles back. For example,
    // viewW 300 on a 1080 px screen grows to 1130 and then to 1080 over 550 ms; otherwise it grows
    // straight to the screen width in 350 ms.
    if (viewW < screenWidth) {
      //图片比屏幕小
      moreWidth = screenWidth + 50;
      // FIT_XY stretches the image to the changing size instead of keeping it centered at its own
      // size.
      transitionImage.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    ValueAnimator sizeAnim;
    if (moreWidth > screenWidth) {
      //先放大再回弹
      sizeAnim = ValueAnimator.ofObject(new PointEvaluator(),
          new Point(viewW, viewH),
          new Point(moreWidth, moreWidth),
          new Point(screenWidth, screenWidth));
      sizeAnim.setDuration(550);
    } else {
      sizeAnim = ValueAnimator.ofObject(new PointEvaluator(),
          new Point(viewW, viewH),
          new Point(moreWidth, moreWidth));
      sizeAnim.setDuration(350);
    }
    // Each frame writes the interpolated width and height into the layout params and applies them.
    sizeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        Point point = (Point) animation.getAnimatedValue();

        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) transitionImage.getLayoutParams();
        flp.height = point.y;
        flp.width = point.x;

        transitionImage.setLayoutParams(flp);
      }
    });

    ValueAnimator posAnim;
    // Start left margin is centerX minus half the width gap. For a 1080 px screen, viewW 300 and
    // centerX 540: (1080 - 300) / 2 = 390, and 540 - 390 = 150.
    int horMargin = (screenWidth - viewW) / 2;
    horMargin = centerX - horMargin;//减去图片原先图片控件在屏幕的距离
    if (moreWidth > screenWidth) {
      // The overshoot path rises 50 px above the top and returns to 0, in step with the size
      // overshoot.
      posAnim = ValueAnimator.ofObject(new PointEvaluator(), new Point(horMargin, centerY), new Point(0, -50), new Point(0, 0));
    } else {
      posAnim = ValueAnimator.ofObject(new PointEvaluator(), new Point(horMargin, centerY), new Point(0, 0));
    }
    posAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        Point point = (Point) animation.getAnimatedValue();

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) transitionImage.getLayoutParams();
        lp.topMargin = point.y;
        lp.leftMargin = point.x;

        transitionImage.setLayoutParams(lp);
      }
    });
    posAnim.setDuration(350);

    ValueAnimator alphaAni = ValueAnimator.ofFloat(0f, 1f);
    alphaAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        // Converts the animated value to a float alpha for the slider.
        float alphaValue = Float.valueOf("" + animation.getAnimatedValue());
        slider.setAlpha(alphaValue);
      }
    });
    // The fade starts at 200 ms and lasts 150 ms, so the content is fully visible at 350 ms.
    alphaAni.setStartDelay(200);
    alphaAni.setDuration(150);

    AnimatorSet set = new AnimatorSet();
    // An interpolator set on the AnimatorSet applies to all of its children.
    set.setInterpolator(new DecelerateInterpolator());
    set.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        // The image hides once the page is in place, and animReady allows the next transition.
        transitionImage.clearAnimation();
        transitionImage.setVisibility(View.GONE);
        animReady = true;
      }

      @Override
      public void onAnimationCancel(Animator animation) {
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }
    });
    // All three children start together: size with position, and position with alpha; alpha still
    // waits its own 200 ms delay.
    set.play(sizeAnim).with(posAnim);
    set.play(posAnim).with(alphaAni);
    set.start();
  }

  /**
   * Reverses the enter animation. The content is hidden, and the transition image shrinks from the
   * full-width square back to the thumbnail's size and position, fading out in its last 100 ms.
   * Then the host is notified and this page is hidden. animReady is not reset, so a second back
   * press does not replay it.
   */
  private void startExitAnimation() {
    if (animReady == false) return;
    animReady = false;

    transitionImage.setVisibility(View.VISIBLE);
    transitionImage.clearAnimation();
    // With the slider gone, only the transition image is left on screen.
    slider.setVisibility(View.GONE);

    int screenWidth = ScreenUtils.screenWidth;
    ValueAnimator sizeAnim = ValueAnimator.ofObject(new PointEvaluator(),
        new Point(screenWidth, screenWidth),
        new Point(viewW, viewH));
    sizeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        Point point = (Point) animation.getAnimatedValue();

        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) transitionImage.getLayoutParams();
        flp.height = point.y;
        flp.width = point.x;

        transitionImage.setLayoutParams(flp);
      }
    });
    sizeAnim.setInterpolator(new DecelerateInterpolator());
    sizeAnim.setDuration(350);

    int horMargin = (screenWidth - viewW) / 2;
    horMargin = centerX - horMargin;//减去图片原先图片控件在屏幕的距离
    // Ends at the same point the enter animation started from.
    ValueAnimator posAnim = ValueAnimator.ofObject(new PointEvaluator(), new Point(0, 0), new Point(horMargin, centerY));
    posAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        Point point = (Point) animation.getAnimatedValue();

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) transitionImage.getLayoutParams();
        lp.topMargin = point.y;
        lp.leftMargin = point.x;

        transitionImage.setLayoutParams(lp);
      }
    });
    posAnim.setInterpolator(new DecelerateInterpolator());
    posAnim.setDuration(350);

    ValueAnimator alphaAnim = ValueAnimator.ofFloat(1f, 0f);
    alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float alphaValue = Float.valueOf("" + animation.getAnimatedValue());
        transitionImage.setAlpha(alphaValue);
      }
    });
    alphaAnim.setDuration(100);
    // The fade runs from 250 ms to 350 ms and finishes with the size and position changes.
    alphaAnim.setStartDelay(250);

    AnimatorSet set = new AnimatorSet();
    set.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
        // A transparent background lets the previous page show behind the shrinking image.
        ThemeIntroPage.this.setBackgroundColor(0x00000000);
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        if (transitionImage != null) transitionImage.clearAnimation();
        // The host is told only after the animation has finished.
        notifyDataClosed();
        ThemeIntroPage.this.setVisibility(View.GONE);
      }

      @Override
      public void onAnimationCancel(Animator animation) {

      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }
    });
    set.play(sizeAnim).with(posAnim).with(alphaAnim);
    set.start();
  }

  /**
   * Counts the close stat and hands refreshData to the host; without a listener only the stat is
   * sent.
   */
  private void notifyDataClosed() {
    VlogStatMgr.getInstance().onClick(getContext(), 65);
    HashMap<String, Object> map = new HashMap<>();
    map.put("refresh_data", refreshData);
    if (pageListener != null) pageListener.onClose(map);
  }

  @SuppressLint("ClickableViewAccessibility")
  private void showErrorView(boolean show) {
    if (show) {
      if (errorLayout == null) {
        errorLayout = new LinearLayout(getContext());
        LinearLayout layout = errorLayout;
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xFF000000);
        // The 150 bottom margin equals the bar height, so the panel sits directly on top of the
        // bar.
        FrameLayout.LayoutParams flp = new LayoutParams(-1, -2);
        flp.gravity = Gravity.BOTTOM;
        flp.setMargins(0, 0, 0, ScreenUtils.scale(150));
        layout.setLayoutParams(flp);
        addView(layout);

        TextView failText = new TextView(getContext());
        failText.setText(getContext().getString(StringRes2.loading_fail));
        failText.setTextColor(Color.parseColor("#8c8c8c"));
        failText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llp.setMargins(0, 0, 0, ScreenUtils.scale(106));
        llp.gravity = Gravity.CENTER_HORIZONTAL;
        layout.addView(failText, llp);

        TextView againText = new TextView(getContext());
        againText.setText(getContext().getString(StringRes2.loading_again));
        againText.setTextColor(Color.parseColor("#196eff"));
        againText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        againText.setOnTouchListener(new TouchClickListener() {
          @Override
          public void onTouchClick(View v) {
            // Retry is refused while either id is 0, for example when the page has an art_id but
            // no search key.
            if (artId == 0 || searchKey == 0) return;
            showErrorView(false);
            showLoading(true);
            // Sends the same request as loadThemeData, with the same type and config check.
            if (resType == ResType.V_Filter && resourceConfig != null)
              ThemeRequest.requestThemeDetail(getContext(), resourceConfig, resourceConfig.getThemeDetailApi(), new Pair<>(artId, searchKey), dataCallback);
          }
        });
        llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llp.setMargins(0, 0, 0, ScreenUtils.scale(238));
        llp.gravity = Gravity.CENTER_HORIZONTAL;
        layout.addView(againText, llp);
      } else {
        errorLayout.setVisibility(VISIBLE);
      }

      //隐藏分享按钮
      shareButton.setVisibility(View.GONE);
    } else {
      if (errorLayout != null) {
        errorLayout.setVisibility(View.GONE);
      }
    }
  }

  private void showNetworkError() {
    Toast.makeText(getContext().getApplicationContext(), "网络不好，请检查你的网络设置", Toast.LENGTH_SHORT).show();
  }

  /**
   * Sees every touch before the children do, to detect a right swipe that starts in the left tenth
   * of the screen while the share panel is closed. Such a swipe clears hasAnim, so a later back
   * closes without the exit animation. On a 1080 px screen, a touch down at x of 108 or less
   * followed by an up more than 108 px to the right counts. Every event is passed on unchanged.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        if (slider.getSliderStatus() == false) {
          //只有当分享弹窗没有显示出来时才响应手势
          if (event.getX() <= ScreenUtils.getDisplayWidth() / 10) {
            touchStarted = true;
            touchStartX = event.getX();
          } else touchStarted = false;
        }
        break;
      case MotionEvent.ACTION_UP:
        float currentX = event.getX();
        if (touchStarted && currentX - touchStartX > ScreenUtils.getDisplayWidth() / 10) {
          //滑动距离要大于屏幕宽度的1/10
          hasAnim = false;
        }
        break;
    }
    return super.dispatchTouchEvent(event);
  }

  /**
   * Set on ACTION_DOWN only when the touch starts at the left edge with the panel closed.
   */
  private boolean touchStarted = false;
  private float touchStartX = 0;
  /**
   * Any event it receives triggers reapplyTheme, whatever msgId and args are; release removes it
   * from EventCenter.
   */
  EventCenter.EventListener reapplyListener = new EventCenter.EventListener() {
    @Override
    public void onEvent(int msgId, Object[] args) {
      reapplyTheme();
    }
  };

  public void onResume() {
  }

  public void onPause() {

  }

  /**
   * Tears down page state: it unregisters reapplyListener, clears Glide's memory cache, drops
   * items and the adapter, recycles the snapshot, and clears the listener and config. The views
   * stay attached, and afterwards onBackPressed does nothing.
   */
  public void release() {
    this.released = true;
    EventCenter.removeListener(reapplyListener);
    this.setBackgroundColor(0xFF000000);

    Glide.get(getContext()).clearMemory();
    if (this.items != null) {
      this.items.clear();
      this.items = null;
    }
    if (this.adapter != null) {
      // Notifying after items is nulled makes the list see zero rows, because getCount returns 0
      // for null.
      this.adapter.notifyDataSetChanged();
      this.adapter = null;
    }
    if (blurredBackground != null) {
      blurredBackground.recycle();
      blurredBackground = null;
    }
    pageListener = null;
    resourceConfig = null;
  }

  /**
   * Closes the share panel if it is open. Otherwise it plays the exit animation when hasAnim is
   * set, or notifies the host at once. It returns true only after release and false in every other
   * case.
   */
  public boolean onBackPressed() {
    if (this.released) return true;
    if (slider != null && slider.getSliderStatus()) {
      slider.setIsCanSlide(false);
      slider.setSliderOpenOrNot(false);
    } else {
      if (hasAnim) {
        //关闭错误显示
        showErrorView(false);
        //执行转场动画
        startExitAnimation();
      } else {
        notifyDataClosed();
      }
    }
    return false;
  }

  /**
   * Reads extra_data as a ThemeItemInfo and takes its ids. Explicit search_key and art_id entries
   * override those ids and may be Integer or String. Then come the config, type, animation flag
   * and geometry. After that it shows the cover row from local data, may start the enter
   * animation, and always calls loadThemeData.
   */
  public void setData(HashMap<String, Object> map) {
    if (map != null) {
      Object extra_data = map.get("extra_data");
      if (extra_data instanceof ThemeItemInfo) {
        itemInfo = (ThemeItemInfo) extra_data;
        if (itemInfo.m_themeRes != null) {
          artId = itemInfo.m_themeRes.getId();
          searchKey = itemInfo.m_themeRes.getSearchKey();
        }
      }

      Object id = map.get("search_key");
      if (id instanceof Integer) searchKey = (int) id;
      else if (id instanceof String) searchKey = ConvertUtils.parseInt((String) id);

      id = map.get("art_id");
      if (id instanceof Integer) artId = (int) id;
      else if (id instanceof String) artId = ConvertUtils.parseInt((String) id);

      Object config = map.get("extra_resource_config");
      if (config instanceof IResourceConfig) resourceConfig = (IResourceConfig) config;

      Object type = map.get("extra_resource_type");
      if (type instanceof ResType) resType = (ResType) type;

      Object anim = map.get("hasAnim");
      // The cast unboxes a Boolean; a value of any other type throws ClassCastException.
      if (anim != null) hasAnim = (boolean) anim;

      if ((anim = map.get("centerX")) != null)
        centerX = (int) anim;
      if ((anim = map.get("centerY")) != null)
        centerY = (int) anim;
      if ((anim = map.get("viewH")) != null)
        viewH = (int) anim;
      // Default used when the host sends no viewW: the thumbnail counts as full screen width, so
      // the enter animation takes the no-overshoot path.
      viewW = ScreenUtils.screenWidth;
      if ((anim = map.get("viewW")) != null)
        viewW = (int) anim;
    }

    if (itemInfo == null && artId > 0) {
      ResType type = ResType.V_Filter;
    }

    if (itemInfo != null) {
      if (itemInfo.m_themeRes != null) {
        // Shows the cover row at once from local data; a successful reply later replaces the whole
        // list.
        items.add(itemInfo.m_themeRes);
        adapter = new ThemeListAdapter();
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
      }

      if (hasAnim) {
        // animReady is reset first, so the enter animation can run even if an earlier transition
        // left it false.
        animReady = true;
        startEnterAnimation();
      }
    }

    loadThemeData();
  }

  //View classes
  class ThemeDetailView extends LinearLayout {
    public ImageView image;
    public TextView tagText;
    public TextView titleText;
    public TextView descriptionText;

    /**
     * Vertical block used for row 1: image, title, tag and description stacked with scaled
     * margins. bindDetail hides the image and the tag, so only the title and description show
     * data.
     */
    public ThemeDetailView(Context context) {
      super(context);
      this.setOrientation(LinearLayout.VERTICAL);
      setPadding(0, ScreenUtils.scale(150), 0, ScreenUtils.scale(120));
      image = new ImageView(context);
      image.setScaleType(ImageView.ScaleType.CENTER);
      LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(itemWidth, itemHeight);
      llp.gravity = Gravity.CENTER_HORIZONTAL;
      llp.bottomMargin = ScreenUtils.scale(30);
      image.setLayoutParams(llp);
      this.addView(image);

      titleText = new TextView(context);
      titleText.setTextColor(0xFFFFFFFF);
      titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
      llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      llp.gravity = Gravity.CENTER_HORIZONTAL;
      llp.bottomMargin = ScreenUtils.scale(70);
      titleText.setLayoutParams(llp);
      this.addView(titleText);

      tagText = new TextView(context);
      tagText.setTextColor(0xFF666666);
      tagText.setPadding(ScreenUtils.scale(120), 0, ScreenUtils.scale(120), 0);
      tagText.setGravity(Gravity.CENTER);
      tagText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
      llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      llp.gravity = Gravity.CENTER_HORIZONTAL;
      llp.bottomMargin = ScreenUtils.scale(50);
      tagText.setLayoutParams(llp);
      this.addView(tagText);

      descriptionText = new TextView(context);
      descriptionText.setPadding(ScreenUtils.scale(50), 0, ScreenUtils.scale(50), 0);
      descriptionText.setTextColor(0xFFCBCBCB);
      descriptionText.setLineSpacing(1, 1.3f);
      descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
      llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      descriptionText.setLayoutParams(llp);
      this.addView(descriptionText);
    }
  }

  class ThemeCellView extends FrameLayout {
    private ImageView image;
    private TextView label;

    /**
     * Row for each filter: a screen-width square image with a label pinned top right, 30 units in
     * from the edges.
     */
    public ThemeCellView(Context context) {
      super(context);
      image = new ImageView(context);
      int width = ScreenUtils.screenWidth;
      int height = width;
      FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(width, height);
      image.setLayoutParams(flp);
      addView(image);

      label = new TextView(getContext());
      int left = ScreenUtils.scale(30);
      int top = 0;
      int right = left;
      int bottom = top;
      label.setPadding(left, top, right, bottom);
      label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
      label.setTextColor(0xFFFFFFFF);
      label.setGravity(Gravity.CENTER);
      width = ViewGroup.LayoutParams.WRAP_CONTENT;
      height = ScreenUtils.scale(90);
      flp = new FrameLayout.LayoutParams(width, height);
      flp.gravity = Gravity.TOP | Gravity.END;
      flp.rightMargin = flp.topMargin = ScreenUtils.scale(30);

      label.setLayoutParams(flp);

      addView(label);
    }
  }

  /**
   * Three view types chosen by position: 0 for the cover image, 1 for the detail block and 2 for
   * every later position. ListView only reuses a view for a row of the same type, so the casts in
   * getView match.
   */
  private final class ThemeListAdapter extends BaseAdapter {
    @Override
    public int getViewTypeCount() {
      return 3;
    }

    @Override
    public int getItemViewType(int position) {
      // For example, position 5 maps to type 2, and positions 0 and 1 map to themselves.
      if (position >= 2) return 2;
      return position;
    }

    @Override
    public int getCount() {
      // Returns 0 after release, when items is null.
      int count = 0;
      if (items == null) return count;
      return items.size();
    }

    @Override
    public Object getItem(int position) {
      if (items == null) return null;
      return items.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
      int type = getItemViewType(position);
      if (type == 0) {
        //图片
        if (view == null) {
          view = new ImageView(getContext());
          // The minimum size reserves a screen-wide square before the image arrives, so the rows
          // below do not jump.
          view.setMinimumHeight(ScreenUtils.screenWidth);
          view.setMinimumWidth(ScreenUtils.screenWidth);
        }
        if (items != null && items.size() > position)
          this.bindThumbnail(view, items.get(position));
      } else if (type == 1) {
        //主题详情
        if (view == null) {
          view = new ThemeDetailView(getContext());
        }
        if (items != null && items.size() > position)
          this.bindDetail((ThemeDetailView) view, (AbsThemeRes) items.get(position));
      } else if (type == 2) {
        //滤镜
        if (view == null) {
          view = new ThemeCellView(getContext());
          view.setMinimumHeight(ScreenUtils.screenWidth);
        }
        if (items != null && items.size() > position)
          this.bindThumbnail(view, items.get(position));
      }
      return view;
    }

    /**
     * Picks the URL: url_thumb by default, replaced by a String thumb for a theme or a String
     * filter thumb for a filter. Non-String thumbs keep url_thumb. It loads into the ImageView or
     * into the cell's image with a crossfade, sized to the screen. For filters it also sets the
     * label's name and a background in the theme's tag color.
     */
    private void bindThumbnail(View view, BaseRes res) {
      String resUrl = res.url_thumb;
      if (res instanceof AbsThemeRes) {
        AbsThemeRes ar = (AbsThemeRes) res;
        if (ar.getThumb() instanceof String)
          resUrl = (String) ar.getThumb();
      } else if (res instanceof FilterRes) {
        FilterRes ar = (FilterRes) res;
        if (ar.getFilterThumb() instanceof String)
          resUrl = (String) ar.getFilterThumb();
      }
      if (view instanceof ImageView) {
        DrawableTransitionOptions options = new DrawableTransitionOptions();
        RequestOptions reqOptions = new RequestOptions()
            .override(ScreenUtils.screenWidth, ScreenUtils.screenHeight)
            .skipMemoryCache(true)
            .priority(Priority.HIGH)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(view.getContext())
            .load(resUrl)
            .transition(options.crossFade())
            .apply(reqOptions)
            .into((ImageView) view);
      } else if (view instanceof ThemeCellView) {
        DrawableTransitionOptions options = new DrawableTransitionOptions();
        RequestOptions reqOptions = new RequestOptions()
            .fitCenter()
            .override(ScreenUtils.screenWidth, ScreenUtils.screenHeight)
            .skipMemoryCache(true)
            .priority(Priority.HIGH)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(view.getContext())
            .load(resUrl)
            .transition(options.crossFade())
            .apply(reqOptions)
            .into(((ThemeCellView) view).image);

        if (res instanceof FilterRes) {
          if (itemInfo != null && itemInfo.m_themeRes != null) {
            // The tag color keeps its RGB but gets alpha 230 of 255. For example, parsed
            // 0xFF3366CC becomes 0xE63366CC.
            int tagColor = ConvertUtils.parseColor(itemInfo.m_themeRes.getTagColor());
            tagColor = Color.argb(230, Color.red(tagColor), Color.green(tagColor), Color.blue(tagColor));
            ((ThemeCellView) view).label.setBackgroundColor(tagColor);
          }
          ((ThemeCellView) view).label.setText(((FilterRes) res).m_name);
        }
      }
    }

    /**
     * Fills the title and the description. The escaped break marker in the detail text becomes a
     * newline, and an empty detail leaves the description null, which clears the text.
     */
    private void bindDetail(ThemeDetailView view, AbsThemeRes themeRes) {
      if (view == null || themeRes == null) return;

      String description = null;
      // The pattern has no regex special characters, so it matches the escaped marker literally.
      if (!TextUtils.isEmpty(themeRes.getDetail()))
        description = themeRes.getDetail().replaceAll("&lt;br rel=auto&gt;", "\n");

      view.image.setVisibility(GONE);
      view.titleText.setText(themeRes.m_name);
      view.tagText.setVisibility(View.GONE);
      view.descriptionText.setText(description);
    }
  }
}
