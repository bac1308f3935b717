/*
 * Screen callbacks that the presenter drives while decoding and showing a bitmap.
 */
package cn.garmevio.video.film.mediaEdit;

import android.graphics.Bitmap;

import com.hannesdorfmann.mosby3.mvp.MvpView;

interface MediaEditView extends MvpView {
    void showLoading();

    void hideLoading();

    void showBitmap(Bitmap bitmap);
}
