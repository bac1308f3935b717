/*
 * A cell type with the same view fields as TemplateItem minus the background view, bound by its
 * own binding class. TemplateItem now draws the plain-text entry itself.
 */
package cn.garmevio.video.film;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.recycleview.BaseItem;

@Deprecated
class TemplatePlaneTextItem extends BaseItem<TemplateAdapter.ItemInfo> {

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

    /**
     * Passes a null context to the base class and inflates no layout.
     */
    protected TemplatePlaneTextItem() {
        super(null);
    }
}
