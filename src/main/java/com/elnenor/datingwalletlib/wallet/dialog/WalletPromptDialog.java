/*
 * Base for the wallet's prompts: subclasses supply the message, the button texts and the click
 * handling, and onCreate builds the whole view in code. The layout is a full-screen frame, filled
 * with the blurred bitmap or a translucent dark colour, holding a centred white card 280dp wide
 * with the message and a button row. messageView exists only after onCreate, so subclass setters
 * that change the message must test it and set its text themselves. setBlurBackground must be
 * called before the dialog is first created to take effect.
 */
package com.elnenor.datingwalletlib.wallet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenor.datingwalletlib.frame.WalletConfig;

/**
 * The wallet's prompt: a card with a message and one or two buttons over the blurred page.
 * Subclasses give the texts and what the buttons do.
 */
public abstract class WalletPromptDialog extends Dialog {

    private Bitmap blurBackground;
    /**
     * Null until onCreate runs; subclasses that change their message later check it before setting
     * the text.
     */
    protected TextView messageView;
    protected TextView confirmView;
    /**
     * Stays null when cancelText() returns null.
     */
    protected TextView cancelView;

    public WalletPromptDialog(Context context) {
        super(context);
    }

    public void setBlurBackground(Bitmap bitmap) {
        blurBackground = bitmap;
    }

    protected abstract CharSequence message();

    protected abstract CharSequence confirmText();

    /** null: only the confirm button. */
    protected CharSequence cancelText() {
        return null;
    }

    protected abstract void onConfirmClick();

    /**
     * By default cancel only dismisses; subclasses override this to notify listeners.
     */
    protected void onCancelClick() {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, as the platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context c = getContext();
        // Pixels per dp: on a density-3 screen the 8dp corners become 24px, the 20dp padding 60px
        // and the card 840px wide.
        float dp = c.getResources().getDisplayMetrics().density;
        FrameLayout root = new FrameLayout(c);
        if (blurBackground != null) {
            root.setBackground(new BitmapDrawable(c.getResources(), blurBackground));
        } else {
            // An alpha of 0x4D gives roughly 30% black when no blurred page was given.
            root.setBackgroundColor(0x4D000000);
        }
        LinearLayout card = new LinearLayout(c);
        card.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable cardBg = new GradientDrawable();
        cardBg.setColor(Color.WHITE);
        cardBg.setCornerRadius(8 * dp);
        card.setBackground(cardBg);
        int pad = (int) (20 * dp);
        card.setPadding(pad, pad, pad, pad);
        messageView = new TextView(c);
        messageView.setText(message());
        messageView.setTextColor(0xFF333333);
        messageView.setGravity(Gravity.CENTER);
        card.addView(messageView);
        LinearLayout buttons = new LinearLayout(c);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setPadding(0, pad, 0, 0);
        // cancelText() is called twice here, so it must return the same value each time; the
        // cancel button is added first, to the left of confirm.
        if (cancelText() != null) {
            cancelView = button(c, cancelText(), 0xFF999999);
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCancelClick();
                }
            });
            // Width 0 with weight 1 on each button splits the row evenly, or gives confirm the
            // whole row when it is alone.
            buttons.addView(cancelView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        // A WalletConfig.walletColor of 0 counts as unset and falls back to 0xFFE75988.
        confirmView = button(c, confirmText(), WalletConfig.walletColor != 0 ? WalletConfig.walletColor : 0xFFE75988);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClick();
            }
        });
        buttons.addView(confirmView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        card.addView(buttons);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (280 * dp), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        root.addView(card, lp);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background and a full-screen layout let the root frame, not the
            // default dialog frame, cover the page.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    private static TextView button(Context c, CharSequence text, int color) {
        TextView view = new TextView(c);
        view.setText(text);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
