/*
 * Shows a bold white text label that fades in each time setText is called, stays about one second,
 * then fades out. setText updates the label and calls show, which first calls cancel so any
 * pending hide or running fade is dropped before a new fade-in starts. The fade-in's end posts
 * hideRunnable, whose fade-out ends by setting the view GONE. The showing flag is shared by these
 * steps and tells the hide step whether there is anything to fade out.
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

public class FilterText extends FrameLayout {

    private Context context;
    private Handler handler;

    private TextView originalLabel;
    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;
    private boolean showing = false;

    /**
     * Posted from the fade-in's end; the showing check makes it do nothing if the label is already
     * hidden.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (showing) {
                hideAnimator = ObjectAnimator.ofFloat(FilterText.this, "alpha", 1F, 0F);
                hideAnimator.setDuration(300L);
                hideAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        showing = false;
                        setVisibility(GONE);
                        hideAnimator = null;
                    }
                });
                hideAnimator.start();
            }
        }
    };

    public FilterText(@NonNull Context context) {
        super(context);
        this.context = context;
        handler = new Handler();
        initView();
    }

    private void initView() {
        originalLabel = new TextView(context);
        originalLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        originalLabel.getPaint().setFakeBoldText(true);
        originalLabel.setTextColor(0xFFFFFFFF);
        originalLabel.setIncludeFontPadding(false);
        originalLabel.setText("原图");
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(originalLabel, params);
        // Starts hidden, so nothing appears until the first setText.
        setVisibility(INVISIBLE);
    }

    private void show() {
        // Because cancel runs first, a second setText during a fade-out restarts the fade-in from
        // alpha 0 instead of letting the label vanish; showing stays true in that case, so
        // visibility is left as it is.
        cancel();
        if (!showing) {
            setVisibility(VISIBLE);
        }
        showing = true;
        showAnimator = ObjectAnimator.ofFloat(this, "alpha", 0F, 1F);
        showAnimator.setDuration((long) 300F);
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                handler.postDelayed(hideRunnable, 1000L);
                showAnimator = null;
            }
        });
        showAnimator.start();
    }

    public void cancel() {
        handler.removeCallbacks(hideRunnable);
        if (showAnimator != null) {
            // Listeners are removed before cancel because cancelling an animator still fires
            // onAnimationEnd, which would otherwise post the hide or set the view GONE.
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
        originalLabel.setText(text);
        show();
    }
}
