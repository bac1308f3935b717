/*
 * Turns a captured JPEG byte array into a processed photo on a background thread that owns an
 * offscreen EGL context. A caller constructs SaveThread, which starts the thread and queues EGL
 * setup, optionally sets a finish listener, queues save requests, and calls release to tear
 * everything down. Each save decodes and downscales the JPEG, then rotates, mirrors and crops it
 * into a pooled framebuffer. It optionally applies beauty and a lookup or blend filter, reads the
 * pixels back and writes a JPEG to the gallery or cache path, then posts that path to the main
 * thread. All GL work runs in message order on one looper, so init is handled before any save and
 * destroy after the saves queued ahead of it.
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

import cn.garmevio.album.utils.FileUtils;
import cn.garmevio.albumlibs.MediaCenter;
import cn.garmevio.camera2.beauty.BeautyFilterV3;
import cn.garmevio.camera2.utils.CameraUtils;
import cn.garmevio.framework.FileCacheMgr;
import cn.garmevio.imagecore.ImageUtils;
import cn.garmevio.resource.FilterRes;
import cn.garmevio.setting.SettingInfoMgr;
import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.utils.Utils;
import cn.garmevio.video.render2.filter.AbstractFilter;
import cn.garmevio.video.render2.filter.BlendFilter;
import cn.garmevio.video.render2.filter.FilterItem;
import cn.garmevio.video.render2.filter.LookupTableFilter;
import cn.garmevio.video.render2.filter.NoneFilter;

import com.elnenor.gles.BufferPool;
import com.elnenor.gles.Drawable2d;
import com.elnenor.gles.EglCore;
import com.elnenor.gles.GlUtil;
import com.elnenor.gles.OffscreenBuffer;
import com.elnenor.gles.OffscreenSurface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SaveThread
{
    /**
     * Message codes for SaveHandler.handleMessage; one looper processes them in the order they
     * were sent.
     */
    private static final int MSG_INIT    = 1;
    private static final int MSG_DESTROY = 2;
    private static final int MSG_SAVE    = 3;

    private HandlerThread mSaveThread = new HandlerThread("Save Thread");
    private SaveHandler mSaveHandler;

    public SaveThread(Context context)
    {
        // The thread must be started before getLooper, which then waits until the looper exists.
        mSaveThread.start();
        mSaveHandler = new SaveHandler(mSaveThread.getLooper());
        // EGL setup is queued rather than run here so the context is made current on the save
        // thread, where every later GL call runs.
        Message.obtain(mSaveHandler, MSG_INIT, context).sendToTarget();
    }

    public void setOnFinishListener(OnFinishListener onFinishListener)
    {
        // After release the handler is null, so a listener set then is dropped.
        if (mSaveHandler != null)
        {
            mSaveHandler.mOnFinishListener = onFinishListener;
        }
    }

    /**
     * Params fields are read later on the save thread, not during this call.
     */
    public void save(Params params)
    {
        Message.obtain(mSaveHandler, MSG_SAVE, params).sendToTarget();
    }

    /**
     * Clearing the listener first suppresses callbacks already posted to the main thread, because
     * the posted runnable reads the field when it runs. Queued saves are dropped, then destroy is
     * queued. quitSafely lets destroy run before the loop ends, and join waits for it; if
     * interrupted, the fields stay set.
     */
    public void release()
    {
        if (mSaveThread == null)
        {
            return;
        }
        mSaveHandler.mOnFinishListener = null;
        mSaveHandler.removeCallbacksAndMessages(null);
        Message.obtain(mSaveHandler, MSG_DESTROY).sendToTarget();
        mSaveThread.quitSafely();

        try {
            mSaveThread.join();
            mSaveThread = null;
            mSaveHandler = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private static class SaveHandler extends Handler
    {
        /**
         * The surface exists to make the context current; the drawing passes bind pooled
         * framebuffers as their targets.
         */
        private EglCore mEglCore;
        private OffscreenSurface mOffscreenSurface;

        /**
         * mFilter draws the rotate pass; mFilterArray caches filters by type, 1 for lookup table
         * and 2 for blend.
         */
        private NoneFilter                mFilter;
        private SparseArray<AbstractFilter> mFilterArray = new SparseArray<>();

        private BeautyFilterV3 mBeautyFilterV3;

        /**
         * The pool is rebuilt for each save at that save's crop size; mBufferArray maps texture
         * ids to buffers so resetBuffer can recycle by texture id.
         */
        private BufferPool                 mBufferPool;
        private SparseArray<OffscreenBuffer> mBufferArray = new SparseArray<>();

        /**
         * Rotation for the model and mirroring for texture coordinates, both reset to identity at
         * the start of each save.
         */
        private float[] mModelMatrix = new float[16];
        private float[] mTexMatrix = new float[16];

        private OnFinishListener mOnFinishListener;

        /**
         * Posts results to the main looper so the listener runs on the UI thread.
         */
        private Handler mHandler = new Handler(Looper.getMainLooper());

        private SaveHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_INIT:
                    initEGL((Context) msg.obj);
                    break;
                case MSG_DESTROY:
                    destroyEGL();
                    break;
                case MSG_SAVE:
                    Params params = (Params) msg.obj;
                    save(params);
                    break;
            }
        }

        private void initEGL(Context context)
        {
            mEglCore = new EglCore(null, 2);
            mOffscreenSurface = new OffscreenSurface(mEglCore, ShareData.m_screenWidth, ShareData.m_screenWidth);
            mOffscreenSurface.makeCurrent();

            mFilter = new NoneFilter(context);
        }

        /**
         * Buffers, programs and filters are released before the surface and EglCore, since
         * deleting GL objects needs the context still alive.
         */
        private void destroyEGL()
        {
            releaseBuffer();
            if (mBeautyFilterV3 != null)
            {
                mBeautyFilterV3.releaseProgram();
                mBeautyFilterV3 = null;
            }
            if (mFilterArray.size() > 0)
            {
                for (int i = 0; i < mFilterArray.size(); i++)
                {
                    // keyAt gives the type key, and get looks up its filter.
                    mFilterArray.get(mFilterArray.keyAt(i)).release();
                }
                mFilterArray.clear();
            }
            if (mFilter != null)
            {
                mFilter.release();
                mFilter = null;
            }
            if (mOffscreenSurface != null)
            {
                mOffscreenSurface.release();
                mOffscreenSurface = null;
            }
            if (mEglCore != null)
            {
                mEglCore.release();
                mEglCore = null;
            }
        }

        private void releaseBuffer()
        {
            // The null check makes a second call a no-op; this runs after every save and again on
            // destroy.
            if (mBufferPool != null)
            {
                mBufferPool.release();
                mBufferPool = null;
                mBufferArray.clear();
            }
        }

        /**
         * Valid only after rotateAndCrop has created the pool for the current save.
         */
        private OffscreenBuffer getBuffer()
        {
            OffscreenBuffer buffer = mBufferPool.obtain();
            mBufferArray.put(buffer.getTextureId(), buffer);
            return buffer;
        }

        /**
         * Returns a buffer to the pool by its texture id; ids not handed out by getBuffer are
         * ignored, and the mapping is kept until releaseBuffer.
         */
        private void resetBuffer(int textureId)
        {
            OffscreenBuffer buffer = mBufferArray.get(textureId);
            if (buffer != null)
                buffer.recycle();
        }

        private void save(Params params)
        {
            String originPath = null;
            // The raw JPEG is written first so its EXIF data can be copied onto the processed file
            // afterwards.
            if (params.isSave)
                originPath = saveOrigin(params.context, params.data);
            // Holds the cropped texture id, its width and its height.
            int[]  rotateResult = rotateAndCrop(params);
            Bitmap bitmap       = drawEffect(rotateResult[0], rotateResult[1], rotateResult[2], params);

            if (SettingInfoMgr.GetSettingInfo(params.context).GetAddDateState())
            {
                // The date is stamped onto the bitmap before it is encoded.
                Utils.attachDate(bitmap);
            }

            final String imagePath;
            if (params.isSave)
            {
                int    width  = rotateResult[1];
                int    height = rotateResult[2];
                // The path depends on aspect ratio; for example, a 3000x4000 result passes 0.75.
                String path   = getSaveImagePath(params.context, (float) width / (float) height);
                ImageUtils.WriteJpg(bitmap, params.quality, path);

                Utils.FileScan(params.context, path);

                if (originPath != null)
                {
                    // EXIF is copied from the temporary original onto the output, and only then is
                    // the original deleted.
                    CameraUtils.saveExifInfo(originPath, path);
                    FileUtils.delete(originPath);
                }
                imagePath = path;
            }
            else
            {
                String path = getCacheImagePath(params.context);
                ImageUtils.WriteJpg(bitmap, params.quality, path);
                imagePath = path;
            }
            MediaCenter.getInstance(params.context).clearCache();
            // Freeing the pool after each save lets the next save build one at its own crop size.
            releaseBuffer();

            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (mOnFinishListener != null)
                    {
                        mOnFinishListener.onFinish(imagePath);
                    }
                }
            });
        }

        /**
         * The bitmap is decoded, capped to the texture limit, and drawn rotated through a viewport
         * larger than the target buffer, so the buffer keeps only a band. For example, a 4000x3000
         * JPEG at degree 90 swaps to 3000x4000, which is portrait. With ratio 1 and topScale 0.125
         * the buffer is 3000x3000 and the viewport is offset by -500 in y, cropping a 500-pixel
         * strip on one side.
         */
        private int[] rotateAndCrop(Params params)
        {
            android.opengl.Matrix.setIdentityM(mModelMatrix, 0);
            android.opengl.Matrix.setIdentityM(mTexMatrix, 0);

            Bitmap bitmap = saveBitmap(params.data, params.maxSize);
            int    width  = bitmap.getWidth();
            int    height = bitmap.getHeight();
            // GL cannot upload a texture larger than maxTextureSize, so the longest side is scaled
            // down to it.
            if (width > params.maxTextureSize || height > params.maxTextureSize)
            {
                bitmap = scaleBitmap(bitmap, width, height, params.maxTextureSize);
                width = bitmap.getWidth();
                height = bitmap.getHeight();
            }

            int viewport_x;
            int viewport_y;
            int rotateWidth;
            int rotateHeight;
            // For 90 or 270 degrees, width and height are swapped so the crop is computed on the
            // rotated image.
            if ((params.degree % 180) != 0)//宽高互换
            {
                int tempWidth = width;
                width = height;
                height = tempWidth;
            }

            if (width > height)
            {
                rotateWidth = (int) (height * params.ratio + 0.5f);
                rotateHeight = height;
                viewport_x = -(int) (height * params.topScale + 0.5f);
                viewport_y = 0;
            }
            else
            {
                rotateWidth = width;
                rotateHeight = (int) (width * params.ratio + 0.5f);
                viewport_x = 0;
                viewport_y = -(int) (height * params.topScale + 0.5f);
            }
            // The viewport is context state, not framebuffer state, so setting it before binding
            // the buffer still applies to the draw.
            GLES20.glViewport(viewport_x, viewport_y, width, height);
            int textureId = GlUtil.createTexture(bitmap);

            mBufferPool = new BufferPool(rotateWidth, rotateHeight, 3);
            OffscreenBuffer buffer = getBuffer();
            buffer.bind();

            android.opengl.Matrix.rotateM(mModelMatrix, 0, params.degree, 0.0f, 0.0f, 1.0f);

            if (params.isFront)
            {
                // In column-major order, elements 0 and 12 map s to 1 - s, mirroring front-camera
                // frames horizontally.
                mTexMatrix[0] = -1.0f;
                mTexMatrix[1] = 0.0f;
                mTexMatrix[4] = 0.0f;
                mTexMatrix[5] = 1.0f;
                mTexMatrix[12] = 1.0f;
                mTexMatrix[13] = 0.0f;
                if ((params.degree % 180) != 0)
                {
                    // For 90 and 270 degrees the extra 180-degree turn keeps the mirrored image
                    // upright relative to the rear-camera path.
                    android.opengl.Matrix.rotateM(mModelMatrix, 0, 180.0f, 0.0f, 0.0f, 1.0f);
                }
            }
            mFilter.draw(textureId, mModelMatrix, mTexMatrix);

            int[] textureArray = {textureId};
            // The source texture is deleted once drawn; only the buffer's texture carries the
            // image onward.
            GLES20.glDeleteTextures(1, textureArray, 0);

            return new int[]{buffer.getTextureId(), rotateWidth, rotateHeight};
        }

        private Bitmap drawEffect(int textureId, int width, int height, Params params)
        {
            GLES20.glViewport(0, 0, width, height);

            // Each stage renders into a fresh buffer, then recycles the previous one, so textureId
            // always names the latest result.
            if (params.isOpenBeauty)
            {
                OffscreenBuffer buffer = getBuffer();
                drawBeauty(width, height, textureId, buffer.getFrameBufferId(), params);
                resetBuffer(textureId);
                textureId = buffer.getTextureId();
            }

            if (params.filterRes != null)
            {
                OffscreenBuffer buffer = getBuffer();
                buffer.bind();
                drawFilter(params.filterRes, textureId, buffer.getFrameBufferId(), params);
                resetBuffer(textureId);
                textureId = buffer.getTextureId();
            }

            // RGBA uses 4 bytes per pixel; for example, 3000x3000 needs 36,000,000 bytes.
            ByteBuffer buf = ByteBuffer.allocateDirect(width * height * 4);
            buf.order(ByteOrder.LITTLE_ENDIAN);
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
            buf.rewind();

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // ARGB_8888 stores its bytes in RGBA order in memory, matching the GL_RGBA readback
            // layout.
            bitmap.copyPixelsFromBuffer(buf);
            resetBuffer(textureId);

            return bitmap;
        }

        private void drawBeauty(int width, int height, int texture, int bufferId, Params params)
        {
            // A new Drawable2d supplies the vertex and texture coordinate arrays for a single draw
            // of the image.
            Drawable2d drawable2d = new Drawable2d();

            // The beauty program is created lazily on the save thread and reused across saves
            // until destroy.
            if (mBeautyFilterV3 == null)
            {
                mBeautyFilterV3 = new BeautyFilterV3(params.context);
            }
            BeautyFilterV3 beautyFilterV3 = mBeautyFilterV3;
            beautyFilterV3.setViewSize(width, height);
            beautyFilterV3.setBeautyParams(params.smoothParam, params.whiteParam);
            // The beauty pass writes into the framebuffer given here rather than into whatever
            // framebuffer is currently bound.
            beautyFilterV3.setBufferId(bufferId);

            beautyFilterV3.onDraw(GlUtil.IDENTITY_MATRIX,
                    drawable2d.getVertexArray(),
                    0,
                    drawable2d.getVertexCount(),
                    drawable2d.getCoordsPerVertex(),
                    drawable2d.getVertexStride(),
                    GlUtil.IDENTITY_MATRIX,
                    drawable2d.getTexCoordArray(),
                    texture,
                    drawable2d.getTexCoordStride());
        }

        // filter types: 1 lookup table, 2 blend, 3 lookup table followed by blend
        private void drawFilter(FilterRes filterRes, int texture, int bufferId, Params params)
        {
            FilterItem item = FilterItem.wrap(params.context, filterRes);
            AbstractFilter.Params aParams = new AbstractFilter.Params(item);
            aParams.alpha = params.alpha;
            if (aParams.type == 3)
            {
                // The lookup result goes into a temporary buffer; unbind then restores the target
                // framebuffer before the blend reads that temporary texture. The temporary buffer
                // is recycled afterwards.
                AbstractFilter filter1 = getFilter(params.context, 1);
                OffscreenBuffer buffer = getBuffer();
                buffer.bind();
                filter1.setParams(aParams);
                filter1.draw(texture);
                buffer.unbind(bufferId);

                AbstractFilter filter2 = getFilter(params.context, 2);
                filter2.setParams(aParams);
                filter2.draw(buffer.getTextureId());
                resetBuffer(buffer.getTextureId());
            }
            else if (aParams.type == 1)
            {
                AbstractFilter filter = getFilter(params.context, aParams.type);
                filter.setParams(aParams);
                filter.draw(texture);
            }
            else if (aParams.type == 2)
            {
                AbstractFilter filter = getFilter(params.context, aParams.type);
                filter.setParams(aParams);
                filter.draw(texture);
            }
        }

        private AbstractFilter getFilter(Context context, int type)
        {
            // Types other than 1 and 2 return null; drawFilter only requests those two types.
            AbstractFilter filter = mFilterArray.get(type);
            if (filter == null)
            {
                if (type == 1)
                {
                    filter = new LookupTableFilter(context);
                    mFilterArray.put(type, filter);
                }
                else if (type == 2)
                {
                    filter = new BlendFilter(context);
                    mFilterArray.put(type, filter);
                }
            }
            return filter;
        }
    }

    public static class Params
    {
        public Context context;
        public boolean isSave;

        public int    maxTextureSize;
        public int    maxSize;
        public byte[] data;
        public float ratio;
        public int    degree;
        public float  topScale;
        public int    quality;

        public boolean        isFront;//是否为前置摄像头
        public boolean        isOpenBeauty;
        public FilterRes filterRes;

        public float alpha;
        public float smoothParam;
        public float whiteParam;
    }

    /**
     * The fixed file name means each save overwrites the previous origin file. The path is
     * returned even if writing failed.
     */
    private static String saveOrigin(Context context, byte[] bytes)
    {
        String path = context.getExternalCacheDir() + File.separator + "origin.jpg";
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            fos.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null)
            {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return path;
    }

    private static String getSaveImagePath(Context context, float ratio)
    {
        // The parent folder is created so WriteJpg can create the file.
        String path = Utils.MakeSavePhotoPath(context, ratio);
        CommonUtils.MakeParentFolder(path);
        return path;
    }

    private static String getCacheImagePath(Context context)
    {
        String path = FileCacheMgr.GetLinePath(context);
        CommonUtils.MakeParentFolder(path);
        return path;
    }

    /**
     * The first decode reads only the bounds. A maxSize of -1 keeps full size. Otherwise
     * inSampleSize is the integer ratio, so 4000 with a maxSize of 1500 gives 2, and the decoder
     * may round it down to a power of two.
     */
    private static Bitmap saveBitmap(byte[] data, int maxSize)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inJustDecodeBounds = false;

        int originSize = Math.max(options.outWidth, options.outHeight);
        if(maxSize == -1) maxSize = originSize;
        if(originSize > maxSize) options.inSampleSize = originSize / maxSize;//采样，看情况，不完全按采样值解析
        if(options.inSampleSize < 1) options.inSampleSize = 1;

        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private static Bitmap scaleBitmap(Bitmap bitmap, int outWidth, int outHeight, int maxSize)
    {
        // Both sides are scaled by maxSize over the longest side; 5000x3000 with a maxSize of 4096
        // gives 0.8192, producing 4096x2457 after truncation.
        float scale     = (float) maxSize / (float) Math.max(outWidth, outHeight);
        Bitmap newBitmap = Bitmap.createBitmap((int) (outWidth * scale), (int) (outHeight * scale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        canvas.drawBitmap(bitmap, matrix, null);
        return newBitmap;
    }

    public interface OnFinishListener
    {
        /**
         * Called on the main thread with the path of the written JPEG.
         */
        void onFinish(String path);
    }
}
