/*
 * Shows a full-screen pager over a list of album media, with a top bar (counter, back, confirm), a
 * per-page selection badge, a warning strip and a bottom strip of thumbnails for the selected
 * items. setImages must run first: it stores the album list and the caller's selection list, feeds
 * the pager, draws the first page and starts building thumbnails on a background thread that posts
 * back through mainHandler. Each page change goes through showPage, which recomputes the badge,
 * confirm state and warning from the current selection mode. Taps on the badge edit the selection
 * list in place and keep the thumbnail views in the same order as that list, and release stops
 * pending thumbnail work.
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
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.albumlibs.model.Media;
import cn.garmevio.photoview.AbsPhotoPage;
import cn.garmevio.photoview.PhotosViewPager;
import cn.garmevio.tianutils.BitmapUtils;
import cn.garmevio.tianutils.ScreenUtils;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.velrivex.common.photopickerv2.SelectionInfo;
import com.velrivex.common.photopickerv2.SelectMode;
import com.velrivex.ctrls.ContinueView;
import com.velrivex.res.DrawableIds;
import com.velrivex.res.IdRes2;
import com.velrivex.res.StringIds;
import com.velrivex.utils.ToastUtils;
import com.velrivex.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageBrowserLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Fills the whole layout; the bars and badge are added after it, so FrameLayout draws them on
     * top.
     */
    private PhotosViewPager viewPager;
    private NetPhotoAdapter adapter;
    private TextView counterText;
    private HorizontalScrollView bottomScroll;
    /**
     * Default cap, always replaced by the value passed to setImages; the badge tap refuses to add
     * once the selection reaches it.
     */
    private int maxCount = 9;
    /**
     * Size of allMedia, used as the denominator of the "n/total" counter.
     */
    private int totalCount = 0;
    /**
     * Position in allMedia of the page on screen, kept in step with the pager by showPage.
     */
    int currentIndex = 0;
    private boolean barsHidden = false;

    /**
     * One border bitmap, created lazily and reused for whichever thumbnail matches the current
     * page.
     */
    private Bitmap checkBitmap;
    /**
     * True while some thumbnail carries the border, so a page with no matching thumbnail knows to
     * clear it once.
     */
    private boolean checkShown = false;
    private boolean photoSizeLimited;
    /**
     * Stays false until the thumbnail strip is built; badge taps and border updates are ignored
     * until then.
     */
    private boolean thumbsLoaded = false;
    /**
     * Set by release and polled by the thumbnail thread and its posted callback so they stop
     * touching views.
     */
    private boolean released = false;

    /**
     * Album items in pager order, so a pager position indexes this list directly.
     */
    ArrayList<Media> allMedia;
    /**
     * The caller's own list, modified in place by badge and confirm taps; its order is the 1-based
     * number shown on the badge.
     */
    public ArrayList<Media> selectedMedia;
    FrameLayout topBar;
    ImageView backButton;
    TextView confirmButton;
    ContinueView selectCheck;

    LinearLayout thumbContainer;

    /**
     * Parallel to selectedMedia: entry i is the thumbnail of selected item i, which the removal
     * code relies on.
     */
    private ArrayList<ImageView> thumbViews;

    TextView tipText;
    /**
     * Guards showTip so the slide-in animation runs once per appearance; showPage clears it when
     * the strip is hidden.
     */
    boolean tipShown = false;

    public ImageBrowserLayout(@NonNull Context context) {
        super(context);

        setBackgroundColor(0xFF000000);

        viewPager = new PhotosViewPager(getContext());
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.TOP | Gravity.START;
        addView(viewPager, params);

        // Pages are sized to the screen dimensions held by ScreenUtils.
        adapter = new NetPhotoAdapter(viewPager, ScreenUtils.screenWidth, ScreenUtils.screenHeight);
        adapter.setOnPageListener(new NetPhotoAdapter.OnPageListener() {
            @Override
            public void onPageCreated(AbsPhotoPage page, Object item, int position) {
                if (page != null) {
                    // Each page reuses one listener, which plays a video or toggles the bars
                    // depending on the current item.
                    page.setOnClickListener(pageClickListener);
                }
            }

            @Override
            public void onPageSelected(Object item, int position) {
                // Every page change, by swipe or by a thumbnail jump, refreshes counter, badge,
                // confirm button and warning.
                showPage(position);
            }

            @Override
            public void onPageDestroyed(Object item, int position) {

            }
        });
        viewPager.setAdapter(adapter);

        // 顶部操作栏
        topBar = new FrameLayout(context);
        topBar.setId(IdRes2.previewpage_topbar);
        topBar.setBackgroundColor(0xC0232323);
        // Clickable so taps on the bar are consumed here and do not reach the pager beneath it.
        topBar.setClickable(true);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, ViewUtils.getRealPixel(120));
        params.gravity = Gravity.TOP | Gravity.START;
        addView(topBar, params);

        backButton = new ImageView(context);
        backButton.setImageResource(DrawableIds.mine_edit_back_icon);
        FrameLayout.LayoutParams btnParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        btnParams.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
        backButton.setOnClickListener(this);
        topBar.addView(backButton, btnParams);
        ViewUtils.tintImage(context, backButton, 0xFFFFFFFF);

        params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        counterText = new TextView(context);
        counterText.setText("");
        counterText.setTextColor(0xFFFFFFFF);
        counterText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        topBar.addView(counterText, params);

        confirmButton = new TextView(context);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
        params.rightMargin = ViewUtils.getRealPixel(20);
        confirmButton.setBackgroundResource(DrawableIds.album_next_button_bg);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setText(getResources().getString(StringIds.publish_show_btn_text));
        confirmButton.setTextColor(0xFF333333);
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        confirmButton.setOnClickListener(this);
        confirmButton.setPadding(ViewUtils.getScaledPixel( 28), ViewUtils.getScaledPixel( 12), ViewUtils.getScaledPixel( 28), ViewUtils.getScaledPixel( 12));
        topBar.addView(confirmButton, params);
        ViewUtils.applySkinColor(confirmButton, ViewUtils.getSkinColor());

        params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.END;
        // Top margin of 144 puts the badge just below the 120-pixel top bar.
        params.topMargin = ViewUtils.getRealPixel(144);
        params.rightMargin = ViewUtils.getRealPixel(22);
        selectCheck = new ContinueView(context);
        selectCheck.setBackground(DrawableIds.community_preview_uncheck_icon);
        selectCheck.setTextStyle(Color.WHITE, 15);
        selectCheck.setOnClickListener(this);
        addView(selectCheck, params);

        // 底部选择栏
        bottomScroll = new HorizontalScrollView(context);
        bottomScroll.setHorizontalScrollBarEnabled(false);
        bottomScroll.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);
        bottomScroll.setBackgroundColor(0xC0232323);
        params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ViewUtils.getRealPixel(128));
        params.gravity = Gravity.BOTTOM | Gravity.START;
        addView(bottomScroll, params);

        thumbContainer = new LinearLayout(context);
        // Consumes taps on the empty part of the strip so they do not toggle the bars through the
        // pager.
        thumbContainer.setClickable(true);
        thumbContainer.setOrientation(LinearLayout.HORIZONTAL);
        thumbContainer.setPadding(0, 0, ViewUtils.getRealPixel(36), 0);
        params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.TOP | Gravity.START;
        params.leftMargin = ViewUtils.getRealPixel(20);
        bottomScroll.addView(thumbContainer, params);

        // 提示
        params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ViewUtils.getScaledPixel(88));
        params.gravity = Gravity.TOP | Gravity.START;
        // Sits directly under the 120-pixel top bar; its 88 scaled-pixel height matches the
        // distance showTip slides it from.
        params.topMargin = ViewUtils.getRealPixel(120);
        tipText = new TextView(context);
        tipText.setBackgroundColor(0xF0FFFFFF);
        tipText.setGravity(Gravity.CENTER_VERTICAL);
        tipText.setTextColor(0xFF000000);
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        tipText.setPadding(ViewUtils.getScaledPixel(26), 0, 0, 0);
        tipText.setText(StringIds.photopicker_select_photo_not_video);
        // Hidden until showPage finds a page that cannot be selected under the current mode.
        tipText.setVisibility(View.INVISIBLE);
        addView(tipText, params);
    }

    protected View.OnClickListener pageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Bounds check first because currentIndex can lag the list; a video opens in the
            // player instead of toggling the bars.
            if (allMedia.size() > currentIndex && allMedia.get(currentIndex).isVideo()) {
                ViewUtils.openVideo(ImageBrowserLayout.this.getContext(), allMedia.get(currentIndex).path, null, false);// 打开视频
            } else {
                // barsHidden is flipped as soon as an animation starts, so a second tap
                // mid-animation reverses direction.
                if (!barsHidden) {
                    hideBars();
                } else {
                    showBars();
                }
            }
        }
    };

    private void showPage(int index) {
        // Ignores calls before setImages and positions past the end, leaving currentIndex
        // unchanged.
        if (allMedia == null || allMedia.size() <= 0 || allMedia.size() <= index) {
            return;
        }
        currentIndex = index;

        // 设置序号
        counterText.setText((index + 1) + "/" + totalCount);
        // 设置选择框
        SelectionInfo info = findSelection(allMedia.get(index));
        // Starts true and is cleared only for images, so it ends up true exactly when the page is
        // a video.
        boolean checkShow = true;
        if (allMedia.get(index).isImage()) {
            selectCheck.setVisibility(VISIBLE);
            // The badge shows the item's 1-based place in the selection, e.g. the second selected
            // photo reads "2".
            if (info.selected) {
                selectCheck.setText(info.position + "");
                selectCheck.setImage(DrawableIds.community_preview_check_icon);
            } else {
                selectCheck.setText("");
                selectCheck.setImage(0);
            }
            checkShow = false;
        } else {
            selectCheck.setVisibility(GONE);
        }

        // Confirm is enabled only when something is selected; the NONE branch below re-enables it
        // on video pages.
        int mode = getSelectMode();
        if (mode != SelectMode.NONE) {
            // 选择完成按钮
            confirmButton.setAlpha(1f);
            confirmButton.setEnabled(true);
        } else {
            // 选择完成按钮
            confirmButton.setAlpha(0.5f);
            confirmButton.setEnabled(false);
        }

        // First matching case wins: a video while photos are chosen, a photo while a video is
        // chosen, or a second video each hide the badge and show a reason.
        if (mode == SelectMode.PHOTO && allMedia.get(index).isVideo()) {
            selectCheck.setVisibility(INVISIBLE);
            tipText.setText(StringIds.photopicker_select_photo_not_video);
            showTip();
        } else if (mode == SelectMode.VIDEO && allMedia.get(index).isImage()) { // 已选视频时不能选图片
            selectCheck.setVisibility(INVISIBLE);
            tipText.setText(StringIds.photopicker_select_video_not_photo);
            showTip();
        } else if (mode == SelectMode.VIDEO && !(info.selected)) { // 已选视频时只能选一个视频
            selectCheck.setVisibility(INVISIBLE);
            tipText.setText(StringIds.photopicker_dialog_only_one_video);
            showTip();
        } else if (mode == SelectMode.NONE && checkShow) {
            // With nothing selected a video page still enables confirm, because confirming adds
            // the current video on its own.
            confirmButton.setAlpha(1f);
            confirmButton.setEnabled(true);
        } else {
            // Any selectable page hides the strip and resets the guard so the next warning
            // animates in again.
            tipShown = false;
            tipText.setVisibility(INVISIBLE);
        }

        // 设置缩略图边框
        setCheckImageChosen(allMedia.get(index));
    }

    /**
     * Adds one thumbnail for a newly selected item; it decodes on the UI thread, unlike the batch
     * in loadThumbnails.
     */
    private void addThumb(Media media) {
        if (thumbContainer == null || media == null) {
            return;
        }
        ImageView thumb = new ImageView(getContext());
        thumb.setBackground(new BitmapDrawable(getResources(), createThumb(media)));
        // Captured before the listener is created so tapping the thumbnail jumps the pager to that
        // item's album position.
        final int albumIndex = media.albumIndex;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewUtils.getRealPixel(96), ViewUtils.getRealPixel(96));
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
        params.leftMargin = ViewUtils.getRealPixel(16);
        thumbContainer.addView(thumb, params);
        thumb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(albumIndex);
            }
        });
        // Appended at the end, matching the item just appended to selectedMedia so both lists keep
        // the same order.
        thumbViews.add(thumb);
        // Passing the new item lets setCheckImageChosen border it when it matches the page on
        // screen.
        setCheckImageChosen(media);
        // 选择完成按钮
        confirmButton.setAlpha(1f);
        confirmButton.setEnabled(true);
    }

    /**
     * Derives the mode from the selection alone: more than one item counts as photos, a single
     * item gives its own kind, none gives NONE.
     */
    private int getSelectMode() {
        if (selectedMedia.size() > 1) return SelectMode.PHOTO;
        if (selectedMedia.size() == 1) {
            if (selectedMedia.get(0).isVideo())
                return SelectMode.VIDEO;
            return SelectMode.PHOTO;
        }

        return SelectMode.NONE;
    }

    /**
     * Tries list equality first, then falls back to a path match, so a different Media object for
     * the same file still counts; position is 1-based.
     */
    private SelectionInfo findSelection(Media target) {
        SelectionInfo selectionInfo = new SelectionInfo();
        if (selectedMedia.contains(target)) {
            selectionInfo.selected = true;
            selectionInfo.position = selectedMedia.indexOf(target) + 1;
            return selectionInfo;
        }
        // Example: selection [a, b] and a new object with b's path gives selected=true,
        // position=2.
        for (int i = 0; i < selectedMedia.size(); ++i) {
            if (target.path.equals(selectedMedia.get(i).path)) {
                selectionInfo.selected = true;
                selectionInfo.position = i + 1;
                return selectionInfo;
            }
        }
        return selectionInfo;
    }

    private void showTip() {
        if (tipShown) {
            return;
        }
        tipShown = true;
        // Slides the strip down from 88 scaled pixels above its place to its resting position.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, -ViewUtils.getScaledPixel(88),
                Animation.ABSOLUTE, 0
        );

        animation.setDuration(200);
        animation.setFillAfter(false);

        // setAnimation, not startAnimation, so the animation begins when the now-visible view is
        // next drawn.
        tipText.setAnimation(animation);
        tipText.setVisibility(VISIBLE);
    }

    /**
     * Slides the top bar up and the bottom strip down over 200 ms; both are set GONE only when the
     * top bar's animation ends.
     */
    private void hideBars() {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, -ViewUtils.getScaledPixel( 86)
        );
        animation.setDuration(200);
        // With fill-after off the views would snap back when the animation ends, which is why the
        // end listener hides them.
        animation.setFillAfter(false);
        topBar.startAnimation(animation);

        TranslateAnimation bottomAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, ViewUtils.getScaledPixel( 100)
        );
        bottomAnimation.setDuration(200);
        bottomAnimation.setFillAfter(false);
        bottomScroll.startAnimation(bottomAnimation);

        // 顶部栏动画结束后隐藏上下两栏
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Both bars are hidden from one listener, relying on the two animations sharing
                // the same 200 ms duration.
                topBar.setVisibility(GONE);
                bottomScroll.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        barsHidden = true;
    }

    /**
     * Returns null for a missing item or path, leaving the thumbnail with an empty background.
     */
    private Bitmap createThumb(Media media) {
        if (media == null || media.path == null) {
            return null;
        }
        Bitmap bmp = BitmapUtils.decodeSampled(getContext(), media.path, 0, -1.0f, -1, -1, Bitmap.Config.ARGB_8888);
        // Applies the file's stored rotation and fits the decoded image into a 96-pixel square.
        bmp = BitmapUtils.placeBitmap(bmp, ViewUtils.getImageRotation(media.path), 0, 512, ViewUtils.getRealPixel(96), ViewUtils.getRealPixel(96), Bitmap.Config.ARGB_8888);
        return bmp;
    }

    /**
     * Builds a transparent square with only a stroked outline, drawn over a thumbnail's background
     * as its image.
     */
    private Bitmap createCheckBitmap() {
        Bitmap bmp = Bitmap.createBitmap(ViewUtils.getRealPixel(96), ViewUtils.getRealPixel(96), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is centred on the square's edges, so about half of its width falls outside
        // the bitmap and is clipped.
        paint.setStrokeWidth(ViewUtils.getRealPixel(8));
        // A skin color of zero means none is set, so a fixed fallback color is used instead.
        paint.setColor(ViewUtils.getSkinColor() != 0 ? ViewUtils.getSkinColor() : 0XFFFFC433);
        canvas.drawRect(0, 0, ViewUtils.getRealPixel(96), ViewUtils.getRealPixel(96), paint);
        return bmp;
    }

    /**
     * Makes both bars visible at once and slides them in from the offsets hideBars moves them to.
     */
    private void showBars() {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, -ViewUtils.getScaledPixel( 86),
                Animation.ABSOLUTE, 0
        );
        animation.setDuration(200);
        animation.setFillAfter(false);
        topBar.startAnimation(animation);
        topBar.setVisibility(VISIBLE);

        animation = new TranslateAnimation(
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, ViewUtils.getScaledPixel( 100),
                Animation.ABSOLUTE, 0
        );
        animation.setDuration(200);
        animation.setFillAfter(false);
        bottomScroll.startAnimation(animation);
        bottomScroll.setVisibility(VISIBLE);

        barsHidden = false;
    }

    /**
     * Rebuilds the strip from scratch, so it must run after thumbViews has been recreated by
     * setImages.
     */
    private void loadThumbnails() {
        if (thumbContainer == null)
            return;
        thumbContainer.removeAllViews();
        // An empty selection has nothing to decode, so the strip counts as loaded at once and
        // badge taps work immediately.
        if (selectedMedia == null || selectedMedia.size() <= 0) {
            thumbsLoaded = true;
            return;
        }
        // 创建缩略图
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Decoding happens off the UI thread, and the released check between items stops
                // work on a closed browser.
                Bitmap bitmaps[] = new Bitmap[selectedMedia.size()];
                for (int i = 0; i < bitmaps.length; ++i) {
                    if (released)
                        return;
                    bitmaps[i] = createThumb(selectedMedia.get(i));
                }
                // Views may only be created and attached on the UI thread, so the finished bitmaps
                // are handed back through mainHandler.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A release that happened while the post was queued skips building views.
                        if (released)
                            return;
                        // Set before the views are added; the loop and the border update run in
                        // one callback, so no tap can fall between them.
                        thumbsLoaded = true;
                        for (int i = 0; i < bitmaps.length; ++i) {
                            ImageView thumb = new ImageView(getContext());
                            thumb.setBackground(new BitmapDrawable(getResources(), bitmaps[i]));
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewUtils.getRealPixel(96), ViewUtils.getRealPixel(96));
                            params.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
                            params.leftMargin = ViewUtils.getRealPixel(16);
                            thumbContainer.addView(thumb, params);
                            // Guards against the selection having shrunk while bitmaps were
                            // decoded.
                            if (i < selectedMedia.size()) {
                                final int albumIndex = selectedMedia.get(i).albumIndex;
                                thumb.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        viewPager.setCurrentItem(albumIndex);
                                    }
                                });
                            }
                            thumbViews.add(thumb);
                        }
                        // Borders the thumbnail of the page already on screen, which showPage
                        // could not do before the strip existed.
                        if (currentIndex < allMedia.size()) {
                            setCheckImageChosen(allMedia.get(currentIndex));
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Created while the layout is constructed, so it posts to that thread's looper.
     */
    Handler mainHandler = new Handler();

    /**
     * Moves the border to the thumbnail whose selected item has the same path as the given media.
     */
    private void setCheckImageChosen(Media media) {
        if (!thumbsLoaded)
            return;
        // Needs a non-empty selection and strip; thumbViews is null after release, which this
        // check also covers.
        if (media == null || selectedMedia == null || selectedMedia.size() <= 0
                || thumbViews == null || thumbViews.size() <= 0) {
            return;
        }
        int selectedIndex = -1;
        for (int i = 0; i < selectedMedia.size(); ++i) {
            if (media.path.equals(selectedMedia.get(i).path)) {
                selectedIndex = i;
                break;
            }
        }

        if (selectedIndex >= 0) {
            checkShown = true;
        }

        // No match and no border shown means nothing needs changing.
        if (!checkShown) {
            return;
        }

        // Example: selection [a, b, c] on b's page borders thumbnail 1 and clears 0 and 2; with no
        // match every thumbnail is cleared.
        for (int i = 0; i < thumbViews.size(); ++i) {
            if (selectedIndex == i) {
                if (checkBitmap == null || checkBitmap.isRecycled())
                    checkBitmap = createCheckBitmap();
                thumbViews.get(i).setImageBitmap(checkBitmap);
            } else {
                thumbViews.get(i).setImageBitmap(null);
            }
        }

        // After clearing every border for a non-matching page, the flag resets so later
        // non-matching pages return early.
        if (selectedIndex < 0 && checkShown) {
            checkShown = false;
        }
    }

    /**
     * Copies the album into an Object list for the adapter but keeps the caller's lists by
     * reference, so selection changes reach the caller.
     */
    public void setImages(ArrayList<Media> allMedia, ArrayList<Media> selected, int index, int maxCount, boolean photoLimit) {
        this.maxCount = maxCount;
        this.photoSizeLimited = photoLimit;
        totalCount = allMedia.size();
        List<Object> medias = new ArrayList<>();
        medias.addAll(allMedia);
        this.allMedia = allMedia;
        this.selectedMedia = selected;
        // A fresh list is needed before loadThumbnails and addThumb append to it.
        this.thumbViews = new ArrayList<>();
        adapter.setData(medias);
        // Draws the starting page's chrome directly, then moves the pager there.
        showPage(index);
        loadThumbnails();
        viewPager.setCurrentItem(index);
    }


    /**
     * Stops the thumbnail thread and its posted callback and frees adapter resources; the layout
     * is not meant to be used afterwards.
     */
    public void release() {
        released = true;
        if (thumbViews != null) {
            thumbViews.clear();
            thumbViews = null;
        }
        if (adapter != null) {
            adapter.release();
        }
    }

    @Override
    public void onClick(View view) {
        // The badge toggles selection of the current item after kind-specific checks that can
        // reject it with a toast.
        if (view == selectCheck) {
            // Ignored until thumbnails exist, since adding or removing must keep thumbViews in
            // step with selectedMedia.
            if (!thumbsLoaded || allMedia.size() <= currentIndex) {
                return;
            }
            final Media item = allMedia.get(currentIndex);
            if (item.isVideo()) {
                // 视频
                AVInfo info = new AVInfo();
                // Reads the video's duration in milliseconds; the limits below are 2,000 and
                // 1,800,000.
                AVUtils.avInfo(item.path, info, false);
                int mediaDuration = info.duration;
                // 时长判断
                if (mediaDuration < 2 * 1000) {
                    // Example: a 1,500 ms clip shows the minimum-length toast and is not selected.
                    ToastUtils.show(getContext(), getResources().getString(StringIds.photopicker_video_time_minimum), 0);
                    return;
                } else if (mediaDuration > 30 * 60 * 1000) {
                    ToastUtils.show(getContext(), getResources().getString(StringIds.photopicker_video_time_maximum), 0);
                    return;
                }
            } else {
                // 图片
                if (photoSizeLimited && ViewUtils.isPhotoOversized(item.path)) {
                    // The size limit applies only when setImages was told to enforce it.
                    ToastUtils.showStyled(getContext(), getResources().getString(StringIds.photopicker_photo_limit_size), 0, 1);
                    return;
                }
            }
            // Deselecting uses the 1-based position, so index position-1 is removed from all three
            // parallel collections.
            final SelectionInfo info = findSelection(item);
            if (info.selected) {
                // 取消选择
                selectedMedia.remove(info.position - 1);
                selectCheck.setText("");
                selectCheck.setImage(0);
                if (thumbContainer != null && thumbContainer.getChildAt(info.position - 1) != null) {
                    thumbContainer.removeViewAt(info.position - 1);
                }
                // The size check keeps the thumbnail list removal within range.
                if (thumbViews != null && thumbViews.size() > info.position - 1) {
                    thumbViews.remove(info.position - 1);
                }
                // An empty selection disables confirm here; showPage may re-enable it on a later
                // video page.
                if (selectedMedia.size() == 0) {
                    // 选择完成按钮
                    confirmButton.setAlpha(0.5f);
                    confirmButton.setEnabled(false);
                }
            } else {
                // 增加选择，不同素材准则不一样。
                // 最多可以选择的数量
                if (selectedMedia.size() >= maxCount) {
                    // The toast names the cap, e.g. with maxCount 9 and nine items selected, a
                    // tenth tap shows the limit of 9.
                    ToastUtils.show(getContext(), getResources().getString(StringIds.photopicker_photo_more_than_max) + maxCount + getResources().getString(StringIds.photopicker_photo_unit), 0);
                    return;
                }
                selectedMedia.add(item);
                // addThumb appends at the end, matching the item just added to the selection.
                addThumb(item);
                if (item.isImage()) {
                    // The new item is last, so its number equals the new selection size; videos
                    // get no number.
                    selectCheck.setText(selectedMedia.size() + "");
                    selectCheck.setImage(DrawableIds.community_preview_check_icon);
                }
            }
        } else if (view == confirmButton) {
            // With nothing selected, confirm selects the current item itself; videos go through
            // the same duration limits as the badge.
            if (selectedMedia.size() <= 0) {
                if (allMedia.size() > currentIndex) {
                    final Media item = allMedia.get(currentIndex);
                    if (item.isVideo()) {
                        // 视频
                        AVInfo info = new AVInfo();
                        AVUtils.avInfo(item.path, info, false);
                        int mediaDuration = info.duration;
                        // 时长判断
                        if (mediaDuration < 2 * 1000) {
                            ToastUtils.show(getContext(), getResources().getString(StringIds.photopicker_video_time_minimum), 0);
                            return;
                        } else if (mediaDuration > 30 * 60 * 1000) {
                            ToastUtils.show(getContext(), getResources().getString(StringIds.photopicker_video_time_maximum), 0);
                            return;
                        }
                    }
                    // An image added here skips the size check that the badge tap applies.
                    selectedMedia.add(item);
                }
            }
            ((PhotoPickeBrowserActivity) getContext()).onSelectDone(selectedMedia);
        } else if (view == backButton) {
            ((Activity) getContext()).onBackPressed();
        }
    }
}
