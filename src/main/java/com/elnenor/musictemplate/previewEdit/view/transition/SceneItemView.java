/*
 * Draws one scene in the strip: a cropped thumbnail that Glide loads from the scene's image path,
 * with a gray transition icon placed to its right. The icon is hidden on the scene flagged as
 * last. As the row's selection changes, the icon swaps between its selected and plain images,
 * taken from the scene's own transition id.
 */
package com.elnenor.musictemplate.previewEdit.view.transition;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseItem;
import cn.garmevio.tianutils.ScreenUtils2;

import com.bumptech.glide.Glide;

class SceneItemView extends BaseItem {
    ImageView maskView;
    private ImageView thumbView;
    private SceneConfig sizes;
    private SceneAdapter.ItemInfo itemInfo;

    public SceneItemView(Context context, SceneConfig sizes) {
        super(context, sizes);
        this.sizes = sizes;

        thumbView = new ImageView(getContext());
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbView, new LayoutParams(this.sizes.width, this.sizes.height));
        // transition icon shown to the right of the thumbnail
        maskView = new ImageView(getContext());
        maskView.setVisibility(GONE);
        int padding = ScreenUtils2.scaleSize(10);
        maskView.setPadding(padding, padding, padding, padding);
        maskView.setBackgroundColor(Color.GRAY);
        LayoutParams params = new LayoutParams(this.sizes.thumbWidth, this.sizes.thumbHeight);
        params.gravity = Gravity.CENTER_VERTICAL;
        // The icon starts past the thumbnail and the divider gap, e.g. 120 + 25 = 145 scaled units
        // from the item's left edge.
        params.leftMargin = this.sizes.dividerSize + this.sizes.width;
        addView(maskView, params);
    }

    @Override
    public void bindData(AbsAdapter.ItemInfo itemInfo, int position) {
        this.itemInfo = (SceneAdapter.ItemInfo) itemInfo;
        maskView.setVisibility(this.itemInfo.isEnd ? GONE : VISIBLE);
        Glide.with(getContext()).load(this.itemInfo.path).into(thumbView);
    }

    @Override
    public void onItemClick() {

    }

    @Override
    public void onSelected() {
        // Reads scene.transitionId rather than itemInfo.transitionId, so the icon follows the
        // scene object that TransitionPage edits; bindData must have run first to set itemInfo.
        maskView.setImageResource(TransitionUtils.getListSelectedIconRes(itemInfo.scene.transitionId));
    }

    @Override
    public void onUnselected() {
        maskView.setImageResource(TransitionUtils.getListIconRes(itemInfo.scene.transitionId));
    }
}
