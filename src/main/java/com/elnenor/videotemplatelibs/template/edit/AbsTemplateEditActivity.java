/*
 * Drives a template edit screen. It reads a template from the launching intent and builds one
 * editable page per edit item in a ViewPager, with a matching thumbnail strip below it. Picked
 * media replaces images through a picker that subclasses open. Saving renders every page on the GL
 * thread pool and then encodes the template on its own thread. Subclasses supply the canvas style,
 * the header views, the picker, the output path and the finish callback. A saving flag, a
 * generation counter that voids stale render results and a cancelled flag for the encoder together
 * control each save run.
 */
package com.elnenor.videotemplatelibs.template.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.DragRecycleView;
import cn.garmevio.tianutils.ScreenUtils2;

import com.elnenor.media.AVUtils;
import com.elnenor.videotemplatelibs.gles.util.GlThreadPool;
import com.elnenor.videotemplatelibs.template.bean.EditBean;
import com.elnenor.videotemplatelibs.template.bean.SourceBean;
import com.elnenor.videotemplatelibs.template.bean.TemplateData;
import com.elnenor.videotemplatelibs.template.edit.gesture.EditBitmapUtils;

import cn.garmevio.interphoto2.R;
import media.encode.task.EncodeListener;
import media.encode.task.EncodeParams;
import media.encode.task.EncodeTask;

import template.player.adapter.TemplateMediaInfo;
import template.player.adapter.TemplatePlaybackSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class AbsTemplateEditActivity extends AppCompatActivity implements View.OnClickListener, Handler.Callback {
    protected DragRecycleView thumbRecycler;
    protected View saveView;
    protected View confirmView;
    protected View middleView;
    /**
     * Image slots that the next picker result is applied to; onImageClick fills it with the single
     * tapped slot.
     */
    protected List<DrawEditImage> selectedImages = new ArrayList<>();
    protected EditViewPager viewPager;
    protected List<EditThumbAdapter.ItemInfo> thumbItems = new ArrayList<>();
    /**
     * editInfos and thumbItems are filled in the same loop, so index i in each, and pager position
     * i, refer to the same page.
     */
    protected ArrayList<DrawEditInfo> editInfos = new ArrayList<>();

    protected EditItemView currentPage;
    protected FrameLayout rootLayout;
    protected LinearLayout contentLayout;
    protected RelativeLayout editContainer;
    protected EditThumbAdapter thumbAdapter;
    protected LoadingDialog progressDialog;
    protected boolean saving = false;
    protected View maskView;
    protected EditBean editBean;
    protected SourceBean sourceBean;
    private EditStyleConfig canvasInfo;
    protected TemplateData templateData;
    protected boolean paused;
    /**
     * Number of pages to render in the current save run and how many have finished; both change
     * only inside posts on the main-looper handler.
     */
    private volatile int saveTotal = 0;
    private volatile int saveProgress = 0;
    /**
     * Bumped by cancelSave; a render callback whose captured value no longer matches is dropped,
     * so an aborted run never reaches saveTemplate.
     */
    private int saveGeneration = 0;
    /**
     * Page shown first: 0 on a fresh start, the saved pager index after recreation.
     */
    private int currentPosition;
    protected Handler handler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Main-looper handler used to hand GL-thread results back to the UI thread.
        handler = new Handler(Looper.getMainLooper(), this);
        ScreenUtils2.init(this);
        setContentView(R.layout.activity_video_template_edit);
        rootLayout = findViewById(R.id.root);
        // The pool must be ready before any page render or picker decode is queued on it.
        GlThreadPool.init();
        if (getIntent() != null) {
            try {
                // A missing or wrongly typed extra leaves templateData null, and onCreate returns
                // with only the inflated layout and no pages.
                templateData = (TemplateData) getIntent().getSerializableExtra("template");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (templateData == null)
                return;
            sourceBean = templateData.sourceData;
            editBean = templateData.editData;
            ArrayList<DrawEditInfo> tempEditInfo = null;
            // After recreation the page list comes from the bundle instead of being rebuilt from
            // editBean, so edits made before recreation are kept.
            if (savedInstanceState != null) {
                AVUtils.setAssetManager(getAssets());
                tempEditInfo = (ArrayList<DrawEditInfo>) savedInstanceState.getSerializable("editInfo");
                currentPosition = savedInstanceState.getInt("position");
            }
            // initViews must run before either loop, because both size bitmaps from canvasInfo,
            // which it creates.
            initViews();
            if (tempEditInfo == null) {
                if (editBean.items != null)
                    for (int i = 0; i < editBean.items.size(); i++) {
                        // Fresh start: one DrawEditInfo per template edit item, its thumbnail
                        // decoded no larger than the canvas size.
                        DrawEditInfo info = new DrawEditInfo(this, editBean.items.get(i), sourceBean.getResDir());
                        info.initThumbBitmap(canvasInfo.width, canvasInfo.height);
                        editInfos.add(info);
                        EditThumbAdapter.ItemInfo itemInfo = new EditThumbAdapter.ItemInfo();
                        itemInfo.editorInfo = info;
                        thumbItems.add(itemInfo);
                    }
            } else {
                for (int i = 0; i < tempEditInfo.size(); i++) {
                    DrawEditInfo info = tempEditInfo.get(i);
                    // Each restored info is re-bound to this activity and the canvas size before
                    // it is shown.
                    info.restore(this, canvasInfo.width, canvasInfo.height);
                    editInfos.add(info);
                    EditThumbAdapter.ItemInfo itemInfo = new EditThumbAdapter.ItemInfo();
                    itemInfo.editorInfo = info;
                    thumbItems.add(itemInfo);
                }
            }
            setupPager();
        }
    }

    /**
     * Binds the thumbnail list and the pager adapter, then moves both to currentPosition so they
     * start on the same page.
     */
    private void setupPager() {
        thumbAdapter.setData2(thumbItems);
        viewPager.setAdapter(new MyAdapter(this));
        viewPager.setCurrentItem(currentPosition);
        thumbAdapter.selectPosition(currentPosition, true, false);
    }

    /**
     * Given only to the primary page by setPrimaryItem. Tapping an image remembers that slot and
     * opens the picker for one to nine items of the slot's media type and duration. The picked
     * paths come back through onActivityResult.
     */
    private EditItemListener editListener = new EditItemListener() {
        @Override
        public void onImageClick(View v, DrawEditImage info) {
            selectedImages.clear();
            selectedImages.add(info);
            openMediaPicker(info.editImage.type, 1, 9, info.editImage.duration);
        }

        @Override
        public void onTextClick(View v, DrawTextData data) {
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while a save is running.
        if (!saving)
            super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        // Leaving the screen aborts the save. If the pages are still rendering, their late results
        // are ignored and the encode does not start.
        cancelSave();
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    /**
     * Aborts a save and restores the UI. Incrementing saveGeneration voids pending render
     * callbacks, and cancelling the encode task sets cancelled so its late onFinish reports
     * nothing. With no save running, this only hides the mask and the dialog.
     */
    protected void cancelSave() {
        saveGeneration++;
        if (saveTask != null) {
            saveTask.cancel();
            saveTask = null;
            cancelled = true;
        }
        onSaveComplete();
    }

    /**
     * Called once from initViews with the source aspect ratio; the returned config supplies the
     * canvas width and height for bitmap decoding and the gap used as page padding.
     */
    public abstract EditStyleConfig createCanvasInfo(float ratio);

    /**
     * Header views are built inside editContainer; a null return simply gets no click listener.
     */
    public abstract View createConfirmView(RelativeLayout parent);

    public abstract View createSaveView(RelativeLayout parent);

    public View createMiddleView(RelativeLayout parent) {
        return null;
    }

    protected void initViews() {
        float ratio = 1.0f;
        if (sourceBean != null && sourceBean.width > 0 && sourceBean.height > 0) {
            // A 1080x1920 source gives 0.5625; a missing or non-positive size keeps 1.0.
            ratio = 1.0f * sourceBean.width / sourceBean.height;
        }
        canvasInfo = createCanvasInfo(ratio);
        // Item size comes from the source even when the ratio kept its default.
        canvasInfo.itemWidth = sourceBean.width;
        canvasInfo.itemHeight = sourceBean.height;
        // Vertical stack from top to bottom: header container, pager taking the remaining height
        // through weight 1, then the thumbnail strip.
        contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.addView(contentLayout, params);
        editContainer = new RelativeLayout(this);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayout.addView(editContainer, params1);
        View view = createConfirmView(editContainer);
        confirmView = view;
        if (view != null) {
            view.setOnClickListener(this);
        }
        view = createSaveView(editContainer);
        saveView = view;
        if (view != null) {
            view.setOnClickListener(this);
        }
        view = createMiddleView(editContainer);
        middleView = view;
        if (middleView != null) {
            middleView.setOnClickListener(this);
        }
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.weight = 1;
        viewPager = new EditViewPager(this);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // With clipping off, neighbouring pages can draw beside the current one; offscreen limit 1
        // keeps one page on each side alive, and destroyItem releases the rest.
        viewPager.setClipChildren(false);
        viewPager.setClipToPadding(false);
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        contentLayout.addView(viewPager, params2);
        thumbAdapter = new EditThumbAdapter(canvasInfo);
        thumbRecycler = new DragRecycleView(this, thumbAdapter);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayout.addView(thumbRecycler, params3);
        thumbAdapter.setOnItemClickListener(new AbsAdapter.OnItemClickListener() {
            @Override
            public void onItemSelected(AbsAdapter.ItemInfo item, int position) {
                if (viewPager != null) {
                    // A thumbnail tap jumps the pager without animation; onPageSelected then syncs
                    // the strip back.
                    viewPager.setCurrentItem(position, false);
                }
            }

            @Override
            public void onItemPressed(AbsAdapter.ItemInfo item, int position) {

            }

            @Override
            public void onItemReleased(AbsAdapter.ItemInfo item, int position) {

            }
        });
        // Repeats the thumbnail selection 200 ms later, when onCreate has finished and
        // currentPosition is final.
        thumbRecycler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (thumbAdapter != null)
                    thumbAdapter.selectPosition(currentPosition, false, false);
            }
        }, 200);
        // Full-screen clickable overlay added last so it sits above everything; shown during a
        // save to block touches on the pages and the strip.
        maskView = new View(this);
        maskView.setClickable(true);
        maskView.setVisibility(View.GONE);
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.addView(maskView, params);
    }

    @Override
    public void onClick(View v) {
        if (v == confirmView) {
            finishWithResult();
        } else if (v == saveView) {
            if (saving)
                return;
            // A dialog already showing, such as the loading one from a picker result, also blocks
            // starting a save.
            if (progressDialog != null && progressDialog.isShowing())
                return;
            saving = true;
            showSavingProgress();
            maskView.setVisibility(View.VISIBLE);
            saveProgress = 0;
            saveTotal = editInfos.size();
            // Captured per run so the callbacks can tell whether this run was cancelled.
            final int generation = saveGeneration;
            for (int i = 0; i < editInfos.size(); i++) {
                DrawEditInfo info = editInfos.get(i);
                // Each page renders on the GL pool, and its completion is posted to the main
                // thread, so the counters are only touched there.
                GlThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        EditBitmapUtils.renderDrawInfo(AbsTemplateEditActivity.this, sourceBean, info);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (generation != saveGeneration)
                                    return;
                                saveProgress++;
                                // The render phase fills the first 10% of the bar: with 4 pages,
                                // the third completion gives 3 * 10 / 4 = 7.5, shown as 7.
                                showSaveProgress((int) (saveProgress * 10.0f / saveTotal));
                                // Encoding starts only after the last page has rendered, whatever
                                // order the pages finish in.
                                if (saveProgress == saveTotal) {
                                    saveTemplate(templateData);
                                }
                            }
                        });

                    }
                });
            }
        }
    }

    protected void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // A swipe moves the thumbnail selection and scrolls the strip to keep it in view.
            thumbAdapter.selectPosition(position, false, false);
            thumbAdapter.scrollTo(position, true);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    public class MyAdapter extends PagerAdapter {

        public MyAdapter(Context context) {
        }

        @Override
        public int getCount() {
            return editInfos.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each page is sized from the template edit size and the canvas config and is stored
            // in the matching thumb item.
            EditItemView editItemView = new EditItemView(AbsTemplateEditActivity.this, editInfos.get(position), editBean.width, editBean.height, canvasInfo);
            editItemView.setPadding(canvasInfo.gapSize, 0, canvasInfo.gapSize, 0);
            editItemView.setTag(position);
            thumbItems.get(position).itemView = editItemView;
            ViewPager.LayoutParams params = new ViewPager.LayoutParams();
            params.gravity = Gravity.CENTER;
            editItemView.setLayoutParams(params);
            container.addView(editItemView);
            return editItemView;
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.setPrimaryItem(container, position, object);
            currentPage = (EditItemView) object;
            final int primaryItemIndex = viewPager.getChildCount();
            for (int i = 0; i < primaryItemIndex; i++) {
                // Every child is an EditItemView, because instantiateItem adds nothing else.
                EditItemView view = (EditItemView) viewPager.getChildAt(i);
                EditItemListener eventListener = null;
                if (view == currentPage) {
                    view.setEditable(true);
                    view.setSelected(true);
                    eventListener = editListener;
                } else {
                    view.setSelected(false);
                    view.setEditable(false);
                }
                view.setOnEventListener(eventListener);
            }

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            EditItemView editItemView = (EditItemView) object;
            editItemView.setOnEventListener(null);
            editItemView.setOnSurfaceChange(null);
            thumbItems.get(position).itemView = null;
            editInfos.get(position).clearBigBitmap();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9 && data != null) {
            String[] paths = data.getStringArrayExtra("paths");
            if (paths == null || paths.length <= 0)
                return;
            // Defaults to 1, which DrawEditImage treats as a still image; 2 selects video-frame
            // decoding.
            int type = data.getIntExtra("mediaType", 1);
            showLoadingProgress();
            GlThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    int min = Math.min(selectedImages.size(), paths.length);
                    for (int i = 0; i < min; i++) {
                        final DrawEditImage img = selectedImages.get(i);
                        img.changPath(type, paths[i], canvasInfo.width, canvasInfo.height);
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (currentPage != null) {
                                currentPage.refresh();
                            }
                            // The same dialog shows save progress, so it stays open if a save has
                            // started meanwhile.
                            if (!saving) {
                                dismissProgress();
                            }
                        }
                    }, 0);

                }
            });
        }
    }

    protected void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    protected void showLoadingProgress() {
        String message = "正在加载";
        showProgress(message);
    }

    protected void showSavingProgress() {
        showProgress("正在保存...0%");
    }

    /**
     * Only updates an existing dialog; before the first showProgress it does nothing.
     */
    protected void showSaveProgress(int progress) {
        if (progressDialog != null)
            progressDialog.setMessage("正在保存..." + progress + "%");
    }

    /**
     * One LoadingDialog is reused for both the loading and the saving messages.
     */
    protected void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
        }
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public abstract void openMediaPicker(int type, int minCount, int maxCount, long duration);

    /**
     * Encode job started by saveTemplate; cancelSave cancels and clears it.
     */
    private EncodeTask saveTask;
    /**
     * Set by cancelSave and read in onFinish on the UI thread, so a cancelled encode reports no
     * result.
     */
    private volatile boolean cancelled;

    /**
     * Ends a save on every path (finish, cancel or pause): hides the blocking mask, closes the
     * dialog and clears saving so the buttons work again.
     */
    private void onSaveComplete() {
        if (maskView != null)
            maskView.setVisibility(View.GONE);
        dismissProgress();
        saving = false;
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        return true;
    }

    /**
     * Each info's save runs before the list is serialized, so state held in transient fields is
     * first copied into serializable ones. The stored pager index becomes currentPosition on
     * recreation.
     */
    protected void onSaveInstanceState(Bundle outState) {
        for (int i = 0; i < editInfos.size(); i++) {
            DrawEditInfo info = editInfos.get(i);
            info.save();
        }
        outState.putSerializable("editInfo", editInfos);
        if (viewPager != null)
            outState.putInt("position", viewPager.getCurrentItem());
        super.onSaveInstanceState(outState);
    }

    /**
     * Second save phase, run on the main thread once every page has rendered.
     */
    private void saveTemplate(TemplateData data) {
        // If the activity went to the background between the last render and now, the save ends
        // here without encoding.
        if (paused) {
            onSaveComplete();
            return;
        }
        String outputPath = getSavePath();
        File file = new File(outputPath);
        // For an existing file its parent directory is created when absent; otherwise the path
        // itself is created as a directory when missing.
        if (file.isFile()) {
            if (!file.getParentFile().exists()) {
                file = file.getParentFile();
                file.mkdirs();
            }
        } else {
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        // Encode parameters are built from the template and the output path, and the encoder reads
        // from a playback source built from the same template.
        EncodeParams params = new TemplateMediaInfo(data, outputPath);
        TemplatePlaybackSource source = new TemplatePlaybackSource(AbsTemplateEditActivity.this, data);
        saveTask = new EncodeTask(params, source, new EncodeListener() {
            @Override
            public void onProgress(int progress) {
                runOnUiThread(() -> {
                    // Encoding fills the remaining 90%: encoder progress 50 shows 50 * 0.9 + 10 =
                    // 55%.
                    showSaveProgress((int) (progress * 0.9f + 10));
                });

            }

            @Override
            public void onFinish(boolean ok) {
                runOnUiThread(() -> {
                    // The UI is restored first; onSaveFinished is skipped when the save was
                    // cancelled.
                    onSaveComplete();
                    if (!cancelled) {
                        onSaveFinished(ok, params.getOutputPath());
                    }
                });
            }
        });
        new Thread(saveTask).start();
        cancelled = false;
    }

    public abstract String getSavePath();

    /**
     * Receives whether encoding succeeded and the output path reported by the encode parameters.
     */
    public abstract void onSaveFinished(boolean ok, String outputPath);

}
