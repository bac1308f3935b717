/*
 * Shows an overlay page with a sliding panel that offers three share targets and a close button.
 * SetData sets the backdrop and starts the entry animation. Clicks and back are ignored while
 * ready is false, which holds until that animation ends and again once the exit fade begins. Each
 * share button records a statistic tagged with statTag and hands the link to SocialShareHelper,
 * which reports results through callbacks; activity results are forwarded to it, and onClose
 * clears it. Back or close fades the page out and then calls the site's OnBack.
 */
package cn.garmevio.home;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.blogcore.BlogShare;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.home.site.AppSharePageSite;
import cn.garmevio.interphoto2.R;
import cn.garmevio.setting.SettingPage;
import cn.garmevio.share.SharePage;
import cn.garmevio.share.SocialShareHelper;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.ViewClickListener;

import java.util.HashMap;

public class AppSharePage extends IPage
{
    /**
     * Cast from the constructor argument, so the page needs an AppSharePageSite or construction
     * throws ClassCastException.
     */
    private AppSharePageSite site;
    private View background;
    /**
     * Slides and fades as one unit; holds the title, the description and the row of share items.
     */
    private LinearLayout contentPanel;
    private ImageView closeButton;

    private LinearLayout friendButton;
    private LinearLayout weChatButton;
    private LinearLayout weiboButton;

    /**
     * Set in initViews from a string resource; decides whether the third button calls shareToWeibo
     * or shareToFacebook.
     */
    private boolean isWeibo = true;
    private String shareUrl = "http://www.share.example/app/";
    /**
     * Tag passed with every share statistic; SetData replaces it when user_open is false.
     */
    private String statTag = "\u4fa7\u8fb9\u680f";

    protected SocialShareHelper sharer;
    /**
     * Gate for clicks and back; it becomes true only when animateIn or animateOut finishes.
     */
    protected boolean ready;

    public AppSharePage(Context context, BaseSite site)
    {
        super(context, site);

        this.site = (AppSharePageSite)site;

        // Created before initViews so it exists for any later click or activity result.
        sharer = new SocialShareHelper(getContext());

        initViews(context);
    }

    private void initViews(Context context)
    {
        // An empty listener makes the page clickable, so taps on empty space are consumed here
        // rather than reaching views behind the overlay.
        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v) {
            }
        });

        // Full-size backdrop that SetData fills with the passed bitmap or with black, and that
        // animateIn fades in.
        background = new View(context);
        {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            addView(background, lp);
        }

        contentPanel = new LinearLayout(getContext());
        contentPanel.setOrientation(LinearLayout.VERTICAL);
        contentPanel.setBackgroundResource(R.drawable.share_app_bg);
        {
            // Sizes and margins throughout are design values passed through ScreenUtils.scaleSize.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, ScreenUtils.scaleSize(1266));
            lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            lp.topMargin = ScreenUtils.scaleSize(243);
            addView(contentPanel, lp);
        }

        TextView textView = new TextView(context);
        textView.setText(R.string.share_app_title);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        textView.getPaint ().setFakeBoldText (true);
        textView.setMaxWidth(ScreenUtils.scaleSize(800));
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(0xFFFFFFFF);
        {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = ScreenUtils.scaleSize(92);
            lp.topMargin = ScreenUtils.scaleSize(570);
            contentPanel.addView(textView, lp);
        }

        // textView is reused for the description below the title.
        textView = new TextView(context);
        textView.setText(R.string.share_app_content);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        textView.setTextColor(0x99FFFFFF);
        textView.setMaxLines(4);
        textView.setMaxWidth(ScreenUtils.scaleSize(885));
        textView.setLineSpacing(ScreenUtils.scaleSize(9), 1f);
        {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = ScreenUtils.scaleSize(75);
            lp.leftMargin = ScreenUtils.scaleSize(92);
            contentPanel.addView(textView, lp);
        }

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = ScreenUtils.scaleSize(92);
            lp.topMargin = ScreenUtils.scaleSize(142);
            contentPanel.addView(linearLayout, lp);
        }

        textView = new TextView(context);
        textView.setText(R.string.share_app_shareTo);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        textView.setTextColor(0x66FFFFFF);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setMaxWidth(ScreenUtils.scaleSize(162));
        {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            linearLayout.addView(textView, lp);
        }

        {
            friendButton = createShareItem(R.drawable.share_app_friend, R.string.share_app_friend);
            // Buttons get touch listeners that report clicks through onViewClick.
            friendButton.setOnTouchListener(clickListener);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.leftMargin = ScreenUtils.scaleSize(108);
            linearLayout.addView(friendButton, lp);
        }

        {
            weChatButton = createShareItem(R.drawable.share_app_weichat, R.string.share_app_weichat);
            weChatButton.setOnTouchListener(clickListener);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.leftMargin = ScreenUtils.scaleSize(113);
            linearLayout.addView(weChatButton, lp);
        }

        int resId = R.drawable.share_app_sina;
        isWeibo = true;
        // The label resource doubles as a switch: when it reads Facebook, the icon changes and
        // isWeibo is cleared; otherwise the sina icon and shareToWeibo are used.
        String account = getResources().getString(R.string.share_app_sina);
        if("Facebook".equals(account)) {
            resId = R.drawable.share_app_facebook;
            isWeibo = false;
        }
        weiboButton = createShareItem(resId, R.string.share_app_sina);
        {
            weiboButton.setOnTouchListener(clickListener);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.leftMargin = ScreenUtils.scaleSize(96);
            linearLayout.addView(weiboButton, lp);
        }

        closeButton = new ImageView(context);
        closeButton.setImageResource(R.drawable.share_app_close_btn);
        closeButton.setOnTouchListener(clickListener);
        {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            // The close button sits outside contentPanel, so it only fades and does not slide with
            // the panel.
            lp.topMargin = ScreenUtils.scaleSize(1644);
            addView(closeButton, lp);
        }
    }

    private ViewClickListener clickListener = new ViewClickListener()
    {
        @Override
        public void onViewClick(View v)
        {
            // Clicks that arrive before SetData or during either animation are dropped.
            if(ready)
            {
                if (v == friendButton)
                {
                    shareToMoments();
                }
                else if (v == weChatButton)
                {
                    shareToWeChat();
                }
                else if (v == weiboButton)
                {
                    if(isWeibo) {
                        shareToWeibo();
                    }
                    else {
                        shareToFacebook();
                    }
                }
                else if (v == closeButton)
                {
                    onBack();
                }
            }
        }
    };

    /**
     * Records the statistic and shares the fixed title with the link; the result callback does
     * nothing.
     */
    private void shareToFacebook()
    {
        MyBeautyStat.onShare(MyBeautyStat.BlogType.facebook, statTag);
        String title = "I am using #InterPhoto to edit my photos and videos for free.";
        sharer.shareToFacebook(title, "", shareUrl, new BlogShare.ShareCallback()
        {
            @Override
            public void onResult(int code, String msg) {

            }
        });
    }

    /**
     * Shares the link with a title and the default head icon through shareToWeChat with false;
     * shareToWeChat below differs only by passing true. A result code of 0 triggers
     * onShareSuccess.
     */
    private void shareToMoments()
    {
        MyBeautyStat.onShare(MyBeautyStat.BlogType.朋友圈, statTag);

        sharer.shareToWeChat(R.drawable.login_default_head, shareUrl, getResources().getString(R.string.share_title), " ", false,
                new SocialShareHelper.ShareResultCallback()
                {
                    @Override
                    public void onResult(int code)
                    {
                        if(code == 0)
                        {
                            SocialShareHelper.onShareSuccess(getContext());
                        }
                    }
                });
    }

    private void shareToWeibo()
    {
        // If hasPhoneBound is true, the share starts immediately; otherwise bindWeibo runs first
        // and the share starts only from its success callback.
        if(SettingPage.hasPhoneBound(getContext()))
        {
            MyBeautyStat.onShare(MyBeautyStat.BlogType.微博, statTag);
            sharer.shareToWeibo(R.drawable.setting_share_icon, getResources ().getString (R.string.share_title_weibo) + shareUrl, new SocialShareHelper.ShareResultCallback()
            {
                @Override
                public void onResult(int code)
                {
                    if(code == 0)
                    {
                        SocialShareHelper.onShareSuccess(getContext());
                    }
                }
            });
        }
        else
        {
            // A failed bind does nothing, and no statistic is recorded.
            sharer.bindWeibo(new SharePage.ShareCallback()
            {
                @Override
                public void fail()
                {

                }

                @Override
                public void success()
                {
                    // After a toast confirming the link, the statistic and the share follow
                    // exactly as in the bound branch.
                    Toast.makeText(getContext(), getResources().getString(R.string.Linked), Toast.LENGTH_SHORT).show();
                    MyBeautyStat.onShare(MyBeautyStat.BlogType.微博, statTag);
                    sharer.shareToWeibo(R.drawable.setting_share_icon, getResources ().getString (R.string.share_title_weibo) + shareUrl, new SocialShareHelper.ShareResultCallback()
                    {
                        @Override
                        public void onResult(int code)
                        {
                            if(code == 0)
                            {
                                SocialShareHelper.onShareSuccess(getContext());
                            }
                        }
                    });
                }
            });
        }
    }

    private void shareToWeChat()
    {
        MyBeautyStat.onShare(MyBeautyStat.BlogType.微信好友, statTag);

        sharer.shareToWeChat(R.drawable.login_default_head, shareUrl, getResources().getString(R.string.share_title), " ", true,
                new SocialShareHelper.ShareResultCallback()
                {
                    @Override
                    public void onResult(int code)
                    {
                        if(code == 0)
                        {
                            SocialShareHelper.onShareSuccess(getContext());
                        }
                    }
                });
    }

    /**
     * Slides the panel up from 1050 scaled units below while the backdrop, panel and close button
     * fade in; the slide takes 300 ms and each fade 180 ms (300 * 3 / 5).
     */
    private void animateIn()
    {
        int offset = ScreenUtils.scaleSize(1050);
        int duration = 300;

        // Cleared first so input waits for the animation, even when SetData is called again.
        ready = false;

        AnimatorSet aniSet = new AnimatorSet();
        Animator animator = ObjectAnimator.ofFloat(background, "alpha", 0f, 1f);
        animator.setDuration(duration * 3 / 5);
        Animator aniY = ObjectAnimator.ofFloat(contentPanel, "translationY", offset, 0);
        aniY.setDuration(duration);
        Animator aniCC = ObjectAnimator.ofFloat(contentPanel, "alpha", 0f, 1f);
        aniCC.setDuration(duration * 3 / 5);
        Animator aniC = ObjectAnimator.ofFloat(closeButton, "alpha", 0f, 1f);
        aniC.setDuration(duration * 3 / 5);
        // All four animators start together, so the set ends when the 300 ms slide ends.
        aniSet.play(animator).with(aniCC).with(aniC).with(aniY);
        aniSet.start();
        aniSet.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ready = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Fades the whole page out over 250 ms, then returns to the site.
     */
    private void animateOut()
    {
        // flag is a constant true, so OnBack is called every time the fade ends.
        final boolean flag = true;

        final int duration = 250;

        // Cleared first so a second back or click during the fade is ignored.
        ready = false;

        Animator animator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        animator.setDuration(duration);
        animator.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ready = true;
                if(flag)
                {
                    site.OnBack(getContext(), null);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    @Override
    public void SetData(HashMap<String, Object> params)
    {
        // Optional backdrop bitmap under key bg; any non-null value of another type fails the
        // cast.
        Object obj = params.get("bg");
        if(obj != null)
        {
            Bitmap bitmap = (Bitmap)obj;
            // setBackground is used from API 16 on; older versions fall back to
            // setBackgroundDrawable.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                background.setBackground(new BitmapDrawable(getResources(), bitmap));
            } else {
                background.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
            }
        }
        else
        {
            background.setBackgroundColor(0xFF000000);
        }

        // Optional Boolean under key user_open; false switches statTag to a second tag, while true
        // or absence keeps the default.
        obj = params.get("user_open");
        if(obj != null) {
            boolean userOpen = (boolean) obj;
            if (!userOpen) {
                statTag = "\u81ea\u52a8\u5f39\u7a97";
            }
        }

        // Always starts the entry animation, so calling SetData is what enables clicks; calling it
        // again replays the animation.
        animateIn();
    }

    /**
     * Builds a vertical item with a centered icon over a small single-line label that is shortened
     * in the middle when too long.
     */
    protected LinearLayout createShareItem(int iconId, int textId)
    {
        LinearLayout item = new LinearLayout(getContext());
        item.setOrientation(LinearLayout.VERTICAL);

        {
            ImageView iconButton = new ImageView(getContext());
            iconButton.setImageResource(iconId);
            iconButton.setScaleType(ImageView.ScaleType.CENTER);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            iconButton.setLayoutParams(lp);
            item.addView(iconButton);
        }

        {
            TextView textView = new TextView(getContext());
            textView.setTextColor(0x66FFFFFF);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            textView.setText(textId);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            lp.topMargin = ScreenUtils.scaleSize(24);
            textView.setLayoutParams(lp);
            item.addView(textView);
        }

        return item;
    }

    /**
     * Forwards every activity result to sharer, then returns whatever the base handler returns.
     */
    @Override
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data)
    {
        if(sharer != null)
        {
            sharer.onActivityResult(requestCode, resultCode, data);
        }
        return super.onActivityResult_2(requestCode, resultCode, data);
    }

    @Override
    public void onBack()
    {
        // Back is ignored until the entry animation has finished and while the exit fade runs.
        if(ready)
        {
            animateOut();
        }
    }

    @Override
    public void onClose()
    {
        // The base class closes first, then the sharer is cleared.
        super.onClose();
        if(sharer != null)
        {
            sharer.clear();
        }
    }
}
