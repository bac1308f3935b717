/*
 * Hosts PlayRenderer in a GLTextureView and exposes its settings and its video input. Each setter
 * passes the matching PlayRenderer call to queueEvent instead of calling it directly. When the
 * renderer creates its SurfaceTexture, this view registers as its frame listener, so each new
 * frame triggers requestRender. It also wraps that texture in a Surface, which is delivered to
 * OnSurfaceListener on the main thread.
 */
package cn.garmevio.record.play;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.Surface;

import cn.garmevio.camera2.glview.GLTextureView;
import cn.garmevio.resource.FilterRes;
import cn.garmevio.video.render2.filter.FilterItem;

class RenderView extends GLTextureView implements SurfaceTexture.OnFrameAvailableListener {
    private Context mContext;
    private Handler mHandler;

    private Surface mSurface;

    private PlayRenderer mPlayRenderer;
    private OnSurfaceListener mOnSurfaceListener;

    public interface OnSurfaceListener {
        void onSurfaceCreated(Surface surface);

        void onSurfaceDestroyed();
    }

    public RenderView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        // Bound to the main looper, so the posted OnSurfaceListener callbacks run on the main
        // thread whatever thread the renderer calls from.
        mHandler = new Handler(Looper.getMainLooper());

        mPlayRenderer = new PlayRenderer(mContext);
        // mOnRenderListener is set by a field initializer, which Java runs before the constructor
        // body, so it is already non-null here.
        mPlayRenderer.setOnRenderListener(mOnRenderListener);
        setRenderer(mPlayRenderer);
    }

    public void setOnSurfaceListener(OnSurfaceListener l) {
        mOnSurfaceListener = l;
    }

    public void changeVideoMatrix(@NonNull final float[] modelMatrix, @NonNull final float[] texMatrix) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mPlayRenderer.changeVideoMatrix(modelMatrix, texMatrix);
            }
        });
    }

    public void changeFilter(FilterRes res) {
        // The FilterItem is built on the calling thread, and only the finished item is captured by
        // the queued Runnable.
        final FilterItem bean = FilterItem.wrap(mContext, res);
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mPlayRenderer.changeFilter(bean);
            }
        });
    }

    public void changeFilterAlpha(final float alpha) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mPlayRenderer.changeFilterAlpha(alpha);
            }
        });
    }

    public void openBeauty(final boolean open) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mPlayRenderer.openBeauty(open);
            }
        });
    }

    public void changeBeauty(final float smoothParam, final float whiteningParam) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mPlayRenderer.changeBeauty(smoothParam, whiteningParam);
            }
        });
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Each frame the SurfaceTexture reports schedules one draw, and onDrawFrame then latches
        // the frame with updateTexImage.
        requestRender();
    }

    private PlayRenderer.OnRenderListener mOnRenderListener = new PlayRenderer.OnRenderListener() {
        @Override
        public void onSurfaceCreated(SurfaceTexture texture) {
            texture.setOnFrameAvailableListener(RenderView.this);
            // Any Surface from an earlier SurfaceTexture is released before the new one is
            // wrapped.
            releaseSurface();
            mSurface = new Surface(texture);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mOnSurfaceListener != null) {
                        // mSurface is read when the posted Runnable runs, not when it was posted.
                        mOnSurfaceListener.onSurfaceCreated(mSurface);
                    }
                }
            });
        }

        @Override
        public void onSurfaceDestroyed() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mOnSurfaceListener != null) {
                        mOnSurfaceListener.onSurfaceDestroyed();
                    }
                }
            });
        }
    };

    private void releaseSurface() {
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }

    public void release() {
        // Only the Surface is released here; the GL objects are freed in
        // PlayRenderer.onSurfaceDestroyed.
        releaseSurface();
    }

}
