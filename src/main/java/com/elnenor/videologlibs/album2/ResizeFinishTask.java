/*
 * Runs on the UI thread after the resize queue ends. On success it writes each recorded resized
 * path onto the matching Image, closes the loading dialog and opens the editor with the list. On
 * failure it only closes the dialog, leaving the user on the picker.
 */
package com.elnenor.videologlibs.album2;

import com.elnenor.videotemplatelibs.rhythm.entity.Image;

import java.util.Iterator;

class ResizeFinishTask implements Runnable {
    final ResizeCallback callback;
    final boolean success;

    ResizeFinishTask(ResizeCallback resizeCallback, boolean success) {
        this.callback = resizeCallback;
        this.success = success;
    }

    @Override
    public void run() {
        if (this.success) {
            Iterator it = this.callback.images.iterator();
            while (it.hasNext()) {
                Image image = (Image) it.next();
                // Images without an entry, such as stills or videos whose transcode failed, keep
                // whatever resize path they already had.
                if (this.callback.resizePaths.containsKey(image.getPath())) {
                    image.setResizePath((String) this.callback.resizePaths.get(image.getPath()));
                }
            }
            this.callback.activity.hideLoading();
            // goToEditor still checks the cancelled flag, so a queue the user cancelled does not
            // open the editor here.
            this.callback.activity.goToEditor(this.callback.images);
            return;
        }
        this.callback.activity.hideLoading();
    }
}
