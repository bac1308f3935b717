/*
 * Plays a looping intro animation inside a FrameLayout built from an inflated layout. A text image
 * fades in, then a circle fades in and slides while a save image appears, and both images fade
 * out. A second background then slides up, ten letters slide in one after another, and the circle
 * moves to a final spot, pulses and returns before the whole loop restarts. Each stage is started
 * from a start or end listener on the stage before it, so the sequence is a chain of callbacks
 * rather than one timeline. The shared secondPass flag tells the single pulse animator which of
 * its two uses just ended. The cancelled flag, set by stopAnimation, stops the delayed return and
 * the restart.
 */
package cn.garmevio.beautify.animations;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garmevio.interphoto2.R;

public class TextAnim3 extends FrameLayout {
    /**
     * Set by stopAnimation and checked by the delayed return step and by the return set's end
     * listener, so a stopped view does not start another loop.
     */
    private boolean cancelled =false;
    /**
     * False during the first pulse of a loop and true after it; resetViews clears it so the next
     * loop again takes the fade-out branch.
     */
    private boolean secondPass =false;
    private Context viewContext;
    private AnimatorSet enterSet;
    private AnimatorSet fadeOutSet;
    private Animation bgFromBottomAnim;
    private ObjectAnimator textFadeIn;
    private ObjectAnimator textFadeOut;
    private ObjectAnimator saveFadeIn;
    private ObjectAnimator saveFadeOut;
    private ObjectAnimator circlePulse;
    private ObjectAnimator circleFadeIn;
    private ObjectAnimator circleMoveX;
    private ObjectAnimator circleMoveY;
    private ObjectAnimator circleMoveXBack;
    private ObjectAnimator circleMoveYBack;
    private ObjectAnimator letterIAnim;
    private ObjectAnimator letterTAnim;
    private ObjectAnimator letterEAnim;
    private ObjectAnimator letterRAnim;
    private ObjectAnimator letterPAnim;
    private ObjectAnimator letterHAnim;
    private ObjectAnimator letterOAnim;
    private ObjectAnimator letterNAnim;
    private ObjectAnimator letterT2Anim;
    private ObjectAnimator letterO2Anim;
    private ObjectAnimator circleReturnX;
    private ObjectAnimator circleReturnY;
    /**
     * Where the circle slides to on its first move, in pixels from its layout position; initView
     * sets it through toPx before the animators that use it are built.
     */
    private float circleOffsetX;
    private float circleOffsetY;
    private AnimatorSet circleMoveSet;
    private AnimatorSet circleEndSet;
    private AnimatorSet circleReturnSet;
    /**
     * Circle position reached after the letters, also in pixels; circleReturnX and circleReturnY
     * run from here back to zero.
     */
    private float circleEndX;
    private float circleEndY;
    private ImageView bgImage;
    private ImageView textImage;
    private Circle circle;
    private ImageView bgImage2;
    private ImageView saveImage;
    private TextView letterI;
    private TextView letterT;
    private TextView letterE;
    private TextView letterR;
    private TextView letterP;
    private TextView letterH;
    private TextView letterO;
    private TextView letterN;
    private TextView letterT2;
    private TextView letterO2;

    /**
     * Both constructors run the same setup, and that setup also starts the animation right away.
     */
    public TextAnim3(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public TextAnim3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        this.viewContext = context;
        // Inflating with this view as the attached root makes the children findable by findViews
        // below.
        LayoutInflater.from(context).inflate(R.layout.text_anim_view1, this, true);
        findViews();
        // These must be computed before initAnimators, which bakes them into fixed start and end
        // values; at density 2.0, toPx(130) gives 130 and toPx(-190) gives -189 because the int
        // cast truncates -189.5 toward zero.
        circleOffsetX = toPx(130);
        circleOffsetY = toPx(-190);
        circleEndX = toPx(90);
        circleEndY = toPx(85);
        initAnimators();
        setListeners();

    }

    /**
     * Builds every animator once, so later loops reuse the same objects and only restart them.
     */
    private void initAnimators(){
        bgFromBottomAnim = AnimationUtils.loadAnimation(viewContext, R.anim.bg_from_bottom);
        textFadeIn = (ObjectAnimator) ObjectAnimator.ofFloat(textImage, "alpha", 0, 1).setDuration(300);
        textFadeOut = (ObjectAnimator) ObjectAnimator.ofFloat(textImage, "alpha", 1, 0).setDuration(1000);
        saveFadeOut = (ObjectAnimator) ObjectAnimator.ofFloat(saveImage, "alpha", 1, 0).setDuration(1000);
        // Plays the two fades together; only the text fade carries the listener that drives the
        // next stage.
        fadeOutSet = new AnimatorSet();
        //combining anims
        fadeOutSet.play(textFadeOut).with(saveFadeOut);
        // Alpha goes 0.8 to 1 to 0.6 in 300 ms; this same object ends both circleMoveSet and
        // circleEndSet, so its end listener fires once per use.
        circlePulse = (ObjectAnimator) ObjectAnimator.ofFloat(circle, "alpha", 0.8F, 1, 0.6F).setDuration(300);
        circleFadeIn = (ObjectAnimator) ObjectAnimator.ofFloat(circle, "alpha", 0, 0.8F).setDuration(500);
        circleMoveX = (ObjectAnimator) ObjectAnimator.ofFloat(circle, "translationX", 0, circleOffsetX).setDuration(500);
        circleMoveY = (ObjectAnimator) ObjectAnimator.ofFloat(circle, "translationY", 0, circleOffsetY).setDuration(500);
        // Starts from circleOffsetX and circleOffsetY, where the first move left the circle, so
        // the circle does not jump when circleEndSet starts.
        circleMoveXBack = (ObjectAnimator) ObjectAnimator.ofFloat(circle, "translationX", circleOffsetX, circleEndX).setDuration(500);
        circleMoveYBack = (ObjectAnimator) ObjectAnimator.ofFloat(circle, "translationY", circleOffsetY, circleEndY).setDuration(500);
        circleReturnX = (ObjectAnimator) ObjectAnimator.ofFloat(circle, "translationX", circleEndX, 0).setDuration(300);
        circleReturnY = (ObjectAnimator) ObjectAnimator.ofFloat(circle, "translationY", circleEndY, 0).setDuration(300);
        //bring in the save image
        saveFadeIn = (ObjectAnimator) ObjectAnimator.ofFloat(saveImage, "alpha", 0, 1).setDuration(500);

        circleMoveSet = new AnimatorSet();
        // Order within this set: circleFadeIn for 500 ms, then the two moves and saveFadeIn
        // together for 500 ms, then circlePulse for 300 ms.
        circleMoveSet.play(circleMoveX).with(circleMoveY).with(saveFadeIn).after(circleFadeIn).before(circlePulse);
        circleEndSet = new AnimatorSet();
        circleEndSet.play(circleMoveXBack).with(circleMoveYBack).before(circlePulse);
        circleReturnSet = new AnimatorSet();
        circleReturnSet.play(circleReturnX).with(circleReturnY);
        // Raw pixel values that do not pass through toPx, so the 26 px slide covers fewer dp on
        // denser screens.
        letterIAnim = (ObjectAnimator) ObjectAnimator.ofFloat(letterI, "translationX", 10, -16).setDuration(500);
        letterNAnim = (ObjectAnimator) ObjectAnimator.ofFloat(letterN, "translationX", 10, -16).setDuration(500);
        letterTAnim = (ObjectAnimator) ObjectAnimator.ofFloat(letterT, "translationX", 10, -16).setDuration(500);
        letterEAnim = (ObjectAnimator) ObjectAnimator.ofFloat(letterE, "translationX", 10, -16).setDuration(500);
        letterRAnim = (ObjectAnimator) ObjectAnimator.ofFloat(letterR, "translationX", 10, -16).setDuration(500);
        letterPAnim = (ObjectAnimator) ObjectAnimator.ofFloat(letterP, "translationX", 10, -16).setDuration(500);
        letterHAnim = (ObjectAnimator) ObjectAnimator.ofFloat(letterH, "translationX", 10, -16).setDuration(500);
        letterOAnim = (ObjectAnimator) ObjectAnimator.ofFloat(letterO, "translationX", 10, -16).setDuration(500);
        letterT2Anim = (ObjectAnimator) ObjectAnimator.ofFloat(letterT2, "translationX", 10, -16).setDuration(500);
        letterO2Anim = (ObjectAnimator) ObjectAnimator.ofFloat(letterO2, "translationX", 10, -16).setDuration(500);

        enterSet = new AnimatorSet();
        // With the 300 ms text fade first, the first pulse ends about 1600 ms after enterSet
        // starts.
        enterSet.play(textFadeIn).before(circleMoveSet);

    }

    private void findViews() {
        bgImage = (ImageView) findViewById(R.id.iv1_bg);
        textImage = (ImageView) findViewById(R.id.iv1_text);
        circle = (Circle) findViewById(R.id.circle1);
        bgImage2 = (ImageView) findViewById(R.id.iv1_bg2);
        saveImage = (ImageView) findViewById(R.id.iv1_save);
        letterI = (TextView) findViewById(R.id.tv1_i);
        letterN = (TextView) findViewById(R.id.tv1_n);
        letterT = (TextView) findViewById(R.id.tv1_t);
        letterE = (TextView) findViewById(R.id.tv1_e);
        letterR = (TextView) findViewById(R.id.tv1_r);
        letterP = (TextView) findViewById(R.id.tv1_p);
        letterH = (TextView) findViewById(R.id.tv1_h);
        letterO = (TextView) findViewById(R.id.tv1_o);
        letterT2 = (TextView) findViewById(R.id.tv2_t);
        letterO2 = (TextView) findViewById(R.id.tv2_o);
    }

    /**
     * Removing these listeners cuts the callback chain, so a stage that is still running no longer
     * starts the next one; clearAnimation detaches the background slide from bgImage2.
     */
    private void clearAnimators(){
        bgImage2.clearAnimation();
        letterTAnim.removeAllListeners();
        letterNAnim.removeAllListeners();
        letterEAnim.removeAllListeners();
        letterRAnim.removeAllListeners();
        letterPAnim.removeAllListeners();
        letterHAnim.removeAllListeners();
        letterOAnim.removeAllListeners();
        letterT2Anim.removeAllListeners();
        letterO2Anim.removeAllListeners();
        circleFadeIn.removeAllListeners();
        saveFadeIn.removeAllListeners();
        textFadeOut.removeAllListeners();
        circlePulse.removeAllListeners();
        circleReturnSet.removeAllListeners();
    }

    /**
     * Restores the start-of-loop state and restarts enterSet; it is called from circleReturnSet's
     * end listener, and the letters are hidden so the next round can reveal them again as their
     * delayed slides start.
     */
    private void resetViews(){
        // Cleared before the restart so the first pulse of the new loop takes the fade-out branch.
        secondPass = false;
        enterSet.start();
        bgImage.setVisibility(VISIBLE);
        circle.setVisibility(GONE);
        bgImage2.setVisibility(GONE);
        letterI.setVisibility(GONE);
        letterN.setVisibility(GONE);
        letterT.setVisibility(GONE);
        letterE.setVisibility(GONE);
        letterR.setVisibility(GONE);
        letterP.setVisibility(GONE);
        letterH.setVisibility(GONE);
        letterO.setVisibility(GONE);
        letterT2.setVisibility(GONE);
        letterO2.setVisibility(GONE);
    }

    private void setListeners(){
        bgFromBottomAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                letterI.setVisibility(VISIBLE);
                letterIAnim.start();
                // Delays step by 100 ms, so the last letter starts 900 ms after the first and
                // finishes at 1400 ms.
                letterNAnim.setStartDelay(100);
                letterNAnim.start();
                letterTAnim.setStartDelay(200);
                letterTAnim.start();
                letterEAnim.setStartDelay(300);
                letterEAnim.start();
                letterRAnim.setStartDelay(400);
                letterRAnim.start();
                letterPAnim.setStartDelay(500);
                letterPAnim.start();
                letterHAnim.setStartDelay(600);
                letterHAnim.start();
                letterOAnim.setStartDelay(700);
                letterOAnim.start();
                letterT2Anim.setStartDelay(800);
                letterT2Anim.start();
                letterO2Anim.setStartDelay(900);
                letterO2Anim.start();


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        letterNAnim.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationStart(Animator animation) {
                letterN.setVisibility(VISIBLE);
            }
        });

        letterTAnim.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationStart(Animator animation) {
                letterT.setVisibility(VISIBLE);
            }
        });

        letterEAnim.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationStart(Animator animation) {
                letterE.setVisibility(VISIBLE);
            }
        });
        letterRAnim.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationStart(Animator animation) {
                letterR.setVisibility(VISIBLE);
            }
        });

        letterPAnim.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationStart(Animator animation) {
                letterP.setVisibility(VISIBLE);
            }
        });
        letterHAnim.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationStart(Animator animation) {
                letterH.setVisibility(VISIBLE);
            }
        });
        letterOAnim.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationStart(Animator animation) {
                letterO.setVisibility(VISIBLE);
            }
        });
        letterT2Anim.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationStart(Animator animation) {
                letterT2.setVisibility(VISIBLE);
            }
        });
        // The last letter's end hands control to circleEndSet, which finishes with the second use
        // of circlePulse.
        letterO2Anim.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                circleEndSet.start();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                letterO2.setVisibility(VISIBLE);
            }
        });

        circleFadeIn.addListener(new AnimatorListenerAdapter(){
            public void onAnimationStart(Animator animation) {
                circle.setVisibility(VISIBLE);
            }
        });

        saveFadeIn.addListener(new AnimatorListenerAdapter(){
            public void onAnimationStart(Animator animation) {
                saveImage.setVisibility(VISIBLE);
            }
        });

        // Only textFadeOut carries this listener, but saveFadeOut has the same 1000 ms duration
        // and runs with it, so both images have faded when the background swaps.
        textFadeOut.addListener(new AnimatorListenerAdapter(){
            public void onAnimationEnd(Animator animation) {
                bgImage.setVisibility(GONE);
                bgImage2.setVisibility(VISIBLE);
                bgImage2.startAnimation(bgFromBottomAnim);
            }
        });

        circlePulse.addListener(new AnimatorListenerAdapter(){
            public void onAnimationEnd(Animator animation) {
                // After circleMoveSet this is the first use, which fades out the text and save
                // images and marks the pass; after circleEndSet it is the second use, which waits
                // 700 ms and then returns the circle.
                if(!secondPass){
                    fadeOutSet.start();
                    secondPass = true;
                }
                else {
                    postDelayed(new Runnable() {
                        public void run() {
                            // Checked here because the posted Runnable still runs after
                            // stopAnimation.
                            if (!cancelled) circleReturnSet.start();
                        }
                    }, 700);

                }
            }
        });

        circleReturnSet.addListener(new AnimatorListenerAdapter(){
            public void onAnimationEnd(Animator animation) {
                // Restarts the loop only while the view has not been stopped.
                if (!cancelled){
                    resetViews();
                }

            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Hiding the circle as the return starts means it slides back to zero out of
                // sight; circleFadeIn's start listener shows it again on the next loop.
                circle.setVisibility(GONE);
            }
        });
        // Starting only after every listener is attached ensures each stage of the first loop has
        // its handler in place.
        enterSet.start();

    }
    /**
     * Halves the dp value before scaling by density and adds 0.5 before the int cast; for example,
     * 90 at density 3.0 gives 45 times 3 plus 0.5, which is 135.5, cast to 135.
     */
    public int toPx(int valueInDp) {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        return (int) (((valueInDp / 2.0F) * metrics.density) + 0.5f);
    }


    /**
     * Sets cancelled first, then cancels enterSet and detaches listeners; animators already
     * running outside enterSet, such as the letter slides or circleEndSet, keep running, but with
     * their listeners removed they start nothing further.
     */
    public void stopAnimation() {
        cancelled = true;
        enterSet.cancel();
        clearAnimators();
    }
}
