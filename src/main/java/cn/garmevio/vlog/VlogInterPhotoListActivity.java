/*
 * List activity whose media step opens VlogInterPhotoMediaActivity.
 */
package cn.garmevio.vlog;

import com.elnenor.videologlibs.vlog.VLogListActivity;

public class VlogInterPhotoListActivity extends VLogListActivity {

    @Override
    public Class getMediaActivityClass() {
        return VlogInterPhotoMediaActivity.class;
    }
}
