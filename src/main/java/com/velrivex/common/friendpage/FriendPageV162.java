/*
 * Builds the friends screen: a TabLayout bound to a ViewPager that holds two child pages (a feed
 * list and an interaction page), a camera button that pops up a publish entry page, and a bottom
 * navigation bar that passes the other destinations to CommunityLayout.main. init inflates the
 * layout, creates the pages and adapter, and only then wires the pager, tab and camera listeners,
 * because those listeners need views that initView has already set. A notification listener
 * registered with NotificationDataUtils toggles the red dot on the second tab until onClose
 * unregisters it. A photo choice moves from the picker page to the clip page and then to the
 * publishing page, each popped up in turn.
 */
package com.velrivex.common.friendpage;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.garmevio.communitylib.R;

import com.velrivex.common.chatlist.NotificationDataUtils;
import com.velrivex.common.friendbytag.MPhotoPickerPage;
import com.velrivex.common.meetpage.HomePageNavigationBar;
import com.velrivex.common.serverapi.PageDataInfo;
import com.velrivex.ctrls.PublishEntryPageV2;
import com.velrivex.framework.BasePage;
import com.velrivex.framework.module.PageLoader;
import com.velrivex.utils.DialogUtils;
import com.velrivex.utils.Utils;
import com.garnefen.circle.CommunityLayout;
import com.garnefen.circle.Configure;
import com.garnefen.circle.Constant;
import com.garnefen.circle.TongJi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 好朋友页
 */
public class FriendPageV162 extends BasePage implements AppBarLayout.OnOffsetChangedListener {
    private OpusToolBarItemView toolBarItemShow;
    private OpusToolBarItemView toolBarItemInteraction;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private HomePageNavigationBar mTabGroup;
    private ImageView camera;

    private int MP = ViewGroup.LayoutParams.MATCH_PARENT; // -1
    private int WC = ViewGroup.LayoutParams.WRAP_CONTENT; // -2

    private MyViewPagerAdapter viewPagerAdapter; // ViewPager数据适配器

    private LinearLayout contentArea;
    /**
     * Shared by reference with MyViewPagerAdapter. Index 0 is the feed page and index 1 is the
     * interaction page, matching the tab positions and currentPageIndex.
     */
    private List<View> pageViews = new ArrayList<>();

    private FriendOpusListPage friendOpusListPage;
    private InteracitonPage interacitonPage;

    /**
     * 当页面滑动到 秀页面，则需要刷新秀页面，否则显示空白页面
     */
    private boolean isShowPageFirst = true;
    private boolean isCirclePageFirst = true;
    private boolean isCupidPageFirst = true;
    private boolean isVisitPageFirst = true;//是否首次加载访客页面

    /**
     * Tracks the pager's selected position, so the reselect and bottom-bar handlers know which
     * child page to scroll to the top.
     */
    private int currentPageIndex = 0;
    private LayoutInflater mInflater;

    public FriendPageV162(Context context) {
        super(context);
        init(context);
    }

    public FriendPageV162(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FriendPageV162(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Order matters: initView must create viewPager, camera and tabLayout before initListener
     * attaches listeners to them.
     */
    private void init(Context context) {
        setBackgroundColor(0xfff0f0f0);
        mInflater = LayoutInflater.from(context);
        initView(context);
        initListener(context);

        // Starts a fetch of unread counts and registers the listener that toggles the interaction
        // tab's red dot; onClose removes the same listener.
        NotificationDataUtils.getInstance().startGetUnreadNoticCount();
        NotificationDataUtils.getInstance().addNotificationUpdateListener(notificationUpdateListener);

        TongJi.add_using_count_id(R.integer.好朋友页);
    }

    private void initView(Context context) {
        // Inflated without a parent, so the root's own layout attributes are not applied before it
        // is added as a child of this page.
        View rootView = mInflater.inflate(R.layout.page_friend_162, null);
        addView(rootView);

        tabLayout = (TabLayout) rootView.findViewById(R.id.toolbar_tab);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager_friend);


        contentArea = (LinearLayout) rootView.findViewById(R.id.contentArea);
        camera = (ImageView) rootView.findViewById(R.id.friend_camera);


        // Pages must be in pageViews before the adapter is set, because setupWithViewPager builds
        // one tab for each item the adapter counts.
        initPage(context);

        viewPagerAdapter = new MyViewPagerAdapter(pageViews);
        viewPager.setAdapter(viewPagerAdapter);//初始化ViewPager
        tabLayout.setupWithViewPager(viewPager);
        // Runs after setupWithViewPager, so getTabAt(0) and getTabAt(1) return the tabs built from
        // the two pages; called earlier, both would be null and no custom views would be set.
        initToolBar(context);
        setBottomBar(context);
    }

    private void initPage(Context context) {
        friendOpusListPage = new FriendOpusListPage(context);
        pageViews.add(friendOpusListPage);

        interacitonPage = new InteracitonPage(context);
        pageViews.add(interacitonPage);
    }

    /**
     * 初始化tab导航
     * @param context
     */
    private void initToolBar(Context context) {
        // When Configure.getUiId() returns 2, tabs use grey for unselected text and red for
        // selected text, and the first tab label below uses the same red.
        if (Configure.getUiId() == 2){
            tabLayout.setTabTextColors(0xff8e8e8e, 0xffc33040);
        }
        PageDataInfo.NoticCountData mineNewCountInfo = NotificationDataUtils.getInstance().getNoticCountLocal();
        // Read after any palette change, so the second tab's label follows the current selected
        // and unselected colours.
        ColorStateList textColors = tabLayout.getTabTextColors();
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        TabLayout.Tab tab2 = tabLayout.getTabAt(1);
        if (tab != null){
            // The first tab label gets one fixed colour instead of the state list, so it looks
            // selected whatever its state, until onPageSelected gives it the state list.
            toolBarItemShow = new OpusToolBarItemView(context);
            toolBarItemShow.setText("关心");
            toolBarItemShow.setRedTipsVisitable(false);
            if (Configure.getUiId() == 2){
                toolBarItemShow.setContentTextColor(0xffc33040);
            }else {
                toolBarItemShow.setContentTextColor(0xff809fd8);//设置关心文案颜色
            }
            tab.setCustomView(toolBarItemShow);
        }
        if (tab2 != null){
            toolBarItemInteraction = new OpusToolBarItemView(context);
            toolBarItemInteraction.setText("互动");
            // Initial dot comes from locally cached counts; with nothing cached it is left
            // untouched. This check reads the same four flags as live updates.
            if (mineNewCountInfo != null) {
                toolBarItemInteraction.setRedTipsVisitable(mineNewCountInfo.show_new || mineNewCountInfo.circle_new || mineNewCountInfo.fans_new || mineNewCountInfo.cupid_new);
            }
            toolBarItemInteraction.setContentTextColor(textColors);
            tab2.setCustomView(toolBarItemInteraction);
        }
    }

    /**
     * 设置底部底部导航
     * @param context
     */
    private void setBottomBar(Context context) {
        mTabGroup = new HomePageNavigationBar(context);
        // Marks button 1 (this page) as checked and turns automatic button state changes off; the
        // other buttons only ask CommunityLayout.main to open their pages.
        mTabGroup.setCheckById(1);
        mTabGroup.setAutoChangeBtnState(false);
        mTabGroup.setOnCheckLinster(new HomePageNavigationBar.onCheckListener() {
            @Override
            public void onChecked(int index) {
                switch (index){
                    case 0://瞄瞄页
                        CommunityLayout.main.openMeetPage();
                        break;
                    case 1://好朋友
                        // Tapping this page's own button scrolls the visible child page back to
                        // the top.
                        if (currentPageIndex == 0){ //如果在关心的页面
                            // Shortens long scrolls: with item 30 first visible, the list jumps to
                            // item 4 and then smooth-scrolls only four items to 0, instead of
                            // animating through thirty.
                            if (friendOpusListPage.getLayoutManager().findFirstVisibleItemPosition() > 4){
                                friendOpusListPage.getRecyclerView().scrollToPosition(4);
                            }
                            friendOpusListPage.getRecyclerView().smoothScrollToPosition(0);
                        }else if (currentPageIndex == 1){ //如果在互动页面
                            interacitonPage.scrollToTop();
                        }
                        break;
                    case 2://圈子
                        CommunityLayout.main.openCirclePage();
                        break;
                    case 3://聊天
                        CommunityLayout.main.openChatListPage();
                        break;
                    case 4://我的
                        CommunityLayout.main.openMePage();
                        break;
                }
            }
        });
        // Full width with height Utils.getRealPixel(100), appended to contentArea after its
        // inflated children.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MP, Utils.getRealPixel(100));
        mTabGroup.setLayoutParams(params);
        contentArea.addView(mTabGroup);
    }
    private void initListener(final Context context) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {}
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPageIndex = position;
                // After the first move away from position 0, the first tab label takes the tab's
                // state list, so from then on it dims when unselected.
                if (position != 0){ //如果不在第一个页面，在赋值后切换了页
                    toolBarItemShow.setContentTextColor(tabLayout.getTabTextColors());
                }
                switch (position){
                    case 1:
                        // isShowPageFirst is true only on the first visit to position 1, which
                        // lets refreshShowNoticePage tell the first load from later returns.
                        interacitonPage.refreshShowNoticePage(isShowPageFirst);
                        isShowPageFirst = false;
                        break;
                }
            }
        });
        camera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The publish entry page is loaded by id and popped up over this page; choosing
                // photos there opens the picker and closes the entry page.
                final PublishEntryPageV2 publishEntryPage = (PublishEntryPageV2) PageLoader.loadPage(1280010004, getContext());
                publishEntryPage.setOnClickBtnListener(new PublishEntryPageV2.OnClickBtnListener() {
                    @Override
                    public void clickPhotos() {
                        openPickerPage();
                        CommunityLayout.main.closePopupPage(publishEntryPage);
                    }
                });
                // The background bitmap is taken from this page once and reused on later taps; it
                // is taken again only when it is missing or was recycled by onClose.
                if (gaoSiBitmap == null || gaoSiBitmap.isRecycled()) {
                    gaoSiBitmap = Utils.takeFakeGlassScreenShot(FriendPageV162.this, 0xdbffffff);
                }
                publishEntryPage.setGaoSiBgk(gaoSiBitmap);
                publishEntryPage.setPublishType(1);
                CommunityLayout.main.popupPageAnim(publishEntryPage, 5);
            }
        });
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Moves the pager to the tapped tab so both stay in step.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the current tab scrolls its page to the top, the same way as this
                // page's own bottom-bar button.
                if (currentPageIndex == 0){ //如果在关心的页面
                    if (friendOpusListPage.getLayoutManager().findFirstVisibleItemPosition() > 4){
                        friendOpusListPage.getRecyclerView().scrollToPosition(4);
                    }
                    friendOpusListPage.getRecyclerView().smoothScrollToPosition(0);
                }else if (currentPageIndex == 1){ //如果在互动页面
                    interacitonPage.scrollToTop();
                }
            }
        });
    }

    @Override
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the startActivityForResult calls in openCamera and
        // openBeautifyCamera.
        switch (requestCode) {
            case 1:
                // CAMERA_TEMPIMG is the output path given to the camera; if no file is there,
                // nothing was written and the result is ignored.
                File cutFile = new File(CAMERA_TEMPIMG);
                if (resultCode == Activity.RESULT_OK) {
                    if (cutFile.exists()) {
                        try {
                            Utils.fileScan(getContext(), CAMERA_TEMPIMG);
                            // 如果从相机请求图片，并成功返回，则跳转图片编辑页面处理图片

                            OpusImageClipPageNew oicpn = (OpusImageClipPageNew) PageLoader.loadPage(1280310, getContext());
                            // The clip page is popped up first and then given a one-item list
                            // holding the captured path; any exception in this step is only
                            // printed.
                            CommunityLayout.main.popupPage(oicpn, true);

                            ArrayList<String> paths = new ArrayList<>();
                            paths.add(CAMERA_TEMPIMG);
                            oicpn.setData(paths, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
        // Returns true for every request code, including codes this method does not handle.
        return true;
    }

    /**
     * One fixed path for every capture; each camera method deletes the earlier file first, so an
     * old photo cannot pass the exists check as a new one.
     */
    private String CAMERA_TEMPIMG = Utils.getSdcardPath() + Constant.PATH_CACHE + "/avatartemp.jpg";
    String beautifyPkg = "my.beautyCamera";
    String beautifyCls = "my.beautyCamera.PocoCamera";
    /**
     * Background for the publish entry page, created on the first camera tap and recycled in
     * onClose.
     */
    Bitmap gaoSiBitmap = null;

    private void openPickerPage() {
        // Static flag shared with PulishShowPageV2, set to 2 by each publish entry point in this
        // page.
        PulishShowPageV2.isPageIn = 2;
        final MPhotoPickerPage page = (MPhotoPickerPage) PageLoader.loadPage(1280021111, getContext());
        // Allows at most nine images per choice.
        page.setChooseMaxNumber(9);
        page.setMode(1, true);
        CommunityLayout.main.popupPageAnim(page, 3);
        page.setOnCancelListener(new MPhotoPickerPage.OnCancelListener() {
            @Override
            public void onCancel(View v) {

            }
        });
        page.setOnChooseListener(new MPhotoPickerPage.OnChooseImageListener() {
            @Override
            public void onChoose(String[] paths) {
                // The picker closes before any checks, so an empty or unreadable choice only shows
                // a toast and ends the flow.
                CommunityLayout.main.closePopupPage(page);
                try {
                    if (paths == null || paths.length == 0) {
                        DialogUtils.showToast(getContext(), "选图异常", 0, 0);
                        return;
                    }
                    // Only the first path is checked for existence and a non-zero size; the whole
                    // array still goes to the clip page.
                    File f = new File(paths[0]);
                    if (!f.exists() || f.length() == 0) {
                        DialogUtils.showToast(getContext(), "无法加载此图", 0, 0);
                        return;
                    }
                    OpusImageClipPageNew oicpn = (OpusImageClipPageNew) PageLoader.loadPage(1280310, getContext());
                    CommunityLayout.main.popupPage(oicpn, true);
                    oicpn.setData(Utils.arrayToList(paths), false);
                    oicpn.setOnClipCompleteListener(new OpusImageClipPageNew.OnClipCompleteListener() {
                        @Override
                        public void onEditComplete(List<PageDataInfo.EditImageInfo> editInfos) {
                            // The publishing page is popped up even when editInfos is null, but it
                            // gets data only when editInfos is not null.
                            PulishShowPageV2 v = (PulishShowPageV2) PageLoader.loadPage(1280185, getContext());
                            CommunityLayout.main.popupPage(v, true);
                            if (editInfos != null) {
                                v.setData(editInfos);
                            }
                        }

                        @Override
                        public void onClipComplete(String compPath, int position, int total) {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
    }

    private void openCamera() {
        PulishShowPageV2.isPageIn = 2;
        // Creates the cache directory when it is missing, so the camera can write CAMERA_TEMPIMG
        // into it.
        File file = new File(Utils.getSdcardPath() + Constant.PATH_CACHE);
        if (!file.exists()) {
            file.mkdirs();
        }
        File tempImg = new File(CAMERA_TEMPIMG);
        if (tempImg.exists()) {
            tempImg.delete();
        }
        Uri uri = Uri.fromFile(tempImg);
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra("orientation", 0);//用于设置照片角度
        // The output extra tells the capture app to write the full photo to this file Uri.
        intent.putExtra("output", uri);//用于设置照片储存位置
        ((Activity) getContext()).startActivityForResult(intent, 1);
    }

    private void openBeautifyCamera() {
        PulishShowPageV2.isPageIn = 2;
        File file = new File(Utils.getSdcardPath() + Constant.PATH_CACHE);
        if (!file.exists()) {
            file.mkdirs();
        }
        File tempImg = new File(CAMERA_TEMPIMG);
        if (tempImg.exists()) {
            tempImg.delete();
        }
        Uri uri = Uri.fromFile(tempImg);
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra("orientation", 0);//用于设置照片角度
        intent.putExtra("output", uri);
        // Same as openCamera, except the intent is pinned to the component named by beautifyPkg
        // and beautifyCls; if no such component is installed, startActivityForResult throws
        // ActivityNotFoundException.
        intent.setComponent(new ComponentName(beautifyPkg, beautifyCls));
        ((Activity) getContext()).startActivityForResult(intent, 1);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only the feed page gets the lifecycle calls; the interaction page is not passed them.
        if (friendOpusListPage != null){
            friendOpusListPage.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (friendOpusListPage != null){
            friendOpusListPage.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (friendOpusListPage != null){
            friendOpusListPage.onStop();
        }
    }

    @Override
    public void onStart() {
        // Refreshes the chat button's red spot from the current unread count each time the page
        // starts.
        int unReadNum = NotificationDataUtils.getInstance().getChatIconUnreadCount();
        mTabGroup.mChatBtn.showRedSpot(unReadNum);
        super.onStart();
    }

    @Override
    public boolean onBack() {
        // Back on this page asks CommunityLayout.main to confirm exit and always reports the event
        // as handled.
        CommunityLayout.main.confirmExit(getContext());
        return true;
    }

    @Override
    public void onClose() {
        // Empties the list the adapter reads, closes and drops the feed page, unregisters the
        // notification listener, and recycles the cached bitmap.
        pageViews.clear();

        if (friendOpusListPage != null) {
            friendOpusListPage.onClose();
            friendOpusListPage = null;
        }

        if (viewPager != null){
            viewPager = null;
        }

        if (notificationUpdateListener != null) {
            NotificationDataUtils.getInstance().removeNotificationUpdateListener(notificationUpdateListener);
            notificationUpdateListener = null;
        }

        mTabGroup.clear();

        if (gaoSiBitmap != null){
            gaoSiBitmap.recycle();
            gaoSiBitmap = null;
        }

        System.gc();
        super.onClose();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // An exception thrown during touch dispatch is caught, and the event is reported as not
        // handled.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception ex) {
            return false;
        }
    }

    NotificationDataUtils.OnNotificationUpdateListener notificationUpdateListener = new NotificationDataUtils.OnNotificationUpdateListener() {
        @Override
        public void onNotificationUpdate(PageDataInfo.NoticCountData noticCountData, int chatUnreadCount, int twitterUnreadCount, NotificationDataUtils.Type type) {
            // Only updates of the four notice types change the dot; any other type, or a null
            // count object, leaves it as it is.
            if (noticCountData != null && (type == NotificationDataUtils.Type.TYPE_CUPIC || type == NotificationDataUtils.Type.TYPE_CIRCLE || type == NotificationDataUtils.Type.TYPE_SHOW || type == NotificationDataUtils.Type.TYPE_FANS)) {
                // The dot shows when any one of the four new-notice flags is set, and hides when
                // none is set.
                if (noticCountData.cupid_new || noticCountData.circle_new || noticCountData.show_new || noticCountData.fans_new) {
                    toolBarItemInteraction.setRedTipsVisitable(true);
                } else {
                    toolBarItemInteraction.setRedTipsVisitable(false);
                }
            }
        }
    };


    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

    }

    /**
     * Pager adapter over a fixed list of ready-made views. Each view is its own page key, so
     * isViewFromObject compares identity.
     */
    class MyViewPagerAdapter extends PagerAdapter {
        private List<View> mLists;

        public MyViewPagerAdapter(List<View> mListViews) {
            this.mLists = mListViews;
        }

        @Override
        public int getCount() {
            return mLists.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the stored view instead of a new one, so a page keeps its state when the pager
            // destroys it and creates it again.
            container.addView(mLists.get(position));
            return mLists.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mLists.get(position));
        }
    }
}
