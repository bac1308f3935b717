/*
 * Shows the composition settings panel, inflated from a layout into a margin-inset container below
 * a top padding band, and lets a SlidePanelController show, hide and rotate it. Taps on the grid
 * on and off options update their selected states and report the choice through
 * CompositionSettingListener. Taps on the title or arrow report onArrowClick instead. Guide
 * visibility and rotation requests are passed straight on to the controller.
 */
package cn.garmevio.camera2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.camera2.ui.SlidePanelController;
import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;

public class CompositionSettingControlView extends FrameLayout implements View.OnClickListener {

    private CompositionSettingListener settingListener;
    private View settingPanel;
    private TextView gridOnView;
    private TextView gridOffView;
    private TextView titleView;
    private ImageView arrowView;

    private FrameLayout containerLayout;
    private SlidePanelController guideHelper;

    public CompositionSettingControlView(@NonNull Context context) {
        this(context, null);
    }

    public CompositionSettingControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompositionSettingControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // The top padding pushes the container down; with clipping to padding off, children moved
        // into that band stay visible.
        setPadding(0, ScreenUtils2.toPx(122), 0, 0);
        setClipToPadding(false);
        containerLayout = new FrameLayout(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = lp.rightMargin = ScreenUtils2.toPx(20);
        addView(containerLayout, lp);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated with a null root, so its top view gets its layout params from the
        // addView call below.
        settingPanel = inflater.inflate(R.layout.composition_setting_control_layout, null);
        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        containerLayout.addView(settingPanel, lp);
        gridOnView = settingPanel.findViewById(R.id.composition_jiugongge_on);
        // All four clickable views share onClick, which tells them apart by identity.
        gridOnView.setOnClickListener(this::onClick);
        gridOffView = settingPanel.findViewById(R.id.composition_jiugongge_off);
        gridOffView.setOnClickListener(this::onClick);
        arrowView = settingPanel.findViewById(R.id.composition_arrow2);
        arrowView.setOnClickListener(this::onClick);
        titleView = settingPanel.findViewById(R.id.composition_title2);
        titleView.setOnClickListener(this::onClick);

        // The controller is given the panel, its container and this view, and it manages the
        // panel's showing, hiding and rotation.
        guideHelper = new SlidePanelController(context, settingPanel, containerLayout, this);
    }

    public void resetGuide() {
        guideHelper.hide();
    }

    public void attachGuide(FrameLayout container) {
        // Sets the controller's extra offset to twice 55 converted units before toggling the panel
        // into the given container.
        guideHelper.setExtraOffset(ScreenUtils2.toPx(55) * 2);
        guideHelper.toggle(container);
    }

    /**
     * 设置九宫格是否显示
     */
    public void setGridEnabled(boolean on, boolean notify) {
        // Keeps the two options mutually exclusive. The listener is called in both branches;
        // notify is only passed through, and it is true for user taps.
        if (on) {
            gridOnView.setSelected(true);
            gridOffView.setSelected(false);
            if (settingListener != null) {
                settingListener.onSettingChanged(true, notify);
            }
        } else {
            gridOnView.setSelected(false);
            gridOffView.setSelected(true);
            if (settingListener != null) {
                settingListener.onSettingChanged(false, notify);
            }
        }
    }

    public boolean isGuideShown() {
        return guideHelper.getShown();
    }

    /**
     * Unlike resetGuide, this cancels the controller's rotation before hiding.
     */
    public void hideGuide() {
        guideHelper.cancelRotation();
        guideHelper.hide();
    }

    @Override
    public void onClick(View v) {
        if (v == gridOnView) {
            setGridEnabled(true, true);
        } else if (v == gridOffView) {
            setGridEnabled(false, true);
        } else if (v == titleView || v == arrowView) {
            if (settingListener != null) {
                settingListener.onArrowClick();
            }
        }
    }

    public void setOnSettingListener(CompositionSettingListener listener) {
        settingListener = listener;
    }


    /**
     * Only forwards the angle; the controller decides how the panel turns.
     */
    public void setRotate(float rotate) {
        guideHelper.setTargetRotation(rotate);
    }

    public interface CompositionSettingListener {
        void onSettingChanged(boolean on, boolean notify);
        void onArrowClick();
    }
}
