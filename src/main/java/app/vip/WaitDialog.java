/*
 * Shows a modal, non-cancelable progress indicator. A full-screen translucent window holds a
 * rounded panel in its center, and the panel holds a spinning progress bar. The whole layout is
 * built in code in onCreate, and the window takes the waitDialog style.
 */
package app.vip;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.view.ViewCompat;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.BitmapRounder;
import cn.garmevio.tianutils.ScreenUtils2;

public class WaitDialog extends Dialog {

    public WaitDialog(Context context) {
        super(context, R.style.waitDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // Without a window nothing is built and the dialog shows no content.
        if (window == null) {
            return;
        }

        window.setFormat(PixelFormat.TRANSLUCENT);

        // This must run before setContentView below, because Android rejects window features
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The root matches the parent in both directions, so the panel can be centered within the
        // whole window.
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(frameLayout);

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setGravity(Gravity.CENTER);
        // The background bitmap is drawn at the same 200 by 120 converted size as the panel's
        // layout params, with corner radius 10, so it fills the panel exactly.
        ViewCompat.setBackground(linearLayout, new BitmapDrawable(getContext().getResources(), BitmapRounder.createRoundRect(0xb3000000, ScreenUtils2.toPx(200), ScreenUtils2.toPx(120), 10.0F)));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ScreenUtils2.toPx(200), ScreenUtils2.toPx(120));
        layoutParams.gravity = Gravity.CENTER;
        linearLayout.setLayoutParams(layoutParams);
        frameLayout.addView(linearLayout);

        // The spinner is a 40 by 40 square, centered in the panel.
        LinearLayout.LayoutParams progressBarLayoutPrams = new LinearLayout.LayoutParams(ScreenUtils2.toPx(40), ScreenUtils2.toPx(40));
        progressBarLayoutPrams.gravity = Gravity.CENTER;
        ProgressBar progressBar = new ProgressBar(getContext());
        progressBar.setIndeterminateDrawable(getContext().getResources().getDrawable(R.drawable.photofactory_progress));
        progressBar.setLayoutParams(progressBarLayoutPrams);
        linearLayout.addView(progressBar);

        // Back presses and outside taps won't dismiss the dialog; the caller must dismiss it
        // explicitly.
        setCancelable(false);
    }
}
