/*
 * Draws one entry in the transition list: a 72-unit icon at the top and a single-line name label
 * at the bottom, both chosen from the transition id through TransitionUtils. bindData stores the
 * id so that onSelected and onUnselected can later swap to the selected or plain icon. The same
 * two calls switch the label between the highlight color and white, each at 60% alpha.
 */
package com.elnenor.musictemplate.previewEdit.view.transition;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseItem;
import cn.garmevio.tianutils.ScreenUtils2;

class TransitionItemView extends BaseItem {
    private TextView label;
    private int transitionId;
    /**
     * withAlpha with 0.6 gives an alpha byte of 153, so this is 0x99FFFFFF.
     */
    private int normalTextColor = withAlpha(Color.WHITE, 0.6f);
    private int selectedTextColor = withAlpha(0xFFFFC433, 0.6f);
    /**
     * Field initializers run after super(context) but before the constructor body, so getContext()
     * already returns the context here.
     */
    protected ImageView icon = new ImageView(getContext());

    public TransitionItemView(@NonNull Context context) {
        super(context);
        LayoutParams params = new LayoutParams(ScreenUtils2.scaleDimen(72), ScreenUtils2.scaleDimen(72));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        addView(icon, params);

        label = new TextView(getContext());
        label.setGravity(Gravity.CENTER);
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        label.setSingleLine();
        label.setEllipsize(TextUtils.TruncateAt.END);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.bottomMargin = ScreenUtils2.scaleDimen(20);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        addView(label, params);
    }

    /**
     * Replaces the alpha channel of a color.
     * @param color color whose RGB part is kept
     * @param alpha new alpha from 0 to 1
     * @return the color with the given alpha
     */
    public static int withAlpha(int color, float alpha) {
        // Because & binds tighter than |, the RGB bits are kept and the new alpha byte is ORed in;
        // e.g. 0xFFFFC433 at 0.6 becomes 0x99FFC433, since 0.6 × 255 truncates to 153.
        return color & 0xFFFFFF | ((int) (alpha * 255.0f) << 24);
    }

    @Override
    public void bindData(AbsAdapter.ItemInfo itemInfo, int position) {
        TransitionAdapter.ItemInfo info = (TransitionAdapter.ItemInfo) itemInfo;
        transitionId = info.transitionId;
        icon.setImageResource(TransitionUtils.getListIconRes(transitionId));
        // getOverlayRes returns a string resource id, which setText resolves to the transition's
        // name.
        label.setText(TransitionUtils.getOverlayRes(transitionId));
    }

    @Override
    public void onItemClick() {

    }

    @Override
    public void onSelected() {
        icon.setImageResource(TransitionUtils.getListSelectedIconRes(transitionId));
        label.setTextColor(selectedTextColor);
    }

    @Override
    public void onUnselected() {
        icon.setImageResource(TransitionUtils.getListIconRes(transitionId));
        label.setTextColor(normalTextColor);
    }
}
