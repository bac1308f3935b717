/*
 * Flashes a short text hint. setText() replaces the label and shows the view: a 300 ms fade-in, a
 * 1000 ms hold, then a 300 ms fade-out that ends by setting it GONE. Each setText() first cancels
 * any pending hide and any running fade, removing their listeners, so the newest call restarts the
 * cycle from alpha 0. showing records whether the view is visible or fading in; the Handler
 * belongs to the thread that built the view, so the delayed hide runs there.
 */
package cn.garmevio.record.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class OriginalHintView extends FrameLayout {

    private Context context;
    private Handler handler;
    private TextView label;
    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;
    private boolean showing = false;
    /**
     * Fades out only while showing. Its end listener is what clears showing and sets GONE, so a
     * cancel that first strips listeners leaves showing true.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (showing) {
                hideAnimator = ObjectAnimator.ofFloat(OriginalHintView.this, "alpha", 1.0f, 0.0f);
                hideAnimator.setDuration(300);
                hideAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        showing = false;
                        setVisibility(GONE);
                        hideAnimator = null;
                    }
                });
                hideAnimator.start();
            }
        }
    };

    public OriginalHintView(@NonNull Context context) {
        super(context);
        this.context = context;
        handler = new Handler();
        initViews();
    }

    private void initViews() {
        label = new TextView(context);
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        label.getPaint().setFakeBoldText(true);
        label.setTextColor(0xffffffff);
        label.setIncludeFontPadding(false);
        label.setText("原图");
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(label, lp);
        // INVISIBLE keeps its layout space until the first hide, which sets GONE.
        setVisibility(INVISIBLE);
    }

    private void showHint() {
        // Cancelling first stops an older hide from fading the view out under this new show.
        cancelAnimations();
        if (!showing){
            setVisibility(VISIBLE);
        }
        showing = true;
        // Always starts from alpha 0, so a repeat call while visible makes the hint blink before
        // fading in again.
        showAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f);
        showAnimator.setDuration(300);
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // The 1000 ms hold counts from the end of the fade-in.
                handler.postDelayed(hideRunnable, 1000);
                showAnimator = null;
            }
        });
        showAnimator.start();
    }

    /**
     * Listeners are removed before cancel() because cancel() fires onAnimationEnd, which would
     * post another hide or set the view GONE.
     */
    public void cancelAnimations() {
        handler.removeCallbacks(hideRunnable);
        if (showAnimator != null) {
            showAnimator.removeAllListeners();
            showAnimator.cancel();
            showAnimator = null;
        }
        if (hideAnimator != null) {
            hideAnimator.removeAllListeners();
            hideAnimator.cancel();
            hideAnimator = null;
        }
    }

    public void setText(String text) {
        label.setText(text);
        showHint();
    }
}
