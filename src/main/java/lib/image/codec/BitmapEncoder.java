package lib.image.codec;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Encodes bitmaps to compressed image bytes.
 */
public class BitmapEncoder {

    /**
     * Encodes the bitmap as JPEG at the given quality (0-100).
     */
    public static byte[] encode(Bitmap bitmap, int quality) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
