/*
 * Builds a scrolling help page in code with the same layout as TextHelpAnim: a fixed top bar whose
 * title and arrow act as a back button, two 580-square panels each holding an animation and a
 * caption, and an exit image. Here the title is a fixed string resource, and SetData only sets the
 * scroll background. The second animation view is initialised through a one-shot global layout
 * listener. Either button calls onBack, which passes control to MyHelpSite. onClose ends both
 * animations, nulls them and removes every child before the superclass closes.
 */
package cn.garmevio.beautify.animations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.garmevio.beautify.BitmapUtils;
import cn.garmevio.beautify.site.MyHelpSite;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.system.EventStatHelper;
import cn.garmevio.tianutils.ScreenUtils;

import java.util.HashMap;

public class TextMyHelpAnim extends IPage {
    protected ScrollView scrollView;
    protected LinearLayout watermarkButton;
    protected ImageView exitButton;
    protected MyHelpSite helpSite;
    protected FrameLayout topBarLayout;
    /**
     * Caption size in dip for the two panel captions. initViews may lower it to 10 before they are
     * built, while the title stays at a fixed 16.
     */
    protected int textSize = 16;

    /**
     * The site must be a MyHelpSite or the cast throws ClassCastException. Field initializers,
     * including clickListener, have run before initViews is called here.
     */
    public TextMyHelpAnim(Context context, BaseSite site) {
        super(context, site);
        helpSite = (MyHelpSite) site;
        initViews();
    }

    /**
     * Set once in initViews and nulled in onClose. The null checks there rely on this.
     */
    protected TextAnim1 firstAnimView;
    protected TextAnim2 secondAnimView;

    private void initViews() {
        // A false result from the tag check shrinks captions from 16 to 10 dip, while a true
        // result leaves them at 16.
        if (!EventStatHelper.hasTag(getContext(), "about_EnglishLanguage")) {
            textSize = 10;
        }
        setBackgroundColor(0xff333333);
        // Three 580 by 100 scaled gradient strips are built. The first two use a 0xcc to 0x1e grey
        // fade for the captions, and the third uses a darker black fade behind the top bar.
        Bitmap helpBgSrc = BitmapFactory.decodeResource(getResources(), R.drawable.bg);
        Bitmap help_bg = BitmapUtils.buildGradientBitmap(helpBgSrc, ScreenUtils.scaleSize(580), ScreenUtils.scaleSize(100), 0xcc383838, 0x1e383838);
        // decodeResource returns null for an undecodable resource, so recycle is guarded. Each
        // source is recycled right after its gradient is built.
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
        // When status-bar padding applies, the bar is taller by the status bar height and padded
        // by the same amount, keeping 80 scaled units for its content.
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
        // The same listener serves exitButton, and both buttons lead to onBack.
        watermarkButton.setOnClickListener(clickListener);
        watermarkButton.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams w_LayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        w_LayoutParams.gravity = Gravity.CENTER;
        watermarkButton.setLayoutParams(w_LayoutParams);
        topBarLayout.addView(watermarkButton);
        // A local variable suffices because nothing changes the title after construction; SetData
        // in this class reads no "title" key.
        TextView watermarkText = new TextView(getContext());
        watermarkText.setTextColor(0xffffffff);
        watermarkText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        watermarkText.setText(getResources().getString(R.string.Mine));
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
        // Inserting at index 0 makes the scroll view draw first. The top bar, added earlier but
        // now later in child order, stays on top of the scrolling content.
        addView(scrollView, 0);

        // A ScrollView holds a single direct child, so all scrolling content is stacked in this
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
            FrameLayout whiteLayout = new FrameLayout(getContext());
            LinearLayout.LayoutParams whiteLayoutParams = new LinearLayout.LayoutParams(ScreenUtils.scaleSize(580), ScreenUtils.scaleSize(580));
            whiteLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            // With 140 scaled units of margin, plus the status bar height when padded, the first
            // panel begins 60 units below the 80-unit top bar.
            whiteLayoutParams.topMargin = ScreenUtils.scaleSize(140);
            if (ScreenUtils.hasStatusBarPadding) {
                whiteLayoutParams.topMargin += ScreenUtils.statusBarHeight;
            }
            whiteLayout.setLayoutParams(whiteLayoutParams);
            scrollLayout.addView(whiteLayout);
            // This animation fills the whole 580 square, so the caption added after it covers its
            // bottom 100 units.
            firstAnimView = new TextAnim1(getContext(), null);
            FrameLayout.LayoutParams help_anim_view_layout_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            help_anim_view_layout_params.gravity = Gravity.TOP;
            firstAnimView.setLayoutParams(help_anim_view_layout_params);
            whiteLayout.addView(firstAnimView);
            TextView bottomText = new TextView(getContext());
            bottomText.setPadding(ScreenUtils.scaleSize(30), 0, 0, 0);
            bottomText.setGravity(Gravity.CENTER_VERTICAL);
            bottomText.setBackgroundDrawable(new BitmapDrawable(help_bg));
            bottomText.setText(getResources().getString(R.string.tipsAddwaterMark));
            bottomText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            bottomText.setTextColor(0xffffffff);
            FrameLayout.LayoutParams textLayoutParms = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.scaleSize(100));
            textLayoutParms.gravity = Gravity.BOTTOM;
            bottomText.setLayoutParams(textLayoutParms);
            whiteLayout.addView(bottomText);
        }
        {
            FrameLayout tranparentLayout = new FrameLayout(getContext());
            LinearLayout.LayoutParams tranparentLayoutParams = new LinearLayout.LayoutParams(ScreenUtils.scaleSize(580), ScreenUtils.scaleSize(580));
            tranparentLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            tranparentLayoutParams.topMargin = ScreenUtils.scaleSize(50);
            tranparentLayout.setLayoutParams(tranparentLayoutParams);
            scrollLayout.addView(tranparentLayout);
            secondAnimView = new TextAnim2(getContext());
            // Initialise the animation once after the first layout pass
            secondAnimView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The callback fires after a layout pass, so the view has its 480-high bounds
                    // by the time initAnimation runs. Removing the listener afterwards keeps later
                    // layout passes from calling initAnimation again.
                    secondAnimView.initAnimation();
                    // removeOnGlobalLayoutListener exists only from API 16. Older releases use
                    // removeGlobalOnLayoutListener, which performs the same removal.
                    if (Build.VERSION.SDK_INT < 16) {
                        secondAnimView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        secondAnimView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
            // Only 480 high at the top, so with the 100-high caption pinned at the bottom the 580
            // panel is filled without overlap.
            FrameLayout.LayoutParams help_anim_view_layout_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.scaleSize(480));
            help_anim_view_layout_params.gravity = Gravity.TOP;
            secondAnimView.setLayoutParams(help_anim_view_layout_params);
            tranparentLayout.addView(secondAnimView);
            TextView bottomText = new TextView(getContext());
            bottomText.setPadding(ScreenUtils.scaleSize(30), 0, 0, 0);
            bottomText.setGravity(Gravity.CENTER_VERTICAL);
            bottomText.setBackgroundDrawable(new BitmapDrawable(help_bg_white));
            bottomText.setText(getResources().getString(R.string.deleteAndRename));
            bottomText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            bottomText.setTextColor(0xffffffff);
            FrameLayout.LayoutParams textLayoutParms = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.scaleSize(100));
            textLayoutParms.gravity = Gravity.BOTTOM;
            bottomText.setLayoutParams(textLayoutParms);
            tranparentLayout.addView(bottomText);
        }

        exitButton = new ImageView(getContext());
        exitButton.setImageResource(R.drawable.help_anim_exit_btn);
        LinearLayout.LayoutParams exitLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        exitLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // The 50-unit margins on both sides separate the exit image from the second panel and from
        // the end of the scroll range.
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
        }
    }

    /**
     * Initialised as a field, so it is non-null before the constructor body calls initViews and
     * wires it to both buttons.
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
        // Navigation is left to the site, which receives this page's context.
        helpSite.onBack(getContext());
    }

    @Override
    public void onClose() {
        // Clears the scroll view's reference to the SetData bitmap; the bitmap itself is not
        // recycled here.
        scrollView.setBackgroundDrawable(null);
        if (null != firstAnimView) {
            // The first view is ended through cancelAnimation and the second through
            // stopAnimation. Each reference is nulled afterwards so a repeated onClose skips it.
            firstAnimView.cancelAnimation();
            firstAnimView = null;
        }
        if (null != secondAnimView) {
            secondAnimView.stopAnimation();
            secondAnimView = null;
        }
        // Children are removed before the superclass onClose runs.
        removeAllViews();
        super.onClose();
    }
}
