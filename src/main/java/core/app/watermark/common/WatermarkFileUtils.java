package core.app.watermark.common;

import android.text.TextUtils;

import cn.garmevio.tianutils.FileUtils2;
import cn.garmevio.watermarksync.model.Watermark;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * Reads and writes the logo json file and the watermark pictures it names.
 */
public class WatermarkFileUtils {

    /**
     * The file's text, or "" when there is no such file.
     */
    public static String readFile(String path) {
        byte[] data = FileUtils2.readFile(path);
        if (data == null) {
            return "";
        }
        return new String(data, StandardCharsets.UTF_8);
    }

    public static boolean writeFile(String path, String text) {
        File parent = new File(path).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        return FileUtils2.writeFile(path, (text != null ? text : "").getBytes(StandardCharsets.UTF_8));
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.delete();
    }

    /**
     * Writes the watermark over its entry (same local id and user) in the logo file. A watermark
     * that comes from the server is in step with it, so its entry loses the delete and modify
     * marks.
     */
    public static void updateWatermarkConfig(String path, Watermark watermark, boolean fromServer) {
        if (fromServer) {
            watermark.setShouldDelete(false);
            watermark.setShouldModify(false);
        }
        String json = WatermarkJsonHelper.getInstance().updateWatermark(readFile(path), watermark);
        writeFile(path, json);
    }
}
