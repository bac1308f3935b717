/*
 * Draws a list of slots through one shared GlFilter, each slot's bitmap with its own transform, in
 * list order. Later slots therefore paint over earlier ones.
 */
package app.gl.render;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用同一个滤镜，依次将各个槽位的图片绘制到当前画面上
 */
public class SlotRenderer {

    private GlFilter renderer;
    private List<Slot> slots;


    public SlotRenderer(Context context) {

        renderer = new GlFilter(context);
        slots = new ArrayList<>();
    }


    /**
     * 执行绘制操作
     */
    public void draw() {
        GlFilter glFilter = renderer;
        for (Slot slot : slots) {
            // Slots without a bitmap are skipped. Every other slot has its bitmap uploaded again
            // on each draw.
            if (slot.bitmap != null) {
                glFilter.setTransform(slot.left, slot.top, slot.right, slot.bottom); // 设置变换矩阵    

                glFilter.uploadBitmap(slot.bitmap); // 上传图片纹理
                glFilter.draw(); // 绘制
                

            }
        }


    }

    public void setSlots(List<Slot> list) {

        // A null or empty list keeps the previous slots, so this method cannot clear them.
        if (list == null || list.isEmpty()) {
            return;
        }
        slots.clear();
        slots.addAll(list);
    }


    /**
     * 释放资源
     */
    public void release() {
        // After release, renderer is null, so draw must not be called again.
        this.slots.clear();
        GlFilter rendererTmp = renderer;
        if (rendererTmp != null) {
            rendererTmp.release(); // 释放滤镜渲染器
            renderer = null;
        }

    }

}
