/*
 * Provides the transition-editing screen, opened from the preview editor with the music template
 * and a paragraph bean as serializable extras. onCreate reads both back and hands the template to
 * a full-screen TransitionLayout. It also registers a confirm listener on that layout. Confirming
 * in the layout and pressing back both go through returnToPreview. That method starts a new
 * preview editor carrying the same extras plus the template's images, then finishes this screen.
 * The paragraph bean is only carried through.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.transitionV2;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.res3.AnimResources;

import com.elnenor.videologlibs.previewedit.VLogPreviewEditActivity;
import com.elnenor.videologlibs.previewedit.forvlogtool.transitionV2.layout.TransitionLayout;
import com.elnenor.videologlibs.vlog.bean.ParagraphBean;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;

public class TransitionV2Activity extends AppCompatActivity
{

    private MusicRhythmData musicData;
    private ParagraphBean paragraphBean;

    private TransitionLayout layout;

    private TransitionLayout.OnConfirmListener layoutListener=new TransitionLayout.OnConfirmListener() {
        @Override
        public void onConfirm() {
            returnToPreview();
        }
    };
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The extra keys are literal strings that must match exactly in start(), here and in
        // returnToPreview. musicData must be present, because returnToPreview reads
        // musicData.images.
        musicData = (MusicRhythmData) getIntent().getSerializableExtra("musicTemplate");
        paragraphBean = (ParagraphBean) getIntent().getSerializableExtra("music_aragraphBean");
        layout = new TransitionLayout(this);
        layout.setTransitionV2LayoutListen(layoutListener);
        layout.setData(musicData);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        setContentView(layout, lp);
    }

    /**
     * Extras are marshalled when the activity starts, so this screen works on its own copies.
     * Edits go back to the preview only through the extras that returnToPreview sends.
     */
    public static void start(VLogPreviewEditActivity activity, MusicRhythmData musicData, ParagraphBean paragraphBean)
    {

        Intent intent = new Intent(activity, TransitionV2Activity.class);
        intent.putExtra("musicTemplate", musicData);
        intent.putExtra("music_aragraphBean", paragraphBean);
        activity.startActivity(intent);
        activity.exitEditor(false);
        // Called after startActivity so the slide-in-from-right animation applies to this launch.
        // returnToPreview uses the mirrored pair.
        activity.overridePendingTransition(AnimResources.translation_right_in, AnimResources.translation_left_out);
    }

    private void returnToPreview()
    {

        Intent intent = new Intent(TransitionV2Activity.this, VLogPreviewEditActivity.class);
        intent.putExtra("musicTemplate", musicData);
        intent.putExtra("music_aragraphBean", paragraphBean);
        // The image list is sent as a separate extra, read from the copy of musicData held here.
        intent.putExtra("music_images", musicData.images);
        startActivity(intent);
        // finish() removes this screen, so backing out of the new preview does not return here.
        finish();
        overridePendingTransition(AnimResources.translation_left_in, AnimResources.translation_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        //点返回键
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            returnToPreview();
            // Returning true consumes the key, so the default back handling never closes the
            // screen without sending the data back to the preview.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
