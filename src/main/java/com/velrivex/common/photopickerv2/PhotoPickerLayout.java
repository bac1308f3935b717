/*
 * Hosts a full-screen media picker: an inflated layout with a title bar, an album drop-down list,
 * a three-column RecyclerView grid fed by PhotosAdapter, filter tabs and a send button. The
 * setters setMode, setChooseMax and setPhotoLimit are read when load() builds the adapter, so they
 * must be called before it. load then reads the albums and the current album's media on a worker
 * thread and posts the result back through a Handler. allMedia holds the current album without GIF
 * images; mediaList, the adapter's backing list, holds the subset picked by filterMode and is
 * rebuilt on each tab click or album change. release() raises a flag that the worker, the posted
 * runnable, album switching and click handling all check, then drops adapters, repository and
 * lists.
 */
package com.velrivex.common.photopickerv2;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.album.MediaRepository;
import app.analytics.Analytics;
import app.res2.DrawableIds;
import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import cn.garmevio.albumlibs.model.Album;
import cn.garmevio.albumlibs.model.Media;

import com.velrivex.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotoPickerLayout extends RelativeLayout implements View.OnClickListener{
    TextView titleText;
    ImageView folderArrow;
    RelativeLayout folderContainer;
    ListView folderList;
    RecyclerView recyclerView;
    ArrayList<Media> mediaList = new ArrayList<>();
    RelativeLayout.LayoutParams layoutParams;
    PhotoActionListener photoActionListener;
    ImageView backButton;
    TextView sendButton;
    /**
     * Created on the constructing thread, so posted runnables run on that thread's looper; load
     * relies on this to update views away from its worker thread.
     */
    Handler handler = new Handler();
    MediaRepository mediaSource;
    /**
     * Passed to PhotosAdapter when load runs; setMode(0) also hides the send button.
     */
    int mode = 1;
    GridLayoutManager layoutManager;
    GridItemDivider itemDivider;
    PhotosAdapter photosAdapter;
    RelativeLayout rootView;
    RelativeLayout bottomBar;
    LinearLayout folderButton;
    Context context;
    LayoutInflater inflater;
    String pickType = "media/*";//默认支持图片和视频
    ArrayList<Album> albums = new ArrayList<>();
    /**
     * True while the album list is hidden; each show or hide path updates it so back presses and
     * the folder button toggle correctly.
     */
    boolean folderClosed=true;
    AlbumAdapter2 albumAdapter;
    /**
     * Index into albums; index 0 is titled with allAlbumTitle instead of its display name.
     */
    int currentAlbumIndex=0;
    String allAlbumTitle=getResources().getString(StringRes2.photopicker_text_all_photo);//所有媒体文件夹名称
    private int chooseMax=0;
    /**
     * Unfiltered media of the current album; tab clicks rebuild mediaList from it.
     */
    private ArrayList<Media> allMedia=new ArrayList<>();
    /**
     * 100 shows everything, 101 only images and 102 only videos; album switching reapplies the
     * current value.
     */
    private int filterMode=100;

    TextView allPhotosTab;
    TextView imagesTab;
    TextView videosTab;
    private boolean photoLimit;

    public PhotoPickerLayout(Context context) {
        this(context, null);
    }

    public PhotoPickerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors chain here. The repository is fetched before initViews and
     * setupFolderList, and video display is switched on by default.
     */
    public PhotoPickerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        mediaSource = MediaRepository.getInstance(context);
        mediaSource.setShowVideos(true);
        initViews(context);
        setupFolderList();
    }
    /**
     * Builds a new list and leaves the input unchanged. Null or empty input yields an empty list,
     * and items that are neither image nor video are dropped in both modes.
     */
    public static ArrayList<Media> filterByType(ArrayList<Media> list,boolean isImage ){
        ArrayList<Media> result=new ArrayList<>();
        if(list!=null&&list.size()>0){
            for(Media m:list){
                if((isImage&&m.isImage())||(!isImage&&m.isVideo())){
                    result.add(m);
                }
            }
        }
        return result;
    }
    //根据选中数量改变发送按钮的透明度
    private void updateSendAlpha(int count){
        // E.g. 0 selected gives 0.5, and any positive count gives full opacity.
        sendButton.setAlpha(count>0?1f:0.5f);
    }

    private void initViews(Context context) {
        inflater = LayoutInflater.from(context);
        setBackgroundColor(0xffffffff);
        // Inflated with no parent and then added to fill this view, so findViewById on this view
        // searches the inflated tree.
        rootView = (RelativeLayout) inflater.inflate(LayoutRes.photo_picker, null);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(rootView, layoutParams);

        backButton = (ImageView) findViewById(ViewIds.ivBack);
        backButton.setOnClickListener(this);
        CommonUtils.applyDefaultTint(context,backButton);
        folderButton = (LinearLayout) findViewById(ViewIds.llFloder);
        folderButton.setOnClickListener(this);

        titleText = (TextView) findViewById(ViewIds.tvTitle);
        titleText.getPaint().setFakeBoldText(true);

        folderArrow = (ImageView) findViewById(ViewIds.ivFloderIcon);

        folderContainer = (RelativeLayout) findViewById(ViewIds.rlFloderContainer);
        folderContainer.setOnClickListener(this);

        folderList = (ListView) findViewById(ViewIds.lvFloder);

        bottomBar = (RelativeLayout) findViewById(ViewIds.rlChatBottom);
        allPhotosTab = (TextView)rootView.findViewById(ViewIds.tvPhotoDir);
        allPhotosTab.setOnClickListener(this);
        imagesTab = (TextView)rootView.findViewById(ViewIds.tvPhotoDirImage);
        imagesTab.setOnClickListener(this);
        videosTab = (TextView)rootView.findViewById(ViewIds.tvPhotoDirVideo);
        videosTab.setOnClickListener(this);

        sendButton = (TextView) rootView.findViewById(ViewIds.tvSend);
        sendButton.setOnClickListener(this);
        CommonUtils.tintViewBackgroundWithColor(sendButton, CommonUtils.getThemeColor());
        // Starts dimmer than updateSendAlpha's 0.5 until the first count update arrives.
        sendButton.setAlpha(0.4f);

        recyclerView = (RecyclerView) rootView.findViewById(ViewIds.photopickergrid);
    }

    /**
     * Edits the list in place. After removing index i it steps i back, so the element that slid
     * into i is checked too; e.g. adjacent GIFs at 2 and 3 are both removed. Only images whose
     * path ends in lowercase ".gif" match.
     */
    public static void removeGifs(List<Media> list) {
        if(list!=null&&list.size()>0){
            for(int i=0;i<list.size();i++){
                if(list.get(i).isImage()&&list.get(i).path.endsWith(".gif")){
                    list.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * Slides the list down from one list-height above into place over 300 ms and turns the arrow
     * half a turn; fillAfter keeps the arrow rotated afterwards.
     */
    private void showFolderList() {
        folderContainer.setVisibility(VISIBLE);
        TranslateAnimation animation = new TranslateAnimation(0,0,-folderList.getHeight(),0);
        animation.setDuration(300);
        animation.setInterpolator(new DecelerateInterpolator());
        folderList.startAnimation(animation);

        RotateAnimation rotateAnimation = new RotateAnimation(0,180, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        rotateAnimation.setDuration(300);
        rotateAnimation.setFillAfter(true);
        folderArrow.startAnimation(rotateAnimation);
    }

    /**
     * The container turns INVISIBLE only when the slide-up ends, so the list stays visible while
     * it moves. The arrow goes from 180 to 360 degrees and ends upright after the earlier half
     * turn.
     */
    private void hideFolderList() {
        TranslateAnimation animation = new TranslateAnimation(0,0,0,-folderList.getHeight());
        animation.setDuration(300);
        animation.setInterpolator(new DecelerateInterpolator());
        folderList.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                folderContainer.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        RotateAnimation rotateAnimation = new RotateAnimation(180,360, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        rotateAnimation.setDuration(400);
        rotateAnimation.setFillAfter(true);
        folderArrow.startAnimation(rotateAnimation);
    }

    private void setupFolderList() {
        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any pick closes the list; picking the album already shown changes nothing else.
                hideFolderList();
                folderClosed = true;
                if(currentAlbumIndex!=position){
                    // Returns without loading once release has dropped the repository and lists.
                    if(released){
                        return;
                    }
                    currentAlbumIndex=position;
                    titleText.setText(""+ (currentAlbumIndex==0?allAlbumTitle:albums.get(currentAlbumIndex).getDisplayName()));
                    // Loads the new album synchronously on the thread handling the click and
                    // strips GIFs. It then refills allMedia and reapplies the active filter into
                    // mediaList.
                    List<Media> medias=mediaSource.loadAllMedia(albums.get(currentAlbumIndex));
                    removeGifs(medias);
                    allMedia.clear();
                    allMedia.addAll(medias);
                    mediaList.clear();
                    switch (filterMode){
                        case 100:
                        default:
                            mediaList.addAll(medias);
                            break;
                        case 101:
                            mediaList.addAll(PhotoPickerLayout.filterByType(allMedia,true));
                            break;
                        case 102:
                            mediaList.addAll(PhotoPickerLayout.filterByType(allMedia,false));
                            break;
                    }
                    // Notifies only after load has attached an adapter.
                    if(recyclerView!=null&&recyclerView.getAdapter()!=null){
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void setupAdapter() {
        // Three columns with a spacing of CommonUtils.scaleByScreenWidth(4) between cells. The
        // values of mode, chooseMax and photoLimit current at this point are passed to the
        // adapter.
        layoutManager = new GridLayoutManager(context, 3);
        photosAdapter = new PhotosAdapter(mediaList, context,layoutManager, mode,chooseMax,photoLimit);
        photosAdapter.setPickerLayout(this);
        recyclerView.setLayoutManager(layoutManager);
        itemDivider = new GridItemDivider(3, CommonUtils.scaleByScreenWidth(4),false);
        recyclerView.addItemDecoration(itemDivider);
        recyclerView.setAdapter(photosAdapter);
        // Keeps the send button's opacity in step with the adapter's selection count.
        photosAdapter.setCountListener(new PhotosAdapter.CountListener() {
            @Override
            public void onCountChanged(int count) {
                updateSendAlpha(count);
            }
        });
    }

    private boolean released;
    public void release(){
        // Set first so an in-flight load or a queued post sees the flag and returns before
        // touching the cleared state.
        released=true;
        VideoFrameLoader.getInstance(context).release();
        if(photosAdapter!=null){
            photosAdapter.clear();
            photosAdapter =null;
        }
        if(albumAdapter!=null){
            albumAdapter.release();
            albumAdapter=null;
        }
        if(mediaSource!=null){
            mediaSource.clearMediaList();
            mediaSource.clearAlbums();
            mediaSource=null;
        }
        if(allMedia!=null){
            allMedia.clear();
            allMedia=null;
        }
        if(mediaList!=null){
            mediaList.clear();
            mediaList=null;
        }
    }

    public interface LoadCallback{
        void complete();
    }
    /**
     * Builds the adapter synchronously, then reads albums and the current album's media on a new
     * thread. View updates and the callback run in the runnable posted to handler.
     */
    public void load(final LoadCallback callback) {
        setupAdapter();
        new Thread(new Runnable() {
            @Override
            public void run() {
                albums = (ArrayList<Album>) mediaSource.getAlbums();
                if(albums.size()>0){
                    if(released){
                        return;
                    }
                    // Uses currentAlbumIndex, which is 0 on a first load, and strips GIFs before
                    // handing the list to the handler.
                    List<Media> medias=mediaSource.loadAllMedia(albums.get(currentAlbumIndex));
                    removeGifs(medias);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(released){
                                return;
                            }
                            if(albumAdapter!=null){
                                albumAdapter = new AlbumAdapter2(context,albums);
                                folderList.setAdapter(albumAdapter);
                            }
                            if(albums.get(currentAlbumIndex)!=null){
                                titleText.setText(""+ (currentAlbumIndex==0?allAlbumTitle:albums.get(currentAlbumIndex).getDisplayName()));
                            }
                            // allMedia is recreated if it is null; mediaList is refilled only if
                            // it still exists.
                            if(allMedia==null){
                                allMedia=new ArrayList<Media>();
                            }
                            allMedia.clear();
                            allMedia.addAll(medias);
                            if(mediaList!=null){
                                mediaList.clear();
                                mediaList.addAll(medias);
                            }
                            // Relies on setupAdapter, which load ran before starting the thread.
                            recyclerView.getAdapter().notifyDataSetChanged();
                            if(callback!=null){
                                callback.complete();
                            }
                        }
                    });

                }
            }
        }).start();
    }

    /**
     * Needs the adapter created by load. selected must not be null, because its size drives the
     * send button.
     */
    public void refreshMedia(ArrayList<Media> selected){
        photosAdapter.setSelected(selected);
        updateSendAlpha(selected.size());
    }

    /**
     * Writes the repository, current album and filter under "media", "album" and "filter". This
     * happens only when all are available and the album index is in range; otherwise params is
     * left unchanged.
     */
    public void putState(HashMap<String, Object> params) {
        if(params!=null&&mediaSource!=null&&albums!=null&&albums.size()>currentAlbumIndex){
            params.put("media", mediaSource);
            params.put("album", albums.get(currentAlbumIndex));
            params.put("filter",filterMode);
        }
    }

    //在相册列表展开状态点击返回按钮时,只收起相册列表,不立刻退出页面
    public boolean onBackPressed() {
        // Returns false when the press only closed the album list, and true when the caller may
        // leave.
        if(!folderClosed){
            hideFolderList();
            folderClosed=true;
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if(released){
            return;
        }
        if(v==sendButton ){
            // Sends the adapter's current selection. It needs the adapter from load and a listener
            // set through setOnPhotoActionListener.
            ArrayList<Media> list = photosAdapter.selected;
            photoActionListener.onSend(list);
        }
        else if(v==allPhotosTab){
            // Clicking the tab that is already active does nothing, so no analytics event or
            // refresh is repeated.
            if(filterMode== 100){
                return;
            }
            Analytics.startPageById(getContext(), StringRes2.发布_相册页_底部栏点击全部);
            filterMode=100;
            allPhotosTab.setTextColor(0xff333333);
            imagesTab.setTextColor(0xffaaaaaa);
            videosTab.setTextColor(0xffaaaaaa);

            mediaList.clear();
            // Restores every item of the current album; notification is skipped when no adapter is
            // attached yet.
            mediaList.addAll(allMedia);
            if(recyclerView.getAdapter()==null){
                return;
            }
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        else if(v==imagesTab){
            if(filterMode==101){
                return;
            }
            Analytics.startPageById(getContext(), StringRes2.发布_相册页_底部栏点击图片);
            filterMode=101;
            allPhotosTab.setTextColor(0xffaaaaaa);
            imagesTab.setTextColor(0xff333333);
            videosTab.setTextColor(0xffaaaaaa);

            mediaList.clear();
            // Same pattern as the other tabs: keep only images, then notify if an adapter exists.
            mediaList.addAll(filterByType(allMedia,true));
            if(recyclerView.getAdapter()==null){
                return;
            }
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        else if(v==videosTab){
            if(filterMode==102){
                return;
            }
            Analytics.startPageById(getContext(), StringRes2.发布_相册页_底部栏点击视频);
            filterMode=102;
            allPhotosTab.setTextColor(0xffaaaaaa);
            imagesTab.setTextColor(0xffaaaaaa);
            videosTab.setTextColor(0xff333333);

            mediaList.clear();
            // Keeps only videos from the current album.
            mediaList.addAll(filterByType(allMedia,false));
            if(recyclerView.getAdapter()==null){
                return;
            }
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        else if (v == folderButton) {
            // The album adapter is created from albums as they stand when the list is first
            // opened.
            if(albumAdapter==null){
                albumAdapter = new AlbumAdapter2(context,albums);
                folderList.setAdapter(albumAdapter);
            }
            if(folderClosed){
                showFolderList();
            }
            else{
                hideFolderList();
            }
            // Flipped after the animation is chosen, so the flag describes the new state.
            folderClosed=!folderClosed;
        }
        else if(v==backButton){
            photoActionListener.onBack();
        }
        else if(v==folderContainer){
            // Tapping the backdrop around the list closes it.
            hideFolderList();
            folderClosed=true;
        }
    }

    public void setBackIcon(boolean isperview) {
        // Only true swaps the icon; false keeps the current one.
        if (isperview) {
            backButton.setImageResource(DrawableIds.icon_photo_picker_close);
        }
    }

    public void setChooseMax(int chooseMax) {
        this.chooseMax=chooseMax;
    }

    public void setMode(final int mode) {
        this.mode = mode;
        // Any mode other than 0 leaves the send button as it is.
        if (mode == 0) {
            sendButton.setVisibility(GONE);
        }
    }

    public void setOnPhotoActionListener(PhotoActionListener listener) {
        this.photoActionListener = listener;
        // Forwarded to the adapter only if load has already created it.
        if (photosAdapter != null) {
            photosAdapter.setActionListener(listener);
        }
    }

    public void setPhotoLimit(boolean isImage) {
        this.photoLimit = isImage;
    }

    public void setPickType(String pickType) {
        this.pickType = pickType;
        switch (pickType) {
            case "image/*":
                mediaSource.setMode(1);
                break;
            case "video/*":
                mediaSource.setMode(2);
                allAlbumTitle = getResources().getString(StringRes2.photopicker_text_all_video);
                mediaSource.setShowVideos(true);
                break;
            case "media/*":
                mediaSource.setMode(0);
                allAlbumTitle = getResources().getString(StringRes2.photopicker_text_all_photo);
                mediaSource.setShowVideos(true);
                return;
            default:
                return;
        }
        bottomBar.setVisibility(GONE);

    }

    public void setSelectList(ArrayList<String> strings) {
        if(photosAdapter!=null){
            photosAdapter.setSelectList(strings);
        }
        // The send button follows the list size even before the adapter exists; a null list counts
        // as 0.
        updateSendAlpha(strings!=null?strings.size():0);
    }


    public interface PhotoActionListener {
        /**
         * 选定照片后发送
         * @param result 选中的图片列表
         */
        void onSend(ArrayList<Media> result);
        /**
         * 点击返回按钮
         */
        void onBack();
    }
}
