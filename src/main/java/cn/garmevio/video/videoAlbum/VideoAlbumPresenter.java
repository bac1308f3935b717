/*
 * Drives an album picker through three MediaRepository instances, each set to a different media
 * type code. The video repository's album observer builds the album list, picks a starting album
 * and asks either the all-media or the image repository to load it. Their media observers pass
 * each PagedList on to the view. prepareVideoItems sends the chosen images to transcoding and the
 * chosen videos to background processing at the same time. Two flags hold back dispatchWhenReady
 * until both halves finish. Loading starts only with setFolderOptions, and destroy releases all
 * three repositories.
 */
package cn.garmevio.video.videoAlbum;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.paging.PagedList;

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;

import cn.garmevio.interphoto2.R;
import cn.garmevio.paging.MediaRepository;
import cn.garmevio.paging.model.Album;
import cn.garmevio.paging.model.Media;
import cn.garmevio.system.SettingsStorage;
import cn.garmevio.utils.FileUtils2;
import cn.garmevio.video.clip.MediaItem;
import cn.garmevio.video.transcode.TranscodeListener;
import cn.garmevio.video.transcode.TranscodeManager;
import cn.garmevio.video.utils.VideoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class VideoAlbumPresenter extends MvpBasePresenter<VideoAlbumView> {
    private final Context context;
    private final String allLabel;

    private ArrayList<Album> albums = new ArrayList<>();
    /**
     * A value of -1 means no album has been picked yet, which makes the next album delivery look
     * up a default album.
     */
    private int selectedIndex = -1;

    private ArrayList<Album> allAlbums = new ArrayList<>();
    private int allAlbumIndex = -1;
    private ArrayList<Album> imageAlbums = new ArrayList<>();
    private int imageAlbumIndex = -1;

    private boolean useManufacturerFolder = false;

    private MediaRepository allPager;
    private MediaRepository imagePager;
    private MediaRepository videoPager;

    private int allSelectedIndex = -1;
    private int imageSelectedIndex = -1;

    /**
     * These two flags are set by the image-transcode and video-processing halves of
     * prepareVideoItems, and dispatchWhenReady needs both of them.
     */
    private boolean mapResolved;
    private boolean convertedResolved;

    /**
     * Chooses whether a main album selection loads through allPager (video mode) or imagePager.
     */
    private boolean isVideoMode;

    /**
     * Keeps its own list and index, but picks the default album the same way as mainAlbumListener.
     */
    private MediaRepository.AlbumObserver allListener = new MediaRepository.AlbumObserver() {
        @Override
        public void onAlbumsChanged(@NonNull List<Album> newAlbums) {
            // An empty delivery is ignored, so the previous albums and selection stay in place.
            if (newAlbums.isEmpty()) return;

            allAlbums.clear();
            allAlbums.addAll(newAlbums);

            if (allAlbumIndex == -1) {
                String album;
                if (useManufacturerFolder) {
                    String manufacturer = Build.MANUFACTURER;
                    if (manufacturer != null) {
                        manufacturer = manufacturer.toLowerCase(Locale.getDefault());
                        if (manufacturer.contains("vivo") || manufacturer.contains("oppo")) {
                            album = allLabel;
                        } else {
                            album = "InterPhoto";
                        }
                    } else {
                        album = "InterPhoto";
                    }
                } else {
                    album = SettingsStorage.getRaw(context, "video_album_folder_name");
                }
                for (int i = 0; i < allAlbums.size(); i++) {
                    if (allAlbums.get(i).displayName != null
                            && allAlbums.get(i).displayName.equals(album)) {
                        allAlbumIndex = i;
                        break;
                    }
                }
            }
            // A missing or stale index falls back to the first album.
            if (allAlbumIndex < 0 || allAlbumIndex > newAlbums.size()) {
                allAlbumIndex = 0;
            }
            ifViewAttached(new ViewAction<VideoAlbumView>() {
                @Override public void run(@NonNull VideoAlbumView view) {
                    view.updateAlbums(newAlbums, allAlbumIndex);
                }
            });
            // Selecting an album makes allPager publish a new paged list, which allMediaListener
            // sends to the view.
            allPager.selectAlbum(newAlbums.get(allAlbumIndex), 0);
        }
    };
    private MediaRepository.AlbumObserver imageListener = new MediaRepository.AlbumObserver() {
        @Override
        public void onAlbumsChanged(@NonNull List<Album> newAlbums) {
            if (newAlbums.isEmpty()) return;
            imageAlbums.clear();
            imageAlbums.addAll(newAlbums);
            // This observer has no default-album lookup; it starts at the first album and keeps
            // any later index that is still in range.
            if (imageAlbumIndex < 0 || imageAlbumIndex > newAlbums.size()) {
                imageAlbumIndex = 0;
            }
            ifViewAttached(new ViewAction<VideoAlbumView>() {
                @Override public void run(@NonNull VideoAlbumView view) {
                    view.showAlbums(newAlbums, imageAlbumIndex);
                }
            });
            imagePager.selectAlbum(newAlbums.get(imageAlbumIndex), 0);
        }
    };

    private MediaRepository.AlbumObserver mainAlbumListener = new MediaRepository.AlbumObserver() {
        @Override
        public void onAlbumsChanged(@NonNull List<Album> newAlbums) {
            if (newAlbums.isEmpty()) return;

            albums.clear();
            // Albums with a null displayName are dropped from the list.
            for (Album album : newAlbums) {
                if(album.displayName != null) {
                    // Screenshots is moved to the second position
                    if(album.displayName.equals("Screenshots"))
                        albums.add(1, album);
                    else
                        albums.add(album);
                }
            }
            // The default is looked up only while nothing is selected, so later deliveries keep
            // the current choice. For example, if the stored folder name matches albums[3],
            // selectedIndex becomes 3; if nothing matches, it stays -1 and the check below resets
            // it to 0.
            if (selectedIndex == -1) {
                String album;
                // In manufacturer mode, devices whose lowercased manufacturer contains either of
                // two substrings default to the localized "all" album. Other devices, or a null
                // manufacturer, default to a fixed folder name; otherwise the name comes from the
                // stored setting.
                if (useManufacturerFolder) {
                    String manufacturer = Build.MANUFACTURER;
                    if (manufacturer != null) {
                        manufacturer = manufacturer.toLowerCase(Locale.getDefault());
                        if (manufacturer.contains("vivo") || manufacturer.contains("oppo")) {
                            album = allLabel;
                        } else {
                            album = "InterPhoto";
                        }
                    } else {
                        album = "InterPhoto";
                    }
                } else {
                    album = SettingsStorage.getRaw(context, "video_album_folder_name");
                }
                for (int i = 0; i < albums.size(); i++) {
                    if (albums.get(i).displayName != null
                            && albums.get(i).displayName.equals(album)) {
                        selectedIndex = i;
                        break;
                    }
                }
            }
            // After this clamp the index always falls within albums, so the get call below is in
            // bounds.
            if (selectedIndex < 0 || selectedIndex >= albums.size()) {
                selectedIndex = 0;
            }
            ifViewAttached(new ViewAction<VideoAlbumView>() {
                @Override public void run(@NonNull VideoAlbumView view) {
                    view.updateAlbums(albums, selectedIndex);
                }
            });
            (isVideoMode ? allPager : imagePager).selectAlbum(albums.get(selectedIndex), 0);
        }
    };

    /**
     * Only the view's updateMedia receives all-media pages, while image pages go to showMedia, so
     * the view can tell the two sources apart.
     */
    private MediaRepository.MediaObserver allMediaListener = new MediaRepository.MediaObserver() {
        @Override
        public void onMediaChanged(@NonNull PagedList<Media> pagedList) {
            ifViewAttached(new ViewAction<VideoAlbumView>() {
                @Override public void run(@NonNull VideoAlbumView view) {
                    view.updateMedia(pagedList);
                }
            });
        }
    };
    private MediaRepository.MediaObserver imageMediaListener = new MediaRepository.MediaObserver() {
        @Override
        public void onMediaChanged(@NonNull PagedList<Media> pagedList) {
            ifViewAttached(new ViewAction<VideoAlbumView>() {
                @Override public void run(@NonNull VideoAlbumView view) {
                    view.showMedia(pagedList);
                }
            });
        }
    };


    /**
     * All three repositories exclude GIFs and use the localized "all" label as their title. Only
     * videoPager gets an album observer; the other two get media observers. Constructing the
     * presenter loads nothing.
     */
    public VideoAlbumPresenter(Context context) {
        mapResolved = false;
        convertedResolved = false;
        this.context = context;
        allLabel = context.getResources().getString(R.string.video_album_all);
        allPager = new MediaRepository(context);
        allPager.setExcludeGif(true);
        allPager.setMediaType(2);
        allPager.setTitle(allLabel);
        allPager.addMediaObserver(allMediaListener);

        imagePager = new MediaRepository(context);
        imagePager.setExcludeGif(true);
        imagePager.setMediaType(1);
        imagePager.setTitle(allLabel);
        imagePager.addMediaObserver(imageMediaListener);

        videoPager = new MediaRepository(context);
        videoPager.setExcludeGif(true);
        videoPager.setMediaType(3);
        videoPager.setTitle(allLabel);
        videoPager.addAlbumObserver(mainAlbumListener);
    }

    // Runs only after both the image transcoding and the video processing have finished
    private void dispatchWhenReady(ArrayList<MediaItem> items) {
        // Both flags are cleared before dispatching, so one prepareVideoItems batch reaches the
        // view at most once even if both callbacks get here.
        if (convertedResolved && mapResolved) {
            convertedResolved = false;
            mapResolved = false;

            List videoInfos = new ArrayList<>();
            for(MediaItem item : items)
                videoInfos.add(item.toVideoInfo());

            // The ratio defaults to 7 for an empty list. Otherwise the first item's width, height
            // and rotation decide the ratio type for the whole selection.
            int ratio = 7;
            if(items.size() > 0) {
                MediaItem item = items.get(0);
                ratio = VideoUtils.getRatioType(item.width, item.height, item.rotation);
            }

            // With nothing to return, the view only hides its progress indicator.
            if (videoInfos.size() > 0) {
                Map<String,Object> params = new HashMap<>();
                params.put("ratio", ratio);
                final int type = ratio;
                ifViewAttached(new ViewAction<VideoAlbumView>() {
                    @Override public void run(@NonNull VideoAlbumView view) {
                        view.returnVideos(videoInfos, type);
                    }
                });
            } else {
                ifViewAttached(new ViewAction<VideoAlbumView>() {
                    @Override public void run(@NonNull VideoAlbumView view) {
                        view.hideProgress();
                    }
                });
            }
        }
    }


    /**
     * Returns early when there are no albums or when the index equals the last image-album
     * selection.
     */
    public void selectImageAlbum(int index) {
        if(albums.size() <= 0)
            return;
        if(imageSelectedIndex == index)
            return;

        // An out-of-range index is replaced by 0, and the view redraws its album list with the
        // first album selected.
        if(index < 0 || index > albums.size()) {
            final int _index = 0;
            ifViewAttached(new ViewAction<VideoAlbumView>() {
                @Override public void run(@NonNull VideoAlbumView view) {
                    view.showAlbums(albums, _index);
                }
            });
            index = _index;
        }
        // Both the image-specific index and the shared selectedIndex are updated, so the getters
        // report this choice.
        imageSelectedIndex = index;
        selectedIndex = index;
        Album album = albums.get(index);
        imagePager.selectAlbum(album, 0);
    }

    /**
     * Progress is shown first and hidden either by an error or by dispatchWhenReady. The flags are
     * reset here so results from an earlier batch cannot be combined with this one.
     */
    public void prepareVideoItems(Context context, final ArrayList<MediaItem> items) {
        ifViewAttached(new ViewAction<VideoAlbumView>() {
            @Override public void run(@NonNull VideoAlbumView view) {
                view.showProgress();
            }
        });
        mapResolved = false;
        convertedResolved = false;
        final ArrayList<MediaItem> pendingItems = new ArrayList<>();
        final List<String> pendingConverts = new ArrayList<>();
        // Images are queued for transcoding by their imagePath; all other items go to background
        // processing as whole MediaItems.
        for(MediaItem item : items){
            if(item.isImage()) {
                pendingConverts.add(item.imagePath);
            } else
                pendingItems.add(item);
        }

        if (pendingConverts.size() > 0) {
            String[] inputList = new String[pendingConverts.size()];
            pendingConverts.toArray(inputList);
            TranscodeManager transcodeManager = new TranscodeManager(context);
            transcodeManager.startTranscode(inputList);
            transcodeManager.setListener(new TranscodeListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(int percent) {

                }

                @Override
                public void onComplete(String[] inputList, String[] outputList) {
                    // Each input path is mapped to its output only when the output file exists. An
                    // image with no surviving output gets a null video path from the map lookup
                    // below.
                    Map<String, String> outputMap = new HashMap<>(inputList.length);
                    for (int i = 0; i < inputList.length; i++) {
                        if (FileUtils2.fileExists(outputList[i]))
                            outputMap.put(inputList[i], outputList[i]);
                    }
                    // Items are updated in place and looked up by getPath(), so the list passed to
                    // dispatchWhenReady carries the transcoded paths.
                    for (MediaItem item : items) {
                        if (item.isImage())
                            item.setVideoPath(outputMap.get(item.getPath()));
                    }
                    mapResolved = true;
                    dispatchWhenReady(items);
                }

                // The error path hides progress but leaves mapResolved false, so dispatchWhenReady
                // never dispatches this batch.
                @Override
                public void onError() {
                    ifViewAttached(new ViewAction<VideoAlbumView>() {
                        @Override public void run(@NonNull VideoAlbumView view) {
                            view.hideProgress();
                        }
                    });
                }
            });
        } else {
            // With no images to transcode, the image half counts as finished at once.
            mapResolved = true;
        }

        if(pendingItems.size() > 0) {
            VideoAlbumHelper.processInBackground(context, pendingItems, new VideoAlbumHelper.OnLoadListener() {
                @Override
                public void onLoaded(List<MediaItem> converted) {
                    // converted is read by position: converted.get(i) replaces
                    // pendingItems.get(i). For example, with items [imageA, videoB, videoC],
                    // pendingItems is [videoB, videoC]; a result of [B', C'] turns items into
                    // [imageA, B', C'].
                    Map<String, MediaItem> convertedMap = new HashMap<>(pendingItems.size());
                    for (int i = 0; i < pendingItems.size(); i++) {
                        convertedMap.put(pendingItems.get(i).getPath(), converted.get(i));
                    }
                    // Replacing items by index keeps the user's original order, mixing images and
                    // videos.
                    for (int j = 0; j < items.size(); j++) {
                        MediaItem item = items.get(j);
                        if (!item.isImage() && convertedMap.containsKey(item.getPath())) {
                            items.set(j, convertedMap.get(item.getPath()));
                        }
                    }
                    convertedResolved = true;
                    dispatchWhenReady(items);
                }
            });
        } else {
            // With no videos to process, the video half counts as finished at once.
            convertedResolved = true;
        }
    }

    /**
     * The options are stored before videoPager.load(), so the first album delivery to
     * mainAlbumListener uses them when picking the default album. An album list that is already
     * known is shown again right away with the current selection.
     */
    public void setFolderOptions(boolean isVideo, boolean useManufacturerFolder) {
        this.useManufacturerFolder = useManufacturerFolder;
        isVideoMode = isVideo;
        if (albums.size() > 0) {
            final int _i = selectedIndex;
            ifViewAttached(new ViewAction<VideoAlbumView>() {
                @Override public void run(@NonNull VideoAlbumView view) {
                    view.showAlbums(albums, _i);
                }
            });
        }
        videoPager.load();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * This works like selectImageAlbum, but it tracks its own last index and loads the album
     * through allPager.
     */
    public void selectAllAlbum(int index) {
        if(albums.size() <= 0)
            return;
        if(allSelectedIndex == index)
            return;

        if(index < 0 || index > albums.size()) {
            final int _index = 0;
            ifViewAttached(new ViewAction<VideoAlbumView>() {
                @Override public void run(@NonNull VideoAlbumView view) {
                    view.showAlbums(albums, _index);
                }
            });
            index = _index;
        }
        allSelectedIndex = index;
        selectedIndex = index;
        Album album = albums.get(index);
        allPager.selectAlbum(album, 0);
    }

    public int getDisplayedIndex() {
        return selectedIndex;
    }

    /**
     * The super call runs first, and then each of the three repositories is released.
     */
    @Override public void destroy() {
        super.destroy();
        allPager.release();
        imagePager.release();
        videoPager.release();
    }
}
