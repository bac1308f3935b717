/*
 * Turns a source (an asset URL, file path, Bitmap, BitmapFrame, AudioFrame carrying video planes,
 * or Integer) into either a Bitmap or a set of plane buffers, together with width, height, plane
 * count and pixel format. process runs loadFrame on the worker and swallows any error.
 * deliverResult then reports the frame info and dispatches the data by format: NV12 as two planes,
 * I420 as three, anything else as one. Plane buffers are cached in planes and reused on later
 * loads when they are large enough.
 */
package com.elnenor.videotemplatelibs.gles.filter.common.async;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import cn.garmevio.imagecore.Utils;

import com.elnenor.videotemplatelibs.gles.filter.common.TextureFilter;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

import app.media.source.AudioFrame;
import app.media.source.BitmapFrame;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class FrameDecodeTask extends BaseLoadTask {
    /**
     * These fields are volatile so that values written by loadFrame on the worker are visible to
     * the thread that calls deliverResult.
     */
    private volatile Object source;
    private volatile Object frame;

    private volatile TextureFilter.Format format;
    private volatile int planeCount;
    private volatile int width;
    private volatile int height;
    private volatile SparseArray<ByteBuffer> planes;

    private volatile FrameCallback callback;

    public interface FrameCallback {
        void onFrameInfo(int width, int height, int planeCount, TextureFilter.Format format);

        void onBitmapReady(Bitmap bitmap);

        void onSinglePlane(ByteBuffer buffer);

        void onTwoPlanes(ByteBuffer y, ByteBuffer uv);

        void onThreePlanes(ByteBuffer y, ByteBuffer u, ByteBuffer v);
    }

    public FrameDecodeTask(Context context, FrameCallback callback) {
        super(context);
        this.callback = callback;
    }

    public void setSource(Object object) {
        this.source = object;
    }

    @Override
    public void release() {
        super.release();
        if (frame != null) {
            frame = null;
        }
        if (planes != null) {
            planes.clear();
        }
        callback = null;
    }

    @Override
    public void deliverResult() {
        if (callback == null) {
            return;
        }
        // Frame info is reported even when loading failed; in that case width, height and format
        // may still hold their defaults while planeCount is 1.
        callback.onFrameInfo(width, height, planeCount, format);
        if (frame == null) {
            return;
        }
        if (frame instanceof Bitmap) {
            callback.onBitmapReady((Bitmap) frame);
        } else if (frame instanceof SparseArray) {
            // The only SparseArray ever assigned to frame is the planes cache, so the cast matches
            // what loadFrame stores.
            SparseArray<ByteBuffer> sparseArray = (SparseArray<ByteBuffer>) frame;
            if (format == TextureFilter.Format.NV12) {
                callback.onTwoPlanes(sparseArray.get(0), sparseArray.get(1));
            } else if (format == TextureFilter.Format.I420) {
                callback.onThreePlanes(sparseArray.get(0), sparseArray.get(1), sparseArray.get(2));
            } else {
                callback.onSinglePlane(sparseArray.get(0));
            }
        }
    }

    @Override
    public void process() {
        try {
            loadFrame();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void loadFrame() {
        // Defaults to a single plane; only the AudioFrame path changes this.
        planeCount = 1;
        if (this.source == null) {
            return;
        }
        if (source instanceof String) {
            format = TextureFilter.Format.RGBA;
            if (((String) source).startsWith("file:///android_asset/")) {
                InputStream inputStream = null;
                try {
                    // strip everything up to and including "/android_asset/"
                    int pos = ((String) source).indexOf("/android_asset/");
                    inputStream = getContext().getAssets().open(((String) source).substring(pos + 15));
                    // If decoding returns null, the size calls below throw; process catches the
                    // error and the size keeps its defaults.
                    frame = BitmapFactory.decodeStream(inputStream);
                    width = ((Bitmap) frame).getWidth();
                    height = ((Bitmap) frame).getHeight();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                if (!FileUtils2.isFileExist((String) source)) {
                    return;
                }
                // This path casts the context, so the task's context must be an Activity.
                frame = Utils.DecodeShowImage((Activity) getContext(), source, 0, -1.0F, 0);
                width = ((Bitmap) frame).getWidth();
                height = ((Bitmap) frame).getHeight();
            }
        } else if (source instanceof Bitmap) {
            format = TextureFilter.Format.RGBA;
            frame = source;
            width = ((Bitmap) frame).getWidth();
            height = ((Bitmap) frame).getHeight();
        } else if (source instanceof BitmapFrame) {
            format = TextureFilter.Format.RGBA;
            if (((BitmapFrame) source).getBitmap() != null) {
                frame = ((BitmapFrame) source).getBitmap();
            } else {
                // A BitmapFrame without a bitmap gets a blank 256x256 ARGB_8888 bitmap, so a
                // bitmap is still delivered.
                frame = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
            }
            width = ((Bitmap) frame).getWidth();
            height = ((Bitmap) frame).getHeight();
        } else if (source instanceof AudioFrame) {
            AudioFrame audioFrame = (AudioFrame) source;
            // The decoder keeps a video frame's planes, width, height and pixel format in the
            // channel data, buffer size, sample rate and bits per sample of the frame.
            // Frames with no data or a non-positive size are skipped and deliver only the frame
            // info.
            if (audioFrame.getChannelData() == null || audioFrame.getBufferSize() <= 0 || audioFrame.getSampleRate() <= 0) {
                // Setting frame to null makes deliverResult stop after reporting the frame info.
                frame = null;
                return;
            }
            if (planes == null) {
                planes = new SparseArray<>();
            }
            width = audioFrame.getBufferSize();
            height = audioFrame.getSampleRate();
            int colorType = audioFrame.getBitsPerSample();
            // Bits per sample 0 selects I420, 25 selects NV12, and any other value selects RGBA.
            if (colorType == 0) {
                format = TextureFilter.Format.I420;
            } else if (colorType == 25) {
                format = TextureFilter.Format.NV12;
            } else
                format = TextureFilter.Format.RGBA;

            int len = audioFrame.getChannelData() != null ? audioFrame.getChannelData().length : 0;
            // count the leading non-empty planes
            int planes = 0;
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    if (audioFrame.getChannelData()[i] != null && audioFrame.getChannelData()[i].length > 0) {
                        planes++;
                        continue;
                    }
                    break;
                }
            }
            this.planeCount = planes;
            // reuse the cached buffers when they are large enough
            ByteBuffer byteBuffer;
            // Copying stops only at the first null array and still copies empty ones, so more
            // buffers than planeCount can be stored. Cached entries past len stay from earlier
            // loads.
            for (int i = 0; i < len; i++) {
                byte[] bytes = audioFrame.getChannelData()[i];
                if (bytes == null) {
                    break;
                }
                int dataLen = bytes.length;
                // A new index gets an exactly sized buffer. put advances its position, and the
                // flip below then makes bytes 0 to dataLen readable.
                if (i >= this.planes.size()) {
                    byteBuffer = ByteBuffer.allocate(dataLen)
                            .put(bytes, 0, dataLen);
                } else {
                    byteBuffer = this.planes.get(i);
                    int capacity = byteBuffer.capacity();
                    // clear resets position and limit before reuse. After put and flip, a
                    // 1000-byte buffer holding 600 bytes reads as 600, and continue skips the put
                    // because the entry is already cached.
                    byteBuffer.clear();
                    if (dataLen <= capacity) {
                        byteBuffer.put(bytes, 0, dataLen);
                        byteBuffer.flip();
                        continue;
                    }
                    // A cached buffer that is too small is replaced by a new, exactly sized one,
                    // which the put below stores in the cache.
                    byteBuffer = ByteBuffer.allocate(dataLen)
                            .put(bytes);
                }
                byteBuffer.flip();
                this.planes.put(i, byteBuffer);
            }

            // frame points at the cache itself, not a copy; release clears it.
            frame = this.planes;
        } else if (source instanceof Integer) {
            format = TextureFilter.Format.RGBA;
            frame = Utils.DecodeShowImage((Activity) getContext(), source, 0, -1.0F, 0);
            width = ((Bitmap) frame).getWidth();
            height = ((Bitmap) frame).getHeight();
        }
    }

}
