/*
 * Mutable holder for one frame's render inputs: TemplateRenderer reads the sources, layers, effect
 * ids and alpha, and the Frame methods expose the timestamp and the end flag.
 */
package app.video.render.source;

import com.elnenor.videotemplatelibs.player.port.Frame;

import java.util.List;

/**
 * 向渲染层传递的帧数据结构。
 */
public class FrameData implements Frame {
    /** 帧时间戳 */
    public int timestamp;
    /** 底层视频源 */
    public Object videoSource;
    /** 与 BlendFilter 混合的源 */
    public Object maskSource;
    /** 与 BlendMaskRFilter 合成的源 */
    public Object overlaySource;
    /** 传给 BlendFilter 的混合参数 */
    public int alpha;
    /** 图层渲染信息列表 */
    public List<RenderLayer> layers;
    /** 特效ID列表（用于最终后处理） */
    public List<Integer> effectIds;
    /** 是否播放结束 */
    public boolean ended;


    @Override
    public int getTimestamp() {
        return timestamp;
    }

    @Override
    public int getError() {
        // No error state is kept, so every frame reports 0.
        return 0;
    }

    @Override
    public boolean isEnd() {
        return ended;
    }

    @Override
    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public void setEnd(boolean end) {
        this.ended = end;
    }
}
