/*
 * Builds the community home screen: a DrawerLayout holds a CommunityMainPage as its main content
 * and an inflated right-side menu drawer, and a HomePageViewModel carries out the navigation for
 * menu taps, community callbacks and activity results. The constructor creates the view model
 * first, because initBase and initViews both use it. initBase registers the EventCenter listener
 * and reads the member-tip setting, and initViews builds the views and then runs the startup
 * prompts. Lifecycle calls are forwarded to the community page, and the drawer is unlocked only
 * while the community page reports page id 4. Static flags, set here and never cleared in this
 * class, limit launch-time work such as the user report, the statistics prompt and the storage
 * check. onClose removes both the EventCenter and the EventBus registrations.
 */
package cn.garmevio.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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

import cn.garmevio.beautify.BitmapUtils;
import cn.garmevio.beautify.WaitDialog;
import cn.garmevio.community.CommunityManager;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.EventCenter;
import cn.garmevio.framework.IPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.framework.TempFilePaths;
import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.home.config.HomeConfig;
import cn.garmevio.home.site.HomeSite;
import cn.garmevio.home.view.MoreItem;
import cn.garmevio.home.view.ShoppingMoreItem;
import cn.garmevio.interphoto2.R;
import cn.garmevio.login.helper.LoginHelper;
import cn.garmevio.member.MemberManager;
import cn.garmevio.member.MemberTipDialog;
import cn.garmevio.resource.ResourceDebug;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.statistics.PageStatistics;
import cn.garmevio.statistics.StatisticsPrompt;
import cn.garmevio.system.ChannelUtils;
import cn.garmevio.system.EventStatHelper;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.BitmapLoader;
import cn.garmevio.utils.FileCheckUtils;
import cn.garmevio.video.DraftRecovery;
import cn.garmevio.video.VideoDraftsInfo;
import cn.garmevio.video.activity_site.VideoAlbumActivitySite;
import cn.garmevio.video.draft.bean.DraftOrderData;
import cn.garmevio.video.helper.DraftLoadCallback;
import cn.garmevio.video.helper.UnreadCounter;

import com.elnenor.videologlibs.framework.VideoLogEvent;
import com.velrivex.common.bean.news.NoticeCountData;
import com.velrivex.common.creationpage.adapter.DraftAdapter;
import cn.garmevio.framework.PageNavigator;
import com.velrivex.common.mainpage.CommunityMainPage;
import com.velrivex.common.notice.NoticeManager;
import com.velrivex.utils.StatusBarUtils;
import com.garnefen.circle.StoragePaths;
import com.garnefen.circle.UserUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Page hosted by a site. Its Context is cast to Activity in many places, so it must be created
 * with an Activity context.
 */
public class HomePage extends IPage {

    /**
     * Set only by the drawer listener's opened and closed callbacks. Back handling, resume and
     * activity results read it to decide whether to close the drawer or cover the community page.
     */
    protected boolean drawerOpen;
    /**
     * Holds the result of the last DraftRecovery.check. When it is true, SetData skips the delayed
     * share-app prompt, so the two prompts do not stack.
     */
    protected boolean draftShown = false;

    /**
     * True from initBase until onClose. MenuClickListener ignores taps once it is false.
     */
    protected boolean pageActive;

    protected DrawerLayout drawerLayout;
    private CommunityMainPage communityPage;
    private HomePageViewModel viewModel;

    protected TextView debugLabel;

    protected MenuClickListener clickListener = new MenuClickListener();

    /**
     * Time in milliseconds of the previous back press that reached showExitToast. At zero the
     * first press is always far enough apart to fall into the toast branch.
     */
    protected long lastBackTime = 0;
    /**
     * Cached toast with a custom text view. It is reused on repeated presses and cancelled and
     * nulled on exit or close.
     */
    protected Toast exitToast;
    protected AlertDialog capacityDialog;
    /**
     * Static, so the user report in SetData happens for the first page instance only, not for each
     * new HomePage.
     */
    protected static boolean firstLaunch = true;
    /**
     * Static and set before the prompt is shown, so the statistics prompt is attempted only once,
     * even if show returns false.
     */
    protected static boolean statsChecked;
    /**
     * Static and set before the size check, so even a check that passes is not repeated by later
     * instances.
     */
    protected static boolean capacityChecked;
    /**
     * Copied from the view model in initBase. When it is false, showMemberDialog returns false
     * without asking MemberManager.
     */
    private boolean memberEnabled;

    /**
     * Static path of a half-size masked capture of the community page. The first menu click fills
     * it, and it stays null when saving fails, so the next click tries again.
     */
    public static String screenshotPath = null;

    /**
     * The cast to HomeSite means this page only works with that site type. EventBus registration
     * comes last, so handleEvent receives VideoLogEvent from then until onClose unregisters it.
     */
    public HomePage(Context context, BaseSite site) {
        super(context, site);

        viewModel = new HomePageViewModel((HomeSite) site, getContext());

        initBase();
        initViews();

        EventBus.getDefault().register(this);
    }

    /**
     * At most one wait dialog is kept, because showWaitDialog dismisses any earlier one before
     * creating the next.
     */
    private WaitDialog loadingDialog;

    /**
     * Not cancelable, so the user cannot dismiss it while a draft loads. A null or empty msg
     * leaves the dialog's own loading text unchanged.
     */
    private void showWaitDialog(Context context, String msg) {
        dismissWaitDialog();
        loadingDialog = new WaitDialog(context, R.style.waitDialog);
        loadingDialog.setCancelable(false);
        if (!TextUtils.isEmpty(msg)) {
            loadingDialog.setLoadingText(msg);
        }
        loadingDialog.show();
    }

    /**
     * Rows of the right drawer menu, bound in bindMenuItems. MenuClickListener tells them apart by
     * reference comparison, so each field must keep the exact view that was clicked.
     */
    private MoreItem myInfoItem;
    private MoreItem myCollectItem;
    private MoreItem intelligentItem;
    private MoreItem strategyItem;
    private MoreItem popularityItem;
    private MoreItem magazineItem;
    private MoreItem settingItem;
    private MoreItem payItem;
    private MoreItem goodsManagerItem;
    private ShoppingMoreItem orderHelperItem;
    private MoreItem contactUsItem;

    /**
     * Looks up each row in the inflated drawer view and wires every row except the order helper to
     * the shared clickListener. The order-helper row has two tap targets: the main part opens
     * shopping and the sub part opens orders.
     */
    private void bindMenuItems(ViewGroup root){
        myInfoItem = root.findViewById(R.id.slide_my_info);
        myInfoItem.setOnClickListener(clickListener);

        myCollectItem = root.findViewById(R.id.slide_my_collect);
        myCollectItem.setOnClickListener(clickListener);

        intelligentItem = root.findViewById(R.id.slide_intelligent);
        intelligentItem.setOnClickListener(clickListener);

        strategyItem = root.findViewById(R.id.slide_strategy);
        strategyItem.setOnClickListener(clickListener);

        popularityItem = root.findViewById(R.id.slide_popularity);
        popularityItem.setOnClickListener(clickListener);

        magazineItem = root.findViewById(R.id.slide_magazine);
        magazineItem.setOnClickListener(clickListener);
        // The magazine row is hidden as soon as it is bound, so its branch in handleClick is
        // reached only if something shows it again.
        magazineItem.setVisibility(GONE);

        settingItem = root.findViewById(R.id.slide_setting);
        settingItem.setOnClickListener(clickListener);

        payItem = root.findViewById(R.id.slide_pay);
        payItem.setOnClickListener(clickListener);

        goodsManagerItem = root.findViewById(R.id.slide_goods_manager);
        goodsManagerItem.setOnClickListener(clickListener);

        contactUsItem = root.findViewById(R.id.slide_contact_us);
        contactUsItem.setOnClickListener(clickListener);

        orderHelperItem = root.findViewById(R.id.slide_order_helper);
        orderHelperItem.setOnClickListener(new ShoppingMoreItem.OnShoppingClickListener() {
            @Override
            public void onMainClick(View view) {
                viewModel.openShopping(getContext());
            }

            @Override
            public void onSubClick(View view) {
                viewModel.openOrders(getContext());
            }
        });

        // updateMenuVisibility leaves updating set to true. Clearing it afterwards lets the first
        // drawer slide apply visibility again.
        updateMenuVisibility();

        updating = false;
    }

    /**
     * The updating guard makes the merchant checks run once per drag, although onDrawerSlide fires
     * on every frame. The drawer listener clears the flag when the drawer settles open or closed.
     * The pay and goods rows show only when shopping is enabled and the merchant state equals 1.
     * When shopping is disabled the order-helper row is hidden as well; when it is enabled, that
     * row's visibility is left as it was.
     */
    private void updateMenuVisibility() {
        if (updating) {
            return;
        }
        updating = true;
        if (StoragePaths.shopEnabled) {
            payItem.setVisibility(UserUtils.getMerchantState(getContext()) == 1 ? VISIBLE : GONE);
            goodsManagerItem.setVisibility(UserUtils.getMerchantState(getContext()) == 1 ? VISIBLE : GONE);
        }else {
            payItem.setVisibility(GONE);
            goodsManagerItem.setVisibility(GONE);
            orderHelperItem.setVisibility(GONE);
        }
    }

    /**
     * The null check lets this run when no dialog is showing. Nulling the field stops a later call
     * from dismissing the same dialog again.
     */
    private void dismissWaitDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Asks DraftRecovery whether to offer restoring a video draft and stores its answer in
     * draftShown for SetData and runStartupChecks. Both the positive and the negative choice mark
     * the community page as covered before passing the params to the view model. Cancel changes
     * nothing.
     */
    private boolean checkVideoDrafts() {
        draftShown = DraftRecovery.check(getContext(), new DraftRecovery.Callback() {
            @Override
            public void onPositive(HashMap<String, Object> params) {
                if (communityPage != null) {
                    communityPage.setPageCovered(true);
                }
                viewModel.onDraftPositive(getContext(), params);
            }

            @Override
            public void onNegative(HashMap<String, Object> params) {
                if (communityPage != null) {
                    communityPage.setPageCovered(true);
                }
                viewModel.onDraftNegative(getContext(), params);
            }

            @Override
            public void onCancel() {

            }
        });
        return draftShown;
    }

    /**
     * Leaves full-screen mode, then picks the start tab by channel. The "_r1" channel saves the
     * circle home in HomeConfig and opens tab 2; every other channel saves the default home and
     * opens tab 0. communityPage is used without a check, so this must run after it is created.
     */
    private void initCommunityPage() {
        CommunityManager.getInstance().exitFullScreen((Activity) getContext());
        if ("_r1".equals(ChannelUtils.getChannel())) {
            HomeConfig.getInstance().setCircleHome(getContext());
            communityPage.setHomePage(2);
        } else {
            HomeConfig.getInstance().setDefaultHome(getContext());
            communityPage.setHomePage(0);
        }
    }

    /**
     * The limit 200 * 1024 * 1024 equals 209,715,200 in whatever unit getAvailableSize returns.
     * The message is formatted with the matching "200", so change both together.
     */
    private void checkStorageCapacity() {
        if (!capacityChecked) {
            capacityChecked = true;
            if (FileCheckUtils.getAvailableSize() < 200 * 1024 * 1024) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(getResources().getString(R.string.tip));
                builder.setMessage(getResources().getString(R.string.check_sd_capacity, String.valueOf(200)));
                // The button dismisses through the field rather than the dialog argument. onClose
                // also dismisses and nulls the same field.
                builder.setPositiveButton(getResources().getString(R.string.Isee), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (capacityDialog != null)
                            capacityDialog.dismiss();
                    }
                });
                capacityDialog = builder.create();
                capacityDialog.show();
            }
        }
    }

    /**
     * Double-press to exit. A press more than 3000 ms after the previous one shows the toast; a
     * press within 3000 ms cancels the toast and asks the view model to exit. Example: presses at
     * t=10,000 and t=11,500 are 1,500 apart, so the second one exits. A press at t=14,000 after
     * one at t=10,000 is 4,000 apart, so it only shows the toast again. lastBackTime is updated on
     * every press.
     */
    private void showExitToast() {
        long time = System.currentTimeMillis();
        if (time - lastBackTime > 3000) { // 3 seconds
            // The custom toast is built only once; later presses in this branch just show the
            // cached one again.
            if (exitToast == null) {
                exitToast = Toast.makeText(getContext(), getResources().getString(R.string.pressAgainToExit), Toast.LENGTH_SHORT);
                TextView tv = new TextView(getContext());
                tv.setText(getResources().getString(R.string.pressAgainToExit));
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(0xffffffff);
                // p is 10 design units converted by ScreenUtils. The padding below is p on the
                // sides and 2p on the top and bottom.
                int p = ScreenUtils.getRealPixel(10);
                tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                exitToast.setDuration(Toast.LENGTH_SHORT);
                // The platform's default toast view has its children replaced by the centred white
                // TextView when it is one of the three layout types checked. If getView returns
                // null, the plain text toast is shown instead.
                View v = exitToast.getView();
                if (v != null) {
                    v.setBackgroundResource(R.drawable.home_toast_bg);
                    v.setPadding(p, p * 2, p, p * 2);
                    if (v instanceof RelativeLayout) {
                        RelativeLayout layout = (RelativeLayout) v;
                        layout.removeAllViews();
                        layout.addView(tv);
                    } else if (v instanceof LinearLayout) {
                        LinearLayout layout = (LinearLayout) v;
                        layout.removeAllViews();
                        layout.addView(tv);
                    } else if (v instanceof FrameLayout) {
                        FrameLayout layout = (FrameLayout) v;
                        layout.removeAllViews();
                        layout.addView(tv);
                    }
                }
                exitToast.show();
            } else {
                exitToast.show();
            }
        } else {
            // The toast is cancelled before exiting so it does not linger. Nulling it forces a
            // rebuild on the next press.
            if (exitToast != null) {
                exitToast.cancel();
                exitToast = null;
            }

            viewModel.exitApp(getContext());
        }
        lastBackTime = time;
    }

    /**
     * Each red dot shows only when its unread field is exactly 1, so a null notice count clears
     * both the intelligent and the popularity dots. The my-info dot follows UserUtils.hasNewInfo
     * instead of the notice count.
     */
    private void refreshNoticeBadges() {
        NoticeCountData noticeData = NoticeManager.getInstance().getNoticeCount();
        if (noticeData != null && noticeData.dar_apply_unread == 1) {
            intelligentItem.showDot(true);
        } else {
            intelligentItem.showDot(false);
        }

        noticeData = NoticeManager.getInstance().getNoticeCount();
        if (noticeData != null && noticeData.pop_mission_unread == 1) {
            popularityItem.showDot(true);
        } else {
            popularityItem.showDot(false);
        }

        myInfoItem.showDot(UserUtils.hasNewInfo(getContext()));
    }

    /**
     * The && short-circuits, so runStatistics is not called at all when the draft dialog showed.
     * In that case statsChecked stays false and a later instance may still show the statistics
     * prompt. At most one of the three prompts appears per call. The storage check runs either way
     * and may add its own dialog.
     */
    private void runStartupChecks() {
        boolean isDraftShown = checkVideoDrafts();
        // the member tip only shows when neither the draft nor the statistics prompt did
        if (!isDraftShown && !runStatistics()) {
            showMemberDialog();
        }

        checkStorageCapacity();

    }

    /**
     * Adds a red label in the top-left corner only when the app version string contains "88.8.8".
     * When the user is logged in, the label shows the server name instead of the fixed text.
     * Tapping it goes through clickListener, which opens the resource debug panel. Any error here,
     * including a null version string, is caught and printed, so page construction continues.
     */
    private void initDebugLabel() {
        //for debug
        try {
            String channel = ThemeColors.getAppVersion(getContext());
            if (channel.contains("88.8.8")) {
                debugLabel = new TextView(getContext());
                debugLabel.setTextColor(0xffff0000);
                debugLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                debugLabel.setText("调试模式");
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.TOP | Gravity.LEFT;
                addView(debugLabel, lp);

                // 获取服务器地址
                if (LoginHelper.isLogin(getContext(), (LoginHelper.LoginCallback) null)) {
                    debugLabel.setText(SettingManager.getInstance(getContext()).getServerName(false));
                }

                debugLabel.setOnClickListener(clickListener);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Skipped for version strings ending in "_r1". Returns whatever StatisticsPrompt.show reports,
     * which runStartupChecks uses to decide whether the member tip may still appear.
     */
    private boolean runStatistics() {
        String channel = ThemeColors.getAppVersion(getContext());
        if (!statsChecked && !channel.endsWith("_r1")) {
            statsChecked = true;
            StatisticsPrompt sc = new StatisticsPrompt(getContext(), this);
            return sc.show();
        }
        return false;
    }

    /**
     * Shows a dialog only when member tips are enabled and MemberManager says a tip is due, and
     * records the tip as shown before the dialog appears. expired is read once and captured, so
     * the title and the statistics event logged on renew or never-show both match the state at
     * display time. Users whose membership has not expired get the alternative title. Returns true
     * only when a dialog was shown.
     */
    private boolean showMemberDialog() {
        if (!memberEnabled) {
            return false;
        }

        if (MemberManager.getInstance(getContext()).needShowTip(getContext())) {
            final boolean expired = MemberManager.getInstance(getContext()).isExpired();
            MemberManager.getInstance(getContext()).recordTipShown();
            final MemberTipDialog dialog = new MemberTipDialog((Activity) getContext());
            if (!expired) {
                dialog.setTitle(R.string.member_tip_title2);
            }

            dialog.setOnActionListener(new MemberTipDialog.OnActionListener() {
                @Override
                public void onRenew() {

                    dialog.dismiss();
                    viewModel.openMemberPay(getContext());

                    if(expired) {
                        cn.garmevio.statistics.MyBeautyStat.onClickByRes(getContext(), R.string.会员提醒弹窗_会员已过期弹窗续费);
                    }else {
                        cn.garmevio.statistics.MyBeautyStat.onClickByRes(getContext(), R.string.会员提醒弹窗_非会员付费提醒弹窗续费);
                    }

                }

                @Override
                public void onNeverShow() {
                    dialog.dismiss();
                    MemberManager.getInstance(getContext()).neverShowTip(getContext());
                    if(expired) {
                        cn.garmevio.statistics.MyBeautyStat.onClickByRes(getContext(), R.string.会员提醒弹窗_会员已过期弹窗不再提示);
                    }else {
                        cn.garmevio.statistics.MyBeautyStat.onClickByRes(getContext(), R.string.会员提醒弹窗_非会员付费提醒弹窗不再提示);
                    }
                }
            });
            dialog.show();
            return true;
        }

        return false;
    }

    /**
     * A pending deep link is handled first. An intent URI with scheme intercamera and host goto is
     * opened through PageNavigator, and the activity's intent is cleared, so a later SetData finds
     * no intent and skips it. Then the params are applied and the user is reported once. The
     * share-app prompt is posted 200 ms later only when no draft dialog showed and both
     * EventStatHelper checks pass. Its mark is updated before the prompt is shown.
     */
    @Override
    public void SetData(HashMap<String, Object> params) {
        Intent intent = ((Activity) getContext()).getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null &&
                    "intercamera".equals(uri.getScheme()) &&
                    "goto".equals(uri.getHost())) {
                String link = uri.toString();
                PageNavigator.openUri(getContext(), link);
                ((Activity) getContext()).setIntent(null);
            }
        }

        EventStatHelper.mark(getContext(), "home_camera_tip_1.7.7");

        this.setParams(params);

        if (firstLaunch) {
            LoginHelper.reportUser(getContext());
            firstLaunch = false;

        }
        if (!draftShown && !EventStatHelper.check(getContext(), (Object) "first_save") && EventStatHelper.check(getContext(), (Object) "first_show_share_app")) {
            this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventStatHelper.update(getContext(), "first_show_share_app");
                    viewModel.showShareApp(getContext());
                }
            }, 200);
        }
    }

    /**
     * Draws only the community page, not the drawer, into a screen-sized ARGB_8888 bitmap and
     * halves it (e.g. 1080x1920 becomes 540x960). It then overlays a mask built from shade and
     * 0x90ffffff and saves the result to the sd-card path or the app path. Returns that path on
     * success, or null when saving fails.
     */
    protected String captureScreen(int shade, boolean isExternal) {
        Bitmap bmp = Bitmap.createBitmap(ScreenUtils.screenWidth, ScreenUtils.screenHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        communityPage.draw(canvas);
        if (bmp != null) {
            Bitmap bmp2 = Bitmap.createScaledBitmap(bmp, bmp.getWidth() / 2, bmp.getHeight() / 2, true);
            Bitmap bmp3 = BitmapUtils.makeMaskBitmap(bmp2, bmp2.getWidth(), bmp2.getHeight(), shade, 0x90ffffff);
            String fileName;
            if (isExternal) {
                fileName = TempFilePaths.getSdcardPath();
            } else {
                fileName = TempFilePaths.getAppPath(getContext());
            }
            if (BitmapLoader.saveBitmap(bmp3, fileName)) {
                return fileName;
            }
        }
        return null;
    }

    /**
     * Unlike handleCommunityUri, this applies no URL decoding and no scheme rewrite; the raw
     * string goes straight to PageNavigator.
     */
    public void handleBeautyUri(Uri uri) {
        PageNavigator.openUri((Activity) getContext(), uri.toString());
    }

    public void handleCommunityUri(Uri uri) {
        String uriStr;
        if (uri != null) {
            uriStr = uri.toString();
        } else {
            uriStr = "";
        }

        try {
            uriStr = URLDecoder.decode(uriStr, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (uriStr.startsWith("interphotosns")) {
            uriStr = uriStr.replace("interphotosns", "sns");
        }

        communityPage.openUri(uriStr);
    }

    /**
     * The community module is notified of login on every call, even with null params. When both
     * keys are present, community_uri is handled before beauty_uri, and both values are cast to
     * Uri.
     */
    public void setParams(HashMap<String, Object> params) {
        CommunityManager.getInstance().notifyLoginSuccess(getContext());

        if (params != null) {
            if (params.containsKey("community_uri")) {
                handleCommunityUri((Uri) params.get("community_uri"));
            }
            if (params.containsKey("beauty_uri")) {
                handleBeautyUri((Uri) params.get("beauty_uri"));
            }
        }
    }

    /**
     * Must run before initViews: ScreenUtils.init supplies the screen size used for the drawer
     * width and the capture bitmap, and memberEnabled is needed by the startup checks.
     */
    protected void initBase() {
        EventCenter.addListener(eventListener);
        ScreenUtils.init((Activity) getContext());
        pageActive = true;

        memberEnabled = viewModel.isMemberTipEnabled();
    }

    /**
     * Builds the view tree in order: a full-size DrawerLayout, the community page as its main
     * content, then the right drawer at two thirds of the screen width (e.g. 720 px on a 1080 px
     * screen). The debug label goes on top, and the startup prompts run last, once every view they
     * touch exists.
     */
    protected void initViews() {
        //drawer layout
        drawerLayout = new DrawerLayout(getContext());
        // A scrim alpha of 0x01 leaves the content behind the open drawer almost undimmed.
        drawerLayout.setScrimColor(0x01000000);
        drawerLayout.setDrawerElevation(2f);
        {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            drawerLayout.setLayoutParams(lp);
        }
        drawerLayout.addDrawerListener(drawerListener);
        addView(drawerLayout);

        //community page
        {
            DrawerLayout.LayoutParams lp = new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.MATCH_PARENT);
            communityPage = new CommunityMainPage(getContext());
            communityPage.setCallBack(communityCallback);
            communityPage.setLayoutParams(lp);
            drawerLayout.addView(communityPage);

            // Runs right after the community page is created, because it sets the page's start
            // tab.
            initCommunityPage();
        }

        //right layout
        {
            ScrollView view = (ScrollView) LayoutInflater.from(getContext()).inflate(R.layout.home_right_layout, null);
            DrawerLayout.LayoutParams lp = new DrawerLayout.LayoutParams(ScreenUtils.screenWidth * 2 / 3, DrawerLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.RIGHT;
            view.setLayoutParams(lp);
            drawerLayout.addView(view);

            TextView title = view.findViewById(R.id.slide_more);
            {
                LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) title.getLayoutParams();
                // Places the menu title below the status bar plus 18 design units.
                lp2.topMargin = StatusBarUtils.getStatusBarHeight(getContext()) + ScreenUtils.getRealPixel(18);
                title.setLayoutParams(lp2);
            }

            bindMenuItems(view);
        }

        initDebugLabel();
        // The drawer starts locked closed; only onPageChanged with id 4 unlocks it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        runStartupChecks();
    }

    /**
     * EventBus delivers this on the main thread. A VideoLogEvent of type 2 switches the community
     * page to tab 1. The null check skips the switch once onClose has cleared communityPage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(VideoLogEvent event) {
        if (event != null && event.getType() == 2 && communityPage != null) {
            communityPage.switchTab(1);
        }
    }

    /**
     * Events 9, 13 and 21 all end in the same notifyLoginSuccess call. The first two are folded
     * into communityFlag, and 21 goes through the switch; every other id is ignored.
     */
    private EventCenter.EventListener eventListener = new EventCenter.EventListener() {
        @Override
        public void onEvent(int eventId, Object[] params) {
            boolean communityFlag = false;
            communityFlag |= eventId == 13;
            communityFlag |= eventId == 9;
            if (communityFlag) {
                CommunityManager.getInstance().notifyLoginSuccess(getContext());
            } else {
                switch (eventId) {
                    case 21:
                        CommunityManager.getInstance().notifyLoginSuccess(getContext());
                        break;
                }
            }
        }
    };

    /**
     * Shared by updateMenuVisibility and the drawer listener. It is set during a slide, so the
     * menu is refreshed once per drag, and cleared when the drawer finishes opening or closing.
     */
    boolean updating = false;

    private DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerSlide(View view, float slideOffset) {
            // Shifts the content left by the drawer's visible width, so the drawer seems to push
            // it. Example: a 720 px drawer at offset 0.5 moves the page to -360 px.
            int translate = (int) (view.getMeasuredWidth() * slideOffset);
            communityPage.setTranslationX(-translate);

            // 更新侧边栏menu状态
            updateMenuVisibility();
        }

        @Override
        public void onDrawerStateChanged(int newState) {
        }

        // Once fully open, the drawer covers the community page, and the badges are refreshed so
        // the menu shows current unread counts.
        @Override
        public void onDrawerOpened(View drawerView) {
            drawerOpen = true;
            updating = false;
            if (communityPage != null) communityPage.setPageCovered(true);
            refreshNoticeBadges();
        }

        // Clearing updating here lets the next drag refresh the menu rows again.
        @Override
        public void onDrawerClosed(View drawerView) {
            drawerOpen = false;
            updating = false;
            if (communityPage != null) communityPage.setPageCovered(false);
        }
    };

    /**
     * Receives requests from the community page and turns them into drawer changes or view-model
     * navigation.
     */
    private com.velrivex.common.CommunityImpl.PageCallback communityCallback = new com.velrivex.common.CommunityImpl.PageCallback() {
        @Override
        public void onOpenSetting() {
            viewModel.openSetting(getContext());
        }

        @Override
        public void onPageChanged(int id) {
            // Only page id 4 allows the drawer to be swiped open. Any other page closes an open
            // drawer and locks it again.
            if (id == 4) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            } else {
                drawerLayout.closeDrawers();
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        }

        @Override
        public void onOpenDrawer() {
            drawerLayout.openDrawer(Gravity.RIGHT);
        }

        // Reads OPEN_FUNCTION_EXTRA and ignores values that are not a String or not one of the
        // listed names. draft_box and draft both start the video album site with request code 8,
        // so their results come back through onPageActivityResult.
        @Override
        public void onOpenFunction(HashMap<String, Object> params) {
            if (params == null) {
                return;
            }
            Object function = params.get("OPEN_FUNCTION_EXTRA");
            if (function instanceof String) {
                if ("camera".equals(function)) {
                    viewModel.openCamera(getContext());

                } else if ("record".equals(function)) {
                    viewModel.openRecord(getContext());

                } else if ("beauty".equals(function)) {
                    viewModel.openBeauty(getContext());

                } else if ("clip".equals(function)) {
                    viewModel.openClip(getContext());
                } else if ("raythm".equals(function)) {
                    viewModel.openRhythm(getContext());
                } else if ("draft_box".equals(function)) {
                    Intent intent = new Intent();
                    BaseActivitySite.setActivitySite(intent, getContext(), VideoAlbumActivitySite.class);
                    intent.putExtra("openDraft", true);
                    ((Activity) getContext()).startActivityForResult(intent, 8);
                } else if ("draft".equals(function)) {
                    // Shows a blocking wait dialog, then loads the draft. On success, the loaded
                    // info is sent with use_draft true plus draftFlag. Both outcomes dismiss the
                    // wait dialog.
                    DraftAdapter.DraftData draftData = (DraftAdapter.DraftData) params.get("draft_data");
                    EventStatHelper.mark(getContext(), "DRAFT_HOT_TIP");
                    showWaitDialog(getContext(), getResources().getString(R.string.draft_opening));
                    UnreadCounter.getInstance(getContext()).loadDraft((DraftOrderData) draftData.orgDraftData, new DraftLoadCallback() {
                        @Override
                        public void onLoaded(VideoDraftsInfo videoDraftsInfo) {
                            dismissWaitDialog();
                            Intent intent = new Intent();
                            BaseActivitySite.setActivitySite(intent, getContext(), VideoAlbumActivitySite.class);
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("draft_info", videoDraftsInfo);
                            params.put("use_draft", true);
                            intent.putExtra("params", params);
                            intent.putExtra("draftFlag", true);
                            ((Activity) getContext()).startActivityForResult(intent, 8);

                        }

                        @Override
                        public void onFailed() {
                            dismissWaitDialog();

                        }
                    });
                }
            }
        }
    };

    /**
     * Shared listener for the menu rows and the debug label, gated on pageActive.
     */
    protected class MenuClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (pageActive) {
                handleClick(v, true);
            }
        }

        /**
         * Fills the static screenshotPath before dispatching, but only while it is still null. The
         * row is then found by reference comparison. The intelligent and popularity rows clear
         * both their local dot and the matching unread count in NoticeManager before opening.
         */
        public void handleClick(View v, boolean isGlobal) {
            if (screenshotPath == null) {
                screenshotPath = captureScreen(0xbf000000, true);
            }

            if (v == debugLabel) {
                ResourceDebug.openDebugPanel(getContext());
            } else if (v == myInfoItem) {
                viewModel.openMyInfo(getContext(), communityPage);
            } else if (v == myCollectItem) {
                viewModel.openMyCollect(getContext(), communityPage);
            } else if (v == intelligentItem) {
                intelligentItem.showDot(false);
                NoticeManager.getInstance().clearDarApplyUnread();
                viewModel.openIntelligent(getContext(), communityPage);
            } else if (v == magazineItem) {
                viewModel.openMagazine(getContext());
            } else if (v == settingItem) {
                viewModel.openSetting(getContext());
            } else if (v == strategyItem) {
                viewModel.openStrategy(getContext(), communityPage);
            } else if (v == popularityItem) {
                popularityItem.showDot(false); // 热度
                NoticeManager.getInstance().clearPopMissionUnread();
                viewModel.openPopularity(getContext(), communityPage);
            } else if (v == payItem) {//金额入口
                viewModel.openPay(getContext());
            } else if (v == goodsManagerItem) {//商品入口
                viewModel.openGoodsManager(getContext());
            } else if (v == contactUsItem) {//联系我们
                viewModel.openContactUs(getContext(), communityPage);
            }
        }
    }

    /**
     * The view model always sees the result first. If the community page consumes it, the method
     * returns true and skips both the result-code handling and the super call. Code 1003 switches
     * to tab 1 and refreshes. Code 1004 opens the returned URI, closes the drawer and switches to
     * tab 0, with no refresh. RESULT_OK can switch tabs and show a Saved toast. Code 1006 closes
     * the drawer when the user is logged out. Every other code only refreshes.
     */
    @Override
    public boolean onPageActivityResult(int requestCode, int resultCode, Intent data) {
        viewModel.onActivityResult(requestCode, resultCode, data);

        if (communityPage != null && communityPage.onActivityResult(requestCode, resultCode, data)) {
            return true;
        }

        if (resultCode == 1003) {
            if (communityPage != null) {
                communityPage.switchTab(1);
            }
            viewModel.refresh(getContext());
        } else if (resultCode == 1004) {
            if (data != null) {
                handleCommunityUri(data.getData());
            }
            if (drawerLayout != null && drawerOpen) {
                drawerLayout.closeDrawers();
            }
            if (communityPage != null) {
                communityPage.switchTab(0);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // -1 is the default when the extra is missing. Any other value, whatever it is,
                // selects tab 1.
                int open_tab_key = data.getIntExtra("open_tab_key", -1);
                if (open_tab_key != -1 && communityPage != null) {
                    communityPage.switchTab(1);
                }

                boolean is_save = data.getBooleanExtra("IS_SAVE_KEY", false);
                if (is_save) {
                    Toast toast = Toast.makeText(getContext(), getResources().getString(R.string.Saved), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
            viewModel.refresh(getContext());
        } else if (resultCode == 1006) {
            if (!LoginHelper.isLogin(getContext(), (LoginHelper.LoginCallback) null)) {
                if (drawerOpen) {
                    drawerLayout.closeDrawers();
                }
            }
            viewModel.refresh(getContext());
        } else {
            viewModel.refresh(getContext());
        }

        return super.onPageActivityResult(requestCode, resultCode, data);
    }

    /**
     * An open drawer is closed first. Otherwise the community page gets the press, and only when
     * it declines does the double-press exit logic run.
     */
    @Override
    public void onBack() {
        if (drawerLayout != null && drawerOpen) {
            drawerLayout.closeDrawers();
        } else if (!communityPage.onBack()) {
            showExitToast();
        }
    }

    /**
     * Order matters here. pageActive goes false so stray menu taps are ignored, and the toast and
     * capacity dialog are dropped. The community page is closed and nulled, so null-checked
     * callbacks skip it from then on. Full screen is entered again, the way initCommunityPage left
     * it. Both event registrations are removed before the superclass close.
     */
    @Override
    public void onClose() {
        pageActive = false;

        if (exitToast != null) {
            exitToast.cancel();
            exitToast = null;
        }
        if (capacityDialog != null) {
            capacityDialog.dismiss();
            capacityDialog = null;
        }

        if (communityPage != null) {
            communityPage.onClose();
            communityPage = null;
        }

        CommunityManager.getInstance().enterFullScreen((Activity) getContext());

        EventCenter.removeListener(eventListener);
        EventBus.getDefault().unregister(this);
        super.onClose();
    }

    /**
     * Every returning site triggers a relayout, shows the status bar and refreshes data. Site 5
     * also re-reads HomeConfig to pick the start tab: the default home gives tab 0, otherwise tab
     * 2.
     */
    @Override
    public void onPageResult(int siteID, HashMap<String, Object> params) {
        if (drawerLayout != null) {
            drawerLayout.requestLayout();
        }
        if (siteID == 5) {
            if (HomeConfig.getInstance().isDefaultHome(getContext())) {
                communityPage.setHomePage(0);
            } else {
                communityPage.setHomePage(2);
            }
        }
        CommunityManager.getInstance().showStatusBar((Activity) getContext());
        viewModel.refresh(getContext());
        super.onPageResult(siteID, params);
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
    }

    /**
     * Ends page statistics under the same name that onResume starts them with, so the two calls
     * stay paired.
     */
    @Override
    public void onPause() {
        PageStatistics.onPageEnd(getContext(), "社区首页");
        if (communityPage != null) {
            communityPage.onPause();
        }
        super.onPause();
    }

    /**
     * Re-applies covering from drawerOpen, since the drawer may still be open. The debug label's
     * server name and the notice badges are refreshed, and page statistics start last.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (communityPage != null) {
            communityPage.onResume();
        }

        // 获取服务器地址
        if (debugLabel != null && LoginHelper.isLogin(getContext(), (LoginHelper.LoginCallback) null)) {
            debugLabel.setText(SettingManager.getInstance(getContext()).getServerName(false));
        }

        if (communityPage != null) {
            communityPage.setPageCovered(drawerOpen);
        }
        viewModel.onResume(getContext());
        refreshNoticeBadges();
        PageStatistics.onPageStart(getContext(), "社区首页");
    }

    /**
     * Forwards start to the community page after the superclass, skipping it once onClose has
     * cleared it.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (communityPage != null) {
            communityPage.onStart();
        }
    }

    /**
     * Forwards stop to the community page after the superclass, guarded by the same null check as
     * onStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (communityPage != null) {
            communityPage.onStop();
        }
    }
}
