/*
 * Full-screen host for FilterMainLayout, opened from VLogPreviewEditActivity to edit a music
 * template's filters and then return. start packs the rhythm data and paragraph into the intent,
 * calls exitEditor(false) on the preview and plays a slide animation. onCreate reads both back,
 * creates the close listener before building the layout, and hands the rhythm data to the layout.
 * Closing the layout, or pressing Back when no edit panel was open, starts a new preview with both
 * objects plus musicRhythmData.images and finishes this screen.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.filter;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.res3.AnimResources;

import com.elnenor.videologlibs.previewedit.VLogPreviewEditActivity;
import com.elnenor.videologlibs.previewedit.forvlogtool.filter.layout.FilterMainLayout;
import com.elnenor.videologlibs.vlog.bean.ParagraphBean;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;

public class FilterActivity extends AppCompatActivity {

    private MusicRhythmData musicRhythmData;
    private FilterMainLayout filterView;
    private FilterMainLayout.FilterMainCloseListener closeListener;
    private ParagraphBean paragraphBean;

    public static void start(VLogPreviewEditActivity activity, MusicRhythmData musicRhythmData,
                             ParagraphBean paragraphBean) {
        Intent intent = new Intent(activity, FilterActivity.class);
        // These keys, including the spelling "music_aragraphBean", must match the ones read in
        // onCreate and the ones sent back in returnToPreview.
        intent.putExtra("musicTemplate", musicRhythmData);
        intent.putExtra("music_aragraphBean", paragraphBean);
        activity.startActivity(intent);
        activity.exitEditor(false);
        activity.overridePendingTransition(AnimResources.translation_right_in, AnimResources.translation_left_out);
    }

    private void initCloseListener() {
        closeListener = new FilterMainLayout.FilterMainCloseListener() {
            @Override
            public void onClose() {
                returnToPreview();
            }
        };
    }


    private void initView() {
        filterView = new FilterMainLayout(this);
        filterView.setFilterMainLayoutV2Listen(closeListener);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addContentView(filterView, params);
    }

    private void returnToPreview() {
        Intent intent = new Intent(this, VLogPreviewEditActivity.class);
        intent.putExtra("musicTemplate", musicRhythmData);
        intent.putExtra("music_aragraphBean", paragraphBean);
        // musicRhythmData must be non-null here; its images also travel as a separate extra.
        intent.putExtra("music_images", musicRhythmData.images);
        startActivity(intent);
        this.finish();
        overridePendingTransition(AnimResources.translation_left_in, AnimResources.translation_right_out);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        musicRhythmData = (MusicRhythmData) getIntent().getSerializableExtra("musicTemplate");
        paragraphBean = (ParagraphBean) getIntent().getSerializableExtra("music_aragraphBean");
        // The listener must exist before initView, which passes it to the layout.
        initCloseListener();
        initView();
        filterView.setMusicRhythmData(musicRhythmData);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open edit panel; only when dismissEditPanel reports nothing to
        // close does it return to the preview. Both branches consume the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (filterView.dismissEditPanel()) {
                return true;
            } else {
                returnToPreview();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
