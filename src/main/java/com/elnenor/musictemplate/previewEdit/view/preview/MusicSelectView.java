/*
 * Builds a horizontal strip of music items with a "random" button above it, and turns a chosen
 * item into loaded MusicRhythmData for a RandomSelectListener. When MusicSelectAdapter reports
 * onItemPicked, the resource is downloaded through TemplateManager while a LoadingDialog shows. On
 * completion the rhythm template is loaded, the listener is told, the adapter selection moves and
 * the item is scrolled to the centre. onItemChanged skips the download and loads from the local
 * resource folder. The random button only reports onRandomClick, and the caller drives its icon
 * with startLoadingAnimation and stopLoadingAnimation.
 */
package com.elnenor.musictemplate.previewEdit.view.preview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.layout.ScaleUtils;
import app.res4.AnimRes;
import app.res4.DrawableRes;
import app.res4.StringRes;
import app.analytics2.AnalyticsReporter;
import app.template.TemplateManager;
import cn.garmevio.resource.ResItem;
import cn.garmevio.resource.ResourceManager;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.ScaleTouchListener;
import com.elnenor.resource.inter.InterRes;
import com.elnenor.resource.inter.InterResManager;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.elnenor.videotemplatelibs.template.utils.MusicTemplateLoader;

import java.util.ArrayList;

/**
 * 音乐选择控件/换换随机音乐的view
 */

@SuppressLint("ViewConstructor")
public class MusicSelectView extends RelativeLayout {

    /**
     * Handed as is to MusicSelectAdapter in initViews; not read anywhere else here.
     */
    private ArrayList<InterRes> musicList;
    private MusicSelectAdapter musicAdapter;

    /**
     * Built in initListeners and given to the adapter in initViews, so it must exist before
     * initViews runs.
     */
    private MusicSelectAdapter.MusicSelectListener musicItemCallback;
    /**
     * Null until setMusicSelectAndRandomViewCallBack is called; every use checks for null, so
     * selections and random clicks made before then reach no one.
     */
    private RandomSelectListener selectListener;
    private RecyclerView recyclerView;
    private RelativeLayout randomButton;

    private ImageView randomIcon;

    /**
     * Scratch params reassigned before each addView in initViews, so no two children share one
     * instance.
     */
    private RelativeLayout.LayoutParams layoutParams;
    private ScaleTouchListener touchListener;
    private LoadingDialog loadingDialog;
    /**
     * Only passed on to MusicSelectAdapter.
     */
    private PreviewLayout resourceConfig;

    public MusicSelectView(Context context, ArrayList<InterRes> musicList, PreviewLayout resourceConfig
    ) {
        super(context);
        this.musicList = musicList;
        this.resourceConfig = resourceConfig;

        // initListeners must come first: initViews attaches touchListener and musicItemCallback,
        // which would still be null otherwise.
        initListeners();
        initViews();
    }


    /**
     * Estimates where item pos sits from the first visible child, assuming every item has that
     * child's width plus the 16-unit gap from the item decoration, then scrolls so its centre
     * meets the screen centre. Does nothing when no child is laid out yet.
     */
    private void scrollToPosition(int pos) {
        // 滚动使指定item居中显示
        if (recyclerView != null) {
            int firstPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            View firstChild = recyclerView.getChildAt(0);
            if (firstChild != null) {
                // Centring is measured against the screen width, not the RecyclerView's own width.
                int lineWidth = ScreenUtils2.screenWidth;
                int posInterval = firstPosition - pos;
                // Example: screen 720, first visible position 2 with left 10, width 150, gap 16,
                // pos 5: interval -3, left = 10 + 3*166 - 360 + 75 = 223; the target's centre at
                // 583 moves to 360.
                int left = (firstChild.getLeft() - posInterval * (firstChild.getWidth() + ScaleUtils.scaleToWidth720(16)) - lineWidth / 2 + firstChild.getWidth() / 2);
                recyclerView.smoothScrollBy(left, 0);
            }
        }
    }


    /**
     * Shows the dialog before starting the download; both onError and onComplete dismiss it, and
     * onProgress does nothing.
     */
    private void applyMusic(InterRes item, int pos) {
        loadingDialog.show();
        TemplateManager.getInstance(getContext()).download(item, new ResourceManager.DownloadListener2() {
            @Override
            public void onError(int id, ResItem res) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // On failure the selection and scroll position stay as they were; only a toast is
                // shown.
                Toast.makeText(getContext(), "请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProgress(int id, ResItem res, int size) {

            }

            @Override
            public void onComplete(int id, ResItem res) {
                // The scroll runs before the type check, so the strip moves even when the result
                // is not an InterRes.
                scrollToPosition(pos);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // Only an InterRes result leads to loading rhythm data, telling the listener and
                // moving the adapter selection.
                if (res instanceof InterRes) {
                    String desFolder = InterResManager.getInstance().getResFolder((InterRes) res);
                    // The folder comes from the downloaded result while the file path is read from
                    // item after the download has completed.
                    MusicRhythmData musicRhythmData = MusicTemplateLoader.getInstance().loadMusicTemplate(getContext()
                            , item.localPath, desFolder, false);

                    if (selectListener != null) {
                        selectListener.onMusicSelected(musicRhythmData, pos);
                    }
                    // The listener receives the new data before the adapter highlights the item.
                    musicAdapter.selectPosition(pos);

                }

            }
        });
    }

    private void initListeners() {
        // Only randomButton gets this listener; the analytics screen is logged on every tap, even
        // when no listener is set.
        touchListener = new ScaleTouchListener() {
            @Override
            public void onClick(View v) {
                if (v == randomButton) {
                    //点击换换
                    AnalyticsReporter.openScreen(getContext(), StringRes.照片视频编辑_换换效果);
                    if (selectListener != null) {
                        selectListener.onRandomClick();
                    }
                }
            }
        };

        musicItemCallback = new MusicSelectAdapter.MusicSelectListener() {
            @Override
            public void onItemPicked(InterRes item, int pos) {
                applyMusic(item, pos);
            }

            // Unlike onItemPicked, this path does no download, shows no dialog and leaves adapter
            // selection to the adapter; it notifies first and scrolls afterwards.
            @Override
            public void onItemChanged(InterRes item, int pos) {
                //使用本地缓存文件夹
                String desFolder = InterResManager.getInstance().getResFolder(item);
                MusicRhythmData musicRhythmData = MusicTemplateLoader.getInstance().loadMusicTemplate(getContext()
                        , item.localPath, desFolder, false);

                if (selectListener != null) {
                    selectListener.onMusicSelected(musicRhythmData, pos);
                }
                scrollToPosition(pos);
            }
        };
    }

    /**
     * The random button sits at the top right; the strip starts 114 scaled units below the top;
     * the two edge masks are added after the RecyclerView, so they draw over its ends.
     */
    private void initViews() {
        randomButton = new RelativeLayout(getContext());
        randomButton.setBackgroundResource(DrawableRes.bg_preview_random_bn);
        randomButton.setOnTouchListener(touchListener);
        layoutParams = new RelativeLayout.LayoutParams(ScaleUtils.scaleToWidth720(176), ScaleUtils.scaleToHeight1280(60));
        layoutParams.rightMargin = ScaleUtils.scaleToWidth720(24);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(randomButton, layoutParams);

        LinearLayout linearLayout = new LinearLayout(getContext());
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        randomButton.addView(linearLayout, layoutParams);

        randomIcon = new ImageView(getContext());
        randomIcon.setImageResource(DrawableRes.ic_preview_random);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llParams.gravity = Gravity.CENTER_VERTICAL;
        linearLayout.addView(randomIcon, llParams);
        TextView textView = new TextView(getContext());
        textView.setText(StringRes.preview_random);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        textView.setTextColor(0xffffffff);
        llParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llParams.gravity = Gravity.CENTER_VERTICAL;
        llParams.leftMargin = ScaleUtils.scaleToWidth720(12);
        linearLayout.addView(textView, llParams);

        RelativeLayout recyclerLayout = new RelativeLayout(getContext());
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils2.scale(196));
        layoutParams.topMargin = ScaleUtils.scaleToHeight1280(114);
        addView(recyclerLayout, layoutParams);


        recyclerView = new RecyclerView(getContext());
        musicAdapter = new MusicSelectAdapter(musicList, getContext(), resourceConfig);
        musicAdapter.setListener(musicItemCallback);
        recyclerView.setAdapter(musicAdapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item gets a 16-unit right gap and the first also a left gap;
                // scrollToPosition uses the same 16-unit step, so both must change together.
                outRect.right = ScaleUtils.scaleToWidth720(16);
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.left = ScaleUtils.scaleToWidth720(16);
                }
            }

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);

            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        recyclerLayout.addView(recyclerView, layoutParams);


        ImageView maskLeft = new ImageView(getContext());
        maskLeft.setImageResource(DrawableRes.ic_preview_edit_mask_l);
        maskLeft.setScaleType(ImageView.ScaleType.FIT_XY);
        layoutParams = new RelativeLayout.LayoutParams(ScaleUtils.scaleToWidth720(24), LayoutParams.MATCH_PARENT);
        recyclerLayout.addView(maskLeft, layoutParams);

        ImageView maskRight = new ImageView(getContext());
        maskRight.setImageResource(DrawableRes.ic_preview_edit_mask_r);
        maskRight.setScaleType(ImageView.ScaleType.FIT_XY);
        layoutParams = new RelativeLayout.LayoutParams(ScaleUtils.scaleToWidth720(24), LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        recyclerLayout.addView(maskRight, layoutParams);


        // One dialog is created here and reused for every download.
        loadingDialog = new LoadingDialog(getContext());
    }

    /**
     * 开始播放换换的动画
     */
    public void startLoadingAnimation() {
        // Swaps to the loading icon, then spins it with the rotation animation loaded from
        // resources.
        if (randomIcon != null) {
            randomIcon.setImageResource(DrawableRes.ic_preview_random_loading);
        }
        Animation rotate = AnimationUtils.loadAnimation(getContext(), AnimRes.anim_preview_dlg_loading);
        if (randomIcon != null) {
            randomIcon.startAnimation(rotate);
        }

    }

    /**
     * 停止播放换换的动画
     */
    public void stopLoadingAnimation() {
        // Clears any running spin before restoring the normal random icon.
        if (randomIcon != null && randomIcon.getAnimation() != null) {
            randomIcon.clearAnimation();
        }
        if (randomIcon != null) {
            randomIcon.setImageResource(DrawableRes.ic_preview_random);
        }
    }

    public String getCurMusicTitle() {
        // Valid only after initViews has created the adapter, which the constructor guarantees.
        return musicAdapter.getSelectedTitle();

    }

    /**
     * Implemented by the owner; onMusicSelected receives the loaded rhythm data and the adapter
     * position.
     */
    public interface RandomSelectListener {
        public void onRandomClick();

        public void onMusicSelected(MusicRhythmData music, Integer pos);
    }


    /**
     * 外部设置当前音乐
     */
    public void setCurMusic(int position) {
        // Scrolls to the adapter's selectedPosition rather than the argument, so it follows
        // whatever the adapter kept; no download happens and the listener is not told.
        musicAdapter.selectPosition(position);
        scrollToPosition(musicAdapter.selectedPosition);

    }

    public void setMusicSelectAndRandomViewCallBack(RandomSelectListener callBack) {
        this.selectListener = callBack;
    }

}
