package app.video.render.source;

import com.elnenor.videotemplatelibs.template.bean.info.PositionInfo;

/**
 * 渲染层描述。
 * <p>
 * 描述一个需要渲染的图层，包含源、渲染位置、透明度、蒙版位置等配置。
 */
public class RenderLayer {
    /** 渲染源，交给 TextureFilter.setSource 使用 */
    public Object source;
    /** 渲染位置 */
    public PositionInfo position;
    /** 透明度 */
    public int opacity;
    /** 特效ID（大于 0 时应用特效） */
    public int effectId;
    /** 叠加模式（1=覆盖） */
    public int overlayMode;
    /** 遮罩位置 */
    public PositionInfo maskPosition;

    /**
     * 判断该层是否为覆盖层。
     * @return true 如果 overlayMode == 1
     */
    public boolean isOverlay() {
        // Only 1 counts as overlay. Every other value renders in the first pass, beneath the
        // foreground blend.
        return overlayMode == 1;
    }
}
