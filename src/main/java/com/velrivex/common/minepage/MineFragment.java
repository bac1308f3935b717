/*
 * Drives the signed-in user's profile page: a header with nickname, badges, signature, location,
 * counts and avatar above a pager of two content tabs, with pull-to-refresh and a popup menu.
 * initViews finds and sizes the views, applies theme colours and creates the presenter; initData
 * then asks the presenter for profile data, which comes back through onMineInfoLoaded or
 * onMineInfoRefreshed into bindMineInfo. The first bind that carries user info builds the tabs,
 * once per instance, guarded by firstLoad. EventBus messages from the tab fragments and other
 * screens keep the cached lists and the tab counts in mineInfo current. Launched screens report
 * back through onActivityResult, keyed by request code.
 */
package com.velrivex.common.minepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import com.google.android.material.appbar.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.bumptech.glide.Glide;
import com.velrivex.common.CommunityImpl.CommunityAction;
import com.velrivex.common.CommunityImpl.CommunityManager;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.bean.UserInfo;
import com.velrivex.common.bean.mine.MineInfo;
import com.velrivex.common.bean.mine.MineLikeData;
import com.velrivex.common.launcher.ActivityLauncher;
import com.velrivex.common.mainpage.MainFragment;
import com.velrivex.common.minepage.adapter.MineTabAdapter;
import com.velrivex.common.minepage.presenter.MinePresenter;
import com.velrivex.common.minepage.presenter.contract.MineContract;
import com.velrivex.common.minepage.fragment.MineLikeFragment;
import com.velrivex.common.minepage.fragment.MineOfficialFragment;
import com.velrivex.common.minepage.fragment.MineOpusFragment;
import com.velrivex.common.share.ShareDialog;
import com.velrivex.ctrls.CircleAvatarTransform;
import com.velrivex.ctrls.CustomTabLayout;
import com.velrivex.ctrls.SafeClickListener;
import com.velrivex.ctrls.SinglePageViewPager;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;
import com.velrivex.framework.EventId;
import com.velrivex.utils.DisplayUtils;
import com.velrivex.utils.RouterManager;
import com.velrivex.utils.StatusBarUtils;
import com.velrivex.utils.ToastUtils;
import com.velrivex.utils.statistics.CircleShenCeStat;
import com.garnefen.circle.AppConfig;
import com.garnefen.circle.PermissionChecker;
import com.garnefen.circle.UserSession;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 个人中心
 */
@Deprecated
public class MineFragment extends BaseFragment implements View.OnClickListener, MineContract.Callback {
    /**
     * Taken from getActivity() in initViews and reused for the presenter, Glide, toasts,
     * statistics and every launch, so it is null until initViews has run.
     */
    private Context context;
    private ImageView backButton;
    private ImageView moreButton;
    private ImageView gradientView;
    private ImageView vipIconView;
    private ImageView notBuyVipView;
    private ImageView sexIconView;
    private ImageView avatarView;
    private TextView shieldView;
    private TextView nicknameView;
    private TextView signaturePlaceholderView;
    private TextView signatureView;
    private TextView locationView;
    private TextView broswerLabel;
    private TextView browseCountView;
    private TextView followLabel;
    private TextView followCountView;
    private TextView fansLabel;
    private TextView fansCountView;
    private TextView newFansView;
    private TextView shareLabel;
    private TextView tagFollowView;
    private TextView titleView;
    private TextView kolApplyView;
    private TextView kolRemarkView;
    private LinearLayout topContainer;
    private LinearLayout signatureLayout;
    private RelativeLayout shareLayout;
    private RelativeLayout topContainer2;
    private RelativeLayout fansCountLayout;
    private RelativeLayout parallaxLayout;
    private LinearLayout followCountLayout;
    private LinearLayout kolLayout;
    private LinearLayout sexLayout;
    private View toolbarBg;
    private PopupWindow popupWindow;
    private CustomAppBarLayout appBarLayout;
    private PullRefreshLayout pullRefreshLayout;
    private SinglePageViewPager viewPager;
    private MineTabAdapter pagerAdapter;
    private ShareDialog shareDialog;
    /**
     * Request code for EditSignatureActivity; onActivityResult reads the new text under the same
     * "STRING_VALUE" key that onClick uses to send the current one.
     */
    private final int signatureRequestCode = 301;
    /**
     * Parallel to tabFragments: the title at index i labels the fragment at index i, and
     * createTabView builds the tab view for position i from this list.
     */
    private ArrayList<String> tabTitles;
    private ArrayList<BaseFragment> tabFragments;
    private CustomTabLayout tabLayout;
    /**
     * Starts as an empty MineInfo with an empty UserInfo (see initViews), so click and event
     * handlers that read mineInfo.userinfo before the first load find objects, not null; replaced
     * by bindMineInfo and by result 201, and set to null in onDestroyView.
     */
    private MineInfo mineInfo;
    private MinePresenter presenter;
    /**
     * Cleared by the first bindMineInfo that has user info, so setupTabs runs only once per
     * instance even though every refresh binds again.
     */
    private boolean firstLoad = true;
    private MineOpusFragment opusFragment;
    private MineLikeFragment likeFragment;
    /**
     * Last list delivered with REFRESH_MINE_OPUS_FINISH; REFRESH_AFTER_DELETE_OPUS removes items
     * from it.
     */
    private ArrayList<ArticleDetailInfo> opusList;
    /**
     * Set by REFRESH_MINE_LIKE_FINISH; REFRESH_AFTER_LIKE reads its is_love flag, so that event
     * needs this event to have come first.
     */
    private MineLikeData likeData;
    private ArrayList<OpusListInfo> officialList;
    private MineOfficialFragment officialFragment;
    /**
     * Tracks the selected tab so onRefresh knows which tab fragment to hand the user id to;
     * onTabSelected updates it.
     */
    private PageType pageType = PageType.OPUS;


    /**
     * Shows the nickname, then measures it with a DynamicLayout that uses the view's own paint at
     * a fixed 424dp width; if the text would wrap past one line the gradient overlay is shown,
     * otherwise hidden.
     */
    private void updateNickname(String nickname) {
        nicknameView.setText(nickname);
        int lineCount = new DynamicLayout(nickname, nicknameView.getPaint(),
                DisplayUtils.dpToPx(424), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false).getLineCount();
        if (lineCount > 1) {
            gradientView.setVisibility(View.VISIBLE);
        } else {
            gradientView.setVisibility(View.GONE);
        }
    }

    /**
     * Pairs two count strings with the tab views by index: the first goes to tab 0 and the second
     * to tab 1. The loop walks the tab's custom views, so there must be at most two, and a null
     * view is skipped without shifting the pairing.
     */
    private void setTabCounts(String artNumText, String loveNumText) {
        ArrayList<String> countsList = new ArrayList<>();
        countsList.add(artNumText);
        countsList.add(loveNumText);
        for (int i = 0; i < tabLayout.getCustomViewList().size(); i++) {
            View view = (View) tabLayout.getCustomViewList().get(i);
            if (view != null) {
                TextView tabCount = (TextView) view.findViewById(R.id.tv_count);
                tabCount.setText(countsList.get(i));
            }
        }
    }

    /**
     * Builds the tab fragments, titles and adapter from the user's show_type. All tab fragments
     * share one Bundle holding the current user id. With show_type 5 the official fragment and its
     * title are inserted at index 0, giving [thread, article]; for any other value the like tab is
     * appended, giving [article, like].
     */
    private void setupTabs(int showType) {
        tabLayout.setVisibility(View.VISIBLE);
        tabFragments = new ArrayList<>();
        tabTitles = new ArrayList<>();
        opusFragment = new MineOpusFragment();
        Bundle opusArgs = new Bundle();
        opusArgs.putString("user_id", UserSession.getUserId(context));
        opusFragment.setArguments(opusArgs);
        tabFragments.add(opusFragment);
        tabTitles.add(getString(R.string.tv_article));
        if (showType == 5) {
            tabTitles.add(0, getString(R.string.tv_thread));
            officialFragment = new MineOfficialFragment();
            officialFragment.setArguments(opusArgs);
            tabFragments.add(0, officialFragment);
        } else {
            tabTitles.add(getString(R.string.tv_like));
            likeFragment = new MineLikeFragment();
            likeFragment.setArguments(opusArgs);
            tabFragments.add(likeFragment);
            pageType = PageType.POST;
        }
        // The adapter receives the two parallel lists built above, so their order decides the page
        // order.
        pagerAdapter = new MineTabAdapter(getChildFragmentManager(), context, tabFragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        // One custom tab view per title, in list order, so tab i carries the title of page i;
        // setTabCounts and the tab listeners later find their text views inside these views.
        for (int i = 0; i < tabTitles.size(); i++) {
            View view = createTabView(i);
            tabLayout.addCustomTab(view);
        }
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectPosition(0);
    }

    /**
     * Wires the four rows of the popup menu. Each click logs a statistics event, dismisses the
     * popup and opens a screen, so popupWindow must already hold this popup when a row is tapped;
     * showPopupMenu assigns it before calling here.
     */
    private void setupPopupMenu(View menutView) {
        LinearLayout someoneEdit = (LinearLayout) menutView.findViewById(R.id.ll_someone_edit);
        LinearLayout someoneCollect = (LinearLayout) menutView.findViewById(R.id.ll_someone_collect);
        LinearLayout someoneSpeech = (LinearLayout) menutView.findViewById(R.id.ll_someone_speech);
        LinearLayout someoneSetting = (LinearLayout) menutView.findViewById(R.id.ll_someone_setting);

        someoneEdit.setOnTouchListener(DisplayUtils.getPressedTouchListener());
        someoneCollect.setOnTouchListener(DisplayUtils.getPressedTouchListener());
        someoneSpeech.setOnTouchListener(DisplayUtils.getPressedTouchListener());
        someoneSetting.setOnTouchListener(DisplayUtils.getPressedTouchListener());

        // The edit screen gets the current mineInfo and is started for result 201;
        // onActivityResult rebinds the header from the MineInfo it returns.
        someoneEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CircleShenCeStat.onEventById(context, R.string.我的_我的页面_点击编辑);
                popupWindow.dismiss();
                HashMap<String, Object> params = new HashMap<>();
                params.put("MINE_INFO", mineInfo);
                ActivityLauncher.openForResult(MineFragment.this, "", params, 201);
            }
        });

        someoneCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CircleShenCeStat.onEventById(context, R.string.我的_我的页面_点击我的收藏);
                popupWindow.dismiss();
                HashMap<String, Object> params = new HashMap<>();
                // PAGE_IN selects which page the launched screen shows; the same key with other
                // values is used for the following and fans lists in onClick.
                params.put("PAGE_IN", 102);
                ActivityLauncher.open(context, "", params);
            }
        });

        someoneSpeech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CircleShenCeStat.onEventById(context, R.string.我的_我的页面_点击我的发言);
                popupWindow.dismiss();
                HashMap<String, Object> params = new HashMap<>();
                params.put("PAGE_IN", 103);
                ActivityLauncher.open(context, "", params);
            }
        });

        someoneSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CircleShenCeStat.onEventById(context, R.string.我的_我的页面_点击设置);
                popupWindow.dismiss();
                ActivityLauncher.open(context, "", new HashMap<String, Object>());
            }
        });
    }

    /**
     * Binds a loaded profile to the header. It stops the refresh spinner first, so even a null
     * result ends the spinner, and then keeps the previous mineInfo. Each section (VIP, sex,
     * location, signature, KOL, avatar, friend counts, article counts) is set on its own, so
     * missing sub-objects leave those views as they were.
     */
    private void bindMineInfo(MineInfo info) {
        pullRefreshLayout.setRefreshing(false);
        if (info == null) {
            return;
        }
        mineInfo = info;
        UserInfo userInfo = info.userinfo;
        // Tabs depend on show_type, so they are built on the first bind that has user info, not
        // earlier.
        if (firstLoad && userInfo != null) {
            firstLoad = false;
            setupTabs(userInfo.show_type);
        }
        if (userInfo != null) {
            updateNickname(userInfo.nickname);
            titleView.setText(userInfo.nickname);
            // VIP views are touched only when VIP is enabled; one of the two icons is shown, never
            // both.
            if (DisplayUtils.isVipEnabled()) {
                if (userInfo.is_vip == 1) {
                    vipIconView.setVisibility(View.VISIBLE);
                    notBuyVipView.setVisibility(View.GONE);
                } else {
                    notBuyVipView.setVisibility(View.VISIBLE);
                    vipIconView.setVisibility(View.GONE);
                }
            }
            if (TextUtils.isEmpty(userInfo.sex)) {
                sexIconView.setVisibility(View.GONE);
            } else {
                sexLayout.setVisibility(View.VISIBLE);
                sexIconView.setVisibility(View.VISIBLE);
                sexIconView.setImageResource("".equals(userInfo.sex) ? R.drawable.user_male_icon : R.drawable.user_female_icon);
            }
            // sexLayout hosts both the sex icon and the location; it is hidden only when sex and
            // location are both empty, e.g. sex set and location empty keeps the layout visible
            // with just the icon.
            if (!TextUtils.isEmpty(userInfo.location_name)) {
                sexLayout.setVisibility(View.VISIBLE);
                locationView.setVisibility(View.VISIBLE);
                locationView.setText(userInfo.location_name);
            } else {
                locationView.setVisibility(View.GONE);
                if (TextUtils.isEmpty(userInfo.sex)) {
                    sexLayout.setVisibility(View.GONE);
                }
            }
            // An empty signature shows the edit layout with the server's placeholder text in place
            // of the signature text; a non-empty one shows the text and hides the edit layout.
            if (TextUtils.isEmpty(userInfo.signature)) {
                signatureLayout.setVisibility(View.VISIBLE);
                signaturePlaceholderView.setText(userInfo.signature_placeholder);
                signatureView.setVisibility(View.GONE);
            } else {
                signatureLayout.setVisibility(View.GONE);
                signatureView.setVisibility(View.VISIBLE);
                signatureView.setText(userInfo.signature);
            }
            // The KOL row is shown only when user_idents exists and kol equals 1; in both branches
            // the apply link stays hidden.
            if (userInfo.user_idents != null && userInfo.user_idents.kol == 1) {
                kolLayout.setVisibility(View.VISIBLE);
                kolApplyView.setVisibility(View.GONE);
                kolRemarkView.setText(userInfo.user_idents.kol_remark);
            } else {
                kolLayout.setVisibility(View.GONE);
                kolApplyView.setVisibility(View.GONE);
            }
            if (info.photo != null && !TextUtils.isEmpty(info.photo.avatar)) {
                // Loads the avatar cropped to a circle, falling back to the default avatar
                // drawable if the load fails; with no avatar URL the view keeps its current image.
                Glide.with(context).load(info.photo.avatar).error(R.drawable.avatar_default).transform(new CircleAvatarTransform(context)).into(avatarView);

            }
            if (info.friend != null) {
                followCountView.setText(String.valueOf(info.friend.friend_statval));
                fansCountView.setText(String.valueOf(info.friend.fans_statval));
                // A non-zero new-fans count is shown with a plus sign, e.g. 3 becomes "+3"; zero
                // hides the badge.
                if (info.friend.newfans_statval != 0) {
                    newFansView.setVisibility(View.VISIBLE);
                    newFansView.setText("+" + info.friend.newfans_statval);
                } else {
                    newFansView.setVisibility(View.GONE);
                }
            }
            if (info.article != null) {
                browseCountView.setText(info.article.browse);
                // The tab order chosen in setupTabs decides the pairing: with show_type 5 tab 0
                // (thread) gets the thread count and tab 1 the article count; otherwise tab 0
                // (article) gets the article count and tab 1 the love count.
                if (info.userinfo.show_type == 5) {
                    setTabCounts(info.thread.count, String.valueOf(info.article.num));
                } else {
                    setTabCounts(String.valueOf(info.article.num), info.article.love);
                }
            } else {
                // Without article data an empty Article is stored so the event handlers that bump
                // article.num and article.love have an object to update.
                mineInfo.article = new MineInfo.Article();
            }
        } else {
            // Keeps mineInfo.userinfo non-null for the handlers that read show_type, signature and
            // user_id from it.
            mineInfo.userinfo = new UserInfo();
        }
    }

    /**
     * Applies theme colours in three independent steps: the theme colour, a custom background,
     * then an app-type override. The appType 4 step runs last, so its new-fans colour replaces the
     * theme colour set earlier, and the unselected tab colour is a fixed grey whenever a theme
     * colour exists.
     */
    private void applyTheme() {

        if (DisplayUtils.getThemeColor() != 0) {
            DisplayUtils.tintWithThemeColor(context, moreButton);
            DisplayUtils.tintWithThemeColor(context, backButton);

            pullRefreshLayout.setLoadColor(DisplayUtils.getThemeColor());
            newFansView.setTextColor(DisplayUtils.getThemeColor());

            tabLayout.setUnSelectTextColor(0xff808080);
            tabLayout.setSelectTextColor(DisplayUtils.getThemeColor());
            tabLayout.setSelectIndicatorColor(DisplayUtils.getThemeColor());
        }
        // A custom background turns the refresh loader white, replacing the theme colour just set,
        // and paints the toolbar, app bar and header with the background colour.
        if (DisplayUtils.hasCustomBackground()) {
            pullRefreshLayout.setLoadColor(Color.WHITE);
            pullRefreshLayout.setBackgroundColor(DisplayUtils.getBackgroundColor());
            toolbarBg.setBackgroundColor(DisplayUtils.getBackgroundColor());
            appBarLayout.setBackgroundColor(DisplayUtils.getBackgroundColor());
            topContainer.setBackgroundColor(DisplayUtils.getBackgroundColor());

            titleView.setTextColor(DisplayUtils.getTitleTextColor());
            nicknameView.setTextColor(DisplayUtils.getTitleTextColor());

            if (AppConfig.appType != 4) {
                kolRemarkView.setTextColor(0xe5ffffff);

                signatureView.setTextColor(0xffeeeeee);
                signaturePlaceholderView.setTextColor(0xffeeeeee);

                fansCountView.setTextColor(0xffffffff);
                followCountView.setTextColor(0xffffffff);
                browseCountView.setTextColor(0xffffffff);
                shareLabel.setTextColor(0xe5ffffff);
                locationView.setTextColor(0xffaaaaaa);
            }

            DisplayUtils.tintImage(context, backButton, DisplayUtils.getTitleTextColor());
            DisplayUtils.tintImage(context, moreButton, DisplayUtils.getTitleTextColor());

            // For appType 8 the labels and the location use a semi-transparent white, overriding
            // the grey location colour set just above.
            if (AppConfig.appType == 8) {
                fansLabel.setTextColor(0xe5ffffff);
                followLabel.setTextColor(0xe5ffffff);
                broswerLabel.setTextColor(0xe5ffffff);
                locationView.setTextColor(0xe5ffffff);
            }
        } else {
            shareLabel.setTextColor(0xff333333);
        }

        if (AppConfig.appType == 4) {
            backButton.setVisibility(View.GONE);
            newFansView.setTextColor(0xffffc433);

        }
    }

    /**
     * Registers this fragment as the callback, so results come back through onMineInfoLoaded,
     * onMineInfoRefreshed, showToast, hideLoading and stopRefresh.
     */
    private void initPresenter() {
        presenter = new MinePresenter(context);
        presenter.setCallback(this);
    }

    /**
     * Opens the album viewer for the avatar. It returns without doing anything when there is no
     * profile, no photo or an empty album; otherwise the list is copied into a String array for
     * the IMAGE_LIST parameter.
     */
    private void previewAlbum() {
        if (mineInfo == null || mineInfo.photo == null || mineInfo.photo.album_mixed == null || mineInfo.photo.album_mixed.size() <= 0) {
            return;
        }
        String[] arr = new String[mineInfo.photo.album_mixed.size()];
        for (int i = 0; i < mineInfo.photo.album_mixed.size(); i++) {
            arr[i] = mineInfo.photo.album_mixed.get(i);
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("IMAGE_LIST", arr);
        ActivityLauncher.openWithRequestCode(context, "", params, 1);
    }

    /**
     * Creates a new PopupWindow on each tap and replaces the stored reference, so onDestroyView
     * dismisses only the latest one.
     */
    private void showPopupMenu() {
        popupWindow = new PopupWindow();
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        View menuView = LayoutInflater.from(context).inflate(R.layout.layout_popupwindow_style01, null);
        popupWindow.setContentView(menuView);

        // The content view must be focusable to receive key events; its key listener closes the
        // popup on Back and consumes the key, so Back does not also leave the page.
        menuView.setFocusable(true);
        menuView.setFocusableInTouchMode(true);
        menuView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });

        // A transparent background drawable together with setFocusable(true) lets the popup take
        // focus and key input while drawing nothing behind the menu layout.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);

        // Anchored to the top-end corner of the fragment's root view, offset 5dp from the edge and
        // 108dp from the top.
        popupWindow.showAtLocation(getView(), Gravity.TOP | Gravity.END, DisplayUtils.dpToPx(5), DisplayUtils.dpToPx(108));

        setupPopupMenu(menuView);
    }

    /**
     * Runs on the main thread, so views can be changed directly. Each event id is checked by its
     * own if, and several of the checks read mineInfo.userinfo.show_type, so they rely on mineInfo
     * still being set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventMessage event) {

        EventId id = event.getEventId();
        Object[] parmas = event.getArgs();

        // A new post raises the article count by one before it is shown, e.g. num 4 displays as 5;
        // the tab it lands on follows show_type, as in bindMineInfo.
        if (id == EventId.POST_OPUS_SUCCEEDED) {
            if (mineInfo.article == null) {
                mineInfo.article = new MineInfo.Article();
            }
            if (mineInfo.userinfo.show_type == 5) {
                setTabCounts(mineInfo.article.browse, String.valueOf(++mineInfo.article.num));
            } else {
                setTabCounts(String.valueOf(++mineInfo.article.num), mineInfo.article.love);
            }
        }
        // The three refresh-finish events stop the pull spinner and cache the payload carried in
        // args[0].
        if (id == EventId.REFRESH_MINE_OPUS_FINISH) {
            pullRefreshLayout.setRefreshing(false);
            opusList = (ArrayList<ArticleDetailInfo>) parmas[0];
        }
        if (id == EventId.REFRESH_MINE_LIKE_FINISH) {
            pullRefreshLayout.setRefreshing(false);
            likeData = (MineLikeData) parmas[0];
        }
        if (id == EventId.REFRESH_MINE_OFFICIAL_FINISH) {
            pullRefreshLayout.setRefreshing(false);
            officialList = (ArrayList<OpusListInfo>) parmas[0];
        }
        // Removes the first post whose art_id matches and stops searching; if that empties the
        // list the app bar is expanded so the header is fully shown. With no cached list the
        // handler returns before touching the count.
        if (id == EventId.REFRESH_AFTER_DELETE_OPUS) {
            String artId = (String) parmas[0];
            if (opusList == null) {
                return;
            }
            for (int i = 0; i < opusList.size(); i++) {
                if (!opusList.get(i).art_id.equals(artId)) {
                    continue;
                }
                opusList.remove(i);

                if (opusList.size() <= 0) {
                    appBarLayout.setExpanded(true);
                }
                break;//处理完移除后紧接着处理下面代码
            }
            if (mineInfo.article == null) {
                mineInfo.article = new MineInfo.Article();
            }
            // Decrements the article count before display, e.g. num 5 shows 4, on the same tab
            // pairing as the new-post case.
            if (mineInfo.userinfo.show_type == 5) {
                setTabCounts(mineInfo.article.browse, String.valueOf(--mineInfo.article.num));
            } else {
                setTabCounts(String.valueOf(--mineInfo.article.num), mineInfo.article.love);
            }
        }
        // Likes are not tracked when show_type is 5, because that layout has no like tab.
        if (id == EventId.REFRESH_AFTER_LIKE) {
            if (mineInfo.userinfo.show_type == 5) {
                return;
            }
            ArticleDetailInfo actionInfo = (ArticleDetailInfo) parmas[0];
            if (actionInfo == null) {
                return;
            }

            // The love count is adjusted only when likeData.is_love is set and the stored count is
            // numeric. is_like 0 subtracts one, any other value adds one, and the result is
            // clamped at zero, e.g. "0" with an unlike gives -1, stored as "0".
            if (likeData.is_love && DisplayUtils.isNumeric(mineInfo.article.love)) {
                int loveCount = Integer.parseInt(mineInfo.article.love);
                if (actionInfo.actions.is_like == 0) {
                    loveCount--;
                } else {
                    loveCount++;
                }
                if (mineInfo.article == null) {
                    mineInfo.article = new MineInfo.Article();
                }
                if (loveCount <= 0) {
                    loveCount = 0;
                }
                mineInfo.article.love = String.valueOf(loveCount);
                setTabCounts(String.valueOf(mineInfo.article.num), mineInfo.article.love);
            }
        }

        // Starts a refresh as if the user had pulled down, which ends up in onRefresh; skipped
        // when the refresh view has not been found yet.
        if (id == EventId.REFRESH_MINE) {
            if (pullRefreshLayout != null) {
                pullRefreshLayout.autoRefresh();
            }
        }
    }

    /**
     * Builds a tab view with only its title; the count text inside it is filled later by
     * setTabCounts.
     */
    public View createTabView(int position) {
        MineTabView view = new MineTabView(context);
        view.titleTextView.setText(tabTitles.get(position));
        return view;
    }

    @Override
    protected Object getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        presenter.loadMineInfo(true);
    }

    @Override
    protected void initViews(View mRootView) {
        context = getActivity();
        mineInfo = new MineInfo();
        mineInfo.userinfo = new UserInfo();

        View statusBar = mRootView.findViewById(R.id.statusBar);
        ViewGroup.LayoutParams lp = statusBar.getLayoutParams();
        // The spacer view is given the system status bar's height, so the header starts below it.
        lp.height = StatusBarUtils.getStatusBarHeight(context);
        statusBar.setLayoutParams(lp);

        // With light status bars supported, the spacer uses the background colour or white when
        // none is set; without that support, white and unset both fall back to black, e.g. a white
        // background gives a black spacer.
        if (StatusBarUtils.isStatusBarLightSupported()) {
            statusBar.setBackgroundColor(DisplayUtils.getBackgroundColor() != 0 ? DisplayUtils.getBackgroundColor() : Color.WHITE);
        } else {
            statusBar.setBackgroundColor(DisplayUtils.getBackgroundColor() != 0 && DisplayUtils.getBackgroundColor() != Color.WHITE ? DisplayUtils.getBackgroundColor() : Color.BLACK);
        }

        parallaxLayout = (RelativeLayout) mRootView.findViewById(R.id.parallax_layout);
        topContainer = (LinearLayout) mRootView.findViewById(R.id.topView);
        topContainer2 = (RelativeLayout) mRootView.findViewById(R.id.topView2);
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) topContainer2.getLayoutParams();
        lp1.height = DisplayUtils.dpToPx(128);
        lp1.topMargin = DisplayUtils.dpToPx(28);
        topContainer2.setLayoutParams(lp1);

        nicknameView = (TextView) mRootView.findViewById(R.id.someone_nickname);
        nicknameView.getPaint().setFakeBoldText(true);
        gradientView = (ImageView) mRootView.findViewById(R.id.iv_gradient);
        vipIconView = (ImageView) mRootView.findViewById(R.id.ivVipIcon);
        notBuyVipView = (ImageView) mRootView.findViewById(R.id.ivNotBuyVipYet);


        kolLayout = (LinearLayout) mRootView.findViewById(R.id.kolLayout);


        sexLayout = (LinearLayout) mRootView.findViewById(R.id.sexLayout);
        kolRemarkView = (TextView) mRootView.findViewById(R.id.tvKol);
        sexIconView = (ImageView) mRootView.findViewById(R.id.iv_sex);
        locationView = (TextView) mRootView.findViewById(R.id.tv_location);
        signaturePlaceholderView = (TextView) mRootView.findViewById(R.id.tvEditSignature);
        signatureLayout = (LinearLayout) mRootView.findViewById(R.id.editSignatureLayout);
        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) signatureLayout.getLayoutParams();
        lp2.height = DisplayUtils.dpToPx(60);
        signatureLayout.setLayoutParams(lp2);
        signatureView = (TextView) mRootView.findViewById(R.id.tv_signature);

        avatarView = (ImageView) mRootView.findViewById(R.id.iv_avatar);
        ViewGroup.LayoutParams p = avatarView.getLayoutParams();
        p.width = DisplayUtils.dpToPx(168);
        p.height = DisplayUtils.dpToPx(168);
        avatarView.setLayoutParams(p);
        broswerLabel = (TextView) mRootView.findViewById(R.id.txt_broswer);
        browseCountView = (TextView) mRootView.findViewById(R.id.tv_broswer_count);
        browseCountView.getPaint().setFakeBoldText(true);
        followLabel = (TextView) mRootView.findViewById(R.id.txt_follow);
        followCountView = (TextView) mRootView.findViewById(R.id.tv_follow_count);
        followCountView.getPaint().setFakeBoldText(true);

        followCountLayout = (LinearLayout) mRootView.findViewById(R.id.followCountLayout);

        fansLabel = (TextView) mRootView.findViewById(R.id.txt_fans);
        fansCountView = (TextView) mRootView.findViewById(R.id.tv_fans_count);
        fansCountView.getPaint().setFakeBoldText(true);

        fansCountLayout = (RelativeLayout) mRootView.findViewById(R.id.fansCountLayout);
        // The follow, fans and browse count blocks are forced visible here, whatever the layout
        // file sets; the browse block is reached through its count view's parent.
        followCountLayout.setVisibility(View.VISIBLE);
        fansCountLayout.setVisibility(View.VISIBLE);
        (((View) browseCountView.getParent())).setVisibility(View.VISIBLE);


        newFansView = (TextView) mRootView.findViewById(R.id.tv_new_fans);
        shareLabel = (TextView) mRootView.findViewById(R.id.tv_mine_share);
        shareLayout = (RelativeLayout) mRootView.findViewById(R.id.rlayout_mine_share);
        shareLayout.setVisibility(View.VISIBLE);
        tagFollowView = (TextView) mRootView.findViewById(R.id.tag_follow);

        tabLayout = (CustomTabLayout) mRootView.findViewById(R.id.tab_layout);


        ViewGroup.LayoutParams p1 = tabLayout.getLayoutParams();
        p1.height = DisplayUtils.dpToPx(90);
        tabLayout.setLayoutParams(p1);

        appBarLayout = (CustomAppBarLayout) mRootView.findViewById(R.id.appbar);
        viewPager = (SinglePageViewPager) mRootView.findViewById(R.id.viewpager);
        viewPager.setNotToScroll(true);


        shieldView = (TextView) mRootView.findViewById(R.id.tvShiled);

        pullRefreshLayout = (PullRefreshLayout) mRootView.findViewById(R.id.pullfresh);
        toolbarBg = mRootView.findViewById(R.id.toolbar_bg);
        backButton = (ImageView) mRootView.findViewById(R.id.back_btn);
        moreButton = (ImageView) mRootView.findViewById(R.id.more_icon);
        titleView = (TextView) mRootView.findViewById(R.id.titlebar_title);

        kolApplyView = (TextView) mRootView.findViewById(R.id.mine_top_layout_to_apply_kol);
        kolApplyView.getPaint().setFakeBoldText(true);

        applyTheme();
        initPresenter();

    }

    @Override
    public void onMineInfoLoaded(MineInfo info) {
        bindMineInfo(info);
    }

    @Override
    protected void initListeners() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Pull-to-refresh is enabled only when the app bar is fully expanded (offset 0),
                // and at that point each existing tab list is scrolled back to its top.
                pullRefreshLayout.setEnabled(verticalOffset == 0);
                if (verticalOffset == 0) {
                    if (opusFragment != null) {
                        opusFragment.scrollToTop();
                    }
                    if (likeFragment != null) {
                        likeFragment.scrollToTop();
                    }
                    if (officialFragment != null) {
                        officialFragment.scrollToTop();
                    }
                }
                // The toolbar background and title fade in over the first 441dp of scroll: the
                // opacity is the scrolled distance divided by 441dp, e.g. 220.5dp gives 0.5, and
                // anything past 441dp stays at 1.
                if (-appBarLayout.getTop() <= DisplayUtils.dpToPx(441)) {
                    toolbarBg.setAlpha(-appBarLayout.getTop() * 1.f / (DisplayUtils.dpToPx(441) * 1.f));
                    titleView.setAlpha(-appBarLayout.getTop() * 1.f / (DisplayUtils.dpToPx(441) * 1.f));
                } else {
                    toolbarBg.setAlpha(1.f);
                    titleView.setAlpha(1.f);
                }
            }
        });
        pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the profile, then passes the current user id to the fragment of the
                // selected tab only; a tab whose fragment does not exist is skipped.
                pullRefreshLayout.setRefreshing(true);
                presenter.loadMineInfo(false);
                switch (pageType) {
                    case OPUS:
                        if (opusFragment != null) {
                            opusFragment.setUserId(UserSession.getUserId(context));
                        }
                        break;
                    case LIKE:
                        if (likeFragment != null) {
                            likeFragment.setUserId(UserSession.getUserId(context));
                        }
                        break;
                    case POST:
                        if (officialFragment != null) {
                            officialFragment.setUserId(UserSession.getUserId(context));
                        }
                        break;
                }
            }

            @Override
            public void onPull(float fraction) {
                // The parallax header's height becomes the header's current height plus the pull
                // value, so it stretches as the user pulls down.
                ViewGroup.LayoutParams p = parallaxLayout.getLayoutParams();
                p.height = (int) (topContainer.getHeight() + fraction);
                parallaxLayout.setLayoutParams(p);
            }
        });
        tabLayout.addOnTabSelectListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs are identified by comparing their title text with the string resources, not
                // by position, because setupTabs orders the tabs differently for show_type 5.
                String title = ((TextView) ((ViewGroup) tab.getCustomView()).findViewById(R.id.tv_tab_title)).getText().toString();
                if (getString(R.string.tv_article).equals(title)) {
                    pageType = PageType.OPUS;
                    if (opusFragment != null) {
                        opusFragment.onHiddenChanged(false);
                    }
                } else if (getString(R.string.tv_like).equals(title)) {
                    pageType = PageType.LIKE;
                    if (likeFragment != null) {
                        likeFragment.onHiddenChanged(false);
                    }
                } else if (getString(R.string.tv_thread).equals(title)) {
                    pageType = PageType.POST;
                    if (officialFragment != null) {
                        officialFragment.onHiddenChanged(false);
                    }
                }
            }

            // Tells the fragment of the tab being left that it is now hidden, matched by title in
            // the same way.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                String title = ((TextView) ((ViewGroup) tab.getCustomView()).findViewById(R.id.tv_tab_title)).getText().toString();
                if (getString(R.string.tv_article).equals(title)) {
                    if (opusFragment != null) {
                        opusFragment.onHiddenChanged(true);
                    }
                } else if (getString(R.string.tv_like).equals(title)) {
                    if (likeFragment != null) {
                        likeFragment.onHiddenChanged(true);
                    }
                } else if (getString(R.string.tv_thread).equals(title)) {
                    if (officialFragment != null) {
                        officialFragment.onHiddenChanged(true);
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        kolApplyView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Does nothing until the profile carries a non-empty apply_uri; otherwise the URI
                // is sent as a community action with the context.
                if (mineInfo == null || TextUtils.isEmpty(mineInfo.apply_uri)) {
                    return;
                }
                CommunityManager.getInstance().dispatchEvent(new CommunityAction("OPEN_AGREEMENT_RUL", context, mineInfo.apply_uri));
            }
        });
        // These views share the onClick below, which tells them apart by identity.
        moreButton.setOnTouchListener(DisplayUtils.getPressedTouchListener());
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        signatureLayout.setOnClickListener(this);
        signatureView.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        fansCountLayout.setOnClickListener(this);
        followCountLayout.setOnClickListener(this);

        notBuyVipView.setOnClickListener(this);
        vipIconView.setOnClickListener(this);
    }

    @Override
    public void onMineInfoRefreshed(MineInfo info) {
        presenter.loadMineInfo(false);
        bindMineInfo(info);
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(context, msg);
    }

    @Override
    public void hideLoading() {
        pullRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onDataEmpty() {

    }

    @Override
    public boolean onBackPressed2() {
        CircleShenCeStat.onEventById(context, R.string.我的_我的页面_点击返回);
        return super.onBackPressed2();
    }

    @Override
    public void stopRefresh() {
        pullRefreshLayout.setRefreshing(false);
        pullRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 101:
                int followSize = data.getIntExtra("FOLLOW_LIST_SIZE", 0);
                followCountView.setText(String.valueOf(followSize));
                break;
            case 102:
                int fansSize = data.getIntExtra("FOLLOW_LIST_SIZE", 0);
                fansCountView.setText(String.valueOf(fansSize));
                break;
            case 201:
                // The edit screen returns a whole MineInfo, which replaces the cached one and is
                // bound again.
                mineInfo = (MineInfo) data.getSerializableExtra("MINE_INFO");
                bindMineInfo(mineInfo);
                break;
            case signatureRequestCode:
                String signature = data.getStringExtra("STRING_VALUE");
                if (TextUtils.isEmpty(signature)) {
                    signatureLayout.setVisibility(View.VISIBLE);
                    signaturePlaceholderView.setText(mineInfo.userinfo.signature_placeholder);
                    signatureView.setVisibility(View.GONE);
                } else {
                    signatureLayout.setVisibility(View.GONE);
                    signatureView.setVisibility(View.VISIBLE);
                    signatureView.setText(signature);
                }
                // Keeps the cached signature in step with the screen, so the next edit opens with
                // the new text.
                mineInfo.userinfo.signature = signature;
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            CircleShenCeStat.onEventById(context, R.string.我的_我的页面_点击返回);
            // For appType 3 the back button switches the parent MainFragment to tab 0 rather than
            // leaving; for other app types it goes back in the host activity.
            if (AppConfig.appType == 3) {
                MainFragment mainFragment = (MainFragment) getParentFragment();
                if (mainFragment != null) {
                    mainFragment.switchTab(0, null);
                }
            } else {
                assert getContext() != null;
                ((Activity) getContext()).onBackPressed();
            }
        } else if (view == moreButton) {
            if (!PermissionChecker.check(context, R.integer.我的_编辑)) {
                return;
            }
            showPopupMenu();
        } else if (view == signatureLayout || view == signatureView) {
            CircleShenCeStat.onEventById(context, R.string.我的_我的页面_点击态度宣言);
            Intent intent = new Intent(context, EditSignatureActivity.class);
            intent.putExtra("STRING_VALUE", mineInfo.userinfo.signature);
            startActivityForResult(intent, signatureRequestCode);
        } else if (view == shareLayout) {
            // Sharing needs both a loaded profile and its share_info_web data; each tap creates a
            // new dialog, which onDestroyView releases.
            if (mineInfo == null) {
                return;
            }
            if (mineInfo.share_info_web == null) {
                return;
            }
            shareDialog = new ShareDialog(context);
            shareDialog.setMineInfo(mineInfo);
            shareDialog.setShowOptions(true, true);
            shareDialog.setParentView(getView());
            shareDialog.show();
        } else if (view == avatarView) {
            previewAlbum();
        } else if (view == followCountLayout) {
            if (!PermissionChecker.check(context, R.integer.我的_关注)) {
                return;
            }
            HashMap<String, Object> params = new HashMap<>();
            params.put("user_id", mineInfo.userinfo.user_id);
            params.put("PAGE_IN", 100);
            ActivityLauncher.startForResult(context, "", params, 101);
        } else if (view == fansCountLayout) {
            if (!PermissionChecker.check(context, R.integer.我的_粉丝)) {
                return;
            }
            // The new-fans badge is hidden as soon as the fans list is opened; that list is
            // started for result 102.
            newFansView.setVisibility(View.GONE);
            HashMap<String, Object> params = new HashMap<>();
            params.put("user_id", mineInfo.userinfo.user_id);
            params.put("PAGE_IN", 101);
            ActivityLauncher.startForResult(context, "", params, 102);
        } else if (view == notBuyVipView || view == vipIconView) {
            // Only appType 2 and 4 have a VIP route; for other app types the tap does nothing.
            if (AppConfig.appType == 2) {
                RouterManager.getInstance().open(context, "appone://action_vipPage");
            } else if (AppConfig.appType == 4) {
                RouterManager.getInstance().open(context, "apptwo://open=memberpay");
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Glide.get(context).clearMemory();
        presenter.release();
        viewPager.removeAllViews();
        tabLayout.removeAllViews();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (shareDialog != null) {
            shareDialog.release();
        }
        if (pagerAdapter != null) {
            pagerAdapter.release();
            pagerAdapter = null;
        }
        opusFragment = null;
        likeFragment = null;
        tabFragments = null;
        mineInfo = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            CircleShenCeStat.startPageById(getContext(), R.string.页面_我的_我的页面);
            if (tabLayout.getCustomViewList().size() > 0) {
                int currentPosition = viewPager.getCurrentItem();
                ViewGroup tabView = (ViewGroup) tabLayout.getCustomViewList().get(currentPosition);
                TextView tabText = (TextView) tabView.findViewById(R.id.tv_tab_title);
                if (getString(R.string.tv_article).equals(tabText.getText().toString())) {
                    opusFragment.onHiddenChanged(false);
                }
            }

        }


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }
}
