/*
 * Shows a centred, clickable overlay with seven slide switches, one per picture ratio, that act as
 * a single-choice group. setData binds a MusicRhythmData and marks the switch for its current
 * ratio. A switch change then runs the shared check listener, which moves the checkmark through
 * setFrame and writes the chosen ratio into both templateData.ratio and setRatio. setFrame clears
 * every switch in ratioBtns before checking one. The confirm button notifies the optional
 * OnConfirmListener and then hides the overlay with GONE.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.videologlibs.utils.DensityUtils;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.elnenor.videotemplatelibs.template.bean.PictureRatio;

import java.util.ArrayList;

public class FrameSelectView extends RelativeLayout
{
    /**
     * Scratch layout params, reassigned before each addView; each child gets its own new object,
     * so a later reassignment doesn't change an earlier child.
     */
    private RelativeLayout.LayoutParams params;
    private LinearLayout.LayoutParams linearParams;

    /**
     * The listener tells the switches apart by identity against these fields, so each field must
     * hold the exact instance that was added to the panel.
     */
    private EasySlideBtn userRatioBtn;
    private EasySlideBtn defaultBtn;
    private EasySlideBtn ratio11Btn;
    private EasySlideBtn ratio34Btn;
    private EasySlideBtn ratio916Btn;
    private EasySlideBtn ratio169Btn;
    private EasySlideBtn ratio235Btn;

    private OnConfirmListener confirmListener;

    /**
     * Bound by setData and written by the check listener, so it must be set before the user can
     * toggle any switch, or the write would hit null.
     */
    private MusicRhythmData musicData;

    /**
     * Holds all seven switches in the order they are added to the panel; uncheckAll walks this
     * list, so a switch left out of it would keep its checkmark when another ratio is picked.
     */
    private ArrayList<EasySlideBtn> ratioBtns = new ArrayList<>();

    private void uncheckAll()
    {
        for (EasySlideBtn btn : ratioBtns)
            btn.setCheckedWithoutCB(false);
    }

    private EasySlideBtn.OnCheckedChangeListener checkListener;

    private void initCheckListener()
    {
        checkListener = new EasySlideBtn.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(View v, boolean isChecked)
            {
                // Each branch runs whatever isChecked says: a tap that reports an already checked
                // switch as false still calls setFrame, which checks that same switch again.
                if (v == userRatioBtn)
                {
                    // Each branch updates the switch state, the stored ratio value and setRatio
                    // together, so the UI and the data stay on the same ratio.
                    setFrame(PictureRatio.USER_RATIO);
                    // templateData.ratio gets the enum's numeric value while setRatio gets the
                    // enum itself; setData reads the ratio back through
                    // templateData.getPictureRatio.
                    musicData.templateData.ratio = PictureRatio.USER_RATIO.getValue();
                    musicData.setRatio(PictureRatio.USER_RATIO);
                }
                else if (v == defaultBtn)
                {
                    setFrame(PictureRatio.DEFAULT);
                    musicData.templateData.ratio = PictureRatio.DEFAULT.getValue();
                    musicData.setRatio(PictureRatio.DEFAULT);
                }
                else if (v == ratio11Btn)
                {
                    setFrame(PictureRatio.RATIO_WH_1_1);
                    musicData.templateData.ratio = PictureRatio.RATIO_WH_1_1.getValue();
                    musicData.setRatio(PictureRatio.RATIO_WH_1_1);
                }
                else if (v == ratio34Btn)
                {
                    setFrame(PictureRatio.RATIO_WH_3_4);
                    musicData.templateData.ratio = PictureRatio.RATIO_WH_3_4.getValue();
                    musicData.setRatio(PictureRatio.RATIO_WH_3_4);
                }
                else if (v == ratio916Btn)
                {
                    setFrame(PictureRatio.RATIO_WH_9_16);
                    musicData.templateData.ratio = PictureRatio.RATIO_WH_9_16.getValue();
                    musicData.setRatio(PictureRatio.RATIO_WH_9_16);
                }
                else if (v == ratio169Btn)
                {
                    setFrame(PictureRatio.RATIO_WH_16_9);
                    musicData.templateData.ratio = PictureRatio.RATIO_WH_16_9.getValue();
                    musicData.setRatio(PictureRatio.RATIO_WH_16_9);
                }
                else if (v == ratio235Btn)
                {
                    setFrame(PictureRatio.RATIO_WH_235_1);
                    musicData.templateData.ratio = PictureRatio.RATIO_WH_235_1.getValue();
                    musicData.setRatio(PictureRatio.RATIO_WH_235_1);
                }
            }
        };
    }

    private void initViews()
    {
        // Being clickable makes this overlay take touches over its whole area, so taps around the
        // panel don't reach the views underneath while it is shown.
        setClickable(true);

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // Horizontal padding is scaled with toWidthPx and vertical padding with toHeightPx, so
        // each axis follows its own screen dimension.
        linearLayout.setPadding(DensityUtils.toWidthPx(20), DensityUtils.toHeightPx(20), DensityUtils.toWidthPx(20), DensityUtils.toHeightPx(20));
        linearLayout.setBackgroundColor(0xdcffffff);
        // The panel wraps its rows and is centred in this view; the rest of the overlay stays
        // empty but still takes touches.
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(linearLayout, params);

        LinearLayout userRatioLayout = new LinearLayout(getContext());
        userRatioLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(userRatioLayout, linearParams);

        TextView userRatioText = new TextView(getContext());
        userRatioText.setText("不设置画幅信息");
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        userRatioLayout.addView(userRatioText, linearParams);

        userRatioBtn = new EasySlideBtn(getContext());
        userRatioBtn.setCheckedWithoutCB(false);
        userRatioBtn.setOnCheckedChangeListener(checkListener);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each row is a label followed by its switch, pushed right by a fixed left margin; every
        // row after the first also gets a top margin of 10 height units.
        linearParams.leftMargin = DensityUtils.toWidthPx(60);
        userRatioLayout.addView(userRatioBtn, linearParams);
        ratioBtns.add(userRatioBtn);

        LinearLayout defaultRatioLayout = new LinearLayout(getContext());
        defaultRatioLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.topMargin = DensityUtils.toHeightPx(10);
        linearLayout.addView(defaultRatioLayout, linearParams);

        TextView defaultRatioText = new TextView(getContext());
        defaultRatioText.setText("默认");
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        defaultRatioLayout.addView(defaultRatioText, linearParams);

        defaultBtn = new EasySlideBtn(getContext());
        defaultBtn.setCheckedWithoutCB(false);
        defaultBtn.setOnCheckedChangeListener(checkListener);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.leftMargin = DensityUtils.toWidthPx(60);
        defaultRatioLayout.addView(defaultBtn, linearParams);
        ratioBtns.add(defaultBtn);


        LinearLayout ratio11Layout = new LinearLayout(getContext());
        ratio11Layout.setOrientation(LinearLayout.HORIZONTAL);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.topMargin = DensityUtils.toHeightPx(10);
        linearLayout.addView(ratio11Layout, linearParams);

        // ratioText is reused for the labels of the later rows; each use creates a new TextView,
        // so only the variable is shared.
        TextView ratioText = new TextView(getContext());
        ratioText.setText("1：1");
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ratio11Layout.addView(ratioText, linearParams);

        ratio11Btn = new EasySlideBtn(getContext());
        ratio11Btn.setCheckedWithoutCB(false);
        ratio11Btn.setOnCheckedChangeListener(checkListener);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.leftMargin = DensityUtils.toWidthPx(60);
        ratio11Layout.addView(ratio11Btn, linearParams);
        ratioBtns.add(ratio11Btn);

        LinearLayout ratio34Layout = new LinearLayout(getContext());
        ratio34Layout.setOrientation(LinearLayout.HORIZONTAL);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.topMargin = DensityUtils.toHeightPx(10);
        linearLayout.addView(ratio34Layout, linearParams);

        ratioText = new TextView(getContext());
        ratioText.setText("3：4");
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ratio34Layout.addView(ratioText, linearParams);

        ratio34Btn = new EasySlideBtn(getContext());
        ratio34Btn.setCheckedWithoutCB(false);
        ratio34Btn.setOnCheckedChangeListener(checkListener);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.leftMargin = DensityUtils.toWidthPx(60);
        ratio34Layout.addView(ratio34Btn, linearParams);
        ratioBtns.add(ratio34Btn);

        // The 16:9 row is added before the 9:16 row, so the on-screen order differs from the field
        // order; ratioBtns follows the on-screen order.
        LinearLayout ratio169Layout = new LinearLayout(getContext());
        ratio169Layout.setOrientation(LinearLayout.HORIZONTAL);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.topMargin = DensityUtils.toHeightPx(10);
        linearLayout.addView(ratio169Layout, linearParams);

        ratioText = new TextView(getContext());
        ratioText.setText("16：9");
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ratio169Layout.addView(ratioText, linearParams);

        ratio169Btn = new EasySlideBtn(getContext());
        ratio169Btn.setCheckedWithoutCB(false);
        ratio169Btn.setOnCheckedChangeListener(checkListener);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.leftMargin = DensityUtils.toWidthPx(60);
        ratio169Layout.addView(ratio169Btn, linearParams);
        ratioBtns.add(ratio169Btn);

        LinearLayout ratio916Layout = new LinearLayout(getContext());
        ratio916Layout.setOrientation(LinearLayout.HORIZONTAL);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.topMargin = DensityUtils.toHeightPx(10);
        linearLayout.addView(ratio916Layout, linearParams);

        ratioText = new TextView(getContext());
        ratioText.setText("9：16");
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ratio916Layout.addView(ratioText, linearParams);

        ratio916Btn = new EasySlideBtn(getContext());
        ratio916Btn.setCheckedWithoutCB(false);
        ratio916Btn.setOnCheckedChangeListener(checkListener);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.leftMargin = DensityUtils.toWidthPx(60);
        ratio916Layout.addView(ratio916Btn, linearParams);
        ratioBtns.add(ratio916Btn);

        LinearLayout ratio235Layout = new LinearLayout(getContext());
        ratio235Layout.setOrientation(LinearLayout.HORIZONTAL);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.topMargin = DensityUtils.toHeightPx(10);
        linearLayout.addView(ratio235Layout, linearParams);

        ratioText = new TextView(getContext());
        ratioText.setText("2.35：1");
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ratio235Layout.addView(ratioText, linearParams);

        ratio235Btn = new EasySlideBtn(getContext());
        ratio235Btn.setCheckedWithoutCB(false);
        ratio235Btn.setOnCheckedChangeListener(checkListener);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.leftMargin = DensityUtils.toWidthPx(60);
        ratio235Layout.addView(ratio235Btn, linearParams);
        ratioBtns.add(ratio235Btn);

        // A plain Button rather than an EasySlideBtn, so it isn't in ratioBtns and uncheckAll
        // leaves it alone.
        Button confirm = new Button(getContext());
        confirm.setText("确定");
        confirm.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The callback is optional; with none set the button only hides the panel, and
                // when one is set it runs while the view is still visible.
                if(confirmListener != null)
                    confirmListener.callback();

                setVisibility(GONE);
            }
        });
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.topMargin = DensityUtils.toHeightPx(30);
        linearParams.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayout.addView(confirm, linearParams);
    }

    /**
     * Unchecks all, then checks the one switch for ratio; for example RATIO_WH_9_16 clears the
     * group and checks only ratio916Btn, while a value with no case below leaves all seven
     * unchecked.
     */
    private void setFrame(PictureRatio ratio)
    {
        uncheckAll();
        switch (ratio)
        {
            case USER_RATIO:
                userRatioBtn.setCheckedWithoutCB(true);
                break;
            case RATIO_WH_1_1:
                ratio11Btn.setCheckedWithoutCB(true);
                break;
            case RATIO_WH_3_4:
                ratio34Btn.setCheckedWithoutCB(true);
                break;
            case RATIO_WH_9_16:
                ratio916Btn.setCheckedWithoutCB(true);
                break;
            case RATIO_WH_16_9:
                ratio169Btn.setCheckedWithoutCB(true);
                break;
            case RATIO_WH_235_1:
                ratio235Btn.setCheckedWithoutCB(true);
                break;
            case DEFAULT:
                defaultBtn.setCheckedWithoutCB(true);
                break;
        }
    }

    /**
     * Returns true only when the view was VISIBLE and is now GONE, so the caller can tell whether
     * there was anything to hide.
     */
    public boolean hide()
    {
        if (getVisibility() == VISIBLE)
        {
            setVisibility(false, false);
            return true;
        }
        return false;
    }

    public void refresh()
    {
        if (getVisibility() != VISIBLE)
            return;
    }

    public void clear()
    {
    }

    public void checkVisibility()
    {
        if (getVisibility() == VISIBLE)
        {

        }
    }

    /**
     * initCheckListener runs first because initViews registers checkListener on every switch;
     * reversing the calls would register null.
     */
    public FrameSelectView(Context context)
    {
        super(context);
        initCheckListener();
        initViews();
    }

    public void setCallback(OnConfirmListener l)
    {
        confirmListener = l;
    }

    /**
     * Only marks the switch for the data's current ratio. setRatio is not called here, so the
     * data stays unchanged until the user picks a ratio.
     */
    public void setData(MusicRhythmData data)
    {
        // Keeps a reference to the caller's object, so later switch changes write straight into
        // it.
        musicData = data;
        setFrame(data.templateData.getPictureRatio());
    }

    /**
     * Maps true to VISIBLE and false to GONE, so a hidden overlay takes no layout space.
     */
    public void setVisibility(boolean visible, boolean animation)
    {
        setVisibility(visible ? VISIBLE : GONE);
    }

    public interface OnConfirmListener
    {
        void callback();
    }
}
