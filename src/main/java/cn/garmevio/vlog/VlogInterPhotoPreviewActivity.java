/*
 * Editor activity that sends a saved video to the community publish page and reacts to its result.
 * onVideoSaved dispatches an OPEN_PUBLISH_PAGE action with request code 121. When that request
 * returns RESULT_OK with the IS_PUBLISH_KEY extra set, onActivityResult exits the editor;
 * otherwise it restores the preview and player setup. VlogInterPhotoMediaActivity is named as the
 * next activity.
 */
package cn.garmevio.vlog;

import android.content.Intent;
import android.view.View;

import androidx.annotation.Nullable;

import com.elnenor.videologlibs.framework.ArgsHolder;
import com.elnenor.videologlibs.previewedit.VLogPreviewEditActivity;
import com.velrivex.common.CommunityImpl.CommunityAction;
import com.velrivex.common.CommunityImpl.CommunityManager;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class VlogInterPhotoPreviewActivity extends VLogPreviewEditActivity {


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean isPublished = false;
        if (data != null) {
            isPublished = data.getBooleanExtra("IS_PUBLISH_KEY", false);
        }
        // All three conditions must hold. A cancel, another request code, or a missing or false
        // extra falls through to the restore branch.
        if (requestCode == 121 && resultCode == RESULT_OK && isPublished) {
            // The two ArgsHolder events bracket exitEditor(true), with code 1 posted before it and
            // code 2 after it on the default EventBus.
            EventBus.getDefault().post(new ArgsHolder(1, null));
            VlogInterPhotoPreviewActivity.this.exitEditor(true);
            EventBus.getDefault().post(new ArgsHolder(2, null));
        } else {
            // Shows the preview again, sets pendingPlayStart, and rebuilds the template controller
            // with the same four player listeners.
            previewView.finishSave();
            setPreviewVisibility(View.VISIBLE);
            pendingPlayStart = true;
            editorView.setupTemplateController(this, playerProgressListener,
                    playerPrepareListener,
                    playerErrorListener, playerStateListener);

        }
    }

    @Override
    public void onVideoSaved(VLogPreviewEditActivity activity, String videoPath) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("PUT_CONTEXT", this);
        params.put("OPEN_PUBLISH_PAGE", true);
        params.put("PUT_PATH", new String[]{videoPath});
        params.put("PUT_PUBLISH_TYPE", 2);
        // This code must equal the 121 checked in onActivityResult, or a finished publish would be
        // handled like a cancel.
        params.put("PUT_PUBLISH_REQUEST_CODE", 121);
        CommunityManager.getInstance().dispatchEvent(new CommunityAction("OPEN_PUBLISH_PAGE", params));
    }

    @Override
    public Class getNextActivityClass() {
        return VlogInterPhotoMediaActivity.class;
    }
}
