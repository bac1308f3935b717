/*
 * Edit screen for a film template: the user changes the template's text lines and, when the
 * template has image slots, switches between automatic and custom modes and fills the slots.
 * onPrepare reads the FilmTemplateConfig passed as the "filmData" argument. It builds one
 * VideoEditView per text value and a three-column grid of MediaItem views over items derived from
 * the config's EditImageItems. Text edits, slot taps, deletes and mode switches set dirty. Finish
 * writes the edits back through saveFilmData and hands the config to the presenter, whose
 * progress, cancel and result callbacks drive the two dialogs. The entry values are kept so that a
 * cancelled save can be rolled back when the page is left.
 */
package cn.garmevio.video.film.filmEdit;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.ui.base.ArgsUtils;
import app.ui.base.BasePage2;
import app.util.AppUtils;

import butterknife.BindView;
import butterknife.OnClick;

import cn.garmevio.beautify.LoadingDialog;
import cn.garmevio.camera2.ui.DrawableUtils;
import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.BackHandler;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.BitmapUtils2;
import cn.garmevio.utils.LongPressTouchDefaultB;
import cn.garmevio.utils.WaitDialog;
import cn.garmevio.video.film.FilmConstants;
import cn.garmevio.video.film.FilmTemplateConfig;
import cn.garmevio.video.film.site.FilmEditSite;
import cn.garmevio.video.sequenceMosaics.VideoFilmInfo;
import cn.garmevio.video.videotext.RoundRectDrawable;
import cn.garmevio.video.videotext.VideoEditView;
import cn.garmevio.video.view.TipDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilmEditPage extends BasePage2<FilmEditSite, FilmEditView, FilmEditPresenter> implements FilmEditView {

    @BindView(R.id.mBackBtn)
    ImageView mBackBtn;
    @BindView(R.id.mOkBtn)
    ImageView mOkBtn;
    @BindView(R.id.mFinishBtn)
    TextView mFinishBtn;
    @BindView(R.id.mActionBar)
    FrameLayout mActionBar;
    @BindView(R.id.mTextLayout)
    LinearLayout mTextLayout;
    @BindView(R.id.mAutoBtn)
    TextView mAutoBtn;
    @BindView(R.id.mCustomIcon)
    TextView mCustomIcon;
    @BindView(R.id.mCustomBtn)
    LinearLayout mCustomBtn;
    @BindView(R.id.mMediaLayout)
    GridLayout mMediaLayout;
    @BindView(R.id.mSelectionLayout)
    LinearLayout mSelectionLayout;
    @BindView(R.id.mCustomTip)
    TextView mCustomTip;
    @BindView(R.id.mTitle)
    TextView mTitle;
    @BindView(R.id.mParent)
    LinearLayout mParent;
    @BindView(R.id.mScrollView)
    ScrollView mScrollView;
    /**
     * Progress dialog with a cancel button, shown by setProgress. Both dialogs are created in
     * onLayoutReady, so setProgress, dismissDialogs and the presenter callbacks need that to have
     * run first.
     */
    private WaitDialog progressDialog;
    private LoadingDialog waitDialog;
    /**
     * Set by any text change, slot tap, slot delete or mode switch. Finish only saves and
     * processes while it is true, and onBack asks for confirmation while it is true.
     */
    private boolean dirty = false;
    private BackHandler backHandler;
    private boolean titleMode;
    /**
     * Working list of the template's text values, updated in place by textChangeListener at the
     * index held in each edit field's tag.
     */
    private List<String> textList;
    /**
     * One entry per grid cell, in the same order, so a cell's tag index is also its index here.
     */
    private List<EditImageItem> mediaItems = new ArrayList<>();
    /**
     * Entry values read in onPrepare; exitEdit writes them back into the config when processing
     * was cancelled.
     */
    private List<String> originalTextList;
    private List<EditImageItem> originalImageItems;

    public FilmEditPage(Context context, FilmEditSite site) {
        super(context, site);
    }

    /**
     * True when the user picks media per slot; the slot and delete listeners ignore taps while it
     * is false.
     */
    private boolean customMode = false;
    /**
     * Media infos the config held on entry, restored by exitEdit together with the original text.
     */
    private List<VideoFilmInfo.MediaInfo> mediaInfoList = new ArrayList<>();

    /**
     * Maps each item to a MediaInfo of path, matrix and start time, and keeps a null entry for an
     * empty slot so positions still line up with the slots; for example paths [a, null, c] give
     * [info(a), null, info(c)].
     */
    private List<VideoFilmInfo.MediaInfo> toMediaInfoList(List<EditImageItem> mediaItems) {
        List<VideoFilmInfo.MediaInfo> ret = new ArrayList<>();
        for (int i = 0; i < mediaItems.size(); i++) {
            String path = mediaItems.get(i).getMediaPath();
            if (path == null) {
                ret.add(null);
            } else {
                ret.add(new VideoFilmInfo.MediaInfo(
                        path,
                        mediaItems.get(i).getMatrixValues(),
                        mediaItems.get(i).getStartTime()
                ));
            }
        }
        return ret;
    }

    /**
     * Config's ready flag on entry, restored on rollback.
     */
    private boolean savedCustomMode = false;
    /**
     * Set by onCancelled, because saveFilmData has already overwritten the config by the time
     * processing is cancelled; exitEdit then restores the entry values.
     */
    private boolean savePending = false;

    /**
     * Writes media infos, text values and the mode flag into the shared config. In automatic mode
     * the config's own image items are refilled from its media list round robin, so 5 items and 2
     * media get media 0, 1, 0, 1, 0. Start times are then copied from the non-null infos among the
     * first min(infos, items) positions.
     */
    private void saveFilmData(List<VideoFilmInfo.MediaInfo> mediaInfo, List<String> textValues, boolean customMode) {
        FilmTemplateConfig config = (FilmTemplateConfig) getGenericArg("filmData");
        config.setMediaInfos(mediaInfo);
        if (!customMode) {
            List<cn.garmevio.video.clip.MediaItem> media = config.getMediaList();
            List<EditImageItem> items = config.getImageItems();
            if (items != null) {
                int i = 0;
                for (EditImageItem item : items) {
                    item.setMedia(media.get(i++ % media.size()));
                }
                if (mediaInfo != null) {
                    for (int j = 0, size = Math.min(mediaInfo.size(), items.size()); j < size; j++) {
                        if (mediaInfo.get(j) != null) {
                            items.get(j).setStartTime(mediaInfo.get(j).getStartTime());
                        }
                    }
                }
            }
        }
        config.applyTextValues(getContext(), textValues);
        // The ready flag records whether custom mode was used; onPrepare reads it back to restore
        // the mode and to clear the items' dirty flags.
        config.setReady(customMode);
    }

    /**
     * Hides whichever of the two dialogs is showing; both presenter result callbacks call it.
     */
    public void dismissDialogs() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    @NonNull
    @Override
    public FilmEditPresenter createPresenter() {
        return new FilmEditPresenter();
    }

    @Override
    public void onPrepare(Context context) {
        super.onPrepare(context);
        FilmTemplateConfig config = (FilmTemplateConfig) getGenericArg("filmData");
        titleMode = getBoolArg("titleMode", true);
        textList = config.getTextValues(getContext());
        // Kept as the text that exitEdit restores.
        originalTextList = config.getTextValues(getContext());
        mediaInfoList = config.getMediaInfos();
        savedCustomMode = config.isReady();
        originalImageItems = config.getImageItems();
        // One edit field per text value; its tag holds the index so textChangeListener can write
        // the text back at that position.
        if (textList != null && textList.size() >= 1) {
            mTextLayout.setVisibility(View.VISIBLE);
            textList = config.getTextValues(getContext());
            List<Integer> maxChars = config.getMaxChars();
            for (int i = 0; i < textList.size(); i++) {
                VideoEditView et = (VideoEditView) LayoutInflater.from(getContext()).inflate(R.layout.video_edittext, null);
                et.setOnFocusChangeListener(focusListener);
                int len;
                // The Chinese locale caps a field at the smaller of 30 and that line's template
                // limit, so a limit of 12 gives 12 and a limit of 40 still gives 30.
                if (AppUtils.isChinese(getContext())) {
                    // 中文版使用每一个文字的字符上限
                    len = 30;
                    len = Math.min(len, maxChars.get(i));
                } else {
                    // 外文版使用固定上限
                    len = 30;
                }
                et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(len)});
                et.setTag(i);
                et.setTextColor(-1711276033);
                et.setText(textList.get(i));
                et.setOnTextChange(textChangeListener);
                et.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                et.setMinHeight(ScreenUtils2.dpToPx(100));
                et.setPadding(ScreenUtils2.dpToPx(30), ScreenUtils2.dpToPx(10), ScreenUtils2.dpToPx(16), ScreenUtils2.dpToPx(10));
                et.setBackground(new RoundRectDrawable(234881023, FilmConstants.CORNER_RADIUS));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = ScreenUtils2.dpToPx(30);
                mTextLayout.addView(et, layoutParams);
            }
        }
        // Theme id 16777215, or a config without template data, gets no mode selector and no grid;
        // Finish then only stores the first text line as the director.
        if (config.getThemeId() == 16777215 || config.getTemplateData() == null) {
            mSelectionLayout.setVisibility(View.GONE);
            mCustomTip.setVisibility(View.GONE);
        } else {
            if (config.getImageItems() != null && config.getImageItems().size() != 0) {
                List<VideoFilmInfo.MediaInfo> mediaInfos = config.getMediaInfos();
                List<EditImageItem> editImageItems = config.getImageItems();
                for (int i = 0; i < editImageItems.size(); i++) {
                    EditImageItem item = editImageItems.get(i).copy();
                    // A slot takes its media from the saved MediaInfo at the same index when there
                    // is one, probing the image and reapplying its matrix; any other slot starts
                    // empty.
                    if (mediaInfos != null && i < mediaInfos.size() && mediaInfos.get(i) != null) {
                        cn.garmevio.video.clip.MediaItem media = new cn.garmevio.video.clip.MediaItem(mediaInfos.get(i).getPath());
                        media.probeImage();
                        item.setMedia(media);
                        item.setMatrixValues(mediaInfos.get(i).getMatrix());
                    } else {
                        item.setMedia((cn.garmevio.video.clip.MediaItem) null);
                    }
                    // A config saved in custom mode marks every item as not dirty.
                    if (config.isReady()) {
                        item.setDirty(false);
                    }
                    mediaItems.add(item);
                }
                // 初始化自定义图片布局
                int count = mediaItems.size();
                // Rows = ceil(count / 3); 7 items give (7 - 1) / 3 + 1 = 3 rows. The enclosing
                // check keeps count above zero.
                mMediaLayout.setRowCount((count - 1) / 3 + 1);
                mMediaLayout.setColumnCount(3);
                // Screen width less 168 dp is split evenly over the three columns, and each cell
                // is square at that size.
                int maxSize = (ScreenUtils2.screenWidth - ScreenUtils2.dpToPx(168)) / mMediaLayout.getColumnCount();
                for (int i = 0; i < count; i++) {
                    MediaItem view = new MediaItem(getContext());
                    view.setPath(mediaItems.get(i).getMedia() == null ? null : mediaItems.get(i).getMedia().getPath());
                    view.setPadding(0, 0, ScreenUtils2.dpToPx(18), ScreenUtils2.dpToPx(18));
                    view.setOnTouchListener(mediaTouchListener);
                    view.mDelete.setOnTouchListener(deleteTouchListener);
                    // The index is stored on both the cell and its delete button so each touch
                    // listener can find its position in mediaItems.
                    view.setIndex(i);
                    view.mDelete.setTag(i);
                    view.setTag(i);
                    view.setDuration(mediaItems.get(i).image.duration);
                    GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                    layoutParams.width = maxSize;
                    layoutParams.height = maxSize;
                    mMediaLayout.addView(view, layoutParams);
                }
                // Runs after the cells exist, because setCustom walks the grid's children.
                setCustom(config.isReady());
                // After the first layout pass the scroll view is reset to the top once; the
                // listener removes itself so later layouts keep the user's scroll.
                getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        if (mScrollView != null) {
                            mScrollView.scrollTo(0, 0);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void setProgress(int progress) {
        // Opened on the first update with its cancel text reset, since pressing cancel changes
        // that text.
        if (!progressDialog.isShowing()) {
            progressDialog.setCancelText(R.string.Cancel);
            progressDialog.show();
        }
        progressDialog.setProgress(progress);
    }

    @Override
    public void onLayoutReady(Context context) {
        super.onLayoutReady(context);
        waitDialog = new LoadingDialog(getContext(), R.style.waitDialog);
        waitDialog.setMessage("");
        progressDialog = new WaitDialog(getContext());
        progressDialog.setContentText(R.string.processing);
        // Cancel switches the button text to the cancelling message and asks the presenter to
        // stop.
        progressDialog.setCancelListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.setCancelText(R.string.video_text_canceling);
                getPresenter().cancel();
            }
        });
        mOkBtn.setVisibility(GONE);
        mFinishBtn.setVisibility(VISIBLE);
        mTitle.setText(R.string.edit);
        mBackBtn.setOnTouchListener(clickListener);
        mFinishBtn.setOnTouchListener(clickListener);
        mSelectionLayout.setBackground(new RoundRectDrawable(234881023, FilmConstants.CORNER_RADIUS));
        // The action bar must be focusable so it can take focus off an edit field, which gives the
        // field back its unfocused style through focusListener.
        mActionBar.setFocusableInTouchMode(true);
        mActionBar.setFocusable(true);
        // When back handling ends, focus returns to the action bar, so no edit field stays
        // focused.
        backHandler = new BackHandler((Activity) getContext(), this, new BackHandler.BackHandlerCallback() {
            @Override
            public void onBackStart(BackHandler handler) {

            }

            @Override
            public void onBackEnd(BackHandler handler) {
                if (mActionBar != null) {
                    mActionBar.requestFocus();
                }
            }
        });
        // A tap on the page outside the fields also moves focus to the action bar.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionBar != null) {
                    mActionBar.requestFocus();
                }
            }
        });
    }

    /**
     * Marks that the config holds edits from saveFilmData that were never processed, so exitEdit
     * rolls them back.
     */
    @Override
    public void onCancelled() {
        dismissDialogs();
        savePending = true;
    }

    /**
     * On success the template name is stored in the config and the next page opens, told whether
     * custom mode was used; on failure a toast is shown and the page stays.
     */
    @Override
    public void onResult(boolean success, String name) {
        dismissDialogs();
        if (success) {
            ((FilmTemplateConfig) getGenericArg("filmData")).setTemplateName(name);
            HashMap<String, Object> params = new HashMap<>();
            params.put("hasEditCustom", customMode);
            openPageWithArgs(params);
            BitmapUtils2.recycle(this);
        } else {
            Toast.makeText(context, R.string.save_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_film_edit_layout;
    }

    /**
     * With unsaved changes a confirm dialog decides: button 0 closes it and exits, button 1 only
     * closes it. BitmapUtils2.recycle runs for this page in both branches, also while the dialog
     * is still open.
     */
    @Override
    public void onBack() {
        if (dirty) {
            TipDialog dialog = new TipDialog(((Activity) getContext()));
            dialog.setButtonTextColors(-2312082, -6710887);
            dialog.setContentResId(R.string.video_film_exit_tip);
            dialog.setOnButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    if (which == 0) {
                        dialog.closeDialog();
                        exitEdit();
                    } else if (which == 1) {
                        dialog.closeDialog();
                    }
                }
            });
            dialog.show();
        } else {
            exitEdit();
        }
        BitmapUtils2.recycle(this);
    }

    /**
     * Restores the entry items, infos, text and mode first when a save was cancelled, then leaves
     * with result code 4.
     */
    private void exitEdit() {
        if (savePending) {
            ((FilmTemplateConfig) getGenericArg("filmData")).setImageItems(originalImageItems);
            saveFilmData(mediaInfoList, originalTextList, savedCustomMode);
        }
        startPageForResult(null, 4);
    }

    @Override
    public void onClose() {
        super.onClose();
        backHandler.release();
    }

    @Override
    public void onPageResult(int resultCode, HashMap<String, Object> params) {
        super.onPageResult(resultCode, params);
        // Code 82 carries a replacement list under "filmMediaList" that becomes mediaItems; code
        // 83 only redraws from the current list; other codes are ignored.
        if (resultCode == 82) {
            List<EditImageItem> list = (List<EditImageItem>) ArgsUtils.getValue(params, "filmMediaList");
            if (list == null) return;
            mediaItems.clear();
            mediaItems.addAll(list);
        } else if (resultCode != 83) {
            return;
        }
        refreshMediaItems();
    }

    /**
     * Pushes each item's path to the grid cell at the same index. mediaItems needs at least as
     * many entries as the grid has children.
     */
    private void refreshMediaItems() {
        List<EditImageItem> mediaItems = this.mediaItems;
        for (int i = 0; i < mMediaLayout.getChildCount(); i++) {
            MediaItem itemView = (MediaItem) mMediaLayout.getChildAt(i);
            itemView.setPath(mediaItems.get(i).getMediaPath());
        }
    }

    /**
     * Swaps background, text colour and clear icon between the focused and unfocused styles; the
     * unfocused values are the same ones onPrepare sets.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v != null) {
                VideoEditView et = (VideoEditView) v;
                if (hasFocus) {
                    et.setBackground(new RoundRectDrawable(436207615,
                            FilmConstants.CORNER_RADIUS));
                    et.setTextColor(-1);
                    et.setClearIcon(-1, R.drawable.video_text_edit_clear);
                } else {
                    et.setBackground(new RoundRectDrawable(234881023, FilmConstants.CORNER_RADIUS));
                    et.setTextColor(-1711276033);
                    et.setClearIcon(-1, -1);
                }
            }
        }
    };

    /**
     * position is the index stored in the field's tag when onPrepare created it.
     */
    private VideoEditView.OnTextChangeListener textChangeListener = new VideoEditView.OnTextChangeListener() {
        @Override
        public void onTextChange(String text, int position) {
            dirty = true;
            textList.set(position, text);
        }
    };

    /**
     * A tap on the parent layout only moves focus off the fields and recycles.
     */
    @OnClick(R.id.mParent)
    public void onViewClicked() {
        loadIfReady();
    }

    /**
     * In custom mode a filled slot opens the media editor with that item. An empty slot opens the
     * album with copies of every item and the tapped index; a list returned with code 82 replaces
     * mediaItems in onPageResult.
     */
    private LongPressTouchDefaultB mediaTouchListener = new LongPressTouchDefaultB() {
        @Override
        public void onClick(View v) {
            if (customMode == false) return;
            dirty = true;
            int position = (int) v.getTag();
            EditImageItem editItem = mediaItems.get(position);
            if (editItem.getMedia() != null) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("filmMedia", editItem);
                ((FilmEditSite) site).startMediaEdit(getContext(), params);
            } else {
                HashMap<String, Object> params = new HashMap<>();
                List<EditImageItem> items = mediaItems;
                List<EditImageItem> cp = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    cp.add(items.get(i).copy());
                }
                params.put("filmMediaList", cp);
                params.put("filmMediaIndex", position);
                ((FilmEditSite) site).startAlbum(getContext(), params);
            }
        }
    };

    /**
     * In custom mode this empties both the cell's path and the item's media, so Finish will then
     * refuse until the slot is filled again.
     */
    private LongPressTouchDefaultB deleteTouchListener = new LongPressTouchDefaultB() {
        @Override
        public void onClick(View v) {
            if (customMode == false) return;
            dirty = true;
            int position = (int) v.getTag();
            MediaItem item = (MediaItem) mMediaLayout.getChildAt(position);
            item.setPath(null);
            EditImageItem editItem = mediaItems.get(position);
            editItem.setMedia((cn.garmevio.video.clip.MediaItem) null);
        }
    };

    /**
     * Reached from the bound click listeners and from clickListener's touch handling.
     */
    @OnClick({R.id.mBackBtn, R.id.mFinishBtn, R.id.mAutoBtn, R.id.mCustomBtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.mBackBtn:
                onBack();
                break;
            case R.id.mFinishBtn:
                BitmapUtils2.recycle(this);
                FilmTemplateConfig config = (FilmTemplateConfig) getGenericArg("filmData");
                // Same check as in onPrepare: a template without slots only stores the first text
                // line and leaves with code 4.
                if (config.getThemeId() == 16777215
                        || config.getTemplateData() == null) {
                    config.setDirector(textList.get(0));
                    startPageForResult(null, 4);
                    BitmapUtils2.recycle(this);
                } else {
                    // Custom mode refuses to finish while any slot is empty, showing a one-button
                    // tip and returning before anything is saved.
                    if (customMode) {
                        for (EditImageItem item : mediaItems) {
                            if (item.getMedia() == null) {
                                TipDialog dialog = new TipDialog(((Activity) getContext()));
                                dialog.showOnlyButton(0);
                                dialog.setButtonTextColors(-2312082, -2312082);
                                dialog.setContentResId(R.string.video_film_edit_empty_tip);
                                dialog.setOnButtonClickListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        dialog.closeDialog();
                                    }
                                });
                                dialog.show();
                                return;
                            }
                        }
                        // Only custom mode puts the grid's items into the config; automatic mode
                        // leaves saveFilmData to refill the config's own items.
                        config.setImageItems(mediaItems);
                    }
                    if (dirty) {
                        saveFilmData(toMediaInfoList(mediaItems), textList, customMode);
                        getPresenter().startProcessing(getContext(), config, customMode);
                    } else {
                        onBack();
                    }
                }
                break;
            // Each mode button moves focus first, then marks the page changed and applies its mode
            // to the grid.
            case R.id.mAutoBtn:
                loadIfReady();
                dirty = true;
                setCustom(false);
                break;
            case R.id.mCustomBtn:
                loadIfReady();
                dirty = true;
                setCustom(true);
                break;
        }
    }

    /**
     * Custom mode enables the cells, attaches the slot listener and shows delete only on cells
     * that have a path. Automatic mode disables the cells, removes their touch listener and hides
     * every delete button.
     */
    private void setCustom(boolean customMode) {
        this.customMode = customMode;
        if (customMode) {
            mAutoBtn.setCompoundDrawablesWithIntrinsicBounds(DrawableUtils.createBitmapDrawable(getContext(), R.drawable.video_film_unselected), null, null, null);
            mCustomIcon.setCompoundDrawablesWithIntrinsicBounds(DrawableUtils.createBitmapDrawable(getContext(), R.drawable.video_film_custom_selected), null, null, null);
            for (int i = 0; i < mMediaLayout.getChildCount(); i++) {
                MediaItem view = (MediaItem) mMediaLayout.getChildAt(i);
                view.setEnabled(true);
                view.setOnTouchListener(mediaTouchListener);
                if (view.getPath() != null) {
                    view.mDelete.setVisibility(VISIBLE);
                }
            }
        } else {
            mAutoBtn.setCompoundDrawablesWithIntrinsicBounds(DrawableUtils.createBitmapDrawable(getContext(), R.drawable.video_film_custom_selected), null, null, null);
            mCustomIcon.setCompoundDrawablesWithIntrinsicBounds(DrawableUtils.createBitmapDrawable(getContext(), R.drawable.video_film_unselected), null, null, null);
            for (int i = 0; i < mMediaLayout.getChildCount(); i++) {
                MediaItem view = (MediaItem) mMediaLayout.getChildAt(i);
                view.setEnabled(false);
                view.setOnTouchListener(null);
                view.mDelete.setVisibility(GONE);
            }
        }
    }

    /**
     * Back and Finish get this touch listener in addition to the bound click listeners; both lead
     * to onViewClicked.
     */
    private LongPressTouchDefaultB clickListener = new LongPressTouchDefaultB() {
        @Override
        public void onClick(View v) {
            onViewClicked(v);
        }
    };

    /**
     * Moves focus to the action bar, which drops any edit field's focus style, then runs
     * BitmapUtils2.recycle for this page.
     */
    private void loadIfReady() {
        if (mActionBar != null) {
            mActionBar.requestFocus();
        }
        BitmapUtils2.recycle(this);
    }
}
