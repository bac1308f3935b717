/*
 * Builds the settings page in code and handles the taps on it. The constructor assembles a
 * navigation bar over a ScrollView. The ScrollView's vertical LinearLayout holds section headers,
 * arrow rows, SwitchButton toggles, press-text rows and a footer of share icons. Each stored view
 * sends clicks to the single onClick, which matches the view by identity and hands off to
 * SettingPageViewModel, a static helper or a local toggle method. Switch positions are read from
 * SettingManager once the views exist and are written back on every toggle, while login-dependent
 * rows are re-synced through refreshLoginState on resume, on SetData, on page results and after
 * login changes.
 */
package cn.garmevio.setting;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.share.SharePanel2;
import app.util.UserSession;
import cn.garmevio.community.CommunityManager;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.login.userinfo.view.NavigationBar;
import cn.garmevio.setting.site.SettingMainSite;
import cn.garmevio.setting.view.PressTextView;
import cn.garmevio.statistics.PageStat;
import cn.garmevio.statistics.Statistics;
import cn.garmevio.system.LanguageTextView;
import cn.garmevio.system.SettingsStorage;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.appmarket.MarketView;
import cn.garmevio.utils.BitmapUtils2;

import com.velrivex.common.bean.AppUiConfig;
import com.velrivex.common.startup.StartupChecker;
import com.velrivex.ctrls.PrivacyPolicyHelper;
import com.velrivex.utils.ToastDialogs;
import com.velrivex.utils.dialog.TextDialog;
import com.garnefen.circle.UserPrefs;
import com.tencent.qmethod.protection.monitor.ClipboardMonitor;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 设置主页面
 */
public class SettingFragment extends KeyHandlingPage implements View.OnClickListener {

    // ==================== 更多区域 ====================
    private SettingArrowBtn sdkShareBtn; // 第三方 SDK 共享清单
    private SettingArrowBtn collectInfoListBtn; // 个人信息收集清单
    private SettingArrowBtn policySummaryBtn; // 隐私政策摘要
    private SettingArrowBtn permissionExplainBtn; // 权限说明
    private SettingArrowBtn likeBtn; // 喜欢我们
    private SettingArrowBtn contactUsBtn; // 联系我们

    // ==================== 分享相关 ====================
    private ImageView shareFriendIcon; // 朋友圈
    private ImageView shareWeichatIcon; // 微信
    private ImageView shareSinaIcon; // 新浪微博
    private ImageView shareQzoneIcon; // QQ空间
    private ImageView shareQqIcon; // QQ好友

    // ==================== 导航栏 ====================
    private ImageView backButton; // 返回按钮
    private LanguageTextView titleText; // 标题

    // ==================== 滚动容器 ====================
    private ScrollView scrollView;
    private LinearLayout contentLayout;

    // ==================== 账号管理区域 ====================
    private LanguageTextView loginText; // 登录按钮
    private LanguageTextView logoutText; // 退出登录按钮
    private SettingArrowBtn accountBtn; // 账户设置

    // ==================== 创作配置区域 ====================
    private SettingArrowBtn materialStoreBtn; // 素材商店
    private SwitchButton videoHdItem; // 视频高清
    private SettingArrowBtn videoWatermarkBtn; // 视频水印
    private SwitchButton addDataItem; // 添加数据
    private SwitchButton pictureHdItem; // 照片高清保存
    /**
     * Kept as a plain View because onClick only needs its identity.
     */
    private View synchronizedWatermarkView; // 同步水印

    // ==================== 镜头与声音区域 ====================
    private SwitchButton photoSoundItem; // 拍照声音

    // ==================== 系统设置区域 ====================
    private SettingArrowBtn languageBtn; // 语言
    private SettingArrowBtn clearCacheBtn; // 清除缓存
    private SettingArrowBtn feedbackBtn; // 意见反馈
    private SettingArrowBtn aboutBtn; // 关于
    private SettingArrowBtn clauseBtn; // 用户协议
    private SettingArrowBtn policyBtn; // 隐私政策
    private SettingArrowBtn permissionBtn; // 权限管理

    // ==================== 内部状态 ====================
    private int clickCount = 0;
    /**
     * Set only by a tap on the sync-watermark row and read in onPageResult to decide whether to
     * retry the sync after a token refresh.
     */
    private boolean watermarkPending = false; // 标记是否正在同步水印
    private SettingPageViewModel viewModel; // 页面 ViewModel

    /**
     * Assigned in the constructor before initWindow casts it to Activity and before the create
     * helpers pass it to new views, so it must be an Activity.
     */
    private Context context;
    // ========================================
    // 公共方法
    // ========================================

    /**
     * 清除 Token 信息
     */
    public static void clearTokens(Context context) {
        // Nulls the push token, its type, the push access token, the account id and the account
        // token; profile fields such as user id and nickname are cleared separately by
        // clearUserData.
        SettingManager.getInfo(context).setPushToken(null);
        SettingManager.getInfo(context).setPushTokenType(null);
        SettingManager.getInfo(context).setPushAccessToken(null);
        SettingManager.getInfo(context).setAccountId(null);
        SettingManager.getInfo(context).setAccountToken(null);
    }

    /**
     * 清除用户数据
     */
    public static void clearUserData(Context context) {
        // Nulls the six profile fields (id, nickname, avatar, phone, area, signature) and leaves
        // the token fields to clearTokens.
        SettingManager.getInfo(context).setUserId(null);
        SettingManager.getInfo(context).setUserNickname(null);
        SettingManager.getInfo(context).setUserAvatar(null);
        SettingManager.getInfo(context).setUserPhone(null);
        SettingManager.getInfo(context).setUserArea(null);
        SettingManager.getInfo(context).setUserSignature(null);
    }

    /**
     * 检查是否有账号 Token
     */
    public static boolean hasAccountToken(Context context) {
        // True only for a non-null, non-empty token: null gives false, and so does an empty string
        // through the length check.
        return SettingManager.getInfo(context).getAccountToken() != null
                && SettingManager.getInfo(context).getAccountToken().length() > 0;
    }

    /**
     * 检查是否有 Push Token
     */
    public static boolean hasPushToken(Context context) {
        // Same null-then-length test as hasAccountToken, applied to the push token.
        return SettingManager.getInfo(context).getPushToken() != null
                && SettingManager.getInfo(context).getPushToken().length() > 0;
    }


    /**
     * The site must be a SettingMainSite, or the cast throws ClassCastException. Order matters:
     * context is stored before initViews builds views from it, restoreSwitches runs only after
     * initViews has created the four switches it writes to, and the page-start statistic comes
     * last.
     */
    public SettingFragment(Context context, BaseSite site) {
        super(context, site);
        viewModel = new SettingPageViewModel((SettingMainSite) site, context);
        this.context=context;
        initWindow();
        initViews();
        restoreSwitches();
        PageStat.onPageStart(getContext(), "设置");
    }

    /**
     * 创建文本视图
     */
    private View createTextView(ViewGroup p, int tid, int nrmC, int slcC, int textSize, int top,
                                int bottom) {
        // Builds a grey section header: top and bottom become vertical padding, the size is in sp,
        // and the 32-unit left margin lines it up with the rows below.
        LanguageTextView note = new LanguageTextView(context);
        note.setTextRes(tid);
        note.setTextColor(nrmC);
        note.setPadding(0, top, 0, bottom);
        note.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        note.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.leftMargin = ScreenUtils2.scaleSize(32);
        p.addView(note, params);
        return note;
    }

    /**
     * 创建分享图标
     */
    private ImageView createShareIcon(LinearLayout p, int resId, int leftPadding) {
        // The 32-unit top and bottom padding enlarges each icon's tap area; leftPadding spaces the
        // icon from its left neighbour, so addFooter passes 0 for the first icon and 34 units for
        // the rest.
        int padding = ScreenUtils2.scaleSize(32);
        ImageView icon = new ImageView( context);
        icon.setPadding(0, padding, 0, padding);
        icon.setOnClickListener(this);
        icon.setImageResource(resId);
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = leftPadding;
        p.addView(icon, params);
        icon.setOnClickListener(this);
        return icon;
    }

    /**
     * 创建箭头按钮
     */
    private SettingArrowBtn createArrowBtn(ViewGroup p, int resId, int height) {
        // Resolves the string resource and delegates, so both creation paths give the same row
        // layout and click wiring.
        return createArrowBtnWithText(p, getResources().getString(resId), height);
    }

    /**
     * 创建带文本的按钮
     */
    private SettingArrowBtn createArrowBtnWithText(ViewGroup p, String text, int height) {
        // Creates a full-width row of the given height with a 32-unit left padding and wires it to
        // onClick; callers keep the returned reference because onClick matches rows by identity.
        SettingArrowBtn button = new SettingArrowBtn(this.getContext());
        button.setText(text);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        button.setPadding(ScreenUtils2.scaleSize(32), 0, 0, 0);
        p.addView(button, params);
        button.setOnClickListener(this);
        return button;
    }

    /**
     * 创建按压文本
     */
    private PressTextView createPressText(ViewGroup p, int resId, int normalColor, int pressColor,
                                          int fontSize, int height) {
        // Creates a full-width tappable text row: normalColor is both the resting text color and
        // the out color, pressColor the over color; no click listener is attached here, so callers
        // add one.
        PressTextView note = new PressTextView(context);
        note.setPadding(ScreenUtils2.scaleSize(32), 0, 0, 0);
        note.setTextRes(resId);
        note.setTextColor(normalColor);
        note.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        note.setOutColor(normalColor);
        note.setOverColor(pressColor);
        note.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        p.addView(note, params);
        return note;
    }

    /**
     * 创建设置项
     */
    private SwitchButton createSettingItem(ViewGroup p, int resId, int height) {
        // Wraps a new SwitchButton in a SettingItem row with a 32-unit left margin and returns the
        // switch, not the row; the listener goes on the switch, so onClick compares the tapped
        // view against the switch fields.
        SwitchButton s = new SwitchButton(this.getContext());
        SettingItem item = new SettingItem(this.getContext(), resId, s);
        item.setNeedChangePressState(true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.leftMargin = ScreenUtils2.scaleSize(32);
        p.addView(item, params);
        s.setOnClickListener(this);
        return s;
    }

    /**
     * 添加底部
     */
    private void addFooter() {
        // Appends, in this order, a small grey note, a centered row of five share icons and a line
        // with the current year, below the last settings row.
        LanguageTextView note = new LanguageTextView(context);
        note.setTextRes(R.string.setting_botText);
        note.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        note.setId(R.id.botText);
        note.setTextColor(0xFF999999);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = ScreenUtils2.scaleSize(126);
        contentLayout.addView(note, params);

        // Default horizontal orientation with centered gravity keeps the five icons side by side
        // in the middle.
        LinearLayout l = new LinearLayout(this.getContext());
        l.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params1.topMargin = ScreenUtils2.scaleSize(86);
        contentLayout.addView(l, params1);
        int padding = ScreenUtils2.scaleSize(34);
        shareFriendIcon = createShareIcon(l, R.drawable.setting_share_friend, 0);
        shareWeichatIcon = createShareIcon(l, R.drawable.setting_share_weichat, padding);
        shareSinaIcon = createShareIcon(l, R.drawable.setting_share_sina, padding);
        shareQzoneIcon = createShareIcon(l, R.drawable.setting_share_qzone, padding);
        shareQqIcon = createShareIcon(l, R.drawable.setting_share_qq, padding);

        LanguageTextView intp = new LanguageTextView(context);
        intp.setTextColor(Color.parseColor("#666666"));
        intp.setId(R.id.interPhotoText);
        intp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        // The year comes from Calendar when the footer is built and is formatted into
        // R.string.setting_interphotp, so the text changes only when the page is rebuilt.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        intp.setText(getResources().getString(R.string.setting_interphotp, year));
        LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        infoParams.gravity = Gravity.CENTER_HORIZONTAL;
        infoParams.topMargin = ScreenUtils2.scaleSize(110);
        infoParams.bottomMargin = ScreenUtils2.scaleSize(100);
        contentLayout.addView(intp, infoParams);
    }

    /**
     * Logged in shows the account row and logout text and hides the login text, otherwise the
     * reverse, so exactly one of login or logout is visible.
     */
    private void refreshLoginState() {
        if (viewModel.isLoggedIn(getContext())) {
            accountBtn.setVisibility(View.VISIBLE);
            loginText.setVisibility(View.GONE);
            logoutText.setVisibility(View.VISIBLE);
        } else {
            accountBtn.setVisibility(View.GONE);
            loginText.setVisibility(View.VISIBLE);
            logoutText.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化窗口
     */
    private void initWindow() {
        // Casts the stored context to Activity, so a non-Activity context throws
        // ClassCastException; it runs before initViews, which sizes every view through
        // ScreenUtils2.scaleSize.
        ScreenUtils2.initScreen((Activity) context);
        SharePanel2.initShareKeys();
    }

    /**
     * 初始化视图
     */
    private void initViews() {

        CommunityManager.getInstance().showStatusBar((Activity) getContext());
        // -1 is 0xFFFFFFFF, an opaque white background.
        this.setBackgroundColor(-1);
        // 标题栏
        NavigationBar navBar = new NavigationBar();
        // The returned bar height becomes the scroll view's top margin below, so content starts
        // beneath the bar.
        int topHeight = navBar.buildBar(getContext(), this, R.string.homepage_setting, this);
        backButton = navBar.getBackButton();
        titleText = navBar.getTitleView();

        // 内容滚动视图
        scrollView = new ScrollView(context);
        FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        scrollParams.gravity = Gravity.TOP | Gravity.LEFT;
        scrollParams.topMargin = topHeight;
        // Inserting at index 0 makes the scroll view the first child drawn, so any child already
        // on the page is drawn on top of it.
        this.addView(scrollView, 0, scrollParams);

        // 内容布局
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        contentParams.gravity = Gravity.TOP | Gravity.LEFT;
        scrollView.addView(contentLayout, contentParams);

        // 构建各区域
        int noteHeight = ScreenUtils2.scaleSize(56);
        // Shared sizes: section headers get 56 units of top and 16 of bottom padding, and every
        // row is 110 units tall.
        int notBtmHeight = ScreenUtils2.scaleSize(16);
        int labelTopHeight = ScreenUtils2.scaleSize(110);

        // ===== 账号管理区域 =====
        createTextView(contentLayout, R.string.setting_manage_account, 0xFF999999, 0xFF999999,
                13, noteHeight, notBtmHeight);
        accountBtn = createArrowBtn(contentLayout, R.string.setting_account, labelTopHeight);
        // Replaces the listener createArrowBtn already set with an equivalent method reference;
        // both end in onClick.
        accountBtn.setOnClickListener(this::onClick);
        loginText = createPressText(contentLayout, R.string.setting_login, 0xFFDCB86E,
                0xFFF5F5F5, 15, labelTopHeight);
        loginText.setOnClickListener(this);

        // ===== 创作配置区域 =====
        createTextView(contentLayout, R.string.setting_creation, 0xFF999999, 0xFF999999,
                13, noteHeight, notBtmHeight);
        materialStoreBtn = createArrowBtn(contentLayout, R.string.material_store, labelTopHeight);
        videoHdItem = createSettingItem(contentLayout, R.string.setting_video_hd, labelTopHeight);
        videoWatermarkBtn = createArrowBtn(contentLayout,R.string.video_watermark, labelTopHeight);
        addDataItem = createSettingItem(contentLayout, R.string.homepage_addData, labelTopHeight);
        pictureHdItem = createSettingItem(contentLayout, R.string.setting_picture_hd, labelTopHeight);
        synchronizedWatermarkView = createPressText(contentLayout, R.string.userinfo_synchronized_watermark,
                0xFF333333, 0xFFF5F5F5, 15, labelTopHeight);
        synchronizedWatermarkView.setOnClickListener(this);

        // ===== 镜头与声音区域 =====
        createTextView(contentLayout, R.string.homepage_jingtou, 0xFF999999, 0xFF999999,
                13, noteHeight, notBtmHeight);
        photoSoundItem = createSettingItem(contentLayout, R.string.setting_photo_sound, labelTopHeight);

        // ===== 系统设置区域 =====
        createTextView(contentLayout, R.string.setting_language, 0xFF999999, 0xFF999999,
                13, noteHeight, notBtmHeight);
        // Created with empty text; SetData and onPageResult with request code 0x15 later fill it
        // from the string resource id returned by viewModel.getCacheSize.
        languageBtn = createArrowBtnWithText(contentLayout, "", labelTopHeight);
        createTextView(contentLayout, R.string.homepage_System, 0xFF999999, 0xFF999999,
                13, noteHeight, notBtmHeight);
        clearCacheBtn = createArrowBtn(contentLayout, R.string.clear_cache, labelTopHeight);
        feedbackBtn = createArrowBtn( contentLayout,R.string.homepage_Feedback, labelTopHeight);
        aboutBtn = createArrowBtn(contentLayout, R.string.homepage_About, labelTopHeight);

        createTextView(contentLayout, R.string.more, 0xFF999999, 0xFF999999,
                13, noteHeight, notBtmHeight);
        clauseBtn = createArrowBtn(contentLayout, R.string.setting_clause, labelTopHeight);

        policyBtn = createArrowBtn(contentLayout, R.string.setting_policy, labelTopHeight);
        // Show a dot when the privacy policy has been updated
        boolean policyUpdated = PrivacyPolicyHelper.INSTANCE.checkPolicyUpdate(getContext());
        // The dot is set once here; clicking the row stores the setting_policy flag and hides it.
        policyBtn.setDotVisible(policyUpdated);

        permissionBtn = createArrowBtn(contentLayout, R.string.setting_permission, labelTopHeight);
        policySummaryBtn = createArrowBtn(contentLayout,R.string.setting_policy_summary, labelTopHeight);

        collectInfoListBtn = createArrowBtn(contentLayout, R.string.setting_collect_info_list, labelTopHeight);
        sdkShareBtn = createArrowBtn(contentLayout, R.string.setting_sdk_share, labelTopHeight);
        permissionExplainBtn = createArrowBtn(contentLayout, R.string.setting_permission_explain, labelTopHeight);
        likeBtn = createArrowBtn(contentLayout, R.string.homepage_like, labelTopHeight);
        contactUsBtn = createArrowBtn(contentLayout, R.string.homepage_contact_us, labelTopHeight);
        //退出登录
        logoutText = createPressText(contentLayout, R.string.userinfo_log_out, 0xFFF64F39,0xFFF5F5F5, 15, labelTopHeight);
        // Placed after the More section so the logout text sits at the end of the list, just above
        // the footer.
        logoutText.setOnClickListener(this);


        // 添加底部
        addFooter();

        // Must run after the account, login and logout views exist, since it sets their
        // visibility.
        refreshLoginState();
    }

    /**
     * 切换拍照声音
     */
    private void toggleSoundSwitch() {
        // Flips the switch with animation, then persists the value the switch now reports, so
        // storage matches the UI; the other toggles follow the same pattern.
        photoSoundItem.applySwitchStatus(!photoSoundItem.getSwitchStatus(), true);
        SettingManager.getInfo(this.getContext()).setPhotoSound(photoSoundItem.getSwitchStatus());
        photoSoundItem.getSwitchStatus();
    }

    /**
     * 切换添加数据
     */
    private void toggleAddData() {
        addDataItem.applySwitchStatus(!addDataItem.getSwitchStatus(), true);
        SettingManager.getInfo(this.getContext()).setAddData(addDataItem.getSwitchStatus());
        addDataItem.getSwitchStatus();
    }

    /**
     * 切换图片高清
     */
    private void togglePictureHd() {
        pictureHdItem.applySwitchStatus(!pictureHdItem.getSwitchStatus(), true);
        SettingManager.getInfo(this.getContext()).setPictureHd(pictureHdItem.getSwitchStatus());
        pictureHdItem.getSwitchStatus();
    }

    /**
     * 切换视频清晰度
     */
    private void toggleVideoHd() {
        // Same flip-and-persist pattern, plus a statistics event with the video HD id on every
        // toggle in either direction.
        videoHdItem.applySwitchStatus(!videoHdItem.getSwitchStatus(), true);
        boolean videoHd = videoHdItem.getSwitchStatus();
        SettingManager.getInfo(this.getContext()).setVideoHd(videoHd);
        // 视频高清模式切换时记录统计信息
        Statistics.trackEvent(this.getContext(), R.integer.视频高清模式);
        videoHdItem.getSwitchStatus();
    }

    /**
     * 恢复开关状态
     */
    private void restoreSwitches() {
        // setSwitchStatus applies saved values without animation, so the page opens with the
        // switches already in their stored positions.
        pictureHdItem.setSwitchStatus(SettingManager.getInfo(this.getContext()).isPictureHd());
        addDataItem.setSwitchStatus(SettingManager.getInfo(this.getContext()).isAddData());
        photoSoundItem.setSwitchStatus(SettingManager.getInfo(this.getContext()).isPhotoSound());
        videoHdItem.setSwitchStatus(SettingManager.getInfo(this.getContext()).isVideoHd());
    }

    /**
     * 显示设备 Token（点击标题5次后）
     */
    private void showDeviceToken() {
        // When ThemeColors.isDebug() is false, title taps are ignored and clickCount never moves.
        if (ThemeColors.isDebug()) {
            clickCount++;
            // Every fifth tap opens the dialog and resets the count: taps 1 to 4 only increment,
            // tap 5 shows it and returns to 0, and tap 10 shows it again.
            if (clickCount == 5) {
                clickCount = 0;
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setTitle("设备推送token：");
                SettingInfo info = SettingManager.getInfo(getContext());
                // A null SettingInfo shows an empty message instead of failing, and the copy
                // button then copies an empty string.
                String deviceId = info != null ? info.getDeviceToken() : "";
                        builder.setMessage(deviceId);
                        builder.setPositiveButton("复制到剪切板", (dialog, which) -> {
                            ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clipData = ClipData.newPlainText("Label", deviceId);
                            // The clip is written and the toast shown only when the clipboard
                            // service is available; ClipboardMonitor.setPrimaryClip is called in
                            // place of the manager's own method.
                            if (cm != null) {
                                //添加剪贴数据到系统剪贴板
                                ClipboardMonitor.setPrimaryClip(cm, clipData);
                                Toast.makeText(getContext(), "已经保存到剪切板", Toast.LENGTH_SHORT).show();
                            }
                        }).show();
            }
        }
    }

    /**
     * 确认退出登录
     */
    private void confirmLogout() {
        // Shows a two-button confirmation; nothing changes until the right-hand log-out button is
        // pressed.
        ToastDialogs.showStyledDialog(
                getContext(),
                null,
                getResources().getString(R.string.setting_login_out_tip),
                getResources().getString(R.string.Cancel),
                getResources().getString(R.string.userinfo_log_out),
                0xFF999999,
                0xFF999999,
                0xFFF6363A,
                true,
                new TextDialog.ClickListener() {
                    @Override
                    public void onLeftClick(TextDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightClick(TextDialog dialog) {
                        // Dismisses first, then asks the view model to toggle login and re-syncs
                        // the rows so they reflect the new state.
                        dialog.dismiss();
                        viewModel.toggleLogin( getContext());
                        refreshLoginState();
                    }

                    @Override
                    public void onDismiss() {
                        // No additional action needed
                    }
                }
        );
    }



    @Override
    public void SetData(HashMap<String, Object> params) {
        // The language row's text is the string resource id from viewModel.getCacheSize, so that
        // call must return a valid id or getString throws.
        refreshLoginState();
        languageBtn.setText(getResources().getString(viewModel.getCacheSize(getContext())));
    }

    @Override
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
        // The view model sees the result first; the return value is whatever the base page
        // reports.
        viewModel.handleActivityResult(requestCode, resultCode, data);
        return super.onActivityResult_2(requestCode, resultCode, data);
    }

    @Override
    public void onBack() {
        // Clears cached data through the view model and closes the page statistic; the back button
        // in onClick calls this too.
        viewModel.clearCache(this.getContext());
        PageStat.onPageEnd(this.getContext(), "设置");
    }

    @Override
    public void onClick(View v) {
        // Reset before dispatch so only a tap on the sync-watermark row leaves watermarkPending
        // true for the next page result.
        watermarkPending = false;

        // Dispatch compares the clicked view by reference against the stored fields; a view
        // matching no field gets no action beyond the reset above.
        if (v == backButton) {
            this.onBack();
        } else if (v == aboutBtn) {
            viewModel.openProfile(getContext());
        } else if (v == likeBtn) {
            MarketView.openMarket(getContext());
        } else if (v == feedbackBtn) {
            viewModel.openFeedback(getContext());
        } else if (v == languageBtn) {
                viewModel.openNotificationSettings(getContext());
        } else if (v == clearCacheBtn) {
            viewModel.openAboutPage(getContext());
        } else if (v == synchronizedWatermarkView) {
            // The flag is set before the sync call so a later auth-error result can retry the
            // sync.
            watermarkPending = true;
            viewModel.onWatermarkSyncClick(this.getContext());
        } else if (v == videoWatermarkBtn) {
                viewModel.openAppRecommend(this.getContext());
        } else if (v == shareFriendIcon) {
            viewModel.shareToWechatMoments(this.getContext());
        } else if (v == shareWeichatIcon) {
            viewModel.shareToWechatFriends(this.getContext());
        } else if (v == shareQqIcon) {
            viewModel.shareToQq(this.getContext());
        } else if (v == shareQzoneIcon) {
            viewModel.shareToQzone(this.getContext());
        } else if (v == shareSinaIcon) {
            viewModel.shareToWeibo(this.getContext());
        } else if (v == titleText) {
            // Counts toward the five-tap debug dialog.
            showDeviceToken();
        } else if (v == addDataItem) {
            toggleAddData();
        } else if (v == photoSoundItem) {
            toggleSoundSwitch();
        } else if (v == pictureHdItem) {
            togglePictureHd();
        } else if (v == videoHdItem) {
            toggleVideoHd();
        } else if (v == loginText) {
                viewModel.toggleLogin(this.getContext());
                // Refreshed right after toggling so the login and logout rows swap at once.
                refreshLoginState();
        } else if (v == logoutText) {
            confirmLogout();
        } else if (v == materialStoreBtn) {
            viewModel.openAccountSettings(getContext());
        } else if (v == accountBtn) {
                viewModel.checkPhoneBinding(getContext());
        } else if (v == clauseBtn) {
                BitmapUtils2.openServiceTerms(getContext());

        } else if (v == policyBtn) {
            // The flag is stored and the dot hidden before the terms page opens, so the row shows
            // no update dot when the user returns to the list.
            SettingsStorage.setFlag(getContext(), "setting_policy");
            policyBtn.setDotVisible(false);
            BitmapUtils2.openTerms(getContext());
        } else if (v == permissionBtn) {
                viewModel.openContact(this.getContext());
        } else if (v == sdkShareBtn) {
                // The four legal rows differ only in the ThemeColors address passed to the shared
                // web-page opener.
                viewModel.openWebPage(this.getContext(), ThemeColors.sdkShareUrl);
        } else if (v == collectInfoListBtn) {
            viewModel.openWebPage(this.getContext(), ThemeColors.collectInfoListUrl);
        } else if (v == policySummaryBtn) {
            viewModel.openWebPage(this.getContext(), ThemeColors.policySummaryUrl);
        } else if (v == permissionExplainBtn){
            viewModel.openWebPage(this.getContext(), ThemeColors.permissionExplainUrl);
        } else if (v == contactUsBtn){
                // 联系我们：优先使用配置中的 contact.RedirectURI
                String contactUrl = null;
                AppUiConfig appUiConfig = UserPrefs.getAppUiConfig(this.getContext());
                // The configured address is used when the config, its contact block and a
                // non-empty RedirectURI are all present; any missing piece falls back to the fixed
                // contact page.
                if (appUiConfig != null && appUiConfig.contact != null && !TextUtils.isEmpty(appUiConfig.contact.RedirectURI)) {
                    contactUrl = appUiConfig.contact.RedirectURI;
                } else {
                    contactUrl = "https://h5.app.example/contact/#/contact";
                }
                viewModel.openWebPage(this.getContext(), contactUrl);
            }
    }

    @Override
    public void onClose() {
        // Stops any running toggle animation so no animator keeps updating a switch on a closed
        // page, then calls viewModel.onCleared.
        pictureHdItem.cancelAnimation();
        addDataItem.cancelAnimation();
        photoSoundItem.cancelAnimation();
        videoHdItem.cancelAnimation();

        viewModel.onCleared();
    }

    @Override
    public void onPageResult(int requestCode, HashMap<String, Object> params) {
        super.onPageResult(requestCode, params);

        // Login rows are re-synced for every result, before the auth and 0x15 cases are handled.
        refreshLoginState();

        if (UserSession.isAuthErrorCode(requestCode)) {
            // 登录过期，刷新 token
            boolean refreshTokenTriggered = UserSession.refreshToken(getContext(), (UserSession.RefreshCallback) null);
            // The sync is retried only when the refresh was triggered and the last tap before this
            // result was the sync row; the refresh gets a null callback, and the sync starts as
            // soon as the call returns.
            if (refreshTokenTriggered && watermarkPending) {
                viewModel.syncWatermark(getContext());
            }
            // The app status check runs on every auth-error result, whether or not a refresh was
            // triggered.
            StartupChecker.checkAppStatus(getContext());
        } else if (requestCode == 0X15) {
            // Request code 0x15 refills the language row the same way SetData does.
            languageBtn.setText(getResources().getString(viewModel.getCacheSize(getContext())));
        }

        // The status bar is re-applied after every result, matching the call made when the views
        // were first built.
        CommunityManager.getInstance().showStatusBar((Activity) getContext());
    }

    @Override
    public void onPause() {
        // The pause statistic is recorded before the base class handles the pause.
        PageStat.onPagePause(getContext(), "设置");
        super.onPause();
    }

    @Override
    public void onResume() {
        PageStat.onPageResume(getContext(), "设置");
        // Login rows are re-synced on each resume, so a login change made elsewhere shows when the
        // page returns.
        refreshLoginState();
        super.onResume();
    }

}
