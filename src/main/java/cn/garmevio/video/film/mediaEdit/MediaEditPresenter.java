/*
 * Loads an image for the media edit screen without blocking the UI. loadBitmap puts the view into
 * its loading state and decodes a scaled bitmap on RxJava's io scheduler. It then switches to the
 * main thread and either hides loading and shows the bitmap, or, on failure, only hides loading.
 * Each call to the view goes through ifViewAttached, so a view that detached while decoding
 * receives nothing.
 */
package cn.garmevio.video.film.mediaEdit;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.elnenor.videotemplatelibs.template.edit.gesture.EditBitmapUtils;
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

class MediaEditPresenter extends MvpBasePresenter<MediaEditView> {

    /**
     * width and height are passed to decodeScaledBitmap as the target size, and the view fields
     * are read on the calling thread before the work moves off it.
     */
    void loadBitmap(final String path, final int width, final int height) {
        ifViewAttached(new ViewAction<MediaEditView>() {
            @Override
            public void run(@NonNull MediaEditView view) {
                view.showLoading();
            }
        });

        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                // A single onNext with no onComplete. An exception thrown by the decode, or a null
                // result, which RxJava 2's emitter turns into a NullPointerException, reaches the
                // error consumer instead.
                emitter.onNext(EditBitmapUtils.decodeScaledBitmap(path, width, height));
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(final Bitmap bitmap) throws Exception {
                        // Decoding can outlast the view, so attachment is checked again on the
                        // main thread rather than assumed from the call to loadBitmap.
                        ifViewAttached(new ViewAction<MediaEditView>() {
                            @Override
                            public void run(@NonNull MediaEditView mediaEditView) {
                                mediaEditView.hideLoading();
                                mediaEditView.showBitmap(bitmap);
                            }
                        });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The throwable is not passed on; the view only leaves its loading state
                        // and keeps whatever it showed before.
                        ifViewAttached(new ViewAction<MediaEditView>() {
                            @Override
                            public void run(@NonNull MediaEditView mediaEditView) {
                                mediaEditView.hideLoading();
                            }
                        });
                    }
                });
    }
}
