package cn.garmevio.photoview;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * A photo page that holds its data (DataHolder). Its photo view, scale reset and display rect are
 * AbsPhotoPage's, so an AbsPhotoAdapter pages it like any other page.
 */
public abstract class PhotoContainer extends AbsPhotoPage implements DataHolder {

    public PhotoContainer(@NonNull Context context)
    {
        // AbsPhotoPage's constructor calls initPhotoView, so subclass overrides execute before the
        // subclass's own field initializers.
        super(context);
    }

    public void onReset() {

    }
}
