/*
 * Shows the save progress: a loader frame and a hint text centred horizontally. PreviewLayout sets
 * the music time on the loader, calls layoutProgress to fit the frame around the shrunken picture
 * and start the loader, and later calls hide to cancel it. It calls show during reset to restore
 * the text and clear the progress.
 */
package com.elnenor.musictemplate.previewEdit.view.preview;

import android.content.Context;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res4.StringRes;
import com.elnenor.videotemplatelibs.template.bean.PictureRatio;

import app.layout.ScaleUtils;

/**
 * 保存时显示的进度框和文字提示
 */
public class SaveLoadingLayout extends RelativeLayout {

    /**
     * Public so that PreviewLayout can pass it the music time before the frame is laid out.
     */
    public Loader progressView;
    private TextView loadingText;

    private RelativeLayout.LayoutParams layoutParams;


    public SaveLoadingLayout(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        progressView = new Loader(getContext());
        // Only an initial size; layoutProgress replaces it with the picture-based size.
        layoutParams = new LayoutParams(ScaleUtils.scaleToWidth720(440), ScaleUtils.scaleToHeight1280(440));
        layoutParams.addRule(CENTER_HORIZONTAL);
        addView(progressView, layoutParams);

        loadingText = new TextView(getContext());
        loadingText.setTextColor(0x99FFFFFF);
        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16f);
        loadingText.setText(StringRes.preview_save_loading);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(CENTER_HORIZONTAL);
        // The hint text sits a fixed scaled distance above the bottom of the layout.
        layoutParams.bottomMargin = ScaleUtils.scaleToHeight1280(377);
        addView(loadingText, layoutParams);
    }

    public void show() {
        loadingText.setVisibility(VISIBLE);
        // Restores the hint text and clears the loader's progress for the next save.
        progressView.resetProgress();
    }

    //按画面比例布局进度框
    public void layoutProgress(float centerY,float maxHeight,float areaCurWidth,float areaCurHeight,PictureRatio ratio) {
        // The picture area is fitted to the ratio, with the frame's border added on each side. For
        // example, a 400x400 area with ratio 16:9 gives ph = 400/16*9 = 225, a width of 400 +
        // 2*progressW and a height of 225 + 2*progressW.
        RelativeLayout.LayoutParams params = (LayoutParams) progressView.getLayoutParams();
        float pw = areaCurWidth;
        float ph = areaCurHeight;
        switch (ratio){
            case RATIO_WH_235_1:
                ph = pw / 2.35f;
                break;
            case RATIO_WH_16_9:
                ph = pw / 16 * 9;
                break;
            case RATIO_WH_3_4:
                pw = ph / 4 * 3;
                break;
            case RATIO_WH_9_16:
                pw = ph / 16 * 9;
                break;
            case RATIO_WH_1_1:
                break;
            default:
                // An unlisted ratio makes the frame just the border, with no picture area inside.
                pw = 0;
                ph = 0;
                break;
        }
        params.width = (int) (pw + progressView.getProgressW()*2f);
        params.height = (int) (progressView.getProgressW()*2f + ph);
        // Places the frame so the picture area is centred vertically within maxHeight below
        // centerY, moved up by one border width.
        params.topMargin = (int) (centerY-progressView.getProgressW()+((maxHeight) - ph) / 2);
        params.addRule(CENTER_HORIZONTAL);
        progressView.setLayoutParams(params);
        progressView.start();
    }

    public void hide() {
        loadingText.setVisibility(GONE);
        // Cancels the loader and hides the text but leaves the layout visible.
        progressView.cancel();
    }
}
