/*
 * Finishes a video export on the UI thread. It clears the activity's saving flag, then either
 * publishes the saved file or brings the editing preview back after a failure. It reaches all
 * activity and output state through the listener's task, so that task's activity and data must
 * still be set when the runnable runs.
 */
package com.elnenor.videologlibs.previewedit;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.elnenor.videologlibs.previewedit.forvlogtool.setvideocover.SetVideoCoverActivity;
import com.elnenor.videologlibs.previewedit.music.MusicSuitManager;

import java.io.File;

class SaveCompleteRunnable implements Runnable {
    final boolean success;
    final SaveProgressListener listener;

    SaveCompleteRunnable(SaveProgressListener listener, boolean success) {
        this.listener = listener;
        this.success = success;
    }

    @Override
    public void run() {
        // Cleared before either branch so a later save request gets past the isSaving guard in
        // startVideoExport.
        listener.task.activity.isSaving = false;
        if (success) {
            listener.task.activity.reportSaveStat();
            // showVideoError reads this value to decide whether there is a video to share.
            MusicSuitManager.musicName = listener.task.data.savePath;
            // Asks the media scanner to index the new file so other apps can see it.
            listener.task.activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(listener.task.data.savePath))));
            if (VLogPreviewEditActivity.isDevMode) {
                Intent intent = new Intent(listener.task.activity, SetVideoCoverActivity.class);
                intent.putExtra("video_path", listener.task.data.savePath);
                listener.task.activity.startActivity(intent);
            }
            SaveVideoTask task1 = listener.task;
            VLogPreviewEditActivity act = task1.activity;
            act.onVideoSaved(act, task1.data.savePath);
        } else {
            Toast.makeText(listener.task.activity, "保存失败(请联系我们，一起优化产品)", Toast.LENGTH_SHORT).show();
            // The failure path shows the player again, sets pendingPlayStart and rebuilds the
            // template controller, whose connect callback then restarts the preview through
            // refreshPreview.
            listener.task.activity.previewView.finishSave();
            listener.task.activity.setPreviewVisibility(View.VISIBLE);
            listener.task.activity.pendingPlayStart = true;
            listener.task.activity.editorView.setupTemplateController(listener.task.activity, listener.task.activity.playerProgressListener, listener.task.activity.playerPrepareListener, listener.task.activity.playerErrorListener, listener.task.activity.playerStateListener);
        }
    }
}
