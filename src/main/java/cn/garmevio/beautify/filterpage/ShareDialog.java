/*
 * A full-screen overlay that slides a share panel down from above the screen over a dimmed mask,
 * and routes taps either to four share channels or to a Listener. showIn must be called first. It
 * stores the parent and the ThumbTask whose path is shared, adds this view to the parent and
 * starts the entrance animation, during which clicks are ignored. Channel taps log statistics and
 * hand the image path to ShareHelper. Back, home, community and taps on the overlay itself only
 * notify the Listener. close plays the reverse animation, then removes the view, releases
 * ShareHelper and calls CommunityManager.enterFullScreen.
 */
package cn.garmevio.beautify.filterpage;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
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

import app.share.ShareHelper;
import cn.garmevio.PhotoPicker.ThumbnailCache.ThumbTask;
import cn.garmevio.community.CommunityManager;
import cn.garmevio.interphoto2.R;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.statistics.Statistics;
import cn.garmevio.tianutils.ScreenUtils2;

import com.velrivex.utils.StatusBarUtils;
import com.velrivex.utils.ToastDialogs;

public class ShareDialog extends FrameLayout implements View.OnClickListener {
    /**
     * The shared data as thumb task.
     */
    private ThumbTask shareData;
    /**
     * Despite its name, onClick sends taps on this button to Wechat Moments, not to a Wechat
     * friend.
     */
    private LinearLayout friendButton;
    /**
     * Taps on this button share to a single Wechat friend.
     */
    private LinearLayout wechatButton;
    private LinearLayout qqButton;
    private LinearLayout qzoneButton;
    private ImageView backButton;
    private ImageView homeButton;
    private TextView communityButton;
    private View dialogView;
    /**
     * Hidden by showIn when showOk is false; otherwise it grows from half to full size while the
     * panel slides in.
     */
    private LinearLayout okButton;
    private View mask;
    /**
     * Determine if it can be clicked.
     */
    private boolean clickable = true;
    /**
     * Set by showIn; dismiss removes this view from it, and stays null until showIn runs.
     */
    private ViewGroup parent;
    /**
     * May stay null, in which case back, home and community taps do nothing.
     */
    Listener listener;
    /**
     * Created in the constructor and released in dismiss; onActivityResult passes results to it.
     */
    protected ShareHelper shareHelper;

    /**
     * Constructor.
     *
     * @param context The instance of {@link Context}.
     */
    public ShareDialog(Context context) {
        super(context);
        // Taps on the overlay itself, outside any child that takes the click, reach onClick with
        // view == this and are handled like the back button.
        this.setOnClickListener(this::onClick);
        shareHelper = new ShareHelper(getContext());
        mask = new View(getContext());
        mask.setBackgroundColor(0xAA000000);
        // The mask is added before inflating, so the inflated panel is drawn above it.
        addView(mask, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LayoutInflater.from(context).inflate(R.layout.share_dialog_layout, this);
        dialogView = findViewById(R.id.share_dialog_fr);
        // Top padding equal to the status bar height keeps the panel content below the status bar.
        dialogView.setPadding(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, dialogView.getPaddingBottom());
        okButton = dialogView.findViewById(R.id.share_dialog_ok);
        backButton = dialogView.findViewById(R.id.share_dialog_back);
        backButton.setOnClickListener(this::onClick);
        homeButton = dialogView.findViewById(R.id.share_dialog_home);
        homeButton.setOnClickListener(this::onClick);
        wechatButton = dialogView.findViewById(R.id.share_dialog_wechat);
        setChannel(wechatButton, R.drawable.share_dialog_wechat, R.string.Wechat);
        wechatButton.setOnClickListener(this::onClick);
        friendButton = dialogView.findViewById(R.id.share_dialog_friend);
        setChannel(friendButton, R.drawable.share_dialog_friend, R.string.share_app_friend);
        friendButton.setOnClickListener(this::onClick);
        qqButton = dialogView.findViewById(R.id.share_dialog_qq);
        setChannel(qqButton, R.drawable.share_dialog_qq, R.string.QQ);
        qqButton.setOnClickListener(this::onClick);
        qzoneButton = dialogView.findViewById(R.id.share_dialog_qzone);
        setChannel(qzoneButton, R.drawable.share_dialog_qzone, R.string.QQZone);
        qzoneButton.setOnClickListener(this::onClick);
        communityButton = dialogView.findViewById(R.id.share_dialog_community);
        communityButton.setOnClickListener(this::onClick);
    }

    /**
     * Each channel button must contain children with the ids channel_image and channel_text; if
     * one is missing, findViewById returns null and this throws a NullPointerException.
     */
    private void setChannel(View channelBtn, int resId, int nameId) {
        ImageView img = channelBtn.findViewById(R.id.channel_image);
        img.setImageResource(resId);
        TextView txt = channelBtn.findViewById(R.id.channel_text);
        txt.setText(nameId);
    }

    /**
     * Show the {@link ShareDialog} with an animation.
     */
    private void show(boolean showOk) {
        // Clicks stay blocked until the entrance animation ends; onAnimationEnd turns them back
        // on.
        clickable = false;
        // The panel starts ScreenUtils2.scale(760) pixels above its place and slides to
        // translationY 0 in 300 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(dialogView, "translationY", -ScreenUtils2.scale(760), 0);
        animator.setDuration(300);
        ObjectAnimator maskAnimator = ObjectAnimator.ofFloat(mask, "alpha", 0F, 1F);
        maskAnimator.setDuration(300);
        ObjectAnimator okScaleXAnim = ObjectAnimator.ofFloat(okButton, "scaleX", 0.5F, 1F);
        okScaleXAnim.setDuration(1000);
        ObjectAnimator okScaleYAnim = ObjectAnimator.ofFloat(okButton, "scaleY", 0.5F, 1F);
        okScaleYAnim.setDuration(1000);
        AnimatorSet animatorSet = new AnimatorSet();
        // Without the ok button, the set ends after 300 ms. With it, the set lasts as long as the
        // 1000 ms scale, so clicks stay blocked for a full second.
        if (!showOk) {
            animatorSet.play(animator).with(maskAnimator);
        } else {
            animatorSet
                    .play(animator)
                    .with(maskAnimator)
                    .with(okScaleXAnim)
                    .with(okScaleYAnim);
        }
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                clickable = true;
                // getContext() must be an Activity, or this cast throws ClassCastException.
                CommunityManager.getInstance().showStatusBar((Activity) getContext());
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();
    }

    /**
     * Dismiss the {@link ShareDialog}.
     */
    private void animateOut() {
        // Mirror of show: the panel slides back up by the same distance while the mask fades out,
        // both in 300 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(dialogView, "translationY", 0, -ScreenUtils2.scale(760));
        animator.setDuration(300);
        ObjectAnimator maskAnimator = ObjectAnimator.ofFloat(mask, "alpha", 1F, 0F);
        maskAnimator.setDuration(300);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator).with(maskAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Removal waits for the end of the animation, so the slide-out stays visible.
                dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();
    }

    /**
     * Releases the helper, detaches from the parent stored by showIn and restores full screen; the
     * cast again needs an Activity context.
     */
    private void dismiss() {
        if (shareHelper != null) {
            shareHelper.release();
        }
        if (parent != null) {
            parent.removeView(this);
        }
        CommunityManager.getInstance().enterFullScreen((Activity) getContext());
    }

    /**
     * 分享到微信朋友圈
     */
    private void shareToWechatMoments() {
        // With no share data (showIn not yet called, or called with null), the tap does nothing,
        // not even the statistics.
        if (shareData != null) {
            Statistics.onEventById(getContext(), R.integer.分享_微信朋友圈);
            MyBeautyStat.statShareDefault(MyBeautyStat.BlogType.朋友圈, R.string.照片美化页);
            // The false flag picks the Moments target here; shareToWechatFriend passes true.
            shareHelper.shareImageToWechat(shareData.path, false, new ShareHelper.ShareCallback() {
                @Override
                public void onResult(int result) {
                    // Result 0 shows the success message and 1 a cancel toast; any other value
                    // shows nothing.
                    if (result == 0) {
                        ShareHelper.showShareSuccess(getContext());
                    }
                    if (result == 1) {
                        ToastDialogs.showToast(getContext(), getResources().getString(R.string.cancelshare), Toast.LENGTH_SHORT, 0);
                    }
                }
            });
        }
    }

    /**
     * 分享到QQ好友
     */
    private void shareToQqFriend() {
        if (shareData != null) {
            Statistics.onEventById(getContext(), R.integer.分享_QQ好友);
            MyBeautyStat.statShareDefault(MyBeautyStat.BlogType.QQ好友, R.string.照片美化页);
            // A null callback is passed, so no success or cancel message follows a QQ share.
            shareHelper.shareImageToQq(shareData.path, null);
        }
    }

    /**
     * 分享到QQ空间
     */
    private void shareToQzone() {
        if (shareData != null) {
            Statistics.onEventById(getContext(), R.integer.分享_QQ空间);
            MyBeautyStat.statShareDefault(MyBeautyStat.BlogType.QQ空间, R.string.照片美化页);
            // Same flow as the QQ friend share, also with no result callback.
            shareHelper.shareImageToQqZone(shareData.path, null);
        }
    }

    /**
     * 分享到微信好友
     */
    private void shareToWechatFriend() {
        if (shareData != null) {
            Statistics.onEventById(getContext(), R.integer.分享_微信好友);
            MyBeautyStat.statShareDefault(MyBeautyStat.BlogType.微信好友, R.string.照片美化页);
            // The true flag picks a single Wechat friend as the target.
            shareHelper.shareImageToWechat(shareData.path, true, new ShareHelper.ShareCallback() {
                @Override
                public void onResult(int result) {
                    if (result == 0) {
                        ShareHelper.showShareSuccess(getContext());
                    }
                    if (result == 1) {
                        ToastDialogs.showToast(getContext(), getResources().getString(R.string.cancelshare), Toast.LENGTH_SHORT, 0);
                    }
                }
            });
        }
    }

    /**
     * Close with animation.
     */
    public void close() {
        // None of the Listener callbacks run here; callers that want the dialog gone must call
        // this themselves.
        animateOut();
    }

    /**
     * The host must call this from its own onActivityResult; the three values go to ShareHelper
     * unchanged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Show in {@link ViewGroup}, and show the dialog with an animation.
     *
     * @param parent  parent {@link ViewGroup}.
     * @param shareData The data shared.
     * @param showOk True to show {@code okButton}, otherwise hide.
     */
    public void showIn(ViewGroup parent, ThumbTask shareData, boolean showOk) {
        // parent must not be null, since addView is called on it next.
        this.parent = parent;
        this.shareData = shareData;
        // The ok button is only ever hidden here, never made visible again, so a dialog shown once
        // with showOk false keeps it gone.
        if (!showOk) {
            okButton.setVisibility(GONE);
        }
        this.parent.addView(this);
        show(showOk);
    }

    @Override
    public void onClick(View view) {
        // Drops taps while the entrance animation runs.
        if (!clickable) {
            return;
        }
        if (view == friendButton) {
            shareToWechatMoments();
        } else if (view == wechatButton) {
            shareToWechatFriend();
        } else if (view == qqButton) {
            shareToQqFriend();
        } else if (view == qzoneButton) {
            shareToQzone();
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
     * Replaces any earlier listener; passing null turns off back, home and community handling.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the navigation taps; the dialog never closes itself on any of them, so
     * implementations decide whether to call close.
     */
    interface Listener {

        /**
         * Listen dismiss event.
         */
        void onDismiss();

        /**
         * Listen go home page event.
         */
        void onHome();

        /**
         * Listen community button event.
         */
        void onCommunity();
    }
}
