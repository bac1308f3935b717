/*
 * A centered, semi-transparent card of seven labeled switches, one for each PictureRatio choice,
 * plus a confirm button, used to set the canvas ratio of a MusicRhythmData. setData stores the
 * data and checks the switch that matches its current ratio. A change on any switch goes through
 * checkListener, which calls setFrame to clear every switch and check only the one that fired. The
 * listener then writes the chosen ratio into the data twice: once as templateData.ratio and once
 * through setRatio. The switches thus act as a single-choice group. The confirm button notifies
 * the optional OnFinishListener and hides the panel with GONE.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.videologlibs.utils.DimensionUtils;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.elnenor.videotemplatelibs.template.bean.PictureRatio;

import java.util.ArrayList;

public class RatioPanel extends RelativeLayout {
    /**
     * Each switch maps to one PictureRatio: noRatioButton to USER_RATIO, defaultButton to DEFAULT,
     * and the others to the ratio in their names. The mapping is written twice, in checkListener
     * and in setFrame, so both must change together.
     */
    private EasySlideBtn noRatioButton, defaultButton, ratio11Button, ratio34Button, ratio916Button, ratio169Button, ratio235Button;
    /**
     * Holds all seven switches in the order initViews adds them. uncheckAll walks this list, so a
     * switch left out of it would stay on when another ratio is picked.
     */
    private ArrayList<EasySlideBtn> ratioButtons = new ArrayList<>();
    /**
     * Set only by setData and kept as the caller's object, so every ratio change lands in the
     * caller's MusicRhythmData. It is null until setData runs, so no switch may fire before then.
     */
    private MusicRhythmData musicData;
    private LinearLayout.LayoutParams rowParams;
    /**
     * RelativeLayout params, used only for the card; rowParams is reassigned to a fresh
     * LinearLayout params before each addView inside the card.
     */
    private LayoutParams layoutParams;

    /**
     * Optional; it may stay null, and the confirm handler checks for that before calling it.
     */
    private OnFinishListener ratioCallback;
    private EasySlideBtn.OnCheckedChangeListener checkListener;

    /**
     * Resets all switches with setCheckedWithoutCB, the same call setFrame then uses to turn the
     * chosen one back on.
     */
    private void uncheckAll(){//全部设为false
        for(EasySlideBtn tmpBtn : ratioButtons){
            tmpBtn.setCheckedWithoutCB(false);
        }
    }

    /**
     * 侦听，分别点击设置对应的画布ratio为哪个
     */
    private void initListeners() {

        // isChecked is never read: whichever switch fires, its ratio becomes the selection, and
        // setFrame leaves that switch as the only one marked on. Example: with 1:1 on, a change on
        // the 16:9 switch clears all seven, checks 16:9, and writes RATIO_WH_16_9 into musicData.
        checkListener = new EasySlideBtn.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View v, boolean isChecked) {
                //选择点击，设置状态和画布比例
                if(v == noRatioButton){
                    // Every branch takes the same three steps in this order: update the switches
                    // through setFrame, set the raw templateData.ratio value, then call setRatio.
                    // A new ratio option needs all three.
                    setFrame(PictureRatio.USER_RATIO);
                    musicData.templateData.ratio = PictureRatio.USER_RATIO.getValue();
                    musicData.setRatio(PictureRatio.USER_RATIO);

                }else if(v == defaultButton){
                    setFrame(PictureRatio.DEFAULT);
                    musicData.templateData.ratio = PictureRatio.DEFAULT.getValue();
                    musicData.setRatio(PictureRatio.DEFAULT);
                }else if(v == ratio11Button){
                    setFrame(PictureRatio.RATIO_WH_1_1);
                    musicData.templateData.ratio = PictureRatio.RATIO_WH_1_1.getValue();
                    musicData.setRatio(PictureRatio.RATIO_WH_1_1);
                }else if(v == ratio34Button){
                    setFrame(PictureRatio.RATIO_WH_3_4);
                    musicData.templateData.ratio = PictureRatio.RATIO_WH_3_4.getValue();
                    musicData.setRatio(PictureRatio.RATIO_WH_3_4);
                }else if(v == ratio916Button){
                    setFrame(PictureRatio.RATIO_WH_9_16);
                    musicData.templateData.ratio = PictureRatio.RATIO_WH_9_16.getValue();
                    musicData.setRatio(PictureRatio.RATIO_WH_9_16);
                }else if(v == ratio169Button){
                    setFrame(PictureRatio.RATIO_WH_16_9);
                    musicData.templateData.ratio = PictureRatio.RATIO_WH_16_9.getValue();
                    musicData.setRatio(PictureRatio.RATIO_WH_16_9);
                }else if(v == ratio235Button){
                    setFrame(PictureRatio.RATIO_WH_235_1);
                    musicData.templateData.ratio = PictureRatio.RATIO_WH_235_1.getValue();
                    musicData.setRatio(PictureRatio.RATIO_WH_235_1);
                }
            }
        };
    }

    /**
     * A clickable panel takes touches on its whole area, so taps around the card do not reach
     * views behind it.
     */
    private void initViews(){
        this.setClickable(true);
        // 1. 居中的竖直布局容器
        LinearLayout layoutContainer = new LinearLayout(getContext());
        layoutContainer.setOrientation(LinearLayout.VERTICAL);
        // Padding of 20 on each side. Horizontal values go through scaleFromWidth720 and vertical
        // values through scaleFromHeight1280, the same pairing used for every margin below.
        layoutContainer.setPadding(DimensionUtils.scaleFromWidth720(20), DimensionUtils.scaleFromHeight1280(20), DimensionUtils.scaleFromWidth720(20), DimensionUtils.scaleFromHeight1280(20));
        // ARGB white with alpha 0xdc, which is 220 of 255 or about 86 percent opaque, behind the
        // rows.
        layoutContainer.setBackgroundColor(0xdcffffff);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centers the card in the panel both horizontally and vertically.
        layoutParams.addRule(CENTER_IN_PARENT);
        addView(layoutContainer, layoutParams);

        // One variable is reused for each row, a horizontal LinearLayout holding a label then a
        // switch. Rows run top to bottom: no ratio, default, 1:1, 3:4, 16:9, 9:16, 2.35:1.
        LinearLayout rowLayout;
        {
            // 1. 不设置画幅信息
            rowLayout = new LinearLayout(getContext());
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            // The first row gets no top margin; each later row gets 10 height units above it.
            layoutContainer.addView(rowLayout, rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            {
                TextView label = new TextView(getContext());
                label.setText("不设置画幅信息");
                rowLayout.addView(label,rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                noRatioButton = new EasySlideBtn(getContext());
                // Every switch starts off; setData later checks the one matching the data's ratio.
                noRatioButton.setCheckedWithoutCB(false);
                noRatioButton.setOnCheckedChangeListener(checkListener);
                rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The switch sits 60 width units after its label. Labels differ in width, so the
                // switches do not form an aligned column.
                rowParams.leftMargin = DimensionUtils.scaleFromWidth720(60);
                rowLayout.addView(noRatioButton, rowParams);
                // Registering here is what lets uncheckAll clear this switch later.
                ratioButtons.add(noRatioButton);
            }
            {
                // 2.创建一别的横布局，加入到竖布局中
                rowLayout = new LinearLayout(getContext());
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rowParams.topMargin = DimensionUtils.scaleFromHeight1280(10);// 间隔边线距离10
                layoutContainer.addView(rowLayout, rowParams);
                TextView label = new TextView(getContext());
                label.setText("默认");
                rowLayout.addView(label, rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                //第二个画幅-开关按钮
                defaultButton = new EasySlideBtn(getContext());
                defaultButton.setCheckedWithoutCB(false);
                defaultButton.setOnCheckedChangeListener(checkListener);
                rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rowParams.leftMargin = DimensionUtils.scaleFromWidth720(60);
                rowLayout.addView(defaultButton, rowParams);
                ratioButtons.add(defaultButton);
            }
            //3.横的水平布局--第三个
            rowLayout = new LinearLayout(getContext());
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rowParams.topMargin = DimensionUtils.scaleFromHeight1280(10);// 副也有间隔边线距离
            layoutContainer.addView(rowLayout, rowParams);
            {
                TextView label = new TextView(getContext());
                label.setText("1：1");
                rowLayout.addView(label, rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                ratio11Button = new EasySlideBtn(getContext());
                ratio11Button.setCheckedWithoutCB(false);
                ratio11Button.setOnCheckedChangeListener(checkListener);
                rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rowParams.leftMargin = DimensionUtils.scaleFromWidth720(60);
                rowLayout.addView(ratio11Button, rowParams);
                ratioButtons.add(ratio11Button);
            }
            //4.第四个
            rowLayout = new LinearLayout(getContext());
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rowParams.topMargin = DimensionUtils.scaleFromHeight1280(10);// 副也有间隔边线距离
            layoutContainer.addView(rowLayout, rowParams);
            {
                TextView label = new TextView(getContext());
                label.setText("3：4");
                rowLayout.addView(label, rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                ratio34Button = new EasySlideBtn(getContext());
                ratio34Button.setCheckedWithoutCB(false);
                ratio34Button.setOnCheckedChangeListener(checkListener);
                rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rowParams.leftMargin = DimensionUtils.scaleFromWidth720(60);
                rowLayout.addView(ratio34Button, rowParams);
                ratioButtons.add(ratio34Button);
            }
            //第5个
            rowLayout = new LinearLayout(getContext());
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rowParams.topMargin = DimensionUtils.scaleFromHeight1280(10);// 副也有间隔边线距离
            layoutContainer.addView(rowLayout, rowParams);
            {
                TextView label = new TextView(getContext());
                label.setText("16：9");
                rowLayout.addView(label, rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                ratio169Button = new EasySlideBtn(getContext());
                ratio169Button.setCheckedWithoutCB(false);
                ratio169Button.setOnCheckedChangeListener(checkListener);
                rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rowParams.leftMargin = DimensionUtils.scaleFromWidth720(60);
                rowLayout.addView(ratio169Button, rowParams);
                ratioButtons.add(ratio169Button);
            }
            //第6个
            rowLayout = new LinearLayout(getContext());
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rowParams.topMargin = DimensionUtils.scaleFromHeight1280(10);// 副也有间隔边线距离
            layoutContainer.addView(rowLayout, rowParams);
            {
                TextView label = new TextView(getContext());
                label.setText("9：16");
                rowLayout.addView(label, rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                ratio916Button = new EasySlideBtn(getContext());
                ratio916Button.setCheckedWithoutCB(false);
                ratio916Button.setOnCheckedChangeListener(checkListener);
                rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rowParams.leftMargin = DimensionUtils.scaleFromWidth720(60);
                rowLayout.addView(ratio916Button, rowParams);
                ratioButtons.add(ratio916Button);
            }
            //第7个
            rowLayout = new LinearLayout(getContext());
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rowParams.topMargin = DimensionUtils.scaleFromHeight1280(10);// 副也有间隔边线距离
            layoutContainer.addView(rowLayout, rowParams);
            {
                TextView label = new TextView(getContext());
                label.setText("2.35：1");
                rowLayout.addView(label, rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                ratio235Button = new EasySlideBtn(getContext());
                ratio235Button.setCheckedWithoutCB(false);
                ratio235Button.setOnCheckedChangeListener(checkListener);
                rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rowParams.leftMargin = DimensionUtils.scaleFromWidth720(60);
                rowLayout.addView(ratio235Button, rowParams);
                ratioButtons.add(ratio235Button);
            }
        }
        // Confirm is the card's last child, 30 height units below the 2.35:1 row and centered
        // horizontally.
        Button confirmButton = new Button(getContext());
        confirmButton.setText("确定");
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击确定，回调后隐藏
                if(ratioCallback != null){
                    ratioCallback.callback();
                }
                // GONE rather than INVISIBLE, so the hidden panel takes no layout space and
                // dismiss reports it as not shown.
                setVisibility(View.GONE);
            }
        });
        rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rowParams.topMargin = DimensionUtils.scaleFromHeight1280(30);// 副也有间隔边线距离
        rowParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutContainer.addView(confirmButton, rowParams);
    }

    /**
     * Clears every switch, then checks the one for _frame. A PictureRatio value with no case here
     * leaves all seven off. A null _frame makes the switch statement throw NullPointerException.
     */
    private void setFrame(PictureRatio _frame) {//设置画面比例
        uncheckAll();//先取消对应上一个ratio
        switch(_frame){
            case USER_RATIO:
                noRatioButton.setCheckedWithoutCB(true);
                break;
            case DEFAULT:
                defaultButton.setCheckedWithoutCB(true);
                break;
            case RATIO_WH_1_1:
                ratio11Button.setCheckedWithoutCB(true);
                break;
            case RATIO_WH_3_4:
                ratio34Button.setCheckedWithoutCB(true);
                break;
            case RATIO_WH_9_16:
                ratio916Button.setCheckedWithoutCB(true);
                break;
            case RATIO_WH_16_9:
                ratio169Button.setCheckedWithoutCB(true);
                break;
            case RATIO_WH_235_1:
                ratio235Button.setCheckedWithoutCB(true);
                break;
        }
    }

    public void setShown(boolean shown, boolean animate) {
        // Only visibility changes: true gives VISIBLE, false gives GONE.
        this.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /**
     * 若当前显示则隐藏
     * @return 是否原本显示当中
     */
    public boolean dismiss() {
        // Only VISIBLE counts as shown; INVISIBLE or GONE returns false and changes nothing.
        // Example: after confirm the panel is GONE, so a later dismiss returns false.
        if(this.getVisibility() == View.VISIBLE){
            setShown(false, false);
            return true;
        }else{
            return false;
        }

    }
    public void onShowing() {
        getVisibility();
    }

    public void clearState() {

    }

    public void onHiding() {
        getVisibility();
    }

    /**
     * 点击确定后的回调
     * @param _listener
     */
    public void setCallback(OnFinishListener _listener){
        // Replaces any earlier listener. Passing null turns the notification off, since the
        // confirm handler skips a null callback.
        ratioCallback = _listener;
    }

    /**
     * 接口
     */
    public interface OnFinishListener{
        /**
         * Called when confirm is tapped, before the panel hides. It carries no data; the chosen
         * ratio is already in the MusicRhythmData given to setData.
         */
        public abstract void callback();
    }

    /**
     * 传递数据，并选中对应的画布ratio
     * @param _data
     */
    public void setData(MusicRhythmData _data){
        // Keeps the reference rather than a copy, so switch changes write into this object.
        musicData = _data;
        // Only marks the switch for the data's current ratio and writes nothing back to the data;
        // writes happen only when a switch fires.
        setFrame(_data.templateData.getPictureRatio());
    }

    /**
     * initListeners runs first because initViews gives checkListener to each switch as it is
     * created; reversed, the switches would get null.
     */
    public RatioPanel(Context context) {
        super(context);
        initListeners();
        initViews();
    }

}
