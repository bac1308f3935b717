package com.velrivex.common.chatlist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import app.analytics.Analytics;
import app.res2.EventIds;
import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.bumptech.glide.Glide;
import com.velrivex.common.CommunityImpl.CommunityAction;
import com.velrivex.common.CommunityImpl.CommunityManager;
import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.MsgBannerAd;
import com.velrivex.common.bean.ShareInfo;
import com.velrivex.common.bean.news.NoticeCountData;
import com.velrivex.common.chatlist.assistant.AssistantActivity;
import com.velrivex.common.chatlist.systemMsg.EditSystemMsgActivity;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.mainpage.MainFragment;
import com.velrivex.common.news.comment.CommentActivity;
import com.velrivex.common.news.fans.FansActivity;
import com.velrivex.common.news.like.LikeActivity;
import com.velrivex.common.notice.NoticeManager;
import com.velrivex.ctrls.RoundedImageView;
import com.velrivex.ctrls.TitleBarView;
import com.velrivex.ctrls.PressScaleClickListener;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.LinkOpener;
import com.velrivex.utils.SharedPrefsUtils;
import com.garnefen.circle.CircleSdk;
import com.garnefen.circle.CirclePermission;
import com.garnefen.circle.UserPrefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Message tab screen: shows interaction counts from NoticeManager, a notification-permission bar,
 * and a banner ad loaded by ChatListPresenter.
 */
public class ChatListFragment extends BaseFragment implements ChatListView{
    private RoundedImageView bannerImage;
    private TitleBarView titleBar;
    private LinearLayout noticeBar;
    private LinearLayout likeLayout;
    private TextView likeUnread;
    private LinearLayout replyLayout;
    private TextView replyUnread;
    private LinearLayout fansLayout;
    private TextView fansUnread;
    private RelativeLayout systemLayout;
    private TextView systemContent;
    private TextView systemUnread;
    private RelativeLayout assistantLayout;
    private TextView assistantContent;
    private TextView assistantUnread;
    private LinearLayout messageLayout;
    private TextView messageUnread;
    private RelativeLayout notificationLayout;
    private TextView setNotifyText;
    private ImageView closeImage;
    private TextView allTips;
    private TextView shareButton;

    /**
     * Nothing in this class changes this, so the assistant page is always opened with 0.
     */
    private Long assistantId = 0L;
    /**
     * Null until the first count arrives; the private-message row reads its link from here.
     */
    private NoticeCountData noticeData;

    private ChatListPresenter presenter;
    @Override
    protected Object getLayout() {
        return LayoutRes.fragment_chatlist;
    }


    private void openAppSettings() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The two branches cover every SDK value, so the intent always has an action.
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getActivity().getPackageName());
        }
        startActivity(intent);
    }

    /**
     * Chooses the notification-settings screen by API level. Versions below KitKat, API 20, and
     * any failure to start the screen fall back to the app details page.
     */
    private void openNotificationSettings() {
        try {
            Intent intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent = new Intent();
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent = new Intent();
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                // Before Android O these literal extra keys are used in place of
                // Settings.EXTRA_APP_PACKAGE.
                intent.putExtra("app_package", getActivity().getPackageName());
                intent.putExtra("app_uid", getActivity().getApplicationInfo().uid);
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
            } else {
                openAppSettings();
                return;
            }

            startActivity(intent);
        } catch (Exception e) {
            openAppSettings();
        }
    }

    // The bar shows only while notifications are off and the user has not dismissed it.
    private void updateNotificationBanner() {
        if(notificationLayout != null) {
            boolean isEnabled = NotificationManagerCompat.from(getContext()).areNotificationsEnabled();
            // The stored flag is written only by the close button, so once dismissed the bar stays
            // hidden even while notifications remain off.
            if(!isEnabled && !(boolean) SharedPrefsUtils.getUserData(attachedContext, "disabled_notification", false)) {
                notificationLayout.setVisibility(View.VISIBLE);
            } else {
                notificationLayout.setVisibility(View.GONE);
            }
        }
    }

    private void initViews(View rootView) {
        LinearLayout notice_contain = rootView.findViewById(ViewIds.notice_contain);
        // Inflated without a parent; addView then gives it the container's default layout params.
        noticeBar = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                LayoutRes.chatlist_notic_bar, null);
        notice_contain.addView(noticeBar);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This check gates every click on the bar, including the notification-settings
                // link and the close button.
                if (!CirclePermission.isPermitted(attachedContext, EventIds.聊天列表_点击用户)) {
                    return;
                }
                if (v == likeLayout) {
                    Analytics.startPageById(
                            attachedContext,
                                    StringRes2.消息_互动消息页_点击获赞);
                    LikeActivity.launch(attachedContext);
                } else if (v == replyLayout) {
                    Analytics.startPageById(
                            attachedContext,StringRes2.消息_互动消息页_点击评论);
                    CommentActivity.launch(attachedContext);
                } else if (v == fansLayout) {
                    Analytics.startPageById(
                            attachedContext,
                            StringRes2.消息_互动消息页_点粉丝);
                    FansActivity.start(attachedContext);
                } else if (v == systemLayout) {
                    Analytics.startPageById(
                            attachedContext,
                            StringRes2.消息_互动消息页_点击系统消息);
                    EditSystemMsgActivity.launch(attachedContext);
                }else if (v == assistantLayout) {
                    AssistantActivity.launch(attachedContext, assistantId);
                    Analytics.startPageById(getContext(),
                            StringRes2.消息_互动消息页_点击印象小助手);
                }else if (v == setNotifyText) {
                    openNotificationSettings();
                } else if (v == closeImage) {
                    if(notificationLayout != null) {
                        notificationLayout.setVisibility(View.GONE);
                        SharedPrefsUtils.setUserData(attachedContext, "disabled_notification", true);
                    }
                }else if (v==messageLayout){
                    // Before any count has arrived, this click does nothing.
                    if (noticeData != null&&noticeData.private_message_notice!=null) {
                        LinkOpener.getInstance().openUrl(getContext(),noticeData.private_message_notice.message_uri);
                    }
                }
            }
        };
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dims a row to 0.4 on press and restores it on up, cancel or outside. Returning
                // false always leaves the event to the click listener; other actions such as moves
                // leave alpha unchanged.
                float alpha = 0;
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        alpha = 0.4f;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        alpha = 1.0f;
                        break;
                    default:
                        return false;
                }
                v.setAlpha(alpha);
                return false;
            }
        };
        notificationLayout = noticeBar.findViewById(ViewIds.setting_notification_relative_layout);
        setNotifyText = noticeBar.findViewById(ViewIds.set_notification_text_view);
        setNotifyText.setOnClickListener(listener);
        CommonUtils.setTouchAlpha(setNotifyText,0.4f);
        closeImage = noticeBar.findViewById(ViewIds.close_image_view);
        closeImage.setOnClickListener(listener);
        // Must run after notificationLayout is assigned; otherwise the null guard turns it into a
        // no-op.
        updateNotificationBanner();
        likeLayout = noticeBar.findViewById(ViewIds.like_linear_layout);
        likeLayout.setOnClickListener(listener);
        likeLayout.setOnTouchListener(touchListener);
        likeUnread = noticeBar.findViewById(ViewIds.chatlist_like_unread);
        replyLayout = noticeBar.findViewById(ViewIds.reply_linear_layout);
        replyLayout.setOnClickListener(listener);
        replyLayout.setOnTouchListener(touchListener);
        replyUnread = noticeBar.findViewById(ViewIds.chatlist_reply_unread);
        fansLayout = noticeBar.findViewById(ViewIds.fans_linear_layout);
        fansLayout.setOnClickListener(listener);
        fansLayout.setOnTouchListener(touchListener);
        fansUnread = noticeBar.findViewById(ViewIds.chatlist_fans_unread);
        systemLayout =noticeBar.findViewById(ViewIds.system_linear_layout);
        systemLayout.setOnClickListener(listener);
        systemLayout.setOnTouchListener(touchListener);
        systemContent = noticeBar.findViewById(ViewIds.system_content_text_view);
        systemUnread = noticeBar.findViewById(ViewIds.system_unread_text_view);
        assistantLayout =noticeBar.findViewById(ViewIds.assistant_linear_layout);
        assistantLayout.setOnClickListener(listener);
        assistantLayout.setOnTouchListener(touchListener);
        assistantContent = noticeBar.findViewById(ViewIds.assistant_content_text_view);
        assistantUnread = noticeBar.findViewById(ViewIds.assistant_unread_text_view);
        // Hidden at start; nothing in this class shows it again.
        assistantLayout.setVisibility(View.GONE);
        messageLayout = noticeBar.findViewById(ViewIds.message_linear_layout);
        messageLayout.setOnClickListener(listener);
        messageLayout.setOnTouchListener(touchListener);
        // Hidden until updatePrivateMessageNotice gets a notice with is_show other than 0.
        messageLayout.setVisibility(View.GONE);
        messageUnread = noticeBar.findViewById(ViewIds.message_unread);
        allTips = noticeBar.findViewById(ViewIds.all_tips_text_view);
        bannerImage = noticeBar.findViewById(ViewIds.banner_image_view);

    }

    /**
     * Caller guarantees noticeData is not null. is_show 0 hides the row and any other value shows
     * it.
     */
    private void updatePrivateMessageNotice(NoticeCountData noticeData) {
        if (noticeData.private_message_notice!=null) {
            if (noticeData.private_message_notice.is_show == 0) {
                messageLayout.setVisibility(View.GONE);
            } else {
                messageLayout.setVisibility(View.VISIBLE);
                if (noticeData.private_message_notice.unread_count > 0) {
                    messageUnread.setVisibility(View.VISIBLE);
                    messageUnread
                            .setText(String
                                    .valueOf(noticeData.private_message_notice.unread_count));
                } else {
                    messageUnread.setVisibility(View.GONE);
                }
            }
        } else {
            messageLayout.setVisibility(View.GONE);
        }
    }

    private void updateSystemNotice(NoticeCountData noticeData) {
        // An add_time of "0" counts as no system notice, and the row is hidden.
        if (noticeData.latest_system_notice != null
                && !noticeData.latest_system_notice.add_time.equals("0")) {
            systemLayout.setVisibility(View.VISIBLE);
            systemContent
                    .setText(noticeData.latest_system_notice.content);
            int unread = noticeData.system_unread;
            if (unread > 0) {
                systemUnread.setText(String.valueOf(unread));
                systemUnread.setVisibility(View.VISIBLE);
            } else {
                systemUnread.setVisibility(View.GONE);
            }
        } else {
            systemLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the data even when null, so a null refresh also disables the private-message click. A
     * badge shows the count only when it is above 0 (3 gives "3"); 0 or a negative count hides it.
     */
    private void updateNoticeCounts(
            NoticeCountData noticeData) {
        this.noticeData=noticeData;
        if(noticeData == null)
            return;
        int unread = noticeData.like_unread;
        if (unread > 0) {
            likeUnread.setText(String.valueOf(unread));
            likeUnread.setVisibility(View.VISIBLE);
        } else {
            likeUnread.setVisibility(View.GONE);
        }
        unread = noticeData.reply_unread;
        if (unread > 0) {
            replyUnread.setText(String.valueOf(unread));
            replyUnread.setVisibility(View.VISIBLE);
        } else {
            replyUnread.setVisibility(View.GONE);
        }
        unread = noticeData.new_fans_unread;
        if (unread > 0) {
            fansUnread.setText(String.valueOf(unread));
            fansUnread.setVisibility(View.VISIBLE);
        } else {
            fansUnread.setVisibility(View.GONE);
        }

        updateSystemNotice(noticeData);
        updatePrivateMessageNotice(noticeData);
    }

    public static ChatListFragment newInstance() {

        Bundle args = new Bundle();

        ChatListFragment fragment = new ChatListFragment();
        fragment.setArguments(args);
        return fragment;
    }
/**
 * Ignores null data, so a push cannot clear counts that are already shown.
 */
NoticeManager.NoticeListener noticeListener=new NoticeManager.NoticeListener() {
    @Override
    public void onNoticeChanged(NoticeCountData data,
                                int statUnread, int commentStatUnread, int totalUnread) {
        if(data == null)
            return;
        updateNoticeCounts(data);
    }
};

    private void updateTitleBar() {
        if (CircleSdk.environment == 4) {
            titleBar.setBackBtnVisibility(View.GONE);
        }
    }

    private void refreshNoticeCounts() {
        updateNoticeCounts(NoticeManager.getInstance().getNoticeCount());
    }


    @Override
    protected void initView(View view) {
        presenter = new ChatListPresenterImpl(attachedContext);
        presenter.setLoadingView(this);
        titleBar = view.findViewById(ViewIds.chatlist_title_view);
        titleBar.setTitle("消息");
        titleBar.setTitleSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        titleBar.setTitleColor(Color.parseColor("#333333"));
        shareButton =view.findViewById(ViewIds.chatlist_title_share_btn);
        initViews(view);
        // Both registrations are undone in onDestroyView; keep them paired.
        NoticeManager.getInstance().addListener(noticeListener);
        EventBus.getDefault().register(this);
        updateTitleBar();
        // The share button shows only when the stored preference is exactly "1"; a missing value
        // hides it.
        if ("1".equals(UserPrefs.getWechatShareButton(getContext()))) {
            shareButton.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(View.GONE);
        }

    }
@Override
    public void lazyInit(@Nullable Bundle savedInstanceState) {
        super.lazyInit(savedInstanceState);
        // Runs after initView has created the presenter.
        presenter.loadNotices();
    }

    @Override
    protected void initData() {
        titleBar.setOnBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With environment 3 the back button switches the parent to tab 0; this assumes
                // the parent is a MainFragment.
                if (CircleSdk.environment == 3) {
                    MainFragment parentFragment = (MainFragment) getParentFragment();
                    if (parentFragment != null) {
                        parentFragment.switchToTab(0, null);
                    }
                } else {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
        shareButton.setOnClickListener(new PressScaleClickListener() {
            @Override
            public void onReleased(View view) {
                Analytics.startPageById(getContext(),StringRes2.消息_互动消息页_点击邀请微信好友);
                ShareInfo info = new ShareInfo();
                info.title = "印象interphoto";
                info.content = "印象和有才华的人一起艺术得生活";
                info.other_title = "印象和有才华的人一起艺术得生活";
                info.share_url = "http://sj.qq.com/myapp/detail.htm?apkName=cn.garmevio.interphoto2";
                CommunityManager.getInstance().dispatchEvent(new CommunityAction("ON_SHARE", attachedContext, info, 3));
            }
        });
    }

    @Override
    public void showLoading() {
       // The presenter calls this when there is no ad or the request fails, so here it only hides
       // the banner.
       bannerImage.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(String msg) {

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (noticeListener != null) {
            NoticeManager.getInstance().removeListener(noticeListener);
        }
        presenter.dispose();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
    }
    @Override
    public void onResume() {
        super.onResume();
        // Hidden fragments skip the refresh. Re-checking the bar here picks up a change made in
        // system settings.
        if (!isHidden()) {
            refreshNoticeCounts();
            updateNotificationBanner();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void showBanner(MsgBannerAd msgBannerAd) {
        // The first ad needs both a begin and an end time; otherwise the banner is hidden.
        if(msgBannerAd==null||msgBannerAd.getAd()==null||msgBannerAd.getAd().isEmpty()||TextUtils.isEmpty(msgBannerAd.getAd().get(0).getBegin_time())||TextUtils.isEmpty(msgBannerAd.getAd().get(0).getEnd_time())){
            bannerImage.setVisibility(View.GONE);
            return;
        }
        // Both times are seconds since the epoch and both bounds are inclusive: begin 100, end
        // 200, now 150 or 200 shows the banner; now 201 hides it. Only the first ad is used.
        long serverTime= System.currentTimeMillis()/1000;
      if ( serverTime>=Long.valueOf(msgBannerAd.getAd().get(0).getBegin_time())&&
              serverTime<=Long.valueOf(msgBannerAd.getAd().get(0).getEnd_time())) {
          bannerImage.setVisibility(View.VISIBLE);
          Glide.with(attachedContext).load(msgBannerAd.getAd().get(0).getImg_url()).into(bannerImage);
      }else {
          bannerImage.setVisibility(View.GONE);
          return;
      }
       // Reached only when the banner is shown.
       bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.startPageById(
                        attachedContext, StringRes2.消息_互动消息页_点击推广banner);
                LinkOpener.getInstance().openUrl(attachedContext,msgBannerAd.getAd().get(0).getLink_url());
            }
        });
    }
}
