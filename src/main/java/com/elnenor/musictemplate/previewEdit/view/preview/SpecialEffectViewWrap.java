/*
 * Wraps one SpecialEffectView, an animated text sticker, centered inside a FrameLayout, sizes it
 * to the chosen picture ratio and drives its animation time. Outside editing, setCurTime passes
 * playback time through. While editing, a background PlaybackThread loops the selected sticker's
 * animation window and posts each time to the main thread. The static effectData outlives any one
 * wrap: saveEffectData copies the first sticker's title, position, scale, rotation and texts into
 * it, and restoreEffectData reapplies them. While editing, texts are cached per title, so
 * switching stickers and back keeps them; the cache is dropped when editing ends.
 */
package com.elnenor.musictemplate.previewEdit.view.preview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;

import app.base.R;
import app.base.utils.effect.res.EffectResManager;

import cn.garmevio.character.special_effect.BaseDrawView;
import cn.garmevio.character.special_effect.EffectText;
import cn.garmevio.character.special_effect.SpecialEffectView;
import cn.garmevio.character.special_effect.model.EffectElement;
import cn.garmevio.character.special_effect.model.EffectRes;
import cn.garmevio.character.special_effect.model.TextElement;
import cn.garmevio.graphics.Shape;
import cn.garmevio.tianutils.ScreenUtils;

import com.elnenor.videotemplatelibs.template.bean.PictureRatio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ViewConstructor")
public class SpecialEffectViewWrap extends FrameLayout {
    //特效贴纸数据，在切换时用于保存贴纸的状态
    public static EffectResManager.EffectData effectData = new EffectResManager.EffectData();
    /**
     * Read by layoutByRatio and set only by setFrame, so layoutByRatio uses the ratio last given
     * to setFrame.
     */
    public PictureRatio pictureRatio;
    /**
     * Title of the sticker currently shown, or null when none. It keys the text cache and is what
     * saveEffectData stores.
     */
    public String currentTitle = null;

    private EffectViewCallback wrapCallback;

    private SpecialEffectView effectView;

    private FrameLayout.LayoutParams layoutParams;

    private BaseDrawView.ControlCallback controlCallback;

    private int baseSize = ScreenUtils.screenWidth;
    /**
     * All three start at the screen width, since the initializers run in order after baseSize.
     * curWidth and curHeight then hold the size last computed by setFrame or by the non-edit path
     * of layoutByRatio.
     */
    private int baseHeight = baseSize, curWidth = baseHeight, curHeight = baseHeight;

    /**
     * Texts per sticker title, filled while editing so that choosing a title again restores its
     * text; emptied when editing ends.
     */
    private HashMap<String, ArrayList<String>> tempTextsHashMap = new HashMap<>();

    /**
     * When false, setCurTime ignores playback time even outside editing.
     */
    private boolean reflash = true;

    /**
     * Each startTimer interrupts the previous loop before it may start another.
     */
    private PlaybackThread timerThread;

    /**
     * Volatile because PlaybackThread reads it through setCurTimeInEditStatus on its own thread
     * while the main thread sets it.
     */
    private volatile boolean editing = false;

    public SpecialEffectViewWrap(Context context) {
        super(context);
        // initCallback must run before initView, which hands controlCallback to the effect view;
        // in the reverse order the view would get null.
        initCallback();
        initView();
        initExtra();
    }

    private void initExtra() {

    }

    private void initView() {
        // Starts as a screen-width square with editing off and no selected item (-1), centered in
        // this frame; layoutByRatio and setFrame resize it later.
        effectView = new SpecialEffectView(getContext(), ScreenUtils.screenWidth, ScreenUtils.screenWidth);
        effectView.setEditEnabled(false);
        effectView.setCurSelItemIndex(-1);
        effectView.setControlCallback(controlCallback);
        effectView.setEditRes(R.drawable.ic_preview_text_edit);
        effectView.setRotateRes(R.drawable.ic_preview_text_move);

        layoutParams = new FrameLayout.LayoutParams(ScreenUtils.screenWidth, ScreenUtils.screenWidth);
        layoutParams.gravity = Gravity.CENTER;
        addView(effectView, layoutParams);
    }

    private void initCallback() {
        // Only the edit button is forwarded, to the wrap callback when one is set; selection,
        // delete and cache changes are ignored here.
        controlCallback = new BaseDrawView.ControlCallback() {
            @Override
            public void onCancelSelect() {

            }

            @Override
            public void onEditClick() {
                if (wrapCallback != null) {
                    wrapCallback.onEffectEdited();
                }
            }

            @Override
            public void onCacheStateChanged(boolean isCache) {

            }

            @Override
            public void onSelect(int index) {

            }

            @Override
            public void onDelete(int index) {

            }
        };
    }

    /**
     * Returns width over height, e.g. 9:16 gives 0.5625 and 2.35:1 gives 2.35; any enum value not
     * listed leaves -1.
     */
    private float getAspectRatio(PictureRatio pictureRatio) {
        float ratio = -1;
        switch (pictureRatio) {
            case RATIO_WH_1_1:
                ratio = 1;
                break;
            case RATIO_WH_3_4:
                ratio = 0.75F;
                break;
            case RATIO_WH_9_16:
                ratio = 0.5625F;
                break;
            case RATIO_WH_16_9:
                ratio = 1.7777778F;
                break;
            case RATIO_WH_235_1:
                ratio = 2.35F;
                break;
        }
        return ratio;
    }

    /**
     * 设置贴纸动画效果
     *
     * @param effect 贴纸动画资源对象
     * @param title  贴纸动画的唯一标识名
     */
    private void setEffect(EffectRes effect, String title) {
        // A null title clears both the sticker and the title. Otherwise the old sticker is
        // cleared, the new one plays its full duration from 0, and any text cached for this title
        // is written back.
        if (title == null) {
            currentTitle = null;
            effectView.clearEffect();
            return;
        }
        currentTitle = title;
        effectView.clearEffect();
        effectView.setEffect(effect, 0, effect.getDuration());
        setCurTempString(title);
    }

    /**
     * 设置贴纸动画文本
     *
     * @param title 贴纸动画的唯一标识名
     * @param text  贴纸动画文本
     */
    private void putTempStrings(String title, ArrayList<String> text) {
        if (title == null) {
            return;
        }
        tempTextsHashMap.put(title, text);
    }

    /**
     * 清空贴纸动画文本信息
     */
    private void clearTempStrings() {
        tempTextsHashMap.clear();
    }

    /**
     * 保存贴纸动画文本信息
     */
    private void getFirstTempString() {
        // Caches the current sticker's texts under its title before editing starts. getCurTexts
        // may give null here, and setCurTempString treats a null entry as no cache.
        if (currentTitle != null) {
            tempTextsHashMap.put(currentTitle, getCurTexts());
        }
    }

    public void saveEffectData() {
        // No sticker, or (below) a sticker with no text item, saves a null title, which
        // restoreEffectData treats as nothing to restore.
        if (currentTitle == null) {
            effectData.title = null;
            return;
        }
        List<EffectText> textList = effectView.getAllText();
        if (textList != null && textList.size() > 0) {
            // Only the first text item is saved: its transform plus the strings of its TextElement
            // children in order, skipping other element types.
            EffectText text = textList.get(0);
            effectData.title = currentTitle;
            effectData.x = text.x;
            effectData.y = text.y;
            effectData.scaleX = text.scaleX;
            effectData.scaleY = text.scaleY;
            effectData.degree = text.degree;

            effectData.texts = new ArrayList<>();
            ArrayList<EffectElement> subTextList = text.effect.elements;
            for (int i = 0; i < subTextList.size(); i++) {
                EffectElement subText = subTextList.get(i);
                if (subText instanceof TextElement) {
                    String curString = ((TextElement) subText).text;
                    effectData.texts.add(curString);
                }
            }
        } else {
            effectData.title = null;
        }
    }

    /**
     * 恢复贴纸动画设置数据
     */
    public void restoreEffectData() {
        // The view is cleared first, so a null or untitled effectData leaves it empty; an untitled
        // one is also cleared.
        effectView.clearEffect();
        currentTitle = null;
        if (effectData == null) {
            return;
        }

        if (effectData.title == null) {
            effectData.clear();
            return;
        }
        currentTitle = effectData.title;

        // The sticker is rebuilt from the manager by title. Each saved string i goes to text slot
        // i with item 0 selected, and the selection is reset to -1 afterwards. Then the saved
        // transform is put back on the first item.
        setEffect(EffectResManager.getEffectRes(getContext(), effectData.title), currentTitle);
        List<EffectText> textList = effectView.getAllText();
        if (textList != null && textList.size() > 0) {
            ArrayList<String> texts = effectData.texts;
            for (int i = 0; i < texts.size(); i++) {
                effectView.setCurSelItemIndex(0);
                effectView.setText(i, texts.get(i));
                effectView.setCurSelItemIndex(-1);
            }
            Shape text = textList.get(0);
            text.x = effectData.x;
            text.y = effectData.y;
            text.scaleX = effectData.scaleX;
            text.scaleY = effectData.scaleY;
            text.degree = effectData.degree;
        }
        effectData.clear();
    }

    /**
     * Looks up the cache by title and, if an entry exists, writes it back through setCurTexts,
     * which stores it again under currentTitle.
     */
    private void setCurTempString(String title) {
        if (title == null) {
            return;
        }
        ArrayList<String> texts = tempTextsHashMap.get(title);
        if (texts != null) {
            setCurTexts(texts);
        }
    }

    /**
     * 设置编辑状态
     *
     * @param editable 是否处于编辑状态
     */
    public void setEditable(boolean editable) {
        // Entering edit mode caches the current texts, enables editing with item 0 selected and
        // starts the loop. Leaving stops the loop before editing is disabled, then drops the
        // cache.
        if (editable) {
            getFirstTempString();
            effectView.setEditEnabled(true);
            effectView.setCurSelItemIndex(0);
            startTimer();
        } else {
            stopTimer();
            effectView.setEditEnabled(false);
            effectView.setCurSelItemIndex(-1);
            clearTempStrings();
        }
    }

    /**
     * 删除贴纸
     */
    public void reset() {
        // Leaves the text cache and effectData as they are; only the visible sticker and the title
        // go.
        effectView.clearEffect();
        currentTitle = null;
    }

    /**
     * 设置图片比例
     */
    public void layoutByRatio(boolean isEdit) {
        // Edit mode fits the sticker into the preview area; non-edit mode fits it into the
        // screen-width square.
        if (isEdit) {
            // 显示比例在5话幅布局内
            if (pictureRatio == PictureRatio.RATIO_WH_1_1) {
                effectView.setViewSize(ScreenUtils.screenWidth, ScreenUtils.screenWidth);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) effectView.getLayoutParams();
                layoutParams.width = ScreenUtils.screenWidth;
                layoutParams.height = ScreenUtils.screenWidth;
                layoutParams.gravity = Gravity.CENTER;
                effectView.setLayoutParams(layoutParams);
            } else if (pictureRatio == PictureRatio.RATIO_WH_3_4) {
                // A preview narrower than 3:4 is limited by its width, otherwise by its height.
                // Integer division runs first, e.g. previewWidth 1080 gives 1080/3*4 = 1440 high,
                // and previewHeight 1000 gives 1000/4*3 = 750 wide.
                if (ScreenUtils.previewWidth / (float) ScreenUtils.previewHeight < 0.75f) {
                    effectView.setViewSize(ScreenUtils.previewWidth, ScreenUtils.previewWidth / 3 * 4);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) effectView.getLayoutParams();
                    layoutParams.width = ScreenUtils.previewWidth;
                    layoutParams.height = ScreenUtils.previewWidth / 3 * 4;
                    layoutParams.gravity = Gravity.CENTER;
                    effectView.setLayoutParams(layoutParams);
                } else {
                    effectView.setViewSize(ScreenUtils.previewHeight / 4 * 3, ScreenUtils.previewHeight);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) effectView.getLayoutParams();
                    layoutParams.width = ScreenUtils.previewHeight / 4 * 3;
                    layoutParams.height = ScreenUtils.previewHeight;
                    layoutParams.gravity = Gravity.CENTER;
                    effectView.setLayoutParams(layoutParams);
                }
            } else if (pictureRatio == PictureRatio.RATIO_WH_9_16) {
                // Same choice against 9:16 (0.5625): e.g. previewWidth 1080 gives 1080/9*16 = 1920
                // high; otherwise previewHeight 1600 gives 1600/16*9 = 900 wide.
                if (ScreenUtils.previewWidth / (float) ScreenUtils.previewHeight < 0.5625f) {
                    effectView.setViewSize(ScreenUtils.previewWidth, ScreenUtils.previewWidth / 9 * 16);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) effectView.getLayoutParams();
                    layoutParams.width = ScreenUtils.previewWidth;
                    layoutParams.height = ScreenUtils.previewWidth / 9 * 16;
                    layoutParams.gravity = Gravity.CENTER;
                    effectView.setLayoutParams(layoutParams);
                } else {
                    effectView.setViewSize(ScreenUtils.previewHeight / 16 * 9, ScreenUtils.previewHeight);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) effectView.getLayoutParams();
                    layoutParams.width = ScreenUtils.previewHeight / 16 * 9;
                    layoutParams.height = ScreenUtils.previewHeight;
                    layoutParams.gravity = Gravity.CENTER;
                    effectView.setLayoutParams(layoutParams);
                }
            } else if (pictureRatio == PictureRatio.RATIO_WH_16_9) {
                // Landscape 16:9 tests the same 0.5625 threshold. Below it the preview width
                // becomes the height and the width is previewWidth/9*16; otherwise the preview
                // height becomes the width.
                if (ScreenUtils.previewWidth / (float) ScreenUtils.previewHeight < 0.5625f) {
                    effectView.setViewSize(ScreenUtils.previewWidth / 9 * 16, ScreenUtils.previewWidth);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) effectView.getLayoutParams();
                    layoutParams.width = ScreenUtils.previewWidth / 9 * 16;
                    layoutParams.height = ScreenUtils.previewWidth;
                    layoutParams.gravity = Gravity.CENTER;
                    effectView.setLayoutParams(layoutParams);
                } else {
                    effectView.setViewSize(ScreenUtils.previewHeight, ScreenUtils.previewHeight / 16 * 9);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) effectView.getLayoutParams();
                    layoutParams.height = ScreenUtils.previewHeight / 16 * 9;
                    layoutParams.width = ScreenUtils.previewHeight;
                    layoutParams.gravity = Gravity.CENTER;
                    effectView.setLayoutParams(layoutParams);
                }
            } else if (pictureRatio == PictureRatio.RATIO_WH_235_1) {
                // 0.42553192 is 1/2.35. Below it the preview width becomes the height and the
                // width is 2.35 times that, truncated. Otherwise the preview height becomes the
                // width and the height is previewHeight / 2.35, e.g. 1000 gives 425.
                if (ScreenUtils.previewWidth / (float) ScreenUtils.previewHeight < 0.42553192f) {
                    effectView.setViewSize((int) (ScreenUtils.previewWidth * 2.35f), ScreenUtils.previewWidth);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) effectView.getLayoutParams();
                    layoutParams.width = (int) (ScreenUtils.previewWidth * 2.35f);
                    layoutParams.height = ScreenUtils.previewWidth;
                    layoutParams.gravity = Gravity.CENTER;
                    effectView.setLayoutParams(layoutParams);
                } else {
                    effectView.setViewSize(ScreenUtils.previewHeight, (int) (ScreenUtils.previewHeight / 2.35f));
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) effectView.getLayoutParams();
                    layoutParams.height = (int) (ScreenUtils.previewHeight / 2.35f);
                    layoutParams.width = ScreenUtils.previewHeight;
                    layoutParams.gravity = Gravity.CENTER;
                    effectView.setLayoutParams(layoutParams);
                }
            }
        } else {
            // Ratios up to 1 keep the full base height and shrink the width, e.g. base 1080 at
            // 9:16 gives 607 (607.5 truncated). Wider ratios keep the base width, e.g. 2.35:1
            // gives a height of 459.
            float aspectRatio = getAspectRatio(pictureRatio);
            if (aspectRatio <= 1) {
                curHeight = baseHeight;
                curWidth = (int) (curHeight * aspectRatio);
            } else {
                curWidth = baseSize;
                curHeight = (int) (curWidth / aspectRatio);
            }

            effectView.setViewSize(curWidth, curHeight);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) effectView.getLayoutParams();
            layoutParams.height = curHeight;
            layoutParams.width = curWidth;
            layoutParams.gravity = Gravity.CENTER;
            effectView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 处理话幅切换
     *
     * @param pictureRatio 所切换到的话幅
     */
    public void setFrame(PictureRatio pictureRatio) {
        // Stores the ratio for later layoutByRatio calls and sizes the view the same way as its
        // non-edit path, updating curWidth and curHeight.
        this.pictureRatio = pictureRatio;
        float aspectRatio = getAspectRatio(pictureRatio);
        if (aspectRatio <= 1) {
            curHeight = baseHeight;
            curWidth = (int) (curHeight * aspectRatio);
        } else {
            curWidth = baseSize;
            curHeight = (int) (curWidth / aspectRatio);
        }

        effectView.setViewSize(curWidth, curHeight);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) effectView.getLayoutParams();
        layoutParams.height = curHeight;
        layoutParams.width = curWidth;
        layoutParams.gravity = Gravity.CENTER;
        effectView.setLayoutParams(layoutParams);
    }

    /**
     * 停止当前特效
     */
    public void stopEffect() {
        effectView.stopAnim();
    }

    /**
     * Any earlier loop is interrupted first. With no text item nothing new starts; otherwise item
     * 0 is selected and the loop covers its start time plus the view's default animation time. A
     * -1 value returns with no loop running. Either way editing is now true, so setCurTime is
     * ignored.
     */
    public void startTimer() {
        editing = true;
        if (timerThread != null) {
            timerThread.interrupt();
        }
        if (effectView.getAllText().size() > 0) {
            effectView.setCurSelItemIndex(0);
            long startTime = effectView.getSelectStartTime();
            long endTime = effectView.getSelectStartTime() + effectView.getDefaultAnimTime();
            if (startTime == -1 || endTime == -1) {
                return;
            }
            timerThread = new PlaybackThread(startTime, endTime);
            timerThread.start();
        }
    }

    /**
     * Clearing editing first also makes any update already posted skip, since the posted runnable
     * checks it again.
     */
    public void stopTimer() {
        editing = false;
        if (timerThread != null) {
            timerThread.interrupt();
        }
    }

    public void setSpecialEffectViewWrapCallback(EffectViewCallback callback) {
        wrapCallback = callback;
    }

    public int getCurHeight() {
        return curHeight;
    }

    /**
     * 0 means no sticker. Otherwise the manager's index is shifted up by one, so manager index 0
     * returns 1.
     */
    public int getCurIndex() {
        // 0 表示未设置特效
        if (currentTitle == null) {
            return 0;
        }
        return EffectResManager.getIndex(currentTitle) + 1;
    }

    /**
     * Collects the TextElement strings of the first text item only, in element order. Returns null
     * when there is no item and an empty list when the item has no text elements.
     */
    public ArrayList<String> getCurTexts() {
        List<EffectText> textList = effectView.getAllText();
        if (textList != null && textList.size() > 0) {
            EffectText text = textList.get(0);
            ArrayList<String> curTexts = new ArrayList<>();
            ArrayList<EffectElement> subTextList = text.effect.elements;
            for (int i = 0; i < subTextList.size(); i++) {
                EffectElement subText = subTextList.get(i);
                if (subText instanceof TextElement) {
                    String curString = ((TextElement) subText).text;
                    curTexts.add(curString);
                }
            }
            return curTexts;
        }
        return null;
    }

    public String getCurTitle() {
        if (currentTitle == null) {
            // Callers get an empty string rather than null when no sticker is set.
            return "";
        }
        return currentTitle;
    }

    public int getCurWidth() {
        return curWidth;
    }

    /**
     * Selects item 0, writes text i into slot i, then caches the list under the current title;
     * null input changes nothing.
     */
    public void setCurTexts(ArrayList<String> texts) {
        if (texts == null) {
            return;
        }
        effectView.setCurSelItemIndex(0);
        for (int i = 0; i < texts.size(); i++) {
            effectView.setText(i, texts.get(i));
        }
        putTempStrings(currentTitle, texts);
    }

    public void setCurTime(long time) {
        // Playback time drives the sticker only outside editing, where PlaybackThread takes over,
        // and only while refreshing is enabled.
        if (reflash && !editing) {
            effectView.setCurTime(time);
        }
    }

    public void setCurTimeInEditStatus(final long time) {
        if (editing) {
            // Called from PlaybackThread, so the view update is posted to the main looper. editing
            // is checked again there because stopTimer may have run in between.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //用来在编辑状态时 定时 更新文字内容
                    if (editing) {
                        effectView.setCurTime(time);
                    }
                }
            });
        }
    }

    /**
     * Unlike setEffect, a null title is ignored rather than clearing the sticker. A new sticker
     * also restarts the edit loop, which sets editing to true.
     */
    public void setEffectByTitle(String titleString) {
        if (titleString == null) {
            return;
        }
        setEffect(EffectResManager.getEffectRes(getContext(), titleString), titleString);
        startTimer();
    }

    public void setReflash(boolean enable) {
        reflash = enable;
    }

    public void setVisibility(boolean visible) {
        effectView.setVisibility(visible ? VISIBLE : GONE);
    }

    public SpecialEffectView getSpecialEffectView() {
        return effectView;
    }

    /**
     * Loops on its own thread until interrupted. Each pass publishes startTime + elapsed, then
     * advances 200 ms and wraps to 0 past endTime; e.g. start 1000 and end 1500 publish 1000,
     * 1200, 1400, then 1000 again.
     */
    private class PlaybackThread extends Thread {

        private boolean stopped = false;
        private long startTime = 0;
        private long endTime = 0;
        private long elapsed;

        public PlaybackThread(long startTime, long endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
            elapsed = 0;
        }

        @Override
        public void run() {
            while (!isInterrupted() && !stopped) {
                setCurTimeInEditStatus(startTime + elapsed);
                elapsed += 200;
                if (startTime + elapsed > endTime) {
                    elapsed = 0;
                }
                try {
                    // An interrupt during sleep clears the interrupted flag, so in that case the
                    // loop ends through stopped. An interrupt outside sleep ends it through
                    // isInterrupted.
                    sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    stopped = true;
                }
            }
        }
    }

    public interface EffectViewCallback {
        void onEffectEdited();
    }

}
