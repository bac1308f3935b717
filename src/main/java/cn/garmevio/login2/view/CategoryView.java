/*
 * Builds a square category card for an interest picker, all in code: a cover image layer, a
 * gradient shade over it, a bottom-left row with an icon and a one-line title, and a centered
 * check icon. setData fills these layers from a category bean and starts an async cover load.
 * toggleSelect flips the bean's is_select flag and swaps the shade and check icon to match. Every
 * generated bitmap is built at viewSize pixels, so setViewSize must be called before setData or
 * toggleSelect to affect them.
 */
package cn.garmevio.login2.view;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.BitmapShapeUtils;
import cn.garmevio.tianutils.ScreenUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velrivex.common.bean.channel.GetRegCategoryListBean;
import com.velrivex.common.foundpage.CoverImageTransform;
import com.velrivex.utils.ViewUtils;

/**
 * 感兴趣的品类卡片视图
 */
public class CategoryView extends FrameLayout {

    /**
     * Bean from the last non-null setData call; toggleSelect reads and writes its is_select flag,
     * so the selection state lives in the bean rather than in this view.
     */
    private GetRegCategoryListBean.CateListBean cateData;
    private ImageView coverView;
    private ImageView backgroundView;
    private LinearLayout titleLayout;
    private TextView titleView;
    private ImageView selectedIconView;

    /**
     * Edge length in pixels of every generated bitmap and of the Glide transform size; the 328
     * default equals the title row's 32 left margin plus its 296 width, before scaling.
     */
    private int viewSize = 328;
    /**
     * Shade colors run from top to bottom: unselected fades from fully transparent to 0x66-alpha
     * black, and selected from 0x66-alpha to opaque black, so a selected card is darker
     * throughout.
     */
    private final int[] normalGradientColors = {0X0000000, 0X66000000};
    private final int[] selectedGradientColors = {0X66000000, 0XFF000000};


    public CategoryView(@NonNull Context context) {
        super(context);
        initViews(context);
    }


    /**
     * 解析颜色
     *
     * @param colorStr 颜色16进制值
     */
    private int parseColorSafely(String colorStr) {
        // Fallback opaque color, the same one setData paints for a null bean; for example
        // "#1E90FF" parses normally, while "blue-ish" makes parseColor throw, so this value is
        // returned.
        int color = 0XFF35424D;
        try {
            if (!TextUtils.isEmpty(colorStr)) {
                color = Color.parseColor(colorStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return color;
    }


    /**
     * 创建渐变背景图
     */
    private Bitmap createGradientBitmap(int[] colors) {
        // Draws a vertical linear gradient over the whole square, from colors[0] at the top edge
        // to colors[1] at the bottom, clamped outside that span, then rounds the corners to a
        // scaled 12-unit radius to match the cover bitmaps.
        Bitmap tmpBmp = Bitmap.createBitmap(viewSize, viewSize, Bitmap.Config.ARGB_8888);
        if (tmpBmp == null || tmpBmp.isRecycled()) {
            return null;
        }
        Canvas tmpCanvas = new Canvas(tmpBmp);
        tmpCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint tmpPaint = new Paint();
        tmpPaint.setAntiAlias(true);
        tmpPaint.setShader(new LinearGradient(0, 0, 0, tmpBmp.getHeight(), colors, null, Shader.TileMode.CLAMP));
        tmpCanvas.drawRect(new Rect(0, 0, viewSize, viewSize), tmpPaint);
        return BitmapShapeUtils.toRoundCorner(tmpBmp, ViewUtils.getRealPixel(12));
    }


    /**
     * 初始化ui
     */
    private void initViews(Context context) {
        //封面图
        coverView = new ImageView(context);
        // Children stack in add order: the cover sits lowest, the shade above it, then the title
        // row, with the check icon on top.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.START | Gravity.TOP;
        addView(coverView, params);
        //渐变遮罩
        backgroundView = new ImageView(context);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.START | Gravity.TOP;
        addView(backgroundView, params);

        titleLayout = new LinearLayout(context);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The title row stays hidden until setData receives a bean with a non-empty title.
        titleLayout.setVisibility(GONE);
        // The right padding keeps a long title, which ellipsizes at the end, 32 scaled units from
        // the right edge of the fixed 296-unit row.
        titleLayout.setPadding(0, 0, ViewUtils.getRealPixel(32), 0);
        FrameLayout.LayoutParams params2 = new LayoutParams(ViewUtils.getRealPixel(296), LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.START | Gravity.BOTTOM;
        params2.leftMargin = ViewUtils.getRealPixel(32);
        params2.bottomMargin = ViewUtils.getRealPixel(32);
        addView(titleLayout, params2);
        //频道图标
        ImageView plusIcon = new ImageView(context);
        plusIcon.setImageResource(R.drawable.interest_category_icon_channel);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        iconParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        titleLayout.addView(plusIcon, iconParams);
        //标题
        titleView = new TextView(context);
        titleView.setTextColor(0xFFFFFFFF);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        titleParams.leftMargin = ViewUtils.getRealPixel(8);
        titleLayout.addView(titleView, titleParams);
        //选中图标
        selectedIconView = new ImageView(context);
        selectedIconView.setImageResource(R.drawable.interest_category_icon_selected);
        selectedIconView.setVisibility(GONE);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // With center gravity in a FrameLayout, a bottom margin shifts the child upward, so the
        // check mark sits 18 scaled units above the true center.
        params.bottomMargin = ScreenUtils.getRealPixel(18);
        addView(selectedIconView, params);
    }


    /**
     * 切换选中状态
     */
    public void toggleSelect() {
        // Does nothing until setData has stored a bean, so a card filled from null cannot be
        // selected.
        if (cateData == null) {
            return;
        }
        // Each branch builds a fresh shade bitmap at the current viewSize instead of reusing an
        // earlier one.
        if (cateData.is_select) {
            cateData.is_select = false;
            backgroundView.setImageBitmap(createGradientBitmap(normalGradientColors));
            selectedIconView.setVisibility(GONE);
        } else {
            cateData.is_select = true;
            backgroundView.setImageBitmap(createGradientBitmap(selectedGradientColors));
            selectedIconView.setVisibility(VISIBLE);
        }
    }


    /**
     * 填充数据
     */
    public void setData(GetRegCategoryListBean.CateListBean cateBean) {
        // A null bean still gets a placeholder, made of a square in the parseColorSafely fallback
        // color plus the unselected shade; cateData and the title keep their earlier values.
        if (cateBean == null) {
            Bitmap bmp = Bitmap.createBitmap(viewSize, viewSize, Bitmap.Config.ARGB_8888);
            bmp.eraseColor(0xFF35424D);
            coverView.setImageBitmap(BitmapShapeUtils.toRoundCorner(bmp, ViewUtils.getRealPixel(12)));
            backgroundView.setImageBitmap(createGradientBitmap(normalGradientColors));
        } else {
            cateData = cateBean;
            //显示标题
            if (!TextUtils.isEmpty(cateBean.title)) {
                titleView.setText(cateBean.title);
                titleLayout.setVisibility(VISIBLE);
            }
            //背景色
            Bitmap bmp = Bitmap.createBitmap(viewSize, viewSize, Bitmap.Config.ARGB_8888);
            // The plain background color is shown first so the card has content while Glide loads
            // the cover, which then replaces it in coverView. The loaded cover is cached on disk
            // in its transformed form (RESOURCE), and the transform gets the same 12-unit radius
            // and viewSize so it lines up with the shade.
            bmp.eraseColor(parseColorSafely(cateBean.bgcolor));
            coverView.setImageBitmap(BitmapShapeUtils.toRoundCorner(bmp, ViewUtils.getRealPixel(12)));
            backgroundView.setImageBitmap(createGradientBitmap(normalGradientColors));
            //封面图
            Glide.with(getContext())
                    .load(cateBean.cover_img_url)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .transform(new CoverImageTransform(getContext(), ViewUtils.getRealPixel(12), 0, viewSize, viewSize))
                    .into(coverView);
        }
    }


    /**
     * 设置视图尺寸
     */
    public void setViewSize(int size) {
        // Only stores the value; bitmaps already shown keep their old size until the next setData
        // or toggleSelect redraws them.
        viewSize = size;
    }

}
