/*
 * A list cell showing one template: its cover, name, duration and download badge. The constructor
 * inflates the layout, binds views and gives them rounded backgrounds using the shared corner
 * radius. setData fills the cell from an item info, with a separate path for the plain-text entry.
 * onSelected and onUnSelected swap the name label for the edit button and dim mask.
 */
package cn.garmevio.video.film;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.garmevio.interphoto2.R;
import cn.garmevio.recycleview.BaseItem;
import cn.garmevio.utils.BitmapUtils;
import cn.garmevio.utils.ImageLoader;
import cn.garmevio.video.videotext.RoundRectDrawable;

class TemplateItem extends BaseItem<TemplateAdapter.ItemInfo> {

    @BindView(R.id.mTemplateName)
    TextView mTemplateName;
    @BindView(R.id.mTemplateDuration)
    TextView mTemplateDuration;
    @BindView(R.id.mDownload)
    ImageView mDownload;
    @BindView(R.id.mEdit)
    TextView mEdit;
    @BindView(R.id.mMask)
    View mMask;
    @BindView(R.id.mIcon)
    ImageView mIcon;
    @BindView(R.id.mBk)
    View mBk;

    public TemplateItem(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.video_film_template_item, this, true);
        ButterKnife.bind(this, this);
        mBk.setBackground(new RoundRectDrawable(0xFF181818, FilmConstants.CORNER_RADIUS));
        // The outer radii come in pairs for top-left, top-right, bottom-right and bottom-left. The
        // zeros leave the top square and round only the bottom corners of the name strip.
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(new float[]{0, 0, 0, 0, FilmConstants.CORNER_RADIUS, FilmConstants.CORNER_RADIUS, FilmConstants.CORNER_RADIUS, FilmConstants.CORNER_RADIUS}, null, null));
        // A translucent black (30% alpha) is used both for the name strip and for the selection
        // mask.
        shapeDrawable.getPaint().setColor(BitmapUtils.applyAlpha(0xff000000, 0.3f));
        mTemplateName.setBackground(shapeDrawable);
        mMask.setBackground(new RoundRectDrawable(BitmapUtils.applyAlpha(0xff000000, 0.3f), FilmConstants.CORNER_RADIUS));
    }

    @Override
    public void setData(TemplateAdapter.ItemInfo data, int position) {
        // The plain-text entry shows a fixed label and a bundled cover and hides the duration and
        // download views. It returns early so that no remote cover is loaded.
        if (data instanceof TemplateAdapter.PlaneTextItemInfo) {
            mTemplateDuration.setVisibility(View.GONE);
            mDownload.setVisibility(View.GONE);
            mTemplateName.setText(R.string.video_film_template_plane);
            ImageLoader.loadResource(mIcon, getContext(), R.drawable.video_film_end_cover, FilmConstants.CORNER_RADIUS, false);
            return;
        }

        mTemplateDuration.setVisibility(View.VISIBLE);

        // For integer durations, 2350 / 100 gives 23, then / 10F gives 2.3, so the label reads
        // "2.3S". Anything below 100 units is dropped.
        mTemplateDuration.setText(data.getDuration() / 100 / 10F + "S");
        mTemplateName.setText(data.getName());

        mTemplateDuration.setVisibility(View.VISIBLE);

        // An item that still needs downloading shows the download badge in place of the duration.
        if (data.getStyle() == ResStyle.NEED_DOWNLOAD) {
            mDownload.setVisibility(VISIBLE);
            mTemplateDuration.setVisibility(GONE);
        } else if (data.getStyle() == ResStyle.LOADING) {
            mDownload.setVisibility(GONE);
        } else {
            mDownload.setVisibility(GONE);
        }
        ImageLoader.load(mIcon, getContext(), data.getCover(), FilmConstants.CORNER_RADIUS, false);
    }

    @Override
    public void onClick() {

    }

    /**
     * Selection hides the name strip and shows the edit button over the dim mask; onUnSelected
     * reverses each of these three views.
     */
    @Override
    public void onSelected() {
        mEdit.setVisibility(VISIBLE);
        mMask.setVisibility(VISIBLE);
        mTemplateName.setVisibility(GONE);
    }

    @Override
    public void onUnSelected() {
        mEdit.setVisibility(GONE);
        mMask.setVisibility(GONE);
        mTemplateName.setVisibility(VISIBLE);
    }
}
