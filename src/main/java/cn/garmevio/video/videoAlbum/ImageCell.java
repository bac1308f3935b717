/*
 * A grid cell that shows a media item's cover as a square, center-cropped image loaded with Glide.
 * A preview icon sits over its top-right corner. Getters expose both views to callers.
 */
package cn.garmevio.video.videoAlbum;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.paging.model.Media;
import cn.garmevio.tianutils.ScreenUtils;

import com.bumptech.glide.Glide;

public class ImageCell extends FrameLayout {
    private ImageView coverImage;
    private ImageView preViewBtn;

    private Context context;

    public ImageCell(Context context) {
        super(context);
        this.context=context;

        initViews();
        // ViewGroups skip onDraw by default; this turns drawing back on for the cell.
        setWillNotDraw(false);

    }

    private void initViews() {
        // Sets the measured height to the measured width, so the cover stays square whatever
        // height the parent gives it.
        coverImage = new ImageView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                // keep the cover square
                int size=getMeasuredWidth();
                setMeasuredDimension(size,size);
            }
        };
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        coverImage.setLayoutParams(imageParams);
        addView(coverImage);
        preViewBtn=new ImageView(getContext());
        preViewBtn.setImageResource(R.drawable.video_album_preview);
        // Left and bottom padding push the icon's bounds toward the middle of the image while the
        // icon itself stays in the top-right corner.
        preViewBtn.setPadding(ScreenUtils.scaledPx(30),0,0,ScreenUtils.scaledPx(30));
        FrameLayout.LayoutParams preViewBtnParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        preViewBtnParams.gravity=Gravity.RIGHT|Gravity.TOP;
        addView(preViewBtn,preViewBtnParams);
    }

    public ImageView getCoverImage(){
        return coverImage;
    }

    public View getPreViewBtn(){
        return preViewBtn;
    }

    public void setMediaData(Media media){
        // Loads media.path into the cover without a fade, replacing whatever the view showed
        // before.
        Glide.with(context).load(media.path).dontAnimate().into(coverImage);
    }



}
