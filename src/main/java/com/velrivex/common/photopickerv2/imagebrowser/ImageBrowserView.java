/*
 * Shows a full-screen media previewer that pages through an album, lets the user toggle which
 * items are picked, and mirrors the picks as a tappable thumbnail strip along the bottom. setData
 * must run first: it stores the album and the shared selection list, fills the pager, renders the
 * first page through showPage and starts loadThumbs, which decodes thumbnails off the main thread
 * and posts them back. Three structures are kept in step by position: selectedList, the strip's
 * child views and thumbViews, so removing a pick deletes the same index from all three. Page
 * changes reach showPage through the adapter listener, which derives a pick mode from the current
 * selection to decide whether the check mark, the hint banner and the next button are offered; the
 * next button hands selectedList to the hosting activity.
 */
package com.velrivex.common.photopickerv2.imagebrowser;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.res2.DrawableIds;
import app.res2.StringRes2;
import app.res2.ViewIds;

import cn.garmevio.albumlibs.model.Media;
import cn.garmevio.photoview.PhotoContainer;
import cn.garmevio.photoview.PhotosViewPager;
import cn.garmevio.tianutils.BitmapUtils;
import cn.garmevio.tianutils.ScreenUtils2;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.velrivex.common.photopickerv2.PhotoSelection;
import com.velrivex.common.photopickerv2.PickMode;
import com.velrivex.ctrls.ContinueView;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.ToastDialogs;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the single click listener for the back button, the next button and the check mark, and
 * onClick tells them apart by comparing the clicked view's identity.
 */
public class ImageBrowserView extends FrameLayout implements View.OnClickListener{
    /**
     * Album being browsed, indexed by pager position; it stays null until setData, so most methods
     * assume setData has already run.
     */
    ArrayList<Media> mediaList;
    /**
     * Same list object the caller passed to setData, so every add or remove here changes the
     * caller's list too; its order defines the pick numbers and the thumbnail order.
     */
    public ArrayList<Media> selectedList;
    private PhotosViewPager viewPager;
    private NetPhotoAdapter adapter;
    private TextView titleView;
    private HorizontalScrollView thumbScroll;
    /**
     * One ImageView per strip thumbnail, in the same order as selectedList; release sets it to
     * null.
     */
    private ArrayList<ImageView> thumbViews;
    /**
     * The default of 9 is overwritten by every setData call.
     */
    private int maxCount = 9;//最大选中数量
    /**
     * Fixed at setData time from the album size and used only as the denominator of the page
     * title.
     */
    private int mediaCount = 0; //最大素材数量
    private boolean checkSizeLimit;//是否检查长图限制
    /**
     * Pager position last rendered by showPage; the click handlers read it to know which media is
     * on screen.
     */
    int currentIndex = 0; //当前下标
    FrameLayout topBar;
    ImageView backButton;
    TextView nextButton;
    ContinueView selectCheckView;
    LinearLayout thumbStrip;
    /**
     * Tracks whether hideBars ran last, so a tap on an image page alternates between hiding and
     * showing the bars.
     */
    private boolean barsHidden = false;
    TextView hintView;
    /**
     * One border bitmap shared by whichever thumbnail is highlighted, rebuilt lazily if it is
     * missing or recycled.
     */
    private Bitmap checkBitmap;
    /**
     * Remembers whether the last highlight pass found the shown media among the picks, so
     * unselected pages only clear the borders once.
     */
    private boolean hasChosen = false;
    /**
     * Set once thumbnails exist; until then check-mark taps and highlight updates are ignored,
     * keeping thumbViews aligned with selectedList.
     */
    private boolean thumbsReady = false;
    /**
     * Raised by release so the background thumbnail work and its posted callback stop touching
     * views.
     */
    private boolean released = false;

    public ImageBrowserView(@NonNull Context context) {
        super(context);
        this.setBackgroundColor(0xFF000000);

        viewPager = new PhotosViewPager(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.TOP | Gravity.START;
        this.addView(viewPager, lp);
        // The adapter is sized to the full screen from ScreenUtils2 and drives the pager's pages.
        adapter = new NetPhotoAdapter(viewPager, ScreenUtils2.screenWidth, ScreenUtils2.screenHeight);
        adapter.setPageListener(new NetPhotoAdapter.PhotoPageListener() {
            @Override
            public void onPhotoSelected(PhotoContainer photo, Object data, int index) {
                // Each page's photo gets pageClickListener, so tapping a picture toggles the bars
                // or plays a video.
                if (photo != null)
                    photo.setOnClickListener(pageClickListener);
            }

            @Override
            public void onPageSelected(Object data, int index) {
                // Every settled page change re-renders the title, check mark, hint and next button
                // for the new index.
                showPage(index);
            }

            @Override
            public void onPageDeselected(Object data, int index) {
            }
        });
        viewPager.setAdapter(adapter);

        topBar = new FrameLayout(context);
        topBar.setId(ViewIds.previewpage_topbar);
        topBar.setBackgroundColor(0xC0232323);
        // Clickable so taps on the bar background are consumed instead of reaching the photo
        // beneath and toggling the bars.
        topBar.setClickable(true);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.scaleByDensity(120));
        lp.gravity = Gravity.TOP | Gravity.START;
        this.addView(topBar, lp);

        backButton = new ImageView(context);
        backButton.setImageResource(DrawableIds.mine_edit_back_icon);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER | Gravity.START;
        backButton.setOnClickListener(this);
        topBar.addView(backButton, lp);
        CommonUtils.setImageTint(context, backButton, Color.WHITE);


        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        titleView = new TextView(context);
        titleView.setText("");
        titleView.setTextColor(0xffffffff);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        topBar.addView(titleView, lp);

        nextButton = new TextView(context);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER | Gravity.END;
        lp.rightMargin = CommonUtils.scaleByDensity(20);
        nextButton.setBackgroundResource(DrawableIds.album_next_button_bg);
        nextButton.setGravity(Gravity.CENTER);
        nextButton.setText(getResources().getString(StringRes2.publish_show_btn_text));
        nextButton.setTextColor(0xff333333);
        nextButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        nextButton.setOnClickListener(this);
        nextButton.setPadding(CommonUtils.scaleByScreenWidth(28), CommonUtils.scaleByScreenWidth(12), CommonUtils.scaleByScreenWidth(28), CommonUtils.scaleByScreenWidth(12));
        topBar.addView(nextButton, lp);
        // Tints the button's background with the app theme color.
        CommonUtils.tintViewBackgroundWithColor(nextButton, CommonUtils.getThemeColor());


        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.END | Gravity.TOP;
        // The top margin of 144 places the check mark just below the 120-high top bar.
        lp.topMargin = CommonUtils.scaleByDensity(144);
        lp.rightMargin = CommonUtils.scaleByDensity(22);

        selectCheckView = new ContinueView(context);
        selectCheckView.setBackground(DrawableIds.community_preview_uncheck_icon);
        selectCheckView.setTextStyle(0xffffffff, 15);
        selectCheckView.setOnClickListener(this);
        this.addView(selectCheckView, lp);

        thumbScroll = new HorizontalScrollView(context);
        thumbScroll.setHorizontalScrollBarEnabled(false);
        thumbScroll.setOverScrollMode(View.OVER_SCROLL_NEVER);
        thumbScroll.setBackgroundColor(0xC0232323);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.scaleByDensity(128));
        lp.gravity = Gravity.START | Gravity.BOTTOM;
        this.addView(thumbScroll, lp);

        thumbStrip = new LinearLayout(context);
        // Clickable so taps in empty strip space do not fall through to the photo below.
        thumbStrip.setClickable(true);
        thumbStrip.setOrientation(LinearLayout.HORIZONTAL);
        // Right padding leaves room after the last thumbnail so it can scroll fully into view.
        thumbStrip.setPadding(0, 0, CommonUtils.scaleByDensity(36), 0);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.TOP | Gravity.START;
        lp.leftMargin = CommonUtils.scaleByDensity(20);
        thumbScroll.addView(thumbStrip, lp);

        lp = new LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.scaleByScreenWidth(88));
        lp.gravity = Gravity.TOP | Gravity.START;
        // Starts at 120, directly under the top bar, which is where showHint slides the banner
        // down into.
        lp.topMargin = CommonUtils.scaleByDensity(120);
        hintView = new TextView(context);
        hintView.setBackgroundColor(0xF0FFFFFF);
        hintView.setGravity(Gravity.CENTER_VERTICAL);
        hintView.setTextColor(0xFF000000);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        hintView.setPadding(CommonUtils.scaleByScreenWidth(26), 0, 0, 0);
        hintView.setText(StringRes2.photopicker_select_photo_not_video);
        // Hidden until showPage decides the current media cannot be picked in the current mode.
        hintView.setVisibility(INVISIBLE);
        this.addView(hintView, lp);
    }

    private void showPage(int index) {
        // Nothing is rendered before setData has supplied an album.
        if (mediaList != null && (mediaList.size() > 0 || mediaList.size() > index)) {
            currentIndex = index;
            // Title is the 1-based position over the album size, e.g. index 2 of 9 items shows
            // "3/9".
            titleView.setText((index + 1) + "/" + mediaCount);
            PhotoSelection photoSelection = findSelectionInfo(mediaList.get(index));

            // Only images get a visible check mark; on video pages it is removed from the layout.
            if (mediaList.get(index).isImage()) {
                selectCheckView.setVisibility(VISIBLE);
                if (photoSelection.selected) {
                    // The number shown is the 1-based pick order from findSelectionInfo, e.g. the
                    // second pick shows "2".
                    selectCheckView.setText("" + photoSelection.index);
                    selectCheckView.setImage(DrawableIds.community_preview_check_icon);
                } else {
                    selectCheckView.setText("");
                    selectCheckView.setImage(0);
                }
            } else {
                selectCheckView.setVisibility(GONE);
            }

            int pickMode = getSelectionMode();
            // With nothing picked the next button is dimmed and disabled; the final branch below
            // re-enables it for video pages.
            if (pickMode == PickMode.NONE) {
                nextButton.setAlpha(0.5f);
                nextButton.setEnabled(false);
            } else {
                nextButton.setAlpha(1.0f);
                nextButton.setEnabled(true);
            }

            // A picked photo means videos cannot be added; the check mark is hidden and the banner
            // explains why.
            if (pickMode == PickMode.PHOTO && mediaList.get(index).isVideo()) {
                selectCheckView.setVisibility(INVISIBLE);
                hintView.setText(StringRes2.photopicker_select_photo_not_video);
                showHint();
            } else if (pickMode == PickMode.VIDEO && mediaList.get(index).isImage()) {
                selectCheckView.setVisibility(INVISIBLE);
                hintView.setText(StringRes2.photopicker_select_video_not_photo);
                showHint();
            } else if (pickMode == PickMode.VIDEO && !photoSelection.selected) {
                selectCheckView.setVisibility(INVISIBLE);
                hintView.setText(StringRes2.photopicker_dialog_only_one_video);
                showHint();
            }else if ((pickMode!=PickMode.NONE)||((pickMode==PickMode.NONE)&&mediaList.get(index).isImage())){
                hintShown = false;
                hintView.setVisibility(INVISIBLE);
            }else{
                // With nothing picked, a video page still enables next, because the next handler
                // picks the current item when the selection is empty.
                nextButton.setAlpha(1.0f);
                nextButton.setEnabled(true);
            }
            // Moves the border highlight onto the matching thumbnail, or clears it if this media
            // is not picked.
            setCheckImageChosen(mediaList.get(index));
        }
    }

    /**
     * 将所选的照片添加到缩略图列表
     *
     * @param media 所选素材
     */
    private void addSelectedThumb(final Media media) {
        // Called right after the media has been appended to selectedList, so the new view lands at
        // the same index in the strip and in thumbViews.
        if (thumbStrip != null && media != null) {
            ImageView imageView = new ImageView(getContext());
            Bitmap bitmap = createThumbBitmap(media);
            imageView.setBackground(new BitmapDrawable(getResources(), bitmap));
            LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(CommonUtils.scaleByDensity(96), CommonUtils.scaleByDensity(96));
            lineLp.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            lineLp.leftMargin = CommonUtils.scaleByDensity(16);
            thumbStrip.addView(imageView, lineLp);
            final int albumIndex = media.albumIndex;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a thumbnail jumps the pager to that media's album position, which in
                    // turn triggers showPage.
                    viewPager.setCurrentItem(albumIndex);
                }
            });
            thumbViews.add(imageView);
            setCheckImageChosen(media);
            // Having at least one pick always makes next usable.
            nextButton.setAlpha(1.0f);
            nextButton.setEnabled(true);
        }
    }

    //获取选择模式
    private int getSelectionMode() {
        int select_mode;
        if (selectedList.size() > 1) {
            select_mode = PickMode.PHOTO;
        } else {
            if (selectedList.size() == 1) {
                if (selectedList.get(0).isVideo()) {
                    select_mode = PickMode.VIDEO;
                } else {
                    select_mode = PickMode.PHOTO;
                }
            } else {
                select_mode = PickMode.NONE;
            }
        }
        return select_mode;
    }

    /**
     * Returns whether the media is picked and its 1-based position; on no match, selected stays
     * false, while index holds whatever PhotoSelection starts with.
     */
    private PhotoSelection findSelectionInfo(Media media) {
        PhotoSelection info = new PhotoSelection();
        // First tries list equality, then falls back to comparing paths, so a separate Media
        // object for the same file still counts as picked.
        if (selectedList.contains(media)) {
            info.selected = true;
            info.index = selectedList.indexOf(media) + 1;
        } else {
            for (int index = 0; index < selectedList.size(); index++) {
                // Example: picks [A, B] and a different object with B's path yields selected true
                // and index 2.
                if (media.path.equals(selectedList.get(index).path)) {
                    info.selected = true;
                    info.index = index + 1;
                    break;
                }
            }
        }
        return info;
    }

    /**
     * 获取照片缩略图
     */
    private Bitmap createThumbBitmap(Media media) {
        if (media != null && media.path != null) {
            // Runs on the background thread in loadThumbs as well as on the main thread in
            // addSelectedThumb.
            Bitmap decode = BitmapUtils.decodeSampled(getContext(), media.path, 0, -1f, -1, -1, Bitmap.Config.ARGB_8888);
            return BitmapUtils.placeBitmap(decode, CommonUtils.readExifRotation(media.path), 0, 512, CommonUtils.scaleByDensity(96), CommonUtils.scaleByDensity(96), Bitmap.Config.ARGB_8888);
        } else {
            return null;
        }
    }

    /**
     * 显示遮盖
     */
    boolean hintShown = false;

    private void showHint() {
        if (hintShown) return;
        hintShown = true;
        // Slides the banner down from 88 above its resting position over 200 ms.
        TranslateAnimation animation = new TranslateAnimation(0, 0, -CommonUtils.scaleByScreenWidth(88), 0);
        animation.setDuration(200);
        animation.setFillAfter(false);
        hintView.setAnimation(animation);
        hintView.setVisibility(VISIBLE);
    }

    /**
     * 隐藏topbar和列表底
     */
    private void hideBars() {
        // The top bar slides up and the strip slides down, both over 200 ms.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -CommonUtils.scaleByScreenWidth(86));
        animation.setDuration(200);
        // fillAfter is false, so the views would snap back at the end; the listener below makes
        // them GONE instead.
        animation.setFillAfter(false);
        topBar.startAnimation(animation);

        TranslateAnimation scrollAnimation = new TranslateAnimation(0, 0, 0, CommonUtils.scaleByScreenWidth(100));
        scrollAnimation.setDuration(200);
        scrollAnimation.setFillAfter(false);
        thumbScroll.startAnimation(scrollAnimation);

        // Only the top bar's animation carries the listener, and its end hides both views since
        // both animations share the same duration.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                topBar.setVisibility(View.GONE);
                thumbScroll.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Set immediately, not at animation end, so a second tap during the slide already calls
        // showBars.
        barsHidden = true;
    }


    /**
     * Builds the highlight overlay: a theme-colored square outline sized like a thumbnail, falling
     * back to a fixed amber when the theme color is 0.
     */
    private Bitmap createBorderBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(CommonUtils.scaleByDensity(96), CommonUtils.scaleByDensity(96), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is centered on the rectangle edge, so only about half of its 8-unit width
        // falls inside the bitmap.
        paint.setStrokeWidth(CommonUtils.scaleByDensity(8));
        paint.setColor(CommonUtils.getThemeColor() != 0 ? CommonUtils.getThemeColor() : 0xFFFFC433);
        canvas.drawRect(0, 0, CommonUtils.scaleByDensity(96), CommonUtils.scaleByDensity(96), paint);
        return bitmap;
    }

    private void showBars() {
        // Mirrors hideBars: both views become visible at once and slide back from the same
        // offsets.
        TranslateAnimation animation = new TranslateAnimation(0, 0, -CommonUtils.scaleByScreenWidth(86), 0);
        animation.setDuration(200);
        animation.setFillAfter(false);
        topBar.startAnimation(animation);
        topBar.setVisibility(View.VISIBLE);

        animation = new TranslateAnimation(0, 0, CommonUtils.scaleByScreenWidth(100), 0);
        animation.setDuration(200);
        animation.setFillAfter(false);
        thumbScroll.startAnimation(animation);
        thumbScroll.setVisibility(View.VISIBLE);

        barsHidden = false;
    }

    /**
     * Created with the thread that builds the view, so loadThumbs' results are posted back to that
     * thread's Looper.
     */
    final Handler mainHandler = new Handler();

    /**
     * 加载列表LIST
     */
    private void loadThumbs() {
        if (thumbStrip == null)
            return;

        // Clears any earlier thumbnails before rebuilding them from selectedList.
        thumbStrip.removeAllViews();
        if (selectedList == null || selectedList.size() <= 0) {
            // With no picks there is nothing to decode, so interaction is allowed at once.
            thumbsReady = true;
            return;
        }

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Count and array are fixed when the thread starts, and the release flag is
                // checked before each decode so a released view stops early.
                int count = selectedList.size();
                final Bitmap[] bitmaps = new Bitmap[count];
                for (int i = 0; i < count; i++) {
                    if (released)
                        return;
                    bitmaps[i] = createThumbBitmap(selectedList.get(i));
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have been released while the decode ran, in which case the
                        // results are dropped.
                        if (released)
                            return;
                        // Marked ready before adding views; everything in this runnable happens on
                        // one thread, so no click can observe a partial strip.
                        thumbsReady = true;
                        for (int k = 0, cnt = bitmaps.length; k < cnt; k++) {
                            ImageView imageView = new ImageView(getContext());
                            imageView.setBackground(new BitmapDrawable(getResources(), bitmaps[k]));
                            LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(CommonUtils.scaleByDensity(96), CommonUtils.scaleByDensity(96));
                            lineLp.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                            lineLp.leftMargin = CommonUtils.scaleByDensity(16);
                            thumbStrip.addView(imageView, lineLp);
                            // Guards against selectedList having fewer entries than the decoded
                            // bitmaps when wiring the jump-to-page listener.
                            if (k < selectedList.size()) {
                                final int albumIndex = selectedList.get(k).albumIndex;
                                imageView.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        viewPager.setCurrentItem(albumIndex);
                                    }
                                });
                            }
                            thumbViews.add(imageView);
                        }
                        // showPage ran before the thumbnails existed and skipped its highlight, so
                        // the current page is highlighted here instead.
                        if (currentIndex < mediaList.size()) {
                            setCheckImageChosen(mediaList.get(currentIndex));
                        }
                    }
                });
            }
        });
        t.start();
    }

    /**
     * 选中列表的边框Check
     *
     * @param media 文件
     */
    private void setCheckImageChosen(final Media media) {
        if (thumbsReady == false)
            return;
        if (media == null)
            return;
        if (selectedList == null || selectedList.size() <= 0)
            return;
        if (thumbViews == null || thumbViews.size() <= 0)
            return;
        int index = -1;
        // Matches by path only, so the index is the media's position in selectedList and therefore
        // in thumbViews.
        for (int i = 0; i < selectedList.size(); i++) {
            if (media.path.equals(selectedList.get(i).path)) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            hasChosen = true;
        }
        // Example: after an unselected page has cleared the borders, hasChosen is false, so
        // further unselected pages return here without touching the views.
        if (!hasChosen)
            return;

        // The border is set as the image, drawn over the thumbnail background; with index -1 no
        // position matches and all overlays are cleared.
        for (int k = 0; k < thumbViews.size(); k++) {
            if (index == k) {
                if (checkBitmap == null || checkBitmap.isRecycled()) {
                    checkBitmap = createBorderBitmap();
                }
                thumbViews.get(k).setImageBitmap(checkBitmap);
            } else {
                thumbViews.get(k).setImageBitmap(null);
            }
        }

        // Resets after the clearing pass, so only the first unselected page after a selected one
        // clears the strip.
        if (index < 0 && hasChosen == true)
            hasChosen = false;
    }

    /**
     * Stops pending thumbnail work via the released flag, drops the thumbnail list and releases
     * the adapter's resources.
     */
    public void release() {
        released = true;
        if (this.thumbViews != null) {
            this.thumbViews.clear();
            this.thumbViews = null;
        }
        if (this.adapter != null) {
            this.adapter.release();
        }
    }

    /**
     * Must be called before the user can interact; currentPosition should be a valid album index,
     * since showPage reads that item.
     */
    public void setData(ArrayList<Media> list, ArrayList<Media> selected, int currentPosition, int maxCount, boolean checkSize) {
        this.maxCount = maxCount;
        this.checkSizeLimit = checkSize;
        // The title denominator comes from the album size at this moment.
        this.mediaCount = list.size();

        // Copied into an Object list because the adapter takes generic page data.
        List<Object> imageDatas = new ArrayList<>();
        imageDatas.addAll(list);
        this.mediaList = list;
        this.selectedList = selected;
        this.thumbViews = new ArrayList<>();
        adapter.setData(imageDatas);
        // Renders the initial page directly; highlighting is skipped here because thumbsReady is
        // still false until loadThumbs finishes.
        showPage(currentPosition);
        loadThumbs();
        viewPager.setCurrentItem(currentPosition);
    }

    /**
     * Tapping a video page plays the file; tapping an image page alternates hiding and showing
     * both bars.
     */
    protected View.OnClickListener pageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mediaList.size() > currentIndex && mediaList.get(currentIndex).isVideo()) {
                CommonUtils.playVideoSimple(getContext(), mediaList.get(currentIndex).path, null, false);
            } else {
                if (!barsHidden) {
                    hideBars();
                } else {
                    showBars();
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v == selectCheckView) {
            // Ignored until the thumbnails are built, so removals below always find matching strip
            // views.
            if (thumbsReady == false)
                return;
            if (mediaList.size() <= this.currentIndex)
                return;
            final Media media = mediaList.get(currentIndex);

            if (media.isVideo()) {
                AVInfo avInfo = new AVInfo();
                AVUtils.avInfo(media.path, avInfo, false);
                // Durations are in milliseconds: shorter than 2000, i.e. 2 seconds, or longer than
                // 30 * 60 * 1000 = 1,800,000, i.e. 30 minutes, is refused.
                if (avInfo.duration < 2000) {
                    //视频时长过短
                    ToastDialogs.showToastDuration(getContext(), getResources().getString(StringRes2.photopicker_video_time_minimum), Toast.LENGTH_SHORT);
                    return;
                } else if (avInfo.duration > 30 * 60 * 1000) {//大于30分钟 不可用
                    //视频时长过长
                    ToastDialogs.showToastDuration(getContext(), getResources().getString(StringRes2.photopicker_video_time_maximum), Toast.LENGTH_SHORT);
                    return;
                }
            } else {
                // Tall images are refused only when setData asked for the size check.
                if (checkSizeLimit && CommonUtils.isTallImage(media.path)) {
                    ToastDialogs.showToastAt(getContext(), getResources().getString(StringRes2.photopicker_photo_limit_size), Toast.LENGTH_SHORT, 1);
                    return;
                }
            }
            PhotoSelection photoSelection = findSelectionInfo(media);
            if (photoSelection.selected) {
                // The 1-based pick number minus one is the shared position in selectedList, the
                // strip and thumbViews; e.g. pick 3 removes index 2 from each.
                selectedList.remove(photoSelection.index - 1);
                selectCheckView.setText("");
                selectCheckView.setImage(0);
                if (thumbStrip != null) {
                    if (thumbStrip.getChildAt(photoSelection.index - 1) != null) {
                        thumbStrip.removeViewAt(photoSelection.index - 1);
                    }
                }
                if (thumbViews != null) {
                    if (thumbViews.size() > photoSelection.index - 1) {
                        thumbViews.remove(photoSelection.index - 1);
                    }
                }
                // With the last pick gone next is disabled again, matching the PickMode.NONE state
                // of showPage.
                if (selectedList.size() == 0) {
                    nextButton.setAlpha(0.5f);
                    nextButton.setEnabled(false);
                }
            } else {
                // Example: with maxCount 9 and nine picks the toast shows the limit 9 and the
                // media is not added.
                if (selectedList.size() >= maxCount) {
                    ToastDialogs.showToastDuration(getContext(), getResources().getString(StringRes2.photopicker_photo_more_than_max) + maxCount + getResources().getString(StringRes2.photopicker_photo_unit), Toast.LENGTH_SHORT);
                    return;
                }
                // Appended first so addSelectedThumb's highlight pass finds it at the last index.
                selectedList.add(media);
                addSelectedThumb(media);
                if (media.isImage()) {
                    // The new pick's number is the list size after adding, e.g. the fourth pick
                    // shows "4".
                    selectCheckView.setText(selectedList.size() + "");
                    selectCheckView.setImage(DrawableIds.community_preview_check_icon);
                }
            }
        } else if (v == nextButton) {
            // With nothing picked, next falls back to the current item, applying the same video
            // duration limits as the check mark.
            if (selectedList.size() <= 0) {  //没有选中，默认选择当前图片
                if (mediaList.size() > currentIndex) {
                    Media media = mediaList.get(currentIndex);
                    if (media.isVideo()) {
                        AVInfo avInfo = new AVInfo();
                        AVUtils.avInfo(media.path, avInfo, false);
                        if (avInfo.duration < 2000) { //视频时长过短
                            ToastDialogs.showToastDuration(getContext(), getResources().getString(StringRes2.photopicker_video_time_minimum), Toast.LENGTH_SHORT);
                            return;
                        } else if (avInfo.duration > 30 * 60 * 1000) {//大于30分钟 不可用
                            //视频时长过长
                            ToastDialogs.showToastDuration(this.getContext(), getResources().getString(StringRes2.photopicker_video_time_maximum), Toast.LENGTH_SHORT);
                            return;
                        }
                    }
                    // Images are added here without the tall-image check that the check mark
                    // applies.
                    selectedList.add(media);
                }
            }
            ((PhotoPickeBrowserActivity) getContext()).returnSelectedMedia(selectedList);
        } else if (v == backButton) {
            ((Activity) getContext()).onBackPressed();
        }
    }
}
