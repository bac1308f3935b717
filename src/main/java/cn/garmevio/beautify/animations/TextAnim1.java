/*
 * Plays a looping intro inside an inflated layout. A text image fades in, then a circle fades in,
 * moves and flashes while a save image appears. Text and save then fade out, a second background
 * slides in from the bottom, nine letters slide in one after another, and the circle moves again
 * and flashes, then returns to its start after a pause, and the sequence restarts. Each stage is
 * started from a listener on the one before it, so the order lives in addListeners rather than in
 * one set. secondPassStarted tells the shared flash's end which pass finished, and cancelled
 * blocks the late return and restart after cancelAnimation.
 */
package cn.garmevio.beautify.animations;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garmevio.interphoto2.R;

/**
 * Runs its own loop from the moment it is built; cancelAnimation is the only member that stops it.
 */
public class TextAnim1 extends FrameLayout {

    /**
     * The constructor's context, kept for AnimationUtils.loadAnimation in createAnimators.
     */
    private Context context;

    private ImageView bgImage;
    private ImageView textImage;
    private Circle circleView;
    private ImageView bgImage2;

    private TextView letterS;
    private TextView letterA;
    private TextView letterM;
    private TextView letterV;
    private TextView letterI;
    private TextView letterS2;
    private TextView letterI2;
    private TextView letterO;
    private TextView letterN;

    private ImageView saveImage;

    /**
     * A view Animation, not an Animator, so it runs on bgImage2 through startAnimation and is
     * stopped with clearAnimation.
     */
    private Animation bgFromBottomAnim;

    private ObjectAnimator textFadeInAnim;
    private ObjectAnimator textFadeOutAnim;
    private ObjectAnimator saveFadeInAnim;
    private ObjectAnimator saveFadeOutAnim;
    private ObjectAnimator circleFadeInAnim;
    private ObjectAnimator circleFlashAnim;
    private ObjectAnimator circleMoveX1Anim;
    private ObjectAnimator circleMoveX2Anim;
    private ObjectAnimator circleMoveY1Anim;
    private ObjectAnimator circleMoveY2Anim;
    private ObjectAnimator circleReturnXAnim;
    private ObjectAnimator circleReturnYAnim;

    private ObjectAnimator letterSSlide;
    private ObjectAnimator letterASlide;
    private ObjectAnimator letterMSlide;
    private ObjectAnimator letterVSlide;
    private ObjectAnimator letterISlide;
    private ObjectAnimator letterS2Slide;
    private ObjectAnimator letterI2Slide;
    private ObjectAnimator letterOSlide;
    private ObjectAnimator letterNSlide;

    private AnimatorSet mainSet;
    private AnimatorSet circleFadeSet;
    private AnimatorSet circleMoveSet;
    private AnimatorSet circleReturnSet;
    private AnimatorSet textOutSet;


    /**
     * Circle translations in pixels for the first and second stops, converted from dip in setup
     * before the animators that read them are built.
     */
    private float moveX1;
    private float moveX2;
    private float moveY1;
    private float moveY2;

    /**
     * Set only by cancelAnimation and never cleared, so after a cancel the delayed return and the
     * restart stay off.
     */
    private boolean cancelled = false;
    /**
     * False during the first circle pass and true once its flash ends; restartAnimation sets it
     * back to false.
     */
    private boolean secondPassStarted = false;


    public TextAnim1(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public TextAnim1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context);
    }

    /**
     * Order matters here: views are found before the animators that target them, the move
     * distances are computed before the animators that read them, and the animators exist before
     * listeners are added; addListeners ends by starting mainSet.
     */
    private void setup(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.text_anim_view, this, true);
        findViews();
        // At density 2, 130 becomes 130 px, while -190 gives -189.5, which the int cast truncates
        // toward zero to -189.
        moveX1 = dipToPx(130);
        moveY1 = dipToPx(-190);
        moveX2 = dipToPx(90);
        moveY2 = dipToPx(85);
        createAnimators();
        addListeners();
    }

    private void createAnimators() {
        bgFromBottomAnim = AnimationUtils.loadAnimation(context, R.anim.bg_from_bottom);

        // All durations are in milliseconds.
        textFadeInAnim = ObjectAnimator.ofFloat(textImage, "alpha", 0f, 1f).setDuration(300);
        textFadeOutAnim = ObjectAnimator.ofFloat(textImage, "alpha", 1f, 0f).setDuration(1000);

        saveFadeOutAnim = ObjectAnimator.ofFloat(saveImage, "alpha", 1f, 0f).setDuration(1000);
        textOutSet = new AnimatorSet();
        // The text and save images fade out together over one second.
        textOutSet.play(textFadeOutAnim).with(saveFadeOutAnim);

        // Belongs to both circleFadeSet and circleMoveSet, so this one animator and its single end
        // listener serve both circle passes.
        circleFlashAnim = ObjectAnimator.ofFloat(circleView, "alpha", 0.8f, 1f, 0.6f).setDuration(300);

        circleFadeInAnim = ObjectAnimator.ofFloat(circleView, "alpha", 0f, 0.8f).setDuration(500);
        circleMoveX1Anim = ObjectAnimator.ofFloat(circleView, "translationX", 0, moveX1).setDuration(500);
        circleMoveY1Anim = ObjectAnimator.ofFloat(circleView, "translationY", 0, moveY1).setDuration(500);
        circleMoveX2Anim = ObjectAnimator.ofFloat(circleView, "translationX", moveX1, moveX2).setDuration(500);
        circleMoveY2Anim = ObjectAnimator.ofFloat(circleView, "translationY", moveY1, moveY2).setDuration(500);

        circleReturnXAnim = ObjectAnimator.ofFloat(circleView, "translationX", moveX2, 0).setDuration(300);
        circleReturnYAnim = ObjectAnimator.ofFloat(circleView, "translationY", moveY2, 0).setDuration(300);

        saveFadeInAnim = ObjectAnimator.ofFloat(saveImage, "alpha", 0f, 1f).setDuration(500);

        circleFadeSet = new AnimatorSet();
        // Plays the 500 ms circle fade-in, then the move to (moveX1, moveY1) together with the
        // save image fade-in, then the flash.
        circleFadeSet
                .play(circleMoveX1Anim)
                .with(circleMoveY1Anim)
                .with(saveFadeInAnim)
                .after(circleFadeInAnim)
                .before(circleFlashAnim);

        circleMoveSet = new AnimatorSet();
        // Second pass: moves the circle from the first stop to the second, then flashes it.
        circleMoveSet.play(circleMoveX2Anim).with(circleMoveY2Anim).before(circleFlashAnim);

        circleReturnSet = new AnimatorSet();
        circleReturnSet.play(circleReturnXAnim).with(circleReturnYAnim);

        // Every letter slides 26 px left, from +10 to -16, in raw pixels rather than dip.
        letterSSlide = ObjectAnimator.ofFloat(letterS, "translationX", 10f, -16f).setDuration(500);
        letterASlide = ObjectAnimator.ofFloat(letterA, "translationX", 10f, -16f).setDuration(500);
        letterMSlide = ObjectAnimator.ofFloat(letterM, "translationX", 10f, -16f).setDuration(500);
        letterVSlide = ObjectAnimator.ofFloat(letterV, "translationX", 10f, -16f).setDuration(500);
        letterISlide = ObjectAnimator.ofFloat(letterI, "translationX", 10f, -16f).setDuration(500);
        letterS2Slide = ObjectAnimator.ofFloat(letterS2, "translationX", 10f, -16f).setDuration(500);
        letterI2Slide = ObjectAnimator.ofFloat(letterI2, "translationX", 10f, -16f).setDuration(500);
        letterOSlide = ObjectAnimator.ofFloat(letterO, "translationX", 10f, -16f).setDuration(500);
        letterNSlide = ObjectAnimator.ofFloat(letterN, "translationX", 10f, -16f).setDuration(500);

        mainSet = new AnimatorSet();
        // The text fades in for 300 ms before the first circle pass; every later stage is chained
        // by listeners, not by this set.
        mainSet
                .play(textFadeInAnim)
                .before(circleFadeSet);
    }

    private void findViews() {
        bgImage = (ImageView) findViewById(R.id.iv_bg);
        textImage = (ImageView) findViewById(R.id.iv_text);
        circleView = (Circle) findViewById(R.id.circle);
        bgImage2 = (ImageView) findViewById(R.id.iv_bg2);

        letterS = (TextView) findViewById(R.id.tv_s);
        letterA = (TextView) findViewById(R.id.tv_a);
        letterM = (TextView) findViewById(R.id.tv_m);
        letterV = (TextView) findViewById(R.id.tv_v);
        letterI = (TextView) findViewById(R.id.tv_i);
        letterS2 = (TextView) findViewById(R.id.tv_s2);
        letterI2 = (TextView) findViewById(R.id.tv_i2);
        letterO = (TextView) findViewById(R.id.tv_o);
        letterN = (TextView) findViewById(R.id.tv_n);

        saveImage = (ImageView) findViewById(R.id.iv_save);
    }

    /**
     * Called only from cancelAnimation: stops the view animation on bgImage2 and detaches
     * listeners so stages still running do not start the next ones. letterSSlide has no listener
     * to remove.
     */
    private void removeListeners() {

        bgImage2.clearAnimation();
        letterASlide.removeAllListeners();
        letterMSlide.removeAllListeners();
        letterVSlide.removeAllListeners();
        letterISlide.removeAllListeners();
        letterS2Slide.removeAllListeners();
        letterI2Slide.removeAllListeners();
        letterOSlide.removeAllListeners();
        letterNSlide.removeAllListeners();
        circleFadeInAnim.removeAllListeners();
        saveFadeInAnim.removeAllListeners();
        textFadeOutAnim.removeAllListeners();
        circleFlashAnim.removeAllListeners();
        circleReturnSet.removeAllListeners();
    }

    /**
     * Clears the flag first so the next flash counts as a first pass again, then hides every view
     * a later stage shows and shows bgImage again, which textFadeOutAnim had hidden.
     */
    private void restartAnimation() {
        secondPassStarted = false;
        mainSet.start();
        bgImage.setVisibility(View.VISIBLE);
        circleView.setVisibility(View.GONE);
        bgImage2.setVisibility(View.GONE);
        letterS.setVisibility(View.GONE);
        letterA.setVisibility(View.GONE);
        letterM.setVisibility(View.GONE);
        letterV.setVisibility(View.GONE);
        letterI.setVisibility(View.GONE);
        letterS2.setVisibility(View.GONE);
        letterI2.setVisibility(View.GONE);
        letterO.setVisibility(View.GONE);
        letterN.setVisibility(View.GONE);
        saveImage.setVisibility(View.GONE);
    }

    private void addListeners() {

        bgFromBottomAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // letterS has no start delay or listener, so it is shown here directly; the other
                // eight are shown by their own start listeners once their delay runs out.
                letterS.setVisibility(View.VISIBLE);
                letterSSlide.start();
                // Delays grow by 100 ms per letter, so letterN starts 800 ms in and ends 1300 ms
                // after the background animation ends.
                letterASlide.setStartDelay(100);
                letterASlide.start();
                letterMSlide.setStartDelay(200);
                letterMSlide.start();
                letterVSlide.setStartDelay(300);
                letterVSlide.start();
                letterISlide.setStartDelay(400);
                letterISlide.start();
                letterS2Slide.setStartDelay(500);
                letterS2Slide.start();
                letterI2Slide.setStartDelay(600);
                letterI2Slide.start();
                letterOSlide.setStartDelay(700);
                letterOSlide.start();
                letterNSlide.setStartDelay(800);
                letterNSlide.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        letterASlide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                letterA.setVisibility(View.VISIBLE);
            }
        });

        letterMSlide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                letterM.setVisibility(View.VISIBLE);
            }
        });

        letterVSlide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                letterV.setVisibility(View.VISIBLE);
            }
        });

        letterISlide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                letterI.setVisibility(View.VISIBLE);
            }
        });

        letterS2Slide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                letterS2.setVisibility(View.VISIBLE);
            }
        });

        letterI2Slide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                letterI2.setVisibility(View.VISIBLE);
            }
        });

        letterOSlide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                letterO.setVisibility(View.VISIBLE);
            }
        });

        letterNSlide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                letterN.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // letterN finishes last, so its end starts the second circle pass.
                circleMoveSet.start();
            }
        });

        circleFadeInAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // restartAnimation leaves the circle GONE, so it is shown as its fade-in begins.
                circleView.setVisibility(View.VISIBLE);

            }
        });

        saveFadeInAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                saveImage.setVisibility(View.VISIBLE);
            }
        });

        textFadeOutAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Swaps the first background for the second and slides it in; the letters follow
                // from bgFromBottomAnim's end.
                bgImage.setVisibility(View.GONE);
                bgImage2.setVisibility(View.VISIBLE);
                bgImage2.startAnimation(bgFromBottomAnim);
            }
        });

        // The flash ends both the first circle pass and the second; only the second leads to the return
        circleFlashAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!secondPassStarted) {
                    // First pass ended: fade out the text and save image, and mark the next flash
                    // as the second one.
                    textOutSet.start();
                    secondPassStarted = true;
                } else {
                    // Second pass ended: wait 700 ms on the UI thread, then return the circle.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The posted runnable is not removed by cancelAnimation and can still
                            // run afterwards, hence the cancelled check.
                            if (!cancelled) circleReturnSet.start();
                        }
                    }, 700);
                }
            }
        });

        circleReturnSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Hidden as the return starts, so the move back to translation 0 is not seen and
                // the next loop begins at the origin.
                circleView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) restartAnimation();
            }
        });

        // Starts the first loop from the constructor, after every listener is in place.
        mainSet.start();
    }

    /**
     * Halves dp before applying the density; adding 0.5 rounds positive results, but negative ones
     * truncate toward zero, as with -190 in setup.
     */
    public int dipToPx(int dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp / 2f * scale + 0.5f);
    }

    /**
     * Sets cancelled for the posted return runnable, then cancels mainSet, which covers only the
     * text fade-in and the first circle pass, and detaches listeners so the other stages stop
     * chaining.
     */
    public void cancelAnimation() {
        cancelled = true;
        mainSet.cancel();
        removeListeners();
    }
}
