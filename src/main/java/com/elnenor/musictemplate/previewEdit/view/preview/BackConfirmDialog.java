/*
 * Shows a full-screen modal with a dimmed backdrop and a centred panel that holds a message and
 * two text buttons, and passes button taps to a BackDialogListener. The constructor builds the
 * shared click listener first, then the views, then locks out the back key and outside taps. A tap
 * reaches onCancel or onContinue only once setListener has been given a non-null listener;
 * otherwise it does nothing. Nothing in this class dismisses the dialog, so closing it is up to
 * the listener or the caller.
 */
package com.elnenor.musictemplate.previewEdit.view.preview;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.base.R;
import app.layout.ScaleUtils;

public class BackConfirmDialog extends Dialog
{
    private RelativeLayout rootLayout;
    private RelativeLayout panelLayout;
    private RelativeLayout.LayoutParams buttonParams;
    private TextView messageView;
    private TextView cancelButton;
    private TextView continueButton;
    private BackDialogListener listener;
    private View.OnClickListener clickListener;

    public BackConfirmDialog(@NonNull Context context)
    {
        super(context, R.style.MyTheme_Dialog_Transparent_Fullscreen);
        // This must run before initViews, because initViews hands clickListener to both buttons;
        // in the other order they would get null and never respond.
        initClickListener();
        initViews();
        // With back-key cancel and outside-touch cancel both off, the dialog can only be closed
        // from code, such as the listener reacting to one of the two buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // The window animation style is applied to the dialog window whenever it is shown or
        // hidden.
        getWindow().setWindowAnimations(R.style.dalogAnimation);
    }

    private void initClickListener()
    {
        clickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The choice between the callbacks is made by reference against the two stored
                // buttons, so a click from any other view fires neither callback.
                if (v == cancelButton)
                {
                    if (listener != null)
                    {
                        listener.onCancel();
                    }
                } else if (v == continueButton)
                {
                    if (listener != null)
                    {
                        listener.onContinue();
                    }
                }
            }
        };
    }

    private void initViews()
    {
        rootLayout = new RelativeLayout(this.getContext());
        // An alpha of 0xBB (187/255, about 73 percent) on black dims the screen behind the panel
        // while leaving it faintly visible.
        rootLayout.setBackgroundColor(0xBB000000);
        this.setContentView(rootLayout);

        panelLayout = new RelativeLayout(this.getContext());
        panelLayout.setBackgroundResource(R.drawable.bg_preview_dlg_back);
        // The panel size is given in design units (584 wide, 278 high) and converted through
        // ScaleUtils, so it scales with the screen rather than being fixed in pixels.
        buttonParams = new RelativeLayout.LayoutParams(ScaleUtils.scaleToWidth720(584), ScaleUtils.scaleToHeight1280(278));
        buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.addView(panelLayout, buttonParams);

        messageView = new TextView(this.getContext());
        messageView.setTextColor(0xFF333333);
        messageView.setText(R.string.preview_back_dlg_tip);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // buttonParams is only a scratch field, and each view gets a fresh LayoutParams object.
        // addView keeps the object it is given, so mutating a shared one would also move views
        // that were added earlier.
        buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = ScaleUtils.scaleToHeight1280(80);
        buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        panelLayout.addView(messageView, buttonParams);

        cancelButton = new TextView(this.getContext());
        cancelButton.setOnClickListener(clickListener);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        cancelButton.setText(R.string.preview_back_dlg_cancal);
        cancelButton.setTextColor(0xFF999999);
        cancelButton.setGravity(Gravity.CENTER);
        buttonParams = new RelativeLayout.LayoutParams(ScaleUtils.scaleToWidth720(130), ScaleUtils.scaleToHeight1280(60));
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Cancel sits at the panel's bottom-left, inset 80 design units from the left and 20 from
        // the bottom.
        buttonParams.leftMargin = ScaleUtils.scaleToWidth720(80);
        buttonParams.bottomMargin = ScaleUtils.scaleToHeight1280(20);
        panelLayout.addView(cancelButton, buttonParams);

        continueButton = new TextView(this.getContext());
        continueButton.setGravity(Gravity.CENTER);
        continueButton.setOnClickListener(clickListener);
        continueButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        continueButton.setText(R.string.preview_back_dlg_back);
        continueButton.setTextColor(0xFFDCB86E);
        buttonParams = new RelativeLayout.LayoutParams(ScaleUtils.scaleToWidth720(130), ScaleUtils.scaleToHeight1280(60));
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Continue mirrors cancel at the bottom-right, with the same 80 and 20 insets measured
        // from the right and bottom.
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonParams.rightMargin = ScaleUtils.scaleToWidth720(80);
        buttonParams.bottomMargin = ScaleUtils.scaleToHeight1280(20);
        panelLayout.addView(continueButton, buttonParams);
    }

    /**
     * The listener can be replaced or cleared at any time, because the click handler reads the
     * field at tap time and checks it for null.
     */
    public void setListener(BackDialogListener listener)
    {
        this.listener = listener;
    }

    /**
     * There is one callback per button: onCancel for the grey left button and onContinue for the
     * gold right one.
     */
    public interface BackDialogListener
    {
        void onCancel();

        void onContinue();
    }
}
