/*
 * MVP view contract the album presenter drives: it pushes paged media and album lists with a
 * default album index, shows and hides progress, and delivers prepared videos with their ratio
 * through returnVideos.
 */
package cn.garmevio.video.videoAlbum;

import androidx.annotation.NonNull;
import androidx.paging.PagedList;

import cn.garmevio.paging.model.Album;
import cn.garmevio.paging.model.Media;
import cn.garmevio.video.sequenceMosaics.VideoInfo;

import com.hannesdorfmann.mosby3.mvp.MvpView;

import java.util.List;

public interface VideoAlbumView extends MvpView {
    void showMedia(@NonNull PagedList<Media> pagedList);

    void showAlbums(List<Album> albums, int defaultSelect);

    void updateMedia(@NonNull PagedList<Media> pagedList);

    void updateAlbums(List<Album> albums, int defaultSelect);

    void returnVideos(List<VideoInfo> videos, int ratio);

    void showProgress();

    void hideProgress();
}
