/*
 * Builds a scrolling help page entirely in code. A top bar stays fixed at the top, and its title
 * and arrow together act as a tap target. Below it sits a vertical column of two 580-square
 * panels, each an animation view with a caption strip, followed by an exit image. The constructor
 * casts the site to HelpSite and builds every view at once. SetData can later swap the scroll
 * background and the title, and either button leads to onBack, which hands navigation to the site.
 * onClose stops both animation views, drops them and tears down the view tree before the
 * superclass closes.
 */
package cn.garmevio.beautify.animations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.garmevio.beautify.BitmapUtils;
import cn.garmevio.beautify.site.HelpSite;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.system.EventStatHelper;
import cn.garmevio.tianutils.ScreenUtils;

import java.util.HashMap;

public class TextHelpAnim extends IPage {
    /**
     * Kept as a field, unlike the other text views, because SetData can replace its text with a
     * string resource id after construction.
     */
    private TextView watermarkText;
    protected ScrollView scrollView;
    protected LinearLayout watermarkButton;
    protected ImageView exitButton;
    protected HelpSite helpSite;
    protected FrameLayout topBarLayout;
    /**
     * Caption size in dip for the two panel captions only. initViews may lower it to 10 before any
     * caption is built, while the title keeps its own fixed 16.
     */
    protected int textSize = 16;

    /**
     * The site must be a HelpSite or the cast throws ClassCastException. The field initializers
     * have already run by the time initViews is called here, so textSize and clickListener hold
     * their values.
     */
    public TextHelpAnim(Context context, BaseSite site) {
        super(context, site);
        helpSite = (HelpSite) site;
        initViews();
    }

    /**
     * Both are set once in initViews and set back to null in onClose, which is how onClose knows
     * it has already stopped them.
     */
    protected TextAnim4 firstAnimView;
    protected TextAnim3 secondAnimView;

    private void initViews() {
        // When the tag check returns false, captions drop from 16 to 10 dip. When it returns true
        // they stay at 16.
        if (!EventStatHelper.hasTag(getContext(), "about_EnglishLanguage")) {
            textSize = 10;
        }
        setBackgroundColor(0xff333333);
        // Each of the three decode-then-gradient steps yields a 580 by 100 scaled strip. The first
        // two share a 0xcc to 0x1e grey fade and back the captions, and the third uses a darker
        // black fade for the top bar.
        Bitmap helpBgSrc = BitmapFactory.decodeResource(getResources(), R.drawable.bg);
        Bitmap help_bg = BitmapUtils.buildGradientBitmap(helpBgSrc, ScreenUtils.scaleSize(580), ScreenUtils.scaleSize(100), 0xcc383838, 0x1e383838);
        // decodeResource returns null when a resource cannot be decoded, so the check keeps
        // recycle from throwing. The source is recycled once the gradient has been built from it.
        if (helpBgSrc != null) {
            helpBgSrc.recycle();
        }
        Bitmap helpBgWhiteSrc = BitmapFactory.decodeResource(getResources(), R.drawable.light_scale_bg);
        Bitmap help_bg_white = BitmapUtils.buildGradientBitmap(helpBgWhiteSrc, ScreenUtils.scaleSize(580), ScreenUtils.scaleSize(100), 0xcc383838, 0x1e383838);
        if (helpBgWhiteSrc != null) {
            helpBgWhiteSrc.recycle();
        }
        Bitmap bgSrc = BitmapFactory.decodeResource(getResources(), R.drawable.bg);
        Bitmap bg = BitmapUtils.buildGradientBitmap(bgSrc, ScreenUtils.scaleSize(580), ScreenUtils.scaleSize(100), 0x99000000, 0xaa000000);
        if (bgSrc != null) {
            bgSrc.recycle();
        }
        topBarLayout = new FrameLayout(getContext());
        topBarLayout.setBackgroundDrawable(new BitmapDrawable(bg));
        // With status-bar padding, the bar grows by the status bar height and the same amount
        // becomes its top padding. Its content therefore still gets the full 80 scaled units below
        // the status bar.
        int topBarHeight = ScreenUtils.scaleSize(80);
        if (ScreenUtils.hasStatusBarPadding) {
            topBarHeight += ScreenUtils.statusBarHeight;
        }
        FrameLayout.LayoutParams topBarLayoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, topBarHeight);
        topBarLayoutParam.gravity = Gravity.TOP;
        topBarLayout.setLayoutParams(topBarLayoutParam);
        if (ScreenUtils.hasStatusBarPadding) {
            topBarLayout.setPadding(0, ScreenUtils.statusBarHeight, 0, 0);
        }
        addView(topBarLayout);
        watermarkButton = new LinearLayout(getContext());
        // Shares clickListener with exitButton. The listener tells the two apart only by
        // reference, and both lead to onBack.
        watermarkButton.setOnClickListener(clickListener);
        watermarkButton.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams w_LayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        w_LayoutParams.gravity = Gravity.CENTER;
        watermarkButton.setLayoutParams(w_LayoutParams);
        topBarLayout.addView(watermarkButton);
        watermarkText = new TextView(getContext());
        watermarkText.setTextColor(0xffffffff);
        watermarkText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        watermarkText.setText(getResources().getString(R.string.Watermark));
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        watermarkText.setLayoutParams(textLayoutParams);
        watermarkButton.addView(watermarkText);
        ImageView arrow = new ImageView(getContext());
        arrow.setImageResource(R.drawable.beautify_filter_guide_icon);
        LinearLayout.LayoutParams arrowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        arrowLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        arrowLayoutParams.leftMargin = ScreenUtils.scaleSize(6);
        arrow.setLayoutParams(arrowLayoutParams);
        watermarkButton.addView(arrow);
        scrollView = new ScrollView(getContext());
        FrameLayout.LayoutParams scrollViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        scrollViewParams.gravity = Gravity.TOP;
        scrollView.setLayoutParams(scrollViewParams);
        // Index 0 places the scroll view before topBarLayout among this page's children. A
        // FrameLayout draws later children on top, so the bar stays visible over the scrolling
        // content.
        addView(scrollView, 0);

        FrameLayout whiteLayout = null;
        FrameLayout transparentLayout = null;
        // A ScrollView takes a single direct child, so everything that scrolls goes into this
        // vertical LinearLayout.
        LinearLayout scrollLayout = new LinearLayout(getContext());
        scrollLayout.setOrientation(LinearLayout.VERTICAL);
        {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.TOP;
            scrollLayout.setLayoutParams(layoutParams);
            scrollView.addView(scrollLayout);
        }
        {
            whiteLayout = new FrameLayout(getContext());
            LinearLayout.LayoutParams whiteLayoutParams = new LinearLayout.LayoutParams(ScreenUtils.scaleSize(580), ScreenUtils.scaleSize(580));
            whiteLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            // The 140 scaled margin, plus the status bar height when the bar is padded, starts the
            // first panel below the 80-unit top bar. That leaves a 60-unit gap in the same scaled
            // units.
            whiteLayoutParams.topMargin = ScreenUtils.scaleSize(140);
            if (ScreenUtils.hasStatusBarPadding) {
                whiteLayoutParams.topMargin += ScreenUtils.statusBarHeight;
            }
            whiteLayout.setLayoutParams(whiteLayoutParams);
            scrollLayout.addView(whiteLayout);
            // The animation fills the whole 580 square, so the 100-high caption added after it
            // draws over its bottom strip.
            firstAnimView = new TextAnim4(getContext());
            FrameLayout.LayoutParams animViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            animViewParams.gravity = Gravity.TOP;
            firstAnimView.setLayoutParams(animViewParams);
            whiteLayout.addView(firstAnimView);
            TextView bottomText = new TextView(getContext());
            bottomText.setPadding(ScreenUtils.scaleSize(30), 0, 0, 0);
            bottomText.setGravity(Gravity.CENTER_VERTICAL);
            bottomText.setBackgroundDrawable(new BitmapDrawable(help_bg));
            bottomText.setText(getResources().getString(R.string.texthelpanim1));
            bottomText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            bottomText.setTextColor(0xffffffff);
            // The params variable is reused for the caption, now a full-width strip 100 high
            // pinned to the panel bottom.
            animViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.scaleSize(100));
            animViewParams.gravity = Gravity.BOTTOM;
            bottomText.setLayoutParams(animViewParams);
            whiteLayout.addView(bottomText);
        }
        {
            transparentLayout = new FrameLayout(getContext());
            LinearLayout.LayoutParams transparentLayouParams = new LinearLayout.LayoutParams(ScreenUtils.scaleSize(580), ScreenUtils.scaleSize(580));
            transparentLayouParams.gravity = Gravity.CENTER_HORIZONTAL;
            transparentLayouParams.topMargin = ScreenUtils.scaleSize(50);
            transparentLayout.setLayoutParams(transparentLayouParams);
            scrollLayout.addView(transparentLayout);
            // Here the animation is only 480 high at the top. Together with the 100-high caption
            // at the bottom, it fills the 580 panel without the two overlapping.
            secondAnimView = new TextAnim3(getContext(), null);
            FrameLayout.LayoutParams help_anim_view_layout_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.scaleSize(480));
            help_anim_view_layout_params.gravity = Gravity.TOP;
            secondAnimView.setLayoutParams(help_anim_view_layout_params);
            transparentLayout.addView(secondAnimView);
            TextView bottomText = new TextView(getContext());
            bottomText.setPadding(ScreenUtils.scaleSize(30), 0, 0, 0);
            bottomText.setGravity(Gravity.CENTER_VERTICAL);
            bottomText.setBackgroundDrawable(new BitmapDrawable(help_bg_white));
            bottomText.setText(R.string.texthelpanim2);
            bottomText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            bottomText.setTextColor(0xffffffff);
            FrameLayout.LayoutParams textLayoutParms = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.scaleSize(100));
            textLayoutParms.gravity = Gravity.BOTTOM;
            bottomText.setLayoutParams(textLayoutParms);
            transparentLayout.addView(bottomText);
        }
        exitButton = new ImageView(getContext());
        exitButton.setImageResource(R.drawable.help_anim_exit_btn);
        LinearLayout.LayoutParams exitLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        exitLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Equal 50-unit margins above and below keep the exit image clear of the second panel and
        // of the end of the scroll range.
        exitLayoutParams.topMargin = ScreenUtils.scaleSize(50);
        exitLayoutParams.bottomMargin = ScreenUtils.scaleSize(50);
        exitButton.setLayoutParams(exitLayoutParams);
        scrollLayout.addView(exitButton);
        exitButton.setOnClickListener(clickListener);

    }

    @Override
    public void SetData(HashMap<String, Object> params) {
        Bitmap b;
        if (params != null) {
            Object obj = params.get("img");
            if (obj != null) {
                b = (Bitmap) obj;
                scrollView.setBackgroundDrawable(new BitmapDrawable(b));
            }

            Object title = params.get("title");
            if (title != null && title instanceof Integer) {
                watermarkText.setText((Integer) title);
            }
        }
    }

    /**
     * Assigned by a field initializer, so it is already non-null when initViews attaches it to
     * both buttons from the constructor.
     */
    protected OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == watermarkButton || v == exitButton) {
                onBack();
            }

        }
    };

    @Override
    public void onBack() {
        // Every way out of this page, through either button or a direct back call, ends in the
        // site's onBack with this page's context.
        helpSite.onBack(getContext());
    }

    @Override
    public void onClose() {
        // Clearing the background first drops the scroll view's hold on the bitmap passed in
        // through SetData. That bitmap is not recycled here.
        scrollView.setBackgroundDrawable(null);
        // Each animation is stopped before its reference is dropped. The null checks make a
        // repeated onClose skip this step, though the background clear above still runs.
        if (null != firstAnimView) {
            firstAnimView.stopAnimation();
            firstAnimView = null;
        }
        if (null != secondAnimView) {
            secondAnimView.stopAnimation();
            secondAnimView = null;
        }
        // All child views are removed before the superclass onClose runs.
        removeAllViews();
        super.onClose();
    }
}
