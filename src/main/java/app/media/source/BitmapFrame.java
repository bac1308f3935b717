/*
 * Frame wrapper around one still Bitmap plus a timestamp. It never reports an error or an end, and
 * setEnd does nothing, so a bitmap frame always counts as still available.
 */
package app.media.source;

import android.graphics.Bitmap;

import com.elnenor.videotemplatelibs.player.port.Frame;

public class BitmapFrame implements Frame {

    private int timestamp;
    private Bitmap  bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public int getError() {
        return 0;
    }

    @Override
    public int getTimestamp() {
        return timestamp;
    }

    @Override
    public boolean isEnd() {
        return false;
    }

    @Override
    public void setEnd(boolean end) {

    }

    @Override
    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }
}
