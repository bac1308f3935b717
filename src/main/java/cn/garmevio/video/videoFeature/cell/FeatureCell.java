/*
 * Builds a fixed feature button as a RelativeLayout. A centred FrameLayout holds a single-line
 * TextView, which carries the label with an icon drawn above it, and a lock image pinned to the
 * frame's top right. A tip image sits outside the frame, above it and to its right. Callers fill
 * in the label, icon, text size and state colours through setters after construction.
 * setSelectState keeps the cell's own selected flag and the label's selected view state in step,
 * so the state-list drawables and colours follow it.
 */
package cn.garmevio.video.videoFeature.cell;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;

import com.elnenor.videosupportlibs.g.StateListUtils;

public class FeatureCell extends RelativeLayout {

    protected ImageView tipIcon;
    /**
     * Applied to tipIcon only once, in initViews, so changing it afterwards does not alter the
     * image already shown.
     */
    protected int tipResId = R.drawable.frame_red_tip;
    private TextView icon;
    private FrameLayout viewContainer;
    private Context context;
    private ImageView lockIcon;

    /**
     * Kept apart from View's own selected flag: isSelected reads only this field, and only
     * setSelectState writes it.
     */
    private boolean selected;

    public FeatureCell(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        viewContainer = new FrameLayout(getContext());
        // The container gets a fixed id so that tipIcon's ABOVE and RIGHT_OF rules can anchor to
        // it.
        viewContainer.setId(R.id.feature_cell_container);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        viewContainer.setLayoutParams(params);
        addView(viewContainer);
        icon = new TextView(context);
        icon.setSingleLine(true);
        icon.setGravity(Gravity.CENTER);
        icon.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
        // Gap between the top drawable and the text. The right margin keeps the label clear of the
        // frame's right edge, where lockIcon is pinned by gravity.
        icon.setCompoundDrawablePadding(ScreenUtils2.scaleSize(23));
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        params1.topMargin = ScreenUtils2.scaleSize(15);
        params1.rightMargin = ScreenUtils2.scaleSize(33);
        icon.setLayoutParams(params1);
        viewContainer.addView(icon);

        lockIcon = new ImageView(context);
        lockIcon.setImageResource(R.drawable.transition_resource_lock);
        // Starts hidden; setTipImageVisibility is what shows it.
        lockIcon.setVisibility(INVISIBLE);
        FrameLayout.LayoutParams params12 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,Gravity.TOP | Gravity.RIGHT);
        lockIcon.setLayoutParams(params12);
        viewContainer.addView(lockIcon);
        tipIcon = new ImageView(getContext());
        // Starts hidden, and no method in this class changes its visibility afterwards; subclasses
        // can reach it as a protected field.
        tipIcon.setVisibility(INVISIBLE);
        tipIcon.setImageResource(tipResId);
        LayoutParams  params2 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);

        params2.addRule(ABOVE,R.id.feature_cell_container);
        params2.addRule(RIGHT_OF,R.id.feature_cell_container);
        // The negative bottom margin pulls the tip down over the container's top edge. leftMargin
        // copies topMargin, which is still the default 0 on these fresh params.
        params2.bottomMargin = -ScreenUtils2.scaleMargin(6);
        params2.leftMargin = params2.topMargin;
        tipIcon.setLayoutParams(params2);
        addView(tipIcon);
    }

    public void setIconImages(int pressed, int selected) {
        // Both resources are decoded at full size and then filtered down to a scaleSize(72)
        // square, so sources of any size end up equal. They are wrapped as BitmapDrawables,
        // combined by StateListUtils and set as the label's top drawable, replacing anything
        // setIcon set.
        Bitmap res = BitmapFactory.decodeResource(context.getResources(), pressed);
        Bitmap sel = BitmapFactory.decodeResource(context.getResources(), selected);
        res = Bitmap.createScaledBitmap(res, ScreenUtils2.scaleSize(72), ScreenUtils2.scaleSize(72), true);
        sel = Bitmap.createScaledBitmap(sel, ScreenUtils2.scaleSize(72), ScreenUtils2.scaleSize(72), true);
        StateListDrawable stateListDrawable = StateListUtils.createSelectedStateDrawableFromDrawables(context, new BitmapDrawable(context.getResources(), res), new BitmapDrawable(context.getResources(), sel));
        icon.setCompoundDrawablesWithIntrinsicBounds(null,stateListDrawable,null,null);
    }

    public void setIconTextColors(int normal, int selected) {
        // The colour list from StateListUtils is applied to the label, whose view state
        // setSelectState drives.
        ColorStateList colorStateList = StateListUtils.createSelectedColorStateList(normal, selected);
        icon.setTextColor(colorStateList);
    }

    public TextView getIcon() {
        return icon;
    }

    public FrameLayout getViewContainer() {
        return viewContainer;
    }

    /**
     * Returns the field rather than View's flag, so calling setSelected on the cell itself does
     * not change what this reports.
     */
    @Override
    public boolean isSelected() {
        return selected;
    }

    public void setFeatureName(String name) {
        icon.setText(name);
    }

    public void setIcon(int resId){
        // Uses the drawable at its intrinsic size, unlike setIconImages, which scales to a fixed
        // square.
        icon.setCompoundDrawablesWithIntrinsicBounds(null,context.getResources().getDrawable(resId),null,null);
    }

    public void setSelectState(boolean enable) {
        // Writes both the field and the label's selected state, so isSelected and the label's
        // drawable and colour states agree.
        this.selected = enable;
        icon.setSelected(enable);
    }

    public void setTextSize(int textSize){
        // Uses dip units, matching the 10 dip default set in initViews.
        icon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }

    public void setTipImageVisibility(int visibility){
        // Changes only lockIcon; tipIcon keeps its initial INVISIBLE state. Expects a View
        // visibility constant.
        lockIcon.setVisibility(visibility);
    }
}
