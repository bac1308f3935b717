/*
 * Draws a recommended filter tile: a thumbnail, a download icon in the top-left corner, a tinted
 * mask over the bottom label strip and a centered title. The views are built once in the
 * constructor, and the layout config must be a FilterConfig for its sizes. setItemInfo acts only
 * on RecommendItemInfo: it loads the logo through Glide, sets the title and tints the mask from
 * the item's color. Click and selection callbacks do nothing.
 */
package cn.garmevio.ui.filter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseItem;
import cn.garmevio.recycleview.LayoutConfig;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.BitmapTransform;
import cn.garmevio.utils.BitmapUtils;

import com.bumptech.glide.Glide;

public class RecommendFilterItem extends BaseItem {

    private FilterConfig config;
    private ImageView thumbView;
    private ClipOverlayView maskView;
    private TextView titleView;

    protected ImageView downloadIcon;

    public RecommendFilterItem(Context context, LayoutConfig adapter) {
        super(context, adapter);
        config = (FilterConfig) adapter;
        thumbView = new ImageView(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        addView(thumbView, lp);

        downloadIcon = new ImageView(getContext());
        downloadIcon.setImageResource(R.drawable.video_film_download);
        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The same layout params are set on the icon and passed to addView, placing it 10 real
        // pixels in from the top and left edges.
        lp.gravity = Gravity.TOP;
        lp.leftMargin = ScreenUtils2.getRealPixel(10);
        lp.topMargin = ScreenUtils2.getRealPixel(10);
        downloadIcon.setLayoutParams(lp);
        addView(downloadIcon, lp);

        maskView = new ClipOverlayView(getContext());
        // This starting color is replaced by the item's tinted color in setItemInfo.
        maskView.setColor(0xFFFF0000);
        maskView.setRoundSize(config.cornerRadius);
        maskView.setClipRange(config.height - config.labelHeight, config.height);
        addView(maskView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        titleView = new TextView(getContext());
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        titleView.setTextColor(Color.WHITE);
        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, config.labelHeight);
        lp.gravity = Gravity.BOTTOM;
        addView(titleView, lp);

    }

    @Override
    public void setItemInfo(AbsAdapter.ItemInfo item, int position) {
        if (item instanceof FilterAdapter.RecommendItemInfo) {
            FilterAdapter.RecommendItemInfo ii = (FilterAdapter.RecommendItemInfo) item;
            Object logo = ii.m_logos[0];
            String name = ii.m_names[0];
            // The second cast relies on RecommendItemInfo being a FilterAdapter.ItemInfo, which
            // carries the text background color.
            int color = ((FilterAdapter.ItemInfo) item).m_text_bg_color_out;

            // A new BitmapTransform is created on each bind; the mask then takes the item color at
            // 0.5 opacity through BitmapUtils.applyAlpha.
            Glide.with(getContext()).load(logo).transform(new BitmapTransform(getContext())).into(this.thumbView);
            titleView.setText(name);
            maskView.setColor(BitmapUtils.applyAlpha(color, 0.5F));
        }
    }

    @Override
    public void onClick() {

    }

    @Override
    public void onSelected() {

    }

    @Override
    public void onUnSelected() {

    }
}
