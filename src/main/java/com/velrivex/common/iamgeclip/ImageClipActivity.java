/*
 * Hosts an ImageClipPage as its layout, feeds it the image path and clip size from the launching
 * Intent, and turns a finished clip into an activity result. getLayout creates the page, and
 * handleIntent and initViews both use it, so the page must exist before either of them runs. When
 * the page reports a saved clip, the activity posts a POST_OPUS event, returns the file path and a
 * publish flag with RESULT_OK, and finishes. On destroy it frees the page's bitmap before the base
 * teardown.
 */
package com.velrivex.common.iamgeclip;

import android.content.Intent;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.event.EventMessage;
import com.velrivex.framework.EventId;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 * 图片裁剪活动，负责处理图片的缩放和裁剪操作
 * <p>
 * 功能描述：
 * 1. 图片裁剪：通过ImageClipPage缩放并裁剪图片
 * 2. 尺寸控制：从Intent读取裁剪区域的宽度和高度
 * 3. 结果返回：将裁剪后的图片路径和发布标识返回给调用者
 * 4. 事件通知：通过EventBus发送图片裁剪完成事件
 */
public class ImageClipActivity extends BaseActivity //图片裁切页（负责处理图片缩放相关操作）
{
    private ImageClipPage imagePage;    // 图片裁剪页面视图，负责所有UI展示和用户交互

    /**
     * 处理Intent数据，初始化图片裁剪配置
     * <p>
     * 初始化内容：
     * 1. 图片路径：要裁剪的图片文件路径
     * 2. 裁剪尺寸：裁剪区域的宽度和高度
     * 3. 重置模式：隐藏模式选择并恢复默认模式
     * 4. 缩放范围：设置最大缩放比例为2倍
     *
     * @param intent 启动Activity的Intent，包含图片信息和裁剪参数
     */
    @Override
    public void handleIntent(Intent intent) //初始化数据
    {
        super.handleIntent(intent);
        String image = intent.getStringExtra("IMAGE_KEY");
        // A missing size extra falls back to 1, the same 1 by 1 size that ImageClipPage.setData
        // passes.
        int clipW = intent.getIntExtra("CLIP_WIGHT_KEY", 1);
        int clipH = intent.getIntExtra("CLIP_HEIGHT_KEY", 1);
        // The page finishes this activity itself when the path is empty or missing, so no check is
        // needed here.
        this.imagePage.loadImage(image, clipW, clipH);
        // This goes through the page's handler, so hiding the mode buttons and switching to mode 0
        // happen on a later main-thread pass, after this method has returned.
        this.imagePage.resetMode();
        this.imagePage.setMaxScale(2);
    }

    /**
     * 初始化布局视图
     * <p>
     * 功能：创建图片裁剪页面视图
     *
     * @return 图片裁剪页面视图对象
     */
    @Override
    public Object getLayout()//初始化布局
    {
        this.imagePage = new ImageClipPage(this);
        return this.imagePage;
    }

    /**
     * 处理返回键事件
     * <p>
     * 功能：拦截返回键，让裁剪页面先处理返回逻辑，
     * 如果裁剪页面不处理，则执行默认返回
     */
    @Override
    public void onBackPressed() {
        // handleBack always opens the cancel dialog and returns true, so back never falls through
        // to the default handling; leaving happens through that dialog instead.
        if (this.imagePage.handleBack() == false) {
            super.onBackPressed();
        }
    }

    /**
     * Activity销毁时的清理工作
     * <p>
     * 功能：释放裁剪页面的图片资源，再调用父类的销毁方法
     */
    @Override
    protected void onDestroy() {
        // Frees the clip view's bitmap before the base teardown runs.
        this.imagePage.releaseBitmap();
        super.onDestroy();
    }

    @Override
    public void initData() {
    }

    /**
     * 初始化视图和事件监听器
     * <p>
     * 功能：设置裁剪页面的裁剪完成监听器
     */
    @Override
    public void initViews() {
        this.imagePage.setOnClipCompleteListener(new ImageClipPage.ClipCompleteListener() {
            /**
             * 图片裁剪完成回调
             * <p>
             * 处理逻辑：
             * 1. 发送图片裁剪完成事件到EventBus
             * 2. 构建返回结果Intent，包含裁剪后的图片路径
             * 3. 包含是否需要发布的标识
             * 4. 设置Activity返回结果
             * 5. 结束当前Activity
             *
             * @param file 裁剪后的图片文件路径
             * @param w 裁剪后图片的宽度
             * @param h 裁剪后图片的高度
             */
            @Override
            public void onClipComplete(String file, int w, int h) {
                // Posted before setResult and finish, so subscribers hear of the clip while this
                // activity is still open.
                EventBus.getDefault().post(new EventMessage(EventId.POST_OPUS));//发布图片裁切完毕事件

                Intent intent = new Intent();
                intent.putExtra("IMAGE_CLIP_RESULT_KEY", file);
                // Sent as an int, 1 when the publish box was checked and 0 otherwise, not as a
                // boolean.
                intent.putExtra("IS_NEED_PUBLISH", imagePage.getPublishFlag());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
