/*
 * Round check box drawn with background drawables. Each click toggles the checked flag, swaps the
 * drawable to match and tells an optional listener the new state. setGray blocks toggling and
 * shows a neutral drawable, and ungraying redraws the current checked state.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.res2.DrawableIds;

import com.velrivex.utils.CommonUtils;

public class CircleCheckBox extends ImageView{

    /* 选中状态改变接口 */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean checked);
    }
    /**
     * Public, so callers can read it. Assigning it directly skips the drawable update that
     * setChecked performs.
     */
    public boolean checked = false;
    private OnCheckedChangeListener checkedChangeListener;
    private boolean boxClickable = true;

    public CircleCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setBackgroundResource(DrawableIds.checkbox_unchecked);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 设置点击事件
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are dropped while boxClickable is false. Otherwise the listener receives
                // the state after toggling.
                if (!boxClickable) {
                    return;
                }
                setChecked(!checked);
                if (checkedChangeListener != null) {
                    checkedChangeListener.onCheckedChanged(checked);
                }
            }
        });
    }

    public void setBoxClickable(boolean checkboxClickable) {
        this.boxClickable = checkboxClickable;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // Both drawable layers are cleared first, so a view that is not clickable ends blank.
        // setOnClickListener in init makes the view clickable, so this happens only if a caller
        // turns clicking off.
        setBackgroundResource(0);
        setImageDrawable(null);
        if (isClickable()) {
            if (this.checked) {
                setBackgroundResource(DrawableIds.cupid_check_btn_check);
                CommonUtils.applyDefaultTint(getContext(), this);
            } else {
                setBackgroundResource(DrawableIds.checkbox_unchecked);
            }
        }
    }

    public void setGray(boolean gray) {
        // Gray state uses boxClickable, not the view's clickable flag, so clicks still arrive but
        // the handler ignores them.
        setBoxClickable(!gray);
        if (gray) {
            setBackgroundResource(0);
            setBackgroundResource(DrawableIds.checkbox_normal);
        } else {
            setChecked(checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }
}
