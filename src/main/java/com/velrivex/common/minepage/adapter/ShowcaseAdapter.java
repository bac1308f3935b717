/*
 * Supplies showcase goods rows to a ListView-style BaseAdapter. getView inflates item_showcase
 * only when no recycled row is given and keeps the ViewHolder in the row's tag. It reapplies the
 * layout style on every call, and bindItem fills the image, title, browse text, price, type icon
 * and sale text. Because rows are reused, each image load is matched to its row through an md5 tag
 * of the image URL. Clicks on the buy text and the symbol icon are passed, with that row's bean,
 * to an optional ShowcaseClickListener.
 */
package com.velrivex.common.minepage.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.res2.DrawableIds;
import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.velrivex.common.bean.ta.ShowcaseBean;
import com.velrivex.ctrls.transformations.RoundedCornersTransformation;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.image.ImageRequestBuilder;
import com.velrivex.utils.image.ImageViewCallback;

import java.util.List;

public class ShowcaseAdapter extends BaseAdapter {

    private Context context;

    private List<ShowcaseBean> items;

    private ShowcaseAdapter.ShowcaseClickListener clickListener;

    /**
     * The constructor overwrites this default. Style 203 hides the buy view, resizes and moves the
     * symbol icon, and is the only style that shows sale text.
     */
    private int layoutStyle = 203;

    /**
     * The list is kept by reference; a null list gives a count of 0.
     */
    public ShowcaseAdapter(Context context, List<ShowcaseBean> showcaseBeans,int style) {
        this.context = context;
        this.items = showcaseBeans;
        this.layoutStyle = style;
    }

    public void setClickListener(ShowcaseAdapter.ShowcaseClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ShowcaseAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(LayoutRes.item_showcase, parent, false);
            holder = new ShowcaseAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ShowcaseAdapter.ViewHolder) convertView.getTag();
        }
        // Runs on every bind, for new and reused rows alike; for style 203 it rebuilds the symbol
        // icon's layout params each time.
        holder.applyStyle(layoutStyle);
        bindItem(holder, items.get(position), position);
        return convertView;
    }

    private void bindItem(final ShowcaseAdapter.ViewHolder holder, final ShowcaseBean showcaseBean, int position) {
        /*判断是不是第一个
         * 是第一个需要设置marginTop
         * */
        // Changes the existing params in place. This only happens when the parent lays the
        // item out with RelativeLayout.LayoutParams.
        if(holder.mItemRelativeLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.mItemRelativeLayout.getLayoutParams();
            // The margin from the inflated layout is recorded once per holder. A row first used at
            // position 0 gets a top margin of scaleByDensity(8), and when the same view is reused
            // for, say, position 5, it returns to this recorded value instead of keeping the extra
            // margin.
            if (holder.mDefaultTopMargin == null) {
                holder.mDefaultTopMargin = layoutParams.topMargin;
            }
            layoutParams.topMargin = position == 0 ? CommonUtils.scaleByDensity(8) : holder.mDefaultTopMargin;
            holder.mItemRelativeLayout.setLayoutParams(layoutParams);
        }

        // Stores the md5 of the URL being requested under glide_img_id, so the load callback can
        // tell whether this ImageView has been rebound to another URL in the meantime.
        holder.mRoundedImageView.setTag(ViewIds.glide_img_id, CommonUtils.md5Hex(showcaseBean.getGoods_icon_url()));

        ImageRequestBuilder builder = ImageRequestBuilder.with(context);
        builder.load2(showcaseBean.getGoods_icon_url());
        // Crops to the view's bounds first, then rounds the corners using values of 8 and 2 scaled
        // by screen density.
        builder.transform(new MultiTransformation<>(new CenterCrop(),
                        new RoundedCornersTransformation(CommonUtils.scaleByDensity(8), CommonUtils.scaleByDensity(2))));
        builder.dontAnimate();
        builder.into(new ImageViewCallback<Drawable>(holder.mRoundedImageView) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource) {
                        // If the row now shows another item, the late drawable is not shown and
                        // the image is cleared.
                        if (holder.mRoundedImageView.getTag(ViewIds.glide_img_id).equals(CommonUtils.md5Hex(showcaseBean.getGoods_icon_url()))) {
                            holder.mRoundedImageView.setImageDrawable(resource);
                        } else {
                            holder.mRoundedImageView.setImageDrawable(null);
                        }
                    }
                });

		// For goods_source 1, the title is prefixed with "1 " and the first character is replaced
		// by a badge image. For example, the name "Mug" becomes "1 Mug", with index 0 to 1 drawn
		// as the badge, giving [badge] Mug.
		if (showcaseBean.getGoods_source() == 1) {
            //设置图片1
            Drawable drawable = context.getResources().getDrawable(DrawableIds.ic_taobao_big);
            // ImageSpan draws the drawable using its bounds, so they are set to the drawable's
            // intrinsic size here.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            //添加标题
            String title = "1 " + showcaseBean.getGoods_name();    // 1是需要替换的占位符
            SpannableString spannableString = new SpannableString(title);
            ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);   // 底对齐
            spannableString.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);  // 占位符填充图片
            holder.mContentTextView.setText(spannableString);     //添加
        } else {
            holder.mContentTextView.setText(showcaseBean.getGoods_name());
        }
        holder.mReaderTextView.setText(showcaseBean.getBrowse_desc());
        holder.mPriceTextView.setText(showcaseBean.getGoods_price());
        /*设置文章类型 有图、有视频*/
        if(showcaseBean.getArticle_type_icon() == 0){
            holder.mSymbolImageView.setVisibility(View.GONE);
        }else {
            if(showcaseBean.getArticle_type_icon() == 1){
                holder.mSymbolImageView.setVisibility(View.VISIBLE);
                holder.mSymbolImageView.setImageResource(DrawableIds.ic_image_showcase);
            }else if(showcaseBean.getArticle_type_icon() == 2){
                holder.mSymbolImageView.setVisibility(View.VISIBLE);
                holder.mSymbolImageView.setImageResource(DrawableIds.ic_video_showcase);
            }
        }

        /*
         * 如果有销售好劲添加销售好评
         * */
        if(layoutStyle == 203 && !TextUtils.isEmpty(showcaseBean.getSale_desc())){
            holder.mSellTextView.setVisibility(View.VISIBLE);
            holder.mSellTextView.setText(showcaseBean.getSale_desc());
        }else{
            holder.mSellTextView.setVisibility(View.GONE);
        }

        // Listeners are replaced on each bind so they capture the current row's bean;
        // clickListener is read at click time, so it may be set after rows exist.
        holder.mBuyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onBuyClick(view, showcaseBean);
                }
            }
        });

        holder.mSymbolImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onSymbolClick(view, showcaseBean);
                }
            }
        });

    }

    static class ViewHolder {
        @BindView(ViewIds.reader_text_view)
        TextView mReaderTextView;
        @BindView(ViewIds.yuan_text_view)
        TextView mYuanTextView;
        @BindView(ViewIds.price_text_view)
        TextView mPriceTextView;
        @BindView(ViewIds.content_text_view)
        TextView mContentTextView;
        @BindView(ViewIds.buy_text_view)
        TextView mBuyTextView;
        @BindView(ViewIds.symbol_image_view)
        ImageView mSymbolImageView;
        @BindView(ViewIds.rounded_image_view)
        ImageView mRoundedImageView;
        @BindView(ViewIds.item_relative_layout)
        RelativeLayout mItemRelativeLayout;
        @BindView(ViewIds.sell_text_vew)
        TextView mSellTextView;

        /**
         * A null value means the layout's own top margin has not been recorded yet; see bindItem.
         */
        Integer mDefaultTopMargin;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /*应用不同的样式*/
        public void applyStyle(int layout_style) {
            // Only style 203 changes anything; every other style keeps the layout as inflated. The
            // new params replace the symbol icon's params entirely: an 88-by-88 size scaled by
            // density, bottom-right of the parent, a right margin of 16 and a bottom margin of 8.
            if(layout_style == 203){
                /*隐藏buy view
                * 更改package tag 位置 整个图片的大小 margin大小
                * */
                mBuyTextView.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( CommonUtils.scaleByDensity(88), CommonUtils.scaleByDensity(88));
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.rightMargin = CommonUtils.scaleByDensity(16);
                params.bottomMargin = CommonUtils.scaleByDensity(8);
                mSymbolImageView.setLayoutParams(params);
            }
        }
    }

    public interface ShowcaseClickListener {
        void onBuyClick(View view, ShowcaseBean bean);

        void onSymbolClick(View view, ShowcaseBean bean);
    }
}
