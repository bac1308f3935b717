/*
 * Hosts the speed and reverse editing screen for a music template. start() launches it from the
 * preview editor with the template and paragraph bean as serializable extras, and onCreate reads
 * them back, builds a full-screen SpeedPanel and hands it the template. The panel edits the
 * template's scenes in place. Both the panel's close button and the back key go through
 * returnToPreview, which sends the same, now edited, objects to a new preview activity and
 * finishes this one.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.speed;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.res3.AnimResources;

import com.elnenor.videologlibs.previewedit.VLogPreviewEditActivity;
import com.elnenor.videologlibs.previewedit.forvlogtool.speed.panel.SpeedPanel;
import com.elnenor.videologlibs.vlog.bean.ParagraphBean;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;

public class SpeedActivity extends AppCompatActivity {
    private SpeedPanel speedView;
    private MusicRhythmData musicData;
    private SpeedPanel.OnCloseListener closeListener;
    private ParagraphBean paragraphBean;

    /**
     * The extra keys "musicTemplate" and "music_aragraphBean" must match the ones read in onCreate
     * and sent back in returnToPreview. The right-in/left-out animation pairs with the
     * left-in/right-out one used on return.
     */
    public static void start(VLogPreviewEditActivity activity, MusicRhythmData musicData, ParagraphBean bean) {
        Intent speedIntent = new Intent(activity, SpeedActivity.class);
        speedIntent.putExtra("musicTemplate", musicData);
        speedIntent.putExtra("music_aragraphBean", bean);
        activity.startActivity(speedIntent);
        activity.exitEditor(false);
        activity.overridePendingTransition(AnimResources.translation_right_in, AnimResources.translation_left_out);
    }

    private void initCloseListener() {
        closeListener = new SpeedPanel.OnCloseListener() {
            @Override
            public void onClose() {
                returnToPreview();
            }
        };
    }

    private void initSpeedView() {
        speedView = new SpeedPanel(this);
        speedView.setSpeedMainLayoutListen(closeListener);
        setContentView(speedView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * 返回预览编辑界面
     */
    private void returnToPreview() {
        Intent previewIntent = new Intent(this, VLogPreviewEditActivity.class);
        previewIntent.putExtra("musicTemplate", musicData);
        previewIntent.putExtra("music_aragraphBean", paragraphBean);
        // The Scene objects edited by the panel live inside musicData, so sending it here is what
        // carries the speed and reverse choices back to the preview screen.
        previewIntent.putExtra("music_images", musicData.images);
        startActivity(previewIntent);
        finish();
        overridePendingTransition(AnimResources.translation_left_in, AnimResources.translation_right_out);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取音乐模板
        musicData = (MusicRhythmData) getIntent().getSerializableExtra("musicTemplate");
        paragraphBean = (ParagraphBean) getIntent().getSerializableExtra("music_aragraphBean");
        // The listener must exist before initSpeedView hands it to the panel; in the other order
        // the panel would keep null and its close button would do nothing. setMusicRhythmData
        // comes last because it needs speedView.
        initCloseListener();
        initSpeedView();
        speedView.setMusicRhythmData(musicData);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // 手机返回键 拦截掉手机的返回键
            case KeyEvent.KEYCODE_BACK: {
                // Returning true consumes the key so the default back handling does not run, which
                // makes back behave exactly like the close button.
                returnToPreview();
                return true;
            }
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
