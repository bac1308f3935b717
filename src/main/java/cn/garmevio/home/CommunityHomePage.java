/*
 * Builds the community home screen: a DrawerLayout whose content is a CommunityMainPage and whose
 * right-hand drawer is an inflated slide menu of MoreItem entries. The constructor creates the
 * view model, then initHomeState, then initViews, and last registers with the greenrobot EventBus.
 * onClose undoes that setup. Menu clicks pass through ClickHandler, main-page requests come in
 * through mCommunityCallback, and activity results go first to the view model, then to the main
 * page, then to the result-code branches here. Every navigation goes through HomePageViewModel.
 * Static flags let one-time work, such as the token refresh, storage check and statistics, run
 * only once while the class stays loaded, across page instances.
 */
package cn.garmevio.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import cn.garmevio.beautify.BeautifyChecker;
import cn.garmevio.beautify.LoadingDialog;
import cn.garmevio.community.CommunityManager;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.EventBus2;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.framework.TempFileManager;
import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.home.mainpage.MainPageManager;
import cn.garmevio.home.site.HomeLaunchSite;
import cn.garmevio.home.view.MoreItem;
import cn.garmevio.interphoto2.R;
import cn.garmevio.resource.ResourceManager2;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.statistics.PageStat;
import cn.garmevio.statistics.StatisticsSender;
import cn.garmevio.system.ChannelConfig;
import cn.garmevio.system.SettingsStorage;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.BitmapUtils2;
import cn.garmevio.utils.FileUtils2;
import cn.garmevio.video.VideoDraftsInfo;
import cn.garmevio.video.VideoExitHelper;
import cn.garmevio.video.activity_site.VideoAlbumActivitySite;
import cn.garmevio.video.draft.bean.DraftOrderData;
import cn.garmevio.video.draftcache.DraftManager2;
import cn.garmevio.video.draftcache.DraftOpenListener;

import app.util.UserSession;

import com.elnenor.videologlibs.framework.ArgsHolder;
import com.velrivex.common.CommunityImpl.CommunityDraftCallback;
import com.velrivex.common.bean.news.NoticeCountData;
import com.velrivex.common.creationpage.adapter.DraftAdapter;
import com.velrivex.common.mainpage.CommunityMainPage;
import com.velrivex.common.notice.NoticeManager;
import com.velrivex.ctrls.PrivacyPolicyHelper;
import com.velrivex.utils.StatusBarUtils;
import com.garnefen.circle.UserPrefs;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 社区首页
 */
public class CommunityHomePage extends KeyHandlingPage {
    /**
     * Holds mMainPage as its content and the slide menu as a right drawer. initViews locks it
     * closed, so it opens only through programmatic calls such as the callback's refresh.
     */
    protected DrawerLayout mDrawerLayout;
    /**
     * Mirrors the drawer state from the listener's opened and closed callbacks. onBack, onResume
     * and the result handler read this flag instead of querying the drawer.
     */
    protected boolean mDrawerOpened;

    /**
     * Created only by initDebugLabel when the version tag contains "88.8.8", and null otherwise,
     * so every use checks it first.
     */
    protected TextView mDebugText;
    /**
     * Kept so that both its own button and onClose can dismiss the low-storage dialog.
     */
    protected AlertDialog mCapacityDialog;
    /**
     * Kept between back presses so that a second press inside the window can cancel it. A null
     * value means the next hint builds a fresh toast.
     */
    protected Toast mExitToast;
    /**
     * Stores the boolean returned by the draft exit dialog in checkDrafts. While it is true,
     * SetData skips the share-app prompt.
     */
    protected boolean mLoadingDrafts = false;
    /**
     * One shared listener serves every slide item and the debug label. It dispatches by comparing
     * the clicked view with the stored fields.
     */
    protected ClickHandler mClickHandler = new ClickHandler();
    /**
     * Set true in initHomeState and false in onClose. ClickHandler ignores clicks while it is
     * false.
     */
    protected boolean isActive;
    /**
     * Time in milliseconds of the last press seen by showExitHint. It starts at zero, so the first
     * press always has a gap above 3000 and shows the hint.
     */
    protected long mLastBackPressTime = 0;

    private LoadingDialog mWaitDialog;
    /**
     * Content view inside the drawer. onClose sets it to null, which is why most callers check it
     * before use.
     */
    private CommunityMainPage mMainPage;

    private MoreItem mSlideMyInfo;             //个人信息
    private MoreItem mSlideMyCollect;          //我的收藏
    /**
     * Its red dot follows dar_apply_unread in refreshBadges, and a click clears that unread state.
     */
    private MoreItem mSlideIntelligent;
    private MoreItem mSlideStrategy;           //精彩攻略
    private MoreItem mSlidePopularity;         //人气任务
    private MoreItem mSlideSetting;            //更多设置
    private MoreItem mSlideContactUs;          //联系我们

    /**
     * Static, so the silent token refresh in SetData happens only for the first SetData call of
     * any instance.
     */
    protected static boolean sFirstSetData = true;
    /**
     * Guards checkStorageSpace so the free-space test runs only once, even when new home pages are
     * created.
     */
    protected static boolean sSdChecked = false;
    /**
     * Set before sending, so sendStatistics sends at most once while the class stays loaded.
     */
    protected static boolean sStatisticsSent = false;
    /**
     * A blurred screenshot path filled lazily on the first handled click. It is reused by every
     * later click because capture happens only while the field is null.
     */
    public static String sCachedScreenshotPath;

    /**
     * Performs every navigation, login and permission flow. It is built from the site cast to
     * HomeLaunchSite, so this page needs that site type.
     */
    private HomePageViewModel mViewModel;

    /**
     * Order matters: the view model must exist before initHomeState and initViews call into it,
     * and initViews reads screen sizes prepared by ScreenUtils2.initScreen in initHomeState.
     * EventBus registration comes last, so handleEvent cannot run before mMainPage exists.
     */
    public CommunityHomePage(Context context, BaseSite site) {
        super(context, site);

        mViewModel = new HomePageViewModel((HomeLaunchSite) site, getContext());

        initHomeState();
        initViews();

        EventBus.getDefault().register(this);
    }

    /**
     * Listens on the app's own event bus. Event codes 13, 9 and 21 each resend the login
     * notification to the community module, and every other code, 15 included, has no effect.
     */
    private EventBus2.Listener mHomeEventListener = new EventBus2.Listener() {
        @Override
        public void onEvent(int event, Object... params) {
            boolean loggedInODownloadedStateChanged = ((event == 13) | (event == 9));

            if (loggedInODownloadedStateChanged) {
                CommunityManager.getInstance().notifyLoginSuccess(getContext());
            }

            if (event == 15) {
            } else if (event == 21) {
                CommunityManager.getInstance().notifyLoginSuccess(getContext());
            }
        }
    };

    /**
     * Dispatches slide-menu and debug-label clicks by identity against the stored fields. A view
     * matching none of them does nothing beyond the screenshot capture.
     */
    protected class ClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (isActive) {
                handleClick(v, true);
            }
        }

        public void handleClick(View v, boolean delay) {
            // The capture happens before dispatch, while the home page is still drawn. It is done
            // once and shared through the static field.
            if (sCachedScreenshotPath == null) {
                sCachedScreenshotPath = captureScreen(0xbf000000, true);
            }

            if (v == mDebugText) {
                ResourceManager2.warmUp(getContext()); //for debug
            } else if (v == mSlideMyInfo) {
                mViewModel.openUserAuthPage(getContext(), mMainPage);
            } else if (v == mSlideMyCollect) {
                mViewModel.openCollectionPage(getContext(), mMainPage);
            } else if (v == mSlideIntelligent) {
                // Hides the dot at once and clears the unread state in NoticeManager, so the next
                // refreshBadges keeps it hidden.
                mSlideIntelligent.setNewTipVisible(false);
                NoticeManager.getInstance().clearDarApplyUnread(); //清除数据，下次进来不显示小红点
                mViewModel.openDarenPage(getContext(), mMainPage);
            } else if (v == mSlideSetting) {
                mViewModel.openSettingPage(getContext());
            } else if (v == mSlideStrategy) {
                mViewModel.openStrategyPage(getContext(), mMainPage);
            } else if (v == mSlidePopularity) {
                mSlidePopularity.setNewTipVisible(false);
                NoticeManager.getInstance().clearPopMissionUnread(); //清楚数据，下次进来不显示小红点
                mViewModel.openHotCenterPage(getContext(), mMainPage);
            } else if (v == mSlideContactUs) {
                mViewModel.openContactPage(getContext(), mMainPage);
            }
        }
    }

    /**
     * Replaces any existing loading dialog. It is not cancelable, so it stays up until
     * dismissWaitDialog runs from a draft-load callback.
     */
    private void showWaitDialog(Context context, String msg) {
        dismissWaitDialog();
        mWaitDialog = new LoadingDialog(context, R.style.waitDialog);
        mWaitDialog.setCancelable(false);
        if (!TextUtils.isEmpty(msg)) {
            mWaitDialog.setMessage(msg);
        }
        mWaitDialog.show();
    }

    /**
     * 初始化侧滑栏
     *
     * @param view
     */
    private void bindSlideMenu(ViewGroup view) {
        mSlideMyInfo = view.findViewById(R.id.slide_my_info);
        mSlideMyInfo.setOnClickListener(mClickHandler);

        mSlideMyCollect = view.findViewById(R.id.slide_my_collect);
        mSlideMyCollect.setOnClickListener(mClickHandler);

        mSlideIntelligent = view.findViewById(R.id.slide_intelligent);
        mSlideIntelligent.setOnClickListener(mClickHandler);

        //精彩攻略板块隐藏
        mSlideStrategy = view.findViewById(R.id.slide_strategy);
        // The strategy item is hidden and gets no click listener.
        mSlideStrategy.setVisibility(View.GONE);

        mSlidePopularity = view.findViewById(R.id.slide_popularity);
        mSlidePopularity.setOnClickListener(mClickHandler);

        mSlideSetting = view.findViewById(R.id.slide_setting);
        mSlideSetting.setOnClickListener(mClickHandler);
        // Shows a red dot on settings when PrivacyPolicyHelper reports a policy update. onRestart
        // re-checks this after the app returns.
        mSlideSetting.setNewTipVisible(PrivacyPolicyHelper.INSTANCE.checkPolicyUpdate(getContext()));

        mSlideContactUs = view.findViewById(R.id.slide_contact_us);
        mSlideContactUs.setOnClickListener(mClickHandler);
    }

    /**
     * Clears the field after dismissing, so repeated calls do nothing.
     */
    private void dismissWaitDialog() {
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
            mWaitDialog = null;
        }
    }

    /**
     * Hands VideoExitHelper a callback for draft recovery, then stores and returns its boolean
     * result. Both ready callbacks re-enable the main page fragments before the view model opens
     * the record or workspace page. runStartupChecks skips statistics when this returns true.
     */
    private boolean checkDrafts() {
        mLoadingDrafts = VideoExitHelper.showCollapseExitDialog(getContext(), new VideoExitHelper.DraftCallback() {
            @Override
            public void onDraftReady(HashMap<String, Object> params) {
                if (mMainPage != null) {
                    mMainPage.setFragmentEnabled(true);
                }
                mViewModel.openDraftRecord(getContext(), params);
            }

            @Override
            public void onCollapseDraftReady(HashMap<String, Object> data) {
                if (mMainPage != null) {
                    mMainPage.setFragmentEnabled(true);
                }
                mViewModel.openWorkSpace(getContext(), data);
            }

            @Override
            public void onCancel() {
            }
        });

        return mLoadingDrafts;
    }

    /**
     * Returns true only while no "setting_policy" entry is stored.
     */
    private boolean getMoreNewIconVisibility() {
        boolean ret = false;

        if (SettingsStorage.isAbsent(getContext(), "setting_policy")) {
            ret = true;
        }

        return ret;
    }

    /**
     * Leaves full screen, then chooses the starting tab by channel. Channel "_r1" sets the
     * creation page and home index 2; any other channel sets the meeting page and index 0.
     * initViews calls this after creating mMainPage, which it needs.
     */
    private void exitFullScreenIfNeeded() {
        CommunityManager.getInstance().exitFullScreen((Activity) getContext());

        if ("_r1".equals(ChannelConfig.getChannel())) {
            MainPageManager.getInstance().setCreationPage(getContext());
            mMainPage.setHomePage(2);
        } else {
            MainPageManager.getInstance().setMeetingPage(getContext());
            mMainPage.setHomePage(0);
        }
    }

    /**
     * Runs at most once. The threshold is 1024 * 1024 * 200 = 209,715,200, and the dialog message
     * is given the matching figure 200.
     */
    private void checkStorageSpace() {
        if (!sSdChecked) {
            sSdChecked = true;

            long freeSpace = FileUtils2.getFreeSpace();

            if (freeSpace < 1024l * 1024L * 200) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(getResources().getString(R.string.tip));
                builder.setMessage(getResources().getString(R.string.check_sd_capacity, String.valueOf(200)));
                builder.setPositiveButton(getResources().getString(R.string.Isee), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mCapacityDialog != null) {
                            mCapacityDialog.dismiss();
                        }
                    }
                });
                mCapacityDialog = builder.create();
                mCapacityDialog.show();
            }
        }
    }

    /**
     * Handles a double back press. A press more than 3000 ms after the previous one shows the
     * toast; a closer press cancels the toast and opens the magazine through the view model. For
     * example, presses at 10,000 and 11,500 ms are 1,500 apart, so the second one takes the else
     * branch. The timestamp is updated on both branches, so each press restarts the window.
     */
    private void showExitHint() {
        long current = System.currentTimeMillis();

        if (current - mLastBackPressTime > 3 * 1000) {
            if (mExitToast == null) {
                mExitToast = Toast.makeText(getContext(), getResources().getString(R.string.pressAgainToExit), Toast.LENGTH_SHORT);
                // The custom text view replaces the toast's default content to give centered white
                // text on home_toast_bg. It is installed only when the toast view is a
                // RelativeLayout, LinearLayout or FrameLayout.
                TextView textView = new TextView(getContext());
                textView.setText(getResources().getString(R.string.pressAgainToExit));
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(0xFFFFFFFF);

                // Gives 10 dp of horizontal padding and 20 dp of vertical padding once applied to
                // the toast view.
                int padding = ScreenUtils2.dp(10);
                textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                mExitToast.setDuration(Toast.LENGTH_SHORT);
                View view = mExitToast.getView();
                if (view != null) {
                    view.setBackgroundResource(R.drawable.home_toast_bg);
                    view.setPadding(padding, padding * 2, padding, padding * 2);

                    if (view instanceof RelativeLayout) {
                        ((RelativeLayout) view).removeAllViews();
                        ((RelativeLayout) view).addView(textView);
                    } else if (view instanceof LinearLayout) {
                        ((LinearLayout) view).removeAllViews();
                        ((LinearLayout) view).addView(textView);
                    } else if (view instanceof FrameLayout) {
                        ((FrameLayout) view).removeAllViews();
                        ((FrameLayout) view).addView(textView);
                    }
                }
            }

            mExitToast.show();
        } else {
            if (mExitToast != null) {
                mExitToast.cancel();
                mExitToast = null;
            }

            mViewModel.openMagazine(getContext());
        }

        mLastBackPressTime = current;
    }

    /**
     * The daren and popularity dots show only when their unread field equals exactly 1, and a null
     * count hides both. The drawer's open callback and onResume call this.
     */
    private void refreshBadges() {

        NoticeCountData data = NoticeManager.getInstance().getNoticeCount();
        if (data != null && data.dar_apply_unread == 1) {
            mSlideIntelligent.setNewTipVisible(true);
        } else {
            mSlideIntelligent.setNewTipVisible(false);
        }
        NoticeCountData data1 = NoticeManager.getInstance().getNoticeCount();
        if (data1 != null && data1.pop_mission_unread == 1) {
            mSlidePopularity.setNewTipVisible(true);
        } else {
            mSlidePopularity.setNewTipVisible(false);
        }

        //刷新 作品 徽章
        mSlideMyInfo.setNewTipVisible(UserPrefs.shouldShowMineRedDot(getContext()));
    }

    /**
     * Statistics are sent only when checkDrafts returns false. The storage check runs either way.
     */
    private void runStartupChecks() {
        if (!checkDrafts()) {
            sendStatistics();
        }
        checkStorageSpace();
    }

    /**
     * Adds a top-left red label only when the version tag contains "88.8.8". Any Throwable is
     * caught and printed, so label setup cannot stop initViews.
     */
    private void initDebugLabel() {
        try {
            String version = ThemeColors.getVersionTag(getContext());

            if (version.contains("88.8.8")) {
                mDebugText = new TextView(getContext());
                mDebugText.setTextColor(Color.RED);
                mDebugText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                mDebugText.setText("调试模式");

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                addView(mDebugText, lp);

                // The label changes to the debug info text only when refreshToken returns true.
                if (UserSession.refreshToken(getContext(), null)) {
                    mDebugText.setText(SettingManager.getInstance(getContext()).getDebugInfo(false));
                }

                mDebugText.setOnClickListener(mClickHandler);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends at most once, and never for version tags ending in "_r1". Returns the sender's result,
     * or false when sending is skipped.
     */
    private boolean sendStatistics() {
        boolean ret = false;

        String version = ThemeColors.getVersionTag(getContext());

        if (!sStatisticsSent && !version.endsWith("_r1")) {
            sStatisticsSent = true;
            StatisticsSender sender = new StatisticsSender(getContext(), this);

            ret = sender.send();
        }

        return ret;
    }

    /**
     * Slides the main content left by the drawer's visible width. For example, offset 0.5 on a
     * 720-pixel menu gives a translation of -360.
     */
    private DrawerLayout.DrawerListener mDrawerListener = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            float trans;
            trans = slideOffset * drawerView.getMeasuredWidth();
            mMainPage.setTranslationX(-(int) trans);
        }

        @Override
        public void onDrawerStateChanged(int newState) {
        }

        @Override
        public void onDrawerOpened(View view) {
            mDrawerOpened = true;
            if (mMainPage != null) {
                // Fragment enabling follows the drawer: enabled when it opens, disabled when it
                // closes. onResume reapplies mDrawerOpened to keep them in step.
                mMainPage.setFragmentEnabled(true);
            }
            refreshBadges();
        }

        @Override
        public void onDrawerClosed(View view) {
            mDrawerOpened = false;
            if (mMainPage != null) {
                mMainPage.setFragmentEnabled(false);
            }
        }
    };

    @Override
    public void SetData(HashMap<String, Object> params) {
        // A launch intent whose uri has scheme "intercamera" and host "goto" is forwarded to
        // PageNavigator. The activity intent is then cleared so later SetData calls do not open it
        // again.
        Activity activity = (Activity) getContext();
        Intent intent = activity.getIntent();

        if (intent != null) {
            Uri uri = intent.getData();

            if (uri != null && "intercamera".equals(uri.getScheme()) && "goto".equals(uri.getHost())) {
                String url = uri.toString();

                PageNavigator.openUri(getContext(), url);
                activity.setIntent(null);
            }
        }

        SettingsStorage.remove(getContext(), "home_camera_tip_1.7.7");

        setParams(params);

        // refresh token on first time callback
        if (sFirstSetData) {
            UserSession.refreshTokenSilently(getContext());
            sFirstSetData = false;
        }

        // The share-app prompt appears once: only when drafts are not loading, "first_save" is
        // present and "first_show_share_app" is absent. The flag is set inside the runnable 200 ms
        // later, just before the dialog opens.
        if (!mLoadingDrafts && !SettingsStorage.isAbsent(getContext(), "first_save") &&
                SettingsStorage.isAbsent(getContext(), "first_show_share_app")) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    SettingsStorage.setFlag(getContext(), "first_show_share_app");
                    mViewModel.openShareAppDialog(getContext());
                }
            }, 200);
        }
    }

    /**
     * Draws mMainPage onto a full-screen ARGB bitmap and halves it, so 1080x1920 becomes 540x960.
     * It then blurs the copy with the mask color and saves it to a temp file. Returns the path, or
     * null when saving fails. hasStatusBar chooses between the two TempFileManager naming calls.
     */
    protected String captureScreen(int maskColor, boolean hasStatusBar) {
        String ret = null;

        Bitmap bmp = Bitmap.createBitmap(ScreenUtils2.screenWidth, ScreenUtils2.screenHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        mMainPage.draw(canvas);

        if (bmp != null) {
            Bitmap small = Bitmap.createScaledBitmap(bmp, bmp.getWidth() / 2, bmp.getHeight() / 2, true);
            Bitmap filtered = BeautifyChecker.blur(small, small.getWidth(), small.getHeight(), maskColor, 0x90FFFFFF);
            String path;
            if (hasStatusBar) {
                path = TempFileManager.obtainName();
            } else {
                path = TempFileManager.nameForActivity(getContext());
            }
            boolean done = BitmapUtils2.saveBitmap(filtered, path);

            if (done) {
                ret = path;
            }
        }

        return ret;
    }

    /**
     * A null uri becomes an empty string. The text is URL-decoded as UTF-8; on an encoding error
     * the undecoded text is kept. The result goes to the main page.
     */
    public void handleCommunityUri(Uri uri) {
        String url = "";
        if (uri != null) {
            url = uri.toString();
        }

        try {
            url = URLDecoder.decode(url, "utf-8");
        } catch (
                UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // compatible sns scheme: interphotosns => sns
        if (url.startsWith("interphotosns")) {
            url = url.replace("interphotosns", "sns");
        }

        mMainPage.openUrl(url);
    }

    /**
     * Runs from the constructor before initViews. The listener registered here is removed in
     * onClose.
     */
    protected void initHomeState() {
        EventBus2.addListener(mHomeEventListener);

        ScreenUtils2.initScreen((Activity) getContext());
        isActive = true; //标记页面是否存活
        mViewModel.getVipRenewalUnlock();
    }

    /**
     * Builds the view tree: the DrawerLayout fills this page, mMainPage is its content, and the
     * menu is a right-gravity drawer. The drawer ends up locked closed, and the startup checks run
     * last.
     */
    protected void initViews() {
        mDrawerLayout = new DrawerLayout(getContext());
        // Alpha 0x01 out of 255 makes the scrim practically invisible.
        mDrawerLayout.setScrimColor(0x01000000);
        mDrawerLayout.setDrawerElevation(2);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mDrawerLayout.setLayoutParams(layoutParams);
        mDrawerLayout.addDrawerListener(mDrawerListener);
        addView(mDrawerLayout);

        DrawerLayout.LayoutParams lp2 = new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.MATCH_PARENT);
        mMainPage = new CommunityMainPage(getContext());
        mMainPage.setCallBack(mCommunityCallback);
        mMainPage.setLayoutParams(lp2);
        mDrawerLayout.addView(mMainPage);

        exitFullScreenIfNeeded();

        ScrollView slideMenu = (ScrollView) LayoutInflater.from(getContext()).inflate(R.layout.home_right_layout, null);
        // The menu is two thirds of the screen width, so a 1080-pixel screen gives 720 pixels.
        DrawerLayout.LayoutParams lp3 = new DrawerLayout.LayoutParams(ScreenUtils2.screenWidth * 2 / 3, DrawerLayout.LayoutParams.MATCH_PARENT);
        lp3.gravity = Gravity.RIGHT;
        slideMenu.setLayoutParams(lp3);
        mDrawerLayout.addView(slideMenu);

        //适配刘海
        TextView more = slideMenu.findViewById(R.id.slide_more);
        LinearLayout.LayoutParams more_tv_params = (LinearLayout.LayoutParams) more.getLayoutParams();
        // Places the "more" title below the status bar plus 18 dp. The layout must give it
        // LinearLayout params, or the cast fails.
        int top = StatusBarUtils.getStatusBarHeight(getContext()) + ScreenUtils2.dp(18);
        more_tv_params.topMargin = top;
        more.setLayoutParams(more_tv_params);

        bindSlideMenu(slideMenu);

        initDebugLabel();

        // Locking closed blocks swipe gestures. openDrawer in the callback's refresh can still
        // open the drawer.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED); //disable sliding.

        runStartupChecks();
    }

    /**
     * Delivered on the main thread. Only an ArgsHolder with code 2 acts, and it selects tab 2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(ArgsHolder holder) {
        if (holder != null && holder.getCode() == 2) {
            if (mMainPage != null) {
                mMainPage.selectTab(2);
            }
        }
    }

    /**
     * The view model always sees the result first. If the main page consumes the result, this
     * returns true without calling super. Otherwise codes 1003, 1004, RESULT_OK and 1006 are
     * handled here before delegating to super.
     */
    @Override
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
        // delegate to view model to handle activity result
        mViewModel.onActivityResult(requestCode, resultCode, data);

        // main page deal result entirely.
        if (mMainPage != null && mMainPage.handleActivityResult(requestCode, resultCode, data)) {
            return true;
        } else {
            if (resultCode == 1003) {
                if (mMainPage != null) {
                    mMainPage.selectTab(2);
                }
            } else if (resultCode == 1004) {
                // For code 1004, opens the returned uri in the community page, closes an open
                // drawer and selects tab 2.
                if (data != null) {
                    handleCommunityUri(data.getData());
                }

                if (mDrawerLayout != null && mDrawerOpened) {
                    mDrawerLayout.closeDrawers();
                }

                if (mMainPage != null) {
                    mMainPage.selectTab(2);
                }
            } else if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // Any open_tab_key other than -1 selects tab 2, whatever its value.
                    int openTab = data.getIntExtra("open_tab_key", -1);
                    if (openTab != -1) {
                        if (mMainPage != null) {
                            mMainPage.selectTab(2);
                        }
                    }

                    // 继续显示保存提示
                    boolean isSave = data.getBooleanExtra("IS_SAVE_KEY", false);
                    // Shows a centered "Saved" toast when the result carries IS_SAVE_KEY set to
                    // true.
                    if (isSave) {
                        Toast toast = Toast.makeText(getContext(), getResources().getString(R.string.Saved), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
            } else if (resultCode == 1006) {
                // For code 1006, an open drawer is closed only when refreshToken returns false.
                if (!UserSession.refreshToken(getContext(), null)) {
                    if (mDrawerOpened) {
                        mDrawerLayout.closeDrawers();
                    }
                }
            }

            return super.onActivityResult_2(requestCode, resultCode, data);
        }
    }

    /**
     * Back closes an open drawer first. Otherwise the main page gets the press, and only if it
     * declines does the exit hint run.
     */
    @Override
    public void onBack() {
        if (mDrawerLayout != null && mDrawerOpened) {
            mDrawerLayout.closeDrawers();
        } else {
            if (!mMainPage.canHandleBack()) {
                showExitHint();
            }
        }
    }

    /**
     * Teardown in reverse of setup. Clearing isActive first makes late clicks no-ops. Dialogs and
     * the main page are released, full screen is restored, and both bus registrations are removed
     * before super.
     */
    @Override
    public void onClose() {
        isActive = false;

        if (mExitToast != null) {
            mExitToast.cancel();
            mExitToast = null;
        }

        if (mCapacityDialog != null) {
            mCapacityDialog.dismiss();
            mCapacityDialog = null;
        }

        if (mMainPage != null) {
            mMainPage.clearCache();
            mMainPage = null;
        }

        CommunityManager.getInstance().enterFullScreen((Activity) getContext());

        EventBus2.removeListener(mHomeEventListener);

        EventBus.getDefault().unregister(this);
        super.onClose();
    }

    /**
     * Requests a relayout for every result. Result id 5 re-picks the home tab from the stored page
     * choice: 0 for the meeting page, 2 otherwise. The status bar is then shown.
     */
    @Override
    public void onPageResult(int id, HashMap<String, Object> params) {
        if (mDrawerLayout != null) {
            mDrawerLayout.requestLayout();
        }

        if (id == 5) {
            if (MainPageManager.getInstance().isMeetingPage(getContext())) {
                mMainPage.setHomePage(0);
            } else {
                mMainPage.setHomePage(2);
            }
        }

        CommunityManager.getInstance().showStatusBar((Activity) getContext());
        super.onPageResult(id, params);
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
    }

    /**
     * Ends page statistics under the same name that onResume starts, and tells the main page it is
     * hidden.
     */
    @Override
    public void onPause() {
        PageStat.pageEnd(getContext(), "社区首页");
        if (mMainPage != null) {
            mMainPage.onPageHide();
        }
        super.onPause();
    }

    /**
     * Re-checks the privacy policy dot when the page restarts.
     */
    @Override
    public void onRestart() {
        super.onRestart();

        if (mSlideSetting != null) {
            mSlideSetting.setNewTipVisible(PrivacyPolicyHelper.INSTANCE.checkPolicyUpdate(getContext()));
        }
    }

    /**
     * Re-syncs state that may have changed while away: main page visibility, the debug label,
     * fragment enabling from mDrawerOpened, and the badges.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mMainPage != null) {
            mMainPage.onPageShow();
        }
        if (mDebugText != null && UserSession.refreshToken(getContext(), null)) {
            mDebugText.setText(SettingManager.getInstance(getContext()).getDebugInfo(false));
        }

        if (mMainPage != null) {
            mMainPage.setFragmentEnabled(mDrawerOpened);
        }

        refreshBadges();

        PageStat.pageStart(getContext(), "社区首页");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Forwards the start event to the main page when it still exists.
        if (mMainPage != null) {
            mMainPage.onPageStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Forwards the stop event after super, and only while the main page exists.
        if (mMainPage != null) {
            mMainPage.onPageStop();
        }
    }


    /**
     * SetData calls this. It always resends the login notification, then opens a "community_uri"
     * entry if present. That value must be a Uri, or the cast throws.
     */
    public void setParams(HashMap<String, Object> params) {
        CommunityManager.getInstance().notifyLoginSuccess(getContext());

        if (params != null && params.containsKey("community_uri")) {
            Uri uri = (Uri) params.get("community_uri");
            handleCommunityUri(uri);
        }
    }

    /**
     * The main page calls back through this: refresh opens the right drawer, reset opens settings,
     * and onDataReady routes by OPEN_FUNCTION_EXTRA.
     */
    private CommunityDraftCallback mCommunityCallback = new CommunityDraftCallback() {
        @Override
        public void refresh() {
            mDrawerLayout.openDrawer(Gravity.RIGHT);
        }

        @Override
        public void reset() {
            mViewModel.openSettingPage(getContext());
        }

        @Override
        public void onDataReady(HashMap<String, Object> params) {
            if (params != null) {
                // Only String values are matched. Unknown names and other types do nothing.
                Object obj = params.get("OPEN_FUNCTION_EXTRA");
                if (obj instanceof String) {
                    String function = (String) obj;
                    if ("camera".equals(function)) {
                        mViewModel.openCameraWithPermission(getContext());
                    } else if ("record".equals(function)) {
                        mViewModel.openVideoWithPermission(getContext());
                    } else if ("beauty".equals(function)) {
                        mViewModel.openSettingsWithLogin(getContext());
                    } else if ("clip".equals(function)) {
                        mViewModel.openSharePageWithLogin(getContext());
                    } else if ("raythm".equals(function)) {
                        mViewModel.openAlbumWithPermission(getContext());
                    } else if ("draft_box".equals(function)) {
                        // The draft box launches the video album activity with openDraft true and
                        // request code 8.
                        Intent intent = new Intent();
                        BaseActivitySite.setClass(intent, getContext(), VideoAlbumActivitySite.class);
                        intent.putExtra("openDraft", true);
                        ((Activity) getContext()).startActivityForResult(intent, 8);
                    } else if ("draft".equals(function)) {
                        // Needs a draft_data entry whose orgDraftData is a DraftOrderData. The
                        // blocking wait dialog shown here is dismissed by both listener callbacks.
                        DraftAdapter.DraftData draftData = (DraftAdapter.DraftData) params.get("draft_data");
                        SettingsStorage.remove(getContext(), "DRAFT_HOT_TIP");
                        showWaitDialog(getContext(), getResources().getString(R.string.draft_opening));
                        DraftManager2.getInstance(getContext()).loadDraft((DraftOrderData) draftData.orgDraftData, new DraftOpenListener() {
                            @Override
                            public void onDraftOpen(VideoDraftsInfo info) {
                                dismissWaitDialog();
                                // Passes the loaded draft inside a "params" map extra with
                                // use_draft true, using the same request code 8 as the draft box.
                                Intent intent = new Intent();
                                BaseActivitySite.setClass(intent, getContext(), VideoAlbumActivitySite.class);
                                HashMap<String, Object> params = new HashMap<String, Object>();
                                params.put("draft_info", info);
                                params.put("use_draft", true);
                                intent.putExtra("params", params);
                                intent.putExtra("draftFlag", true);
                                ((Activity) getContext()).startActivityForResult(intent, 8);
                            }

                            @Override
                            public void onDraftsChanged() {
                                dismissWaitDialog();
                            }
                        });
                    }
                }
            }
        }
    };
}
