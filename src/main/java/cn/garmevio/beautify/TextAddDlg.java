/*
 * Shows a full-screen overlay for typing a watermark name: setData stores the logo resource,
 * rebuilds the content, focuses the input and raises the keyboard. Taps go through clickListener,
 * which matches the clicked view by identity; Done writes the trimmed text into the resource's
 * m_name and reports to the DialogListener, first onDismiss and then onResult. A background bitmap
 * set by either setBk overload is held by this view and recycled in release, which also dismisses
 * any wait dialog and removes all children.
 */
package cn.garmevio.beautify;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.resource.MyLogoRes;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.BitmapUtils2;

public class TextAddDlg extends FrameLayout {
    private Bitmap background;
    protected LinearLayout toolbar;
    protected ImageView toggleButton;
    protected ImageView editButton;
    protected TextView optionsView;
    protected LinearLayout editPanel;
    protected TextView doneButton;
    protected ImageView cancelButton;
    protected LinearLayout contentLayout;
    protected EditText inputEdit;
    protected MyLogoRes logoRes;
    protected Activity activity;
    protected WaitDialog dialog;

    public TextAddDlg(Activity activity, DialogListener listener) {
        super(activity);
        this.listener = listener;
        // Nothing is built here; initViews runs only from setData, so the child views stay null
        // until that call.
        this.activity = activity;
    }

    protected View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == toggleButton) {
                if (optionsView.getVisibility() == GONE) {
                    optionsView.setVisibility(VISIBLE);
                } else {
                    optionsView.setVisibility(GONE);
                }
            } else if (v == editButton) {
                editPanel.setVisibility(VISIBLE);
                editButton.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                toolbar.setVisibility(View.GONE);
                hideKeyboard(inputEdit);
                setOnClickListener(clickListener);
            } else if (v == doneButton) {
                String content = String.valueOf(inputEdit.getText());

                // Done does nothing, not even hiding the keyboard, unless both a listener and a
                // resource are present; the resource is edited in place, so onResult receives the
                // same object passed to setData.
                if (listener != null && logoRes != null) {
                    hideKeyboard(inputEdit);
                    if (listener != null) {
                        listener.onDismiss();
                    }

                    // Trimming happens after the ten-character input filter, so surrounding spaces
                    // count toward the limit: " ab " is accepted as four characters and stored as
                    // "ab".
                    logoRes.m_name = content.trim();
                    if (listener != null) {
                        listener.onResult(logoRes);
                    }
                }
            } else if (v == cancelButton) {
                hideKeyboard(inputEdit);
                if (listener != null) {
                    listener.onDismiss();
                }
            } else if (v == TextAddDlg.this) {
                hideKeyboard(inputEdit);
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        }
    };

    protected void initViews() {
        // Clears children from any earlier setData so each call rebuilds the panel fresh.
        removeAllViews();
        // swallow clicks on the background
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        // Places the block a fixed scaled distance from the top rather than centring it
        // vertically.
        lp.topMargin = ScreenUtils.scaleSize(290);
        contentLayout.setLayoutParams(lp);
        addView(contentLayout);

        TextView tip = new TextView(getContext());
        tip.setGravity(Gravity.CENTER);
        tip.setText(getResources().getString(R.string.createwatermarkName));
        tip.setTextColor(0xffa6a6a6);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        LinearLayout.LayoutParams linlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linlp.gravity = Gravity.CENTER_HORIZONTAL;
        tip.setLayoutParams(linlp);
        contentLayout.addView(tip);

        //edit
        activity.getLayoutInflater().inflate(R.layout.edittext1, contentLayout);
        // The layout is inflated straight into contentLayout, so the field is looked up by id
        // there and ends up after the tip text.
        inputEdit = (EditText) contentLayout.findViewById(R.id.edittext1);
        // 设置显示光标
        inputEdit.setCursorVisible(true);
        // 设置最大长度
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(
                10);
        InputFilter[] filters = {lengthFilter};
        inputEdit.setFilters(filters);

        inputEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        inputEdit.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams ledilp = new LinearLayout.LayoutParams(ScreenUtils.screenWidth, LayoutParams.WRAP_CONTENT);
        ledilp.gravity = Gravity.CENTER_HORIZONTAL;
        ledilp.topMargin = ScreenUtils.scaleSize(60);
        inputEdit.setLayoutParams(ledilp);
        //加载水印文字
        if (this.logoRes != null && this.logoRes.m_name != null) {
            inputEdit.setText(this.logoRes.m_name);
        }
        String content = inputEdit.getText().toString();
        // Places the cursor after the last character, e.g. a prefilled name "abc" puts it at index
        // 3; an empty field gives index 0.
        inputEdit.setSelection(content.length());


        doneButton = new TextView(getContext());
        // Only the Done button is wired to clickListener here; the overlay keeps the no-op handler
        // set above.
        doneButton.setOnClickListener(clickListener);
        doneButton.setBackgroundColor(ThemeColors.mainColor);
        doneButton.setGravity(Gravity.CENTER);
        doneButton.setText(getResources().getString(R.string.Done));
        doneButton.setTextColor(0xffffffff);
        doneButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        LinearLayout.LayoutParams dolp = new LinearLayout.LayoutParams(ScreenUtils.scaleSize(400), ScreenUtils.scaleSize(78));
        dolp.gravity = Gravity.CENTER_HORIZONTAL;
        dolp.topMargin = ScreenUtils.scaleSize(150);
        doneButton.setLayoutParams(dolp);
        contentLayout.addView(doneButton);
    }

    public void hideKeyboard(View v) {
        // A null view is ignored; otherwise the keyboard attached to the view's window is closed.
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public void release() {
        hideKeyboard(inputEdit);
        if (background != null) {
            // The bitmap is recycled even if it came in through setBk(Bitmap), so callers must not
            // draw it afterwards.
            background.recycle();
            background = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        removeAllViews();
    }

    public void showKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && v != null) {
            // toggleSoftInput flips the keyboard state rather than only opening it; the view is
            // checked for null but not otherwise used.
            imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
        }
    }

    public void setBk(Bitmap bkBmp) {
        // Clearing first means a null argument leaves the overlay with no background.
        setBackgroundDrawable(null);
        if (bkBmp != null) {
            this.background = bkBmp;
            setBackgroundDrawable(new BitmapDrawable(this.background));
        }
    }

    public void setBk(String path) {
        setBackgroundDrawable(null);
        if (path != null) {
            // Decoded with no options; this view then holds the bitmap and recycles it in release.
            background = BitmapUtils2.decodeFile(path, null);
            setBackgroundDrawable(new BitmapDrawable(background));
        }
    }

    public void setData(MyLogoRes res) {
        this.logoRes = res;
        // The resource must be stored before initViews, which reads its m_name to prefill the
        // field.
        initViews();
        inputEdit.setFocusable(true);
        inputEdit.requestFocus();
        showKeyboard(inputEdit);
    }

    public interface DialogListener {
        void onResult(MyLogoRes logoRes);

        void onDismiss();
    }

    /**
     * May be null: then Done does nothing, and cancel or a tap on the overlay only hides the
     * keyboard.
     */
    protected DialogListener listener;
}
