/*
 * Builds a scrollable settings screen entirely in code and sends every tap through one onClick
 * handler. The constructor sets things up in a fixed order: it creates the view model, initializes
 * screen scaling and sharing, builds the rows, restores the switch states from stored settings,
 * and records page creation. onClick finds the tapped view by comparing it by reference with the
 * stored fields. It then hands the work to the view model, flips a switch locally, or opens a
 * dialog. Every switch flip writes the new state to SettingManager or CommunityPlayer. onResume,
 * SetData and onPageResult all re-run refreshLoginButtons, and waitingSyncResult carries a
 * watermark-sync request across a round trip to the login page.
 */
package cn.garmevio.setting;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import cn.garmevio.community.CommunityManager;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.login.helper.LoginHelper;
import cn.garmevio.login.userinfo.widget.AccountViewBuilder;
import cn.garmevio.setting.site.SettingMainSite;
import cn.garmevio.setting.view.PressTextView;
import cn.garmevio.share.SharePage;
import cn.garmevio.statistics.PageStatistics;
import cn.garmevio.statistics.Statistics;
import cn.garmevio.system.LanguageTextView;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.appmarket.MarketView;
import cn.garmevio.utils.BitmapUtils2;

import com.elnenor.communityplayer.CommunityPlayer;
import com.velrivex.utils.ToastUtils;
import com.velrivex.utils.dialog.CircleDialog;

import java.util.Calendar;
import java.util.HashMap;

public class SettingPage extends IPage implements View.OnClickListener {
    private ScrollView scrollView;
    private LinearLayout contentLayout;

    private ImageView backView;
    private LanguageTextView versionText;

    private LanguageTextView loginBtn;
    private LanguageTextView logoutBtn;



    private ImageView shareFriendIcon;
    private ImageView shareWeChatIcon;
    private ImageView shareQqIcon;
    private ImageView shareQzoneIcon;
    private ImageView shareSinaIcon;

    /**
     * The constructor context, used to create child views. initShare casts it to Activity, so the
     * page must be built with an Activity context.
     */
    private Context context;

    private SettingArrowBtn accountBtn;
    private SettingArrowBtn materialStoreBtn;

    private SwitchBtn videoHdSwitch;

    private SettingArrowBtn videoWatermarkBtn;

    private SwitchBtn addDataSwitch;
    private SwitchBtn pictureHdSwitch;
    private View watermarkSyncView;

    private SwitchBtn photoSoundSwitch;


    private SwitchBtn autoPlay4gSwitch;
    private SwitchBtn muteSwitch;

    private SettingArrowBtn newMessageRemindBtn;
    private SettingArrowBtn letterBtn;

    private SettingArrowBtn blacklistBtn;

    private SettingArrowBtn vipServiceBtn;

    private SettingArrowBtn languageBtn;
    private SettingArrowBtn clearCacheBtn;
    private SettingArrowBtn feedbackBtn;
    private SettingArrowBtn aboutBtn;

    private SettingArrowBtn clauseBtn;
    private SettingArrowBtn likeBtn;
    private SettingArrowBtn appsBtn;



    /**
     * Counts taps on the title while debug mode is on. It returns to 0 only when it reaches 5, so
     * the five taps can be spread over any length of time.
     */
    private int clickCount = 0;

    /**
     * Receives nearly all navigation, sharing and login actions. onClose calls onCleared on it.
     */
    private SettingPageViewModel viewModel;

    private boolean waitingSyncResult = false; // 点击同步水印后，登录返回时是否需要继续同步

    /**
     * The site is cast to SettingMainSite, so passing any other BaseSite subtype throws
     * ClassCastException. initShare calls ScreenUtils.init before initViews makes its
     * ScreenUtils.scale calls. restoreSwitchStates has to follow initViews, because the switch
     * fields are null until initViews has run.
     */
    public SettingPage(Context context, BaseSite site) {
        super(context, site);
        viewModel = new SettingPageViewModel((SettingMainSite) site, context);
        this.context = context;
        initShare();
        initViews();
        restoreSwitchStates(); // 恢复开关初始状态
        PageStatistics.onPageCreate(getContext(), "");
    }

    /**
     * Adds a gray section header. The padding is top = textHeight, right = textHeight and bottom =
     * the argument named left. From initViews that is scale(56) on top and right and scale(16)
     * below. The left margin is fixed at scale(32).
     */
    private View addTextView(ViewGroup layoutContainer, int strId, int color, int colTwo, int textSize, int textHeight, int left) {
        LanguageTextView textView = new LanguageTextView(context);
        textView.setTextRes(strId);
        textView.setTextColor(color);
        textView.setPadding(0, textHeight, textHeight, left);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        textView.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.leftMargin = ScreenUtils.scale(32);

        layoutContainer.addView(textView, layoutParams);


        return textView;
    }

    /**
     * Adds one share icon to the footer row, with scale(32) padding above and below. initViews
     * passes a margin of 0 for the first icon and scale(34) for each icon after it. The icon
     * clicks go to onClick.
     */
    private ImageView addShareIcon(LinearLayout layoutContainer, int icon, int shareLeftMargin) {
        int shareIconTopMargin = ScreenUtils.scale(32);
        ImageView imageView = new ImageView(context);
        imageView.setPadding(0, shareIconTopMargin, 0, shareIconTopMargin);
        imageView.setOnClickListener(this);
        imageView.setImageResource(icon);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rowLayoutParams.leftMargin = shareLeftMargin;
        layoutContainer.addView(imageView, rowLayoutParams);
        imageView.setOnClickListener(this);
        return imageView;
    }

    /**
     * Resolves the string resource and hands off to the String overload, so both overloads build
     * identical rows.
     */
    private SettingArrowBtn addArrowBtn(ViewGroup layoutContainer, int strId, int rowHeigth) {
        String a = getResources().getString(strId);
        return addArrowBtn(layoutContainer, a, rowHeigth);
    }

    /**
     * Adds a full-width row of the given height with a scale(32) left padding. It registers this
     * page as the click listener, so taps arrive in onClick, where the returned object is matched
     * by reference.
     */
    private SettingArrowBtn addArrowBtn(ViewGroup layoutContainer, String a, int rowHeigth) {
        SettingArrowBtn settingArrowBtn = new SettingArrowBtn(getContext());
        settingArrowBtn.setText(a);
        LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeigth);
        rowLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        settingArrowBtn.setPadding(ScreenUtils.scale(32), 0, 0, 0);
        layoutContainer.addView(settingArrowBtn, rowLayoutParams);
        settingArrowBtn.setOnClickListener(this);
        return settingArrowBtn;
    }

    /**
     * Unlike the other helpers, this one sets no click listener. Each caller (login, logout,
     * watermark sync) attaches its own listener.
     */
    private PressTextView addPressTextView(ViewGroup layoutContainer, int strId, int outColor, int overColor, int textSize, int rowHeigth) {
        PressTextView pressTextView = new PressTextView(context);
        pressTextView.setPadding(ScreenUtils.scale(32), 0, 0, 0);
        pressTextView.setTextRes(strId);
        pressTextView.setTextColor(outColor);
        pressTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        pressTextView.setOutColor(outColor);
        pressTextView.setOverColor(overColor);
        pressTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeigth);
        rowLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutContainer.addView(pressTextView, rowLayoutParams);
        return pressTextView;
    }

    /**
     * Counts as bound whenever a token exists, even an empty one. Only null counts as unbound.
     */
    public static boolean checkSinaBindingStatus(Context context) {
        return SettingManager.getInstance(context).getSinaToken() != null;
    }

    public static boolean checkQzoneBindingStatus(Context context) {
        return SettingManager.getInstance(context).getQzoneToken() != null;
    }

    /**
     * Returns true only when the user id is non-null and has at least one character. Both null and
     * "" count as logged out.
     */
    public static boolean isLoggedIn(Context context) {
        if(SettingManager.getInfo(context).getUserId()!=null){
            if(SettingManager.getInfo(context).getUserId().length()>0){
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }

    /**
     * Wraps the switch in a SettingItem row, but attaches the listener to the SwitchBtn itself.
     * onClick therefore receives the switch, which is what the comparisons with the switch fields
     * rely on.
     */
    private SwitchBtn addSwitchItem(ViewGroup layoutContainer, int strId, int rowHeigth) {
        SwitchBtn switchBtn = new SwitchBtn(getContext());
        SettingItem settingItem = new SettingItem(getContext(), strId, switchBtn);

        settingItem.setNeedChangePressState(true);

        LinearLayout.LayoutParams userBtnLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeigth);
        userBtnLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        userBtnLayoutParams.leftMargin = ScreenUtils.scale(32);
        layoutContainer.addView(settingItem, userBtnLayoutParams);
        switchBtn.setOnClickListener(this);
        return switchBtn;
    }

    /**
     * Same rule as isLoggedIn, applied to the stored phone: null and "" both mean no phone is
     * bound.
     */
    public static boolean hasPhoneBound(Context context) {
        if(SettingManager.getInfo(context).getPhone()!=null){
            if(SettingManager.getInfo(context).getPhone().length()>0){
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }

    /**
     * Clears only the identity fields (id, number, name, nickname, phone). Avatar, birthday, city
     * and the other profile fields stay until clearUserProfile runs.
     */
    public static void clearLoginData(Context context) {
        SettingManager.getInfo(context).setUserId(null);
        SettingManager.getInfo(context).setUserNumber(null);
        SettingManager.getInfo(context).setUserName(null);
        SettingManager.getInfo(context).setNickName(null);
        SettingManager.getInfo(context).setPhone(null);
    }

    public static void clearUserProfile(Context context){
        SettingManager.getInfo(context).setUserAvatar(null);
        SettingManager.getInfo(context).setUserBirthday(null);
        SettingManager.getInfo(context).setUserAvatarUrl(null);
        SettingManager.getInfo(context).setUserCity(null);
        SettingManager.getInfo(context).setUserExpire(null);
        SettingManager.getInfo(context).setUserIntroduction(null);
    }

    /**
     * Adds the footer below the logout row. It adds, in order: a tagline, the share icon row, a
     * text with the current year, and an image with a scale(100) bottom margin that leaves space
     * at the end of the scroll.
     */
    private void addFooter(){
        LanguageTextView backText = new LanguageTextView(context);
        backText.setTextRes(R.string.setting_botText);
        backText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        backText.setId(R.id.botText);
        backText.setTextColor(0xff999999);
        LinearLayout.LayoutParams footerParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        footerParams1.gravity = Gravity.CENTER_HORIZONTAL;
        footerParams1.topMargin = ScreenUtils.scale(126);
        contentLayout.addView(backText, footerParams1);

        LinearLayout footerLayout = new LinearLayout(getContext());
        footerLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = ScreenUtils.scale(86);
        contentLayout.addView(footerLayout, layoutParams);

        // The gap placed before every share icon except the first.
        int shareLeftMargin = ScreenUtils.scale(34);

        shareFriendIcon = addShareIcon(footerLayout, R.drawable.setting_share_friend, 0);
        shareWeChatIcon = addShareIcon(footerLayout, R.drawable.setting_share_weichat, shareLeftMargin);
        shareSinaIcon = addShareIcon(footerLayout, R.drawable.setting_share_sina, shareLeftMargin);
        shareQzoneIcon = addShareIcon(footerLayout, R.drawable.setting_share_qzone, shareLeftMargin);
        shareQqIcon = addShareIcon(footerLayout, R.drawable.setting_share_qq, shareLeftMargin);


        LanguageTextView interPhotoText = new LanguageTextView(context);
        interPhotoText.setTextColor(Color.parseColor(""));
        interPhotoText.setId(R.id.interPhotoText);
        interPhotoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        // Takes the year from the device clock when the view is built and formats it into the
        // string resource.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        interPhotoText.setText(
                getResources().getString(R.string.setting_interphotp, year)
        );

        LinearLayout.LayoutParams footerParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        footerParams2.gravity = Gravity.CENTER_HORIZONTAL;
        footerParams2.topMargin = ScreenUtils.scale(110);
        contentLayout.addView(interPhotoText, footerParams2);

        ImageView backImage = new ImageView(context);
        backImage.setImageResource(R.drawable.setting_copyright);
        LinearLayout.LayoutParams footerParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        footerParams3.gravity = Gravity.CENTER_HORIZONTAL;
        footerParams3.bottomMargin = ScreenUtils.scale(100);
        contentLayout.addView(backImage, footerParams3);
    }

    /**
     * Keeps two visible states. Logged in shows the account and logout rows and hides login;
     * logged out shows only login. The decision comes from viewModel.isLoggedIn.
     */
    private void refreshLoginButtons() {
        if (viewModel.isLoggedIn(getContext())) {
            accountBtn.setVisibility(View.VISIBLE);
            loginBtn.setVisibility(View.GONE);
            logoutBtn.setVisibility(View.VISIBLE);
        } else {
            accountBtn.setVisibility(View.GONE);
            loginBtn.setVisibility(View.VISIBLE);
            logoutBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Casts the context to Activity for ScreenUtils.init, then sets up sharing through SharePage.
     */
    private void initShare() {
        ScreenUtils.init((Activity) context);
        SharePage.initShare();
    }



    /**
     * AccountViewBuilder adds the header (back view and title) to this page and returns its
     * height. That height becomes the top margin of the scroll view, so the content starts below
     * the header. Inserting the scroll view at index 0 puts it under the header views in drawing
     * order.
     */
    private void initViews() {
        CommunityManager.getInstance().showStatusBar((Activity) getContext());
        setBackgroundColor(Color.WHITE);


        AccountViewBuilder builder = new AccountViewBuilder();
        int top = builder.build(getContext(), this, R.string.homepage_setting, this);
        backView = builder.getBackView();
        // The header title view is stored here. Tapping it is what drives showCopyDialog.
        versionText = builder.getTitleView();

        scrollView = new ScrollView(context);
        FrameLayout.LayoutParams scrollViewParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        scrollViewParams.gravity = Gravity.TOP | Gravity.LEFT;
        scrollViewParams.topMargin = top;
        addView(scrollView, 0, scrollViewParams);
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        scrollView.addView(contentLayout, contentLayoutParams);


        int headerHeight = ScreenUtils.scale(56);
        int rowSpace = ScreenUtils.scale(16);

        addTextView(contentLayout, R.string.setting_manage_account, 0xff999999, 0xff999999, 13, headerHeight, rowSpace);
        // Every setting row uses this scaled height, so all rows share one height.
        int rowHeigth = ScreenUtils.scale(110);

        accountBtn = addArrowBtn(contentLayout, R.string.setting_account, rowHeigth);
        accountBtn.setOnClickListener(this::onClick);
        loginBtn = addPressTextView(contentLayout, R.string.setting_login, 0xFFDCB86E, 0xFFF5F5F5, 15, rowHeigth);
        loginBtn.setOnClickListener(this);

        addTextView(contentLayout, R.string.setting_creation, 0xff999999, 0xff999999, 13, headerHeight, rowSpace);
        materialStoreBtn = addArrowBtn(contentLayout, R.string.material_store, rowHeigth);
        videoHdSwitch = addSwitchItem(contentLayout, R.string.setting_video_hd, rowHeigth);
        videoWatermarkBtn = addArrowBtn(contentLayout, R.string.video_watermark, rowHeigth);
        addDataSwitch = addSwitchItem(contentLayout, R.string.homepage_addData, rowHeigth);
        pictureHdSwitch = addSwitchItem(contentLayout, R.string.setting_picture_hd, rowHeigth);
        // Kept as a plain View field, because onClick only needs it for the reference comparison.
        watermarkSyncView = addPressTextView(contentLayout, R.string.userinfo_synchronized_watermark, 0xff333333, 0xFFF5F5F5, 15, rowHeigth);
        watermarkSyncView.setOnClickListener(this);

        addTextView(contentLayout, R.string.homepage_jingtou, 0xff999999, 0xff999999, 13, headerHeight, rowSpace);


        photoSoundSwitch = addSwitchItem(contentLayout, R.string.setting_photo_sound, rowHeigth);


        addTextView(contentLayout, R.string.setting_community, 0xff999999, 0xff999999, 13, headerHeight, rowSpace);
        autoPlay4gSwitch = addSwitchItem(contentLayout, R.string.setting_auto_4g, rowHeigth);
        muteSwitch = addSwitchItem(contentLayout, R.string.setting_mute_play, rowHeigth);

        addTextView(contentLayout, R.string.setting_message, 0xff999999, 0xff999999, 13, headerHeight, rowSpace);

        newMessageRemindBtn = addArrowBtn(contentLayout, R.string.setting_new_message_remind, rowHeigth);
        letterBtn = addArrowBtn(contentLayout, R.string.setting_letter, rowHeigth);

        addTextView(contentLayout, R.string.setting_privacy, 0xff999999, 0xff999999, 13, headerHeight, rowSpace);
        blacklistBtn = addArrowBtn(contentLayout, R.string.setting_blacklist, rowHeigth);

        addTextView(contentLayout, R.string.setting_vip, 0xff999999, 0xff999999, 13, headerHeight, rowSpace);
        vipServiceBtn = addArrowBtn(contentLayout, R.string.setting_vip_service, rowHeigth);

        addTextView(contentLayout, R.string.setting_language, 0xff999999, 0xff999999, 13, headerHeight, rowSpace);
        // Starts with empty text. SetData and onPageResult (type 21) fill it later from the string
        // resource whose id viewModel.getCacheSize returns.
        languageBtn = addArrowBtn(contentLayout, "", rowHeigth);

        addTextView(contentLayout, R.string.homepage_System, 0xff999999, 0xff999999, 13, headerHeight, rowSpace);
        clearCacheBtn = addArrowBtn(contentLayout, R.string.clear_cache, rowHeigth);
        feedbackBtn = addArrowBtn(contentLayout, R.string.homepage_Feedback, rowHeigth);
        aboutBtn = addArrowBtn(contentLayout, R.string.homepage_About, rowHeigth);

        addTextView(contentLayout, R.string.more, 0xff999999, 0xff999999, 13, headerHeight, rowSpace);
        clauseBtn = addArrowBtn(contentLayout, R.string.setting_clause, rowHeigth);
        likeBtn = addArrowBtn(contentLayout, R.string.homepage_like, rowHeigth);
        appsBtn = addArrowBtn(contentLayout, R.string.homepage_apps, rowHeigth);
        // Hidden from the start, but onClick still has a branch for it, so making it visible is
        // enough to enable it.
        appsBtn.setVisibility(View.GONE);

        // Logout is added after every section, and addFooter must come after it to keep the footer
        // last. refreshLoginButtons runs last, because it touches accountBtn, loginBtn and
        // logoutBtn, which all have to exist by then.
        logoutBtn = addPressTextView(contentLayout, R.string.userinfo_log_out, 0xFFF64F39, 0xFFF5F5F5, 15, rowHeigth);
        logoutBtn.setOnClickListener(this);
        addFooter();
        refreshLoginButtons();

    }

    /**
     * Flips the visible switch first, then passes the switch's new state to CommunityPlayer. The
     * stored value therefore always matches what the user sees.
     */
    private void toggleAutoPlay4g() {
        autoPlay4gSwitch.setSwitchStatus(!autoPlay4gSwitch.getSwitchStatus());
        CommunityPlayer.setGlobalAutoPlayIn4G(getContext(), autoPlay4gSwitch.getSwitchStatus());
        boolean status = autoPlay4gSwitch.getSwitchStatus();
    }

    /**
     * Flips the switch with the two-argument setter, then saves the read-back state in
     * SettingManager. restoreSwitchStates reads the same key.
     */
    private void togglePhotoSound() {
        photoSoundSwitch.setSwitchStatus(!photoSoundSwitch.getSwitchStatus(),true);
        SettingManager.getInfo(getContext()).setPhotoSound(photoSoundSwitch.getSwitchStatus());
        boolean status = photoSoundSwitch.getSwitchStatus();
    }

    /**
     * Same flip-then-save pattern, stored with SettingManager's setAddData. restoreSwitchStates
     * reads it back through isAddData.
     */
    private void toggleAddData() {
        addDataSwitch.setSwitchStatus(!addDataSwitch.getSwitchStatus(),true);
        SettingManager.getInfo(getContext()).setAddData(addDataSwitch.getSwitchStatus());
        boolean status = addDataSwitch.getSwitchStatus();
    }

    /**
     * Same flip-then-save pattern, stored with SettingManager's setPictureHd. restoreSwitchStates
     * reads it back through isPictureHd.
     */
    private void togglePictureHd() {
        pictureHdSwitch.setSwitchStatus(!pictureHdSwitch.getSwitchStatus(),true);
        SettingManager.getInfo(getContext()).setPictureHd(pictureHdSwitch.getSwitchStatus());
        boolean status = pictureHdSwitch.getSwitchStatus();
    }

    /**
     * Flips the switch, then saves the new state as CommunityPlayer's global auto-mute setting.
     * The next restoreSwitchStates reads that setting back.
     */
    private void toggleMute() {
        muteSwitch.setSwitchStatus(!muteSwitch.getSwitchStatus());
        CommunityPlayer.setGlobalVideoAutoMute(getContext(), muteSwitch.getSwitchStatus());
        boolean status = muteSwitch.getSwitchStatus();
    }

    // 调试模式下连续点击 5 次显示调试信息，可复制到剪切板
    private void showCopyDialog() {
        // Outside debug mode this returns before the counter moves, so taps made earlier never
        // count toward the five.
        if (!ThemeColors.isDebugMode()) {
            return;
        }
        clickCount = clickCount + 1;
        // Taps 1 to 4 only increment the counter. Tap 5 resets it to 0 and shows the dialog, so
        // tap 10 shows it again.
        if (clickCount == 5) {
            clickCount = 0;
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("");
            UserInfo2 userInfo = SettingManager.getInfo(getContext());
            String content = "";
            if (userInfo != null) {
                content = userInfo.getDebugInfo();
            }
            // content is reassigned above, so the lambda needs this effectively final copy.
            String finalContent = content;
            builder.setMessage(content);
            builder.setPositiveButton("复制到剪切板", (dialog, which) -> {
                ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Label", finalContent);
                // The toast appears only when the clipboard service exists and the clip was
                // actually set.
                if (cmb != null) {
                    cmb.setPrimaryClip(clip);
                    Toast.makeText(getContext(), "已经保存到剪切板", Toast.LENGTH_SHORT).show();
                }

            });
            builder.show();
        }
    }

    private void toggleVideoHd() {
        videoHdSwitch.setSwitchStatus(!videoHdSwitch.getSwitchStatus(),true);
        SettingManager.getInfo(getContext()).setVideoHd(videoHdSwitch.getSwitchStatus());
        // Of all the switches, only the video HD toggle also records a statistics event.
        Statistics.onEvent(getContext(), R.integer.视频高清模式);
        boolean status = videoHdSwitch.getSwitchStatus();
    }

    /**
     * Reads from the same stores that the toggle methods write to: SettingManager for four
     * switches and CommunityPlayer for two. A new page instance therefore shows whatever was last
     * saved.
     */
    private void restoreSwitchStates() {
        pictureHdSwitch.setSwitchStatus(SettingManager.getInfo(getContext()).isPictureHd());
        addDataSwitch.setSwitchStatus(SettingManager.getInfo(getContext()).isAddData());
        photoSoundSwitch.setSwitchStatus(SettingManager.getInfo(getContext()).isPhotoSound());
        videoHdSwitch.setSwitchStatus(SettingManager.getInfo(getContext()).isVideoHd());
        autoPlay4gSwitch.setSwitchStatus(CommunityPlayer.getGlobalAutoPlayIn4G(getContext()));
        muteSwitch.setSwitchStatus(CommunityPlayer.getGlobalVideoAutoMute(getContext()));
    }

    // 退出登录确认
    private void confirmLogout() {
        // Only onConfirm acts: it dismisses the dialog, calls viewModel.toggleLogin and refreshes
        // the rows. Cancel just dismisses the dialog, and login state is unchanged.
        ToastUtils.showDialog(getContext(), null,
                getResources().getString(R.string.setting_login_out_tip),
                getResources().getString(R.string.Cancel),
                getResources().getString(R.string.userinfo_log_out),
                0xFF999999, 0xFF999999, 0xFFF6363A, true,
                new CircleDialog.CircleDialogListener() {

                    @Override
                    public void onCancel(CircleDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(CircleDialog dialog) {
                        dialog.dismiss();
                        viewModel.toggleLogin(getContext());
                        refreshLoginButtons();
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
    }

    /**
     * 刷新登录按钮及"语言"按钮文字。
     */
    @Override
    public void SetData(HashMap<String, Object> mData) {
        refreshLoginButtons();
        // The button text is the string whose resource id viewModel.getCacheSize returns.
        languageBtn.setText(getResources().getString(viewModel.getCacheSize(getContext())));

    }

    // =====================================================================
    // 【生命周期方法】
    // =====================================================================

    /**
     * 接收返回结果，交给 ViewModel 处理。
     */
    @Override
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
        // The view model sees the result before the base class handles it.
        viewModel.handleActivityResult(requestCode, resultCode, data);
        return super.onActivityResult_2(requestCode, resultCode, data);
    }

    /**
     * 返回：委托给 ViewModel 处理返回跳转。
     */
    @Override
    public void onBack() {
        // Both the system back action and a tap on the header back view (through onClick) end up
        // here. Each clears the cache through the view model and then records a page-back event.
        viewModel.clearCache(getContext());
        PageStatistics.onPageBack(getContext(),"");
    }

    /**
     * 所有按钮点击分发。
     */
    @Override
    public void onClick(View view) {
        // Because this runs at the start of every tap, any tap other than watermark sync cancels a
        // pending sync. Only the watermark branch below sets the flag back to true.
        waitingSyncResult = false; // 重置等待标记
        // Each branch compares the view by reference, so it fires only for the exact object stored
        // in that field.
        if (view == backView) {
            onBack();
        } else if (view == aboutBtn) {
            viewModel.openProfile(getContext());
        } else if (view == likeBtn) {
            MarketView.openMarket(getContext());
        } else if (view == feedbackBtn) {
            viewModel.openFeedback(getContext());
        } else if (view == languageBtn) {
            viewModel.openNotificationSettings(getContext());
        } else if (view == clearCacheBtn) {
            viewModel.openAboutPage(getContext());
        } else if (view == watermarkSyncView) {
            // 先标记等待，再触发同步
            waitingSyncResult = true;
            viewModel.onWatermarkSyncClick(getContext());
        } else if (view == videoWatermarkBtn) {
            viewModel.openAppRecommend(getContext());
        } else if (view == shareFriendIcon) {
            viewModel.shareToWechatMoments(getContext());
        } else if (view == shareWeChatIcon) {
            viewModel.shareToWechatFriends(getContext());
        } else if (view == shareQqIcon) {
            viewModel.shareToQq(getContext());
        } else if (view == shareQzoneIcon) {
            viewModel.shareToQzone(getContext());
        } else if (view == shareSinaIcon) {
            viewModel.shareToWeibo(getContext());
        } else if (view == vipServiceBtn) {
            viewModel.openVipService(getContext());
        } else if (view == versionText) {
            showCopyDialog();
        } else if (view == addDataSwitch) {
            toggleAddData();
        } else if (view == photoSoundSwitch) {
            togglePhotoSound();
        } else if(view == pictureHdSwitch) {
            togglePictureHd();
        } else if (view == videoHdSwitch) {
            toggleVideoHd();
        } else if (view == loginBtn) {
            // Login goes straight to the view model with no dialog. Logout, by contrast, goes
            // through confirmLogout.
            viewModel.toggleLogin(getContext());
            refreshLoginButtons();
        } else if (view == logoutBtn) {
            confirmLogout();
        } else if (view == materialStoreBtn) {
            viewModel.openAccountSettings(getContext());
        } else if (view == appsBtn) {
            viewModel.openApps(getContext());
        } else if (view == letterBtn) {
            viewModel.openLetterSetting(getContext());
        } else if (view == newMessageRemindBtn) {
            viewModel.openMessageRemind(getContext());
        } else if (view == blacklistBtn) {
            viewModel.openBlacklist(getContext());
        } else if (view == autoPlay4gSwitch) {
            toggleAutoPlay4g();
        } else if (view == muteSwitch) {
            toggleMute();
        } else if (view == accountBtn) {
            viewModel.checkPhoneBinding(getContext());
        } else if (view == clauseBtn) {
            BitmapUtils2.openServiceTerms(getContext());
        }
    }

    /**
     * 页面关闭时释放开关及 ViewModel。
     */
    @Override
    public void onClose() {
        // Stops the animators on all six switches and clears the view model.
        pictureHdSwitch.cancelAnimator();
        addDataSwitch.cancelAnimator();
        photoSoundSwitch.cancelAnimator();
        videoHdSwitch.cancelAnimator();
        viewModel.onCleared();
        autoPlay4gSwitch.cancelAnimator();
        muteSwitch.cancelAnimator();
    }

    /**
     * 页面间数据回传：处理登录返回及语言切换。
     */
    @Override
    public void onPageResult(int type, HashMap<String, Object> params) {
        // Login rows are refreshed on every result, so a return from the login page updates them
        // before anything else runs.
        super.onPageResult(type, params);
        refreshLoginButtons();
        if (LoginHelper.isLoginRequest(type)) {
            // 登录页返回后，已登录且仍在等待时继续同步水印
            if (LoginHelper.checkLogin(getContext(), null) && waitingSyncResult) {
                viewModel.syncWatermark(getContext());
            }
        } else if (type == 21) {
            languageBtn.setText(getResources().getString(viewModel.getCacheSize(getContext())));
        }
        // Runs for every result type, so the status bar is shown again whatever page just closed.
        CommunityManager.getInstance().showStatusBar((Activity) getContext());
    }

    @Override
    public void onPause() {
        // Records the statistics pause before the base class pauses.
        PageStatistics.onPagePause(getContext(),"");
        super.onPause();
    }

    @Override
    public void onResume() {
        PageStatistics.onPageResume(getContext(),"");
        // Refreshes the login rows on every resume, so login-state changes made elsewhere show up
        // when the user returns.
        refreshLoginButtons();
        super.onResume();
    }
}
