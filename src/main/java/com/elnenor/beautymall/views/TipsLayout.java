/*
 * Manages a group of address-label chips, one of which, the others chip, the user can rename
 * through an inline text field and an edit/confirm button. Each layout pass re-finds those three
 * views and re-registers the text watcher, and the first pass that finds chips makes this layout
 * the click listener of every child, so all taps route through onClick. Ordinary chips allow at
 * most one checked; the others chip moves from INITIAL to EDIT on its first tap, then the button
 * switches it between EDIT and NORMAL, copying the typed text into the chip. afterTextChanged caps
 * the text at five characters.
 */
package com.elnenor.beautymall.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenor.beautymall.BeautyMallConfig;
import com.elnenor.beautymall.DimenRes2;
import com.elnenor.beautymall.DrawableRes2;
import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.utils.BLog;
import com.elnenor.beautymall.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class TipsLayout extends RelativeLayout implements View.OnClickListener, TextWatcher {
    /**
     * Filled on the first layout pass that finds TipsView children and never cleared, so later
     * passes keep the same list.
     */
    private List<TipsView> tipsViews = new ArrayList<>();
    /**
     * Pixel sizes read once from resources: the chip is shortWidth or longWidth wide, and the
     * button's left margin is marginLeft beside a committed chip or shortMarginLeft/longMarginLeft
     * beside the edit field, depending on text length.
     */
    private float shortWidth;
    private float longWidth;
    private float marginLeft;
    private float marginTop;
    private float shortMarginLeft;
    private float toastOffsetY;
    private float longMarginLeft;

    private EditText addressEdit;
    private TextView editButton;
    private TipsView othersTips;

    private static final String TAG = TipsLayout.class.getSimpleName();

    public TipsLayout(Context context) {
        this(context, null);
    }

    public TipsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        shortMarginLeft = context.getResources().getDimension(DimenRes2.x224);
        shortWidth = context.getResources().getDimension(DimenRes2.x140);
        longWidth = context.getResources().getDimension(DimenRes2.x160);
        marginLeft = context.getResources().getDimension(DimenRes2.x12);
        marginTop = context.getResources().getDimension(DimenRes2.x110);
        toastOffsetY = context.getResources().getDimension(DimenRes2.x24);
        longMarginLeft = context.getResources().getDimension(DimenRes2.x204);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int childCount = getChildCount();

        // Runs on every layout pass, so the button state it sets is reapplied each time this
        // layout is laid out.
        initViews();

        // If no child is a TipsView the list stays empty and this scan repeats on every pass.
        // Every child, not only chips, gets this layout as its click listener, which replaces the
        // listener a TipsView sets on itself.
        if (tipsViews.size() == 0) {
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);

                if (child instanceof TipsView) {
                    TipsView tips = (TipsView) child;
                    tipsViews.add(tips);
                }

                child.setOnClickListener(this);
            }
        }
    }

    private void initViews() {
        editButton = findViewById(IdRes2.txt_address_edit);
        addressEdit = findViewById(IdRes2.edt_address_others);
        // Removing before adding keeps a single registration of this watcher across repeated
        // layout passes.
        addressEdit.removeTextChangedListener(this);
        addressEdit.addTextChangedListener(this);
        othersTips = findViewById(IdRes2.tips_address_others);

        if (addressEdit.getText().toString().length() == 0) {
            editButton.setClickable(false);
            editButton.setFocusable(false);
        }
        // This check runs after the empty-text one, so a NORMAL others chip re-enables the button
        // even when the field is empty.
        if (othersTips.getState() == TipsView.mTipsViewState.NORMAL) {
            editButton.setClickable(true);
            editButton.setFocusable(true);
            editButton.setBackgroundResource(DrawableRes2.bm_loc_btn);
            RelativeLayout.LayoutParams params = (LayoutParams) editButton.getLayoutParams();
            params.setMargins((int) marginLeft, (int) marginTop, 0, 0);
            editButton.setLayoutParams(params);
            editButton.setText("编辑");
            editButton.setVisibility(VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        if (v instanceof TipsView) {
            TipsView tips = (TipsView) v;
            // When the tapped chip ends up checked, every other chip is unchecked, so at most one
            // stays checked; tapping a checked chip leaves none checked.
            if (tips.getState() == TipsView.mTipsViewState.NORMAL) {
                tips.setCheck(!tips.isChecked());
                if (tips.isChecked()) {
                    BLog.i(TAG, "onClick:   tips.size" + tipsViews.size());
                    for (TipsView t : tipsViews) {

                        if (t != tips) {
                            t.setCheck(false);
                            BLog.i(TAG, "onClick: "+t.getText());
                        }
                    }
                }
            } else if (tips.getState() == TipsView.mTipsViewState.INITIAL) {
                // Only the others chip reacts in INITIAL: it hides itself and shows the field and
                // a disabled button, which afterTextChanged enables once text is typed.
                if (tips.getId() == IdRes2.tips_address_others) {
                    v.setVisibility(INVISIBLE);
                    editButton.setVisibility(VISIBLE);
                    addressEdit.setVisibility(VISIBLE);
                    editButton.setFocusable(false);
                    editButton.setClickable(false);
                    tips.setState(TipsView.mTipsViewState.EDIT);
                }
            } else if (tips.getState() == TipsView.mTipsViewState.EDIT) {


            }


        } else if (v.getId() == IdRes2.txt_address_edit)

        {
            // Focusability is set by afterTextChanged and initViews; while it is off, taps on the
            // button are ignored.
            if (!editButton.isFocusable()) {
                return;
            }
            if (othersTips.getState() == TipsView.mTipsViewState.EDIT) {

                othersTips.setState(TipsView.mTipsViewState.NORMAL);
                BLog.i(TAG, "onClick:    setBackgroundResource"+othersTips.isChecked());
                othersTips.setBackgroundResource(othersTips.isChecked() ? DrawableRes2.bm_shape_address_tips_check : DrawableRes2.bm_shape_address_tips_normal);
                othersTips.setVisibility(VISIBLE);
                othersTips.setText(addressEdit.getText());
                // More than four characters picks the wide size, so "abcde" gets longWidth and
                // "abcd" gets shortWidth; both setWidth and the layout params width are updated.
                if (addressEdit.getText().toString().length() > 4) {
                    othersTips.setWidth((int) longWidth);
                    ViewGroup.LayoutParams params = othersTips.getLayoutParams();
                    params.width = (int) longWidth;
                    othersTips.setLayoutParams(params);

                } else {
                    othersTips.setWidth((int) shortWidth);
                    ViewGroup.LayoutParams params = othersTips.getLayoutParams();
                    params.width = (int) shortWidth;
                    othersTips.setLayoutParams(params);
                }
                addressEdit.setVisibility(GONE);
                RelativeLayout.LayoutParams params = (LayoutParams) editButton.getLayoutParams();
                params.setMargins((int) marginLeft, (int) marginTop, 0, 0);
                editButton.setLayoutParams(params);
                editButton.setBackgroundResource(DrawableRes2.bm_loc_btn);
                editButton.setText("编辑");
            } else if (othersTips.getState() == TipsView.mTipsViewState.NORMAL) {

                othersTips.setVisibility(INVISIBLE);
                addressEdit.setVisibility(VISIBLE);
                // Setting the field's text fires afterTextChanged, which enables the button when
                // the chip already holds text.
                addressEdit.setText(othersTips.getText());
                editButton.setVisibility(VISIBLE);
                editButton.setBackgroundResource(DrawableRes2.bm_loc_btn_red);
                editButton.setText("确认");
                RelativeLayout.LayoutParams params = (LayoutParams) editButton.getLayoutParams();
                // Uses longMarginLeft when the chip text exceeds four characters, otherwise
                // shortMarginLeft.
                params.setMargins((int) (othersTips.getText().length() > 4 ? longMarginLeft : shortMarginLeft), (int) marginTop, 0, 0);
                editButton.setLayoutParams(params);
                othersTips.setState(TipsView.mTipsViewState.EDIT);
            }

        } else if (v.getId() == IdRes2.edt_address_others) {
            v.setFocusable(true);
            v.requestFocus();
        }
    }

    /**
     * Returns the text of the first checked chip in child order, or null when none is checked or
     * no layout pass has collected chips yet.
     */
    public String getCheckedLable() {
        for (TipsView tips : tipsViews) {
            if (tips.isChecked()) {
                return tips.getText().toString();
            }
        }
        return null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


    @Override
    public void afterTextChanged(Editable s) {
        // Deleting here re-enters this method with five characters, which skips the trim and the
        // toast; typing a sixth character leaves the first five and shows the toast offset by
        // minus toastOffsetY.
        if (s.length() > 5) {
            s.delete(5, s.length());
            ToastUtil.singleToastMove(BeautyMallConfig.mApplication, "最多只能输入5个字", Toast.LENGTH_SHORT, -(int) toastOffsetY);

        }
        if (s.length() > 0) {
            editButton.setFocusable(true);
        } else {
            editButton.setFocusable(false);
        }
        // Focusable, clickable and the red background all follow whether text remains, and
        // focusability is what the button's click branch checks.
        editButton.setClickable(s.length() > 0);
        editButton.setBackgroundResource(s.length() > 0 ? DrawableRes2.bm_loc_btn_red : DrawableRes2.bm_loc_btn);
    }
}
