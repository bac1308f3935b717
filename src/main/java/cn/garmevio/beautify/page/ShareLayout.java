/*
 * Shows a full-screen share overlay: a dimmed mask with a panel that slides down from the top,
 * holding four share channel buttons plus back, home and community buttons. show2 attaches the
 * overlay to a container and runs the entry animation. hide runs the exit animation, whose end
 * calls dismiss to release the share helper and detach the view. The clickable flag blocks every
 * click until the entry animation ends. Back, home, community and taps on the overlay itself go to
 * the listener, while the channel buttons call SocialShareHelper directly with the image held in
 * shareInfo.
 */
package cn.garmevio.beautify.page;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.garmevio.PhotoPicker.FabVisibilityAnimator;
import cn.garmevio.community.CommunityManager;
import cn.garmevio.interphoto2.R;
import cn.garmevio.setting.SettingPage;
import cn.garmevio.share.SocialShareHelper;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.statistics.Statistics;
import cn.garmevio.tianutils.ScreenUtils;

import com.velrivex.utils.StatusBarUtils;
import com.velrivex.utils.ToastUtils;

/**
 * Acts as its own click listener for the root and every button, so onClick tells the sources apart
 * by comparing view references.
 */
public class ShareLayout extends FrameLayout implements View.OnClickListener {

    private View maskView;
    private View contentView;
    private LinearLayout okButton;
    private ImageView backButton;
    private ImageView homeButton;

    private LinearLayout wechatButton;
    private LinearLayout friendButton;
    private LinearLayout qqButton;
    private LinearLayout qzoneButton;
    private TextView communityButton;
    /**
     * Created in the constructor and released in dismiss; the host must pass activity results in
     * through handleActivityResult so that it sees them.
     */
    protected SocialShareHelper shareHelper;
    /**
     * Set by show2; dismiss uses it to remove this view, and skips removal if show2 was never
     * called.
     */
    private ViewGroup parentContainer;
    /**
     * Null until show2 runs; while it is null, every share path skips the actual share.
     */
    private FabVisibilityAnimator.ShareImageInfo shareInfo;
    /**
     * Holds the spinner shown while a QQ account is being bound; both bind callbacks dismiss it
     * and set it back to null.
     */
    private ProgressDialog progressDialog;
    /**
     * Set false when the entry animation starts and true when it ends, so taps during the slide-in
     * are dropped.
     */
    private boolean clickable = true;

    /**
     * May be null; each forwarding branch in onClick checks it first.
     */
    ShareLayout.ShareLayoutListener listener;

    interface ShareLayoutListener {
        void onHome();
        void onCommunity();
        void onDismiss();
    }

    public ShareLayout(@NonNull Context context) {
        super(context);
        // Registering the root means a tap that no child consumes reaches onClick with view ==
        // this, and onClick treats that like back.
        setOnClickListener(this);
        shareHelper = new SocialShareHelper(getContext());

        // The mask is added before inflating, so it sits below the panel in drawing order and can
        // fade on its own.
        maskView = new View(getContext());
        maskView.setBackgroundColor(0xaa000000);
        addView(maskView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LayoutInflater.from(context).inflate(R.layout.share_dialog_layout, this);

        contentView = findViewById(R.id.share_dialog_fr);
        // Top padding equal to the status bar height keeps the panel content below the status bar,
        // which animateIn shows once the slide ends.
        contentView.setPadding(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, contentView.getPaddingBottom());
        // Gets no click listener; it is only scaled in animateIn or hidden in show2.
        okButton = contentView.findViewById(R.id.share_dialog_ok);
        backButton = contentView.findViewById(R.id.share_dialog_back);
        backButton.setOnClickListener(this);
        homeButton = contentView.findViewById(R.id.share_dialog_home);
        homeButton.setOnClickListener(this);

        wechatButton = contentView.findViewById(R.id.share_dialog_wechat);
        setChannel(wechatButton, R.drawable.share_dialog_wechat, R.string.Wechat);
        wechatButton.setOnClickListener(this);

        friendButton = contentView.findViewById(R.id.share_dialog_friend);
        setChannel(friendButton, R.drawable.share_dialog_friend, R.string.share_app_friend);
        friendButton.setOnClickListener(this);

        qqButton = contentView.findViewById(R.id.share_dialog_qq);
        setChannel(qqButton, R.drawable.share_dialog_qq, R.string.QQ);
        qqButton.setOnClickListener(this);

        qzoneButton = contentView.findViewById(R.id.share_dialog_qzone);
        setChannel(qzoneButton, R.drawable.share_dialog_qzone, R.string.QQZone);
        qzoneButton.setOnClickListener(this);

        communityButton = contentView.findViewById(R.id.share_dialog_community);
        communityButton.setOnClickListener(this);
    }

    /**
     * Each channel button layout must contain children with ids channel_image and channel_text, or
     * the lookups return null and the setters throw.
     */
    private void setChannel(View view, int icon, int label) {
        ImageView imageView = view.findViewById(R.id.channel_image);
        imageView.setImageResource(icon);
        TextView textView = view.findViewById(R.id.channel_text);
        textView.setText(label);
    }

    /**
     * Slides the panel down into place and fades the mask in over 300 ms; from fullscreen it also
     * scales okButton from half size to full over 1000 ms, so that set ends only after 1000 ms.
     */
    private void animateIn(boolean fromFullscreen) {
        clickable = false;
        // Starts the panel one scaled 760-unit distance above its resting place and moves it to
        // translationY 0.
        ObjectAnimator go = ObjectAnimator.ofFloat(contentView, "translationY", -ScreenUtils.getRealPixel(760), 0);
        go.setDuration(300);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(maskView, "alpha", 0, 1);
        fadeIn.setDuration(300);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(okButton, "scaleX", 0.5f, 1f);
        scaleX.setDuration(1000);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(okButton, "scaleY", 0.5f, 1f);
        scaleY.setDuration(1000);
        AnimatorSet set = new AnimatorSet();
        // Outside fullscreen, show2 has already hidden okButton, so its scale animators are left
        // out.
        if (!fromFullscreen) {
            set.play(go).with(fadeIn);
        } else {
            set.play(go).with(fadeIn).with(scaleX).with(scaleY);
        }
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Clicks are re-enabled and the status bar is shown only after the whole set
                // finishes, including the longer scale animators when present.
                clickable = true;
                CommunityManager.getInstance().showStatusBar((Activity) getContext());
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        set.start();
    }

    /**
     * Reverses the slide and fade over 300 ms and detaches the overlay through dismiss when it
     * ends; it does not clear clickable, so clicks are still handled during the slide-out.
     */
    private void animateOut() {
        ObjectAnimator go = ObjectAnimator.ofFloat(contentView, "translationY", 0, -ScreenUtils.getRealPixel(760));
        go.setDuration(300);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(maskView, "alpha", 1, 0);
        fadeOut.setDuration(300);
        AnimatorSet set = new AnimatorSet();
        set.play(go).with(fadeOut);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        set.start();
    }

    /**
     * Releases the share helper before removing the view, then returns the activity to fullscreen;
     * the getContext cast assumes the view was built with an Activity context.
     */
    private void dismiss() {
        if (shareHelper != null) {
            shareHelper.release();
        }
        if (parentContainer != null) {
            parentContainer.removeView(this);
        }
        CommunityManager.getInstance().enterFullScreen((Activity) getContext());
    }

    public void hide() {
        animateOut();
    }

    /**
     * Only forwards to the share helper; the overlay itself does not react to the result.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The container must be non-null and this view must not already have a parent, because
     * ViewGroup.addView throws for a child that is already attached.
     */
    public void show2(ViewGroup container, FabVisibilityAnimator.ShareImageInfo info, boolean fromFullscreen) {
        this.parentContainer = container;
        this.shareInfo = info;
        if (!fromFullscreen) {
            okButton.setVisibility(GONE);
        }
        parentContainer.addView(this);
        animateIn(fromFullscreen);
    }

    @Override
    public void onClick(View view) {
        if (!clickable) {
            return;
        }
        // friendButton goes to shareToWeixin with false, and wechatButton goes to it with true.
        if (view == friendButton) {
            shareWechatMoments();
        } else if (view == wechatButton) {
            shareWechat();
        } else if (view == qqButton) {
            shareQq();
        } else if (view == qzoneButton) {
            shareQzone();
        } else if (view == backButton || view == this) {
            if (listener != null) {
                listener.onDismiss();
            }
        } else if (view == homeButton) {
            if (listener != null) {
                listener.onHome();
            }
        } else if (view == communityButton) {
            if (listener != null) {
                listener.onCommunity();
            }
        }
    }

    /**
     * Logs two share statistics, then asks the helper to share the image with the flag set to
     * false. In the callback, code 0 reports success, code 1 shows the cancel toast, and any other
     * code is ignored.
     */
    private void shareWechatMoments() {
        if (shareInfo != null) {
            Statistics.onEvent(getContext(), R.integer.分享_微信朋友圈);
            MyBeautyStat.onShare(MyBeautyStat.BlogType.朋友圈, getResources().getString(R.string.照片美化页));
            shareHelper.shareToWeixin(shareInfo.image, false, new SocialShareHelper.ShareResultCallback() {
                @Override
                public void onResult(int errCode) {
                    if (errCode == 0) {
                        SocialShareHelper.onShareSuccess(getContext());
                    }
                    if (errCode == 1) {
                        ToastUtils.showToast(getContext(), getResources().getString(R.string.cancelshare), 0, 0);
                    }
                }
            });
        }
    }

    /**
     * Same flow as shareWechatMoments but passes true to shareToWeixin and logs under the other
     * blog type.
     */
    private void shareWechat() {
        if (shareInfo != null) {
            Statistics.onEvent(getContext(), R.integer.分享_微信好友);
            MyBeautyStat.onShare(MyBeautyStat.BlogType.微信好友, getResources().getString(R.string.照片美化页));
            shareHelper.shareToWeixin(shareInfo.image, true, new SocialShareHelper.ShareResultCallback() {
                @Override
                public void onResult(int errCode) {
                    if (errCode == 0) {
                        SocialShareHelper.onShareSuccess(getContext());
                    }
                    if (errCode == 1) {
                        ToastUtils.showToast(getContext(), getResources().getString(R.string.cancelshare), 0, 0);
                    }
                }
            });
        }
    }

    /**
     * When SettingPage reports a login, it shares at once. Otherwise it shows a spinner, binds a
     * QQ account, and on success retries the same statistics and share.
     */
    private void shareQq() {
        if (SettingPage.isLoggedIn(getContext())) {
            if (shareInfo != null) {
                Statistics.onEvent(getContext(), R.integer.分享_QQ好友);
                MyBeautyStat.onShare(MyBeautyStat.BlogType.QQ好友, getResources().getString(R.string.照片美化页));
                shareHelper.shareToQq(shareInfo.image, null);
            }
        } else {
            // ProgressDialog.show with an empty title displays only the linking message.
            progressDialog = ProgressDialog.show(getContext(), "", getContext().getResources().getString(R.string.Linking));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            shareHelper.bindQq(false, new cn.garmevio.share.SharePage.BindCallback() {
                @Override
                public void onFail() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }

                @Override
                public void success() {
                    Toast.makeText(getContext(), getResources().getString(R.string.Linked), Toast.LENGTH_SHORT).show();
                    // The spinner is dismissed only inside this check; the toast still appears
                    // even when there is no image to share.
                    if (shareInfo != null) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        Statistics.onEvent(getContext(), R.integer.分享_QQ好友);
                        MyBeautyStat.onShare(MyBeautyStat.BlogType.QQ好友, getResources().getString(R.string.照片美化页));
                        shareHelper.shareToQq(shareInfo.image, null);
                    }
                }
            });
        }
    }

    /**
     * Mirrors shareQq, but ends in shareToQzone and logs the QQ-space statistics instead.
     */
    private void shareQzone() {
        if (SettingPage.isLoggedIn(getContext())) {
            if (shareInfo != null) {
                Statistics.onEvent(getContext(), R.integer.分享_QQ空间);
                MyBeautyStat.onShare(MyBeautyStat.BlogType.QQ空间, getResources().getString(R.string.照片美化页));
                shareHelper.shareToQzone(shareInfo.image, null);
            }
        } else {
            progressDialog = ProgressDialog.show(getContext(), "", getContext().getResources().getString(R.string.Linking));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            shareHelper.bindQq(false, new cn.garmevio.share.SharePage.BindCallback() {
                @Override
                public void onFail() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }

                @Override
                public void success() {
                    Toast.makeText(getContext(), getResources().getString(R.string.Linked), Toast.LENGTH_SHORT).show();
                    if (shareInfo != null) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        Statistics.onEvent(getContext(), R.integer.分享_QQ空间);
                        MyBeautyStat.onShare(MyBeautyStat.BlogType.QQ空间, getResources().getString(R.string.照片美化页));
                        shareHelper.shareToQzone(shareInfo.image, null);
                    }
                }
            });
        }
    }

    /**
     * Replaces any earlier listener; passing null makes back, home and community taps do nothing.
     */
    public void setListener(ShareLayout.ShareLayoutListener listener) {
        this.listener = listener;
    }
}
