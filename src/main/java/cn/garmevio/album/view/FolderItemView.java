/*
 * Builds a folder row in code: a square cover thumbnail with an optional decoration image above
 * it, a text block with the folder name and photo count to its end, and an optional trailing
 * arrow. The views are public fields, so an adapter fills in the image and texts and toggles the
 * decoration and arrow itself; both of those start GONE.
 */
package cn.garmevio.album.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;

public class FolderItemView extends RelativeLayout {
    private Context context;

    public ImageView decorateView;

    public ImageView coverImage;

    public TextView folderNameView;

    public TextView photoCountView;

    public ImageView arrowView;

    public FolderItemView(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setPadding(
                ScreenUtils2.scaleSize(30),
                ScreenUtils2.scaleSize(28),
                ScreenUtils2.scaleSize(30),
                ScreenUtils2.scaleSize(28));

        decorateView = new ImageView(context);
        decorateView.setVisibility(GONE);
        decorateView.setImageResource(R.drawable.album_list_decorate);
        decorateView.setId(R.id.iv_decorate);
        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = ScreenUtils2.scaleSize(5);
        addView(decorateView, params);

        coverImage = new ImageView(context);
        // The cover is anchored BELOW the decoration view, so showing the decoration pushes the
        // cover down; the cover's id is also the anchor for the text block's END_OF rule.
        coverImage.setId(R.id.iv_image);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        params = new LayoutParams(
                ScreenUtils2.scaleSize(128),
                ScreenUtils2.scaleSize(128));
        params.topMargin = ScreenUtils2.scaleSize(2);
        params.addRule(RelativeLayout.BELOW, decorateView.getId());
        addView(coverImage, params);


        // Name and count sit in their own RelativeLayout so the pair is centered vertically as one
        // unit beside the cover.
        RelativeLayout deckLayout = new RelativeLayout(context);
        deckLayout.setGravity(Gravity.CENTER);
        params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = ScreenUtils2.scaleSize(32);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.END_OF, coverImage.getId());
        addView(deckLayout, params);

        folderNameView = new TextView(context);
        // This id is the anchor for the photo count's BELOW rule inside the nested layout.
        folderNameView.setId(R.id.tv_folder_name);
        folderNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        folderNameView.setTextColor(Color.WHITE);
        params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        deckLayout.addView(folderNameView, params);

        photoCountView = new TextView(context);
        photoCountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        photoCountView.setTextColor(Color.WHITE);
        params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = ScreenUtils2.scaleSize(12);
        params.addRule(BELOW, folderNameView.getId());
        deckLayout.addView(photoCountView, params);

        arrowView = new ImageView(context);
        arrowView.setVisibility(GONE);
        arrowView.setImageResource(R.drawable.album_next_current);
        params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // ALIGN_PARENT_END and CENTER_VERTICAL pin the arrow to the trailing edge inside the row
        // padding, centered on the row's height.
        params.addRule(ALIGN_PARENT_END);
        params.addRule(CENTER_VERTICAL);
        addView(arrowView, params);
    }
}
