package com.elnenor.videosupportlibs.glview;

/**
 * 渲染器的接口。
 */
public interface Renderer {

    /**
     * 在创建EGL上下文时被调用，可以在这里创建GL对象。
     */
    void onSurfaceCreated();
    /**
     * 在OpenGl将要销毁时被调用，可以执行这个方法进行GL内存释放等操作。
     */
    void onSurfaceDestroyed();

    /**
     * 当窗口大小改变时候被调用，这里可以调用GLES20.glViewport()重置窗口大小。
     *
     * @param width 宽
     * @param height 高
     */
    void onSurfaceChanged(int width, int height);

    /**
     * 每次重绘帧时都会调用，可以使用glClear清除屏幕和深度缓冲区。
     */
    void onDrawFrame();

}
