/*
 * Album screen built on AbsMediaActivity. When the base class hands over the confirm listener, it
 * lays out a dark bottom bar holding an AlbumFooter, plus a full-size AlbumDragContainer driven by
 * an AlbumAdapter2. createRhythmAdapter returns that same adapter. Selection updates from the base
 * class drive the footer's hint and next button, and the button's tap calls the stored confirm
 * listener. Confirmed images open PreViewActivity and this screen closes.
 */
package com.elnenor.musictemplate.album;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.garmevio.paging.MediaRepository;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.ScaleTouchListener;

import com.elnenor.musictemplate.previewEdit.activity.PreViewActivity;
import com.elnenor.videoalbumlibs.album.AbsMediaActivity;
import com.elnenor.videoalbumlibs.album.BaseRhythmAdapter;
import com.elnenor.videotemplatelibs.rhythm.entity.Image;

import java.util.ArrayList;

public class AlbumActivity extends AbsMediaActivity {

    private AlbumFooter footer;
    private OnConfirmListener nextListener;
    /**
     * Attached to the footer's next button only while two or more items are selected. A tap does
     * nothing if no confirm listener has been stored yet.
     */
    private ScaleTouchListener nextClickListener = new ScaleTouchListener() {
        @Override
        public void onClick(View view) {
            if (nextListener != null) {
                nextListener.onConfirm();
            }
        }
    };
    private BaseRhythmAdapter adapter;
    private AlbumDragContainer dragContainer;

    @Override
    protected void onIntentReceived(Intent intent) {
    }

    @Override
    protected void onRootReady(ViewGroup root) {
    }

    @Override
    protected boolean isSceneFixed() {
        return false;
    }

    @Override
    protected void onLoaderReady(MediaRepository repository) {
        repository.setMediaType(1);
    }

    @Override
    protected void onConfirmListenerReady(OnConfirmListener listener) {
        nextListener = listener;

        // The bar's height comes from the inherited bottomMargin field. The footer sits toPx(30)
        // below the bar's top.
        FrameLayout bottom = new FrameLayout(this);
        bottom.setBackgroundColor(0xe6141414);
        FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bottomMargin, Gravity.BOTTOM);
        rootLayout.addView(bottom, bottomParams);

        this.footer = new AlbumFooter(this);
        FrameLayout.LayoutParams footerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils2.toPx(60));
        footerLayoutParams.topMargin = ScreenUtils2.toPx(30);
        bottom.addView(footer, footerLayoutParams);

        this.adapter = new AlbumAdapter2(new AlbumLayoutConfig());
        this.dragContainer = new AlbumDragContainer(this, adapter);

        FrameLayout.LayoutParams containerParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        containerParam.gravity = Gravity.BOTTOM;
        // Added after the bottom bar, so the drag container is drawn above it.
        rootLayout.addView(dragContainer, containerParam);
    }


    @Override
    protected BaseRhythmAdapter createRhythmAdapter() {
        // Returns null if the base class asks before onConfirmListenerReady has built the adapter.
        return adapter;
    }


    @Override
    protected void onSelectionChanged(int selectedCount, int count, int curSelectedPosition) {
        // The replace hint shows when the current position is among the first selectedCount slots;
        // otherwise the hint shows count minus selectedCount. For example, with count 6 and
        // selectedCount 2, position 1 gives the replace hint and position 2 gives 4 left. With
        // fewer than two selected the listener is removed, so the button ignores taps. This relies
        // on footer, which exists only after onConfirmListenerReady.
        footer.setHintText(count - selectedCount, curSelectedPosition <= selectedCount - 1);
        footer.setNextEnabled(selectedCount >= 2);
        footer.setTouchListener(selectedCount >= 2 ? nextClickListener : null);
    }

    @Override
    protected void onImagesConfirmed(ArrayList<Image> rhythmList) {
        Intent intent = new Intent();
        // FORWARD_RESULT passes this activity's result target on to PreViewActivity. After
        // finish(), whoever started the album gets the preview's result instead.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        intent.putExtra("musicTemplate", musicData);
        intent.putExtra("musicTemplateIndex", musicTemplateIndex);
        intent.setClass(this, PreViewActivity.class);
        startActivity(intent);
        finish();
    }

}
