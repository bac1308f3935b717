/*
 * Builds a theme card entirely in code: a cover image, a dark overlay, a bottom-end action bar
 * holding a lock icon and a label, an info block with a name and a description, and a small red
 * dot. The caller first sets coverWidth, coverHeight, overlayWidth and overlayHeight, then calls
 * buildLayout(), which reads those sizes into the children's layout params. applyThemeState() then
 * recolors and relabels the bar from a ThemeItemInfo. It must not run before buildLayout(),
 * because the views it touches are still null until then. onMeasure forces the card height from
 * overlayHeight and forces the cover size onto the first child.
 */
package com.elnenor.videologlibs.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenor.videologlibs.activity.ThemeItemInfo;
import com.elnenor.videologlibs.resource.ResType;
import com.elnenor.videologlibs.resource.Type;
import com.elnenor.videologlibs.utils.DimensionUtils;

import cn.garmevio.tianutils.ScreenUtils2;
import app.res3.DrawableIds;
import app.res3.StringIds;

public class ThemeItemView extends FrameLayout
{
    private LinearLayout actionBar;//下面的导航条
    private TextView nameText;//艺术字的底部名字
    private TextView descText;
    public ImageView coverImage;//主题的中心图
    private ImageView lockIcon;//锁定的时候的小按钮
    private View redDot;//红点

    protected TextView actionText;//导航条中的文字包含底部名字
    private LinearLayout infoLayout;
    public int coverWidth;
    public int coverHeight;
    public int overlayWidth;
    public int overlayHeight;

    /**
     * These three fields are static, so they are computed once when the class is loaded and keep
     * the screen width seen at that moment.
     */
    public static int contentWidth = ScreenUtils2.screenWidth - ScreenUtils2.scaleWidth(80);
    /**
     * Half of the width left after removing the 80 and 380 scaled widths. With a 1080-wide screen
     * and scaled values of 80 and 380: (1080 - 80 - 380) / 2 = 310.
     */
    public static int halfGapWidth = (int) ((ScreenUtils2.screenWidth - ScreenUtils2.scaleWidth(80) - ScreenUtils2.scaleWidth(380)) / 2f);//图片间距的一半
    /**
     * With the same numbers this is 1000 - 310 = 690; buildLayout uses it to offset the cover.
     */
    public static int itemWidth = contentWidth - halfGapWidth;

    public ThemeItemView(Context context)
    {
        super(context);
    }

    public void buildLayout()
    {
        // The 2 px bottom padding matches the 2 px that onMeasure adds to the height.
        setPadding(0, 0, 0, 2);
        coverImage = new ImageView(getContext());
        // FIT_END scales the image to fit and aligns it to the bottom-right of its bounds.
        coverImage.setScaleType(ImageView.ScaleType.FIT_END);
        FrameLayout.LayoutParams coverImageParams = new FrameLayout.LayoutParams(coverWidth, coverHeight);
        coverImageParams.gravity = Gravity.TOP;
        // The negative margin pulls the cover up past the top of the card. With a 1920-high
        // screen, scaleSize(380) giving 380 and itemWidth 690: -(1920 - 380) / 2 = -770, minus 690
        // * 0.06 = 41.4, gives -811.4, which is cast to -811.
        int coverMarginTop = (int) ((int) (-(ScreenUtils2.screenHeight - ScreenUtils2.scaleSize(380)) / 2f) - itemWidth * 0.06f);
        coverImageParams.topMargin = coverMarginTop;
        coverImage.setLayoutParams(coverImageParams);
        addView(coverImage);

        ImageView flayoutImage = new ImageView(getContext());
        // Alpha 0x7D is about half opacity, darkening the cover beneath. The unqualified
        // LayoutParams here is the FrameLayout one inherited by this class.
        flayoutImage.setBackgroundColor(Color.parseColor("#7D000000"));
        FrameLayout.LayoutParams flayoutParams = new LayoutParams(overlayWidth, overlayHeight);
        flayoutParams.gravity = Gravity.CENTER;
        flayoutImage.setLayoutParams(flayoutParams);
        addView(flayoutImage);

        actionBar = new LinearLayout(getContext());
        // Placeholder color; applyThemeState replaces the bar color and label for any info that
        // passes its null checks.
        actionBar.setBackgroundColor(0xB3FFC433);
        actionBar.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(ScreenUtils2.scaleSize(175), ScreenUtils2.scaleSize(74));
        barParams.gravity = Gravity.END | Gravity.BOTTOM;
        barParams.setMargins(0, 0, ScreenUtils2.scaleSize(30), ScreenUtils2.scaleSize(30));
        actionBar.setLayoutParams(barParams);
        addView(actionBar);

        lockIcon = new ImageView(getContext());
        // Starts with the lock image and visible; applyThemeState hides the icon only for unlocked
        // items in the Normal state.
        lockIcon.setImageResource(DrawableIds.ic_mgr_lock_img);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParams.rightMargin = ScreenUtils2.scaleSize(10);
        lockIcon.setLayoutParams(iconParams);
        actionBar.addView(lockIcon);

        actionText = new TextView(getContext());
        actionText.setTextColor(0xFFFFFFFF);
        actionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        actionText.setText(getResources().getString(StringIds.download));
        LinearLayout.LayoutParams actionTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        actionText.setLayoutParams(actionTextParams);
        actionBar.addView(actionText);

        infoLayout = new LinearLayout(getContext());
        infoLayout.setOrientation(LinearLayout.VERTICAL);
        infoLayout.setGravity(Gravity.CENTER);
        // Initial fixed-size bottom-right placement; updateInfoLayout replaces it with centered
        // wrap-content params for V_Filter items.
        FrameLayout.LayoutParams infoLayoutParams = new LayoutParams(ScreenUtils2.scaleSize(100), ScreenUtils2.scaleSize(48));
        infoLayoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        infoLayout.setLayoutParams(infoLayoutParams);
        addView(infoLayout);

        nameText = new TextView(getContext());
        nameText.setTextColor(0xFFFFFFFF);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        LinearLayout.LayoutParams nameTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameText.setLayoutParams(nameTextParams);
        infoLayout.addView(nameText);

        descText = new TextView(getContext());
        descText.setTextColor(0xFFEEEEEE);
        descText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        LinearLayout.LayoutParams descTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        descTextParams.topMargin = ScreenUtils2.scaleSize(20);
        descText.setLayoutParams(descTextParams);
        infoLayout.addView(descText);

        // This view is private, and this class only ever sets it to GONE, so it stays hidden.
        redDot = new View(getContext());
        redDot.setBackgroundResource(DrawableIds.layer_list_red_dot);
        redDot.setVisibility(View.GONE);
        FrameLayout.LayoutParams infoParams = new LayoutParams(DimensionUtils.scaleFromWidth1080(12),
                DimensionUtils.scaleFromWidth1080(12));
        infoParams.gravity = Gravity.END | Gravity.BOTTOM;
        infoParams.setMargins(0, 0, ScreenUtils2.scaleSize(38), ScreenUtils2.scaleSize(84));
        redDot.setLayoutParams(infoParams);
        addView(redDot);
    }

    public void applyThemeState(ThemeItemInfo info)
    {
        // Returns before touching any view, so a null info or theme resource leaves the card as it
        // was.
        if (info == null || info.m_themeRes == null)
        {
            return;
        }

        Type.State state = info.getState();

        // In the Normal state, a locked item gets bar color 0xCC1F2DB6 with the lock icon shown.
        // An unlocked item gets 0xCC333333, the icon hidden and any text drawables cleared. Every
        // other state uses 0xCC1F2DB6 with the icon visible.
        if (state == Type.State.Normal)
        {
            if (info.isLock())  //上锁的时候
            {
                actionBar.setBackgroundColor(0xCC1F2DB6);
                lockIcon.setImageResource(DrawableIds.ic_mgr_lock_img);
                lockIcon.setVisibility(View.VISIBLE);
                actionText.setText("免费");
            } else //未上锁
            {
                actionBar.setBackgroundColor(0xCC333333);  // 使用和下载 状态背景色
                actionText.setText("使用");
                actionText.setGravity(Gravity.CENTER);
                actionText.setCompoundDrawables(null, null, null, null);
                lockIcon.setVisibility(View.GONE);

            }
        } else  //其他状态
        {
            actionBar.setBackgroundColor(0xCC1F2DB6);// 下载和使用 状态背景色
            actionText.setText("免费");
            actionText.setGravity(Gravity.CENTER);
            lockIcon.setVisibility(View.VISIBLE);
            // In non-Normal states: lock image when locked, download image otherwise. The Normal
            // branch sets the lock image when locked.
            lockIcon.setImageResource(info.isLock() ? DrawableIds.ic_mgr_lock_img : DrawableIds.ic_res_down);
            lockIcon.setVisibility(View.VISIBLE);
            redDot.setVisibility(View.GONE);

            if (info.isLock())
            {
                actionText.setText("免费");
            } else
            {
                actionText.setText("免费");
            }
        }

        // Only V_Filter items get the info block shown, centered and filled with the theme name.
        // For any other type it keeps its earlier visibility and params.
        if (info.m_type == ResType.V_Filter)
        {
            infoLayout.setVisibility(View.VISIBLE);
            updateInfoLayout();
            descText.setVisibility(View.GONE);
            nameText.setText(info.m_themeRes.getName());
        }
    }

    public void updateInfoLayout()
    {
        infoLayout.setGravity(Gravity.CENTER);
        // A fresh params object is created on each call, so the fixed size set in buildLayout is
        // replaced by wrap-content.
        FrameLayout.LayoutParams infoLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        infoLayoutParams.gravity = Gravity.CENTER;
        infoLayout.setLayoutParams(infoLayoutParams);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The size sits in the low bits of a measure spec, so adding 2 to an EXACTLY spec raises
        // the size by 2. For example, overlayHeight 600 yields an exact height of 602. The
        // incoming height spec is ignored.
        int hMeasure = MeasureSpec.makeMeasureSpec(overlayHeight, MeasureSpec.EXACTLY) + 2;
        super.onMeasure(widthMeasureSpec, hMeasure);
        // Child 0 is the cover image once buildLayout has run; before that there are no children
        // and this block is skipped. Measuring it again after super pins it to the exact cover
        // size.
        if (getChildAt(0) != null)
        {
            final View child = getChildAt(0);
            final int childH = MeasureSpec.makeMeasureSpec(coverHeight, MeasureSpec.EXACTLY);
            final int childW = MeasureSpec.makeMeasureSpec(coverWidth, MeasureSpec.EXACTLY);
            child.measure(childW, childH);
        }
    }
}
