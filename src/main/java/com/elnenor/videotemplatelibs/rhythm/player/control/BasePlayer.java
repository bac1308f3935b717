package com.elnenor.videotemplatelibs.rhythm.player.control;

import com.elnenor.videotemplatelibs.rhythm.api.RhythmSource;

/**
 * 播放器基类
 * <p>
 * 定义了播放器的标准接口，包括基础控制（继承自 {@link Controllable} 和 {@link Stoppable}）
 * 以及手势响应和状态管理功能。
 * <p>
 * 子类应根据需要重写相应方法以实现特定功能。
 *
 * @see Controllable 可控制接口
 * @see Stoppable 可停止接口
 */
public abstract class BasePlayer implements Stoppable, Controllable {

    // ===== 手势响应方法（可选实现） =====

    /**
     * 缩放回调
     * <p>
     * 默认实现为空，子类可根据需要重写。
     * </p>
     *
     * @param scale 缩放值
     */
    public void onZoom(float scale) {
    }

    /**
     * 平移回调
     * <p>
     * 默认实现为空，子类可根据需要重写。
     * </p>
     *
     * @param offsetX X轴方向的偏移量
     * @param offsetY Y轴方向的偏移量
     */
    public void onPan(float offsetX, float offsetY) {
    }

    /**
     * 设置滤镜索引
     * <p>
     * 默认实现为空，子类可根据需要重写。
     * </p>
     *
     * @param index 索引值
     */
    public void setFilterIndex(int index) {
    }

    /**
     * 选择场景
     * <p>
     * 默认实现为空，子类可根据需要重写。
     * </p>
     *
     * @param scene  场景索引
     * @param paused 传给节奏源的标志
     */
    public void selectScene(int scene, boolean paused) {
    }

    /**
     * Default does nothing. RhythmController overrides it to leave seek preview and continue
     * playing from the last seeked position, deferring while audio is still playing.
     */
    public void restart() {
    }

    /**
     * 跳转到指定时间
     * <p>
     * 默认实现为空，子类可根据需要重写。
     * </p>
     *
     * @param ms 目标时间
     */
    public void onSeek(long ms) {
    }

    /**
     * 手势开始时调用
     * <p>
     * 默认实现为空，子类可根据需要重写。
     * </p>
     *
     * @param degree 手势相关的角度
     */
    public void onGestureStart(float degree) {
    }

    /**
     * 重置进度
     * <p>
     * 默认实现为空，子类可根据需要重写。
     * </p>
     */
    public void resetProgress() {
    }

    /**
     * 手势移动时调用
     * <p>
     * 默认实现为空，子类可根据需要重写。
     * </p>
     *
     * @param value 手势移动的值
     */
    public void onGestureMove(float value) {
    }

    /**
     * 获取场景索引
     * <p>
     * 默认返回-1，表示无效索引。
     * </p>
     *
     * @return 当前场景索引，-1表示无效或未设置
     */
    public int getSceneIndex() {
        return -1;
    }

    /**
     * 手势结束时调用
     * <p>
     * 默认实现为空，子类可根据需要重写。
     * </p>
     *
     * @param value 手势结束时的值
     */
    public void onGestureEnd(float value) {
    }

    // ===== 必须实现的方法 =====

    /**
     * 获取当前使用的节奏源
     *
     * @return 当前使用的节奏源
     */
    public abstract RhythmSource getRhythmState();

    /**
     * 启动渲染与播放
     */
    public abstract void onStopRendering();

    // ===== 可选生命周期方法 =====

    /**
     * 默认实现为空，子类可根据需要重写。
     */
    public void onWake() {
    }

    /**
     * 默认实现为空，子类可根据需要重写。
     */
    public void onResumeRender() {
    }

    /**
     * 默认实现为空，子类可根据需要重写。
     */
    public void onPauseRender() {
    }

    /**
     * 默认实现为空，子类可根据需要重写。
     */
    public void onSceneEnter() {
    }

    /**
     * 默认实现为空，子类可根据需要重写。
     */
    public void onSceneExit() {
    }

    /**
     * 准备音乐节奏
     * <p>
     * 默认实现为空，子类可根据需要重写。
     * </p>
     */
    public void prepareRhythm() {
    }

    /**
     * 重置当前场景的手势
     * <p>
     * 默认实现为空，子类可根据需要重写。
     * </p>
     */
    public void resetGesture() {
    }

    /**
     * Default does nothing. GlPlayer overrides it to end the gesture of the current scene's frame,
     * passing true to the filter. Subclasses may rely on it being a no-op when they have no
     * gesture state.
     */
    public void onPlayBegin(){

    }
}
