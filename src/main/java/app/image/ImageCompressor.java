package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes an image as a JPEG no larger than a given size.
 */
public class ImageCompressor {
    /**
     * Compresses the image at path into output, lowering the quality until the file holds at most
     * maxKb kilobytes. Returns output, or path itself when the image can't be read or written.
     */
    public static String compress(String path, String output, int maxKb) {
        if (path == null || output == null) {
            return path;
        }
        Bitmap bmp = BitmapFactory.decodeFile(path);
        if (bmp == null) {
            return path;
        }
        try {
            long limit = maxKb * 1024L;
            int quality = 100;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            while (bytes.size() > limit && quality > 10) {
                quality -= 10;
                bytes.reset();
                bmp.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            }
            File out = new File(output);
            File parent = out.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(out);
            try {
                bytes.writeTo(fos);
            } finally {
                fos.close();
            }
            return output;
        } catch (Exception e) {
            e.printStackTrace();
            return path;
        } finally {
            bmp.recycle();
        }
    }
}
