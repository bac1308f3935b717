/*
 * Onboarding screen where the user picks interest categories from tiles in a horizontally
 * scrolling area and submits them. initData binds views and creates the presenter. initViews wires
 * the skip, submit and scroll listeners and asks the presenter to load categories, and the
 * presenter answers through onCategoriesLoaded and onCategorySaved. The loaded bean is shared
 * state: populateCategories drops entries without a cover image, each tile flips its entry's
 * is_select, and submit collects selected ids from that same list. The submitting flag marks a
 * save in flight and blocks back, skip, tile taps and another submit until showLoading or
 * onCategorySaved clears it.
 */
package com.velrivex.common.interestcategory;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.tianutils.BitmapRounder;
import cn.garmevio.tianutils.DeviceUtils;

import app.analytics.Analytics;
import app.res2.DrawableIds;
import app.res2.EventIds;
import app.res2.LayoutRes;
import core.app.res.StringRes;
import app.res2.ViewIds;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.channel.GetRegCategoryListBean;
import com.velrivex.common.foundpage.GradientMaskTransformation;
import com.velrivex.common.interestcategory.presenter.InterestCategoryPresenter;
import com.velrivex.common.interestcategory.presenter.InterestCategoryView;
import com.velrivex.utils.ToastDialogs;
import com.velrivex.utils.StatusBarUtils;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.image.ImageRequestBuilder;
import com.garnefen.circle.CirclePermission;

import java.util.ArrayList;

public class InterestCategoryActivity extends BaseActivity implements InterestCategoryView
{
    private Context context;

    private InterestCategoryPresenter presenter;
    /**
     * Tiles hold references to this bean's entries, so selection state lives here rather than in
     * the views.
     */
    private GetRegCategoryListBean categoryData;

    private FrameLayout skipButton;
    private TextView titleView;
    private TextView descriptionView;

    private LinearLayout contentLayout;
    private LinearLayout column1Layout;
    private LinearLayout column2Layout;

    private CategoryScrollView categoryScrollView;
    private CategoryScrollBarView scrollBar;

    private FrameLayout submitButton;
    private LinearLayout submitLoading;
    private ImageView loadingIcon;
    private TextView submitText;

    /**
     * True from a submit click until the presenter reports back; every user action on the screen
     * checks it.
     */
    private boolean submitting;

    @Override
    public Object getLayout()
    {
        return LayoutRes.activity_interest_category;
    }

    @Override
    public void onBackPressed()
    {
        // 如果当前是请求状态就禁止退出
        if (submitting)
        {
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onDestroy()
    {
        // Drops the scroll listener, which captures scrollBar through the lambda set in initViews.
        if(categoryScrollView != null)
        {
            categoryScrollView.release();
        }

        // Relies on initData having run, since that is where presenter and loadingIcon are set.
        presenter.dispose();

        // Frees Glide's in-memory cache, which holds the cover images the tiles loaded.
        Glide.get(context).clearMemory();

        loadingIcon.clearAnimation();

        super.onDestroy();
    }

    @Override
    public void initData()
    {
        // The status bar becomes transparent unless DeviceUtils reports a special screen; full
        // screen is set either way.
        if (!DeviceUtils.isSpecialScreen(this))
        {
            StatusBarUtils.setTransparentStatusBarFull(this);
        }

        StatusBarUtils.setFullScreen(this);

        // Kept for the toasts, dialogs, tiles and image requests made later.
        context = this;

        presenter = new InterestCategoryPresenter(this);
        presenter.setLoadingView(this);

        skipButton = (FrameLayout)findViewById(ViewIds.interest_category_ignore);
        submitButton = (FrameLayout)findViewById(ViewIds.interest_category_submit);
        submitText = (TextView)findViewById(ViewIds.interest_category_submit_text);
        submitLoading = (LinearLayout)findViewById(ViewIds.interest_category_submit_loading);
        loadingIcon = (ImageView)findViewById(ViewIds.interest_category_submit_loading_icon);

        titleView = (TextView)findViewById(ViewIds.interest_category_title);
        descriptionView = (TextView)findViewById(ViewIds.interest_category_description);
        column1Layout = (LinearLayout)findViewById(ViewIds.interest_category_scroll_layout1);
        column2Layout = (LinearLayout)findViewById(ViewIds.interest_category_scroll_layout2);
        contentLayout = (LinearLayout)findViewById(ViewIds.interest_category_layout);
        categoryScrollView = (CategoryScrollView) findViewById(ViewIds.interest_category_scroll);
        // The built-in scrollbar and overscroll glow are off, and CategoryScrollBarView draws the
        // indicator instead.
        categoryScrollView.setHorizontalScrollBarEnabled(false);
        categoryScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        scrollBar = (CategoryScrollBarView)findViewById(ViewIds.interest_category_scrollbar);
    }

    /**
     * The scroll listener passes the horizontal offset l to the indicator, which turns it into a
     * thumb position using the range set in populateCategories.
     */
    @Override
    public void initViews()
    {
        // 监听ScrollView滑动事件
        categoryScrollView.setScrollChangedListener((l, t, oldl, oldt) -> scrollBar.setScrollPosition(l));

        // 点击跳过
        skipButton.setOnClickListener(view ->
        {
            // Skip is ignored during a save, then debounced by isRepeatedClick before anything is
            // logged or shown.
            if (submitting)
            {
                return;
            }

            if(isRepeatedClick())
            {
                return;
            }

            getContext();
            Analytics.startPageById(this, StringRes.登录注册_选择感兴趣的内容页面_点击跳过);

            String content = getResources().getString(StringRes.interest_category_dialog_content);
            // The server's popup_text replaces the default dialog message only when it is present
            // and non-empty.
            if(categoryData != null && TextUtils.isEmpty(categoryData.popup_text) == false)
            {
                content = categoryData.popup_text;
            }

            // ExitDialogListener receives the button clicks and decides whether the screen closes.
            ToastDialogs.showDialogWithCallback(
                    context,
                    null,
                    content,
                    getResources().getString(StringRes.interest_category_dialog_determine),
                    getResources().getString(StringRes.interest_category_dialog_exit),
                    true,
                    new ExitDialogListener(this));
        });

        // 点击选好了下一步
        submitButton.setOnClickListener(view ->
        {
            if (submitting)
            {
                return;
            }

            // Nothing is submitted until a non-empty list has loaded; a null or empty result in
            // onCategoriesLoaded leaves this button inert.
            if(categoryData == null || categoryData.cate_list == null || categoryData.cate_list.size() <= 0)
            {
                return;
            }

            // 点击防抖
            if(isRepeatedClick())
            {
                return;
            }

            // 保存选择的频道
            ArrayList<String> selectedIds = new ArrayList<>();
            // Only entries still in the list count, so tiles dropped for a missing cover are never
            // submitted.
            for (GetRegCategoryListBean.CateListBean categoryItem : categoryData.cate_list)
            {
                if(categoryItem.is_select)
                {
                    selectedIds.add(categoryItem.id);
                }
            }

            // At least one selection is required; e.g. with three tiles and none toggled, a toast
            // appears and no request is sent.
            if(selectedIds.size() <= 0)
            {
                ToastDialogs.showToastText(context, getResources().getString(StringRes.interest_category_select_at_least_one));
                return;
            }

            getContext();
            // A denied CirclePermission check ends the click with no message and leaves the button
            // enabled.
            if(CirclePermission.isPermitted(this, EventIds.秀详情_点击发送评论) == false)
            {
                return;
            }

            getContext();
            Analytics.startPageById(this, StringRes.登录注册_选择感兴趣的内容页面_点击_选好了下一步);

            // The flag is set before the request starts, so back, skip and tile taps stay blocked
            // for its whole duration.
            submitting = true;
            submitText.setVisibility(View.GONE);
            submitLoading.setVisibility(View.VISIBLE);

            // 加载动画
            RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(1000);
            rotateAnimation.setRepeatMode(Animation.RESTART);
            rotateAnimation.setRepeatCount(Animation.INFINITE);

            loadingIcon.startAnimation(rotateAnimation);

            presenter.saveCategories(selectedIds);
        });

        // 拉取数据
        presenter.loadCategories();
    }

    @Override
    public void showLoading()
    {
        // When a save is in flight, this ends it on screen: the spinner stops and the button text
        // returns, so the user can submit again.
        if (submitting)
        {
            submitting = false;
            loadingIcon.clearAnimation();
            submitLoading.setVisibility(View.GONE);
            submitText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading()
    {

    }

    @Override
    public void showMessage(String msg)
    {
        ToastDialogs.showToastText(context, msg);
    }

    @Override
    public void onCategoriesLoaded(GetRegCategoryListBean data)
    {
        // The bean is stored before validation, so an empty result also replaces any earlier data.
        categoryData = data;
        if (categoryData == null || categoryData.cate_list == null || categoryData.cate_list.size() <= 0)
        {
            ToastDialogs.showToastText(context, getResources().getString(StringRes.interest_category_error));
            return;
        }

        // Title, description and button text change only when the server sends non-empty values;
        // otherwise the layout's texts stay.
        if (TextUtils.isEmpty(categoryData.title_text) == false)
        {
            titleView.setText(categoryData.title_text);
        }

        if (TextUtils.isEmpty(categoryData.desc_text) == false)
        {
            descriptionView.setText(categoryData.desc_text);
        }

        if (TextUtils.isEmpty(categoryData.button_text) == false)
        {
            submitText.setText(categoryData.button_text);
        }

        // Tiles are built before the entrance animation, which fades and slides them in together
        // with the header.
        populateCategories();
        showEntranceAnimation();
    }

    @Override
    public void onCategorySaved()
    {
        submitting = false;
        // The flag is cleared and the spinner stopped before finish closes the screen.
        loadingIcon.clearAnimation();

        finish();
    }

    private void populateCategories()
    {
        // Clearing both layouts first keeps a second load from adding duplicate tiles.
        column1Layout.removeAllViews();
        column2Layout.removeAllViews();

        for (int i = 0; i < categoryData.cate_list.size(); i++)
        {
            // Entries without a cover URL are removed from the shared list in place, and i--
            // re-checks the same index. E.g. in [A, B, C] with B lacking a cover, B is removed at
            // i = 1, and C, now at index 1, is handled next.
            if(TextUtils.isEmpty(categoryData.cate_list.get(i).cover_img_url))
            {
                // 图片为空不显示该频道
                categoryData.cate_list.remove(i);
                i--;
                continue;
            }

            CategoryItemView categoryItemView = new CategoryItemView(context);
            categoryItemView.setPadding(0, CommonUtils.scaleByDensity(20), 0, CommonUtils.scaleByDensity(20));
            LinearLayout.LayoutParams itemViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemViewLayoutParams.gravity = Gravity.START | Gravity.TOP;
            itemViewLayoutParams.leftMargin = CommonUtils.scaleByDensity(24);

            // Kept tiles alternate by their index in the filtered list: 0, 2 and 4 go to the first
            // layout and 1, 3 and 5 to the second, so on an odd count the first layout gets one
            // more.
            if(i % 2 == 0)
            {
                column1Layout.addView(categoryItemView, itemViewLayoutParams);
            }
            else
            {
                column2Layout.addView(categoryItemView, itemViewLayoutParams);
            }

            categoryItemView.bind(categoryData.cate_list.get(i));

            // Each tile gets the bounce listener, and its onClick flips the tile's entry unless a
            // save is in flight.
            categoryItemView.setOnTouchListener(new BounceScaleTouchListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (submitting)
                    {
                        return;
                    }

                    InterestCategoryActivity.this.getContext();
                    Analytics.startPageById(InterestCategoryActivity.this, StringRes.登录注册_选择感兴趣的内容页面_选择频道);

                    // The listener is attached to the tile itself, so the view passed in is always
                    // a CategoryItemView.
                    CategoryItemView itemView = (CategoryItemView)view;
                    itemView.toggleSelected();
                }
            });
        }

        // 计算滚动条视图宽度
        int scrollWidth = 0;
        // Content width follows the tile layout: a 24 leading margin, ceil(n / 2) tiles of 328
        // each with a 24 gap, and a trailing 168 for an even count or 48 for an odd one.
        int itemWidth = CommonUtils.scaleByDensity(328);
        int itemMarginRight = CommonUtils.scaleByDensity(24);
        int columnWidth = itemWidth + itemMarginRight;
        int columnMarginLeft = CommonUtils.scaleByDensity(24);

        int rowCount = categoryData.cate_list.size() / 2;
        int lastRowMarginBottom = CommonUtils.scaleByDensity(168);
        if(categoryData.cate_list.size() % 2 != 0)
        {
            rowCount++;
            lastRowMarginBottom = CommonUtils.scaleByDensity(48);
        }

        // E.g. 5 entries give 3 tiles per layout, so 24 + 352 × 3 + 48 = 1128; 4 entries give 24 +
        // 352 × 2 + 168 = 896. These are values before scaleByDensity, which is applied to each
        // term separately.
        scrollWidth = columnMarginLeft + columnWidth * rowCount + lastRowMarginBottom;

        // The track size comes from the bar's layout params, so those need explicit pixel sizes;
        // the screen's short side is passed as the visible span, which sets the thumb length.
        scrollBar.setScrollRange(scrollBar.getLayoutParams().width, scrollBar.getLayoutParams().height, scrollWidth, CommonUtils.getScreenShortSide());
    }

    private void showEntranceAnimation()
    {
        titleView.setVisibility(View.VISIBLE);
        descriptionView.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.VISIBLE);
        skipButton.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);

        fadeIn(titleView, 350, 0);
        fadeIn(descriptionView, 350, 0);
        fadeIn(submitButton, 350, 0);
        fadeIn(skipButton, 350, 0);
        // The bar's alpha is set to zero first because its fade starts only after a 350 ms delay,
        // while the other views begin fading at once.
        scrollBar.setAlpha(0);
        fadeIn(scrollBar, 350, 350);

        slideIn(categoryScrollView);
    }

    private void fadeIn(View view, int duration, int offset)
    {
        ObjectAnimator fade = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        fade.setDuration(duration);
        fade.setStartDelay(offset);
        fade.setInterpolator(new AccelerateDecelerateInterpolator());
        fade.start();
    }

    private void slideIn(View view)
    {
        // The scroll area slides in from 72 scaled pixels to the right while it fades in, both
        // over the same 1000 ms.
        ObjectAnimator moveIn = ObjectAnimator.ofFloat(view, "translationX", CommonUtils.scaleByDensity(72), 0);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0, 1.0f);
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.play(moveIn).with(fadeIn);
        set.setDuration(1000);
        set.start();
    }

    /**
     * One tile, stacked in drawing order: a cover image, a gradient overlay, a bottom row with a
     * channel icon and title (shown only when a title exists), and a centred check mark for the
     * selected state.
     */
    private class CategoryItemView extends FrameLayout
    {
        /**
         * The unselected overlay runs from transparent at the top to translucent black at the
         * bottom; the selected one is reversed.
         */
        private final int[] normalGradient = {0x00000000, 0x66000000};
        private final int[] selectedGradient = {0x66000000, 0x00000000};

        private GetRegCategoryListBean.CateListBean category;
        private ImageView coverImage;
        private ImageView gradientImage;

        private LinearLayout infoLayout;
        private ImageView checkIcon;
        private TextView titleText;

        public CategoryItemView(@NonNull Context context)
        {
            super(context);

            initLayout(context);
        }

        /**
         * Returns the parsed colour, or the fallback 0xff35424d when the string is empty or
         * Color.parseColor rejects it, so a bad bgcolor never stops binding.
         */
        private int parseColorSafe(String colorString)
        {
            try
            {
                if(TextUtils.isEmpty(colorString) == false)
                {
                    return Color.parseColor(colorString);
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

            return 0xff35424d;
        }

        /**
         * Builds a new square 328 scaled pixels wide with a top-to-bottom gradient of the two
         * colours, clamped at the ends, with corners rounded to 12 like the cover; returns null if
         * the bitmap is unusable.
         */
        private Bitmap createGradientBitmap(int[] colors)
        {
            Bitmap bitmap = Bitmap.createBitmap(CommonUtils.scaleByDensity(328), CommonUtils.scaleByDensity(328), Bitmap.Config.ARGB_8888);
            if(bitmap == null || bitmap.isRecycled())
            {
                return null;
            }

            Canvas canvas = new Canvas(bitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

            Paint paint = new Paint();
            paint.setAntiAlias(true);

            // 创建线性渐变
            Shader shader = new LinearGradient(0, 0, 0, bitmap.getHeight(),
                    colors, null, Shader.TileMode.CLAMP);
            paint.setShader(shader);

            Rect rect = new Rect(0, 0,  CommonUtils.scaleByDensity(328), CommonUtils.scaleByDensity(328));
            canvas.drawRect(rect, paint);

            bitmap = BitmapRounder.roundCorners(bitmap, CommonUtils.scaleByDensity(12));

            return bitmap;
        }

        private void initLayout(final Context context)
        {
            coverImage = new ImageView(context);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.START | Gravity.TOP;
            addView(coverImage, layoutParams);

            gradientImage = new ImageView(context);
            layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.START | Gravity.TOP;
            addView(gradientImage, layoutParams);

            infoLayout = new LinearLayout(context);
            infoLayout.setOrientation(LinearLayout.HORIZONTAL);
            infoLayout.setVisibility(GONE);
            layoutParams = new FrameLayout.LayoutParams(CommonUtils.scaleByDensity(296), LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.START | Gravity.BOTTOM;
            layoutParams.leftMargin = CommonUtils.scaleByDensity(32);
            layoutParams.bottomMargin = CommonUtils.scaleByDensity(32);
            addView(infoLayout, layoutParams);

            ImageView icon = new ImageView(context);
            icon.setImageResource(DrawableIds.interest_category_icon_channel);
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            linearLayoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            infoLayout.addView(icon, linearLayoutParams);

            titleText = new TextView(context);
            titleText.setTextColor(0xFFFFFFFF);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            titleText.setSingleLine();
            titleText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            linearLayoutParams.leftMargin = CommonUtils.scaleByDensity(8);
            infoLayout.addView(titleText, linearLayoutParams);

            checkIcon = new ImageView(context);
            checkIcon.setImageResource(DrawableIds.interest_category_icon_selected);
            checkIcon.setVisibility(GONE);
            FrameLayout.LayoutParams checkIconLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            checkIconLayoutParams.gravity = Gravity.CENTER;
            addView(checkIcon, checkIconLayoutParams);
        }

        public void toggleSelected()
        {
            // Tiles that were never bound, or were bound with null, ignore taps.
            if(category == null)
            {
                return;
            }

            // Flipping the shared bean's flag is what the submit handler reads; the view only
            // mirrors it.
            category.is_select = !category.is_select;
            showSelected(category.is_select);
        }

        /**
         * Each call draws a fresh overlay bitmap rather than reusing an earlier one.
         */
        private void showSelected(boolean selected)
        {
            // 切换渐变图片
            gradientImage.setImageBitmap(createGradientBitmap(selected ? selectedGradient : normalGradient));

            // 切换对勾图标状态
            checkIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
        }

        public void bind(GetRegCategoryListBean.CateListBean item)
        {
            // A null item gets a plain fallback-coloured square and the unselected overlay, and no
            // entry is kept, so toggling does nothing.
            if(item == null)
            {
                Bitmap sureBitmap =
                        Bitmap.createBitmap(
                                CommonUtils.scaleByDensity(328),
                                CommonUtils.scaleByDensity(328), Bitmap.Config.ARGB_8888);
                sureBitmap.eraseColor(0xff35424d);
                coverImage.setImageBitmap(BitmapRounder.roundCorners(sureBitmap, CommonUtils.scaleByDensity(12)));

                gradientImage.setImageBitmap(createGradientBitmap(normalGradient));
                return;
            }

            category = item;

            // 标题
            if(TextUtils.isEmpty(item.title) == false)
            {
                titleText.setText(item.title);
                infoLayout.setVisibility(VISIBLE);
            }

            // A rounded square in the entry's bgcolor fills the cover until the image request
            // below delivers the real cover into the same ImageView.
            Bitmap sureBitmap =
                    Bitmap.createBitmap(
                            CommonUtils.scaleByDensity(328),
                            CommonUtils.scaleByDensity(328), Bitmap.Config.ARGB_8888);
            sureBitmap.eraseColor(parseColorSafe(item.bgcolor));
            coverImage.setImageBitmap(BitmapRounder.roundCorners(sureBitmap, CommonUtils.scaleByDensity(12)));

            // Shows the entry's existing selection, e.g. when tiles are rebuilt from the same
            // list.
            showSelected(item.is_select);

            ImageRequestBuilder requestBuilder = ImageRequestBuilder.with(InterestCategoryActivity.this.context);
            requestBuilder.load2(item.cover_img_url);
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            // The cover is transformed with the same 12 and 328 scaled sizes as the placeholder,
            // so the loaded image lines up with it.
            requestBuilder.transform(new GradientMaskTransformation(InterestCategoryActivity.this.context, CommonUtils.scaleByDensity(12), 0, CommonUtils.scaleByDensity(328), CommonUtils.scaleByDensity(328)));
            requestBuilder.into(coverImage);
        }
    }
}
