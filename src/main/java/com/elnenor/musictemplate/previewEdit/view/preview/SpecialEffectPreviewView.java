/*
 * Shows one text special effect, sized to a picture ratio and centred, and lets the user edit its
 * words and placement. An effect is loaded by title through EffectManager into a single
 * TextEffectView. setEditing(true) enables touch and starts a background thread that loops the
 * effect's animation by posting times to the main thread, while setCurTime drives the effect from
 * outside during playback. Edited words are cached per title for one editing session.
 * saveEffectData and loadEffectData carry the title, words and transform through the static
 * sEffectInfo so a later load can rebuild the effect.
 */
package com.elnenor.musictemplate.previewEdit.view.preview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;

import cn.garmevio.character.special_effect.info.CompositeEffect;
import cn.garmevio.character.special_effect.info.StyledInfo;
import cn.garmevio.character.special_effect.info.TextInfo;
import cn.garmevio.tianutils.ScreenUtils2;

import com.elnenor.videotemplatelibs.template.bean.PictureRatio;

import app.common.res.Drawables;
import app.effect.EffectManager;
import app.sticker.control.EffectView;
import app.sticker.control.StickerView;
import app.sticker.control.TextEffectView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用来实现预览界面，用特效预览，并设置是否禁用更新功能
 */
@SuppressLint("ViewConstructor")
public class SpecialEffectPreviewView extends FrameLayout {

    private TextEffectView effectView;
    /**
     * maxSize and maxHeight both start at the screen width, so setFrame and the non-self branch of
     * updateFrameSize fit the preview inside a screen-width square; curWidth and curHeight start
     * as that square.
     */
    private int maxSize = ScreenUtils2.screenWidth;
    private int maxHeight = maxSize;
    private int curWidth = maxHeight;
    private int curHeight = maxHeight;
    private FrameLayout.LayoutParams layoutParams;
    //当前展示特效的标题
    public String curTitle = null;
    /**
     * When false, setCurTime ignores outside playback times; set through setReflash.
     */
    private boolean refreshEnabled = true;
    /**
     * Volatile because the timeline thread reads it, through setCurTimeInEditStatus, while the
     * main thread changes it in startTimeline and stopTimeline.
     */
    private volatile boolean timelineRunning = false;
    /**
     * Only the most recently started thread is kept; startTimeline interrupts the previous one
     * before replacing it.
     */
    private TimelineThread timelineThread;

    public PictureRatio ratio;//当前画幅比例

    /**
     * Static, so it outlives any one instance: saveEffectData writes it, and loadEffectData reads
     * it and then resets it.
     */
    public static EffectManager.EffectParams sEffectInfo = new EffectManager.EffectParams();

    private EffectViewCallback wrapCallback;//文字修改按钮的回调

    //缓存当前用户修改过的文字，按特效标题保存
    private HashMap<String, ArrayList<String>> textsByTitle = new HashMap<>();
    /**
     * Given to the TextEffectView in initEffectView; only the edit button tap is acted on, by
     * forwarding it to wrapCallback.
     */
    private StickerView.ControlCallback effectViewCallback;//实时修改文字按钮的回调
    public SpecialEffectPreviewView(Context context) {
        super(context);
        initCallback();
        // initCallback must run first, or the TextEffectView is given a null control callback.
        initEffectView();
        initOptional();
    }

    /**
     * 根据比例返回宽高比，未知比例返回-1
     *
     * @param ratio
     * @return 宽高比
     */
    private float ratioToAspect(PictureRatio ratio) {
        // Width divided by height, e.g. 16:9 gives about 1.78 and 3:4 gives 0.75. Callers treat
        // values up to 1 as tall or square and fill the height.
        switch (ratio) {
            case RATIO_WH_16_9:
                return 16.0f / 9f;
            case RATIO_WH_9_16:
                return 9.0f / 16.0f;
            case RATIO_WH_1_1:
                return 1.0f / 1.0f;
            case RATIO_WH_3_4:
                return 3.0f / 4.0f;
            case RATIO_WH_235_1:
                return 2.35f / 1f;
            default:
                return -1;
        }
    }

    // 按标题加载特效，标题为null时清空
    private void applyEffect(CompositeEffect effect, String title) {
        // Both branches clear existing items first, so at most one effect is shown. A loaded
        // effect spans 0 to its full duration, and any words cached for its title are put back at
        // once.
        if (title == null) {
            curTitle = null;
            effectView.clearItems();
        } else {
            curTitle = title;
            effectView.clearItems();
            effectView.addItem(effect, 0, effect.getDuration());
            setCurTempString(title);
        }
    }

    /**
     * 缓存标题对应的文字
     *
     * @param title
     * @param keywords
     */
    private void putTexts(String title, ArrayList<String> keywords) {
        // Keyed by title, so words typed for one effect survive switching to another effect and
        // back, until clearTexts runs when editing ends; a later call for the same title replaces
        // the list.
        if (title == null) return;
        textsByTitle.put(title, keywords);
    }

    /**
     * 退出编辑状态，则清空hashmap
     */
    private void clearTexts() {
        textsByTitle.clear();
    }

    /**
     * 还未进行修改文字和加载字效，则保存他默认的文字信息
     */
    private void getFirstTempString() {
        // Records the effect's words before any edit so they can be restored by title. If the view
        // has no item, getCurTexts gives null, which setCurTempString later skips.
        if (curTitle != null) {
            textsByTitle.put(curTitle, getCurTexts());
        }
    }
    private void initOptional() {
    }

    private void initEffectView() {
        int len = ScreenUtils2.screenWidth;
        effectView = new TextEffectView(getContext(), len, len);//定义字效的宽高
        effectView.setTouchEnabled(false);//第一次启动时不能修改文字
        // setEditing switches this between -1 and 0.
        effectView.setCurSelItemIndex(-1);//默认为-1，只有编辑时才为0
        effectView.setControlCallback(effectViewCallback);

        effectView.setEditRes(Drawables.ic_preview_text_edit);//设置实时修改文字按钮
        effectView.setRotateRes(Drawables.ic_preview_text_move);//设置实时转动按钮

        int size = ScreenUtils2.screenWidth;//进行大小初始化
        // Starts as a screen-width square centred in the frame until setFrame or updateFrameSize
        // resizes it.
        layoutParams = new FrameLayout.LayoutParams(size, size);
        layoutParams.gravity = Gravity.CENTER;
        addView(effectView, layoutParams);
    }

    /**
     * 初始化TextEffectView的回调
     */
    private void initCallback() {
        effectViewCallback = new StickerView.ControlCallback() {
            @Override
            public void onSelectChanged(boolean select) {
                // 暂时不需要
            }

            @Override
            public void onDeleteClick(int index) {
            }

            @Override
            public void onEditClick() {
                //通知外部点击了编辑按钮
                if (wrapCallback != null) {
                    wrapCallback.onControlAction();
                }
            }

            @Override
            public void onItemIndexChanged(int index) {
                // 暂时不需要
            }

            @Override
            public void onItemReleased() {
                // 暂时不需要
            }
        };
    }

    /**
     * 恢复标题对应的缓存文字
     *
     * @param title
     */
    private void setCurTempString(String title) {
        if (title == null) return;
        // A title never cached leaves the effect's words as they are.
        ArrayList<String> temStr = textsByTitle.get(title);
        if (temStr != null) {
            setCurTexts(temStr);
        }
    }

    /**
     * 保存该效果
     * 字效信息，文字信息
     */
    public void saveEffectData() {
        // Only the first text item is saved. With no title or no items, name is set to null so
        // loadEffectData restores nothing.
        if (curTitle != null) {
            List<EffectView> list = effectView.getAllText();//获得当前所有的文字
            if (list != null && list.size() > 0) {
                EffectView view = list.get(0);
                sEffectInfo.name = curTitle;
                //保存位置参数
                sEffectInfo.x = view.rotation;
                sEffectInfo.y = view.translateX;
                sEffectInfo.rotation = view.translateY;
                sEffectInfo.scaleX = view.scaleX;
                sEffectInfo.scaleY = view.scaleY;

                //保存文字信息
                sEffectInfo.keys = new ArrayList<>();
                // Only TextInfo entries contribute, in list order, which is the index order that
                // loadEffectData and setCurTexts pass to updateSelectedText.
                ArrayList<StyledInfo> styles = view.effectInfo.subEffects;
                for (int i = 0; i < styles.size(); ++i) {
                    StyledInfo styledInfo = styles.get(i);
                    if (styledInfo instanceof TextInfo) {
                        String label = ((TextInfo) styledInfo).label;
                        sEffectInfo.keys.add(label);
                    }
                }
                return;
            }
        }
        sEffectInfo.name = null;

    }


    /**
     * 进入编辑状态时启用触摸并循环播放选中的特效
     * 否则停止播放，禁用触摸并清空缓存的文字
     */
    public void setEditing(boolean status) {
        // Entering edit mode records the default words before touch is enabled. Leaving it stops
        // the timeline first, so time updates already posted do nothing, and then drops the cached
        // words.
        if (status) {
            //进来还未进行修改文字或字效的动作，保存一个默认的TextInfo
            getFirstTempString();
            effectView.setTouchEnabled(true);
            effectView.setCurSelItemIndex(0);
            startTimeline();
        } else {
            stopTimeline();
            effectView.setTouchEnabled(false);//进入播放状态，将所有的功能禁用
            effectView.setCurSelItemIndex(-1);
            clearTexts();
        }
    }

    /**
     * Leaves textsByTitle and sEffectInfo untouched; afterwards getCurIndex gives 0 and
     * getCurTitle an empty string.
     */
    public void clearEffect() {
        effectView.clearItems();
        curTitle = null;
    }

    /**
     * 通过参数设置大小，大小分为适中和自适应
     *
     * @param self
     */
    public void updateFrameSize(boolean self) {
        // With self true the preview fills ScreenUtils2's frame size at the current ratio; with
        // false it fits the screen-width square as setFrame does. Only the false branch updates
        // curWidth and curHeight, so after a self resize the getters still report earlier values.
        // A null ratio, or an unlisted ratio in self mode, returns without change.
        FrameLayout.LayoutParams params;

        if (self) {
            if (ratio == null) {
                return;
            }
            switch (ratio) {
                // Example: a 1080×1500 frame has 0.72 < 0.75, so the width stays 1080 and the
                // height is 1080/3*4 = 1440. The integer division runs before the multiply, so
                // widths not divisible by 3 lose a little height.
                case RATIO_WH_3_4:
                    // 若当前比例大于3：4的宽高比，则高度取最大，否则宽度取最大
                    if ((float) ScreenUtils2.frameWidth / ScreenUtils2.frameHeight < 3.0f / 4.0f) {
                        effectView.resizeLayout(ScreenUtils2.frameWidth,
                                ScreenUtils2.frameWidth / 3 * 4);
                        params = (FrameLayout.LayoutParams) effectView.getLayoutParams();
                        params.width = ScreenUtils2.frameWidth;
                        params.height = ScreenUtils2.frameWidth / 3 * 4;
                    } else {
                        effectView.resizeLayout(ScreenUtils2.frameHeight / 4 * 3,
                                ScreenUtils2.frameHeight);
                        params = (FrameLayout.LayoutParams) effectView.getLayoutParams();
                        params.width = ScreenUtils2.frameHeight / 4 * 3;
                        params.height = ScreenUtils2.frameHeight;
                    }
                    break;
                case RATIO_WH_9_16:
                    if ((float) ScreenUtils2.frameWidth / ScreenUtils2.frameHeight < 9.0f / 16.0f) {
                        effectView.resizeLayout(ScreenUtils2.frameWidth,
                                ScreenUtils2.frameWidth / 9 * 16);
                        params = (FrameLayout.LayoutParams) effectView.getLayoutParams();
                        params.width = ScreenUtils2.frameWidth;
                        params.height = ScreenUtils2.frameWidth / 9 * 16;
                    } else {
                        effectView.resizeLayout(ScreenUtils2.frameHeight / 16 * 9,
                                ScreenUtils2.frameHeight);
                        params = (FrameLayout.LayoutParams) effectView.getLayoutParams();
                        params.width = ScreenUtils2.frameHeight / 16 * 9;
                        params.height = ScreenUtils2.frameHeight;
                    }
                    break;
                case RATIO_WH_16_9:
                    // Example: for a 1080×1500 frame, 0.72 < 1.78, so the width stays 1080 and the
                    // height is 1080/16*9 = 67*9 = 603.
                    if ((float) ScreenUtils2.frameWidth / ScreenUtils2.frameHeight < 16.0f / 9.0f) {
                        effectView.resizeLayout(ScreenUtils2.frameWidth,
                                ScreenUtils2.frameWidth / 16 * 9);
                        params = (FrameLayout.LayoutParams) effectView.getLayoutParams();
                        params.width = ScreenUtils2.frameWidth;
                        params.height = ScreenUtils2.frameWidth / 16 * 9;
                    } else {
                        effectView.resizeLayout(ScreenUtils2.frameHeight / 9 * 16,
                                ScreenUtils2.frameHeight);
                        params = (FrameLayout.LayoutParams) effectView.getLayoutParams();
                        params.width = ScreenUtils2.frameHeight / 9 * 16;
                        params.height = ScreenUtils2.frameHeight;
                    }
                    break;
                case RATIO_WH_1_1:
                    // Square uses the screen width rather than the frame size, whatever the
                    // frame's shape.
                    effectView.resizeLayout(ScreenUtils2.screenWidth,
                            ScreenUtils2.screenWidth);
                    params = (FrameLayout.LayoutParams) effectView.getLayoutParams();
                    params.width = ScreenUtils2.screenWidth;
                    params.height = ScreenUtils2.screenWidth;
                    break;
                case RATIO_WH_235_1:
                    // Example: a 1080-wide frame narrower than 2.35:1 gives a height of
                    // (int)(1080/2.35) = 459.
                    if ((float) ScreenUtils2.frameWidth / ScreenUtils2.frameHeight < 2.35f / 1.0f) {
                        effectView.resizeLayout(ScreenUtils2.frameWidth,
                                (int) (ScreenUtils2.frameWidth / 2.35f));
                        params = (FrameLayout.LayoutParams) effectView.getLayoutParams();
                        params.width = ScreenUtils2.frameWidth;
                        params.height = (int) (ScreenUtils2.frameWidth / 2.35f);
                    } else {
                        effectView.resizeLayout((int) (ScreenUtils2.frameHeight * 2.35f),
                                ScreenUtils2.frameHeight);
                        params = (FrameLayout.LayoutParams) effectView.getLayoutParams();
                        params.width = (int) (ScreenUtils2.frameHeight * 2.35f);
                        params.height = ScreenUtils2.frameHeight;
                    }
                    break;
                default:
                    return;
            }
        } else {
            float aspect = ratioToAspect(ratio);
            // Example with a 1080 screen width: 9:16 keeps a height of 1080 and a width of
            // (int)(1080*0.5625) = 607, while 16:9 keeps a width of 1080 and a height of 607.
            if (aspect <= 1) {
                curHeight = maxHeight;
                curWidth = (int) (curHeight * aspect);
            } else {
                curWidth = maxSize;
                curHeight = (int) (curWidth / aspect);
            }
            effectView.resizeLayout(curWidth, curHeight);
            params = (FrameLayout.LayoutParams) effectView.getLayoutParams();
            params.height = curHeight;
            params.width = curWidth;
        }
        // 设置gravity使预览居中
        params.gravity = Gravity.CENTER;
        effectView.setLayoutParams(params);
    }

    public void redrawEffect() {
        effectView.release();
    }

    /**
     * Clears the view first, so with no saved name it ends empty with a null title. sEffectInfo is
     * reset afterwards, so a second call restores nothing.
     */
    public void loadEffectData() {
        effectView.clearItems();
        curTitle = null;
        // 取出静态变量中的参数，原理仿照设置文字参数，初始化effectView
        if (sEffectInfo != null) {
            if (sEffectInfo.name != null) {
                curTitle = sEffectInfo.name;
                // applyEffect also re-applies any words cached for this title, which the saved
                // keys then overwrite index by index.
                applyEffect(EffectManager.getEffect(getContext(), sEffectInfo.name), curTitle);
                List<EffectView> eViews = effectView.getAllText();
                if (eViews != null && eViews.size() > 0) {
                    //设置文字和相应的位置
                    ArrayList<String> keywords = sEffectInfo.keys;
                    for (int i = 0; i < keywords.size(); ++i) {
                        // 根据list重新设置字符
                        effectView.setCurSelItemIndex(0);
                        // Item 0 is selected for each update and deselected again, leaving the
                        // view with no selection, as initEffectView sets it.
                        effectView.updateSelectedText(i, keywords.get(i));
                        effectView.setCurSelItemIndex(-1);
                    }

                    EffectView view = eViews.get(0);
                    view.rotation = sEffectInfo.x;
                    view.translateX = sEffectInfo.y;
                    view.translateY = sEffectInfo.rotation;
                    view.scaleX = sEffectInfo.scaleX;
                    view.scaleY = sEffectInfo.scaleY;
                }
            }
            sEffectInfo.reset();
        }
    }

    // 循环推进特效播放时间的线程
    private class TimelineThread extends Thread {
        /**
         * The loop passes startTime plus an offset that grows by 200 per step and wraps back to 0
         * once it would pass endTime; the thread sleeps 200 ms per step.
         */
        private long startTime = 0;
        private long endTime = 0;
        private boolean stopped = false;
        private long timeLineCurTime;

        public TimelineThread(long startTime, long endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
            timeLineCurTime = 0;
        }

        @Override
        public void run() {
            // Trace with start 1000 and end 1500: posts 1000, 1200 and 1400; the next offset 600
            // gives 1600 > 1500, so it wraps and posts 1000 again. An interrupt ends the loop,
            // either through the sleep throwing or through this check.
            while (!isInterrupted() && !stopped) {
                //设置动画播放时间
                setCurTimeInEditStatus(timeLineCurTime + startTime);
                timeLineCurTime += 200;
                if (timeLineCurTime + startTime > endTime) {
                    timeLineCurTime = 0;
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    stopped = true;
                }
            }
        }
    }

    /**
     * Sets the flag before anything else, so outside setCurTime calls are ignored from here on
     * even when no thread starts. A thread starts only if there is an item and neither the
     * selected start time nor start plus the default animation time is -1.
     */
    public void startTimeline() {
        timelineRunning = true;
        if (timelineThread != null) {
            timelineThread.interrupt();
        }
        if (effectView.getAllText().size() > 0) {
            effectView.setCurSelItemIndex(0);
            long selectStartTime = effectView.getSelectStartTime();
            long actionStartTime = effectView.getSelectStartTime();
            // 结束时间为开始时间加上默认的动画时间
            long end = actionStartTime + effectView.getDefaultAnimTime();
            if (selectStartTime != -1 && end != -1) {
                timelineThread = new TimelineThread(selectStartTime, end);
                timelineThread.start();
            }
        }
    }

    /**
     * Clearing the flag makes any main-thread post already queued by the thread do nothing, and
     * lets setCurTime drive the effect again.
     */
    public void stopTimeline() {
        timelineRunning = false;
        if (timelineThread != null) {
            timelineThread.interrupt();
        }
    }


    public int getCurHeight() {
        return curHeight;
    }

    /**
     * 0 means no effect; otherwise the effect's position in EffectManager's list plus one.
     */
    public int getCurIndex() {
        if (curTitle == null) return 0;
        return EffectManager.indexOf(curTitle) + 1;//使用effect在列表的位置
    }

    /**
     * 获得第一个字效中所有文字
     *
     * @return
     */
    public ArrayList<String> getCurTexts() {
        // Returns null, not an empty list, when the view holds no item; only the first item's
        // TextInfo labels are read, in order.
        List<EffectView> ef = effectView.getAllText();
        if (ef != null && ef.size() > 0) {
            EffectView e = ef.get(0);//默认为添加到第一个地方，所以获取第一个
            ArrayList<String> keywords = new ArrayList<>();
            ArrayList<StyledInfo> styles = e.effectInfo.subEffects;
            for (int i = 0; i < styles.size(); ++i) {
                StyledInfo styledInfo = styles.get(i);
                if (styledInfo instanceof TextInfo) {
                    keywords.add(((TextInfo) styledInfo).label);
                }
            }
            return keywords;
        }
        return null;
    }

    public String getCurTitle() {
        if (curTitle == null) return "";
        return curTitle;
    }

    public int getCurWidth() {
        return curWidth;
    }

    public TextEffectView getSpecialEffectView() {
        return effectView;
    }

    /**
     * 根据keywords，拆字修改
     *
     * @param keywords
     */
    public void setCurTexts(ArrayList<String> keywords) {
        // Writes each word into the first item by index, then caches the list itself under the
        // current title; with a null curTitle nothing is cached.
        if (keywords == null) {
            return;
        }
        effectView.setCurSelItemIndex(0);
        for (int i = 0; i < keywords.size(); ++i) {
            // 根据list重新设置字符
            effectView.updateSelectedText(i, keywords.get(i));
        }
        // 将当前的Texts放入到缓存中
        putTexts(curTitle, keywords);
    }

    /**
     * Outside playback time applies only while refreshing is on and the edit timeline is not
     * running, so the two never drive the view at once.
     */
    public void setCurTime(long time) {
        if (refreshEnabled && !timelineRunning) {
            effectView.setCurTime(time);
        }
    }

    /**
     * 编辑状态下在主线程设置播放时间
     *
     * @param time
     */
    public void setCurTimeInEditStatus(long time) {
        // Called from TimelineThread, so the update is posted to the main looper. timelineRunning
        // is checked again when the post runs, which drops updates queued just before
        // stopTimeline.
        if (timelineRunning) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (timelineRunning) {
                        effectView.setCurTime(time);
                    }
                }
            });
        }
    }

    /**
     * A null title leaves the current effect in place. Otherwise the effect is replaced and the
     * timeline restarted, which sets timelineRunning even outside edit mode, so setCurTime is
     * ignored until stopTimeline.
     */
    public void setEffectByTitle(String title) {
        if (title == null) return;
        applyEffect(EffectManager.getEffect(getContext(), title), title);
        startTimeline();
    }


    /**
     * 根據ratio確認預覽的寬高
     *
     * @param ratio
     */
    public void setFrame(PictureRatio ratio) {
        // Stores the ratio that updateFrameSize later reads; the sizing matches
        // updateFrameSize(false).
        this.ratio = ratio;
        float aspect = ratioToAspect(ratio);
        // 當系數小於1時則 取高最大
        if (aspect <= 1) {
            curHeight = maxHeight;
            curWidth = (int) (curHeight * aspect);
        } else {
            curWidth = maxSize;
            curHeight = (int) (curWidth / aspect);
        }
        effectView.resizeLayout(curWidth, curHeight);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) effectView.getLayoutParams();
        params.height = curHeight;
        params.width = curWidth;
        params.gravity = Gravity.CENTER;
        effectView.setLayoutParams(params);
    }

    /**
     * false则播放时不更新特效时间
     *
     * @param on
     */
    public void setReflash(boolean on) {
        refreshEnabled = on;
    }


    public void setSpecialEffectViewWrapCallback(EffectViewCallback callback) {
        wrapCallback = callback;
    }

    /**
     * Overload that hides only the inner TextEffectView; the FrameLayout keeps its own visibility.
     */
    public void setVisibility(boolean on) {
        effectView.setVisibility(on ? VISIBLE : GONE);
    }


    public interface EffectViewCallback {
        void onControlAction();
    }
}
