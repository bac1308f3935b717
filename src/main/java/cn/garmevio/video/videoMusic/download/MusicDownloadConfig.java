/*
 * Holds the shared download folder, a resDownloadDir subfolder of the public Music directory, and
 * creates that folder when the class first initializes.
 */
package cn.garmevio.video.videoMusic.download;

import android.os.Environment;

import cn.garmevio.resource.ResItem;
import cn.garmevio.tianutils.FileUtils2;

import java.io.File;

public class MusicDownloadConfig implements ResItem {

    public static final String downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC) + File.separator + "resDownloadDir" + File.separator;

    static {
        FileUtils2.makeDirs(downloadDir);
    }

}
