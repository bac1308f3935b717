/*
 * Builds a media picker view with three parts: a grid of media items from MediaCenter, a pull-up
 * album list for switching albums, and a bottom bar whose layout depends on the mode. The host
 * calls setMode and setPickType first, then loadImage. loadImage builds the grid adapter, fetches
 * albums on a background thread and posts the results to the main thread. Album switching, the
 * read-after-destroy toggle and send all go through onClick or the album list's item listener, and
 * they report to the OnPhotoAction listener. mImageInfos is the one list shared with the grid
 * adapter and is refilled in place, while isFloderClose tracks whether the album list is shown.
 */
package com.elnenor.socialitylib.photopicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import cn.garmevio.albumlibs.MediaCenter;
import cn.garmevio.albumlibs.model.Album;
import cn.garmevio.albumlibs.model.Media;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class PhotoPickerLayout extends RelativeLayout implements View.OnClickListener{
    /**
     * Layout params for the inflated root, MATCH_PARENT in both directions.
     */
    RelativeLayout.LayoutParams rlp;

    TextView tvSend;
    TextView tvTitle;
    TextView tvFloderName;

    LinearLayout llReadAfterDestroy;
    LinearLayout llFloder;
    TextView tvPhotoDir;

    ImageView ivCheck;
    ImageView ivFloderIcon;
    ImageView ivBack;

    ListView lvFloder;

    RelativeLayout rlFloderContainer;
    RelativeLayout rlFloderDown;

    RecyclerView mRecyclerView;
    LayoutInflater mInflater;
    RelativeLayout mContainer;
    PhotosAdapter mAdapter;
    FloderAdapter mFloderAdapter;
    GridLayoutManager gridLayoutManager;
    GridItemDivider mItemDivider;
    /**
     * Backing list handed to PhotosAdapter in initUI; every refresh clears and refills this same
     * instance, then notifies the grid's adapter.
     */
    ArrayList<Media> mImageInfos = new ArrayList<>();
    /**
     * Created on the constructing thread, so runnables posted from the loader thread run on that
     * thread's looper, normally the main thread.
     */
    Handler mUIHandler = new Handler();

    RelativeLayout rlChatBottom;
    RelativeLayout rlAvatarBottom;

    OnPhotoAction listener;

    boolean isDestoryAfterRead = false;

    Context mContext;
    MediaCenter mMediaCenter;

    /**
     * 0 selects the bar with read-after-destroy and send plus slide animations; any other value
     * selects the alternative bar with a rotating folder icon.
     */
    int mMode = 0;

    String mType = "media/*";

    /**
     * Albums from MediaCenter; index 0 is the entry titled with defaultText.
     */
    ArrayList<Album> floderList = new ArrayList<>();

    /**
     * True while the album list is hidden; every open or close path flips or resets it alongside
     * the animation, and onBack reads it.
     */
    boolean isFloderClose = true;
    /**
     * Index into floderList of the album now shown in the grid.
     */
    int curFloder = 0;

    // Title shown when the first (all-media) album is selected
    String defaultText = "所有图片";

    public PhotoPickerLayout(Context context) {
        this(context,null);
    }

    public PhotoPickerLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public PhotoPickerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mMediaCenter = MediaCenter.getInstance(mContext);
        initView(context);
        initListener();
    }

    private void initView(Context context){
        mInflater = LayoutInflater.from(context);
        setBackgroundColor(Color.WHITE);
        // Inflating with a null root drops the layout's own root params, so rlp supplies
        // MATCH_PARENT when the container is added.
        mContainer = (RelativeLayout) mInflater.inflate(R.layout.photo_picker,null);
        rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mContainer,rlp);

        // These lookups run after addView, so findViewById on this layout reaches views inside the
        // inflated container.
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        ivBack.setOnTouchListener(Utils.getTouchBackListener(0.8F));

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.getPaint().setFakeBoldText(true);

        rlFloderContainer = (RelativeLayout) findViewById(R.id.rlFloderContainer);
        rlFloderContainer.setOnClickListener(this);
        lvFloder = (ListView) findViewById(R.id.lvFloder);

        llReadAfterDestroy = (LinearLayout) findViewById(R.id.llReadAfterDestroy);
        llReadAfterDestroy.setOnClickListener(this);
        llReadAfterDestroy.setOnTouchListener(Utils.getTouchBackListener(0.9F));
        rlFloderDown = (RelativeLayout) findViewById(R.id.rlFloderDown);
        rlFloderDown.setOnClickListener(this);

        rlChatBottom = (RelativeLayout) findViewById(R.id.rlChatBottom);
        tvPhotoDir = (TextView) mContainer.findViewById(R.id.tvPhotoDir);
        tvPhotoDir.setOnClickListener(this);
        tvPhotoDir.setOnTouchListener(Utils.getTouchBackListener(0.8F));
        ivCheck = (ImageView) mContainer.findViewById(R.id.ivCheck);
        tvSend = (TextView) mContainer.findViewById(R.id.tvSend);
        tvSend.setOnClickListener(this);

        tvSend.getPaint().setFakeBoldText(true);
        tvSend.setAlpha(0.5f);
        ((GradientDrawable)tvSend.getBackground()).setColor(getResources().getColor(R.color.social_app_main_color));
        tvSend.setOnTouchListener(Utils.getScaleTouchListener());

        rlAvatarBottom = (RelativeLayout) findViewById(R.id.rlAvatarBottom);
        llFloder = (LinearLayout) findViewById(R.id.llFloder);
        llFloder.setOnClickListener(this);
        llFloder.setOnTouchListener(Utils.getTouchBackListener(0.8F));
        tvFloderName = (TextView) findViewById(R.id.tvFloderName);
        ivFloderIcon = (ImageView) findViewById(R.id.ivFloderIcon);

        mRecyclerView = (RecyclerView) mContainer.findViewById(R.id.photopickergrid);

    }

    private void initListener(){
        // Picking an album always closes the list, and then reloads the grid only when the
        // position differs from the current one. Unlike loadImage, the media query here runs on
        // the main thread.
        lvFloder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                doFloderDownAni();
                isFloderClose = true;
                // Picking the album already shown just closes the list without a query.
                if(curFloder == position)
                    return;
                curFloder = position;
                tvTitle.setText(""+(curFloder == 0 ? defaultText : floderList.get(curFloder).getDisplayName()));

                // A null result leaves the grid showing the previous album's items, though the
                // title and curFloder have already changed.
                List<Media> infos = mMediaCenter.getAllMedias(floderList.get(curFloder));
                if (infos != null) {
                    mImageInfos.clear();
                    mImageInfos.addAll(infos);
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                }

            }
        });
    }

    /**
     * Hides the album list by sliding it down by its own current height over 300 ms; only when
     * that ends does the container become invisible and the lower bar gone. In mode 0 it also
     * slides the send row back down from its raised offset and pushes rlFloderDown down. In other
     * modes it turns the folder icon from 180 to 360 degrees.
     */
    private void doFloderDownAni(){
        TranslateAnimation downAni = new TranslateAnimation(Animation.ABSOLUTE,0,Animation.ABSOLUTE,0,Animation.ABSOLUTE,0,Animation.ABSOLUTE,lvFloder.getHeight());
        downAni.setDuration(300);
        downAni.setInterpolator(new DecelerateInterpolator());
        lvFloder.startAnimation(downAni);

        downAni.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rlFloderContainer.setVisibility(INVISIBLE);
                rlFloderDown.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Offsets use the pixel value Utils.getRealPixel2 returns for 100; downAni1 starts at
        // minus that value, so the row moves from where upAni1's fillAfter left it back to zero.
        if(mMode == 0) {
            TranslateAnimation downAni1 = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -Utils.getRealPixel2(100), Animation.ABSOLUTE, 0);
            downAni1.setDuration(300);
            downAni1.setInterpolator(new DecelerateInterpolator());
            llReadAfterDestroy.startAnimation(downAni1);
            tvSend.startAnimation(downAni1);

            TranslateAnimation upAni2 = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, Utils.getRealPixel2(100));
            upAni2.setDuration(300);
            upAni2.setInterpolator(new DecelerateInterpolator());
            rlFloderDown.startAnimation(upAni2);
        }else{
            // Rotates about the icon centre; fillAfter holds it at 360, which looks the same as
            // upright, ready for the next 0-to-180 turn.
            RotateAnimation ani = new RotateAnimation(180,360,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
            ani.setDuration(400);
            ani.setFillAfter(true);
            ivFloderIcon.startAnimation(ani);
        }

    }

    /**
     * Shows the album list; the container is made visible first so the slide can be seen, and the
     * list moves up from its own height to its resting place. In mode 0 the send row is lifted by
     * the offset and held there with fillAfter, while rlFloderDown is shown and slides up from the
     * offset. In other modes the folder icon turns half a turn and stays flipped.
     */
    private void doFloderUpAni(){
        rlFloderContainer.setVisibility(VISIBLE);

        TranslateAnimation downAni = new TranslateAnimation(Animation.ABSOLUTE,0,Animation.ABSOLUTE,0,Animation.ABSOLUTE,lvFloder.getHeight(),Animation.ABSOLUTE,0);
        downAni.setDuration(300);
        downAni.setInterpolator(new DecelerateInterpolator());
        lvFloder.startAnimation(downAni);

        if(mMode == 0) {
            TranslateAnimation upAni1 = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -Utils.getRealPixel2(100));
            upAni1.setDuration(300);
            upAni1.setInterpolator(new DecelerateInterpolator());
            upAni1.setFillAfter(true);
            llReadAfterDestroy.startAnimation(upAni1);
            tvSend.startAnimation(upAni1);

            rlFloderDown.setVisibility(View.VISIBLE);
            TranslateAnimation downAni2 = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, Utils.getRealPixel2(100), Animation.ABSOLUTE, 0);
            downAni2.setDuration(300);
            downAni2.setFillAfter(true);
            downAni2.setInterpolator(new DecelerateInterpolator());
            rlFloderDown.startAnimation(downAni2);
        }else{
            RotateAnimation ani = new RotateAnimation(0,180,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
            ani.setDuration(300);
            ani.setFillAfter(true);
            ivFloderIcon.startAnimation(ani);
        }

    }

    public void setMode(int mode){
        mMode = mode;
    }

    public void setPickType(String type){
        mType = type;
        switch (mType){
            case "image/*":
                mMediaCenter.setMediaType(1);
                break;
            case "video/*":
                mMediaCenter.setMediaType(2);
                defaultText = "所有视频";
                mMediaCenter.setOnlyMp4(true);
                break;
            case "media/*":
                mMediaCenter.setMediaType(0);
                defaultText = "所有图片";
                mMediaCenter.setOnlyMp4(true);
                break;
        }
    }

    /**
     * Call after setMode, since initUI reads mMode to choose the bottom bar and build
     * PhotosAdapter. Albums and the current album's media are read off the main thread, and views
     * are touched only inside the posted runnable.
     */
    public void loadImage(){
        initUI();
        final MediaCenter mediaCenter = mMediaCenter;
        //从系统获取图片数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                // FloderAdapter is built lazily from floderList on first open; if it already
                // exists when the albums arrive, it is rebuilt on the new list.
                final ArrayList<Album> albums = (ArrayList<Album>) mediaCenter.getAlbums();
                if(albums != null && albums.size() > 0) {
                    // On a first load curFloder is still 0, so the first album's media fill the
                    // grid. A null or empty album list posts nothing and leaves the grid empty.
                    final List<Media> infos = mediaCenter.getAllMedias(albums.get(curFloder));
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            floderList = albums;
                            if (mFloderAdapter != null) {
                                mFloderAdapter = new FloderAdapter(mContext, floderList);
                                lvFloder.setAdapter(mFloderAdapter);
                            }
                            tvTitle.setText(""+(curFloder == 0 ? defaultText : floderList.get(curFloder).getDisplayName()));
                            if (infos != null) {
                                mImageInfos.clear();
                                mImageInfos.addAll(infos);
                                mRecyclerView.getAdapter().notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Shows the bottom bar that matches the mode, then wires a three-column grid to PhotosAdapter
     * over mImageInfos; the divider's first argument matches that span of 3.
     */
    private void initUI(){
        if(mMode == 0) {
            rlChatBottom.setVisibility(View.VISIBLE);
            rlAvatarBottom.setVisibility(View.INVISIBLE);
        }
        else {
            rlChatBottom.setVisibility(View.INVISIBLE);
            rlAvatarBottom.setVisibility(View.VISIBLE);
        }
        gridLayoutManager = new GridLayoutManager(mContext,3);
        mAdapter = new PhotosAdapter(mImageInfos,mContext,gridLayoutManager,mMode);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mItemDivider = new GridItemDivider(3,Utils.getRealPixel2(4),false);
        mRecyclerView.addItemDecoration(mItemDivider);
        mRecyclerView.setAdapter(mAdapter);

        // Each change in the selection reports the picked count, which drives the send button
        // state.
        mAdapter.setOnPickListener(new PhotosAdapter.OnPickListener() {
            @Override
            public void onPick(int count) {
                updateSendState(count);
            }
        });
    }

    /**
     * Example: a count of 3 gives full opacity and "发送(3)"; a count of 0 dims to 0.5 and shows
     * "发送" alone.
     */
    private void updateSendState(int count){
        if(count>0) {
            tvSend.setAlpha(1.0f);
            tvSend.setText("发送(" + count + ")");
        }
        else{
            tvSend.setAlpha(0.5f);
            tvSend.setText("发送");
        }
    }

    @Override
    public void onClick(View v) {
        // Toggles the flag, swaps the check icon, and pushes the new value to both the adapter and
        // the listener. mAdapter exists only after loadImage has run initUI, and the listener must
        // already be set.
        if(v == llReadAfterDestroy){
            isDestoryAfterRead = !isDestoryAfterRead;
            if(isDestoryAfterRead)
                ivCheck.setImageResource(R.drawable.destroy_after_read_check);
            else
                ivCheck.setImageResource(R.drawable.destroy_after_read_uncheck);
            mAdapter.setIsDestoryAfterRead(isDestoryAfterRead);
            listener.onClickCheck(isDestoryAfterRead);
        }
        else if(v == tvSend){
            // Hands the adapter's current selection to the host together with the
            // read-after-destroy flag.
            listener.onClickSend(mAdapter.mCheckInfo,isDestoryAfterRead);
        }
        else if(v == tvPhotoDir){
            // The album adapter is created on first open from whatever floderList holds at that
            // moment; later album loads replace it through the loader's check.
            if(mFloderAdapter == null){
                mFloderAdapter = new FloderAdapter(mContext,floderList);
                lvFloder.setAdapter(mFloderAdapter);
            }
            // Opens or closes according to the current state, then flips the flag, so repeated
            // taps alternate.
            if(isFloderClose)
                doFloderUpAni();
            else{
                doFloderDownAni();
            }
            isFloderClose = !isFloderClose;
        }
        else if(v == llFloder){
            if(mFloderAdapter == null){
                mFloderAdapter = new FloderAdapter(mContext,floderList);
                lvFloder.setAdapter(mFloderAdapter);
            }
            if(isFloderClose)
                doFloderUpAni();
            else{
                doFloderDownAni();
            }
            isFloderClose = !isFloderClose;
        }
        else if(v == ivBack){
            listener.onClickBack();
        }
        else if(v == rlFloderContainer){
            doFloderDownAni();
            isFloderClose = true;
        }
        else if(v == rlFloderDown){
            doFloderDownAni();
            isFloderClose = true;
        }
    }

    public void setOnPhotoActionListener(OnPhotoAction action){
        listener = action;
    }

    /**
     * Releases the image loader, both adapters and the MediaCenter caches, then nulls the adapters
     * and the media center. It should be the last call, since other methods dereference these
     * fields.
     */
    public void clear(){
        PhotoPickerImageLoader.getInstance(mContext).clear();
        if(mAdapter != null){
            mAdapter.clear();
            mAdapter = null;
        }
        if(mFloderAdapter != null){
            mFloderAdapter.clear();
            mFloderAdapter = null;
        }
        mMediaCenter.clearCache();
        mMediaCenter.clearAlbum();
        mMediaCenter = null;
    }

    /**
     * Restores a selection and the read-after-destroy flag, syncing the check icon and the send
     * button to info's size; it needs mAdapter, so loadImage must have run first.
     */
    public void updateCheckInfo(ArrayList<Media> info,boolean isDestoryAfterRead){
        mAdapter.updateCheckInfo(info);
        mAdapter.setIsDestoryAfterRead(isDestoryAfterRead);
        this.isDestoryAfterRead = isDestoryAfterRead;
        if(this.isDestoryAfterRead)
            ivCheck.setImageResource(R.drawable.destroy_after_read_check);
        else
            ivCheck.setImageResource(R.drawable.destroy_after_read_uncheck);
        updateSendState(info.size());
    }

    /**
     * Callbacks to the host; the click handlers call them directly, so setOnPhotoActionListener
     * must run before any button is tapped.
     */
    public interface OnPhotoAction{
        void onClickCheck(boolean isDestoryAfterRead);
        void onClickBack();
        void onClickSend(ArrayList<Media> info,boolean isDestoryAfterRead);
    }

    /**
     * Returns false when back was consumed by closing an open album list, and true when the list
     * was already closed so the caller may handle back itself.
     */
    public boolean onBack(){
        if(!isFloderClose){
            doFloderDownAni();
            isFloderClose = true;
        }
        else
            return true;
        return false;
    }
}
