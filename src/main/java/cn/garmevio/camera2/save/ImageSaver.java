/*
 * Turns captured JPEG bytes into a processed image on a dedicated handler thread that owns an
 * OpenGL context. The constructor starts the thread and queues GL setup, save() queues a job, and
 * release2() queues teardown and waits for the thread to end. Each job decodes, downscales,
 * rotates, mirrors and crops the image into a framebuffer texture, optionally runs the camera
 * effect and a filter pass, reads the pixels back into a bitmap, writes a JPEG and posts the path
 * to the callback on the main thread. GL objects live in SaveHandler fields used only from handler
 * methods, so queue order guarantees init runs before any save.
 */
package cn.garmevio.camera2.save;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import cache.render.gl.FrameBuffer;
import cache.render.gl.GlContext;
import cache.render.gl.GlRenderer;
import cache.render.gl.GlUtil2;
import cache.render.gl.TextureSource;
import cache.render.gl.VertexBuffer;

import cn.garmevio.album.utils.AlbumFileUtils;
import cn.garmevio.camera2.effect.CameraEffect;
import cn.garmevio.camera2.ui.BitmapUtils;
import cn.garmevio.framework.TempFileManager;
import cn.garmevio.imagecore.ImageUtils;
import cn.garmevio.resource.FilterRes;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.tianutils.FileUtils2;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.BitmapUtils2;
import cn.garmevio.video.VideoLogger;
import cn.garmevio.video.filter.BaseFilter;
import cn.garmevio.video.filter.ColorEffectRenderer;
import cn.garmevio.video.filter.FilterSource;
import cn.garmevio.video.filter.MaskEffectRenderer;
import cn.garmevio.video.filter.OriginFilter;
import app.album.MediaRepository;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ImageSaver
{
    private HandlerThread thread;
    private SaveHandler worker;

    public ImageSaver(Context context)
    {
        // The thread must be started before getLooper(), which returns null for a thread that has
        // not started.
        thread = new HandlerThread("Save Thread");
        thread.start();

        worker =  new SaveHandler(thread.getLooper());
        // Queued first so the GL context and base filter exist before any save message is handled.
        Message.obtain(worker, 1, context).sendToTarget();
    }

    /**
     * Runs on the save thread; message 1 initialises, 2 tears down, 3 saves, and any other code is
     * ignored.
     */
    private static class SaveHandler extends Handler
    {
        private GlRenderer renderer;
        private GlContext glCore;
        private FrameBuffer frameBuffer;
        private float[] mvpMatrix = new float[16];
        private float[] texMatrix = new float[16];

        /**
         * Lets intermediate passes be recycled by texture id alone; every entry belongs to the
         * current frameBuffer, so the map is cleared whenever that buffer is released.
         */
        private SparseArray<TextureSource> textureMap = new SparseArray<>();

        private OriginFilter videoEncoder;
        private CameraEffect cameraEffect;
        /**
         * Filter renderers keyed by type 1 or 2, created on first use and kept across saves until
         * releaseAll.
         */
        private SparseArray<BaseFilter> filterRenders = new SparseArray<>();

        private Handler mainHandler;

        private SaveCallback listener;

        private SaveHandler(Looper looper)
        {
            super(looper);
            mainHandler = new Handler(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(final Message msg)
        {
            switch (msg.what)
            {
                case 1:
                    init((Context) msg.obj);
                    break;
                case 2:
                    releaseAll();
                    break;
                case 3:
                    saveImage((SaveParams) msg.obj);
                    break;
            }
        }

        private void init(Context context)
        {
            // Makes a GL context and a square offscreen renderer current on this thread, since
            // every later GL call in this handler needs one.
            glCore = new GlContext(null, 2);

            int size = ScreenUtils2.screenW;
            renderer = new GlRenderer(glCore, size, size);
            renderer.makeCurrent();

            videoEncoder = new OriginFilter(context);
        }

        private void saveImage(final SaveParams params)
        {
            // The raw bytes are kept in a cache file only so their EXIF can be copied onto the
            // output; null if that write fails.
            final String orign = params.saveOrigin ? writeOriginJpg(params.context, params.data) : null;

            // results holds the rendered texture id, then the cropped width and height.
            int[] results = renderImage(params);
            Bitmap bmp = readFrame(results[0], results[1], results[2], params);
            VideoLogger.getInstance().writeLog("bmpWidth: " + bmp.getWidth() + "bmpHeight: " + bmp.getHeight());
            if (SettingManager.getInstance(params.context).isWatermarkEnabled())
            {
                BitmapUtils2.addWatermark(bmp);
            }

            final String path = params.saveOrigin ?
                    buildFileNameWithRatio(params.context, (float) results[1] / results[2])
                    : buildFileName(params.context);
            ImageUtils.WriteJpg(bmp, params.quality, path);
            // Only saves with saveOrigin are media-scanned and get EXIF copied; the temporary
            // original is deleted afterwards.
            if(params.saveOrigin){
                BitmapUtils2.scanFile(params.context,path);
                if (orign != null)
                {
                    BitmapUtils.copyExifAttributes(orign, path);
                    AlbumFileUtils.deleteFile(orign);
                }
            }

            MediaRepository.getInstance(params.context).refresh();
            // The framebuffer is sized per image, so it is freed after every job and the next job
            // allocates its own.
            releaseFrameBuffer();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // listener is read when the post runs, so clearing it in release2 suppresses
                    // callbacks for jobs already finished.
                    if(listener != null){
                        listener.onSaved(path);
                    }
                }
            });
        }

        private int[] renderImage(SaveParams params)
        {
            android.opengl.Matrix.setIdentityM(mvpMatrix, 0);
            android.opengl.Matrix.setIdentityM(texMatrix, 0);

            Bitmap bmp = decodeScaled(params.data, params.sourceSize);
            int width = bmp.getWidth();
            int height = bmp.getHeight();

            // Downscale only when a side exceeds maxSize; smaller images keep their decoded size.
            if (width > params.maxSize || height > params.maxSize)
            {
                bmp = scaleBitmap(bmp, width, height, params.maxSize, params.scale);
                width = bmp.getWidth();
                height = bmp.getHeight();
            }

            // For 90 or 270 degrees the output's width and height are swapped relative to the
            // bitmap.
            if (params.rotation % 180 != 0)
            {
                int t = width;
                width = height;
                height = t;
            }
            int w = width;
            int h = height;
            int ty, tx;
            ty = tx = 0;

            // crop to the target aspect ratio by shifting the viewport
            if (w > h)
            {
                // The longer side becomes the shorter side times scale and the viewport shifts by
                // offset of the full side, e.g. width 4000, height 3000, scale 1, offset 0.125
                // gives w 3000 and tx -500, so the 3000-wide buffer shows columns 500 to 3500.
                w = (int) (h * params.scale + 0.5f);
                tx = -(int) (width * params.offset + 0.5f);
            }
            else
            {
                h = (int) (w * params.scale + 0.5f);
                ty = -(int) (height * params.offset + 0.5f);
            }

            // The viewport keeps the full image size so the crop comes from the shift; its height
            // grows to h when scale makes h exceed the image height.
            GLES20.glViewport(tx, ty, width, Math.max(height, h));

            int textureId = GlUtil2.createTexture(bmp);
            frameBuffer = new FrameBuffer(w, h, 3);

            // Binding the source makes the following draw land in its texture, whose id is
            // returned.
            TextureSource source = obtainTexture();
            source.bind();

            android.opengl.Matrix.rotateM(mvpMatrix, 0, params.rotation, 0, 0, 1);

            if(params.mirror){
                // In column-major order entries 0 and 12 map the texture x coordinate s to 1 - s,
                // a horizontal flip, and the model matrix gets an extra 180 degree turn.
                texMatrix[0] = -1; //x
                texMatrix[1] = 0;
                texMatrix[4] = 0;
                texMatrix[5] = 1;  //y
                texMatrix[12] = 1;
                texMatrix[13] = 0;
                android.opengl.Matrix.rotateM(mvpMatrix, 0, 180, 0, 0, 1);
            }

            videoEncoder.draw(textureId, mvpMatrix, texMatrix);
            // The source texture is no longer needed once drawn into the framebuffer.
            GLES20.glDeleteTextures(1, new int[] {textureId}, 0);

            return new int[] {source.getTextureId(), w, h};
        }

        private TextureSource obtainTexture()
        {
            // Requires frameBuffer, which renderImage creates; registering the source lets
            // releaseTexture find it later.
            TextureSource source = frameBuffer.obtain();
            textureMap.put(source.getTextureId(), source);

            return source;
        }

        private Bitmap readFrame(int textureId, int width, int height, SaveParams params)
        {
            // Resets the viewport left shifted by renderImage so later passes cover the cropped
            // buffer exactly.
            GLES20.glViewport(0, 0, width, height);

            int texture = textureId;
            if (params.useEffect)
            {
                TextureSource source = obtainTexture();
                applyCameraEffect(width, height, texture, source.getFrameBufferId(), params);
                // Each pass renders into a fresh source and then recycles its input, so one
                // texture stays live between passes.
                releaseTexture(texture);

                texture = source.getTextureId();
            }

            if (params.filter != null)
            {
                TextureSource source = obtainTexture();
                source.bind();
                applyFilter(params.filter, texture, source.getFrameBufferId(), params);
                releaseTexture(texture);

                texture = source.getTextureId();
            }

            // Four bytes per RGBA pixel, e.g. 3000 by 3000 needs 36,000,000 bytes; the read comes
            // from whichever framebuffer the last pass left bound.
            ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);

            ((Buffer) buffer).rewind();
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bmp.copyPixelsFromBuffer(buffer);
            // The final texture is recycled only after its pixels are copied.
            releaseTexture(texture);

            return bmp;
        }

        private void releaseTexture(int textureId)
        {
            TextureSource source = textureMap.get(textureId);
            // Ids not registered in the map are ignored.
            if (source != null)
            {
                source.recycle();
            }
        }

        private void applyCameraEffect(int width, int height, int texture, int frameBuffer, SaveParams params)
        {
            // A default quad with identity matrices draws the whole texture into the given
            // framebuffer.
            VertexBuffer vertex = new VertexBuffer();
            if (cameraEffect == null)
            {
                cameraEffect = new CameraEffect(params.context);
            }

            CameraEffect effect = cameraEffect;
            effect.setSize(width, height);
            effect.setTranslate(params.translateX, params.translateY);
            effect.setFrameBuffer(frameBuffer);
            effect.draw(GlUtil2.IDENTITY_MATRIX,
                    vertex.getVertexArray(), 0, vertex.getVertexCount(), vertex.getCoordsPerVertex(),
                    vertex.getVertexStride(), GlUtil2.IDENTITY_MATRIX, vertex.getTexCoordArray(), texture,
                    vertex.getTexCoordStride());
        }

        private void applyFilter(FilterRes res, int texture, int frameBuffer, SaveParams params)
        {
            FilterSource src = FilterSource.create(params.context, res);
            BaseFilter.Snapshot snapshot = new BaseFilter.Snapshot(src);
            snapshot.alpha = params.filterStrength;

            int type = snapshot.type;
            // Type 3 runs two passes: renderer 1 into an intermediate source, then renderer 2 from
            // that into the target framebuffer, after which the intermediate is recycled.
            if (type == 3)
            {
                BaseFilter r1 = getFilterRender(params.context, 1);
                TextureSource source = obtainTexture();
                source.bind();
                r1.setSnapshot(snapshot);
                r1.draw(texture);

                source.bind(frameBuffer);
                BaseFilter r2 = getFilterRender(params.context, 2);
                r2.setSnapshot(snapshot);
                r2.draw(source.getTextureId());

                releaseTexture(source.getTextureId());
            }
            else if (type == 1 || type == 2)
            {
                // Types 1 and 2 draw once into whatever framebuffer readFrame bound; other types
                // draw nothing.
                BaseFilter runnable = getFilterRender(params.context, type);
                runnable.setSnapshot(snapshot);
                runnable.draw(texture);
            }
        }

        private BaseFilter getFilterRender(Context context, int type)
        {
            BaseFilter render = filterRenders.get(type);
            if (render == null)
            {
                if (type == 1)
                {
                    render = new ColorEffectRenderer(context);
                }
                else if (type == 2)
                {
                    render = new MaskEffectRenderer(context);
                }
                else
                {
                    // Any type other than 1 or 2 yields null and nothing is cached.
                    return render;
                }

                filterRenders.put(type, render);
            }

            return render;
        }

        private void releaseFrameBuffer()
        {
            if (frameBuffer != null)
            {
                frameBuffer.release();
                frameBuffer = null;
                // Releasing the buffer frees all its sources at once, so the map entries are
                // dropped with it.
                textureMap.clear();
            }
        }

        private void releaseAll()
        {
            // The GL context is released last so every earlier release still runs while it is
            // current.
            releaseFrameBuffer();

            if (cameraEffect != null)
            {
                cameraEffect.release();
                cameraEffect = null;
            }

            if (filterRenders.size() > 0)
            {
                for (int i = 0; i < filterRenders.size(); i++)
                {
                    filterRenders.get(filterRenders.keyAt(i)).release();
                }

                filterRenders.clear();
            }

            if (videoEncoder != null)
            {
                videoEncoder.release();
                videoEncoder = null;
            }

            if (renderer != null)
            {
                renderer.release();
                renderer = null;
            }

            if (glCore != null)
            {
                glCore.release();
                glCore = null;
            }
        }
    }

    private static Bitmap scaleBitmap(Bitmap bmp, int width, int height, int maxSize, float scale)
    {
        // The factor fits both the long side and the crop length short side times scale within
        // maxSize, e.g. 4000 by 3000, scale 1.5, maxSize 2000: size 4500, factor about 0.444,
        // output 1777 by 1333.
        int size = (int) (Math.min(width, height) * scale + 0.5f);
        float newWidth = maxSize / (float) Math.max(size, Math.max(width, height));
        Bitmap output = Bitmap.createBitmap((int) (newWidth * width), (int) (newWidth * height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Matrix matrix = new Matrix();
        matrix.setScale(newWidth, newWidth);
        canvas.drawBitmap(bmp, matrix, null);

        return output;
    }

    private static Bitmap decodeScaled(byte[] data, int reqSize)
    {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;

        // The first pass reads only the dimensions, which set the sample size for the real decode.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        opts.inJustDecodeBounds = false;

        int ori = Math.max(opts.outWidth, opts.outHeight);
        if (reqSize == -1)
        {
            reqSize = ori;
        }

        if (ori > reqSize)
        {
            // Integer ratio, e.g. long side 4000 with reqSize 1500 gives inSampleSize 2; reqSize
            // -1 means no downsampling.
            opts.inSampleSize = ori / reqSize;
        }

        if (opts.inSampleSize < 1)
        {
            opts.inSampleSize = 1;
        }

        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
    }

    private static String buildFileName(Context context)
    {
        String fileName = TempFileManager.nameForActivity(context);
        FileUtils2.makeParentDirs(fileName);

        return fileName;
    }

    private static String buildFileNameWithRatio(Context context, float camRatio)
    {
        String fileName = BitmapUtils2.createSavePath(context);
        FileUtils2.makeParentDirs(fileName);

        return fileName;
    }

    private static String writeOriginJpg(Context context, byte[] data){
        // A fixed name, so every save overwrites the previous original.
        String path = context.getExternalCacheDir() + File.separator + "origin.jpg";
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            fos.write(data);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }finally {
            if(fos != null){
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return path;
    }

    public void release2()
    {
        if (thread == null)
        {
            return;
        }

        // Clearing the listener and pending messages drops queued saves and their callbacks before
        // teardown.
        worker.listener = null;
        worker.removeCallbacksAndMessages(null);

        Message.obtain(worker, 2).sendToTarget();
        // quitSafely still handles the teardown message queued just before it, and join waits for
        // it to finish.
        thread.quitSafely();

        try
        {
            thread.join();
            thread = null;
            worker = null;
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    public void setCallback(SaveCallback callback){
        if(worker != null){
            // Has no effect once release2 has completed.
            worker.listener = callback;
        }
    }

    public void save(SaveParams params)
    {
        // Asynchronous; the saved path arrives through SaveCallback on the main thread.
        Message.obtain(worker, 3, params).sendToTarget();
    }

    public interface SaveCallback
    {
        void onSaved(String path);
    }

    public static class SaveParams
    {
        public byte[] data;
        /**
         * Longest decoded side requested from the JPEG, or -1 to decode at full size.
         */
        public int sourceSize;
        public int maxSize;
        public int quality;
        /**
         * Ratio of the cropped long side to the short side, also used when fitting maxSize.
         */
        public float scale;

        /**
         * Degrees; only whether it is a multiple of 180 changes the output dimensions.
         */
        public int rotation;
        /**
         * Fraction of the long side by which the crop window is shifted.
         */
        public float offset;
        public boolean mirror;
        public float translateX, translateY;

        public FilterRes filter;
        public float filterStrength;

        public boolean useEffect;
        public Context context;
        public boolean saveOrigin;
    }
}
