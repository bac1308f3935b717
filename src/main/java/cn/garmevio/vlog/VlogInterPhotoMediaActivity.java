/*
 * Media picker activity whose editor step opens VlogInterPhotoPreviewActivity.
 */
package cn.garmevio.vlog;

import com.elnenor.videologlibs.album2.MediaActivityV2;

public class VlogInterPhotoMediaActivity extends MediaActivityV2 {

    @Override
    public Class getEditorClass() {
        return VlogInterPhotoPreviewActivity.class;
    }

}
