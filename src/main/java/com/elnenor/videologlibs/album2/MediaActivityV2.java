/*
 * Lets the user pick photos and videos from device albums into an ordered strip in the bottom bar,
 * then shrinks large videos and opens an editor with the result. A MediaRepository loads albums
 * and paged media, and its observers fill the top album picker and a three-column grid. Clicking a
 * cell opens a full-screen preview. Long-clicking a cell, or adding from the preview, reads the
 * file's size, duration and rotation into an Image and appends it to the strip. Pressing next
 * queues transcodes for oversized videos behind a cancellable progress dialog, then passes the
 * Image list and the incoming template extras to the editor. The strip is kept non-empty here: a
 * placeholder item with a null image stands in when nothing is picked.
 */
package com.elnenor.videologlibs.album2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.exifinterface.media.ExifInterface;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.res3.AnimResources;
import app.res3.StringIds;

import cn.garmevio.paging.MediaRepository;
import cn.garmevio.paging.model.Album;
import cn.garmevio.paging.model.Media;
import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.AbsDragAdapter;
import cn.garmevio.resource.ResourceManager;
import cn.garmevio.tianutils.FileUtils2;
import cn.garmevio.tianutils.ScreenUtils2;

import com.elnenor.videologlibs.activity.ModuleBaseActivity;
import com.elnenor.videologlibs.album2.view.AlbumBottomBar;
import com.elnenor.videologlibs.album2.view.AlbumCell;
import com.elnenor.videologlibs.album2.view.AlbumLoadingDialog;
import com.elnenor.videologlibs.album2.view.AlbumTopView;
import com.elnenor.videologlibs.album2.view.GridSpacingItemDecoration;
import com.elnenor.videologlibs.album2.view.PreviewView;
import com.elnenor.videologlibs.album2.view.adapter.MediaAdapter;
import com.elnenor.videologlibs.album2.view.adapter.VLogAdapter;
import com.elnenor.videologlibs.config.VlogConfigHolder;
import com.elnenor.videologlibs.previewedit.VLogPreviewEditActivity;
import com.elnenor.videologlibs.utils.MediaUtils;
import com.elnenor.videologlibs.utils.ScreenSizeView;
import com.elnenor.videotemplatelibs.gles.filter.common.entry.CoverFrame;
import com.elnenor.videotemplatelibs.rhythm.entity.Image;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.bumptech.glide.Glide;

import d.a.r.h.transcode.TranscodeParams;
import d.a.r.h.transcode.TranscodeTask;
import media.encode.queue.QueueListener;
import media.encode.queue.QueueTask;
import media.encode.queue.TaskQueue;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class MediaActivityV2 extends ModuleBaseActivity {
    private FrameLayout rootLayout;

    private RecyclerView mediaRecyclerView;
    private View emptyView;
    private MediaAdapter mediaAdapter;
    private AlbumTopView albumTopView;
    AlbumLoadingDialog progressDialog;
    private AlbumBottomBar albumEditView;
    //布局
    private int bottomMargin = ScreenUtils2.getRealPixel(334);
    public int topMargin = ScreenUtils2.getRealPixel(88);

    /**
     * Source of albums and paged media. It is created in initAlbums, reloaded in onResume and
     * released in closeActivity.
     */
    private MediaRepository pager;
    private MediaRepository.AlbumObserver albumsListener;
    private MediaRepository.MediaObserver mediasListener;
    private MediaAdapter.MediaCellListener mediaClickListener;
    private AlbumTopView.AlbumTopViewCallback albumTopListener;
    private AlbumBottomBar.BottomBarCallback albumEditListener;
    private AbsDragAdapter.DragListener dragListener;

    private ArrayList<Album> albums = new ArrayList<>();
    /**
     * Index into albums of the album being shown. -1 means none has been chosen yet, which lets
     * onAlbumsChanged pick the default album by name.
     */
    private int albumIndex = -1;
    private String albumName;

    private ImageView flyImage;

    /**
     * Latest paged media list from the repository. A grid click indexes into it when opening the
     * preview, so it must match what the adapter shows.
     */
    private List<Media> medias;
    private PreviewView previewView;
    private PreviewView.PreviewViewListener previewListener;

    /**
     * Non-null only in video mode. It holds the titles of the two combined albums inserted at
     * positions 1 and 2 of albums.
     */
    private String[] albumNames;
    private TaskQueue resizeTask;
    /**
     * Maps an original media path to an already-resized file. It is seeded from template images in
     * loadMusicImages so startResize can skip transcoding them again.
     */
    private HashMap<String, String> resizePaths = new HashMap<>();
    private AlbumLoadingDialog.CancelCallback progressListener;
    /**
     * Set when the user cancels the progress dialog. goToEditor checks it so a queue that finishes
     * after cancellation does not navigate away.
     */
    private boolean cancelled = false;

    /**
     * Tears down in a fixed order: it dismisses the dialog, releases the repository and preview,
     * drops listener references, clears Glide's memory cache, then finishes with a slide-out
     * transition.
     */
    private void closeActivity() {
        hideLoading();
        pager.release();
        previewView.release();

        mediaClickListener = null;
        albumTopListener = null;
        albumEditListener = null;
        dragListener = null;
        previewListener = null;

        Glide.get(this).clearMemory();

        finish();
        overridePendingTransition(
                AnimResources.translation_left_in,
                AnimResources.translation_right_out
        );
    }

    final void hideLoading() {
        progressDialog.dismiss();
    }

    /**
     * 显示预览
     *
     * @param items 媒体列表
     * @param index 当前预览位置
     */
    private void showPreview(List<Media> items, int index) {
        previewView.show(items, index);
    }

    /**
     * 更新底部bar显示状态
     */
    private void updateHasImage() {
        // The strip shows "has image" only when its first item holds a real Image; a lone
        // placeholder with a null image counts as empty.
        ArrayList<AbsAdapter.ItemInfo> items = albumEditView.getAdapter().getItems();
        if (items.isEmpty() || ((VLogAdapter.ItemInfo) items.get(0)).image == null) {
            albumEditView.setHasImage(false);
        } else {
            albumEditView.setHasImage(true);
        }
    }

    /**
     * Forwards the template, paragraph and extra_data extras from the launching intent unchanged
     * and adds the chosen images. This activity then finishes, so back from the editor does not
     * return here.
     */
    final void goToEditor(ArrayList<Image> list) {
        if (cancelled) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("music_images", list);
        intent.putExtra("musicTemplate", getIntent().getSerializableExtra("musicTemplate"));
        intent.putExtra("music_aragraphBean", getIntent().getSerializableExtra("music_aragraphBean"));
        intent.putExtra("extra_data", getIntent().getSerializableExtra("extra_data"));
        intent.setClass(this, getEditorClass());
        startActivity(intent);

        finish();
        overridePendingTransition(AnimResources.translation_right_in,
                AnimResources.translation_left_out
        );
    }

    /**
     * Public so a subclass can override it to launch a different editor activity with the same
     * extras.
     */
    public Class getEditorClass(){
        return VLogPreviewEditActivity.class;
    }


    /**
     * Builds the Image list in strip order and applies any known resized paths. It then queues one
     * transcode per distinct oversized video, either going straight to the editor or waiting for
     * the queue's ResizeCallback.
     */
    private void startResize() {
        ArrayList<AbsAdapter.ItemInfo> items = albumEditView.getAdapter().getItems();
        final ArrayList<Image> list = new ArrayList<>();
        for (AbsAdapter.ItemInfo item : items) {
            VLogAdapter.ItemInfo itemInfo = (VLogAdapter.ItemInfo) item;
            Image image = itemInfo.image;
            if (resizePaths.containsKey(image.getPath())) {
                image.setResizePath(resizePaths.get(image.getPath()));
            }
            list.add(image);
        }
        // The callback gets a fresh map that only the per-task listeners below fill;
        // ResizeFinishTask copies its entries onto the images in list.
        final ResizeCallback listener = new ResizeCallback(this, list, new HashMap<String, String>());

        cancelled = false;
        progressDialog.show();

        Queue<QueueTask> queue = new LinkedList<>();
        HashSet<String> paths = new HashSet<>();
        for (final Image image : list) {
            // A video is queued only when it has no resized path yet and its path was not already
            // queued. The paths set stops a clip used twice in the strip from being transcoded
            // twice.
            if ((image.getResizePath() == null || image.getResizePath().isEmpty())
                    && image.isVideo() && !paths.contains(image.getPath())) {
                // The short edge decides, so a 1920x1080 clip (short edge 1080) is resized to 720,
                // while a 1280x720 clip is passed through as is.
                int shortEdge = Math.min(image.getHeight(), image.getWidth());
                if (shortEdge > 720) {
                    final TranscodeParams param = new TranscodeParams();
                    param.size = 720;
                    param.source = image.getPath();
                    // The timestamp plus the hash of the source path gives each output its own
                    // file name inside the edit directory.
                    param.outputPath = VlogConfigHolder.getEditPath()
                            + File.separator
                            + "resize_" + System.currentTimeMillis()
                            + ResourceManager.getFileNameHash(image.getPath());
                    // Clips longer than 60 s keep only a 30 s window. For a 100 000 ms clip, start
                    // = (100000 - 60000) / 2 = 20000 ms with a duration of 30000 ms; shorter clips
                    // are kept whole from 0.
                    if (image.getDuration() > 60 * 1000) {
                        param.start = (int) ((image.getDuration() - 60 * 1000) / 2f);
                        param.duration = 30 * 1000;
                    } else {
                        param.start = 0;
                        param.duration = image.getDuration();
                    }
                    param.frameRate = 30;
                    TranscodeTask task = new TranscodeTask(this, param);
                    task.setProgressListener(new QueueListener() {
                        @Override
                        public void onProgress(int progress) {
                            // do nothing
                        }

                        @Override
                        public void onFinish(boolean success) {
                            if (success && param.outputPath != null
                                    && new File(param.outputPath).exists()) {
                                // Only a successful task whose output file exists records a
                                // mapping, so a failed transcode leaves that image on its original
                                // path.
                                listener.resizePaths.put(image.getPath(), param.outputPath);
                            }
                        }
                    });
                    paths.add(image.getPath());
                    queue.offer(task);
                }
            }
        }
        // With nothing to transcode, the dialog is closed at once and the editor opens without
        // starting a queue.
        if (cancelled || queue.isEmpty()) {
            hideLoading();
            goToEditor(list);
        } else {
            resizeTask = new TaskQueue(queue, 2);
            resizeTask.start();
            resizeTask.setListener(listener);
        }
    }

    /**
     * Configures the repository before the first load. The observers attached here are the ones
     * built in initListeners, so initListeners must run first.
     */
    private void initAlbums() {
        albumName = getString(StringIds.album);
        pager = new MediaRepository(this);
        pager.setExcludeGif(true);
        pager.setSingleSelect(true);
        pager.setMaxSize(4.0F);
        pager.setTitle(albumName);
        pager.addAlbumObserver(albumsListener);
        pager.addMediaObserver(mediasListener);
        pager.setMediaType(3);
        // In video mode two extra album titles are prepared; onAlbumsChanged inserts the matching
        // combined albums at indexes 1 and 2.
        if (pager.isVideoMode()) {
            albumNames = new String[2];
            albumNames[0] = getString(StringIds.album_all_image);
            albumNames[1] = getString(StringIds.album_all_video);
        }
        pager.load();
    }

    /**
     * Fills the bottom strip from the template's images when present, each draggable and
     * droppable, and records their existing resize paths. Otherwise a single placeholder with a
     * null image is added, so the strip always starts with one item.
     */
    private void loadMusicImages() {
        ArrayList<VLogAdapter.ItemInfo> datas = new ArrayList<>();
        if (getIntent().hasExtra("musicTemplate")) {
            MusicRhythmData data = (MusicRhythmData) getIntent().getSerializableExtra("musicTemplate");
            if (data != null && data.images != null && !data.images.isEmpty()) {
                for (Image image : data.images) {
                    VLogAdapter.ItemInfo itemInfo = new VLogAdapter.ItemInfo();
                    itemInfo.setCanDrag(true);
                    itemInfo.setCanDrop(true);
                    itemInfo.image = image;
                    datas.add(itemInfo);
                    if (image.getResizePath() != null) {
                        resizePaths.put(image.getPath(), image.getResizePath());
                    }
                }
            } else {
                VLogAdapter.ItemInfo itemInfo = new VLogAdapter.ItemInfo();
                itemInfo.image = null;
                datas.add(itemInfo);
            }
        } else {
            VLogAdapter.ItemInfo itemInfo = new VLogAdapter.ItemInfo();
            itemInfo.image = null;
            datas.add(itemInfo);
        }
        albumEditView.setData(datas);
        updateHasImage();
    }

    private void initListeners() {
        albumTopListener = new AlbumTopView.AlbumTopViewCallback() {
            @Override
            public void onClose() {
                closeActivity();
            }

            @Override
            public void onAlbumSelected(Album album, int index) {

                if (album != null) {
                    albumIndex = index;
                    mediaRecyclerView.scrollToPosition(0);
                    if (albumNames != null) {
                        if (albumIndex == 1) {
                            pager.setMediaType(1);
                        } else if (albumIndex == 2) {
                            pager.setMediaType(2);
                        } else {
                            pager.setMediaType(3);
                        }
                    }
                    pager.selectAlbum(album, 0);
                }
            }
        };
        albumsListener = new MediaRepository.AlbumObserver() {
            @Override
            public void onAlbumsChanged(@NonNull List<Album> albumList) {
                // An empty result only hides the title and keeps the previous albums and index
                // untouched.
                if (albumList.isEmpty()) {
                    albumTopView.setTitleVisibility(View.GONE);
                    return;
                } else {
                    albumTopView.setTitleVisibility(View.VISIBLE);
                }
                albums.clear();
                albums.addAll(albumList);
                if (albumNames != null) {
                    if (albums.size() > 0) {
                        // The all-images entry goes to index 1 and the first video album to index
                        // 2; index 0 stays the repository's first album.
                        albums.add(1, pager.getAllAlbum(MediaActivityV2.this, albumNames[0]));
                        albums.add(2, pager.getFirstVideoAlbum(MediaActivityV2.this, albumNames[1]));
                    }
                }
                // 指定默认相册
                if (albumIndex == -1) {
                    // 指定直接打开该相册
                    String target = albumName;
                    for (int i = 0; i < albums.size(); i++) {
                        Album album = albums.get(i);
                        if (album.displayName.equals(target)) {
                            albumIndex = i;
                            break;
                        }
                    }
                }
                // Keeps the index valid after the list changes. For example, an index of 4 when
                // only 3 albums remain falls back to 0.
                if (albumIndex < 0 || albumIndex > albums.size() - 1) {
                    albumIndex = 0;
                }
                // Same index-to-media-type mapping as onAlbumSelected, so a reload keeps showing
                // the type that matches the chosen album.
                if (albumNames != null) {
                    if (albumIndex == 1) {
                        pager.setMediaType(1);
                    } else if (albumIndex == 2) {
                        pager.setMediaType(2);
                    } else {
                        pager.setMediaType(3);
                    }
                }
                albumTopView.setAlbums(albums, albumIndex);
                pager.selectAlbum(albums.get(albumIndex), 0);
            }
        };

        mediasListener = new MediaRepository.MediaObserver() {
            @Override
            public void onMediaChanged(@NonNull PagedList<Media> medias) {
                // The list is stored before being submitted so a later cell click previews the
                // same items the grid shows.
                MediaActivityV2.this.medias = medias;
                if (mediaAdapter != null) {
                    mediaAdapter.submitList(medias);
                }
                // An empty album swaps the grid for the empty view.
                if (medias.size() == 0) {
                    mediaRecyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    mediaRecyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
            }
        };

        mediaClickListener = new MediaAdapter.MediaCellListener() {
            @Override
            public void onCellClick(AlbumCell cell, int position, Media media) {
                showPreview(medias, position);
            }

            @Override
            public void onCellLongClick(@NonNull final AlbumCell cell, int position, @NonNull Media media) {
                // A missing file or a video that MediaUtils does not accept is rejected with a
                // toast before anything is added.
                if (!new File(media.path).exists()) {
                    Toast.makeText(MediaActivityV2.this, "文件不存在", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (media.isVideo() && !MediaUtils.isSupportedVideo(media.path)) {
                    Toast.makeText(MediaActivityV2.this, "只支持mp4格式", Toast.LENGTH_SHORT).show();
                    return;
                }

                final VLogAdapter adapter = albumEditView.getAdapter();

                CoverFrame frame = new CoverFrame();
                frame.setScaleType(2);

                final Image image = new Image(media.path, frame);
                if (media.isVideo()) {
                    image.setImageType(1);
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    // The width, height, duration and rotation strings are parsed directly with
                    // Integer.valueOf; the finally block releases the retriever whether or not
                    // this succeeds.
                    try {
                    retriever.setDataSource(media.path);
                    String width = retriever.extractMetadata(
                            MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    String height = retriever.extractMetadata(
                            MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    String duration = retriever.extractMetadata(
                            MediaMetadataRetriever.METADATA_KEY_DURATION);
                    String rotation = retriever.extractMetadata(
                            MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                    image.setDuration(Integer.valueOf(duration));
                    image.setWidth(Integer.valueOf(width));
                    image.setHeight(Integer.valueOf(height));
                    image.setRotate(Integer.valueOf(rotation));
                    } finally {
                        try {
                            retriever.release();
                        } catch (Exception ignore) {
                        }
                    }
                } else {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Bounds-only decoding fills outWidth, outHeight and outMimeType without
                    // loading pixels, which is enough for the Image's size.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(media.path, options);
                    image.setWidth(options.outWidth);
                    image.setHeight(options.outHeight);
                    // Only JPEG files have their EXIF orientation read; the first value returned
                    // by convertExifOrientation becomes the rotation. Any error leaves the
                    // rotation unset.
                    if (options.outMimeType != null && options.outMimeType.equals("image/jpeg")) {
                        try {
                            ExifInterface exif = new ExifInterface(media.path);
                            String value = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
                            if (value != null && value.length() > 0) {
                                int result = FileUtils2.convertExifOrientation(Integer.parseInt(value))[0];
                                image.setRotate(result);
                            }
                        } catch (Throwable ignore) {
                        }
                    }
                    // A still image gets a fixed duration of 2000 ms in the strip.
                    image.setDuration(2 * 1000);
                    image.setImageType(0);
                }

                /**
                 * 移动插入动画
                 */
                ArrayList<AbsAdapter.ItemInfo> items = adapter.getItems();
                final int index;
                // A leading placeholder is filled in place at index 0 rather than having a new
                // item appended, so the strip never holds a placeholder next to real items;
                // otherwise the new item goes at the end.
                if (!items.isEmpty() && ((VLogAdapter.ItemInfo) items.get(0)).image == null) {
                    index = 0;
                    VLogAdapter.ItemInfo itemInfo = (VLogAdapter.ItemInfo) items.get(0);
                    itemInfo.image = image;
                    itemInfo.setCanDrag(true);
                    itemInfo.setCanDrop(true);
                    adapter.notifyItemChanged(index);
                } else {
                    index = adapter.getItems().size();
                    VLogAdapter.ItemInfo itemInfo = new VLogAdapter.ItemInfo();
                    itemInfo.image = image;
                    itemInfo.setCanDrop(true);
                    itemInfo.setCanDrag(true);
                    adapter.insertItem(adapter.getItems().size(), itemInfo);
                }
                updateHasImage();

                flyImage.setScaleX(1);
                flyImage.setScaleY(1);
                flyImage.setAlpha(1.0f);
                // The fly image is reset to full size and opacity each time, because the previous
                // animation left it shrunk and faded out.
                flyImage.setImageDrawable(cell.getDrawable());
                int[] loc1 = new int[2];
                cell.getLocationOnScreen(loc1);
                // Start and end points are screen coordinates of the grid cell and of the strip
                // slot at index; they drive the translation animators below.
                int[] loc2 = adapter.getLocationOnScreen(index);
                AnimatorSet set = new AnimatorSet();
                //从支持图片大小过渡
                ValueAnimator anim0 = ValueAnimator.ofFloat(0, 1);
                anim0.setDuration(250);
                anim0.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                        float radio = (float) animation.getAnimatedValue();
                        // Side length goes from a third of the screen width, which is one grid
                        // column, to the strip's item width. With a 1080-pixel screen and a
                        // 200-pixel item, the midpoint (radio 0.5) gives 360 + (200 - 360) * 0.5 =
                        // 280.
                        int size1 = ScreenUtils2.screenWidth / 3;
                        int w = (int) (size1 + (adapter.layoutConfig.width - size1) * radio);
                        ViewGroup.LayoutParams params = flyImage.getLayoutParams();
                        params.width = w;
                        params.height = w;
                        flyImage.setLayoutParams(params);

                    }
                });
                ObjectAnimator anim1 = ObjectAnimator.ofFloat(flyImage, "translationX",
                        new float[]{loc1[0], loc2[0]});
                anim1.setDuration(250);
                ObjectAnimator anim2 = ObjectAnimator.ofFloat(flyImage, "translationY",
                        new float[]{loc1[1], loc2[1]});
                anim2.setDuration(250);
                ObjectAnimator anim3 = ObjectAnimator.ofFloat(flyImage, "alpha",
                        new float[]{1, 0});
                // The fade starts 200 ms in and lasts 50 ms, so the copy disappears exactly as the
                // 250 ms movement ends.
                anim3.setStartDelay(200);
                anim3.setDuration(50);
                set.playTogether(anim0, anim1, anim2, anim3);
                set.start();
                // When the flight ends, the selected strip item is redrawn so it appears in place
                // of the vanished copy.
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        adapter.notifyItemChanged(adapter.getSelectedPosition());
                    }
                });
            }
        };

        albumEditListener = new AlbumBottomBar.BottomBarCallback() {
            @Override
            public void onNextClick() {
                // Next starts the resize pipeline; navigation to the editor happens from
                // startResize or ResizeFinishTask.
                startResize();
            }
        };

        dragListener = new AbsDragAdapter.DragListener() {
            @Override
            public void onDragStart(AbsDragAdapter.ItemInfo info, int position) {

            }

            @Override
            public void onDragEnd(AbsDragAdapter.ItemInfo info, int position) {
                // After a drag the whole strip is rebound, since items may have moved across
                // several positions.
                albumEditView.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onItemMoved(AbsDragAdapter.ItemInfo info, int from, int to) {

            }

            // Removing the only remaining item instead turns it back into a placeholder that can
            // be neither dragged nor dropped; otherwise the item is removed. updateHasImage then
            // refreshes the bar either way.
            @Override
            public void onItemSelected(AbsDragAdapter.ItemInfo info, int fromPosition) {
                //没有图片了,不能删除灰色图片
                if (albumEditView.getAdapter().getItems().size() == 1) {
                    ((VLogAdapter.ItemInfo) info).image = null;
                    info.setCanDrag(false);
                    info.setCanDrop(false);
                    albumEditView.getAdapter().notifyDataSetChanged();
                } else {
                    albumEditView.getAdapter().removeItem(fromPosition);
                }
                updateHasImage();

            }
        };

        progressListener = new AlbumLoadingDialog.CancelCallback() {
            @Override
            public void onCancel() {
                // Cancelling stops any queued transcodes and sets the flag that makes goToEditor
                // return early if a finish callback still arrives.
                if (resizeTask != null) {
                    resizeTask.cancelAll();
                }
                cancelled = true;
            }
        };

        previewListener = new PreviewView.PreviewViewListener() {
            // Same validation and Image construction as the long-click path, and the same
            // placeholder-or-append rule, but without the fly-in animation.
            @Override
            public void onAddMedia(Media item) {
                if (item.isVideo() && !MediaUtils.isSupportedVideo(item.path)) {
                    Toast.makeText(MediaActivityV2.this, "只支持mp4格式", Toast.LENGTH_SHORT).show();
                    return;
                }
                CoverFrame frame = new CoverFrame();
                frame.setScaleType(2);
                Image image = new Image(item.path, frame);
                if (item.isVideo()) {
                    image.setImageType(1);
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                    retriever.setDataSource(item.path);
                    String width = retriever.extractMetadata(
                            MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    String height = retriever.extractMetadata(
                            MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    String duration = retriever.extractMetadata(
                            MediaMetadataRetriever.METADATA_KEY_DURATION);
                    String rotation = retriever.extractMetadata(
                            MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                    image.setDuration(Integer.valueOf(duration));
                    image.setWidth(Integer.valueOf(width));
                    image.setHeight(Integer.valueOf(height));
                    image.setRotate(Integer.valueOf(rotation));
                    } finally {
                        try {
                            retriever.release();
                        } catch (Exception ignore) {
                        }
                    }
                } else {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(item.path, options);
                    image.setWidth(options.outWidth);
                    image.setHeight(options.outHeight);
                    if (options.outMimeType != null && options.outMimeType.equals("image/jpeg")) {
                        try {
                            ExifInterface exif = new ExifInterface(item.path);
                            String value = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
                            if (value != null && value.length() > 0) {
                                int result = FileUtils2.convertExifOrientation(Integer.parseInt(value))[0];
                                image.setRotate(result);
                            }
                        } catch (Throwable ignore) {
                        }
                    }
                    image.setDuration(2 * 1000);
                    image.setImageType(0);
                }
                VLogAdapter adapter = albumEditView.getAdapter();
                ArrayList<AbsAdapter.ItemInfo> items = adapter.getItems();
                if (!items.isEmpty() && ((VLogAdapter.ItemInfo) items.get(0)).image == null) {
                    VLogAdapter.ItemInfo itemInfo = (VLogAdapter.ItemInfo) items.get(0);
                    itemInfo.image = image;
                    itemInfo.setCanDrag(true);
                    itemInfo.setCanDrop(true);
                    adapter.notifyItemChanged(0);
                } else {
                    VLogAdapter.ItemInfo itemInfo = new VLogAdapter.ItemInfo();
                    itemInfo.image = image;
                    itemInfo.setCanDrop(true);
                    itemInfo.setCanDrag(true);

                    adapter.insertItem(adapter.getItems().size(), itemInfo);
                }
                updateHasImage();
            }
        };
    }

    private void initViews() {
        rootLayout = new FrameLayout(this);
        // Builds the whole layout in code as stacked FrameLayout children. Later additions draw on
        // top, so the preview view added last covers everything else when shown.
        rootLayout.setBackgroundColor(0xFF000000);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // On devices flagged by ScreenUtils2, the content is pushed down by the top offset.
        if (ScreenUtils2.needTopOffset) {
            layoutParams.topMargin = ScreenUtils2.getTopOffset(this);
        }
        setContentView(rootLayout, layoutParams);

        ScreenSizeView screenSizeView = new ScreenSizeView(this);
        FrameLayout.LayoutParams lp0 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(screenSizeView, lp0);

        emptyView = new TextView(this);
        emptyView.setVisibility(View.GONE);
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        rootLayout.addView(emptyView, lp1);

        mediaRecyclerView = new RecyclerView(this);
        // Three columns match the fly image's starting size of a third of the screen width. Change
        // animations are turned off, so the cells are not cross-faded when they are updated.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        RecyclerView.ItemAnimator animator = mediaRecyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        mediaRecyclerView.setLayoutManager(layoutManager);
        mediaRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, ScreenUtils2.getRealPixel(2)));

        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL);
        params2.topMargin = topMargin;
        params2.bottomMargin = bottomMargin;
        rootLayout.addView(mediaRecyclerView, params2);

        mediaAdapter = new MediaAdapter();
        mediaRecyclerView.setAdapter(mediaAdapter);
        mediaAdapter.setListener(mediaClickListener);

        albumEditView = new AlbumBottomBar(this);
        albumEditView.setAlbumEditViewCallBack(albumEditListener);
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(albumEditView, lp2);
        // The tip value comes from the launching intent, with 7 as the default when the extra
        // carries no int.
        if (getIntent().hasExtra("music_port")) {
            albumEditView.setTip(getIntent().getIntExtra("music_port", 7));
        }
        albumEditView.getAdapter().setListener(dragListener);

        albumTopView = new AlbumTopView(this);
        albumTopView.setAlbumTopViewCallBack(albumTopListener);
        FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(albumTopView, lp3);

        flyImage = new ImageView(this);
        // The fly image starts at one grid cell's size; the long-click animation resizes it on
        // each frame.
        FrameLayout.LayoutParams lp4 = new FrameLayout.LayoutParams(ScreenUtils2.screenWidth / 3, ScreenUtils2.screenWidth / 3);
        rootLayout.addView(flyImage, lp4);

        // The dialog's cancel callback is the progressListener built earlier, which is why
        // initListeners must run before initViews.
        progressDialog = new AlbumLoadingDialog(this,VlogConfigHolder.getAppName());
        progressDialog.setCancelCallback(progressListener);

        previewView = new PreviewView(this);
        previewView.setPreviewViewListen(previewListener);
        FrameLayout.LayoutParams lp6 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(previewView, lp6);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listeners are built before the views that receive them, and the strip before the
        // repository load. The album and media observers touch albumTopView, mediaRecyclerView and
        // emptyView, so those views must exist first.
        setFullScreen(true);
        initListeners();
        initViews();
        loadMusicImages();
        initAlbums();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in order: an open preview consumes it first, a visible progress dialog
        // swallows it, and otherwise the activity closes with its own transition.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 处理预览页
            if (previewView.handleBackPress()) {
                return true;
            }
            // 处理弹窗
            if (progressDialog.isShowing()) {
                return true;
            }
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        previewView.pauseVideos();
        // The keep-screen-on flag is set only while the activity is resumed, matching the preview
        // videos being paused and resumed.
        getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        previewView.resumeVideos();
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The repository is reloaded on every resume, so both observers run again and the albums
        // and grid are refreshed.
        pager.load();
    }
}
