/*
 * Shows one film slot with its 1-based number, duration, thumbnail, accepted media type and a
 * delete button. bindData picks one of two looks, depending on whether the slot has a media path.
 * An empty slot gets grey plain text, no delete button and a dashed outline. A filled slot gets
 * white bold shadowed text, the delete button and a solid white rounded background. The
 * constructor inflates the views and binds them with ButterKnife, so they exist before any
 * bindData call.
 */
package cn.garmevio.video.film.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.garmevio.interphoto2.R;
import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseItem;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.BitmapTransform;
import cn.garmevio.utils.BitmapUtils;
import cn.garmevio.video.videotext.RoundRectDrawable;

import com.bumptech.glide.Glide;

public class FilmSelectedItem extends BaseItem{

    @BindView(R.id.mBk)             View mBk;
    @BindView(R.id.mIcon)           ImageView mIcon;
    @BindView(R.id.mDelete)         ImageView mDelete;
    @BindView(R.id.mIndex)          TextView mIndex;
    @BindView(R.id.mDuration)       TextView mDuration;
    @BindView(R.id.mType)           TextView mType;

    private FilmSelectedAdapter.ItemInfo itemInfo;
    public FilmSelectedItem(@NonNull Context context) {
        super(context);

        // The layout is inflated without attaching, so it can be added with explicit match-parent
        // params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.media_album_caption_item,this,false);
        addView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        ButterKnife.bind(this,this);
    }

    /** How much the slot scales while it is dragged. */
    void setDragScale(float scale) {
        // The scale is stored in the inherited aspectRatio field.
        aspectRatio = scale;
    }

    @Override
    public void clearState() {
    }

    @Override
    public void bindData(AbsAdapter.ItemInfo info, int position) {
        itemInfo = (FilmSelectedAdapter.ItemInfo) info;

        mIndex.setText(String.valueOf(position + 1));
        // Long division and then a float divide keep one decimal and truncate the rest: 2549 gives
        // 25, which shows as "2.5S".
        mDuration.setText(itemInfo.getDuration() / 100 / 10.f + "S");
        // The load also runs for empty slots, with a null path; the corner transform uses 6 scaled
        // pixels.
        Glide.with(getContext()).load(itemInfo.getPath()).transform(new BitmapTransform(getContext(), ScreenUtils2.getRealPixel(6))).into(mIcon);
        if( itemInfo.getPath() == null){
            // Every style property is set in both branches, so a recycled view never keeps the
            // other look.
            mIndex.setTextColor(0xFF999999);
            mDuration.setTextColor(0xFF999999);
            mDuration.getPaint().setFakeBoldText(false);
            mDuration.setShadowLayer(0f,0f,0f,0x0);
            mIndex.setShadowLayer(0f,0f,0f,0x0);
            mDelete.setVisibility(View.GONE);
            showDashedBackground();
        }else{
            mIndex.setTextColor(0xFFFFFFFF);
            mDuration.setTextColor(0xFFFFFFFF);
            mDuration.getPaint().setFakeBoldText(true);
            mDuration.setShadowLayer(1f,1f,1f, BitmapUtils.applyAlpha(0xFF000000,.3f));
            mIndex.setShadowLayer(1f,1f,1f,BitmapUtils.applyAlpha(0xFF000000,.3f));
            mDelete.setVisibility(View.VISIBLE);
            showFilledBackground();
        }
        // 1: image, 2: video, otherwise either
        int type = itemInfo.captionMedia.image.type;
        if( type == 1) {
            mType.setText("(图片)");
        }else if( type == 2){
            mType.setText("(视频)");
        }else{
            mType.setText("(图片/视频)");
        }
    }

    public void showFilledBackground() {
        // A white fill with corners of 8 scaled pixels.
        mBk.setBackground(new RoundRectDrawable(0xFFFFFFFF, ScreenUtils2.getRealPixel(8)));
    }

    public void showDashedBackground() {
        DashedRoundRectDrawable dashedRoundRectDrawable = new DashedRoundRectDrawable(
                ScreenUtils2.getRealPixel(6),ScreenUtils2.getRealPixel(6),ScreenUtils2.getRealPixel(2),ScreenUtils2.getRealPixel(8)
        );
        // The dash and gap are 6, the stroke 2 and the corner 8, all in scaled pixels and drawn in
        // dark grey.
        dashedRoundRectDrawable.setColor(0xFF545454);
        mBk.setBackground(dashedRoundRectDrawable);
    }
}
