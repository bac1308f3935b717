/*
 * Reads the whole stream into memory, closes it, and hands the bytes to Glide's GifHeaderParser
 * and StandardGifDecoder. The BitmapProvider given to the decoder just allocates new bitmaps and
 * arrays. run then advances through each frame, copies it into a GifDecoderFrame with its delay,
 * links it into the ring and calls parseOk(true, n) after frame n. Empty data, no frames or an
 * unrenderable frame calls parseOk(false, -1). next walks the ring, and getCurrentFrame returns
 * the last frame linked.
 */
package com.velrivex.common.gifview;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Decodes a whole GIF stream into a ring of GifDecoderFrame (the last frame's nextFrame is the
 * first), telling its GifAction after each frame. The data type picks the frames' bitmap format:
 * 2 keeps full colour (ARGB_8888), any other value RGB_565.
 */
public class GifDecoder {

    /**
     * Filled from the parsed header during run, and 0 before that.
     */
    public int width;
    public int height;

    private InputStream in;
    private GifAction action;
    private int dataType;

    private GifDecoderFrame firstFrame;
    private GifDecoderFrame currentFrame;
    /**
     * The position of next in the ring, null until its first call.
     */
    private GifDecoderFrame nextPointer;

    public GifDecoder(InputStream in, GifAction action) {
        this.in = in;
        this.action = action;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void run() {
        byte[] data;
        try {
            data = readAll(in);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            data = null;
        } finally {
            // The stream is closed here even on failure.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
        }
        if (data == null || data.length == 0) {
            if (action != null) {
                action.parseOk(false, -1);
            }
            return;
        }

        // Only data type 2 keeps alpha and full colour. Every other value, including the default
        // 0, uses the smaller RGB_565.
        Bitmap.Config config = dataType == 2 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        GifHeaderParser parser = new GifHeaderParser();
        parser.setData(data);
        StandardGifDecoder decoder = new StandardGifDecoder(new com.bumptech.glide.gifdecoder.GifDecoder.BitmapProvider() {
            @NonNull
            @Override
            public Bitmap obtain(int w, int h, @NonNull Bitmap.Config c) {
                return Bitmap.createBitmap(w, h, c);
            }

            // Nothing is pooled: the release methods do nothing, and freed objects are left to the
            // garbage collector.
            @Override
            public void release(@NonNull Bitmap bitmap) {
            }

            @NonNull
            @Override
            public byte[] obtainByteArray(int size) {
                return new byte[size];
            }

            @Override
            public void release(@NonNull byte[] bytes) {
            }

            @NonNull
            @Override
            public int[] obtainIntArray(int size) {
                return new int[size];
            }

            @Override
            public void release(@NonNull int[] array) {
            }
        }, parser.parseHeader(), ByteBuffer.wrap(data));
        decoder.setDefaultBitmapConfig(config);
        width = decoder.getWidth();
        height = decoder.getHeight();

        // A header that yields no frames counts as a failure.
        int count = decoder.getFrameCount();
        if (count <= 0) {
            if (action != null) {
                action.parseOk(false, -1);
            }
            return;
        }
        for (int i = 0; i < count; i++) {
            // advance moves to the next frame before getNextFrame renders it, so the first advance
            // selects frame 0.
            decoder.advance();
            Bitmap bmp = decoder.getNextFrame();
            // A frame that cannot be rendered stops decoding, and the frames already linked stay
            // in the ring.
            if (bmp == null) {
                if (action != null) {
                    action.parseOk(false, -1);
                }
                break;
            }
            // The decoder reuses its output bitmap, so each frame keeps a copy.
            GifDecoderFrame frame = new GifDecoderFrame(bmp.copy(config, false), decoder.getNextDelay());
            // Appending keeps the ring closed: the new frame becomes current and points back to
            // the first. With frames A and B, A points to B and B points to A.
            if (firstFrame == null) {
                firstFrame = frame;
            } else {
                currentFrame.nextFrame = frame;
            }
            currentFrame = frame;
            currentFrame.nextFrame = firstFrame;
            if (action != null) {
                // Reported frame numbers start at 1.
                action.parseOk(true, i + 1);
            }
        }
    }

    /** The frame decoded last. */
    public GifDecoderFrame getCurrentFrame() {
        return currentFrame;
    }

    /** Walks the ring from the first frame; null while nothing is decoded. */
    public GifDecoderFrame next() {
        if (firstFrame == null) {
            return null;
        }
        // The first call returns the first frame. Later calls step round the ring and wrap from
        // the last frame back to the first.
        nextPointer = nextPointer == null ? firstFrame : nextPointer.nextFrame;
        return nextPointer;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads in 8 KB chunks until the end of the stream.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
