package cn.garmevio.photoview;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public abstract class PhotoContainer extends FrameLayout implements DataHolder {
    protected PhotoView photoView;

    public PhotoContainer(@NonNull Context context)
    {
        super(context);

        // Runs inside the constructor, so subclass overrides execute before the subclass's own
        // field initializers.
        initPhotoView();
    }

    protected void initPhotoView() {
        photoView = new PhotoView(getContext());
        LayoutParams lp = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(photoView, lp);
    }

    public void onReset() {

    }

    /**
     * Returns the view to its minimum scale and does nothing without a photo view.
     */
    public void resetScale() {
        if(photoView != null) {
            photoView.setScale(photoView.getMinimumScale(), true);
        }
    }

    public void getDisplayRect() {
        photoView.getDisplayRect();
    }

    public PhotoView getPhotoView() {
        return photoView;
    }
}
